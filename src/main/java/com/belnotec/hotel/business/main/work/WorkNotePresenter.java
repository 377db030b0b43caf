/*
 * Loads the list of phrases offered as tags on WorkNoteActivity. phrase builds a form body from an
 * empty parameter map and starts request 1. The request factory registered in onCreate reads that
 * stored body when it runs. Success is passed to the activity's phraseSuccess, and errors go to
 * BaseToastNetError.
 */
package com.belnotec.hotel.business.main.work;

import android.os.Bundle;

import com.belnotec.hotel.base.BasePresenter;
import com.belnotec.hotel.base.BaseToastNetError;
import com.belnotec.hotel.base.DApplication;
import com.belnotec.hotel.base.NetCallBack;
import com.belnotec.hotel.bean.PhraseBean;
import com.belnotec.hotel.bean.RootResponse;

import java.util.HashMap;

import okhttp3.FormBody;

import rx.Observable;
import rx.functions.Func0;

/**
 * 工作备注界面
 */
public class WorkNotePresenter extends BasePresenter<WorkNoteActivity> {

    public final int REQUEST_LOGIN = 1;
    /**
     * Written by phrase and read by the request factory, so phrase must run before the request
     * fires.
     */
    FormBody body;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // 请求常用短语
        restartableFirst(REQUEST_LOGIN,

                new Func0<Observable<RootResponse<PhraseBean>>>() {
                    @Override
                    public Observable<RootResponse<PhraseBean>> call() {
                        return DApplication.getServerAPI().phrase(body);
                    }
                },
                new NetCallBack<WorkNoteActivity, PhraseBean>() {
                    @Override
                    public void callBack(WorkNoteActivity activity, PhraseBean data) {
                        activity.phraseSuccess(data);
                    }
                },
                new BaseToastNetError());
    }

    public void phrase(){
        //访问网络
        HashMap<String, String> stringStringHashMap = new HashMap<>();
        // The request carries no parameters of its own; any fields in the body come from signForm
        // alone.
        body = signForm(stringStringHashMap);
        start(REQUEST_LOGIN);
    }

}
