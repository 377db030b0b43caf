/*
 * Keeps a scroll offset in pixels over a list of strings and maps it to a selected index: item i
 * is centred when the offset equals i times the row height. Touches go through a GestureDetector,
 * which drags the offset, starts an OverScroller fling, or animates a tapped row to the centre.
 * While the moving flag is set, a per-frame runnable copies the scroller position into the offset.
 * When motion ends, settle rounds to the nearest row and finishes the snap, and only then updates
 * the selection and calls the listener. recompute derives the row height and visible row count
 * from the text size and spacing, and measuring, drawing and every offset depend on its result.
 */
package com.belnotec.bblibrary.commontview.wheelview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text items: drag or fling to scroll, it snaps to the nearest item; tapping
 * an item scrolls it to the centre. The centred item is the selection.
 */
public class WheelView extends View {

    /** Reported when the wheel settles on another item (not for {@link #setCurrentItem}). */
    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    /**
     * Duration in milliseconds of the animated scroll that centres a row after a tap or a settle.
     */
    private static final int SNAP_DURATION = 200;

    private final List<String> items = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Filled per drawn item, so onDraw allocates none. */
    private final Paint.FontMetrics itemMetrics = new Paint.FontMetrics();
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    private final GestureDetector detector;

    /**
     * Base text size in pixels; onDraw may shrink the paint for a long item but restores this
     * value afterwards.
     */
    private float textSizePx;
    private float lineSpacingMultiplier = 1.6f;
    private int textColorCenter = 0xFF2A2A2A;
    private int textColorOut = 0xFFA8A8A8;
    private float itemHeight;
    /**
     * Rows the measured height holds; recompute keeps it odd, between 3 and 7, so one row sits
     * exactly in the middle.
     */
    private int visibleItems = 5;
    /** Scroll position: item i is centred when offsetY == i * itemHeight. */
    private float offsetY;
    private int selectedIndex;
    /**
     * True while the frame runnable should keep reading the scroller; a touch down, setCurrentItem
     * or a finished scroller clears it.
     */
    private boolean moving;
    private OnItemSelectedListener listener;
    /** Runs once per frame while the scroller moves. */
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!moving) {
                return;
            }
            // computeScrollOffset returns false once the fling or snap is over, which is when the
            // wheel settles on a row.
            if (scroller.computeScrollOffset()) {
                offsetY = clampOffset(scroller.getCurrY());
                invalidate();
                postOnAnimation(this);
            } else {
                moving = false;
                settle();
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        textPaint.setTextAlign(Paint.Align.CENTER);
        dividerPaint.setColor(0xFFD5D5D5);
        dividerPaint.setStrokeWidth(Math.max(1f, dp(0.5f)));
        textSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17, getResources().getDisplayMetrics());
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops a running fling or snap where it visibly is, so a drag
                // continues from there; returning true lets the detector receive the rest of the
                // gesture.
                scroller.forceFinished(true);
                moving = false;
                removeCallbacks(frame);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the previous y minus the current y, so dragging the finger up gives
                // a positive value and brings later items towards the centre.
                offsetY = clampOffset(offsetY + distanceY);
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A downward fling has a positive velocityY and must lower the offset, hence the
                // negation; the y bounds 0..maxOffset keep the fling inside the list.
                scroller.fling(0, Math.round(offsetY), 0, (int) -velocityY, 0, 0, 0, Math.round(maxOffset()));
                startMoving();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (!items.isEmpty() && itemHeight > 0) {
                    // The tap's distance from the view centre is added to the offset and divided
                    // by the row height: with 40px rows, offset 80 and a tap 50px below centre,
                    // (80 + 50) / 40 = 3.25, which rounds to row 3.
                    int target = clampIndex(Math.round((offsetY + e.getY() - getHeight() / 2f) / itemHeight));
                    scrollTo(target);
                }
                return true;
            }
        });
        // Sizes the paint and the row height before the first measure; until then itemHeight is 0.
        recompute();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /** Replaces the items; the selection is kept if still in range. */
    public void setItems(List<String> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        // Reapplies the old index, which clampIndex pulls into the new range (0 for an empty
        // list), and recentres without calling the listener.
        setCurrentItem(selectedIndex);
    }

    public int getItemsCount() {
        return items.size();
    }

    /** Centres the item at once, without a callback. */
    public void setCurrentItem(int index) {
        // Animation is stopped first, or the frame runnable would overwrite the new offset and
        // settle could report a change.
        scroller.forceFinished(true);
        moving = false;
        removeCallbacks(frame);
        selectedIndex = clampIndex(index);
        offsetY = selectedIndex * itemHeight;
        invalidate();
    }

    /** @return the selected (last settled) item index, 0 when empty */
    public int getCurrentItem() {
        return selectedIndex;
    }

    /** Text size in sp. */
    public void setTextSize(float sp) {
        if (sp > 0) {
            textSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
            recompute();
        }
    }

    public void setTextColorCenter(int color) {
        textColorCenter = color;
        invalidate();
    }

    public void setTextColorOut(int color) {
        textColorOut = color;
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerPaint.setColor(color);
        invalidate();
    }

    /** Item height as a multiple of the text height (1.0 .. 4.0). */
    public void setLineSpacingMultiplier(float multiplier) {
        // Clamped to 1..4 so a row is never shorter than its text.
        lineSpacingMultiplier = Math.max(1f, Math.min(4f, multiplier));
        recompute();
    }

    private void recompute() {
        textPaint.setTextSize(textSizePx);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        if (textHeight <= 0) {
            textHeight = textSizePx;
        }
        itemHeight = textHeight * lineSpacingMultiplier;
        // Roomy spacing shows fewer rows so the wheel keeps a reasonable height.
        int n = (int) (8 / lineSpacingMultiplier);
        // Even counts are lowered by one so the centre row has as many rows above as below: 1.6
        // gives 8 / 1.6 = 5, 2.0 gives 4 then 3, and 4.0 gives 2, then 1, then the minimum 3.
        if (n % 2 == 0) {
            n--;
        }
        visibleItems = Math.max(3, Math.min(7, n));
        // The row height changed, so the offset is rebuilt from the selection to keep the same row
        // centred; requestLayout is needed because the measured height uses the row height and
        // count.
        offsetY = selectedIndex * itemHeight;
        requestLayout();
        invalidate();
    }

    private int clampIndex(int index) {
        if (items.isEmpty()) {
            return 0;
        }
        return Math.max(0, Math.min(index, items.size() - 1));
    }

    private float maxOffset() {
        // Offset that centres the last item; 0 for an empty or one-item list.
        return Math.max(0, (items.size() - 1) * itemHeight);
    }

    private float clampOffset(float value) {
        return Math.max(0, Math.min(value, maxOffset()));
    }

    private void scrollTo(int index) {
        scroller.forceFinished(true);
        int from = Math.round(offsetY);
        // Animates from the rounded current offset to the row's exact offset; when it ends, the
        // frame runnable calls settle, which finds the offset on the row and reports it.
        scroller.startScroll(0, from, 0, Math.round(index * itemHeight) - from, SNAP_DURATION);
        startMoving();
    }

    private void startMoving() {
        moving = true;
        // Removing a pending frame first keeps a single frame runnable queued, so the scroller is
        // not stepped twice in one frame.
        removeCallbacks(frame);
        postOnAnimation(frame);
    }

    /** Snaps to the nearest item, then reports it if it changed. */
    private void settle() {
        if (items.isEmpty() || itemHeight <= 0) {
            return;
        }
        // Offset 95 with 40px rows gives 2.375, so row 2, and dy is -15: the wheel animates back
        // 15px before the row is reported.
        int target = clampIndex(Math.round(offsetY / itemHeight));
        float dy = target * itemHeight - offsetY;
        // A gap of a pixel or more is animated and this method runs again when that ends; a
        // smaller gap is snapped directly below.
        if (Math.abs(dy) >= 1f) {
            scrollTo(target);
            return;
        }
        offsetY = target * itemHeight;
        invalidate();
        if (target != selectedIndex) {
            selectedIndex = target;
            if (listener != null) {
                listener.onItemSelected(target);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        detector.onTouchEvent(event);
        int action = event.getActionMasked();
        // When the gesture ends without a fling or tap starting an animation, the wheel snaps
        // here; otherwise moving is already true and the frame runnable calls settle later.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !moving) {
            settle();
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height fits visibleItems rows plus padding; the width asks for 60dp and resolveSize lets
        // the parent's spec override it.
        int height = Math.round(itemHeight * visibleItems) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(dp(60), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Centre of the padded area; the two dividers frame the row that sits there.
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float half = itemHeight / 2f;
        canvas.drawLine(0, centerY - half, getWidth(), centerY - half, dividerPaint);
        canvas.drawLine(0, centerY + half, getWidth(), centerY + half, dividerPaint);
        if (items.isEmpty() || itemHeight <= 0) {
            return;
        }
        float x = getWidth() / 2f;
        float available = getWidth() - getPaddingLeft() - getPaddingRight() - dp(4);
        int centre = Math.round(offsetY / itemHeight);
        // One extra row on each side is drawn so rows partly cut off at the edges still appear:
        // with 5 visible rows, range is 3 and up to seven rows are drawn.
        int range = visibleItems / 2 + 1;
        for (int i = centre - range; i <= centre + range; i++) {
            if (i < 0 || i >= items.size()) {
                continue;
            }
            float y = centerY + i * itemHeight - offsetY;
            float distance = Math.abs(y - centerY);
            String text = items.get(i);
            textPaint.setTextSize(textSizePx);
            float w = textPaint.measureText(text);
            // Text wider than the padded width less 4dp is scaled down in proportion: 300px of
            // text in 200px available is drawn at two thirds of the size.
            if (w > available && available > 0) {
                textPaint.setTextSize(textSizePx * available / w);
            }
            boolean inCentre = distance < half;
            textPaint.setColor(inCentre ? textColorCenter : textColorOut);
            // Rows outside the centre band fade linearly with distance and never drop below 20%,
            // that is 51 of 255; the centred row stays opaque.
            int alpha = (int) (255 * Math.max(0.2f, 1f - distance / (itemHeight * (range + 0.5f))));
            textPaint.setAlpha(inCentre ? 255 : alpha);
            textPaint.getFontMetrics(itemMetrics);
            // Subtracting half of ascent plus descent centres the glyphs vertically on y.
            canvas.drawText(text, x, y - (itemMetrics.ascent + itemMetrics.descent) / 2f, textPaint);
        }
        textPaint.setTextSize(textSizePx);
    }

    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }
}
