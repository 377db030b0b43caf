/*
 * Lets a logged-in user pick one of two roles and then opens JoinHotelActivity. The int extra
 * params1 (fromType, 0 when absent) sets the mode. With 1, the back area is shown and Back closes
 * the screen. With any other value, the back area is hidden, Back is ignored and a title action
 * exits the app through DApplication. Each tap first asks for the camera permission group and acts
 * only once it is granted.
 */
package com.belnotec.hotel.business.main.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.belnotec.bblibrary.util.permission.OpenPermission2;
import com.belnotec.hotel.R;
import com.belnotec.hotel.base.BaseActivity;
import com.belnotec.hotel.base.DApplication;
import com.belnotec.hotel.bean.LoginBean;
import com.belnotec.hotel.utils.PreferencesUtils;
import com.yanzhenjie.permission.Permission;

import rx.functions.Action1;

public class SelectIdentityActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mLlManager;
    private LinearLayout mLlAnbao;
    /**
     * Read once in onCreate from the params1 extra. It decides the back area, the exit action and
     * Back handling.
     */
    private int fromType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_identity);
        fromType = getIntent().getIntExtra("params1", 0);
        initView();
        // Only the non-1 mode gets the exit action, because there the back area is hidden and Back
        // is ignored.
        if(fromType!=1){
            setTitleRightText("退出登录", new Action1<View>() {
                @Override
                public void call(View view) {
                    DApplication.getInstance().exit();

                }
            });
        }

    }

    private void initView() {
        initTitleText("选择身份");
        if (fromType == 1) {
            leftLayout.setVisibility(View.VISIBLE);
        } else {
            leftLayout.setVisibility(View.GONE);
        }
        mLlManager = (LinearLayout) findViewById(R.id.ll_manager);
        mLlManager.setOnClickListener(this);
        mLlAnbao = (LinearLayout) findViewById(R.id.ll_anbao);
        mLlAnbao.setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        OpenPermission2 openPermission2 = new OpenPermission2(mContext);
        openPermission2.requestPermission(new OpenPermission2.OnPermissionListener() {
            @Override
            public void onPermissionSuccess() {
                // v is final so the permission callback, which runs after the grant, can still
                // tell which row was tapped.
                switch (v.getId()) {
                    case R.id.ll_manager:
                        // The stored LoginBean is loaded, given role 16 and saved back, and the
                        // role is also written as a separate string preference so both copies
                        // agree.
                        LoginBean loginBean = PreferencesUtils.getInstance().getBean(LoginBean.class);
                        loginBean.setRole(16);
                        PreferencesUtils.getInstance().saveBean(loginBean);
                        PreferencesUtils.getInstance().saveRole("16");
                        startActivity(new Intent(mContext, JoinHotelActivity.class));
                        break;
                    case R.id.ll_anbao:
                        // Same steps as the other row, with role 8 in the bean and "8" in the role
                        // preference.
                        LoginBean loginBean1 = PreferencesUtils.getInstance().getBean(LoginBean.class);
                        loginBean1.setRole(8);
                        PreferencesUtils.getInstance().saveBean(loginBean1);
                        PreferencesUtils.getInstance().saveRole("8");
                        startActivity(new Intent(mContext, JoinHotelActivity.class));
                        break;
                }
            }
        }, false, Permission.Group.CAMERA);


    }

    @Override
    public void onBackPressed() {
        // For any fromType other than 1, Back does nothing, so the user must pick a role or use
        // the exit action.
        if (fromType == 1) {
            super.onBackPressed();
        }
    }
}
