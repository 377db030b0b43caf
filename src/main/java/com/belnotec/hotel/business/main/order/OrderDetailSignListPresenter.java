/*
 * Requests the sign lists for OrderDetailSignListActivity through one restartable request.
 * signlists puts the order id into the load-more helper's paging map under "id", signs that map
 * into body, and starts the request. The request's factory reads body only when it runs, so body
 * has to be set before start. On success the callback runs fixNumAndClear, then hands the page
 * content to loadMoreFinish, then tells the activity to update. Errors go to BaseToastNetError.
 */
package com.belnotec.hotel.business.main.order;

import android.os.Bundle;

import com.belnotec.bblibrary.commontview.recyclerview.loadmore.OpenLoadMoreDefault;
import com.belnotec.hotel.base.BasePresenter;
import com.belnotec.hotel.base.BaseToastNetError;
import com.belnotec.hotel.base.DApplication;
import com.belnotec.hotel.base.NetCallBack;
import com.belnotec.hotel.bean.RootResponse;
import com.belnotec.hotel.bean.SignRootItemBean;
import com.belnotec.hotel.bean.SignRootItemList;

import okhttp3.FormBody;

import rx.Observable;
import rx.functions.Func0;

public class OrderDetailSignListPresenter extends BasePresenter<OrderDetailSignListActivity>{
    public final int REQUEST_LOGIN = 1;
    /**
     * The activity assigns this field in initView. It stays null until then, so signlists must not
     * be called earlier.
     */
    public OpenLoadMoreDefault<SignRootItemBean> loadMoreDefault;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        restartableFirst(REQUEST_LOGIN, new Func0<Observable<RootResponse<SignRootItemList>>>() {
            @Override
            public Observable<RootResponse<SignRootItemList>> call() {
                return DApplication.getServerAPI().signlists(body);
            }
        }, new NetCallBack<OrderDetailSignListActivity, SignRootItemList>() {
            @Override
            public void callBack(OrderDetailSignListActivity orderDetailSignListActivity, SignRootItemList rootList) {
                // fixNumAndClear runs before loadMoreFinish receives the new content. The
                // activity's updateList comes last so that it redraws the updated list.
                loadMoreDefault.fixNumAndClear();
                loadMoreDefault.loadMoreFinish(rootList.getContent());
                orderDetailSignListActivity.updateList();
            }
        }, new BaseToastNetError());
    }

    /**
     * Written by signlists and read by the request factory, so each start sends the form built
     * just before it.
     */
    FormBody body;

    public void signlists(String orderId){
        loadMoreDefault.pagerAble.put("id", orderId);
        body = signForm(loadMoreDefault.pagerAble);
        start(REQUEST_LOGIN);
    }

}
