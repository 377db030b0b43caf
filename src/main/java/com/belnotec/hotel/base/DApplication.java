/*
 * Application subclass that starts the third-party SDKs, builds the shared OkHttp client and
 * Retrofit ServerAPI, and holds the logged-in session in memory backed by PreferencesUtils.
 * initLoginUser writes token, user id, role and LoginBean to both places, and exit clears both.
 * The session getters reload a field from preferences whenever it holds its empty value (null,
 * empty or 0). Every HTTP request reads getToken when it is sent, so a login takes effect without
 * rebuilding the client. Activities register in mList, which lets exit finish them all and
 * getTopActivity return the newest.
 */
package com.belnotec.hotel.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.alibaba.security.rp.RPSDK;
import com.belnotec.bblibrary.base.BaseApp;
import com.belnotec.bblibrary.util.AppUtil;
import com.belnotec.bblibrary.util.CertificateUtils;
import com.belnotec.hotel.bean.LoginBean;
import com.belnotec.hotel.business.main.home.ManagerMainActivity;
import com.belnotec.hotel.business.main.home.SecurityMainActivity;
import com.belnotec.hotel.business.main.login.LoginOrRegisterActivity;
import com.belnotec.hotel.push.BIntentService;
import com.belnotec.hotel.push.BPushService;
import com.belnotec.hotel.utils.ImagePipelineConfigUtils;
import com.belnotec.hotel.utils.LogUtil;
import com.belnotec.hotel.utils.PreferencesUtils;
import com.belnotec.hotel.utils.imagepicker.ImagePicker;
import com.belnotec.hotel.utils.imagepicker.view.CropImageView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class DApplication extends BaseApp {
    public static Gson gson = new Gson();
    public OkHttpClient okHttpClient;
    public String cid; //个推ID
    /**
     * Set at the start of onCreate; getInstance returns null before then.
     */
    protected static DApplication instance;
    /**
     * Kept in the order addActivity was called, so the last element is treated as the top
     * activity; duplicates are not rejected.
     */
    protected ArrayList<Activity> mList = new ArrayList<Activity>();
    private ImagePicker imagePicker;
    private String token;
    private LoginBean loginBean;
    /**
     * A value of 0 means not loaded, and getUserId_2 then reads preferences.
     */
    private long userId;
    /**
     * A value of 0 means not loaded, and getRole then parses the stored string.
     */
    private int role;
    /**
     * Null until initHttpClient has run.
     */
    private static ServerAPI serverAPI; //本app中最常用的接口服务对象，可以把它放在这里方便使用
    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the SDK and HTTP setup below, so code reached from them can already call
        // getInstance.
        instance = this;
        LogUtil.isDebug = false;
        //个推
        PushManager.getInstance().initialize(this.getApplicationContext(), BPushService.class);
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), BIntentService.class);

        //人脸识别
        RPSDK.initialize(this);

        Fresco.initialize(this, ImagePipelineConfigUtils.getDefaultImagePipelineConfig(this));

        //Bugly、Umeng
        initCrashReport();
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setDebugMode(false);
        MobclickAgent.setCatchUncaughtExceptions(true);

        //初始化网络请求框架
        initHttpClient();

        initImagePicker();

        //初始化图片下载器ImageLoader
        initImageLoader();
    }

    private void initCrashReport() {
        Context context = getApplicationContext();
        // 获取当前包名
        String packageName = context.getPackageName();
        // 获取当前进程名
        String processName = AppUtil.getProcessName(android.os.Process.myPid());
        // 设置是否为上报进程
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);

        // Crashes are uploaded only from the main process, whose name equals the package name; if
        // the process name cannot be found, uploading is still enabled.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        // 初始化Bugly
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);
    }

    private void initImageLoader() {
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(this);

        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }


    public static DApplication getInstance() {
        return instance;
    }

    /**
     * 获取当前显示的Activity
     *
     * @return
     */
    public Activity getTopActivity() {
        int size;
        // Returns null when no activity is registered.
        if ((size = mList.size()) > 0) {
            return mList.get(size - 1);
        }
        return null;
    }

    public void startLogin() {
        Intent intent = new Intent(this, LoginOrRegisterActivity.class);
        // NEW_TASK is needed to start an activity from the application context, and CLEAR_TASK
        // removes the existing activities so login becomes the task root.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext, ahead of onCreate, so classes in secondary dex files are
        // loadable before any initialization uses them.
        MultiDex.install(this);
    }

    public void exit() {
        try {
            // Finishes every tracked activity; an exception here is printed, and the session is
            // still cleared below.
            for (Activity activity : mList) {
                if (activity != null) {
                    activity.finish();
                }
            }
            mList.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Memory and preferences are both reset, otherwise the lazy getters would reload the old
        // session on their next call.
        token = null;
        loginBean = null;
        userId = 0;
        role = 0;
        PreferencesUtils.getInstance().saveToken(null);
        PreferencesUtils.getInstance().saveUserId(0L);
        PreferencesUtils.getInstance().clearBean(LoginBean.class);
        PreferencesUtils.getInstance().saveLogin(false);
    }

    public void addActivity(Activity activity) {
        mList.add(activity);
    }

    /**
     * 移除单个
     *
     * @param activity
     * @return
     */
    public boolean removeActivity(Activity activity) {
        // Removes the first matching entry and returns false if the activity was not registered.
        return mList.remove(activity);
    }

    /**
     * Defaults to single selection with rectangular cropping; changePickerModeAndClear adjusts the
     * mode later.
     */
    private void initImagePicker() {
        imagePicker = ImagePicker.getInstance();
        imagePicker.setShowCamera(true);                      //显示拍照按钮
        imagePicker.setCrop(true);                            //允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(true);                   //是否按矩形区域保存
        imagePicker.setSelectLimit(9);  //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(800);                       //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);                      //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000);                         //保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);                         //保存文件的高度。单位像素
    }

    public void changePickerModeAndClear(boolean multiMode, int selectLimit) {
        // Drops any earlier selection before the mode changes. Cropping is enabled only in single
        // mode, since it works only with one image.
        imagePicker.clear();
        imagePicker.setMultiMode(multiMode);
        imagePicker.setCrop(!multiMode);
        imagePicker.setSelectLimit(selectLimit);
    }

    public void initHttpClient() {
        // The client must exist before Retrofit is built, because the API uses it for every call.
        okHttpClient = genericClient();
        serverAPI = new Retrofit.Builder().baseUrl(ServerAPI.ENDPOINT)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient).build().create(ServerAPI.class);
        loginBean = PreferencesUtils.getInstance().getBean(LoginBean.class);
        // The session is restored only when the login flag is set and a bean is stored; otherwise
        // the token and id stay empty until the lazy getters or initLoginUser fill them.
        if (PreferencesUtils.getInstance().isLogin() && loginBean != null) {
            try {
                token = loginBean.getToken();
                userId = loginBean.getUser_id();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 构建client
     *
     * @return
     */
    public OkHttpClient genericClient() {
        // 不输出请求头，避免Authorization令牌写入日志
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // BASIC logs the request line and the response status and size only.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

//        默认60秒的超时时长
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Connect, write and read timeouts are each 60 seconds.
        builder.connectTimeout(60L, TimeUnit.SECONDS);
        builder.writeTimeout(60L, TimeUnit.SECONDS);
        builder.readTimeout(60L, TimeUnit.SECONDS);
        //header
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // Runs on every request, so appVersion and the Authorization token are read when
                // the request is sent. Interceptors run in the order added, so the logger below
                // sees these headers.
                return chain.proceed(
                        chain.request().newBuilder()
                                .addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                                .addHeader("charset", "UTF-8")
                                .addHeader("ClientID", "2")
                                .addHeader("appVersion", String.valueOf(getVersionCode()))
                                .addHeader("Authorization", "Bearer " + getToken())
                                .build());
            }
        }).addInterceptor(interceptor);

        //                设置服务器证书
        CertificateUtils.setCertificates(builder);

        // Certificates are set on the builder before build, so the client is created with them.
        return builder.build();
    }

    /**
     * 获取版本号
     */
    public int getVersionCode() {
        PackageManager packageManager = getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Falls back to 1 when the package info cannot be read.
        return packageInfo != null ? packageInfo.versionCode : 1;
    }

    public String getToken() {
        // A null or empty token triggers a reload from preferences, so a token saved by
        // initLoginUser is picked up.
        if (TextUtils.isEmpty(token)) {
            token = PreferencesUtils.getInstance().getToken();
        }
        return token;
    }

    /**
     * 获取role
     *
     * @return
     */
    public int getRole() {

        if (role == 0) {
            // The role is stored as a string, for example "16", and parsed back to 16;
            // Integer.parseInt throws if the stored value is null or not numeric.
            role = Integer.parseInt(PreferencesUtils.getInstance().getRole());
        }
        return role;

    }

    /**
     * 获取id
     *
     * @return
     */
    public long getUserId_2() {
        // Reloads from preferences while the cached id is 0.
        if (userId == 0) {
            userId = PreferencesUtils.getInstance().getUserId();
        }
        return userId;
    }

    /**
     * 获取登录信息
     *
     * @return
     */
    public LoginBean getLoginBean() {
        if (loginBean == null) {
            // May still return null when no bean was ever saved.
            loginBean = PreferencesUtils.getInstance().getBean(LoginBean.class);
        }
        return loginBean;
    }

    /**
     * Static, so callers need no application reference, but it is null until initHttpClient has
     * run.
     */
    public static ServerAPI getServerAPI() {
        return serverAPI;
    }

    /**
     * 初始化登录信息到内存
     *
     * @param bean
     */
    public void initLoginUser(LoginBean bean) {
        // The bean must be non-null. Memory is set first and then persisted, with the role saved
        // as a string that getRole parses.
        token = bean.getToken();
        loginBean = bean;
        userId = bean.getUser_id();
        role = bean.getRole();

        PreferencesUtils.getInstance().saveToken(token);
        PreferencesUtils.getInstance().saveUserId(userId);
        PreferencesUtils.getInstance().saveBean(loginBean);
        PreferencesUtils.getInstance().saveLogin(true);
        PreferencesUtils.getInstance().saveRole(String.valueOf(role));
    }

    /**
     * 根据角色进入mainActivity
     */
    public Intent toMainActivityByRole() {
        // 通过缓存中的role字段判断进入哪个Activity
        Intent intent;
        // Requires a stored LoginBean, otherwise this throws. Role 16 opens ManagerMainActivity,
        // and any other role opens SecurityMainActivity, with the same flags.
        if (getLoginBean().getRole() == 16) {
            intent = new Intent(this, ManagerMainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        } else {
            intent = new Intent(this, SecurityMainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        }

        return intent;
    }
}
