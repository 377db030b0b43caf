/*
 * Issues the home screen's three server requests (company list, staff list and banners) and hands
 * each result to HomeFragment. onCreate registers each request under an id with three parts: a
 * factory that builds the call, a callback that forwards the response's list to the fragment, and
 * a BaseToastNetError handler. The public methods then build the form parameters, store them in
 * body and start the matching id. All three factories read the single shared body field when they
 * are invoked, so a method must set body immediately before its start call.
 */
package com.belnotec.hotel.business.main.home;

import android.os.Bundle;

import com.belnotec.hotel.base.BasePresenter;
import com.belnotec.hotel.base.BaseToastNetError;
import com.belnotec.hotel.base.DApplication;
import com.belnotec.hotel.base.NetCallBack;
import com.belnotec.hotel.bean.BannerBeanList;
import com.belnotec.hotel.bean.ManagerCompanyBeanList;
import com.belnotec.hotel.bean.ManagerPersionBeanList;
import com.belnotec.hotel.bean.RootResponse;

import java.util.HashMap;

import okhttp3.FormBody;

import rx.Observable;
import rx.functions.Func0;

public class ManagerHomeFragmentPresenter extends BasePresenter<HomeFragment> {
    /**
     * Id under which the company-list request is registered and started.
     */
    public final int REQUEST_LOGIN = 1;
    public final int REQUEST_LIST = 2;
    public final int REQUEST_BANNER = 3;
    /**
     * Form body for whichever request is started next; each public method overwrites it.
     */
    FormBody body;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        //公司列表
        restartableFirst(REQUEST_LOGIN,
                new Func0<Observable<RootResponse<ManagerCompanyBeanList>>>() {
                    @Override
                    public Observable<RootResponse<ManagerCompanyBeanList>> call() {

                        // Reads body at call time, so the request carries the parameters stored
                        // just before start.
                        return DApplication.getServerAPI().companyList(body);
                    }
                }, new NetCallBack<HomeFragment, ManagerCompanyBeanList>() {
                    @Override
                    public void callBack(HomeFragment homeFragment, ManagerCompanyBeanList managerCompanyBeanList) {
                        // Passes only the list inside the response to the fragment.
                        homeFragment.updateCompanyList(managerCompanyBeanList.list);
                    }
                }, new BaseToastNetError());

        //人员列表
        restartableFirst(REQUEST_LIST,
                new Func0<Observable<RootResponse<ManagerPersionBeanList>>>() {
                    @Override
                    public Observable<RootResponse<ManagerPersionBeanList>> call() {

                        return DApplication.getServerAPI().persionList(body);
                    }
                }, new NetCallBack<HomeFragment, ManagerPersionBeanList>() {
                    @Override
                    public void callBack(HomeFragment homeFragment, ManagerPersionBeanList managerPersionBeanList) {
                        homeFragment.updatePersionList(managerPersionBeanList.list);
                    }
                }, new BaseToastNetError());

        //banner
        restartableFirst(REQUEST_BANNER,
                new Func0<Observable<RootResponse<BannerBeanList>>>() {
                    @Override
                    public Observable<RootResponse<BannerBeanList>> call() {

                        return DApplication.getServerAPI().getSwipe(body);
                    }
                }, new NetCallBack<HomeFragment, BannerBeanList>() {
                    @Override
                    public void callBack(HomeFragment homeFragment, BannerBeanList bannerBeanList) {
                        homeFragment.getBennerListSuccess(bannerBeanList.list);
                    }
                }, new BaseToastNetError());

    }

    public void companyList(String page) {

        HashMap<String, String> params = new HashMap<>();
        params.put("page", page);
        // Page size is fixed at 10 rows; the page number comes from HomeFragment's counter.
        params.put("pageNum", String.valueOf(10));
        body = signForm(params);
        start(REQUEST_LOGIN);
    }

    public void persionList(String page) {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", page);
        params.put("pageNum", String.valueOf(10));
        body = signForm(params);
        start(REQUEST_LIST);
    }

    public void getBannerList() {
        HashMap<String, String> params = new HashMap<>();
        // Sent with an empty parameter map.
        body = signForm(params);
        start(REQUEST_BANNER);
    }
}
