package com.belnotec.bblibrary.commontview.recyclerview.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belnotec.bblibrary.util.ScreenUtils;

/**
 * The default load-more footer (built in code): a small spinner and a state text.
 */
public class LoadMoreDefaultFooterRecyclerView extends LinearLayout {
    private ProgressBar mProgressBar;
    private TextView mTextView;

    public LoadMoreDefaultFooterRecyclerView(Context context) {
        this(context, null);
    }

    public LoadMoreDefaultFooterRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setMinimumHeight(ScreenUtils.dip2px(context, 48));
        int pad = ScreenUtils.dip2px(context, 10);
        setPadding(pad, pad, pad, pad);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        int size = ScreenUtils.dip2px(context, 18);
        LayoutParams lp = new LayoutParams(size, size);
        lp.rightMargin = ScreenUtils.dip2px(context, 8);
        addView(mProgressBar, lp);
        mTextView = new TextView(context);
        mTextView.setTextSize(13);
        mTextView.setTextColor(0xFF999999);
        addView(mTextView);
        onWaitToLoadMore();
    }

    /** Idle, more data can be loaded. */
    public void onWaitToLoadMore() {
        show(false, "上拉加载更多");
    }

    /** A page is being loaded. */
    public void onLoading() {
        show(true, "正在加载...");
    }

    /** Every page has been loaded. */
    public void onNoMore() {
        show(false, "没有更多数据了");
    }

    private void show(boolean loading, String text) {
        mProgressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        mTextView.setText(text);
    }
}
