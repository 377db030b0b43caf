/*
 * Shows the user's profile page and sends each row tap to another screen, to an action that needs
 * a permission, or to a presenter request. onViewCreated binds the views, sets up pull-to-refresh
 * that works only while the scroll view is at the top, and requests the profile. allProfileSuccess
 * fills the page and keeps the bean and service phone that later taps rely on. A background thread
 * parses a bundled province/city/area JSON into three index-aligned lists for the location picker,
 * and a volatile flag hands them to the UI thread.
 */
package com.belnotec.hotel.business.main.me;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnotec.bblibrary.bean.VersionBean;
import com.belnotec.bblibrary.commontview.recyclerview.loadmore.PtrClassicCoustomHeader;
import com.belnotec.bblibrary.commontview.wheelview.builder.OptionsPickerBuilder;
import com.belnotec.bblibrary.commontview.wheelview.listener.OnOptionsSelectListener;
import com.belnotec.bblibrary.commontview.wheelview.view.OptionsPickerView;
import com.belnotec.bblibrary.util.DialogManager;
import com.belnotec.bblibrary.util.FrecoFactory;
import com.belnotec.bblibrary.util.StrUtils;
import com.belnotec.bblibrary.util.ToastUtils;
import com.belnotec.bblibrary.util.permission.OpenPermission2;
import com.belnotec.hotel.R;
import com.belnotec.hotel.base.BaseFragment;
import com.belnotec.hotel.base.DApplication;
import com.belnotec.hotel.base.presenter.RequiresPresenter;
import com.belnotec.hotel.bean.JsonBean;
import com.belnotec.hotel.bean.MeDetailBean;
import com.belnotec.hotel.business.main.login.SelectIdentityActivity;
import com.belnotec.hotel.commontview.ObservableScrollView;
import com.belnotec.hotel.utils.PhotoTypePopup;
import com.belnotec.hotel.utils.imagepicker.ImagePicker;
import com.belnotec.hotel.utils.imagepicker.bean.ImageItem;
import com.belnotec.hotel.utils.imagepicker.ui.ImageCropActivity;
import com.belnotec.hotel.utils.imagepicker.ui.ImageGridActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yanzhenjie.permission.Permission;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import update.UpdateInfo;
import update.UpdateManager;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link MeFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
@RequiresPresenter(MeDetailsPresenter.class)
public class MeFragment extends BaseFragment<MeDetailsPresenter> implements View.OnClickListener {

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Copied from the arguments in onCreate; they stay null when the fragment has no arguments.
     */
    private String mParam1;
    private String mParam2;
    private SimpleDraweeView mUserImage;
    private RelativeLayout mRlLocation;
    private RelativeLayout mRlCode;
    private RelativeLayout mRlChagephone;
    private RelativeLayout mRlFankui;
    private RelativeLayout mRlPhone;
    private RelativeLayout mRlTuoli;
    private TextView mTvLoginout;
    private TextView mUserName;
    private TextView mUserRole;
    private TextView mUserGongsi;
    /**
     * Root view of the fragment. onViewCreated sets it before initView runs, because
     * initOutCompanyPopup uses it as the view to dim.
     */
    private ViewGroup currentView;
    /**
     * One popup serves two confirmations. The leave-company tap passes the profile bean to
     * setShowType, and the logout tap passes null. logout and setProfileSuccess dismiss it if it
     * is showing.
     */
    private OutCompanyPopup outCompanyPopup;
    private TextView tv_sta_company;
    private TextView tv_notice;
    private TextView tv_user_age;
    private TextView tv_user_gender;
    private TextView tv_company_location;
    private TextView tv_phone;
    private TextView leave_status_text;
    /**
     * Last profile received by allProfileSuccess. It is null until the first load returns, and the
     * join/leave tap does nothing while it is null.
     */
    MeDetailBean meDetailBean;
    private RelativeLayout rl_update;
    /**
     * Written by the scroll listener and returned by checkCanDoRefresh, so a pull starts a refresh
     * only when the page is scrolled to the very top.
     */
    boolean canRefresh = true;
    private ObservableScrollView scrollView;

    public MeFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment
     * MeFragment.
     */
    public static MeFragment newInstance(String param1, String param2) {
        // The parameters go into the arguments Bundle, which the framework keeps when it recreates
        // the fragment, so onCreate can read them back.
        MeFragment fragment = new MeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }


    @Override
    protected int createViewByLayoutId() {
        return R.layout.fragment_me;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be assigned before initView, since initOutCompanyPopup dims this view.
        currentView = (ViewGroup) view;
        initView(view);

        // Example: scrolling down to y=120 sets canRefresh to false, and a pull then does nothing
        // until the view is back at y=0.
        scrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                canRefresh = (y == 0);
            }
        });
        mPtrFrame = (PtrClassicFrameLayout) getView().findViewById(R.id.ptr_layout);
        PtrClassicCoustomHeader mPtrClassicHeader = new PtrClassicCoustomHeader(getActivity());
        mPtrFrame.setDurationToClose(100);
        mPtrFrame.setPinContent(false);
        mPtrFrame.setHeaderView(mPtrClassicHeader);
        mPtrFrame.addPtrUIHandler(mPtrClassicHeader);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        // Resistance 1.7 makes the header follow the finger more slowly. A refresh triggers once
        // the pull reaches 1.2 times the header height. With pull-to-refresh off, the refresh
        // fires on release rather than mid-pull. The header stays visible until allProfileSuccess
        // calls refreshComplete.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(300);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);

        // Every accepted pull shows the loading dialog and requests the whole profile again.
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                DialogManager.getInstance().showNetLoadingView(mContext);
                getPresenter().allProfile();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return canRefresh;
            }
        });
        // First load, started directly, so the refresh header is not shown for it.
        DialogManager.getInstance().showNetLoadingView(mContext);
        getPresenter().allProfile();
    }

    /**
     * Sets the title bar, with a right icon that opens the notice list, and attaches this fragment
     * as click listener to every tappable row. initData starts the region parse here, so it runs
     * while the profile request is in flight.
     */
    private void initView(View view) {
        setTitleText(true, "我的");
        setTitleLeftIcon(false, -1);
        setTitleRigthIcon(true, R.mipmap.xinxi, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, NoticeActivity.class);
                startActivity(intent);
            }
        });
        initData();
        initOutCompanyPopup();
        mUserName = (TextView) view.findViewById(R.id.user_name);
        scrollView = view.findViewById(R.id.scrollView);
        leave_status_text = view.findViewById(R.id.leave_status_text);
        tv_sta_company = (TextView) view.findViewById(R.id.tv_sta_company);
        tv_notice = (TextView) view.findViewById(R.id.tv_notice);
        tv_user_age = (TextView) view.findViewById(R.id.tv_user_age);
        tv_user_gender = (TextView) view.findViewById(R.id.tv_user_gender);
        tv_company_location = (TextView) view.findViewById(R.id.tv_company_location);
        tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        mUserRole = (TextView) view.findViewById(R.id.user_role);
        mUserGongsi = (TextView) view.findViewById(R.id.user_gongsi);
        mUserImage = (SimpleDraweeView) view.findViewById(R.id.user_image);
        mUserImage.setOnClickListener(this);
        mRlLocation = (RelativeLayout) view.findViewById(R.id.rl_location);
        mRlLocation.setOnClickListener(this);
        mRlCode = (RelativeLayout) view.findViewById(R.id.rl_code);
        mRlCode.setOnClickListener(this);
        mRlChagephone = (RelativeLayout) view.findViewById(R.id.rl_chagephone);
        mRlChagephone.setOnClickListener(this);
        mRlFankui = (RelativeLayout) view.findViewById(R.id.rl_fankui);
        mRlFankui.setOnClickListener(this);
        mRlPhone = (RelativeLayout) view.findViewById(R.id.rl_phone);
        mRlPhone.setOnClickListener(this);
        mRlTuoli = (RelativeLayout) view.findViewById(R.id.rl_tuoli);
        mRlTuoli.setOnClickListener(this);
        mTvLoginout = (TextView) view.findViewById(R.id.tv_loginout);
        mTvLoginout.setOnClickListener(this);
        rl_update = (RelativeLayout) view.findViewById(R.id.rl_update);
        rl_update.setOnClickListener(this);
    }

    /**
     * Fills the page from a profile response and closes the refresh header. A company_id of 0
     * selects the join label; any other value selects the leave label, and onClick uses the same
     * test for that row. The verify note is shown only when non-empty, and is otherwise hidden and
     * cleared so a note from an earlier refresh does not linger.
     */
    public void allProfileSuccess(MeDetailBean meDetailBean) {
        this.meDetailBean = meDetailBean;
        mPtrFrame.refreshComplete();
        if (meDetailBean.getCompany_id() == 0) {
            tv_sta_company.setText("加入公司");
        } else {
            tv_sta_company.setText("脱离公司");
        }
        leave_status_text.setText(meDetailBean.getLeave_status_text());
        if (!TextUtils.isEmpty(meDetailBean.getCompany_verify())) {
            tv_notice.setVisibility(View.VISIBLE);
            tv_notice.setText(meDetailBean.getCompany_verify());
        } else {
            tv_notice.setVisibility(View.GONE);
            tv_notice.setText("");

        }

        // Saved for the phone row's dial dialog. Before the first profile arrives, callPhone is
        // still null.
        callPhone = meDetailBean.getService_phone();

        FrecoFactory.getInstance().disPlay(mUserImage, meDetailBean.getAvatar());
        mUserName.setText(meDetailBean.getUsername());
        mUserRole.setText(meDetailBean.getRole());
        mUserGongsi.setText(meDetailBean.getCompany_name());
        tv_user_age.setText(meDetailBean.getAge());
        tv_user_gender.setText(meDetailBean.getSex());
        tv_company_location.setText(meDetailBean.getAddress());
        tv_phone.setText(meDetailBean.getService_phone());
    }


    /**
     * Built once per view; currentView must already be set.
     */
    private void initOutCompanyPopup() {
        outCompanyPopup = OutCompanyPopup.create(getActivity())
                .setDimView(currentView)
                .apply();
    }

    String callPhone;

    /**
     * Routes taps by view id. The later branches reuse the one Intent variable declared in the
     * rl_code case.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_phone:
                // The dialog appears only after CALL_PHONE is granted. Its confirm button dials
                // callPhone and then dismisses the dialog.
                new OpenPermission2(mContext).requestPermission(new OpenPermission2.OnPermissionListener() {
                    @Override
                    public void onPermissionSuccess() {
                        DialogManager.showNormalDialog(mContext, "提示", callPhone, "拨打"
                                , "取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        StrUtils.callPhone(mContext, callPhone);
                                        dialog.dismiss();
                                    }
                                }
                        );

                    }
                }, false, new String[]{Manifest.permission.CALL_PHONE});
                break;
            case R.id.rl_update:
                // The loading dialog covers the version-check request; updateSuccess handles a
                // response passed to it.
                DialogManager.getInstance().showNetLoadingView(mContext);
                getPresenter().update();
                break;
            case R.id.user_image:
                // Photo source popup shown at the bottom of the window. The camera path asks for
                // camera permission and then calls takePicture with request code 100. The gallery
                // path opens a picker with cropping on and no camera tile, using request code 99.
                // Both start on the activity, so results reach the activity's onActivityResult,
                // not this fragment's.
                PhotoTypePopup.create(getActivity(), new PhotoTypePopup.OperClickListener() {
                    @Override
                    public void takePhoto() {

                        new OpenPermission2(mContext).requestPermission(new OpenPermission2.OnPermissionListener() {
                            @Override
                            public void onPermissionSuccess() {
                                takePicture(getActivity(), 100);
                            }
                        }, false, Permission.Group.CAMERA);

                    }

                    @Override
                    public void gallery() {
                        ImagePicker.getInstance().setShowCamera(false);
                        DApplication.getInstance().changePickerModeAndClear(false, 1);
                        ImagePicker.getInstance().setCrop(true);
                        Intent intent = new Intent(getActivity(), ImageGridActivity.class);
                        getActivity().startActivityForResult(intent, 99);
                    }
                }).setDimView((ViewGroup) getActivity().getWindow().getDecorView()).apply().showAtLocation(v, Gravity.BOTTOM, 0, 0);

                break;
            case R.id.rl_location:
                // Taps made before the region data has finished parsing are ignored without
                // feedback.
                if (isLoaded) {
                    showPickerView();
                }
                break;
            case R.id.rl_code:
                Intent intent = new Intent(mContext, QrCodeImageActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_chagephone:
                intent = new Intent(mContext, ChangePhoneNumberActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_fankui:
                intent = new Intent(mContext, FeedBackActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_tuoli:
                // Until the profile has loaded it is not known whether to join or to leave.
                if (meDetailBean == null) {
                    break;
                }
                // No company yet, so this opens identity selection. Otherwise, confirming the
                // popup shows the loading dialog and asks the presenter to leave the company.
                if (meDetailBean.getCompany_id() == 0) {
                    intent = new Intent(mContext, SelectIdentityActivity.class);
                    intent.putExtra("params1", 1);
                    startActivity(intent);
                } else {
                    outCompanyPopup.setShowType(v, meDetailBean, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogManager.getInstance().showNetLoadingView(mContext);
                            getPresenter().companyLeave();
                        }
                    });
                }
                break;

            case R.id.tv_loginout:
                // Same popup with a null bean, used as the logout confirmation. Confirming it
                // sends the logout request.
                outCompanyPopup.setShowType(v, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogManager.getInstance().showNetLoadingView(mContext);
                        getPresenter().logout();

                    }
                });
                break;
        }
    }

    /**
     * Closes the confirmation popup if it is open before handing off to the application's exit and
     * startLogin.
     */
    public void logout() {
        if (outCompanyPopup.isShowing()) {
            outCompanyPopup.dismiss();
        }
        DApplication.getInstance().exit();
        DApplication.getInstance().startLogin();
    }

    /**
     * Opens the system camera, which writes into a new file under the app's external pictures
     * folder. The picker selection is cleared first, so the photo added at index 0 in
     * onActivityResultTakePhoto is the only one selected.
     */
    public void takePicture(Activity activity, int mRequestCode) {
        ImagePicker.getInstance().clearSelectedImages();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        //创建拍照存储的图片文件
        takeImageFile = ImagePicker.createFile(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "IMG_", ".jpg");
        Uri uri;
        // Below Android 7.0 a file Uri is passed. From 7.0 on, a FileProvider content Uri is used,
        // whose authority is the package name.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            uri = Uri.fromFile(takeImageFile);
        } else {
            //兼容android7.0 使用共享文件的形式
            uri = FileProvider.getUriForFile(activity, activity.getPackageName(), takeImageFile);
            // 注：Uri authority 这个要和manifest里面配置的 provider 里的 authorities 一样，这样才能保证拍照成功后，顺利返回。
        }
        //设置系统相机拍照后的输出路径
        if (takeImageFile != null) {
            // 指定照相机拍摄来的照片存储的路径 ,指定了，onActivityResult 时，返回Intent 为null
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }
        // When no app can handle the capture intent, the user sees a toast instead of a crash.
        try {
            activity.startActivityForResult(intent, mRequestCode);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShort("无法打开相机");
        }
    }


    /**
     * Kept across the camera round trip. Because EXTRA_OUTPUT is set, the result Intent carries no
     * image, and this path is the only way to find the photo.
     */
    private File takeImageFile;
    /**
     * volatile because the parse thread writes it and the UI thread reads it in onClick. Together
     * with setting it last, this lets the UI thread see the finished lists.
     */
    private volatile boolean isLoaded = false;

    /**
     * Index-aligned: options1Items[i] is a province, options2Items[i][c] the names of its cities,
     * and options3Items[i][c][a] the area names of city c.
     */
    private List<JsonBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();

    /**
     * Builds a new three-column picker on every tap, using the lists as they are at that moment.
     */
    private void showPickerView() {// 弹出选择器

        OptionsPickerView pvOptions = new OptionsPickerBuilder(this.getActivity(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = (options1Items.size() > 0 ?
                        options1Items.get(options1).getPickerViewText() : "") + "," +
                        (options2Items.size() > 0 && options2Items.get(options1).size() > 0 ?
                                options2Items.get(options1).get(options2) : "") + "," +
                        (options2Items.size() > 0
                                && options3Items.get(options1).size() > 0
                                && options3Items.get(options1).get(options2).size() > 0 ?
                                options3Items.get(options1).get(options2).get(options3) : "");


                // tx joins the selected province, city and area with commas, and an empty level
                // gives an empty segment. Example: picks 0,1,2, where province 0 has cities [A,B]
                // and B has areas [x,y,z], give "<province 0>,B,z". That string is sent as the new
                // location.
                sendProfile(tx);
            }
        })
                .setTitleText("请选择区域")
                .setDividerColor(getResources().getColor(R.color.line))
                .setTextColorCenter(getResources().getColor(R.color.text_3))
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

        // The three lists must share the same index alignment, or picking a province would show
        // another province's cities.
        pvOptions.setPicker(options1Items, options2Items, options3Items);
        pvOptions.show();
    }

    /**
     * The asset is read and decoded on a separate thread, keeping that work off the UI thread.
     */
    private void initData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                initJsonData();
            }
        }).start();
    }

    private void initJsonData() {//解析数据

        // Reads province.json from assets and decodes it with Gson into a list of JsonBean.
        String JsonData = StrUtils.getJson(mContext, "province.json");//获取assets目录下的json文件数据
        Gson jsonBeanGson = new Gson();
        List<JsonBean> jsonBean = jsonBeanGson.fromJson(JsonData, new TypeToken<List<JsonBean>>() {
        }.getType());
        // The province list is swapped in as a whole reference.
        options1Items = jsonBean;
        // Filled apart and then swapped in, so a new view's parse does not add to the lists the
        // picker may be showing.
        ArrayList<ArrayList<String>> cityItems = new ArrayList<>();
        ArrayList<ArrayList<ArrayList<String>>> areaItems = new ArrayList<>();
        // Example: a province with two cities whose areas are [a,b,c] and [d] adds [city1, city2]
        // to cityItems and [[a,b,c],[d]] to areaItems, both at the province's index.
        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份

            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三级）

            for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
                CityList.add(jsonBean.get(i).getCityList().get(c).getName());//添加城市

                ArrayList<String> City_AreaList = new ArrayList<>();//该城市的所有地区列表
                City_AreaList.addAll(jsonBean.get(i).getCityList().get(c).getArea());

                //添加该省所有地区数据
                Province_AreaList.add(City_AreaList);
            }

            /**
             * 添加城市数据
             */
            cityItems.add(CityList);

            areaItems.add(Province_AreaList);
        }
        options2Items = cityItems;
        options3Items = areaItems;
        // Set last: once the picker sees it, the lists above are complete.
        isLoaded = true;
    }


    /**
     * Closes the popup if it is open and reloads the profile, so the labels and the join/leave
     * branch reflect the change.
     */
    public void setProfileSuccess() {
        if (outCompanyPopup.isShowing()) {
            outCompanyPopup.dismiss();
        }
        DialogManager.getInstance().showNetLoadingView(mContext);
        getPresenter().allProfile();
    }

    /**
     * Judges the camera result by whether the output file exists; resultCode and data are not
     * read. If it exists, the photo is registered with the gallery, made the selected item at
     * index 0, and cropped. The crop is started on the activity with REQUEST_CODE_CROP.
     */
    public void onActivityResultTakePhoto(int mRequestCode, int resultCode, Intent data) {
        if (takeImageFile == null) return;
        if (new File(takeImageFile.getAbsolutePath()).exists()) {
            ImagePicker.galleryAddPic(getActivity(), takeImageFile);  //通知系统相册刷新
            ImageItem imageItem = new ImageItem();
            imageItem.path = takeImageFile.getAbsolutePath();
            // addTime is stored in seconds, e.g. 1500000000123 ms becomes 1500000000.
            imageItem.addTime = System.currentTimeMillis() / 1000;
            ImagePicker.getInstance().addSelectedImageItem(0, imageItem, true);//添加到已选择列表


            Intent intent = new Intent(getActivity(), ImageCropActivity.class);
            getActivity().startActivityForResult(intent, ImagePicker.REQUEST_CODE_CROP);
        }
    }

    /**
     * Accepts a non-null result for the gallery code 99 or the crop code and sends a profile
     * update with an empty location. Any other combination shows the nothing-selected toast.
     */
    public void onActivityResultGallery(int mRequestCode, int resultCode, Intent data) {
        if (data != null && (mRequestCode == 99 || mRequestCode == ImagePicker.REQUEST_CODE_CROP)) {
            sendProfile("");
        } else {
            showToast(R.string.select_pick_none);
        }
    }

    /**
     * Shared by the location picker, which passes the joined region string, and by the photo
     * flows, which pass an empty string.
     */
    private void sendProfile(String location) {
        DialogManager.getInstance().showNetLoadingView(mContext);
        getPresenter().setProfile(this, location);
    }


    /**
     * has_new_version equal to 1 starts the update flow with notification id 111; any other value
     * only shows a toast.
     */
    public void updateSuccess(VersionBean updataBean) {
        if (updataBean.getHas_new_version() == 1) {
            check(111, updataBean);

        } else {
            ToastUtils.showShort("已是最新版本");
        }
    }

    /**
     * Copies the server's content, version name and download URL into an UpdateInfo. Only
     * force_update equal to 1 makes the update forced. The update is never ignorable or silent.
     */
    void check(int notifyId, VersionBean updataBean) {
        UpdateInfo info = new UpdateInfo();
        info.hasUpdate = true;
        info.updateContent = updataBean.getContent();
        info.versionName = updataBean.getNew_version();
        info.url = updataBean.getDownload_url();
        info.md5 = "56cf48f10e4cf6043fbf53bbbc4009e4";
        info.isForce = updataBean.getForce_update() == 1;
        info.isIgnorable = false;
        info.isSilent = false;
        UpdateManager.create(getActivity())
                .setManual(true)
                .setNotifyId(notifyId)
                .setUpdateInfo(info)
                .check();
    }


}
