/*
 * Fetches order items for one date. listByDate puts the date under key "date", signs it into body
 * and starts request REQUEST_LOGIN. The registered factory posts body to listByDate, the callback
 * passes the response's list to the activity, and errors go to BaseToastNetError.
 */
package com.belnotec.hotel.business.main.order;

import android.os.Bundle;

import com.belnotec.hotel.base.BasePresenter;
import com.belnotec.hotel.base.BaseToastNetError;
import com.belnotec.hotel.base.DApplication;
import com.belnotec.hotel.base.NetCallBack;
import com.belnotec.hotel.bean.OrderCalendarBean;
import com.belnotec.hotel.bean.RootResponse;

import java.util.HashMap;

import okhttp3.FormBody;

import rx.Observable;
import rx.functions.Func0;

public class CalendarOrderPresenter extends BasePresenter<CalendarOrderActivity> {
    public final int REQUEST_LOGIN = 1;

    /**
     * Set by listByDate before start and read by the factory when the request runs; each later
     * call overwrites it.
     */
    FormBody body;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        restartableFirst(REQUEST_LOGIN,
                new Func0<Observable<RootResponse<OrderCalendarBean>>>() {
                    @Override
                    public Observable<RootResponse<OrderCalendarBean>> call() {
                        return DApplication.getServerAPI().listByDate(body);
                    }
                },
                new NetCallBack<CalendarOrderActivity, OrderCalendarBean>() {
                    @Override
                    public void callBack(CalendarOrderActivity calendarOrderActivity, OrderCalendarBean calendarResponse) {
                        calendarOrderActivity.listByDateSuccess(calendarResponse.getList());
                    }

                }, new BaseToastNetError());
    }

    /**
     * Expects the unpadded year-month-day string that the activity builds.
     */
    public void listByDate(String s) {
        HashMap<String, String> map = new HashMap<>();
        map.put("date", s);
        body = signForm(map);
        start(REQUEST_LOGIN);

    }


}
