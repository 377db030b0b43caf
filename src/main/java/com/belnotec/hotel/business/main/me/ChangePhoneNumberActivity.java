/*
 * Screen for replacing the account's phone number. It shows the current number masked, collects a
 * new number and a verification code, and passes each to ChangePhoneNumberPresenter. Tapping send
 * code calls changePhoneCode, and when that completes the presenter starts a countdown that feeds
 * timeCountDown. Tapping the change button calls changeMobile with the code. Both taps show the
 * shared loading view before the request, and the change button is enabled only while the number
 * has 11 characters and the code has 4.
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
import com.belnotec.hotel.base.DApplication;
import com.belnotec.hotel.base.presenter.RequiresPresenter;

/**
 * 更换手机号码
 */
@RequiresPresenter(ChangePhoneNumberPresenter.class)
public class ChangePhoneNumberActivity extends BaseActivity<ChangePhoneNumberPresenter> implements View.OnClickListener {

    private TextView mTvOlderNumber;
    private EditText mEtPhonenum;
    private EditText mEtCode;
    private TextView mTvSendCode;
    private Button mBtChangeNumber;
    /**
     * Current number from the login bean. It is used only to build the masked label.
     */
    String mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone_number);
        initView();
    }

    private void initView() {
        initTitleText("更换手机号");
        mTvOlderNumber = (TextView) findViewById(R.id.tv_older_number);
        mEtPhonenum = (EditText) findViewById(R.id.et_phonenum);
        mEtCode = (EditText) findViewById(R.id.et_code);
        mTvSendCode = (TextView) findViewById(R.id.tv_send_code);
        mTvSendCode.setOnClickListener(this);
        mBtChangeNumber = (Button) findViewById(R.id.bt_change_number);
        mBtChangeNumber.setOnClickListener(this);


        // The two watchers apply the same rule from either side: each reads the other field's
        // current text, so an edit to either box re-evaluates the button. For example, 11 digits
        // with a 3-digit code keep the button disabled, and typing the fourth code digit enables
        // it and turns it green.
        mEtPhonenum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String phone = s.toString();
                String edCode = mEtCode.getText().toString();
                if (phone.length() == 11 && edCode.length() == 4) {
                    mBtChangeNumber.setEnabled(true);
                    mBtChangeNumber.setBackgroundResource(R.drawable.shap_green_login_check);
                } else {
                    mBtChangeNumber.setEnabled(false);
                    mBtChangeNumber.setBackgroundResource(R.drawable.shap_gray_login_uncheck);
                }
            }
        });
        mEtCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String edCode = s.toString();
                String phone = mEtPhonenum.getText().toString();
                if (edCode.length() == 4 && phone.length() == 11) {
                    mBtChangeNumber.setEnabled(true);
                    mBtChangeNumber.setBackgroundResource(R.drawable.shap_green_login_check);
                } else {
                    mBtChangeNumber.setEnabled(false);
                    mBtChangeNumber.setBackgroundResource(R.drawable.shap_gray_login_uncheck);
                }
            }
        });

        // The mask keeps characters 0 to 2 and everything from index 7 on, so the stored number
        // must have at least 7 characters. An 11-digit number shows its first three and last four
        // digits around four asterisks.
        mobile = DApplication.getInstance().getLoginBean().getPhoneCode();
        String mobile_1 = mobile.substring(0, 3);
        String mobile_2 = mobile.substring(7, mobile.length());
        mTvOlderNumber.setText(mobile_1 + "****" + mobile_2);
    }

    /**
     * Called on each countdown tick with the seconds left. Above 0 the label is disabled and grey
     * and shows the count, so 42 gives the resend text followed by (42). At 0 or below it is
     * re-enabled with the plain resend text in green.
     */
    public void timeCountDown(Integer integer) {
        if (integer < 1) {
            mTvSendCode.setText("重新发送");
            mTvSendCode.setEnabled(true);
            mTvSendCode.setTextColor(getResources().getColor(R.color.dark_green));

        } else {
            mTvSendCode.setText("重新发送" + "(" + integer + ")");
            mTvSendCode.setEnabled(false);
            mTvSendCode.setTextColor(getResources().getColor(R.color.text_9));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send_code:
                // Sending a code needs only a non-empty number here; the 11-character rule gates
                // the change button, not this tap.
                String newPhoneCode = null;
                newPhoneCode = mEtPhonenum.getText().toString();
                if (TextUtils.isEmpty(newPhoneCode)) {
                    ToastUtils.showShort("请输入电话号码");
                    return;
                } else {
                    DialogManager.getInstance().showNetLoadingView(mContext);
                    getPresenter().changePhoneCode(newPhoneCode);
                }
                break;
            case R.id.bt_change_number:
                // Only emptiness is checked, because the watchers already keep this button
                // disabled unless the code has 4 characters.
                String code = mEtCode.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.showShort("请输入验证码");
                    return;
                } else {
                    DialogManager.getInstance().showNetLoadingView(mContext);
                    getPresenter().changeMobile(code);
                }
                break;
        }
    }
}
