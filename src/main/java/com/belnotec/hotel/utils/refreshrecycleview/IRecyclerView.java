/*
 * Adds pull-to-refresh and load-more to a RecyclerView, both driven by a LoadingListener.
 * Pull-to-refresh takes over touch events in dispatchTouchEvent and stores the drag as pullOffset;
 * draw() paints the header text in that strip and draws the list shifted down by it, and
 * animateHeaderTo moves it back. Load-more is checked from a scroll listener against the last
 * visible position, and FooterDecoration reserves and paints a strip below the last item. The
 * flags refreshing, loadingMore and noMore gate both paths and are cleared by refreshComplete,
 * loadMoreComplete and setNoMore.
 */
package com.belnotec.hotel.utils.refreshrecycleview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * RecyclerView with pull-down refresh and automatic load-more.
 * <ul>
 * <li>Refresh: dragging down while the list is at its top pulls the content down and shows a
 * header text; releasing beyond the header height calls {@link LoadingListener#onRefresh()}
 * and keeps the header until {@link #refreshComplete()}.</li>
 * <li>Load more: when the last item becomes visible through scrolling,
 * {@link LoadingListener#onLoadMore()} is called once, until {@link #loadMoreComplete()};
 * never while {@link #setNoMore(boolean) no more} is set. Starting a refresh clears "no more".</li>
 * </ul>
 * Nothing happens until a listener is set.
 */
public class IRecyclerView extends RecyclerView {

    private static final int TEXT_COLOR = Color.parseColor("#999999");

    private LoadingListener loadingListener;
    /**
     * Set by startRefresh and cleared only by refreshComplete; while true, no new pull starts and
     * no load-more fires.
     */
    private boolean refreshing;
    /**
     * Set just before onLoadMore so the check fires once; cleared by loadMoreComplete or
     * setNoMore.
     */
    private boolean loadingMore;
    private boolean noMore;

    /** How far the content is drawn pulled down, in px. */
    private int pullOffset;
    /**
     * Pull distance that arms a refresh on release, and the height the header stays open at while
     * refreshing.
     */
    private int headerHeight;
    private int footerHeight;
    private int touchSlop;
    /**
     * Raw Y of the last ACTION_DOWN; the pull only starts once the finger is more than touchSlop
     * below it.
     */
    private float downY;
    /**
     * Raw Y where the pull took over, so the offset grows from 0 instead of jumping by the slop
     * already travelled.
     */
    private float pullStartY;
    private boolean pulling;
    private ValueAnimator headerAnimator;
    private Paint textPaint;

    public IRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public IRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        float density = getResources().getDisplayMetrics().density;
        // dp to px with rounding: at density 2.75, 50 * 2.75 + 0.5 = 138.0, so 138 px.
        headerHeight = (int) (50 * density + 0.5f);
        footerHeight = (int) (40 * density + 0.5f);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(TEXT_COLOR);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13,
                getResources().getDisplayMetrics()));
        addItemDecoration(new FooterDecoration());
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Both hooks are needed: idle catches a list that stopped on its last item, and
                // onScrolled catches it during downward scrolling only (dy > 0).
                if (newState == SCROLL_STATE_IDLE) checkLoadMore();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) checkLoadMore();
            }
        });
    }

    public void setLoadingListener(LoadingListener listener) {
        this.loadingListener = listener;
        // Footer offsets depend on whether a listener is set, so existing item offsets must be
        // computed again.
        invalidateItemDecorations();
    }

    /**
     * Ends a refresh: the header slides away.
     */
    public void refreshComplete() {
        refreshing = false;
        // While the finger is still down the header is left alone; the release at the ACTION_UP
        // branch then slides it to 0, because refreshing is now false.
        if (!pulling) animateHeaderTo(0);
    }

    /**
     * Ends a load-more, so the next time the end is reached loads again.
     */
    public void loadMoreComplete() {
        loadingMore = false;
        invalidate();
    }

    /**
     * With true, reaching the end no longer loads more and "没有更多了" is shown below the last item.
     */
    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        // Clearing loadingMore too makes the footer show the no-more text, since onDraw checks
        // loadingMore first.
        loadingMore = false;
        invalidate();
    }

    private void checkLoadMore() {
        if (loadingListener == null || loadingMore || noMore || refreshing) return;
        LayoutManager layoutManager = getLayoutManager();
        Adapter adapter = getAdapter();
        // Without the empty check, 0 items would give NO_POSITION (-1) >= -1 and a load on an
        // empty list.
        if (layoutManager == null || adapter == null || adapter.getItemCount() == 0) return;
        // With 10 items, a last visible position of 9 gives 9 >= 9 and starts loading.
        if (lastVisiblePosition(layoutManager) >= adapter.getItemCount() - 1) {
            // The flag is set before the callback so scroll events during it cannot call
            // onLoadMore a second time.
            loadingMore = true;
            invalidate();
            loadingListener.onLoadMore();
        }
    }

    private int lastVisiblePosition(LayoutManager layoutManager) {
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int last = NO_POSITION;
            // Staggered grids report one last position per span; with spans at 7 and 9 the result
            // is 9.
            for (int p : ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null)) {
                last = Math.max(last, p);
            }
            return last;
        }
        int count = getChildCount();
        // For other layout managers the last attached child stands in for the last visible item.
        return count == 0 ? NO_POSITION : getChildAdapterPosition(getChildAt(count - 1));
    }

    // ---------------------------------------------------------------- pull to refresh

    private boolean canPull() {
        return loadingListener != null && !refreshing && isEnabled();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getRawY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A pull only starts with the header fully closed, the list already at its top and
                // a downward move beyond the touch slop.
                if (!pulling && canPull() && pullOffset == 0 && !canScrollVertically(-1)
                        && ev.getRawY() - downY > touchSlop) {
                    pulling = true;
                    pullStartY = ev.getRawY();
                    // Stops a running slide-back so it does not fight the finger over pullOffset.
                    if (headerAnimator != null) headerAnimator.cancel();
                    // The children (and the list's own scrolling) lose this gesture.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (pulling) {
                    // Half of the finger movement, so the pull feels resistant.
                    setPullOffset((int) Math.max(0, (ev.getRawY() - pullStartY) / 2));
                    // Returning here keeps the move away from the list, so it does not scroll
                    // while pulled.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    // Only a real release beyond the header height refreshes; a cancelled gesture
                    // always slides back.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP
                            && pullOffset >= headerHeight && canPull()) {
                        startRefresh();
                    } else {
                        animateHeaderTo(refreshing ? headerHeight : 0);
                    }
                    return true;
                }
                break;
        }
        if (pullOffset > 0) {
            // The content is drawn pulled down, so touches are moved back into its coordinates.
            ev.offsetLocation(0, -pullOffset);
            boolean handled = super.dispatchTouchEvent(ev);
            ev.offsetLocation(0, pullOffset);
            return handled;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void startRefresh() {
        refreshing = true;
        // Flags change before onRefresh, so a listener that calls refreshComplete right away sees
        // pulling false and the header slides back.
        noMore = false;
        animateHeaderTo(headerHeight);
        loadingListener.onRefresh();
    }

    private void setPullOffset(int offset) {
        // Skips a redraw when the value did not change.
        if (offset == pullOffset) return;
        pullOffset = offset;
        invalidate();
    }

    private void animateHeaderTo(int target) {
        if (headerAnimator != null) headerAnimator.cancel();
        // When already at the target no animator is made; the cancelled one stays in
        // headerAnimator.
        if (pullOffset == target) return;
        headerAnimator = ValueAnimator.ofInt(pullOffset, target);
        headerAnimator.setDuration(200);
        headerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setPullOffset((Integer) animation.getAnimatedValue());
            }
        });
        headerAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the animator so its updates no longer reach a view that is off screen.
        if (headerAnimator != null) headerAnimator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    public void draw(Canvas canvas) {
        if (pullOffset <= 0) {
            super.draw(canvas);
            return;
        }
        String text;
        // The text follows the state: refreshing first, then past the threshold, else still
        // pulling.
        if (refreshing) {
            text = "正在刷新...";
        } else if (pullOffset >= headerHeight) {
            text = "释放立即刷新";
        } else {
            text = "下拉刷新";
        }
        drawCenteredText(canvas, text, 0, pullOffset);
        int save = canvas.save();
        // The whole list, item decorations included, is drawn below the header strip that spans 0
        // to pullOffset.
        canvas.translate(0, pullOffset);
        super.draw(canvas);
        canvas.restoreToCount(save);
    }

    private void drawCenteredText(Canvas canvas, String text, float top, float bottom) {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Centres the text vertically: with top 0, bottom 100, ascent -30 and descent 8, baseline
        // = 50 - (-22 / 2) = 61.
        float baseline = (top + bottom) / 2 - (fm.ascent + fm.descent) / 2;
        canvas.drawText(text, getWidth() / 2f, baseline, textPaint);
    }

    /**
     * Keeps room for the load-more text below the last item and draws it while loading or when
     * there is no more.
     */
    private class FooterDecoration extends ItemDecoration {
        @Override
        public void getItemOffsets(android.graphics.Rect outRect, View view, RecyclerView parent, State state) {
            int position = parent.getChildAdapterPosition(view);
            // Room is kept only under the item with the last adapter position, and only once a
            // listener is set.
            if (loadingListener != null && position != NO_POSITION && position == state.getItemCount() - 1) {
                outRect.set(0, 0, 0, footerHeight);
            } else {
                outRect.set(0, 0, 0, 0);
            }
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, State state) {
            // The strip stays blank unless a load is running or no-more is set.
            if (loadingListener == null || !(loadingMore || noMore)) return;
            int last = state.getItemCount() - 1;
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                if (parent.getChildAdapterPosition(child) == last) {
                    LayoutParams lp = (LayoutParams) child.getLayoutParams();
                    // Adding the translation keeps the text under the last item while item
                    // animations move it.
                    float top = child.getBottom() + lp.bottomMargin + child.getTranslationY();
                    drawCenteredText(c, loadingMore ? "正在加载..." : "没有更多了", top, top + footerHeight);
                    break;
                }
            }
        }
    }

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }
}
