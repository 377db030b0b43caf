/*
 * Fetches one company's details for CompanyDetailsActivity. companyDetail signs an id form into
 * the shared body field and starts request 1. The factory registered for request 1 posts that body
 * through the server API and hands the resulting bean to companyDetailSuccess. Network errors go
 * to BaseToastNetError.
 */
package com.belnotec.hotel.business.main.details;

import android.os.Bundle;

import com.belnotec.hotel.base.BasePresenter;
import com.belnotec.hotel.base.BaseToastNetError;
import com.belnotec.hotel.base.DApplication;
import com.belnotec.hotel.base.NetCallBack;
import com.belnotec.hotel.bean.CompanyDetailBean;
import com.belnotec.hotel.bean.RootResponse;

import java.util.HashMap;

import okhttp3.FormBody;

import rx.Observable;
import rx.functions.Func0;

public class CompanyDetailsPresenter extends BasePresenter<CompanyDetailsActivity> {
    public final int REQUEST_LOGIN = 1;
    /**
     * Shared between companyDetail and the factory. The factory reads it only when the request
     * runs, so it must be assigned before start; a later call replaces it.
     */
    FormBody body;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        restartableFirst(REQUEST_LOGIN,
                new Func0<Observable<RootResponse<CompanyDetailBean>>>() {
                    @Override
                    public Observable<RootResponse<CompanyDetailBean>> call() {
                        return DApplication.getServerAPI().companyDetail(body);
                    }
                },
                new NetCallBack<CompanyDetailsActivity, CompanyDetailBean>() {
                    @Override
                    public void callBack(CompanyDetailsActivity o, CompanyDetailBean bean) {
                        o.companyDetailSuccess(bean);
                    }
                },
                new BaseToastNetError()
        );

    }

    public void companyDetail(String id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        body = signForm(map);
        start(REQUEST_LOGIN);
    }
}
