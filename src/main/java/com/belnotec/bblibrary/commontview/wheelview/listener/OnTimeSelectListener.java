package com.belnotec.bblibrary.commontview.wheelview.listener;

import android.view.View;

import java.util.Date;

/**
 * Confirmation of a {@link com.belnotec.bblibrary.commontview.wheelview.view.TimePickerView}.
 */
public interface OnTimeSelectListener {

    void onTimeSelect(Date date, View v);
}
