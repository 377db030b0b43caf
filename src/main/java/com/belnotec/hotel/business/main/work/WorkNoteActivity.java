/*
 * Edits a note for a work order and returns it to the caller. The starting text comes in under
 * "params1". The "保存" button returns the edited text under the same key with RESULT_OK and closes
 * the screen. WorkNotePresenter loads a list of phrases, which phraseSuccess turns into tags;
 * tapping a tag appends its text to the note. A text watcher keeps a count shown as "n/200".
 */
package com.belnotec.hotel.business.main.work;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belnotec.bblibrary.util.DialogManager;
import com.belnotec.bblibrary.util.ToastUtils;
import com.belnotec.hotel.R;
import com.belnotec.hotel.base.BaseActivity;
import com.belnotec.hotel.base.presenter.RequiresPresenter;
import com.belnotec.hotel.bean.PhraseBean;
import com.belnotec.hotel.commontview.MultiLineRadioGroup;

import java.util.List;

import rx.functions.Action1;

/**
 * 工作备注页面
 * <p>
 * 一个文本输入框，一组话语标签
 */
@RequiresPresenter(WorkNotePresenter.class)
public class WorkNoteActivity extends BaseActivity<WorkNotePresenter> {
    private EditText mIdEditorDetail;
    private TextView mIdEditorCount;

    private MultiLineRadioGroup multiLineRadioGroup;

    String note;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_note);

        // The note must be read before initView, which copies it into the editor.
        note = getIntent().getStringExtra("params1");

        initView();
        initTitleText("工作备注");
        setTitleRightText("保存", R.color.dark_green, new Action1<View>() {
            @Override
            public void call(View view) {
                Intent intent = new Intent();
                intent.putExtra("params1", mIdEditorDetail.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        DialogManager.getInstance().showNetLoadingView(mContext);
        getPresenter().phrase();
    }


    /**
     * 初始化输入框、字数统计和话语标签
     */
    private void initView() {
        mIdEditorDetail = (EditText) findViewById(R.id.id_editor_detail);
        // 字数统计
        mIdEditorCount = (TextView) findViewById(R.id.id_editor_count);

        multiLineRadioGroup = (MultiLineRadioGroup) findViewById(R.id.content);

        mIdEditorDetail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter is refreshed after each edit. For example, 200 characters shows
                // "200/200" and also triggers the limit toast, as does any length above 200.
                mIdEditorCount.setText(String.valueOf(s.length()) + "/200");
                if (s.length()>=200){
                    ToastUtils.showShort("字数已到上限");
                }
            }
        });
        if (!TextUtils.isEmpty(note)){
            mIdEditorDetail.setText(note);
            // Puts the cursor after the pre-filled text, so further typing continues the note.
            mIdEditorDetail.setSelection(mIdEditorDetail.getText().length());
        }
    }

    public void phraseSuccess(final PhraseBean phraseBean) {
        final List<String> phrase = phraseBean.getPhrase();
        // The old tags and any checked state are cleared before adding, so a second load replaces
        // the tags instead of adding a second set.
        multiLineRadioGroup.removeAllViews();
        multiLineRadioGroup.clearChecked();
        multiLineRadioGroup.addAll(phrase);
        multiLineRadioGroup.setOnCheckChangedListener(new MultiLineRadioGroup.OnCheckedChangedListener() {
            @Override
            public void onItemChecked(MultiLineRadioGroup group, int position, boolean isChecked) {
                String text = phrase.get(position);
                // The tapped phrase is appended with a leading space; for example, "abc" plus the
                // tag "clean" becomes "abc clean".
                mIdEditorDetail.getText().append(" " + text);
            }
        });
    }
}
