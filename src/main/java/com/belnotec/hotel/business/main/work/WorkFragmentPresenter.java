/*
 * Loads pages of work items for WorkFragment. The fragment assigns the public loadMoreDefault
 * helper before any request starts. workList builds a form body from the helper's pagerAble and
 * starts request 1, whose factory reads the body when it runs. On success the callback passes the
 * page content to the helper and then tells the fragment to redraw.
 */
package com.belnotec.hotel.business.main.work;

import android.os.Bundle;

import com.belnotec.bblibrary.commontview.recyclerview.loadmore.OpenLoadMoreDefault;
import com.belnotec.hotel.base.BasePresenter;
import com.belnotec.hotel.base.BaseToastNetError;
import com.belnotec.hotel.base.DApplication;
import com.belnotec.hotel.base.NetCallBack;
import com.belnotec.hotel.bean.RootResponse;
import com.belnotec.hotel.bean.WorkBeanList;
import com.belnotec.hotel.bean.WorkItemBean;

import okhttp3.FormBody;

import rx.Observable;
import rx.functions.Func0;

/**
 * 工作列表
 */
public class WorkFragmentPresenter extends BasePresenter<WorkFragment> {

    public final int REQUEST_LOGIN = 1;
    /**
     * Set from outside by WorkFragment.onViewCreated; workList and the success callback both use
     * it.
     */
    public OpenLoadMoreDefault<WorkItemBean> loadMoreDefault;

    FormBody body;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // 请求工作列表
        restartableFirst(REQUEST_LOGIN,
                new Func0<Observable<RootResponse<WorkBeanList>>>() {
                    @Override
                    public Observable<RootResponse<WorkBeanList>> call() {
                        return DApplication.getServerAPI().verifyList(body);
                    }
                },
                new NetCallBack<WorkFragment, WorkBeanList>() {
                    @Override
                    public void callBack(WorkFragment fragment, WorkBeanList data) {
                        // fixNumAndClear is called on the helper before the new page is handed
                        // over.
                        loadMoreDefault.fixNumAndClear();
                        // 填充数据
                        loadMoreDefault.loadMoreFinish(data.getContent());
                        // The fragment's list is redrawn only after the helper has taken the new
                        // page.
                        fragment.updateList();
                    }
                },
                new BaseToastNetError());
    }


    public void workList() {
        //访问网络
        body = signForm(loadMoreDefault.pagerAble);
        start(REQUEST_LOGIN);
    }
}
