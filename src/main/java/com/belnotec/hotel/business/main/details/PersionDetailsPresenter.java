/*
 * Fetches one person's details for PersionDetailActivity. persionDetail signs a form with id and
 * work_id into the body field and starts request 1. The factory for request 1 posts that body
 * through the server API. A successful bean goes to persionDetailSuccess, and network errors go to
 * BaseToastNetError.
 */
package com.belnotec.hotel.business.main.details;

import android.os.Bundle;

import com.belnotec.hotel.base.BasePresenter;
import com.belnotec.hotel.base.BaseToastNetError;
import com.belnotec.hotel.base.DApplication;
import com.belnotec.hotel.base.NetCallBack;
import com.belnotec.hotel.bean.PersionDetailBean;
import com.belnotec.hotel.bean.RootResponse;

import java.util.HashMap;

import okhttp3.FormBody;

import rx.Observable;
import rx.functions.Func0;

public class PersionDetailsPresenter extends BasePresenter<PersionDetailActivity> {
    public final int REQUEST_LOGIN = 1;
    /**
     * Read by the factory only when request 1 runs, so persionDetail assigns it before calling
     * start; a later call replaces it.
     */
    FormBody body;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        restartableFirst(REQUEST_LOGIN,
                new Func0<Observable<RootResponse<PersionDetailBean>>>() {
                    @Override
                    public Observable<RootResponse<PersionDetailBean>> call() {
                        return DApplication.getServerAPI().persionDetail(body);
                    }
                },
                new NetCallBack<PersionDetailActivity, PersionDetailBean>() {
                    @Override
                    public void callBack(PersionDetailActivity o, PersionDetailBean bean) {
                        o.persionDetailSuccess(bean);
                    }
                },
                new BaseToastNetError()
        );

    }

    public void persionDetail(String id,String workId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        // The activity's second extra is sent under the key work_id, next to the person id, and
        // both go into the same signed form.
        map.put("work_id", workId);
        body = signForm(map);
        start(REQUEST_LOGIN);
    }
}
