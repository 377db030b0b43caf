/*
 * Feedback screen: the user types text, sees a running character count, and submits it through
 * FeedBackPresenter.suggestion. The submit button is enabled only while the box holds at least one
 * character, and a send whose trimmed text is empty is refused with a toast.
 */
package com.belnotec.hotel.business.main.me;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belnotec.bblibrary.util.DialogManager;
import com.belnotec.bblibrary.util.ToastUtils;
import com.belnotec.hotel.R;
import com.belnotec.hotel.base.BaseActivity;
import com.belnotec.hotel.base.presenter.RequiresPresenter;

/**
 * 意见反馈
 */
@RequiresPresenter(FeedBackPresenter.class)
public class FeedBackActivity extends BaseActivity<FeedBackPresenter> implements View.OnClickListener {

    private EditText mIdEditorDetail;
    private Button mBtChangeNumber;
    private TextView mIdEditorCount;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        initView();
    }

    private void initView() {
        initTitleText("意见反馈");
        mIdEditorDetail = (EditText) findViewById(R.id.id_editor_detail);
        mBtChangeNumber = (Button) findViewById(R.id.bt_change_number);
        mBtChangeNumber.setOnClickListener(this);
        // The watcher uses mIdEditorCount, which is assigned only after the watcher is attached.
        // That works because afterTextChanged runs only on later edits.
        mIdEditorDetail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the current length over 200, for example 57/200. At 200 or
                // more, a limit toast appears on each edit.
                mIdEditorCount.setText(String.valueOf(s.length())+"/200");
                if(s.length()>=200){
                    ToastUtils.showShort("字数已到上限");
                }
                // Length counts spaces, so text of only spaces enables the button; the trimmed
                // check in onClick catches that case.
                if(s.length()>0){
                    mBtChangeNumber.setEnabled(true);
                    mBtChangeNumber.setBackgroundResource(R.drawable.shap_green_login_check);
                }else {
                    mBtChangeNumber.setEnabled(false);
                    mBtChangeNumber.setBackgroundResource(R.drawable.shap_gray_login_uncheck);
                }
            }
        });
        mIdEditorCount = (TextView) findViewById(R.id.id_editor_count);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_change_number:
                String content= mIdEditorDetail.getText().toString().trim();
                if(TextUtils.isEmpty(content)){
                    ToastUtils.showShort("内容不能为空");
                    return;
                }
                DialogManager.getInstance().showNetLoadingView(mContext);
                getPresenter().suggestion(content);
                break;
        }
    }
}
