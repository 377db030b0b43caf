package com.belnotec.bblibrary.commontview.wheelview.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Date/time picker: up to six linked wheels (year, month, day, hour, minute, second, chosen by
 * {@link PickerOptions#type}) bounded by the start/end dates.
 * <p>
 * With a custom layout the wheels go into its horizontal LinearLayout with id {@code timepicker}
 * (or under the layout if it has none) and the layout's own buttons call {@link #returnData()} and
 * {@link #dismiss()}; otherwise a cancel/confirm bar is built in code.
 */
public class TimePickerView extends BasePickerView {

    private static final String[] LABELS = {"年", "月", "日", "时", "分", "秒"};

    private final boolean[] type = new boolean[6];
    private final WheelView[] wheels = new WheelView[6];
    /** Current values: year, month (1-12), day, hour, minute, second. */
    private final int[] cur = new int[6];
    private final int[] startFields = new int[6];
    private final int[] endFields = new int[6];
    /** Value of each wheel's first item. */
    private final int[] first = new int[6];

    public TimePickerView(PickerOptions options) {
        super(options);
        boolean any = false;
        for (int i = 0; i < 6; i++) {
            type[i] = options.type != null && i < options.type.length && options.type[i];
            any |= type[i];
        }
        if (!any) {
            type[0] = type[1] = type[2] = true;
        }

        Calendar start = options.startDate;
        Calendar end = options.endDate;
        if (start == null) {
            start = Calendar.getInstance();
            start.set(1900, Calendar.JANUARY, 1, 0, 0, 0);
        }
        if (end == null) {
            end = Calendar.getInstance();
            end.set(2100, Calendar.DECEMBER, 31, 23, 59, 59);
        }
        if (start.after(end)) {
            Calendar t = start;
            start = end;
            end = t;
        }
        toFields(start, startFields);
        toFields(end, endFields);
        toFields(options.date != null ? options.date : Calendar.getInstance(), cur);
        // Fields finer than the finest wheel start at their minimum (a date picker gives 00:00:00).
        int finest = 0;
        for (int i = 0; i < 6; i++) {
            if (type[i]) {
                finest = i;
            }
        }
        for (int i = finest + 1; i < 6; i++) {
            cur[i] = (i == 1 || i == 2) ? 1 : 0;
        }

        LinearLayout row = buildLayout();
        for (int i = 0; i < 6; i++) {
            if (!type[i]) {
                continue;
            }
            final int level = i;
            WheelView wheel = createWheel();
            wheel.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    cur[level] = first[level] + index;
                    refreshFrom(level + 1);
                }
            });
            wheels[i] = wheel;
            row.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        refreshFrom(0);
    }

    private LinearLayout buildLayout() {
        if (mPickerOptions.layoutRes != 0) {
            View custom = LayoutInflater.from(context).inflate(mPickerOptions.layoutRes, contentContainer, false);
            contentContainer.addView(custom);
            if (mPickerOptions.customListener != null) {
                mPickerOptions.customListener.customLayout(custom);
            }
            int id = context.getResources().getIdentifier("timepicker", "id", context.getPackageName());
            View box = id != 0 ? custom.findViewById(id) : null;
            if (box instanceof LinearLayout) {
                return (LinearLayout) box;
            }
        } else {
            contentContainer.addView(createTitleBar(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    returnData();
                    dismiss();
                }
            }));
        }
        return createWheelRow();
    }

    private static void toFields(Calendar c, int[] out) {
        out[0] = c.get(Calendar.YEAR);
        out[1] = c.get(Calendar.MONTH) + 1;
        out[2] = c.get(Calendar.DAY_OF_MONTH);
        out[3] = c.get(Calendar.HOUR_OF_DAY);
        out[4] = c.get(Calendar.MINUTE);
        out[5] = c.get(Calendar.SECOND);
    }

    private static int daysIn(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Recomputes the range and items of the wheels from level on, keeping each value inside it.
     */
    private void refreshFrom(int level) {
        for (int i = level; i < 6; i++) {
            int days = daysIn(cur[0], cur[1]);
            if (!type[i]) {
                if (i == 2 && cur[2] > days) {
                    cur[2] = days;
                }
                continue;
            }
            boolean atStart = true;
            boolean atEnd = true;
            for (int j = 0; j < i; j++) {
                atStart &= cur[j] == startFields[j];
                atEnd &= cur[j] == endFields[j];
            }
            int min;
            int max;
            switch (i) {
                case 0:
                    min = startFields[0];
                    max = endFields[0];
                    break;
                case 1:
                    min = 1;
                    max = 12;
                    break;
                case 2:
                    min = 1;
                    max = days;
                    break;
                case 3:
                    min = 0;
                    max = 23;
                    break;
                default:
                    min = 0;
                    max = 59;
                    break;
            }
            if (i > 0 && atStart) {
                min = Math.max(min, startFields[i]);
            }
            if (i > 0 && atEnd) {
                max = Math.min(max, endFields[i]);
            }
            if (max < min) {
                max = min;
            }
            cur[i] = Math.max(min, Math.min(cur[i], max));
            first[i] = min;
            List<String> texts = new ArrayList<>(max - min + 1);
            for (int v = min; v <= max; v++) {
                texts.add(format(i, v));
            }
            wheels[i].setItems(texts);
            wheels[i].setCurrentItem(cur[i] - min);
        }
    }

    private static String format(int level, int value) {
        if (level >= 3) {
            return String.format(Locale.US, "%02d", value) + LABELS[level];
        }
        return value + LABELS[level];
    }

    /**
     * @return the date the wheels currently show (not yet confirmed)
     */
    public Date getDate() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(cur[0], cur[1] - 1, cur[2], cur[3], cur[4], cur[5]);
        return c.getTime();
    }

    /** Reports the shown date to the {@link com.belnotec.bblibrary.commontview.wheelview.listener.OnTimeSelectListener}. */
    public void returnData() {
        if (mPickerOptions.timeSelectListener != null) {
            mPickerOptions.timeSelectListener.onTimeSelect(getDate(), contentContainer);
        }
    }
}
