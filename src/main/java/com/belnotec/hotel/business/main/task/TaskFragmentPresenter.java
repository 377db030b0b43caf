/*
 * Fetches task pages for TaskFragment. onCreate registers request REQUEST_LOGIN, whose factory
 * posts body through the server API's workList. On success, the callback calls fixNumAndClear and
 * then loadMoreFinish with the page content, then tells the view to redraw. workList signs the
 * helper's paging parameters into body and starts the request.
 */
package com.belnotec.hotel.business.main.task;

import android.os.Bundle;

import com.belnotec.bblibrary.commontview.recyclerview.loadmore.OpenLoadMoreDefault;
import com.belnotec.hotel.base.BasePresenter;
import com.belnotec.hotel.base.BaseToastNetError;
import com.belnotec.hotel.base.DApplication;
import com.belnotec.hotel.base.NetCallBack;
import com.belnotec.hotel.bean.RootResponse;
import com.belnotec.hotel.bean.TaskBean;
import com.belnotec.hotel.bean.TaskBeanList;

import okhttp3.FormBody;

import rx.Observable;
import rx.functions.Func0;

public class TaskFragmentPresenter extends BasePresenter<TaskFragment> {

    /**
     * Assigned by TaskFragment; calling workList before then throws a NullPointerException.
     */
    public OpenLoadMoreDefault<TaskBean> loadMoreDefault;

    public final int REQUEST_LOGIN = 1;
    FormBody body;


    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        restartableFirst(REQUEST_LOGIN, new Func0<Observable<RootResponse<TaskBeanList>>>() {
            @Override
            public Observable<RootResponse<TaskBeanList>> call() {
                return DApplication.getServerAPI().workList(body);
            }
        },  new NetCallBack<TaskFragment, TaskBeanList>() {
                    @Override
                    public void callBack(TaskFragment view, TaskBeanList taskBeanList) {
                        // fixNumAndClear runs before loadMoreFinish, so the new content is handled
                        // after the helper's own adjustment.
                        loadMoreDefault.fixNumAndClear();
                        loadMoreDefault.loadMoreFinish(taskBeanList.getContent());
                        view.updateList();
                    }
                },
                new BaseToastNetError());
    }

    public void workList(){
        // The form is rebuilt on each call from pagerAble, so every page request carries the
        // paging state at that moment.
        body = signForm(loadMoreDefault.pagerAble);
        start(REQUEST_LOGIN);
    }
}
