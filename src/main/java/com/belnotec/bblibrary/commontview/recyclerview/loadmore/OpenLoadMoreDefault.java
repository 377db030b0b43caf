package com.belnotec.bblibrary.commontview.recyclerview.loadmore;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Paging state of a list shared with its adapter. {@link #pagerAble} holds the request's paging
 * fields ("page", 1-based, and "pageNum" = page size "10") plus whatever the caller adds.
 * <p>
 * Flow: {@link #refresh()} before the first-page request; on success {@link #fixNumAndClear()}
 * then {@link #loadMoreFinish(List)}. When the footer comes into view and more pages exist, the
 * {@link LoadMoreHandler} is asked for the next page (never while a request is in flight).
 */
public class OpenLoadMoreDefault<T> implements LoadMoreContainer {
    private static final String KEY_PAGE = "page";
    private static final String KEY_PAGE_NUM = "pageNum";
    private static final int FIRST_PAGE = 1;
    private static final int PAGE_SIZE = 10;

    /** Fields sent with every list request. */
    public HashMap<String, String> pagerAble = new HashMap<>();

    private final List<T> mList;
    private final LoadMoreDefaultFooterRecyclerView mFooterView;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private LoadMoreHandler mLoadMoreHandler;
    private int mPage = FIRST_PAGE;
    private boolean mLoading;
    private boolean mHasMore;

    /**
     * @param list the list the adapter shows; pages are appended to it
     */
    public OpenLoadMoreDefault(Context context, List<T> list) {
        mList = list != null ? list : new ArrayList<T>();
        mFooterView = new LoadMoreDefaultFooterRecyclerView(context);
        pagerAble.put(KEY_PAGE, String.valueOf(FIRST_PAGE));
        pagerAble.put(KEY_PAGE_NUM, String.valueOf(PAGE_SIZE));
    }

    public void setLoadMoreHandler(LoadMoreHandler handler) {
        mLoadMoreHandler = handler;
    }

    /**
     * Goes back to the first page (other pagerAble keys are kept); no page is loaded until that
     * page's response has been passed to {@link #loadMoreFinish}.
     */
    public void refresh() {
        mPage = FIRST_PAGE;
        pagerAble.put(KEY_PAGE, String.valueOf(FIRST_PAGE));
        mLoading = true;
        mHasMore = false;
    }

    /**
     * Called on each successful response before {@link #loadMoreFinish}: a first-page response
     * replaces the list, so the list is cleared.
     */
    public void fixNumAndClear() {
        if (mPage == FIRST_PAGE) {
            mList.clear();
        }
    }

    /**
     * Appends a page (null = nothing), moves to the next page and ends the loading state. A null,
     * empty or short page means there is nothing more to load.
     */
    public void loadMoreFinish(List<T> page) {
        boolean empty = page == null || page.isEmpty();
        if (!empty) {
            mList.addAll(page);
            mPage++;
            pagerAble.put(KEY_PAGE, String.valueOf(mPage));
        }
        mHasMore = !empty && page.size() >= PAGE_SIZE;
        mLoading = false;
        if (mHasMore) {
            mFooterView.onWaitToLoadMore();
        } else {
            mFooterView.onNoMore();
        }
    }

    @Override
    public View getFooterView() {
        return mFooterView;
    }

    @Override
    public void onFooterShown() {
        if (mLoadMoreHandler == null || mLoading || !mHasMore) {
            return;
        }
        mLoading = true;
        mFooterView.onLoading();
        // posted: the adapter calls this while binding, when the list must not change
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mLoadMoreHandler.onLoadMore(OpenLoadMoreDefault.this);
            }
        });
    }
}
