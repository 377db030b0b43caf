/*
 * Tags are CheckedTextViews that addAll builds through createItem, each with a click listener that
 * routes into onItemClick. The checked state lives only in the children: checkOnly is the one
 * place that sets it, and getCheckedPosition reads it back by scanning them. onMeasure and
 * onLayout walk the same visible children with the same spacing and wrap test, so the size
 * measured is the size the layout then fills, and the two must be changed together. setEnabled
 * pushes enabled and clickable to existing tags, and createItem copies the group's current state
 * to new ones.
 */
package com.belnotec.hotel.commontview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.belnotec.hotel.R;

import java.util.List;

/**
 * A group of checkable text tags laid out in rows that wrap to the next line.
 * The position of a tag is the index of its string in {@link #addAll(List)}; only one tag is
 * checked at a time. Every tap on a tag reports it to the listener, even a tap on the tag that
 * is already checked. After {@code setEnabled(false)} the tags are display-only: they cannot be
 * tapped and touches go to the parent (for example a list row).
 */
public class MultiLineRadioGroup extends ViewGroup {

    /**
     * Pixel gap between tags in one row; the constructor sets it from dp, so at density 3 it is 30
     * px.
     */
    private final int horizontalSpacing;
    /**
     * Pixel gap between rows, added once per wrap in both onMeasure and onLayout.
     */
    private final int verticalSpacing;
    private OnCheckedChangedListener onCheckedChangedListener;

    public MultiLineRadioGroup(Context context) {
        this(context, null);
    }

    public MultiLineRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        horizontalSpacing = dp(10);
        verticalSpacing = dp(8);
    }

    public void setOnCheckChangedListener(OnCheckedChangedListener listener) {
        this.onCheckedChangedListener = listener;
    }

    /**
     * Adds one tag per string, in order, after any tags already present.
     */
    public void addAll(List<String> items) {
        if (items == null) return;
        for (String text : items) {
            // A tag's position is its child index, so a second addAll call continues the numbering
            // after the tags already present.
            addView(createItem(text));
        }
    }

    /**
     * Checks the tag at position (unchecking the others). The listener hears about it only
     * when this changes which tag is checked.
     */
    public void setItemChecked(int position) {
        // An out-of-range position is ignored without touching the current check or calling the
        // listener.
        if (position < 0 || position >= getChildCount()) return;
        // Read before checkOnly, because afterwards the checked position would always equal
        // position.
        boolean changed = getCheckedPosition() != position;
        checkOnly(position);
        if (changed && onCheckedChangedListener != null) {
            onCheckedChangedListener.onItemChecked(this, position, true);
        }
    }

    /**
     * Unchecks every tag without calling the listener.
     */
    public void clearChecked() {
        // -1 matches no child index, so every tag is set unchecked.
        checkOnly(-1);
    }

    /**
     * @return the position of the checked tag, or -1
     */
    public int getCheckedPosition() {
        // Linear scan; if several tags were somehow checked, the lowest index wins.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof CheckedTextView && ((CheckedTextView) child).isChecked()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Only tags that exist now are updated; createItem gives later tags the group's state.
            child.setEnabled(enabled);
            // Non-clickable children do not consume touches, which lets them reach the parent
            // view.
            child.setClickable(enabled);
        }
    }

    /**
     * Sets every tag's checked flag; any position outside 0..count-1, such as -1, leaves all tags
     * unchecked.
     */
    private void checkOnly(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof CheckedTextView) {
                ((CheckedTextView) child).setChecked(i == position);
            }
        }
    }

    private void onItemClick(View item) {
        // Guards clicks that still arrive while disabled, for example from performClick.
        if (!isEnabled()) return;
        int position = indexOfChild(item);
        // A view no longer in this group has index -1 and is ignored.
        if (position < 0) return;
        checkOnly(position);
        // Unlike setItemChecked, this fires even when the tapped tag was already checked.
        if (onCheckedChangedListener != null) {
            onCheckedChangedListener.onItemChecked(this, position, true);
        }
    }

    private CheckedTextView createItem(String text) {
        CheckedTextView item = new CheckedTextView(getContext());
        item.setText(text);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        item.setGravity(Gravity.CENTER);
        item.setSingleLine(true);
        item.setPadding(dp(12), dp(5), dp(12), dp(5));

        int green = getResources().getColor(R.color.dark_green);
        int normalText = getResources().getColor(R.color.text_3);
        int white = getResources().getColor(R.color.white);
        // The first state set that matches wins, so the empty fallback set must come after
        // state_checked.
        item.setTextColor(new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_checked}, new int[]{}},
                new int[]{white, normalText}));

        GradientDrawable checked = new GradientDrawable();
        checked.setCornerRadius(dp(4));
        checked.setColor(green);
        GradientDrawable normal = new GradientDrawable();
        normal.setCornerRadius(dp(4));
        normal.setColor(white);
        // The stroke is half a dp but at least 1 px: at density 1, dp(1) is 1 and 1/2 is 0, so max
        // lifts it to 1.
        normal.setStroke(Math.max(1, dp(1) / 2), getResources().getColor(R.color.line));
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_checked}, checked);
        // Same order rule as the text colours: the empty state set is the catch-all and has to be
        // added last.
        background.addState(new int[]{}, normal);
        item.setBackground(background);

        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(v);
            }
        });
        // setOnClickListener makes the view clickable, so the enabled state is applied after it.
        item.setEnabled(isEnabled());
        item.setClickable(isEnabled());
        return item;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // Unspecified width gives an unbounded row, so every tag stays on one line.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();

        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int totalHeight = 0;
        int count = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            // Each tag may be at most one row wide, so a long tag is measured no wider than the
            // row.
            int childWidthSpec = maxLineWidth == Integer.MAX_VALUE
                    ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    : MeasureSpec.makeMeasureSpec(Math.max(0, maxLineWidth), MeasureSpec.AT_MOST);
            child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // The first visible tag never wraps, even when too wide. Example with maxLineWidth 300
            // and spacing 30: tags 120 and 120 give 120+30+120=270 and share a row; a third of 100
            // gives 400 > 300 and starts a new row.
            if (count > 0 && lineWidth + horizontalSpacing + w > maxLineWidth) {
                // wrap to a new row
                totalHeight += lineHeight + verticalSpacing;
                usedWidth = Math.max(usedWidth, lineWidth);
                lineWidth = w;
                lineHeight = h;
            } else {
                lineWidth += (lineWidth > 0 ? horizontalSpacing : 0) + w;
                lineHeight = Math.max(lineHeight, h);
            }
            count++;
        }
        // The last row is added after the loop; with no visible children the height is just the
        // padding.
        totalHeight += lineHeight;
        usedWidth = Math.max(usedWidth, lineWidth);

        // EXACTLY keeps the parent's width; otherwise the widest row plus padding, capped by
        // AT_MOST.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : usedWidth + getPaddingLeft() + getPaddingRight();
        if (widthMode == MeasureSpec.AT_MOST) width = Math.min(width, widthSize);
        int height = totalHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Right edge available to tags, in the group's own coordinates.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // x beyond the left padding means the row already has a tag, so a row's first tag
            // never moves down.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + verticalSpacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            // x already includes the gap after each tag, so x + w > maxRight is the same test as
            // lineWidth + spacing + w > maxLineWidth in onMeasure.
            x += w + horizontalSpacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    private int dp(float value) {
        // Rounds to the nearest pixel: 1 dp at density 1.5 is 1.5 + 0.5 = 2 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public interface OnCheckedChangedListener {
        /**
         * The group calls this only with isChecked true.
         */
        void onItemChecked(MultiLineRadioGroup group, int position, boolean isChecked);
    }
}
