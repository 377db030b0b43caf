/*
 * Runs the security role's main screen, where the home tab shows a TaskFragment, the me tab a
 * MeFragment, and a separate capture button shares the same content container. A tab change begins
 * a transaction, hides whichever fragments exist and resets the capture button. It then creates
 * the chosen fragment if needed and adds or shows it before committing. The capture button
 * requests the camera permission and on success clears the tabs, hides both fragments and turns
 * the capture view on. Photo and gallery results are passed on to the me fragment.
 */
package com.belnotec.hotel.business.main.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.belnotec.bblibrary.util.permission.OpenPermission2;
import com.belnotec.hotel.R;
import com.belnotec.hotel.base.RootMainActivity;
import com.belnotec.hotel.business.main.me.MeFragment;
import com.belnotec.hotel.business.main.task.TaskFragment;
import com.belnotec.hotel.utils.imagepicker.ImagePicker;
import com.yanzhenjie.permission.Permission;

public class SecurityMainActivity extends RootMainActivity implements View.OnClickListener {


    private TaskFragment taskFragment;
    private MeFragment meFragment;

    private RadioButton mRbHome;
    private RadioButton mRbMe;
    private ImageView mRbAdd;
    private LinearLayout capture_click_layout;
    private FragmentManager manager;
    /**
     * hideAll and switchContent only queue into or commit the transaction last begun, so each use
     * must follow a beginTransaction in the listener or the permission callback.
     */
    private FragmentTransaction transaction;
    private RadioGroup mRadioGroup;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security);
        manager = getSupportFragmentManager();
        // After a recreation the manager has restored the tab fragments; they are taken back so
        // none is added a second time.
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof TaskFragment) taskFragment = (TaskFragment) fragment;
            if (fragment instanceof MeFragment) meFragment = (MeFragment) fragment;
        }
        initCapture();
        initView();
        // Checking the home tab after the listener is attached runs it once, which shows the task
        // fragment and gives the capture button the Boolean tag that onClick unboxes.
        initListener();
        mRbHome.setChecked(true);

    }

    private void initView() {
        //建立按钮的实例
        capture_click_layout = (LinearLayout) findViewById(R.id.capture_click_layout);
        mRbHome = (RadioButton) findViewById(R.id.rb_home);
        mRbAdd = (ImageView) findViewById(R.id.rbCapture);
        mRbMe = (RadioButton) findViewById(R.id.rb_me);
        mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        //特别的按钮 添加点击事件
        capture_click_layout.setOnClickListener(this);
    }

    private void initListener() {

        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            //该方法会传入当前选中的按钮的id和按钮的本身
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                transaction = manager.beginTransaction();
                hideAll();
                // 切换标签时把扫码按钮恢复为未选中状态
                mRbAdd.setImageResource(R.mipmap.qian);
                mRbAdd.setTag(false);
                switchCaptureView(false);
                // An id with no case, such as the -1 from clearCheck, leaves only the hides
                // queued, and this transaction is never committed.
                switch (checkedId) {
                    case R.id.rb_home:
                        if (null == taskFragment) {
                            taskFragment = TaskFragment.newInstance("", "");
                        }
                        switchContent(taskFragment);
                        break;
                    case R.id.rb_me:
                        if (null == meFragment) {
                            meFragment = MeFragment.newInstance("", "");
                        }
                        switchContent(meFragment);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 在当前事务中隐藏所有已创建的fragment
     */
    private void hideAll() {
        if (taskFragment != null) {
            transaction.hide(taskFragment);
        }
        if (meFragment != null) {
            transaction.hide(meFragment);
        }

    }

    /**
     * 切换的过程
     *
     * @param fragment 指定加载哪一个Fragment到内容布局中
     */
    private void switchContent(Fragment fragment) {
        transaction.setCustomAnimations((android.R.anim.fade_in),
                (android.R.anim.fade_out));
        // A fragment is added once per instance; later selections only show it again, so its views
        // and state survive tab switches. The fades apply to this one transaction.
        if (!fragment.isAdded()) {
            transaction.add(R.id.add_layout,
                    fragment).commit();
        } else {
            transaction.show(fragment).commit();
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.capture_click_layout) {
            // Taps while the capture view is already on are ignored; choosing a tab turns it off.
            boolean isShowCapture = (boolean) mRbAdd.getTag();
            if (!isShowCapture) {
                new OpenPermission2(mContext).requestPermission(new OpenPermission2.OnPermissionListener() {
                    @Override
                    public void onPermissionSuccess() {
                        // clearCheck triggers the listener with -1, which sets the tag to false
                        // and turns the capture view off, so the on state is set only after it and
                        // the hides are committed in a new transaction.
                        mRadioGroup.clearCheck();
                        transaction = manager.beginTransaction();
                        hideAll();
                        transaction.commit();
                        mRbAdd.setImageResource(R.mipmap.hou);
                        mRbAdd.setTag(true);
                        switchCaptureView(true);
                    }
                }, false, Permission.Group.CAMERA);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both checks run independently and each is skipped while the me fragment is null; super
        // runs last in every case.
        if (requestCode == 100) {
            if (meFragment != null) {
                meFragment.onActivityResultTakePhoto(requestCode, resultCode, data);
            }
        }
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            //选择相册成功
            if (meFragment != null) {
                meFragment.onActivityResultGallery(requestCode, resultCode, data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


}
