/*
 * Stand-in for the ViewPagerIndicator library's com.lwj.widget.viewpagerindicator.ViewPagerIndicator
 * (a page indicator for endless ViewPager carousels). This is NOT the real library: it draws one
 * short line per real page and highlights the current one.
 */
package com.lwj.widget.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of small line markers for a ViewPager whose adapter repeats realCount pages; the marker
 * of page {@code position % realCount} is highlighted.
 */
public class ViewPagerIndicator extends View {
    private static final int COLOR_NORMAL = 0x80FFFFFF;
    private static final int COLOR_SELECTED = 0xFFFFFFFF;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float lineWidth;
    private final float lineHeight;
    private final float lineGap;

    private ViewPager viewPager;
    private int realCount;
    private int current;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            select(position);
        }
    };

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        lineWidth = 12 * density;
        lineHeight = 2 * density;
        lineGap = 4 * density;
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Follows viewPager, whose adapter repeats realCount pages. It is added as an extra page
     * listener, so listeners set by the app keep working. Calling it again moves it to the new
     * pager or count.
     */
    public void setViewPager(ViewPager viewPager, int realCount) {
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageListener);
        }
        this.viewPager = viewPager;
        this.realCount = Math.max(realCount, 0);
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(pageListener);
            select(viewPager.getCurrentItem());
        } else {
            current = 0;
        }
        requestLayout();
        invalidate();
    }

    /**
     * The highlighted marker, 0 to realCount - 1.
     */
    public int getCurrent() {
        return current;
    }

    private void select(int position) {
        current = realCount > 0 ? ((position % realCount) + realCount) % realCount : 0;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = realCount;
        int wantWidth = (int) Math.ceil(count * lineWidth + Math.max(count - 1, 0) * lineGap)
                + getPaddingLeft() + getPaddingRight();
        int wantHeight = (int) Math.ceil(lineHeight) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(wantWidth, widthMeasureSpec),
                resolveSize(wantHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (realCount <= 0) {
            return;
        }
        float total = realCount * lineWidth + (realCount - 1) * lineGap;
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float left = getPaddingLeft() + (contentWidth - total) / 2f;
        float top = getPaddingTop() + (contentHeight - lineHeight) / 2f;
        for (int i = 0; i < realCount; i++) {
            paint.setColor(i == current ? COLOR_SELECTED : COLOR_NORMAL);
            float x = left + i * (lineWidth + lineGap);
            canvas.drawRect(x, top, x + lineWidth, top + lineHeight, paint);
        }
    }
}
