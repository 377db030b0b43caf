/*
 * Fetches pages of sign-in records for SignListActivity. guardSignlists signs the helper's paging
 * values into a body and starts request 1, and the factory reads that body when it runs. Success
 * and server error both finish the load-more step and call updateList, so the list and refresh
 * indicator never stay stuck after a reply.
 */
package com.belnotec.hotel.business.main.sign;

import android.os.Bundle;

import com.belnotec.bblibrary.commontview.recyclerview.loadmore.OpenLoadMoreDefault;
import com.belnotec.hotel.base.BasePresenter;
import com.belnotec.hotel.base.BaseToastNetError;
import com.belnotec.hotel.base.DApplication;
import com.belnotec.hotel.base.NetCallBack;
import com.belnotec.hotel.bean.RootResponse;
import com.belnotec.hotel.bean.SignList;
import com.belnotec.hotel.bean.TaskDetailSignItemBean;

import okhttp3.FormBody;

import rx.Observable;
import rx.functions.Func0;

public class SignListPresenter extends BasePresenter<SignListActivity> {
    public final int REQUEST_LOGIN = 1;
    public OpenLoadMoreDefault<TaskDetailSignItemBean> loadMoreDefault;


    /**
     * Written by guardSignlists just before start; the factory reads the latest value.
     */
    FormBody body;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        restartableFirst(REQUEST_LOGIN,
                new Func0<Observable<RootResponse<SignList>>>() {

                    @Override
                    public Observable<RootResponse<SignList>> call() {
                        return DApplication.getServerAPI().guardSignlists(body);
                    }
                }, new NetCallBack<SignListActivity, SignList>() {

                    @Override
                    public void callBack(SignListActivity target, SignList signList) {
                        // The helper resets its count, then receives this page's records before
                        // the activity redraws.
                        loadMoreDefault.fixNumAndClear();
                        loadMoreDefault.loadMoreFinish(signList.getContent());
                        target.updateList();

                    }

                    @Override
                    public void callBackServerError(SignListActivity target, RootResponse response) {
                        // The base handling runs first, then the list is finished with no new
                        // records.
                        super.callBackServerError(target, response);
                        loadMoreDefault.fixNumAndClear();
                        loadMoreDefault.loadMoreFinish(null);
                        target.updateList();
                    }
                }, new BaseToastNetError());
    }

    public void guardSignlists() {
        // Only the paging values are sent; unlike the order list, no status filter is added.
        body = signForm(loadMoreDefault.pagerAble);
        start(REQUEST_LOGIN);
    }


}
