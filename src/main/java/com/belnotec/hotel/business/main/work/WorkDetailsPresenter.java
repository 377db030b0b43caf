/*
 * Fetches one work order's details for WorkDetailActivity. orderDetail stores a form body built
 * from the id and then starts request 1. The request factory registered in onCreate reads that
 * stored body each time it runs, so the body must be set before start. A successful response is
 * handed to the activity's orderDetailSuccess, and errors go to BaseToastNetError.
 */
package com.belnotec.hotel.business.main.work;

import android.os.Bundle;

import com.belnotec.hotel.base.BasePresenter;
import com.belnotec.hotel.base.BaseToastNetError;
import com.belnotec.hotel.base.DApplication;
import com.belnotec.hotel.base.NetCallBack;
import com.belnotec.hotel.bean.OrderDetailBean;
import com.belnotec.hotel.bean.RootResponse;

import java.util.HashMap;

import okhttp3.FormBody;

import rx.Observable;
import rx.functions.Func0;

/**
 * 工作详情界面
 */
public class WorkDetailsPresenter extends BasePresenter<WorkDetailActivity> {

    public final int REQUEST_LOGIN = 1;
    /**
     * Shared between orderDetail, which writes it, and the request factory, which reads it when
     * the request runs.
     */
    FormBody body;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // 请求工作详情
        restartableFirst(REQUEST_LOGIN,

                new Func0<Observable<RootResponse<OrderDetailBean>>>() {
                    @Override
                    public Observable<RootResponse<OrderDetailBean>> call() {
                        // The body is read when the request is made, not when it is registered, so
                        // it is always the latest one set by orderDetail.
                        return DApplication.getServerAPI().orderDetail(body);
                    }
                },
                new NetCallBack<WorkDetailActivity, OrderDetailBean>() {
                    @Override
                    public void callBack(WorkDetailActivity activity, OrderDetailBean orderDetailBean) {
                        activity.orderDetailSuccess(orderDetailBean);
                    }
                },
                new BaseToastNetError());
    }


    public void orderDetail(String id) {
        //访问网络
        HashMap<String, String> stringHashMap = new HashMap<>();
        stringHashMap.put("id", id);
        // signForm turns the {"id": id} map into the form body; for example, id "42" becomes a
        // single "id" field.
        body = signForm(stringHashMap);
        start(REQUEST_LOGIN);
    }
}
