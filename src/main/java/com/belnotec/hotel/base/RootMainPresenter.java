/*
 * Registers four restartable requests: device bind, update check, QR user lookup and sign. Each
 * has a public method that builds a signed form and starts it. All four factories read the shared
 * body field when they run, not when they are registered, so each starter assigns body immediately
 * before calling start. Results go back to RootMainActivity: update and lookup payloads through
 * NetCallBack, bind and sign envelopes through NetCompleteBack, and network failures to
 * BaseToastNetError.
 */
package com.belnotec.hotel.base;

import android.os.Bundle;
import android.text.TextUtils;

import com.belnotec.bblibrary.bean.VersionBean;
import com.belnotec.hotel.bean.QRUserBean;
import com.belnotec.hotel.bean.RootResponse;

import java.util.HashMap;

import okhttp3.FormBody;

import rx.Observable;
import rx.functions.Func0;

public class RootMainPresenter extends BasePresenter<RootMainActivity> {
    /**
     * Ids that pair each start call with its registered restartable; they must stay distinct.
     */
    public final int REQUEST_LOGIN = 1;
    public final int VERSION_UPLATE = 2;
    public final int REQUEST_GET = 3;
    public final int REQUEST_SIGN = 4;
    /**
     * The form for whichever request was started last; every factory below sends this same field.
     */
    FormBody body;
    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        restartableFirst(REQUEST_LOGIN,
                new Func0<Observable<RootResponse>>() {
                    @Override
                    public Observable<RootResponse> call() {
                        return DApplication.getServerAPI().deviceBind(body);
                    }
                },
                new NetCompleteBack<RootMainActivity>() {
                    @Override
                    public void onComplete(RootMainActivity rootMainActivity, RootResponse rootResponse) {
                    }
                },
                new BaseToastNetError());

        restartableFirst(VERSION_UPLATE,
                new Func0<Observable<RootResponse<VersionBean>>>() {
                    @Override
                    public Observable<RootResponse<VersionBean>> call() {
                        return DApplication.getServerAPI().update(body);
                    }
                },
                new NetCallBack<RootMainActivity, VersionBean>() {
                    @Override
                    public void callBack(RootMainActivity rootMainActivity, VersionBean versionBean) {
                        rootMainActivity.updateSuccess(versionBean);
                    }
                },
                new BaseToastNetError());

        restartableFirst(REQUEST_GET,
                new Func0<Observable<RootResponse<QRUserBean>>>() {
                    @Override
                    public Observable<RootResponse<QRUserBean>> call() {
                        return DApplication.getServerAPI().qrcodeInfo(body);
                    }
                },
                new NetCallBack<RootMainActivity, QRUserBean>() {
                    @Override
                    public void callBack(RootMainActivity rootMainActivity, QRUserBean userBean) {
                        rootMainActivity.qrcodeInfoSuccess(userBean);
                    }

                    // The parent method is empty, so the effect is qrcodeInfoFaile, which runs
                    // after NetCallBack has already toasted the same message.
                    @Override
                    public void callBackServerError(RootMainActivity rootMainActivity, RootResponse res) {
                        super.callBackServerError(rootMainActivity, res);
                        rootMainActivity.qrcodeInfoFaile(res.getMessage());
                    }
                },
                new BaseToastNetError());

        restartableFirst(REQUEST_SIGN,
                new Func0<Observable<RootResponse>>() {
                    @Override
                    public Observable<RootResponse> call() {
                        return DApplication.getServerAPI().sign(body);
                    }
                },
                new NetCompleteBack<RootMainActivity>() {
                    @Override
                    public void onComplete(RootMainActivity rootMainActivity, RootResponse res) {
                        // The server's message from the sign envelope becomes the text of the
                        // success popup.
                        rootMainActivity.signSuccess(res.getMessage());
                    }

                    // Sign errors reuse the lookup-failure popup, so both requests show their
                    // message the same way.
                    @Override
                    public void callBackServerError(RootMainActivity rootMainActivity, RootResponse res) {
                        super.callBackServerError(rootMainActivity, res);
                        rootMainActivity.qrcodeInfoFaile(res.getMessage());
                    }
                },
                new BaseToastNetError());
    }


    /** 设备绑定 */
    public void deviceBind() {
        // TextUtils.isEmpty is true for null or empty, so without a cid no bind request is sent.
        if(TextUtils.isEmpty(DApplication.getInstance().cid))return;
        HashMap<String, String> map = new HashMap<>();
        map.put("cid", DApplication.getInstance().cid);
        body = signForm(map);
        start(REQUEST_LOGIN);
    }

    /** 版本更新 */
    public void update() {
        // An empty map goes to signForm, so the update request carries only what signForm adds.
        HashMap<String, String> map = new HashMap<>();
        body = signForm(map);
        start(VERSION_UPLATE);
    }

    /** 根据用户id获取用户领取的工单 */
    public void qrcodeInfo(final String user_id, final String type) {
        // Both values arrive as strings, e.g. user_id "42" and type "2" from the scan screen.
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", user_id);
        map.put("type", type);
        body = signForm(map);
        start(REQUEST_GET);
    }

    /** 签到签退 */
    public void sign(final String user_id, final String work_id, final String type, final String room_number) {
        // The map keys are the server field names, e.g. sign("7","15","1","302") sends user_id 7,
        // work_id 15, type 1, room_number 302.
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", user_id);
        map.put("work_id", work_id);
        map.put("type", type);
        map.put("room_number", room_number);
        body = signForm(map);
        start(REQUEST_SIGN);
    }
}
