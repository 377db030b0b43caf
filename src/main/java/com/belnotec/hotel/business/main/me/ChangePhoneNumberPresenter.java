/*
 * Runs the two phone-change requests for ChangePhoneNumberActivity. changePhoneCode and
 * changeMobile each sign a form into the shared body field and then start their id. The factories
 * registered in onCreate read body when they run, so the form must be set first. A completed code
 * request shows a toast, closes the loading view and starts the countdown that drives the
 * activity's resend label. A completed change request shows the server message and closes the
 * screen.
 */
package com.belnotec.hotel.business.main.me;

import android.os.Bundle;

import com.belnotec.bblibrary.util.DialogManager;
import com.belnotec.bblibrary.util.ToastUtils;
import com.belnotec.hotel.base.BasePresenter;
import com.belnotec.hotel.base.BaseToastNetError;
import com.belnotec.hotel.base.DApplication;
import com.belnotec.hotel.base.NetCompleteBack;
import com.belnotec.hotel.bean.RootResponse;
import com.belnotec.hotel.utils.CountDownTimeUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func0;

public class ChangePhoneNumberPresenter extends BasePresenter<ChangePhoneNumberActivity> {
    public final int REQUEST_LOGIN = 1;
    public final int REQUEST_CHANGE = 2;

    /**
     * Last signed form. Each public method overwrites it before its start call.
     */
    FormBody body;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        restartableFirst(REQUEST_LOGIN,
                new Func0<Observable<RootResponse>>() {
                    @Override
                    public Observable<RootResponse> call() {
                        return DApplication.getServerAPI().changePhoneCode(body);
                    }
                },
                new NetCompleteBack<ChangePhoneNumberActivity>() {
                    @Override
                    public void onComplete(final ChangePhoneNumberActivity changePhoneNumberActivity, RootResponse response) {
                        changePhoneNumberActivity.showToast("已发送验证码,请注意接收");
                        DialogManager.getInstance().dismissNetLoadingView();
                        // Each countdown tick passes the seconds left to timeCountDown; the
                        // activity parameter is final so these later ticks can reach it.
                        CountDownTimeUtil.start(new Action1<Integer>() {
                            @Override
                            public void call(Integer integer) {
                                changePhoneNumberActivity.timeCountDown(integer);
                            }
                        });
                    }
                },
                new BaseToastNetError());
        restartableFirst(REQUEST_CHANGE,
                new Func0<Observable<RootResponse>>() {
                    @Override
                    public Observable<RootResponse> call() {
                        return DApplication.getServerAPI().changeMobile(body);
                    }
                },
                new NetCompleteBack<ChangePhoneNumberActivity>() {
                    @Override
                    public void onComplete(ChangePhoneNumberActivity changePhoneNumberActivity, RootResponse response) {
                        // Shows the server's message and closes the screen. Unlike
                        // FeedBackPresenter, no errCode is checked here.
                        ToastUtils.showShort(response.getMessage());
                        changePhoneNumberActivity.finish();
                    }
                },
                new BaseToastNetError());
    }

    public void changePhoneCode(String newPhoneCode) {
        Map<String, String> map = new HashMap<>();
        map.put("mobile", newPhoneCode);
        map.put("type", "5");
        body = signForm(map);
        start(REQUEST_LOGIN);
    }

    public void changeMobile(String code) {
        Map<String, String> map = new HashMap<>();
        // Only the code goes into this form; the new number is not sent again.
        map.put("code", code);
        body = signForm(map);
        start(REQUEST_CHANGE);
    }
}
