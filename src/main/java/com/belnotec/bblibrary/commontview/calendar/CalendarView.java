/*
 * Draws one month as a grid of day cells built once in the constructor. It keeps three pieces of
 * state: today's date taken at construction, the shown year and month, and the selected day. Each
 * change goes through refresh, which rewrites all 42 cells from the shown month and the selection,
 * and hides rows the month does not need unless fix mode is on. moveMonth is the one paging path,
 * used by both scroll methods and by a swipe that ends in onTouchEvent. It checks the year range,
 * updates state, redraws, may animate the grid, then notifies listeners. Taps reach onDayClick
 * through the day number stored as each cell's tag.
 */
package com.belnotec.bblibrary.commontview.calendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A month calendar built in code: a week-day header and 6 rows of 7 days (Sunday first).
 * <p>
 * Months are 1-based everywhere. {@link #scrollToPre(boolean)} / {@link #scrollToNext(boolean)}
 * (or a horizontal swipe) page one month and report {@link OnMonthChangeListener#onMonthChange},
 * {@link OnYearChangeListener#onYearChange} when the year changes, and
 * {@link OnCalendarSelectListener#onCalendarSelect(Calendar, boolean)} with isClick false.
 * Tapping a day reports onCalendarSelect with isClick true.
 */
public class CalendarView extends FrameLayout {

    /** Day selection callbacks. */
    public interface OnCalendarSelectListener {
        /** A page move went outside the supported years. */
        void onCalendarOutOfRange(Calendar calendar);

        /**
         * @param isClick true when the user tapped the day, false when the shown month changed
         */
        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    /** Reported when paging enters another year. */
    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    /** Reported when paging shows another month (month is 1-based). */
    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    /**
     * Paging is refused outside MIN_YEAR..MAX_YEAR; moveMonth then reports onCalendarOutOfRange
     * instead of moving.
     */
    private static final int MIN_YEAR = 1900;
    private static final int MAX_YEAR = 2099;
    private static final int COLOR_SELECTED = 0xFF1AAD7D;
    private static final int COLOR_DAY = 0xFF333333;
    private static final int COLOR_WEEK = 0xFF999999;
    /**
     * Week-day labels in Sunday-first order, matching the column offset computed in refresh.
     */
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    /**
     * Captured once at construction and never updated afterwards.
     */
    private final int curYear;
    private final int curMonth;
    private final int curDay;
    private int showYear;
    private int showMonth;
    private Calendar selected;
    private boolean fixMode;
    private boolean singleMode;

    private final LinearLayout grid;
    private final LinearLayout[] rows = new LinearLayout[6];
    /**
     * Flat 6 x 7 grid: the cell in row r, column c is at index r * 7 + c, and refresh maps index i
     * to day i - offset + 1.
     */
    private final TextView[] cells = new TextView[42];
    private final GradientDrawable selectedBg;

    private OnCalendarSelectListener selectListener;
    private OnYearChangeListener yearListener;
    private OnMonthChangeListener monthListener;

    /**
     * The scaled system touch slop; a swipe must cover more than twice this distance horizontally.
     */
    private final int touchSlop;
    private float downX;
    private float downY;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        java.util.Calendar now = java.util.Calendar.getInstance();
        curYear = now.get(java.util.Calendar.YEAR);
        // java.util.Calendar months are 0-based, hence the + 1 to keep this class's months
        // 1-based.
        curMonth = now.get(java.util.Calendar.MONTH) + 1;
        curDay = now.get(java.util.Calendar.DAY_OF_MONTH);
        showYear = curYear;
        showMonth = curMonth;
        selected = new Calendar(curYear, curMonth, curDay);

        selectedBg = new GradientDrawable();
        selectedBg.setShape(GradientDrawable.OVAL);
        selectedBg.setColor(COLOR_SELECTED);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout weekRow = new LinearLayout(context);
        for (String w : WEEK) {
            TextView tv = new TextView(context);
            tv.setText(w);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(COLOR_WEEK);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            // Zero width with weight 1 splits the row into seven equal columns. The day rows use
            // the same layout, so each label lines up with its days.
            weekRow.addView(tv, new LinearLayout.LayoutParams(0, dp(32), 1));
        }
        root.addView(weekRow, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        grid = new LinearLayout(context);
        grid.setOrientation(LinearLayout.VERTICAL);
        root.addView(grid, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // One listener is shared by every cell. Empty cells have a null tag and are not clickable,
        // so only real days reach onDayClick.
        OnClickListener dayClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                if (tag instanceof Integer) {
                    onDayClick((Integer) tag);
                }
            }
        };
        for (int r = 0; r < 6; r++) {
            LinearLayout row = new LinearLayout(context);
            for (int c = 0; c < 7; c++) {
                FrameLayout cell = new FrameLayout(context);
                TextView day = new TextView(context);
                day.setGravity(Gravity.CENTER);
                day.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                day.setOnClickListener(dayClick);
                // The 36dp square text view, centred in a 44dp-high cell, carries the oval
                // selected background, so the highlight is a circle rather than the whole cell.
                cell.addView(day, new LayoutParams(dp(36), dp(36), Gravity.CENTER));
                row.addView(cell, new LinearLayout.LayoutParams(0, dp(44), 1));
                cells[r * 7 + c] = day;
            }
            rows[r] = row;
            grid.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        // Fills the grid for today's month before the view is first shown.
        refresh();
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        this.selectListener = listener;
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        this.yearListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        this.monthListener = listener;
    }

    /** @return today's year */
    public int getCurYear() {
        return curYear;
    }

    /** @return today's month, 1..12 */
    public int getCurMonth() {
        return curMonth;
    }

    /** @return today's day of month */
    public int getCurDay() {
        return curDay;
    }

    /** Always shows 6 rows, so the height does not change between months. */
    public void setFixMode() {
        fixMode = true;
        // Redraws at once so any hidden trailing rows become visible.
        refresh();
    }

    /**
     * Single selection: only a tap moves the selection; paging keeps the tapped day selected.
     * (Otherwise paging selects the first day of the new month, or today in the current month.)
     */
    public void setSelectSingleMode() {
        // No redraw is needed here; the flag only matters on the next page move.
        singleMode = true;
    }

    /** Shows the previous month. */
    public void scrollToPre(boolean smooth) {
        moveMonth(-1, smooth);
    }

    /** Shows the next month. */
    public void scrollToNext(boolean smooth) {
        moveMonth(1, smooth);
    }

    private void moveMonth(int delta, boolean smooth) {
        int y = showYear;
        // Wraps at year edges: month 12 + 1 becomes month 1 of the next year, and month 1 - 1
        // becomes month 12 of the previous year.
        int m = showMonth + delta;
        if (m > 12) {
            m = 1;
            y++;
        } else if (m < 1) {
            m = 12;
            y--;
        }
        // The check runs after wrapping. Paging back from January of MIN_YEAR reports December of
        // MIN_YEAR - 1 as out of range and leaves the state unchanged. No month, year or select
        // callback fires in that case.
        if (y < MIN_YEAR || y > MAX_YEAR) {
            if (selectListener != null) {
                selectListener.onCalendarOutOfRange(new Calendar(y, m, 1));
            }
            return;
        }
        // Compared before showYear is overwritten; otherwise the year listener could never fire.
        boolean yearChanged = y != showYear;
        showYear = y;
        showMonth = m;
        // Paging into today's month picks today, and any other month picks day 1. In single mode
        // this value is still passed to onCalendarSelect, though it is not stored as the
        // selection.
        Calendar c = (y == curYear && m == curMonth) ? new Calendar(y, m, curDay) : new Calendar(y, m, 1);
        if (!singleMode) {
            selected = c;
        }
        // Redraws before animating, so the grid slides in already showing the new month.
        refresh();
        // A view that is not yet laid out has width 0, so the animation is skipped.
        if (smooth && getWidth() > 0) {
            // The grid starts a third of the width toward the side the new month comes from: right
            // for next, left for previous. It then fades in while sliding back to 0 over 200 ms.
            grid.setTranslationX(delta > 0 ? getWidth() / 3f : -getWidth() / 3f);
            grid.setAlpha(0f);
            grid.animate().translationX(0).alpha(1f).setDuration(200).start();
        }
        // Listeners run in a fixed order: month, then year (only when it changed), then selection.
        if (monthListener != null) {
            monthListener.onMonthChange(y, m);
        }
        if (yearChanged && yearListener != null) {
            yearListener.onYearChange(y);
        }
        if (selectListener != null) {
            selectListener.onCalendarSelect(c, false);
        }
    }

    private void onDayClick(int day) {
        // day comes from the cell tag set in refresh, so it always lies within the shown month.
        Calendar c = new Calendar(showYear, showMonth, day);
        selected = c;
        refresh();
        if (selectListener != null) {
            selectListener.onCalendarSelect(c, true);
        }
    }

    /** Fills the grid with the shown month. */
    private void refresh() {
        java.util.Calendar cal = java.util.Calendar.getInstance();
        // clear() drops the current time and other fields, so set() yields exactly the 1st of the
        // shown month.
        cal.clear();
        cal.set(showYear, showMonth - 1, 1);
        // Number of blank cells before day 1. DAY_OF_WEEK is 1 for Sunday, so a month starting on
        // a Wednesday (4) gives an offset of 3.
        int offset = cal.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY;
        int days = cal.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        // Ceiling of (offset + days) / 7. An offset of 3 with 31 days needs (3 + 31 + 6) / 7 = 5
        // rows; an offset of 6 with 31 days needs 6.
        int rowsNeeded = (offset + days + 6) / 7;
        for (int i = 0; i < cells.length; i++) {
            TextView tv = cells[i];
            int day = i - offset + 1;
            if (day >= 1 && day <= days) {
                tv.setText(String.valueOf(day));
                tv.setTag(day);
                tv.setClickable(true);
                boolean isSelected = selected != null && selected.getYear() == showYear
                        && selected.getMonth() == showMonth && selected.getDay() == day;
                // An unselected today keeps coloured text. The selection takes priority and draws
                // white text on the filled oval.
                boolean isToday = showYear == curYear && showMonth == curMonth && day == curDay;
                if (isSelected) {
                    tv.setBackground(selectedBg);
                    tv.setTextColor(Color.WHITE);
                } else {
                    tv.setBackground(null);
                    tv.setTextColor(isToday ? COLOR_SELECTED : COLOR_DAY);
                }
            } else {
                // Cells outside the month are blanked, untagged and made unclickable, so no text,
                // tap target or highlight from an earlier month remains.
                tv.setText("");
                tv.setTag(null);
                tv.setClickable(false);
                tv.setBackground(null);
            }
        }
        for (int r = 0; r < rows.length; r++) {
            // Rows past rowsNeeded are GONE, so the view height varies with the month unless fix
            // mode keeps all six rows.
            rows[r].setVisibility(fixMode || r < rowsNeeded ? VISIBLE : GONE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The down position is recorded here because, when a day cell consumes the down, this
        // view's onTouchEvent never sees it.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isHorizontalSwipe(ev)) {
            // Take over a horizontal drag that started on a day, so it pages instead of tapping.
            getParent().requestDisallowInterceptTouchEvent(true);
            // Returning true sends a cancel to the day view and routes the rest of the gesture,
            // including the up, to onTouchEvent.
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && isHorizontalSwipe(ev)) {
            // A finger moving left (end x below start x) shows the next month; a finger moving
            // right shows the previous one.
            moveMonth(ev.getX() < downX ? 1 : -1, true);
        }
        // Always consumes the event, so a down on an empty area is kept and the matching up
        // reaches this method.
        return true;
    }

    private boolean isHorizontalSwipe(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        // Requires horizontal travel over twice the touch slop and greater than the vertical
        // travel, so a mostly vertical drag is not taken as paging.
        return dx > touchSlop * 2 && dx > Math.abs(ev.getY() - downY);
    }

    private int dp(float v) {
        // Converts dp to pixels for the current display density, truncating any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }
}
