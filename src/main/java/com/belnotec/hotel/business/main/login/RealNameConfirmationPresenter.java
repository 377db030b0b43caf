/*
 * Drives two server calls for the real-name confirmation screen and hands their results to
 * RealNameConfirmationActivity. onCreate registers each call under an id, with a request factory
 * and result handlers. The public methods fill the shared body field and then start that id, and
 * each factory reads body only when it runs, so body must be set before start. REQUEST_LOGIN ends
 * in certificationSuccess with the token, and REQUEST_REGIST ends in resultcertificationSuccess
 * with the whole bean.
 */
package com.belnotec.hotel.business.main.login;

import android.os.Bundle;

import com.belnotec.bblibrary.util.ToastUtils;
import com.belnotec.hotel.base.BasePresenter;
import com.belnotec.hotel.base.BaseToastNetError;
import com.belnotec.hotel.base.DApplication;
import com.belnotec.hotel.base.NetCallBack;
import com.belnotec.hotel.bean.CertificationResultBean;
import com.belnotec.hotel.bean.RootResponse;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;

import rx.Observable;
import rx.functions.Func0;

public class RealNameConfirmationPresenter extends BasePresenter<RealNameConfirmationActivity> {
    public final int REQUEST_REGIST = 2;
    public final int REQUEST_LOGIN = 1;
    /**
     * Form shared by both requests. Each public method overwrites it just before starting, so a
     * factory sends the form of whichever method was called last.
     */
    FormBody body;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        restartableFirst(REQUEST_LOGIN,
                new Func0<Observable<RootResponse<CertificationResultBean>>>() {
                    @Override
                    public Observable<RootResponse<CertificationResultBean>> call() {
                        return DApplication.getServerAPI().certification(body);
                    }
                },
                new NetCallBack<RealNameConfirmationActivity, CertificationResultBean>() {
                    @Override
                    public void callBack(RealNameConfirmationActivity realNameConfirmationActivity, CertificationResultBean bean) {
                        realNameConfirmationActivity.certificationSuccess(bean.getToken());
                    }

                    @Override
                    public void callBackServerError(RealNameConfirmationActivity realNameConfirmationActivity, RootResponse response) {
                        // On a server-side error the base handling runs first, and then the
                        // server's message is shown as a toast.
                        super.callBackServerError(realNameConfirmationActivity, response);
                        ToastUtils.showShort(response.getMessage());
                    }
                },
                new BaseToastNetError());
        restartableFirst(REQUEST_REGIST,
                new Func0<Observable<RootResponse<CertificationResultBean>>>() {
                    @Override
                    public Observable<RootResponse<CertificationResultBean>> call() {
                        return DApplication.getServerAPI().getResultcertification(body);
                    }
                },
                new NetCallBack<RealNameConfirmationActivity, CertificationResultBean>() {
                    @Override
                    public void callBack(RealNameConfirmationActivity realNameConfirmationActivity, CertificationResultBean bean) {
                        realNameConfirmationActivity.resultcertificationSuccess(bean);
                    }
                },
                new BaseToastNetError());
    }

    public void getResultcertification() {
        // No fields are added, so the request carries only what signForm puts into an empty map;
        // certification builds its form the same way.
        Map<String, String> map = new HashMap<>();
        body = signForm(map);
        start(REQUEST_REGIST);
    }

    public void certification() {
        Map<String, String> map = new HashMap<>();
        body = signForm(map);
        start(REQUEST_LOGIN);
    }
}
