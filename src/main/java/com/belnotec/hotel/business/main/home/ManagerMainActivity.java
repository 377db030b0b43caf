/*
 * Runs the manager's main screen, where a radio group of four tabs and a separate capture button
 * share one content container. Each tab change begins a transaction, hides every fragment created
 * so far and resets the capture button. It then creates the chosen fragment if needed and adds or
 * shows it in that same transaction before committing. Tapping the capture button asks for the
 * camera permission and, on success, clears the tab selection, hides all fragments and turns the
 * capture view on. Photo and gallery results are forwarded to the me fragment.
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
import com.belnotec.hotel.business.main.order.OrderFragment;
import com.belnotec.hotel.business.main.work.WorkFragment;
import com.belnotec.hotel.utils.imagepicker.ImagePicker;
import com.yanzhenjie.permission.Permission;

public class ManagerMainActivity extends RootMainActivity implements View.OnClickListener {

    private HomeFragment homeFragment;
    private WorkFragment workFragment;
    private MeFragment meFragment;
    private OrderFragment orderFragment;
    private RadioButton mRbHome;
    private RadioButton mRbWork;
    private RadioButton mRbMe;
    private RadioButton mRbOrder;
    private ImageView mRbAdd;
    private LinearLayout capture_click_layout;
    private FragmentManager manager;
    /**
     * The transaction in progress, begun by the tab listener or the permission callback; hideAll
     * and switchContent write into it, so they may only run after a beginTransaction.
     */
    private FragmentTransaction transaction;
    private RadioGroup mRadioGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
        initCapture();
        manager = getSupportFragmentManager();
        // After a recreation the manager has restored the tab fragments; they are taken back so
        // none is added a second time.
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof HomeFragment) homeFragment = (HomeFragment) fragment;
            if (fragment instanceof OrderFragment) orderFragment = (OrderFragment) fragment;
            if (fragment instanceof WorkFragment) workFragment = (WorkFragment) fragment;
            if (fragment instanceof MeFragment) meFragment = (MeFragment) fragment;
        }
        // The listener has to be attached before the home tab is checked below, so that checking
        // it runs the listener, which shows the home fragment and sets the capture button's tag to
        // false; onClick later unboxes that tag as a boolean.
        initListener();
        //注解：加上这一句是为了当第一次进入程序的时候默认选择home选项
        mRbHome.setChecked(true);

    }

    private void initView() {
        //建立按钮的实例
        capture_click_layout = (LinearLayout) findViewById(R.id.capture_click_layout);
        mRbHome = (RadioButton) findViewById(R.id.rb_home);
        mRbOrder = (RadioButton) findViewById(R.id.rb_order);
        mRbAdd = (ImageView) findViewById(R.id.rbCapture);
        //特别的按钮 添加点击事件
        capture_click_layout.setOnClickListener(this);
        mRbWork = (RadioButton) findViewById(R.id.rb_work);
        mRbMe = (RadioButton) findViewById(R.id.rb_me);
        mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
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
                // Each case reuses the field when the fragment exists and creates it otherwise, so
                // each tab's fragment is built at most once per activity instance; an unmatched
                // id, such as the -1 that clearCheck reports, shows nothing and commits nothing.
                switch (checkedId) {
                    case R.id.rb_home:
                        if (null == homeFragment) {
                            homeFragment = HomeFragment.newInstance("", "");
                        }
                        switchContent(homeFragment);
                        break;
                    case R.id.rb_order:
                        if (null == orderFragment) {
                            orderFragment = OrderFragment.newInstance("", "");
                        }
                        switchContent(orderFragment);
                        break;
                    case R.id.rb_work:
                        if (null == workFragment) {
                            workFragment = WorkFragment.newInstance("", "");
                        }
                        switchContent(workFragment);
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
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (orderFragment != null) {
            transaction.hide(orderFragment);
        }
        if (workFragment != null) {
            transaction.hide(workFragment);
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
        // The fades are set before add or show so they apply to this transaction, which also
        // commits the hides queued by hideAll. A fragment not yet added goes into add_layout; one
        // already added is only shown again, keeping its state.
        transaction.setCustomAnimations((android.R.anim.fade_in),
                (android.R.anim.fade_out));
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
            // When the capture view is already on, a tap does nothing; only choosing a tab turns
            // it off.
            boolean isShowCapture = (boolean) mRbAdd.getTag();
            if (!isShowCapture) {
                new OpenPermission2(mContext).requestPermission(new OpenPermission2.OnPermissionListener() {
                    @Override
                    public void onPermissionSuccess() {
                        // clearCheck reports id -1 to the tab listener, which sets the tag to
                        // false and turns the capture view off, so the steps below must come after
                        // it: a fresh transaction hides and commits, then the selected image, tag
                        // true and the capture view are set.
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
        // The two checks are independent: request code 100 goes to the photo handler and the
        // picker's result code to the gallery handler, each skipped while the me fragment is null;
        // super is called in every case.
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
