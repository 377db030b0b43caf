/*
 * Builds the page-index row for ImageWatcher and keeps it in step with the current page.
 * initialView must run first, because onPageChanged works on the row it creates and returns at
 * once before that. On each page change the row is resized to the picture count, and every dot
 * gets a new drawable coloured by whether it is the current position.
 */
package com.belnotec.bblibrary.commontview.ninegrid;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.List;

/**
 * Page index of the viewer: a row of dots at the bottom, the current one white. Hidden for a
 * single picture.
 */
public class CustomDotIndexProvider implements ImageWatcher.IndexProvider {

    /**
     * One fill colour for the dot at the current position and one for every other dot.
     */
    private static final int COLOR_CURRENT = 0xFFFFFFFF;
    private static final int COLOR_OTHER = 0x66FFFFFF;

    /**
     * Set only by initialView, and null until then.
     */
    private LinearLayout dots;

    @Override
    public View initialView(Context context) {
        dots = new LinearLayout(context);
        dots.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // The params are FrameLayout ones, so ImageWatcher adds the view with them unchanged
        // instead of using its own bottom-centre defaults.
        lp.bottomMargin = NinegridUtils.dp(context, 30);
        dots.setLayoutParams(lp);
        return dots;
    }

    @Override
    public void onPageChanged(ImageWatcher imageWatcher, int position, List<?> urls) {
        if (dots == null) {
            return;
        }
        // A null list counts as empty, so the row is hidden and all of its dots are removed.
        int count = urls == null ? 0 : urls.size();
        dots.setVisibility(count > 1 ? View.VISIBLE : View.GONE);
        Context context = dots.getContext();
        // Dots are added or removed at the end until the child count equals count, and existing
        // dots are reused.
        while (dots.getChildCount() < count) {
            View dot = new View(context);
            int size = NinegridUtils.dp(context, 7);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.leftMargin = lp.rightMargin = NinegridUtils.dp(context, 4);
            dots.addView(dot, lp);
        }
        while (dots.getChildCount() > count) {
            dots.removeViewAt(dots.getChildCount() - 1);
        }
        // If position is outside 0..count-1, every dot gets the non-current colour.
        for (int i = 0; i < count; i++) {
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            d.setColor(i == position ? COLOR_CURRENT : COLOR_OTHER);
            dots.getChildAt(i).setBackground(d);
        }
    }
}
