/*
 * Loads a page of orders for OrderFragment. orderList writes the status filter into the paging
 * parameters that the load-more helper holds, signs them into a form body, and starts request 1.
 * The request factory reads that body only when it runs, so body has to be set before start. On
 * success, the page goes into the helper's list and the fragment redraws. The fragment must assign
 * loadMoreDefault before the first orderList call.
 */
package com.belnotec.hotel.business.main.order;

import android.os.Bundle;

import com.belnotec.bblibrary.commontview.recyclerview.loadmore.OpenLoadMoreDefault;
import com.belnotec.hotel.base.BasePresenter;
import com.belnotec.hotel.base.BaseToastNetError;
import com.belnotec.hotel.base.DApplication;
import com.belnotec.hotel.base.NetCallBack;
import com.belnotec.hotel.bean.OrderBeanList;
import com.belnotec.hotel.bean.OrderItemBean;
import com.belnotec.hotel.bean.RootResponse;

import okhttp3.FormBody;

import rx.Observable;
import rx.functions.Func0;

public class OrderFragmentPresenter extends BasePresenter<OrderFragment> {
    public final int REQUEST_LOGIN = 1;
    public OpenLoadMoreDefault<OrderItemBean> loadMoreDefault;
    FormBody body;
    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        restartableFirst(REQUEST_LOGIN,
                new Func0<Observable<RootResponse<OrderBeanList>>>() {

                    @Override
                    public Observable<RootResponse<OrderBeanList>> call() {
                        return DApplication.getServerAPI().orderList(body);
                    }
                }, new NetCallBack<OrderFragment, OrderBeanList>() {

                    @Override
                    public void callBack(OrderFragment target, OrderBeanList orderBeanList) {
                        // The helper's bookkeeping runs first, then the page's content is handed
                        // over, all before the fragment is told to redraw.
                        loadMoreDefault.fixNumAndClear();
                        loadMoreDefault.loadMoreFinish(orderBeanList.getContent());
                        target.updateList();

                    }
                }, new BaseToastNetError());
    }

    public void orderList(int status) {
        // put replaces the status of any earlier call, so only the latest filter is sent.
        loadMoreDefault.pagerAble.put("status",String.valueOf(status));
        // The body is rebuilt on each call because the paging values and status may have changed
        // since the last request.
        body = signForm(loadMoreDefault.pagerAble);
        start(REQUEST_LOGIN);
    }



}
