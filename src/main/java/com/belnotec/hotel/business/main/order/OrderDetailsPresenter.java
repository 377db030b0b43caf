/*
 * Registers four restartable requests for OrderDetailActivity: loading the order detail, confirm,
 * ensure and verify. Every request posts one shared body field. Each public method builds its map,
 * signs it into body and then starts its request id, so the factory sends the body that was set
 * last. The detail and confirm results are typed and handed to orderDetailSuccess and
 * confirmSuccess. The ensure and verify requests give back only a bare RootResponse; for those,
 * the server message is shown as a toast and ensureSuccess is called. Errors from all four go to
 * BaseToastNetError.
 */
package com.belnotec.hotel.business.main.order;

import android.os.Bundle;

import com.belnotec.bblibrary.util.ToastUtils;
import com.belnotec.hotel.base.BasePresenter;
import com.belnotec.hotel.base.BaseToastNetError;
import com.belnotec.hotel.base.DApplication;
import com.belnotec.hotel.base.NetCallBack;
import com.belnotec.hotel.base.NetCompleteBack;
import com.belnotec.hotel.bean.ConfirmBean;
import com.belnotec.hotel.bean.OrderDetailBean;
import com.belnotec.hotel.bean.RootResponse;

import java.util.HashMap;

import okhttp3.FormBody;

import rx.Observable;
import rx.functions.Func0;

public class OrderDetailsPresenter extends BasePresenter<OrderDetailActivity> {

    /**
     * Each id selects one registered request in start. Their numeric order does not matter, only
     * that no two are the same.
     */
    public final int REQUEST_LOGIN = 1;
    public final int REQUEST_ENSURE = 2;
    public final int REQUEST_SHENHE = 4;
    public final int REQUEST_CONFIRM = 3;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        restartableFirst(REQUEST_LOGIN,
                new Func0<Observable<RootResponse<OrderDetailBean>>>() {
                    @Override
                    public Observable<RootResponse<OrderDetailBean>> call() {
                        return DApplication.getServerAPI().orderDetail(body);
                    }
                },
                new NetCallBack<OrderDetailActivity, OrderDetailBean>() {
                    @Override
                    public void callBack(OrderDetailActivity activity, OrderDetailBean data) {
                        activity.orderDetailSuccess(data);
                    }
                }, new BaseToastNetError());

        restartableFirst(REQUEST_CONFIRM,
                new Func0<Observable<RootResponse<ConfirmBean>>>() {
                    @Override
                    public Observable<RootResponse<ConfirmBean>> call() {
                        return DApplication.getServerAPI().confirm(body);
                    }
                },
                new NetCallBack<OrderDetailActivity, ConfirmBean>() {
                    @Override
                    public void callBack(OrderDetailActivity activity, ConfirmBean data) {
                        activity.confirmSuccess(data);
                    }
                }, new BaseToastNetError());

        // This request uses NetCompleteBack with a raw RootResponse, so no payload is read; only
        // getMessage reaches the user.
        restartableFirst(REQUEST_ENSURE,
                new Func0<Observable<RootResponse>>() {
                    @Override
                    public Observable<RootResponse> call() {
                        return DApplication.getServerAPI().ensure(body);
                    }
                },
                new NetCompleteBack<OrderDetailActivity>() {
                    @Override
                    public void onComplete(OrderDetailActivity activity, RootResponse rootResponse) {
                        ToastUtils.showShort(rootResponse.getMessage());
                        activity.ensureSuccess();
                    }
                }, new BaseToastNetError());

        // Verification ends the same way as ensure: it shows the server message and calls
        // ensureSuccess.
        restartableFirst(REQUEST_SHENHE,
                new Func0<Observable<RootResponse>>() {
                    @Override
                    public Observable<RootResponse> call() {
                        return DApplication.getServerAPI().verify(body);
                    }
                },
                new NetCompleteBack<OrderDetailActivity>() {
                    @Override
                    public void onComplete(OrderDetailActivity activity, RootResponse rootResponse) {
                        ToastUtils.showShort(rootResponse.getMessage());
                        activity.ensureSuccess();
                    }
                }, new BaseToastNetError());
    }

    /**
     * Shared by all four requests; each public method overwrites it just before its start call.
     */
    FormBody body;

    public void orderDetail(String orderId) {
        HashMap<String,String> map = new HashMap<>();
        // The value passed in as orderId is sent under the key "id". ensure and confirm do the
        // same.
        map.put("id", orderId);
        body = signForm(map);
        start(REQUEST_LOGIN);
    }

    public void ensure(String orderId) {
        HashMap<String,String> map = new HashMap<>();
        map.put("id", orderId);
        body = signForm(map);
        start(REQUEST_ENSURE);
    }

    public void confirm(String orderId) {
        HashMap<String,String> map = new HashMap<>();
        map.put("id", orderId);
        body = signForm(map);
        start(REQUEST_CONFIRM);
    }

    /**
     * Unlike the other methods, this one sends two fields, the id and a status string, both passed
     * through unchanged.
     */
    public void verify(String id,String status) {
        HashMap<String,String> map = new HashMap<>();
        map.put("id", id);
        map.put("status", status);
        body = signForm(map);
        start(REQUEST_SHENHE);
    }
}
