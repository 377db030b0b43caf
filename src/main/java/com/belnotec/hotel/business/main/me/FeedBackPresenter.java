/*
 * Sends the feedback text for FeedBackActivity. suggestion signs a form holding content into the
 * body field and then starts the request, whose factory reads body when it runs. On completion the
 * server's message is always shown, and the screen closes only when errCode is 0, so a rejected
 * submission keeps the typed text for another try.
 */
package com.belnotec.hotel.business.main.me;

import android.os.Bundle;

import com.belnotec.bblibrary.util.ToastUtils;
import com.belnotec.hotel.base.BasePresenter;
import com.belnotec.hotel.base.BaseToastNetError;
import com.belnotec.hotel.base.DApplication;
import com.belnotec.hotel.base.NetCompleteBack;
import com.belnotec.hotel.bean.RootResponse;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;

import rx.Observable;
import rx.functions.Func0;

public class FeedBackPresenter extends BasePresenter<FeedBackActivity> {
    public final int REQUEST_LOGIN = 1;

    /**
     * Signed form for the next request. suggestion sets it before start.
     */
    FormBody body;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        restartableFirst(REQUEST_LOGIN,
                new Func0<Observable<RootResponse>>() {
                    @Override
                    public Observable<RootResponse> call() {
                        return DApplication.getServerAPI().suggestion(body);
                    }
                },
                new NetCompleteBack<FeedBackActivity>() {
                    @Override
                    public void onComplete(FeedBackActivity feedBackActivity, RootResponse response) {
                        int err_code = response.getErrCode();
                        ToastUtils.showShort(response.getMessage());
                        if (err_code == 0) {
                            feedBackActivity.finish();
                        }
                    }
                },
                new BaseToastNetError());
    }

    public void suggestion(String content) {
        Map<String, String> map = new HashMap<>();
        map.put("content", content);
        body = signForm(map);
        start(REQUEST_LOGIN);
    }
}
