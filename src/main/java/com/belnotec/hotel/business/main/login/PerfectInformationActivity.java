/*
 * Profile-completion screen shown after login: it loads the user's profile through
 * PrefectlnformationPresenter, lets the user replace the avatar by camera or gallery and choose a
 * province, city and district, then submits and routes to the role's home screen. Region data is
 * parsed from an asset JSON on a worker thread into three parallel lists, and the volatile
 * isLoaded flag keeps the picker closed until parsing ends. The chosen avatar lives in
 * ImagePicker's shared selection, and whether that selection is empty tells the presenter whether
 * to upload an image. The back key is swallowed, so the screen is left only by submitting or by
 * the logout action in the title bar.
 */
package com.belnotec.hotel.business.main.login;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnotec.bblibrary.commontview.wheelview.builder.OptionsPickerBuilder;
import com.belnotec.bblibrary.commontview.wheelview.listener.OnOptionsSelectListener;
import com.belnotec.bblibrary.commontview.wheelview.view.OptionsPickerView;
import com.belnotec.bblibrary.util.DialogManager;
import com.belnotec.bblibrary.util.FrecoFactory;
import com.belnotec.bblibrary.util.StrUtils;
import com.belnotec.bblibrary.util.ToastUtils;
import com.belnotec.bblibrary.util.permission.OpenPermission2;
import com.belnotec.hotel.R;
import com.belnotec.hotel.base.BaseActivity;
import com.belnotec.hotel.base.DApplication;
import com.belnotec.hotel.base.presenter.RequiresPresenter;
import com.belnotec.hotel.bean.HotelBean;
import com.belnotec.hotel.bean.JsonBean;
import com.belnotec.hotel.bean.LoginBean;
import com.belnotec.hotel.bean.SimpleUserBean;
import com.belnotec.hotel.business.main.home.ManagerMainActivity;
import com.belnotec.hotel.business.main.home.SecurityMainActivity;
import com.belnotec.hotel.utils.PhotoTypePopup;
import com.belnotec.hotel.utils.PreferencesUtils;
import com.belnotec.hotel.utils.imagepicker.ImagePicker;
import com.belnotec.hotel.utils.imagepicker.bean.ImageItem;
import com.belnotec.hotel.utils.imagepicker.ui.ImageCropActivity;
import com.belnotec.hotel.utils.imagepicker.ui.ImageGridActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yanzhenjie.permission.Permission;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * 完善信息界面
 */
@RequiresPresenter(PrefectlnformationPresenter.class)
public class PerfectInformationActivity extends BaseActivity<PrefectlnformationPresenter> implements View.OnClickListener {

    private SimpleDraweeView mIvUserIcon;
    private TextView mTvUserName;
    private TextView mTvUserAge;
    private TextView mTvUserGender;
    private LinearLayout mLlLocation;
    private TextView mTvLocation;
    private Button mBtEnterApp;

    /**
     * Three parallel lists indexed by province: options2Items.get(i) holds the city names of
     * province i, and options3Items.get(i).get(j) holds the districts of city j in that province.
     * This is the shape passed to setPicker for the three-level wheel.
     */
    private List<JsonBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();


    /**
     * 地址
     */
    private String address;
    /**
     * File the camera writes into. It is kept in a field because onActivityResult must find it
     * again after the camera app returns.
     */
    private File takeImageFile;
    /**
     * Written by the parsing thread and read on the UI thread, hence volatile. Until it is true, a
     * tap on the region row does nothing.
     */
    private volatile boolean isLoaded = false;
    HotelBean hotelBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfect_information);

        initView();

        // Parsing starts before the profile request and runs in parallel with it; the region row
        // stays inert until isLoaded flips.
        initData();
        hotelBean = (HotelBean) getIntent().getSerializableExtra("params1");
        // Hides the back control, matching dispatchKeyEvent, which blocks the hardware back key.
        leftLayout.setVisibility(View.GONE);
        DialogManager.getInstance().showNetLoadingView(mContext);
        getPresenter().getProfile();
    }

    private void initView() {
        initTitleText("完善信息");
        // The logout action here only calls DApplication.exit, whereas
        // RealNameConfirmationActivity also calls startLogin afterwards.
        setTitleRightText("退出登录", new Action1<View>() {
            @Override
            public void call(View view) {
                DApplication.getInstance().exit();
            }
        });
        mIvUserIcon = (SimpleDraweeView) findViewById(R.id.iv_user_icon);
        mIvUserIcon.setOnClickListener(this);
        mTvUserName = (TextView) findViewById(R.id.tv_user_name);
        mTvUserAge = (TextView) findViewById(R.id.tv_user_age);
        mTvUserGender = (TextView) findViewById(R.id.tv_user_gender);
        mLlLocation = (LinearLayout) findViewById(R.id.ll_location);
        mLlLocation.setOnClickListener(this);
        mBtEnterApp = (Button) findViewById(R.id.bt_enter_app);
        mBtEnterApp.setOnClickListener(this);
        mTvLocation = (TextView) findViewById(R.id.tv_location);
    }

    /**
     * Called by the presenter with the fetched profile. A non-empty server address is also stored
     * in address, so a user who already has one can submit without opening the picker.
     */
    public void getProfileSuccess(SimpleUserBean simpleUserBean) {
        mTvUserName.setText(simpleUserBean.getName());
        mTvUserAge.setText(simpleUserBean.getAge() + "岁");
        mTvUserGender.setText(simpleUserBean.getSex());
        if (!TextUtils.isEmpty(simpleUserBean.getAddress())){
            mTvLocation.setText(simpleUserBean.getAddress());
            address= simpleUserBean.getAddress();
        }
        FrecoFactory.getInstance().disPlay(mIvUserIcon,simpleUserBean.getAvatar());
    }

    /**
     * After a successful submit, this marks the cached LoginBean as profile complete so later
     * checks see it. It then opens the home screen for role 16 or role 8. For any other role no
     * screen is opened and this activity stays visible.
     */
    public void setProfileSuccess(SimpleUserBean simpleUserBean) {
        LoginBean bean = PreferencesUtils.getInstance().getBean(LoginBean.class);
        bean.setProfile_complete(1);
        PreferencesUtils.getInstance().saveBean(bean);
        if (bean.getRole() == 16){//管理员
            Intent intent = new Intent(mContext, ManagerMainActivity.class);
            // CLEAR_TASK together with NEW_TASK makes the home screen the only activity in the
            // task, so back cannot return to the login screens.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
        if (bean.getRole() == 8){//安保
            Intent intent = new Intent(mContext, SecurityMainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the chooser popup anchored at the bottom of the screen; operListener receives
            // the camera or gallery choice.
            case R.id.iv_user_icon:
                PhotoTypePopup.create(this, operListener)
                        .setDimView((ViewGroup) getWindow().getDecorView())
                        .apply().showAtLocation(v, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.ll_location://区域选择
                // Taps before parsing finishes are ignored silently, because the lists could still
                // be empty or only partly filled.
                if (isLoaded) showPickerView();
                break;
            case R.id.bt_enter_app://进入应用
                // address holds either the server value from getProfileSuccess or the picker
                // result; only its emptiness is checked here.
                if (TextUtils.isEmpty(address)) {
                    ToastUtils.showShort("请选择公司所在区域");
                    return;
                }
                DialogManager.getInstance().showNetLoadingView(mContext);
                // A non-empty ImagePicker selection means a new avatar was shot or picked, so the
                // presenter uploads it along with the address.
                boolean selected = !ImagePicker.getInstance().getSelectedImages().isEmpty();
                getPresenter().setProfile(address,selected);
                break;
        }
    }

    /**
     * 图片选择弹窗监听
     */
    PhotoTypePopup.OperClickListener operListener = new PhotoTypePopup.OperClickListener() {
        @Override
        public void takePhoto() {
            // The camera opens only after the camera permission group is granted. Request code 100
            // is matched again in onActivityResult.
            new OpenPermission2(mContext).requestPermission(new OpenPermission2.OnPermissionListener() {
                @Override
                public void onPermissionSuccess() {
                    takePicture(PerfectInformationActivity.this, 100);
                }
            }, false, Permission.Group.CAMERA);
        }

        @Override
        public void gallery() {
            // Gallery path: a single pick with no camera tile and with crop enabled, returned
            // under request code 99.
            ImagePicker.getInstance().setShowCamera(false);
            DApplication.getInstance().changePickerModeAndClear(false, 1);
            ImagePicker.getInstance().setCrop(true);
            Intent intent = new Intent(PerfectInformationActivity.this, ImageGridActivity.class);
            startActivityForResult(intent, 99);
        }
    };

    /**
     * 摄像机调用
     */
    public void takePicture(Activity activity, int requestCode) {
        // Clearing the selection first makes the photo added in onActivityResult the only selected
        // image.
        ImagePicker.getInstance().clearSelectedImages();

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        File storageDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        takeImageFile = ImagePicker.createFile(storageDir, "IMG_", ".jpg");
        Uri fileUri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri = FileProvider.getUriForFile(activity, activity.getPackageName(), takeImageFile);//通过FileProvider创建一个content类型的Uri
        } else {
            fileUri = Uri.fromFile(takeImageFile);
        }
        if (takeImageFile != null) takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        // Without a camera app the user is told so.
        try {
            activity.startActivityForResult(takePictureIntent, requestCode);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShort("无法打开相机");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //相机拍照完成后，返回图片路径
        if (requestCode == 100) {
            // For the camera request, success is judged by the output file existing rather than by
            // resultCode. The photo is then announced to the gallery, inserted as the first
            // selected image and sent to the crop screen.
            if (takeImageFile == null) return;
            if (new File(takeImageFile.getAbsolutePath()).exists()) {
                //发送广播通知图片增加了
                ImagePicker.galleryAddPic(this, takeImageFile);
                ImageItem imageItem = new ImageItem();
                imageItem.path = takeImageFile.getAbsolutePath();
                imageItem.addTime = System.currentTimeMillis() / 1000;
                ImagePicker.getInstance().addSelectedImageItem(0, imageItem, true);
                //通知裁剪
                startActivityForResult(new Intent(mContext, ImageCropActivity.class), ImagePicker.REQUEST_CODE_CROP);
            }
        }
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && (requestCode == 99 || requestCode == ImagePicker.REQUEST_CODE_CROP)) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                String path = "file://" + images.get(0).path;
                mIvUserIcon.setImageURI(Uri.parse(path));
            } else {
                showToast(R.string.select_pick_none);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 弹出省市区选择器
     */
    private void showPickerView() {
        // The listener receives one index per wheel. Each level falls back to an empty string when
        // its list is empty, so a shorter hierarchy still produces a value.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx;
                if (options1Items.size() > 0) {
                    tx = options1Items.get(options1).getPickerViewText();
                } else {
                    tx = "";
                }

                String tx2 = "";
                if (options2Items.size() > 0
                        && options2Items.get(options1).size() > 0) {
                    tx2 = options2Items.get(options1).get(options2);
                }

                String tx3 = "";
                if (options2Items.size() > 0
                        && options3Items.get(options1).size() > 0
                        && options3Items.get(options1).get(options2).size() > 0) {
                    tx3 = options3Items.get(options1).get(options2).get(options3);
                }

                // address keeps comma-separated names for submission, while the label uses spaces.
                // For example, a province with no cities yields "Name,," as the address and "Name
                // " as the label.
                address = tx + "," + tx2 + "," + tx3;
                mTvLocation.setText(tx + " " + tx2 + " " + tx3);
            }
        }).setTitleText("请选择区域")
                .setDividerColor(getResources().getColor(R.color.line))
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(15)
                .setCancelColor(getResources().getColor(R.color.text_9))
                .setSubmitColor(getResources().getColor(R.color.dark_green))
                .setSubmitText("确认")
                .setSubCalSize(15)
                .setTitleSize(15)
                .setLineSpacingMultiplier(3)
                .setTitleColor(getResources().getColor(R.color.text_3))
                .setTitleBgColor(getResources().getColor(R.color.white))
                .build();
        // The option lists are read here on the UI thread; isLoaded is what guarantees that
        // parsing has finished writing them.
        pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
        pvOptions.show();
    }

    private void initData() {
        //  子线程中解析省市区数据
        new Thread(new Runnable() {
            @Override
            public void run() {
                initJsonData();
            }
        }).start();
    }

    /**
     * 文件转成字符串，再将字符串转成json bean
     */
    private void initJsonData() {//解析数据

        // province.json is read from assets into a string, and Gson maps it to a list of JsonBean
        // provinces, each carrying its cities and their district names.
        String JsonData = StrUtils.getJson(mContext, "province.json");//获取assets目录下的json文件数据
        Gson gson = new Gson();
        List<JsonBean> jsonBean = gson.fromJson(JsonData, new TypeToken<List<JsonBean>>() {
        }.getType());

        /**
         * 添加省份数据
         */
        options1Items = jsonBean;

        // Each province is flattened into one list of city names and one list of per-city district
        // lists. These are appended in province order, so their indexes line up with
        // options1Items.
        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）

            for (int j = 0; j < jsonBean.get(i).getCityList().size(); j++) {//遍历该省份的所有城市
                String CityName = jsonBean.get(i).getCityList().get(j).getName();
                CityList.add(CityName);//添加城市

                ArrayList<String> City_AreaList = new ArrayList<>();//该城市的所有地区列表
                City_AreaList.addAll(jsonBean.get(i).getCityList().get(j).getArea());//添加该城市所有地区数据
                Province_AreaList.add(City_AreaList);//添加该省所有地区数据
            }

            /**
             * 添加城市数据
             */
            options2Items.add(CityList);

            /**
             * 添加地区数据
             */
            options3Items.add(Province_AreaList);
        }
        // Set only after all three lists are built, so a read of true on the UI thread happens
        // after the lists are complete.
        isLoaded = true;
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        //屏蔽返回键
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) return true;
        // Back is consumed for both key down and key up; only other keys reach the default
        // handling.
        return super.dispatchKeyEvent(event);
    }
}
