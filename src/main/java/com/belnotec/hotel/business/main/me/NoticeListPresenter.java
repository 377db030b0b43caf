/*
 * Loads one page of notices for NoticeActivity. messageList signs the pager state of
 * loadMoreDefault into a form body and starts request REQUEST_LOGIN. The factory registered in
 * onCreate reads that body when the request runs. On success the callback calls fixNumAndClear and
 * then loadMoreFinish with the page content, and finally asks the activity to redraw its list.
 */
package com.belnotec.hotel.business.main.me;

import android.os.Bundle;

import com.belnotec.bblibrary.commontview.recyclerview.loadmore.OpenLoadMoreDefault;
import com.belnotec.hotel.base.BasePresenter;
import com.belnotec.hotel.base.BaseToastNetError;
import com.belnotec.hotel.base.DApplication;
import com.belnotec.hotel.base.NetCallBack;
import com.belnotec.hotel.bean.NoticeBean;
import com.belnotec.hotel.bean.NoticeBeanList;
import com.belnotec.hotel.bean.RootResponse;

import okhttp3.FormBody;

import rx.Observable;
import rx.functions.Func0;

public class NoticeListPresenter extends BasePresenter<NoticeActivity> {
    public final int REQUEST_LOGIN = 1;
    FormBody body;
    /**
     * Must be assigned before messageList is called, because messageList reads its pagerAble;
     * nothing in this class creates it.
     */
    public OpenLoadMoreDefault<NoticeBean> loadMoreDefault;
    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        restartableFirst(REQUEST_LOGIN,
                new Func0<Observable<RootResponse<NoticeBeanList>>>() {
                    @Override
                    public Observable<RootResponse<NoticeBeanList>> call() {
                        // Reads body at call time, so body has to be set before start is called.
                        return DApplication.getServerAPI().messageList(body);
                    }
                },
                new NetCallBack<NoticeActivity, NoticeBeanList>() {
                    @Override
                    public void callBack(NoticeActivity noticeActivity, NoticeBeanList noticeBeanList) {

                        loadMoreDefault.fixNumAndClear();
                        loadMoreDefault.loadMoreFinish(noticeBeanList.getContent());
                        noticeActivity.updateList();
                    }

                }, new BaseToastNetError());
    }

    public void messageList() {
        body = signForm(loadMoreDefault.pagerAble);
        start(REQUEST_LOGIN);

    }


}
