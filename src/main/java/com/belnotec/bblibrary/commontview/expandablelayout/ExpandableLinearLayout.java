package com.belnotec.bblibrary.commontview.expandablelayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

/**
 * A LinearLayout whose height animates between 0 (collapsed) and the height its children need
 * (expanded). The children are always measured at full size and clipped to the current height,
 * so content that changes later (e.g. a nested RecyclerView getting its adapter) is picked up.
 */
public class ExpandableLinearLayout extends LinearLayout {

    private static final int DEFAULT_DURATION = 300;

    private boolean expanded;
    /** Shown part of the full height, 0..1. */
    private float fraction;
    private boolean inRecyclerView;
    private TimeInterpolator interpolator = new LinearInterpolator();
    private ExpandableLayoutListener listener;
    private ValueAnimator animator;

    public ExpandableLinearLayout(Context context) {
        this(context, null);
    }

    public ExpandableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "orientation") == null) {
            setOrientation(VERTICAL);
        }
    }

    /**
     * Marks the layout as a RecyclerView row part: a running animation is finished at once when
     * the row leaves the window, so a recycled row never keeps a half-open height.
     */
    public void setInRecyclerView(boolean inRecyclerView) {
        this.inRecyclerView = inRecyclerView;
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator != null ? interpolator : new LinearInterpolator();
    }

    public void setListener(ExpandableLayoutListener listener) {
        this.listener = listener;
    }

    /**
     * Opens or closes at once, without animation or callbacks.
     */
    public void setExpanded(boolean expanded) {
        cancelAnimation();
        this.expanded = expanded;
        this.fraction = expanded ? 1f : 0f;
        requestLayout();
    }

    /**
     * Re-measures the content (call after the children changed, e.g. a nested list got data).
     */
    public void initLayout() {
        if (animator == null || !animator.isRunning()) {
            fraction = expanded ? 1f : 0f;
        }
        requestLayout();
        invalidate();
    }

    /** Animated open if closed, close if open. */
    public void toggle() {
        if (expanded) {
            collapse();
        } else {
            expand();
        }
    }

    /** Animated open. */
    private void expand() {
        expanded = true;
        if (listener != null) {
            listener.onPreOpen();
        }
        animateTo(1f);
    }

    /** Animated close. */
    private void collapse() {
        expanded = false;
        if (listener != null) {
            listener.onPreClose();
        }
        animateTo(0f);
    }

    private void animateTo(final float target) {
        cancelAnimation();
        final ValueAnimator anim = ValueAnimator.ofFloat(fraction, target);
        anim.setDuration((long) (DEFAULT_DURATION * Math.abs(target - fraction)));
        anim.setInterpolator(interpolator);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (Float) animation.getAnimatedValue();
                requestLayout();
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.onAnimationStart();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animator == anim) {
                    animator = null;
                }
                if (canceled) {
                    return;
                }
                fraction = target;
                requestLayout();
                if (listener != null) {
                    listener.onAnimationEnd();
                    if (target >= 1f) {
                        listener.onOpened();
                    } else {
                        listener.onClosed();
                    }
                }
            }
        });
        animator = anim;
        anim.start();
    }

    private void cancelAnimation() {
        if (animator != null) {
            ValueAnimator a = animator;
            animator = null;
            a.cancel();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (fraction < 1f) {
            setMeasuredDimension(getMeasuredWidth(), Math.round(getMeasuredHeight() * fraction));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (inRecyclerView && animator != null) {
            // Jump to the end state; the end callbacks still run.
            animator.end();
        }
        super.onDetachedFromWindow();
    }
}
