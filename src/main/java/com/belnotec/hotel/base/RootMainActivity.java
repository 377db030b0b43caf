/*
 * Base screen that embeds a QR scanner and turns a scan into a check-in or check-out flow.
 * onCreate asks the presenter to bind the device and check for an update. initCapture wires up the
 * scanner, title bar, pause button and type switch. A decoded code carrying a non-zero user_id
 * starts a user lookup; the presenter answers with qrcodeInfoSuccess, qrcodeInfoFaile or
 * signSuccess, and each popup restarts decoding from its button. The pause button's tag,
 * isCaptureShow and the lifecycle methods decide when the camera runs.
 */
package com.belnotec.hotel.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnotec.bblibrary.bean.VersionBean;
import com.belnotec.bblibrary.commontview.segmented.SegmentedGroup;
import com.belnotec.bblibrary.util.DialogManager;
import com.belnotec.bblibrary.util.ScreenUtils;
import com.belnotec.hotel.R;
import com.belnotec.hotel.base.presenter.RequiresPresenter;
import com.belnotec.hotel.bean.QRUserBean;
import com.belnotec.hotel.business.main.me.OutCompanyPopup;
import com.belnotec.hotel.business.main.order.OrderDetailSignListActivity;
import com.belnotec.hotel.business.main.sign.ScanesultsPopup;
import com.belnotec.hotel.business.main.sign.SignListActivity;
import com.belnotec.hotel.business.main.sign.SignSuccessPopup;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

import update.UpdateInfo;
import update.UpdateManager;

import zxing.CaptureHelper;
import zxing.OnCaptureCallback;
import zxing.ViewfinderView;

@RequiresPresenter(RootMainPresenter.class)
public abstract class RootMainActivity extends BaseActivity<RootMainPresenter> implements OnCaptureCallback {
    /**
     * Assigned only in initCapture, yet onPause, onDestroy and every popup button use it, so
     * initCapture must run before the activity is first paused.
     */
    private CaptureHelper mCaptureHelper;
    private SurfaceView surfaceView;
    public RelativeLayout capture_layout;
    private ViewfinderView viewfinderView;
    /**
     * True while the scanner is shown instead of add_layout; onResume restarts the camera only in
     * that state.
     */
    private boolean isCaptureShow = false;
    private FrameLayout add_layout;
    private RadioButton radioButton;
    private SegmentedGroup segmented;
    /**
     * 1 when button21 is checked, 2 when button22 is; it is sent as the type field of both the
     * lookup and the sign request.
     */
    private int type; //当前选中的是哪种
    /**
     * Its tag holds the scan state: 1 means decoding runs, 0 means the user paused it.
     */
    private Button mBtZanting;
    /**
     * Kept as a field so qrcodeInfoFaile and signSuccess can close it if it is still open.
     */
    ScanesultsPopup scanesultsPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter skips device binding when cid is empty, while the update check always
        // runs.
        getPresenter().deviceBind();
        getPresenter().update();
    }

    public void initCapture(){
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinderView);
        capture_layout = (RelativeLayout) findViewById(R.id.capture_layout);
        add_layout = (FrameLayout) findViewById(R.id.add_layout);
        mCaptureHelper = new CaptureHelper(this, surfaceView, viewfinderView);
        mCaptureHelper.onCreate();
        mCaptureHelper.setOnCaptureCallback(this);
        mCaptureHelper.playBeep(true)
                .vibrate(true);
        segmented = (SegmentedGroup) findViewById(R.id.segmented);
        radioButton = (RadioButton) findViewById(R.id.button21);
        mBtZanting = (Button) findViewById(R.id.bt_zanting);

        //title
        TextView title_tv = (TextView) findViewById(R.id.title_title_tv);
        title_tv.setVisibility(View.VISIBLE);
        title_tv.setText("扫一扫");
        findViewById(R.id.title_left_iv).setVisibility(View.GONE);
        ImageView title_rigth_iv = (ImageView) findViewById(R.id.title_rigth_iv);
        title_rigth_iv.setVisibility(View.VISIBLE);
        title_rigth_iv.setImageResource(R.mipmap.signinlist);
        title_rigth_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Role 16 opens the order-detail sign list with an empty params1 extra; every
                // other role opens the plain sign list.
                if (DApplication.getInstance().getRole() == 16) {
                    Intent intent = new Intent(mContext, OrderDetailSignListActivity.class);
                    intent.putExtra("params1", "");
                    startActivity(intent);
                } else {
                    startActivity(new Intent(mContext, SignListActivity.class));
                }
            }
        });
        // The tag starts at 1 so the first press pauses; onResume reads it so returning to the
        // screen does not undo a manual pause.
        mBtZanting.setTag(1);
        mBtZanting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is an Integer, unboxed here; each press flips it between 1 and 0, pauses
                // or resumes the helper and swaps the label.
                if ((int)mBtZanting.getTag() == 1){
                    mBtZanting.setText("开启");
                    mCaptureHelper.onPause();
                    mBtZanting.setTag(0);
                }else {
                    mBtZanting.setText("暂停");
                    mCaptureHelper.onResume();
                    mBtZanting.setTag(1);
                }
            }
        });

        segmented.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Ids other than the two buttons leave type unchanged.
                switch (i) {
                    case R.id.button21:
                        type = 1;
                        break;
                    case R.id.button22:
                        type = 2;
                        break;
                }
            }
        });

        // Checking button21 fires the listener above and sets type to 1 before any scan; it must
        // come after setOnCheckedChangeListener, or type would stay 0.
        radioButton.setChecked(true);
    }

    public void updateSuccess(VersionBean versionBean) {
        // Only the value 1 starts the update flow; any other value does nothing.
        if (versionBean.getHas_new_version() == 1) {
            check(111, versionBean);
        }
    }

    /**
     * Copies the server's version data into an UpdateInfo and runs a manual check with the given
     * notification id. A force_update value of 1 makes the update forced, and the update is never
     * ignorable or silent.
     */
    void check(int notifyId, VersionBean versionBean) {

        UpdateInfo info = new UpdateInfo();
        info.hasUpdate = true;
        info.updateContent = versionBean.getContent();
        info.versionName = versionBean.getNew_version();
        info.url = versionBean.getDownload_url();
        info.md5 = "56cf48f10e4cf6043fbf53bbbc4009e4";
        info.isForce = versionBean.getForce_update() == 1;
        info.isIgnorable = false;
        info.isSilent = false;

        UpdateManager
                .create(this)
                .setManual(true)
                .setNotifyId(notifyId)
                .setUpdateInfo(info)
                .check();
    }

    /**
     * Returns early when already in the requested state, so the helper is never resumed or paused
     * twice by this method. Showing resumes the helper and hides add_layout; hiding pauses it and
     * brings add_layout back.
     */
    public void switchCaptureView(boolean isShow){
        if (isCaptureShow == isShow)return;
        isCaptureShow = isShow;
        if (isCaptureShow) {
            mCaptureHelper.onResume();
            surfaceView.setVisibility(View.VISIBLE);
            add_layout.setVisibility(View.GONE);
            capture_layout.setVisibility(View.VISIBLE);
        } else {
            mCaptureHelper.onPause();
            surfaceView.setVisibility(View.GONE);
            capture_layout.setVisibility(View.GONE);
            add_layout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 恢复界面的时候必须调用 CaptureHelper 的 onResume(), unless the pause button stopped it
        if (isCaptureShow && (int) mBtZanting.getTag() == 1) {
            // Skipped when the scanner is hidden or the pause button's tag is 0.
            mCaptureHelper.onResume();
        }
    }

    @Override
    public void onPause() {
        // Pauses the helper unconditionally, even when it is already paused.
        super.onPause();
        // 暂停界面的时候必须调用 CaptureHelper 的 onPause()
        mCaptureHelper.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 销毁界面的时候必须调用 CaptureHelper 的 onDestroy()
        mCaptureHelper.onDestroy();
    }

    /**
     * Reads user_id from the decoded text as JSON. If the text is not JSON, has no user_id, has a
     * null or non-integer user_id, or has 0, user_id stays 0 and the scan error popup appears.
     * Example: {"user_id":42} with type 2 calls qrcodeInfo("42","2").
     */
    @Override
    public boolean onResultCallback(String result) {
        int user_id = 0;
        try {
            JSONObject jsonObject = new JSONObject(result);
           if (jsonObject.isNull("user_id")){
               user_id = 0;
           }else {
              user_id = jsonObject.getInt("user_id");
           }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (user_id != 0) {
                // The loading view shown here is dismissed by the network callback when the reply
                // arrives.
                DialogManager.getInstance().showNetLoadingView(mContext);
                getPresenter().qrcodeInfo(user_id+"", type+"");
        } else {
            OutCompanyPopup.create(mContext)
                    .setDimView(capture_layout).apply()
                    .setShowCaptureFaild(capture_layout, "扫码异常", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mCaptureHelper.restartPreviewAndDecode();
                        }
                    });
        }
        return false;
    }

    public void qrcodeInfoSuccess(final QRUserBean qrUserBean) {
        scanesultsPopup = ScanesultsPopup.create(mContext)
                                .setDimView(capture_layout)
                                .setFocusAndOutsideEnable(true)
                                .setBackgroundDimEnable(true)
                                .setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED)
                                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE).apply();
                // The confirm action casts its argument to int, so the popup must pass an Integer
                // room number. It sends sign with the scanned user's id, the work_id, the current
                // type and that room; cancel only restarts decoding.
                scanesultsPopup.setData(type, qrUserBean, new Action1() {//确认登记
                    @Override
                    public void call(Object object) {
                        int roomNumber = (int) object;
                        DialogManager.getInstance().showNetLoadingView(mContext);
                        getPresenter().sign(qrUserBean.getId() + "", qrUserBean.getWork_id()+"", type+"", roomNumber+"");
                    }
                }, new View.OnClickListener() {//取消登记
                    @Override
                    public void onClick(View v) {
                        mCaptureHelper.restartPreviewAndDecode();
                    }
                });
                scanesultsPopup.showAtLocation(capture_layout, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Used for server errors from both the lookup and the sign request. It closes any open result
     * popup, then shows the message with a button that restarts decoding.
     */
    public void qrcodeInfoFaile(String result){
        if (scanesultsPopup != null && scanesultsPopup.isShowing()){
            scanesultsPopup.dismiss();
        }
        OutCompanyPopup.create(mContext)
                .setDimView(capture_layout).apply()
                .setShowCaptureFaild(capture_layout,result, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCaptureHelper.restartPreviewAndDecode();
                    }
                });
    }

    /**
     * The server message from a successful sign is shown in a centred popup whose button resumes
     * decoding.
     */
    public void signSuccess(String message){
        if (scanesultsPopup != null && scanesultsPopup.isShowing()){
            scanesultsPopup.dismiss();
        }
        SignSuccessPopup signSuccessPopup = SignSuccessPopup.create(mContext).setDimView(capture_layout).apply();
        signSuccessPopup.setMessage(message, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCaptureHelper.restartPreviewAndDecode();
            }
        });
        // Centres the popup by hand: on a 1080×1920 screen with a 600×400 popup the offset is
        // ((1080−600)/2, (1920−400)/2) = (240, 760).
        signSuccessPopup.showAtLocation(capture_layout, Gravity.NO_GRAVITY,
                (ScreenUtils.getScreenWidth(mContext) - signSuccessPopup.getWidth()) / 2,
                (ScreenUtils.getScreenHeight(mContext) - signSuccessPopup.getHeight()) / 2);
    }

    /**
     * 记录上次点击退出的时间
     */
    private long exitTime = 0;
    /**
     * A back press shows a toast and records the time; a second press within 2000 ms finishes and
     * kills the process. With exitTime starting at 0, the first press always toasts. Example: a
     * press at t=10000 toasts, one at 11500 (gap 1500) exits, one at 12500 (gap 2500) toasts
     * again.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - exitTime > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            // Consuming the back key stops the default handling from closing the screen on the
            // first press.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
