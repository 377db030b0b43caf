/*
 * Shows one person's profile. onCreate reads the id and work number from the "params1" and
 * "params2" extras, shows a loading view and asks the presenter. The presenter's success callback,
 * persionDetailSuccess, fills the views. The returned phone number is kept in a field and decides
 * whether the call row is visible. Tapping that row requests the CALL_PHONE permission and dials
 * the stored number once it is granted.
 */
package com.belnotec.hotel.business.main.details;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnotec.bblibrary.util.DialogManager;
import com.belnotec.bblibrary.util.FrecoFactory;
import com.belnotec.bblibrary.util.StrUtils;
import com.belnotec.bblibrary.util.permission.OpenPermission2;
import com.belnotec.hotel.R;
import com.belnotec.hotel.base.BaseActivity;
import com.belnotec.hotel.base.presenter.RequiresPresenter;
import com.belnotec.hotel.bean.Categories;
import com.belnotec.hotel.bean.PersionDetailBean;
import com.belnotec.hotel.commontview.MultiLineRadioGroup;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

@RequiresPresenter(PersionDetailsPresenter.class)
public class PersionDetailActivity extends BaseActivity<PersionDetailsPresenter> implements View.OnClickListener {

    private String persionId;
    private String work_number;
    private SimpleDraweeView mPersionBg;
    private TextView mGongsiName;
    private TextView mGongsiLocation;
    private SimpleDraweeView mPersionImage;
    private MultiLineRadioGroup mContent;
    private TextView mOrderCount;
    private TextView mTvLimit;
    private TextView mTvHeight;
    private TextView mTvAge;
    private TextView mTvAddress;
    private RelativeLayout mRlTouchPhone;
    private TextView mTvJieshao;
    /**
     * Set only in persionDetailSuccess, so it stays null until a response arrives.
     */
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_persion);
        initView();
        // Either extra is null when absent; both are passed as they are to the presenter, as id
        // and work_id.
        persionId = getIntent().getStringExtra("params1");
        work_number = getIntent().getStringExtra("params2");
        DialogManager.getInstance().showNetLoadingView(mContext);
        getPresenter().persionDetail(persionId,work_number);
    }

    private void initView() {
        initTitleText("个人详情");
        mPersionBg = (SimpleDraweeView) findViewById(R.id.persion_bg);
        mGongsiName = (TextView) findViewById(R.id.gongsi_name);
        mGongsiLocation = (TextView) findViewById(R.id.gongsi_location);
        mPersionImage = (SimpleDraweeView) findViewById(R.id.persion_image);
        mContent = (MultiLineRadioGroup) findViewById(R.id.content);
        mOrderCount = (TextView) findViewById(R.id.order_count);
        mTvLimit = (TextView) findViewById(R.id.tv_limit);
        mTvHeight = (TextView) findViewById(R.id.tv_height);
        mTvAge = (TextView) findViewById(R.id.tv_age);
        mTvAddress = (TextView) findViewById(R.id.tv_address);
        mRlTouchPhone = (RelativeLayout) findViewById(R.id.rl_touch_phone);
        mRlTouchPhone.setOnClickListener(this);
        mTvJieshao = (TextView) findViewById(R.id.tv_jieshao);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_touch_phone:
                // A new permission request is made on every tap. No refusal listener is passed, so
                // only a grant leads to a call.
                final OpenPermission2 openPermission2Phone = new OpenPermission2(mContext);
                openPermission2Phone.requestPermission(new OpenPermission2.OnPermissionListener() {
                    @Override
                    public void onPermissionSuccess() {
                        StrUtils.callPhone(mContext, phone);
                    }
                }, false, new String[]{Manifest.permission.CALL_PHONE});
                break;
        }
    }

    public void persionDetailSuccess(PersionDetailBean bean) {
        phone = bean.getPhone();
        // The avatar is loaded twice: once as the round image and once as the background.
        FrecoFactory.getInstance().disPlay(mPersionImage, bean.getAvatar());
        FrecoFactory.getInstance().disPlay(mPersionBg, bean.getAvatar());
        // isEmpty covers both null and "", so a person returned without a number gets no call row
        // and no way to reach the dial path.
        if (TextUtils.isEmpty(phone)) {
            mRlTouchPhone.setVisibility(View.GONE);
        } else {

            mRlTouchPhone.setVisibility(View.VISIBLE);
        }
        mGongsiName.setText(bean.getName());
        mGongsiLocation.setText(bean.getCompany_name());
        mTvAddress.setText(bean.getAddress());
        mTvAge.setText(bean.getAge());
        mTvHeight.setText(bean.getHeight());
        // The work number is shown with a 单 suffix, so 12 gives "12单".
        mOrderCount.setText(bean.getWork_number()+"单");
        mTvLimit.setText(bean.getJob_year());
        mTvJieshao.setText(bean.getSummary());
        // Categories are handled as on the company screen. Names are copied in order, then the
        // group is disabled, cleared and refilled, so repeated callbacks do not duplicate labels.
        List<Categories> categories = bean.getCategories();
        ArrayList<String> strings = new ArrayList<>();
        for (Categories category : categories) {
            strings.add(category.getName());
        }
        mContent.setEnabled(false);
        mContent.removeAllViews();
        mContent.addAll(strings);

    }
}
