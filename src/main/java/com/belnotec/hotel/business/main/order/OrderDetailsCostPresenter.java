/*
 * Loads the price breakdown for OrderDetailCostActivity. priceDetail builds a one-entry map, signs
 * it into body, and starts the restartable request. The factory sends body to the priceDetail
 * endpoint. The resulting CostDetailBean goes to the activity's orderDetailCostSuccess, and errors
 * go to BaseToastNetError.
 */
package com.belnotec.hotel.business.main.order;

import android.os.Bundle;

import com.belnotec.hotel.base.BasePresenter;
import com.belnotec.hotel.base.BaseToastNetError;
import com.belnotec.hotel.base.DApplication;
import com.belnotec.hotel.base.NetCallBack;
import com.belnotec.hotel.bean.CostDetailBean;
import com.belnotec.hotel.bean.RootResponse;

import java.util.HashMap;

import okhttp3.FormBody;

import rx.Observable;
import rx.functions.Func0;

public class OrderDetailsCostPresenter extends BasePresenter<OrderDetailCostActivity> {
    public final int REQUEST_LOGIN = 1;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        restartableFirst(REQUEST_LOGIN,
                new Func0<Observable<RootResponse<CostDetailBean>>>() {
                    @Override
                    public Observable<RootResponse<CostDetailBean>> call() {
                        return DApplication.getServerAPI().priceDetail(body);
                    }
                },
                new NetCallBack<OrderDetailCostActivity, CostDetailBean>() {
                    @Override
                    public void callBack(OrderDetailCostActivity activity, CostDetailBean data) {
                        activity.orderDetailCostSuccess(data);
                    }
                }, new BaseToastNetError());
    }

    /**
     * Set in priceDetail before start, because the factory reads it at request time.
     */
    FormBody body;

    public void priceDetail(String orderId) {
        HashMap<String,String> map = new HashMap<>();
        // The value passed in as orderId is sent under the key "work_id".
        map.put("work_id", orderId);
        body = signForm(map);
        start(REQUEST_LOGIN);
    }
}
