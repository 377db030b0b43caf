package com.belnotec.hotel.business.main.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belnotec.hotel.R;
import com.belnotec.hotel.base.BaseActivity;

/**
 * 登录/注册. The first step of the login flow: the user enters a phone number, and the code
 * screen (LoginOrRegisterVerificationCodeActivity) gets it under "params1". Logging in and
 * registering are the same request, so there is only one path.
 */
public class LoginOrRegisterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Mainland mobile numbers have 11 digits; the next button is enabled only at that length.
     */
    private static final int PHONE_LENGTH = 11;

    private EditText mEtPhone;
    private Button mBtNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_or_register);
        initView();
    }

    private void initView() {
        initTitleText("登录/注册");
        // This is the root of the task after a logout or a 401, so there is nothing to go back to.
        leftLayout.setVisibility(View.GONE);
        mEtPhone = (EditText) findViewById(R.id.et_phone);
        mBtNext = (Button) findViewById(R.id.bt_next);
        mBtNext.setOnClickListener(this);
        updateNextButton(mEtPhone.getText().toString());
        mEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateNextButton(s.toString());
            }
        });
    }

    /**
     * Enabled (green) only for exactly 11 characters, otherwise disabled (gray).
     */
    private void updateNextButton(String phone) {
        if (isPhone(phone)) {
            mBtNext.setEnabled(true);
            mBtNext.setBackgroundResource(R.drawable.shap_green_login_check);
        } else {
            mBtNext.setEnabled(false);
            mBtNext.setBackgroundResource(R.drawable.shap_gray_login_uncheck);
        }
    }

    private boolean isPhone(String phone) {
        return phone != null && phone.length() == PHONE_LENGTH && phone.matches("\\d+");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_next:
                String phone = mEtPhone.getText().toString().trim();
                if (!isPhone(phone)) {
                    showToast("请输入正确的手机号");
                    return;
                }
                Intent intent = new Intent(mContext, LoginOrRegisterVerificationCodeActivity.class);
                intent.putExtra("params1", phone);
                startActivity(intent);
                break;
        }
    }
}
