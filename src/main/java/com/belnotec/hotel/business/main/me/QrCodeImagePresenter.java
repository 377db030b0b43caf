/*
 * Fetches the QR code data for QrCodeImageActivity. qrcode signs an empty parameter map into body
 * and starts request REQUEST_LOGIN, whose factory sends body to the qrcode endpoint. The success
 * callback hands the bean to qrSuccess, and errors go to BaseToastNetError.
 */
package com.belnotec.hotel.business.main.me;

import android.os.Bundle;

import com.belnotec.hotel.base.BasePresenter;
import com.belnotec.hotel.base.BaseToastNetError;
import com.belnotec.hotel.base.DApplication;
import com.belnotec.hotel.base.NetCallBack;
import com.belnotec.hotel.bean.QrCodeImageBean;
import com.belnotec.hotel.bean.RootResponse;

import java.util.HashMap;

import okhttp3.FormBody;

import rx.Observable;
import rx.functions.Func0;

public class QrCodeImagePresenter extends BasePresenter<QrCodeImageActivity> {

    public final int REQUEST_LOGIN = 1;
    /**
     * Written by qrcode before start, and read by the factory when the request runs, so the order
     * of those two steps in qrcode matters.
     */
    FormBody body;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        restartableFirst(REQUEST_LOGIN,
                new Func0<Observable<RootResponse<QrCodeImageBean>>>() {
                    @Override
                    public Observable<RootResponse<QrCodeImageBean>> call() {
                        return DApplication.getServerAPI().qrcode(body);
                    }
                },
                new NetCallBack<QrCodeImageActivity, QrCodeImageBean>() {
                    @Override
                    public void callBack(QrCodeImageActivity qrCodeImageActivity, QrCodeImageBean qrCodeImageBean) {
                        qrCodeImageActivity.qrSuccess(qrCodeImageBean);
                    }

                }, new BaseToastNetError());
    }

    public void qrcode() {
        HashMap<String, String> map = new HashMap<>();
        body = signForm(map);
        start(REQUEST_LOGIN);

    }


}
