/*
 * Loads one work item's detail for TaskDetailActivity. onCreate registers request REQUEST_LOGIN,
 * whose factory posts body through the server API's workDetail and hands the result to the view's
 * workDetailSuccess, with BaseToastNetError handling failures. workDetail fills body and then
 * starts that request.
 */
package com.belnotec.hotel.business.main.task;

import android.os.Bundle;

import com.belnotec.hotel.base.BasePresenter;
import com.belnotec.hotel.base.BaseToastNetError;
import com.belnotec.hotel.base.DApplication;
import com.belnotec.hotel.base.NetCallBack;
import com.belnotec.hotel.bean.RootResponse;
import com.belnotec.hotel.bean.TaskDetailBean;

import java.util.HashMap;

import okhttp3.FormBody;

import rx.Observable;
import rx.functions.Func0;

public class TaskDetailPresenter extends BasePresenter<TaskDetailActivity> {

    public final int REQUEST_LOGIN = 1;
    /**
     * Shared between workDetail and the request factory; the factory reads it when invoked, so it
     * must be assigned before start.
     */
    FormBody body;


    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        restartableFirst(REQUEST_LOGIN, new Func0<Observable<RootResponse<TaskDetailBean>>>() {
            @Override
            public Observable<RootResponse<TaskDetailBean>> call() {
                return DApplication.getServerAPI().workDetail(body);
            }
        },  new NetCallBack<TaskDetailActivity, TaskDetailBean>() {
                    @Override
                    public void callBack(TaskDetailActivity view, TaskDetailBean taskDetailBean) {
                        view.workDetailSuccess(taskDetailBean);
                    }
                },
                new BaseToastNetError());
    }

    public void workDetail(String workId){
        HashMap<String, String> params = new HashMap<>();
        // The id is sent under the form key "work".
        params.put("work", workId);
        body = signForm(params);
        start(REQUEST_LOGIN);
    }
}
