/*
 * Real-name verification screen: the Next button asks RealNameConfirmationPresenter for a
 * certification token, and certificationSuccess hands that token to RPSDK's verification flow. A
 * passing audit triggers a result query through the presenter. When that query reports status 1,
 * the cached LoginBean is marked as certified and the user moves on to SelectIdentityActivity. The
 * back key and the back control are both disabled, so the screen is left only by passing
 * verification or by logging out.
 */
package com.belnotec.hotel.business.main.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.alibaba.security.rp.RPSDK;
import com.belnotec.bblibrary.util.DialogManager;
import com.belnotec.bblibrary.util.ToastUtils;
import com.belnotec.hotel.R;
import com.belnotec.hotel.base.BaseActivity;
import com.belnotec.hotel.base.DApplication;
import com.belnotec.hotel.base.presenter.RequiresPresenter;
import com.belnotec.hotel.bean.CertificationResultBean;
import com.belnotec.hotel.bean.LoginBean;
import com.belnotec.hotel.utils.PreferencesUtils;

import rx.functions.Action1;

/**
 * 实名认证
 */
@RequiresPresenter(RealNameConfirmationPresenter.class)
public class RealNameConfirmationActivity extends BaseActivity<RealNameConfirmationPresenter> implements View.OnClickListener {

    private Button mBtNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name_confirmation);
        initView();
        // Unlike the profile screen, logout here follows exit with startLogin.
        setTitleRightText("退出登录", new Action1<View>() {
            @Override
            public void call(View view) {
                DApplication.getInstance().exit();
                DApplication.getInstance().startLogin();
            }
        });
    }

    private void initView() {
        initTitleText("实名认证");
        leftLayout.setVisibility(View.GONE);
        mBtNext = (Button) findViewById(R.id.bt_next);
        mBtNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_next:
                // The loading view stays up while the presenter fetches the token that
                // certificationSuccess later receives.
                DialogManager.getInstance().showNetLoadingView(mContext);
                getPresenter().certification();
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        //屏蔽返回键
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) return true;
        return super.dispatchKeyEvent(event);
    }

    /**
     * Receives the token from the presenter and starts RPSDK's verification UI. Only AUDIT_PASS
     * leads anywhere, by asking the presenter for the final certification result.
     */
    public void certificationSuccess(String certifyToken) {
        RPSDK.start(certifyToken, mContext, new RPSDK.RPCompletedListener() {
            @Override
            public void onAuditResult(RPSDK.AUDIT audit, String s, String s1) {
                if (audit == RPSDK.AUDIT.AUDIT_PASS) {// 认证通过
                    ToastUtils.showShort("认证通过");
                    DialogManager.getInstance().showNetLoadingView(mContext);
                    getPresenter().getResultcertification();
                } else if (audit == RPSDK.AUDIT.AUDIT_FAIL) {// 认证不通过
                } else if (audit == RPSDK.AUDIT.AUDIT_IN_AUDIT) {//认证中
                } else if (audit == RPSDK.AUDIT.AUDIT_NOT) {//未认证
                } else if (audit == RPSDK.AUDIT.AUDIT_EXCEPTION) {//认证异常
                }
            }
        });

    }

    public void resultcertificationSuccess(CertificationResultBean resultBean) {
        // Only status_code 1 updates the cached LoginBean and moves on. finish removes this screen
        // so that back cannot return to it.
        if (resultBean.getStatus_code() == 1) {
            LoginBean loginBean = PreferencesUtils.getInstance().getBean(LoginBean.class);
            loginBean.setCertification(1);
            PreferencesUtils.getInstance().saveBean(loginBean);
            startActivity(new Intent(mContext, SelectIdentityActivity.class));
            finish();
        }


    }
}
