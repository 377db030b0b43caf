package com.belnotec.bblibrary.commontview.wheelview.builder;

import android.content.Context;

import com.belnotec.bblibrary.commontview.wheelview.listener.CustomListener;
import com.belnotec.bblibrary.commontview.wheelview.listener.OnTimeSelectListener;
import com.belnotec.bblibrary.commontview.wheelview.view.TimePickerView;

import java.util.Calendar;

/**
 * Builds a {@link TimePickerView}. Sizes are in sp.
 */
public class TimePickerBuilder extends BasePickerBuilder<TimePickerBuilder> {

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        super(context);
        options.timeSelectListener = listener;
    }

    /** The date shown first (default: now). */
    public TimePickerBuilder setDate(Calendar date) {
        options.date = date;
        return this;
    }

    /** The selectable range (either may be null for no bound on that side). */
    public TimePickerBuilder setRangDate(Calendar startDate, Calendar endDate) {
        options.startDate = startDate;
        options.endDate = endDate;
        return this;
    }

    /**
     * Uses the caller's layout instead of the built-in bar. The layout holds a horizontal
     * LinearLayout with id {@code timepicker} for the wheels; customListener gets the inflated
     * layout to wire its buttons.
     */
    public TimePickerBuilder setLayoutRes(int layoutRes, CustomListener customListener) {
        options.layoutRes = layoutRes;
        options.customListener = customListener;
        return this;
    }

    /** Which wheels to show: year, month, day, hour, minute, second. */
    public TimePickerBuilder setType(boolean[] type) {
        options.type = type;
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(options);
    }
}
