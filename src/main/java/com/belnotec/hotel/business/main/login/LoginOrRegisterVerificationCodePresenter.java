/*
 * Presenter for the phone verification-code screen: it requests an SMS code and logs in with that
 * code, reporting both outcomes to LoginOrRegisterVerificationCodeActivity. onCreate registers
 * both requests. Later, getSms or login fills the shared body field with a signed form and starts
 * the request by its id. The request factories read body only when they run, so body must be
 * assigned before start is called, as both public methods do. A successful SMS send also drives a
 * per-second countdown on the activity.
 */
package com.belnotec.hotel.business.main.login;

import android.os.Bundle;

import com.belnotec.bblibrary.util.DialogManager;
import com.belnotec.hotel.base.BasePresenter;
import com.belnotec.hotel.base.BaseToastNetError;
import com.belnotec.hotel.base.DApplication;
import com.belnotec.hotel.base.NetCallBack;
import com.belnotec.hotel.base.NetCompleteBack;
import com.belnotec.hotel.bean.LoginBean;
import com.belnotec.hotel.bean.RootResponse;
import com.belnotec.hotel.utils.CountDownTimeUtil;

import java.util.HashMap;

import okhttp3.FormBody;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func0;

public class LoginOrRegisterVerificationCodePresenter extends BasePresenter<LoginOrRegisterVerificationCodeActivity>{
    /**
     * These are the ids passed to start. Despite its name, REQUEST_REGIST is the id of the
     * SMS-code request, not a registration call.
     */
    public final int REQUEST_LOGIN = 1;
    public final int REQUEST_REGIST = 2;
    /**
     * Signed form shared by both requests; whichever of getSms or login ran last decides what the
     * next started request sends.
     */
    FormBody body;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
//        发送验证码
        restartableFirst(REQUEST_REGIST,  () -> DApplication.getServerAPI().getSms(body),
                new NetCompleteBack<LoginOrRegisterVerificationCodeActivity>() {

                    @Override
                    public void onComplete(LoginOrRegisterVerificationCodeActivity activityBridge, RootResponse response) {
                        activityBridge.showToast("已发送验证码,请注意接收");
                        // The loading view is dismissed only on this success path; failures are
                        // routed to BaseToastNetError instead.
                        DialogManager.getInstance().dismissNetLoadingView();
                        CountDownTimeUtil.start(new Action1<Integer>() {
                            @Override
                            public void call(Integer second) {
                                activityBridge.timeCountDown(second);
                            }
                        });
                    }
                },
                new BaseToastNetError());

//        登录
        restartableFirst(REQUEST_LOGIN, new Func0<Observable<RootResponse<LoginBean>>>() {
                    @Override
                    public Observable<RootResponse<LoginBean>> call() {
                        return DApplication.getServerAPI().login(body);
                    }
                },
                new NetCallBack<LoginOrRegisterVerificationCodeActivity, LoginBean>() {
                    @Override
                    public void callBack(LoginOrRegisterVerificationCodeActivity activityBridge, LoginBean bean) {
                        activityBridge.loginSuccess(bean);
                    }
                },
                new BaseToastNetError());
    }

    public void getSms(String mobiles){
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", mobiles);
        // The type value is sent unchanged with every SMS request, so the mobile number is the
        // only field that varies.
        params.put("type","4");
        body = signForm(params);
        start(REQUEST_REGIST);
    }


    public void login(String phone,String code) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("code",code );
        body = signForm(params);
        start(REQUEST_LOGIN);
    }
}
