package com.belnotec.bblibrary.commontview.wheelview.view;

import android.content.Context;

import com.belnotec.bblibrary.commontview.wheelview.listener.CustomListener;
import com.belnotec.bblibrary.commontview.wheelview.listener.OnOptionsSelectListener;
import com.belnotec.bblibrary.commontview.wheelview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * Settings collected by the picker builders and read by the picker views. Sizes are in sp.
 */
public class PickerOptions {

    public final Context context;
    public OnOptionsSelectListener optionsSelectListener;
    public OnTimeSelectListener timeSelectListener;

    /** Custom layout (0 = the built-in bar) and the listener that wires it. */
    public int layoutRes;
    public CustomListener customListener;

    /** Time picker wheels: year, month, day, hour, minute, second. */
    public boolean[] type = {true, true, true, false, false, false};
    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;

    public String textContentTitle = "";
    public String textContentConfirm = "确定";
    public String textContentCancel = "取消";
    public int textColorConfirm = 0xFF1AAD7D;
    public int textColorCancel = 0xFF999999;
    public int textColorTitle = 0xFF333333;
    public int bgColorTitle = 0xFFF5F5F5;
    public int bgColorWheel = 0xFFFFFFFF;
    public int textSizeSubmitCancel = 15;
    public int textSizeTitle = 16;
    public int textSizeContent = 17;
    public int textColorCenter = 0xFF2A2A2A;
    public int textColorOut = 0xFFA8A8A8;
    public int dividerColor = 0xFFD5D5D5;
    public float lineSpacingMultiplier = 1.6f;

    public PickerOptions(Context context) {
        this.context = context;
    }
}
