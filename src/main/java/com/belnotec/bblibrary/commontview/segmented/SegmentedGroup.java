package com.belnotec.bblibrary.commontview.segmented;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.HashSet;
import java.util.Set;

/**
 * A RadioGroup drawn as a segmented control: its RadioButtons lose their radio circle and get a
 * bordered background, rounded on the outer ends, filled with the tint colour when checked.
 * Buttons that already have a selector background (set in the layout) are left as they are.
 */
public class SegmentedGroup extends RadioGroup {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final int tintColor = 0xFF1AAD7D;
    private final int checkedTextColor = Color.WHITE;
    private final int uncheckedColor = Color.TRANSPARENT;
    private final int strokeWidth;
    /** Children whose background this group made. */
    private final Set<View> styled = new HashSet<>();
    private final float cornerRadius;

    public SegmentedGroup(Context context) {
        this(context, null);
    }

    public SegmentedGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeWidth = Math.max(1, dp(1));
        cornerRadius = dp(5);
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "orientation") == null) {
            setOrientation(HORIZONTAL);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        updateBackground();
    }

    @Override
    public void removeView(View view) {
        super.removeView(view);
        styled.remove(view);
        updateBackground();
    }

    /** Restyles every visible RadioButton child by its place (first, middle, last). */
    public void updateBackground() {
        int visible = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() != GONE) {
                visible++;
            }
        }
        int index = 0;
        boolean horizontal = getOrientation() == HORIZONTAL;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            boolean first = index == 0;
            boolean last = index == visible - 1;
            index++;
            // Buttons that bring their own checked/unchecked background (a selector) keep their look.
            if (!(child instanceof RadioButton)
                    || (!styled.contains(child) && child.getBackground() instanceof StateListDrawable)) {
                continue;
            }
            RadioButton button = (RadioButton) child;
            styled.add(button);
            float[] radii = radii(first, last, horizontal);
            StateListDrawable bg = new StateListDrawable();
            bg.addState(new int[]{android.R.attr.state_checked}, shape(tintColor, radii));
            bg.addState(new int[]{}, shape(uncheckedColor, radii));
            button.setBackground(bg);
            button.setButtonDrawable(null);
            button.setGravity(Gravity.CENTER);
            button.setTextColor(new ColorStateList(
                    new int[][]{new int[]{android.R.attr.state_checked}, new int[]{}},
                    new int[]{checkedTextColor, tintColor}));
            if (button.getPaddingLeft() == 0 && button.getPaddingTop() == 0) {
                button.setPadding(dp(12), dp(6), dp(12), dp(6));
            }
            // Neighbouring borders overlap instead of doubling.
            ViewGroup.LayoutParams lp = button.getLayoutParams();
            if (lp instanceof MarginLayoutParams && !first) {
                MarginLayoutParams mlp = (MarginLayoutParams) lp;
                if (horizontal) {
                    mlp.leftMargin = -strokeWidth;
                } else {
                    mlp.topMargin = -strokeWidth;
                }
            }
        }
    }

    private float[] radii(boolean first, boolean last, boolean horizontal) {
        float r = cornerRadius;
        // order: top-left, top-right, bottom-right, bottom-left (x, y pairs)
        float tl = first ? r : 0;
        float tr = horizontal ? (last ? r : 0) : (first ? r : 0);
        float br = last ? r : 0;
        float bl = horizontal ? (first ? r : 0) : (last ? r : 0);
        return new float[]{tl, tl, tr, tr, br, br, bl, bl};
    }

    private GradientDrawable shape(int fill, float[] radii) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(fill);
        d.setStroke(strokeWidth, tintColor);
        d.setCornerRadii(radii);
        return d;
    }

    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }
}
