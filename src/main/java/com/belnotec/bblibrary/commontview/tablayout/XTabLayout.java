package com.belnotec.bblibrary.commontview.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal tab strip built in code: each tab is a text with an indicator line under it. The
 * tabs share the width when they fit, otherwise the strip scrolls. The first added tab is selected
 * (without callbacks); a tap selects a tab and reports it to the listeners.
 */
public class XTabLayout extends HorizontalScrollView {

    private static final int COLOR_SELECTED = 0xFF1AAD7D;
    private static final int COLOR_NORMAL = 0xFF666666;

    /** Tab selection callbacks. */
    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    /** One tab; create it with {@link #newTab()}. */
    public static class Tab {
        private CharSequence text;
        private int position = -1;
        private LinearLayout view;
        private TextView textView;
        private View indicator;

        Tab() {
        }

        public Tab setText(CharSequence text) {
            this.text = text;
            if (textView != null) {
                textView.setText(text);
            }
            return this;
        }

        /** @return the index in the strip, or -1 before it is added */
        public int getPosition() {
            return position;
        }
    }

    private final LinearLayout strip;
    private final List<Tab> tabs = new ArrayList<>();
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private Tab selected;

    public XTabLayout(Context context) {
        this(context, null);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Tab newTab() {
        return new Tab();
    }

    public void addTab(Tab tab) {
        Context context = getContext();
        tab.position = tabs.size();
        tabs.add(tab);

        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView tv = new TextView(context);
        tv.setText(tab.text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv.setPadding(dp(12), 0, dp(12), 0);
        tv.setSingleLine(true);
        item.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 0, 1));
        View indicator = new View(context);
        indicator.setBackgroundColor(COLOR_SELECTED);
        item.addView(indicator, new LinearLayout.LayoutParams(dp(24), dp(2)));
        final Tab t = tab;
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(t, true);
            }
        });
        tab.view = item;
        tab.textView = tv;
        tab.indicator = indicator;
        strip.addView(item, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        if (item.getMinimumHeight() == 0) {
            item.setMinimumHeight(dp(44));
        }

        if (selected == null) {
            selectTab(tab, false);
        } else {
            updateTab(tab, false);
        }
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void clearOnTabSelectedListeners() {
        listeners.clear();
    }

    void selectTab(Tab tab, boolean notify) {
        Tab previous = selected;
        if (previous == tab) {
            if (notify) {
                for (OnTabSelectedListener l : new ArrayList<>(listeners)) {
                    l.onTabReselected(tab);
                }
            }
            return;
        }
        selected = tab;
        if (previous != null) {
            updateTab(previous, false);
        }
        updateTab(tab, true);
        if (tab.view != null && tab.view.getWidth() > 0) {
            smoothScrollTo(tab.view.getLeft() - (getWidth() - tab.view.getWidth()) / 2, 0);
        }
        if (notify) {
            for (OnTabSelectedListener l : new ArrayList<>(listeners)) {
                if (previous != null) {
                    l.onTabUnselected(previous);
                }
                l.onTabSelected(tab);
            }
        }
    }

    private void updateTab(Tab tab, boolean isSelected) {
        if (tab.textView != null) {
            tab.textView.setTextColor(isSelected ? COLOR_SELECTED : COLOR_NORMAL);
            tab.indicator.setVisibility(isSelected ? VISIBLE : INVISIBLE);
            tab.view.setSelected(isSelected);
        }
    }

    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }
}
