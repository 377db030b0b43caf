/*
 * Presenter behind PerfectInformationActivity: it fetches the user's profile and submits the
 * edited address with an optional avatar. onCreate registers both requests. getProfile starts the
 * fetch with an empty signed form. setProfile builds a multipart form and either sends it directly
 * or hands it to the superclass's image-upload path. After a successful submit, the activity is
 * notified first and then clearImg is called.
 */
package com.belnotec.hotel.business.main.login;

import android.os.Bundle;
import android.text.TextUtils;

import com.belnotec.hotel.base.BaseToastNetError;
import com.belnotec.hotel.base.DApplication;
import com.belnotec.hotel.base.NetCallBack;
import com.belnotec.hotel.base.SendImgPresenter;
import com.belnotec.hotel.bean.RootResponse;
import com.belnotec.hotel.bean.SimpleUserBean;

import java.util.HashMap;

import okhttp3.FormBody;
import okhttp3.MultipartBody;

import rx.Observable;
import rx.functions.Func0;

/**
 * 完善信息
 */

public class PrefectlnformationPresenter extends SendImgPresenter<PerfectInformationActivity> {
    /**
     * Despite the names, REQUEST_LOGIN is the profile fetch and REQUEST_REGIST is the profile
     * submit.
     */
    public final int REQUEST_LOGIN = 1;
    public final int REQUEST_REGIST = 2;
    FormBody formBody;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
//        获取资料
        restartableFirst(REQUEST_LOGIN, new Func0<Observable<RootResponse<SimpleUserBean>>>() {
                    @Override
                    public Observable<RootResponse<SimpleUserBean>> call() {
                        return DApplication.getServerAPI().getProfile(formBody);
                    }
                },
                new NetCallBack<PerfectInformationActivity, SimpleUserBean>() {

                    @Override
                    public void callBack(PerfectInformationActivity activityBridge, SimpleUserBean bean) {
                        activityBridge.getProfileSuccess(bean);
                    }
                },new BaseToastNetError());
//        提交资料
        restartableFirst(REQUEST_REGIST, () -> DApplication.getServerAPI().setProfile(body),
                new NetCallBack<PerfectInformationActivity, SimpleUserBean>() {
                    // clearImg runs only after the activity has handled the success and started
                    // its next screen.
                    @Override
                    public void callBack(PerfectInformationActivity activityBridge,SimpleUserBean bean) {
                        activityBridge.setProfileSuccess(bean);
                        clearImg();
                    }
                },new BaseToastNetError());
    }

    public void setProfile(String busy_place, boolean selected) {
        MultipartBody.Builder builder = getBuilder();
        builder.setType(MultipartBody.FORM);
        // An empty address adds no address field at all rather than an empty one.
        if (!TextUtils.isEmpty(busy_place))
            builder.addFormDataPart("address", busy_place);
        // When an avatar is chosen, the builder and REQUEST_REGIST go to setUploadBitmap under the
        // field name "avatar". In that case this method neither builds body nor starts the request
        // itself.
        if (selected) {
            setUploadBitmap("avatar", builder, REQUEST_REGIST);
        }else {
            body = builder.build();
            start(REQUEST_REGIST);
        }
    }

    public void getProfile() {
        HashMap<String, String> params = new HashMap<>();
        // The fetch adds no parameters of its own; the form carries only what signForm puts into
        // it.
        formBody = signForm(params);
        start(REQUEST_LOGIN);

    }
}
