/*
 * Shows the splash layout, asks for the app's initial permission set, and starts a one-second
 * timer only after that request succeeds. When the timer finishes, the next screen is chosen from
 * the stored login state. Without a login, or with a user id of 0, the user goes to the login or
 * register screen. Otherwise the saved LoginBean is checked step by step for certification, role
 * and profile completion before a role's home screen opens. Each branch that opens a screen also
 * finishes the splash.
 */
package com.belnotec.hotel.business.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.belnotec.bblibrary.util.DialogManager;
import com.belnotec.bblibrary.util.ToastUtils;
import com.belnotec.bblibrary.util.permission.OpenPermission2;
import com.belnotec.hotel.R;
import com.belnotec.hotel.base.BaseActivity;
import com.belnotec.hotel.base.DApplication;
import com.belnotec.hotel.bean.LoginBean;
import com.belnotec.hotel.business.main.home.ManagerMainActivity;
import com.belnotec.hotel.business.main.home.SecurityMainActivity;
import com.belnotec.hotel.business.main.login.LoginOrRegisterActivity;
import com.belnotec.hotel.business.main.login.PerfectInformationActivity;
import com.belnotec.hotel.business.main.login.RealNameConfirmationActivity;
import com.belnotec.hotel.business.main.login.SelectIdentityActivity;
import com.belnotec.hotel.utils.PreferencesUtils;

public class SplashActivity extends BaseActivity {
    /**
     * Counts 1000 ms with a 1000 ms tick. It is created with the activity but started only from
     * the permission success callback, so a refused request never reaches the routing code.
     */
    private TimeCount timeCount = new TimeCount(1000, 1000);

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // A splash closed within the delay opens no next screen.
        timeCount.cancel();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        OpenPermission2 openPermission2 = new OpenPermission2(mContext);
        openPermission2.requestPermission(new OpenPermission2.OnPermissionListener() {
            @Override
            public void onPermissionSuccess() {


                timeCount.start();
            }
        }, new OpenPermission2.OnPermissionCancleListener() {
            @Override
            public void onCancle() {
                // Refusal only shows a short toast; the timer is not started on this path.
                ToastUtils.showShort("请允许使用权限");
            }
        }, new OpenPermission2.OnSettingListener() {
            @Override
            public void toSetting() {
                // Before leaving for settings, the permission dialog is dismissed and the splash
                // is finished rather than left waiting on a timer that was never started.
                DialogManager.getInstance().dismissPermissionDialog();
                finish();
            }
        }, true, OpenPermission2.INIT_PERMISSION);

    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {

            // onTick is empty, so this single callback after the full second is the only routing
            // point.
            startMainPage();
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }


    }

    private void startMainPage() {
        // 登陆过
        if (PreferencesUtils.getInstance().isLogin() && DApplication.getInstance().getUserId_2() != 0) {
            // Both the login flag and a non-zero user id are required before the saved login bean
            // is read here.
            LoginBean bean = PreferencesUtils.getInstance().getBean(LoginBean.class);
            // Checks run in a fixed order: certification 0, then role 0, then profile_complete 0.
            // The first match opens its screen and returns, so an uncertified user whose role is
            // also 0 sees real-name confirmation, not identity selection.
            if (bean.getCertification() == 0) {
                startActivity(new Intent(mContext, RealNameConfirmationActivity.class));
                finish();
                return;
            }
            if (bean.getRole() == 0) {
                startActivity(new Intent(mContext, SelectIdentityActivity.class));
                finish();
                return;
            } else if (bean.getProfile_complete() == 0) {
                startActivity(new Intent(mContext, PerfectInformationActivity.class));
                finish();
                return;
            } else {
                // Only roles 16 and 8 open a home screen. With a complete profile and any other
                // non-zero role, neither block runs.
                if (bean.getRole() == 16) {
                    Intent intent = new Intent(mContext, ManagerMainActivity.class);
                    // NEW_TASK together with CLEAR_TASK empties the task, so Back from the home
                    // screen cannot return to the splash or any earlier screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }

                if (bean.getRole() == 8) {
                    Intent intent = new Intent(mContext, SecurityMainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
            }
        } else {
            // No login flag, or a stored user id of 0, leads here.
            startActivity(new Intent(this, LoginOrRegisterActivity.class));
            finish();
        }
    }
}
