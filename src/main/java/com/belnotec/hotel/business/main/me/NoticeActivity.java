/*
 * Shows the notice list in a RecyclerView, with paging handled by a load-more helper that the
 * presenter owns. The helper and the adapter share one list. Both a load-more scroll and a
 * pull-to-refresh call messageList; a refresh first resets the helper. updateList closes the
 * refresh header and redraws from the shared list.
 */
package com.belnotec.hotel.business.main.me;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.belnotec.bblibrary.base.baseadapter.OnionRecycleAdapter;
import com.belnotec.bblibrary.commontview.recyclerview.BaseViewHolder;
import com.belnotec.bblibrary.commontview.recyclerview.loadmore.LoadMoreContainer;
import com.belnotec.bblibrary.commontview.recyclerview.loadmore.LoadMoreDefaultFooterRecyclerView;
import com.belnotec.bblibrary.commontview.recyclerview.loadmore.LoadMoreHandler;
import com.belnotec.bblibrary.commontview.recyclerview.loadmore.OpenLoadMoreDefault;
import com.belnotec.bblibrary.util.DialogManager;
import com.belnotec.hotel.R;
import com.belnotec.hotel.base.BaseActivity;
import com.belnotec.hotel.base.presenter.RequiresPresenter;
import com.belnotec.hotel.bean.NoticeBean;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

@RequiresPresenter(NoticeListPresenter.class)
public class NoticeActivity extends BaseActivity<NoticeListPresenter> {

    private RecyclerView mRvNotice;
    OnionRecycleAdapter<NoticeBean> noticeBeanOnionRecycleAdapter;

    /**
     * Shared by the adapter and the load-more helper, so rows the helper adds appear after
     * notifyDataSetChanged.
     */
    private List<NoticeBean> noticeBeanList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        initView();
    }

    private void initView() {
        initTitleText("通知");
        mRvNotice = (RecyclerView) findViewById(R.id.rv_notice);
        // Each row binds the notice's date and content into the item layout.
        noticeBeanOnionRecycleAdapter = new OnionRecycleAdapter<NoticeBean>(R.layout.item_notice_layout, noticeBeanList) {

            @Override
            protected void convert(BaseViewHolder helper, NoticeBean noticeBean) {
                super.convert(helper, noticeBean);
                helper.setText(R.id.tv_time, noticeBean.getDate());
                helper.setText(R.id.tv_content, noticeBean.getContent());

            }
        };
        mRvNotice.setLayoutManager(new LinearLayoutManager(mContext));
        mRvNotice.setHasFixedSize(true);
        mRvNotice.setItemAnimator(new DefaultItemAnimator());
        // Must be assigned before setLoadMoreContainer and getFooterView below use it.
        getPresenter().loadMoreDefault = new OpenLoadMoreDefault<>(mContext, noticeBeanList);
        getPresenter().loadMoreDefault.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {

                // Scrolling to the end asks the presenter for the next page.
                getPresenter().messageList();
            }
        });

        noticeBeanOnionRecycleAdapter.setLoadMoreContainer(getPresenter().loadMoreDefault);
        mRvNotice.setAdapter(noticeBeanOnionRecycleAdapter);

        LoadMoreDefaultFooterRecyclerView loadMoreDefaultFooterRecyclerView = (LoadMoreDefaultFooterRecyclerView) getPresenter().loadMoreDefault.getFooterView();
        initPtrFrameLayout(new Action1<String>() {
            @Override
            public void call(String s) {
                // refresh resets the helper's paging before the first page is requested again.
                getPresenter().loadMoreDefault.refresh();
                getPresenter().messageList();
            }
        });
        // The first load does not call messageList directly. autoRefresh starts the frame's
        // refresh, the same path a manual pull takes.
        DialogManager.getInstance().showNetLoadingView(mContext);
        mPtrFrame.autoRefresh();

    }

    /**
     * Closes the refresh header and rebinds every row from the shared list.
     */
    public void updateList() {
        mPtrFrame.refreshComplete();
        noticeBeanOnionRecycleAdapter.notifyDataSetChanged();
    }
}
