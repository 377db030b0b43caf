package com.belnotec.hotel.business.main.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belnotec.bblibrary.util.DialogManager;
import com.belnotec.hotel.R;
import com.belnotec.hotel.base.BaseActivity;
import com.belnotec.hotel.base.DApplication;
import com.belnotec.hotel.base.presenter.RequiresPresenter;
import com.belnotec.hotel.bean.LoginBean;
import com.belnotec.hotel.business.main.home.ManagerMainActivity;
import com.belnotec.hotel.business.main.home.SecurityMainActivity;

/**
 * 输入验证码. Gets the phone number from LoginOrRegisterActivity under "params1", sends the SMS
 * code on request and logs in with it. After login the user is routed with the same decisions
 * as SplashActivity.startMainPage.
 */
@RequiresPresenter(LoginOrRegisterVerificationCodePresenter.class)
public class LoginOrRegisterVerificationCodeActivity extends BaseActivity<LoginOrRegisterVerificationCodePresenter> implements View.OnClickListener {

    private TextView mTvPhone;
    private TextView mTvSendCode;
    private EditText mEtCode;
    private Button mBtLogin;
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_verification_code);
        phone = getIntent().getStringExtra("params1");
        if (phone == null) {
            phone = "";
        }
        initView();
    }

    private void initView() {
        initTitleText("输入验证码");
        mTvPhone = (TextView) findViewById(R.id.tv_phone);
        mTvPhone.setText("验证码将发送至 " + phone);
        mTvSendCode = (TextView) findViewById(R.id.tv_send_code);
        mTvSendCode.setOnClickListener(this);
        mEtCode = (EditText) findViewById(R.id.et_code);
        mBtLogin = (Button) findViewById(R.id.bt_login);
        mBtLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send_code:
                // The loading view is dismissed by the presenter's callbacks; the countdown starts
                // only once the server has confirmed the send.
                DialogManager.getInstance().showNetLoadingView(mContext);
                getPresenter().getSms(phone);
                break;
            case R.id.bt_login:
                String code = mEtCode.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    showToast("请输入验证码");
                    return;
                }
                DialogManager.getInstance().showNetLoadingView(mContext);
                getPresenter().login(phone, code);
                break;
        }
    }

    /**
     * Receives the remaining seconds from the countdown. Below 1 the send link is enabled again;
     * otherwise it stays disabled and shows the count, e.g. 42 shows "重新发送(42)s".
     */
    public void timeCountDown(Integer integer) {
        if (integer < 1) {
            mTvSendCode.setText("重新发送");
            mTvSendCode.setEnabled(true);
            mTvSendCode.setTextColor(getResources().getColor(R.color.dark_green));
        } else {
            mTvSendCode.setText("重新发送" + "(" + integer + ")s");
            mTvSendCode.setEnabled(false);
            mTvSendCode.setTextColor(getResources().getColor(R.color.text_9));
        }
    }

    /**
     * Stores the session (the number typed here is kept as phoneCode, which the change-number
     * screen masks and shows) and opens the next screen.
     */
    public void loginSuccess(LoginBean bean) {
        bean.setPhoneCode(phone);
        DApplication.getInstance().initLoginUser(bean);
        startNextPage(bean);
    }

    /**
     * The same order of decisions as SplashActivity.startMainPage: certification, then role 0,
     * then profile completion, then the home screen of role 16 or 8. Every target clears the task,
     * so Back cannot return to the login screens. Any other role stays here, as on the splash.
     */
    private void startNextPage(LoginBean bean) {
        Class<?> target;
        if (bean.getCertification() == 0) {
            target = RealNameConfirmationActivity.class;
        } else if (bean.getRole() == 0) {
            target = SelectIdentityActivity.class;
        } else if (bean.getProfile_complete() == 0) {
            target = PerfectInformationActivity.class;
        } else if (bean.getRole() == 16) {
            target = ManagerMainActivity.class;
        } else if (bean.getRole() == 8) {
            target = SecurityMainActivity.class;
        } else {
            return;
        }
        Intent intent = new Intent(mContext, target);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
