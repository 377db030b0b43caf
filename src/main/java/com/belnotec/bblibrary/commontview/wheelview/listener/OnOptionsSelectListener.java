package com.belnotec.bblibrary.commontview.wheelview.listener;

import android.view.View;

/**
 * Confirmation of an {@link com.belnotec.bblibrary.commontview.wheelview.view.OptionsPickerView}:
 * the selected index of each level (0 for an empty level).
 */
public interface OnOptionsSelectListener {

    void onOptionsSelect(int options1, int options2, int options3, View v);
}
