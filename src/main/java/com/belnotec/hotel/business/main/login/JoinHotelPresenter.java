package com.belnotec.hotel.business.main.login;

import android.os.Bundle;

import com.belnotec.hotel.base.BasePresenter;
import com.belnotec.hotel.base.BaseToastNetError;
import com.belnotec.hotel.base.DApplication;
import com.belnotec.hotel.base.NetCallBack;
import com.belnotec.hotel.base.NetCompleteBack;
import com.belnotec.hotel.bean.ManagerCompanyBeanList;
import com.belnotec.hotel.bean.RootResponse;
import com.belnotec.hotel.utils.PreferencesUtils;

import java.util.HashMap;

import okhttp3.FormBody;

import rx.Observable;
import rx.functions.Func0;

/**
 * Presenter for choosing a hotel: loads the company list and sends the join request. Both
 * requests read the shared body field, so each public method assigns it just before start().
 */
public class JoinHotelPresenter extends BasePresenter<JoinHotelActivity> {
    public final int REQUEST_LIST = 1;
    public final int REQUEST_APPLY = 2;
    /**
     * Companies asked for per page.
     */
    public static final int PAGE_SIZE = 50;
    FormBody body;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        //公司列表
        restartableFirst(REQUEST_LIST,
                new Func0<Observable<RootResponse<ManagerCompanyBeanList>>>() {
                    @Override
                    public Observable<RootResponse<ManagerCompanyBeanList>> call() {
                        return DApplication.getServerAPI().companyList(body);
                    }
                },
                new NetCallBack<JoinHotelActivity, ManagerCompanyBeanList>() {
                    @Override
                    public void callBack(JoinHotelActivity activity, ManagerCompanyBeanList bean) {
                        activity.companyListSuccess(bean == null ? null : bean.list);
                    }
                },
                new BaseToastNetError());
        //申请加入
        restartableFirst(REQUEST_APPLY,
                new Func0<Observable<RootResponse>>() {
                    @Override
                    public Observable<RootResponse> call() {
                        return DApplication.getServerAPI().applyCompanys(body);
                    }
                },
                new NetCompleteBack<JoinHotelActivity>() {
                    @Override
                    public void onComplete(JoinHotelActivity activity, RootResponse response) {
                        activity.applySuccess();
                    }
                },
                new BaseToastNetError());
    }

    /**
     * Requests one page (1-based) of PAGE_SIZE hotels. The same endpoint lists the service
     * companies on the manager's home page; type=hotel asks for the hotels one can join.
     */
    public void companyList(int page) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "hotel");
        params.put("page", String.valueOf(page));
        params.put("pageNum", String.valueOf(PAGE_SIZE));
        body = signForm(params);
        start(REQUEST_LIST);
    }

    /**
     * Applies to join the company with the role chosen on SelectIdentityActivity.
     */
    public void applyCompany(String companyId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("company_id", companyId);
        params.put("role", PreferencesUtils.getInstance().getRole());
        body = signForm(params);
        start(REQUEST_APPLY);
    }
}
