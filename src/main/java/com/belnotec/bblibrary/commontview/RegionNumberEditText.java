package com.belnotec.bblibrary.commontview;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.belnotec.bblibrary.util.ToastUtils;

/**
 * An integer input bounded to [min, max].
 * <p>
 * A leading 0 is removed as it is typed. A value over max shows the toast given to
 * {@link #setTextWatcher(String)} and, unless {@link #showMaxEditText(boolean)} was set to false,
 * the text is replaced by max. A value under min is raised to min when the field loses focus.
 */
public class RegionNumberEditText extends EditText {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private int max = Integer.MAX_VALUE;
    private int min = 0;
    private boolean showMax = true;
    private TextWatcher regionWatcher;

    public RegionNumberEditText(Context context) {
        this(context, null);
    }

    public RegionNumberEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public RegionNumberEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Digits only, unless the layout chose its own input type.
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "inputType") == null) {
            setInputType(InputType.TYPE_CLASS_NUMBER);
        }
    }

    /**
     * @param show true (default) replaces a value over max by max; false keeps what was typed and
     *             only shows the toast.
     */
    public void showMaxEditText(boolean show) {
        this.showMax = show;
    }

    /**
     * Sets the allowed range. Note the order: max first.
     */
    public void setRegion(int max, int min) {
        this.max = Math.max(max, min);
        this.min = Math.min(max, min);
    }

    /**
     * Installs (or replaces) the watcher that enforces the region.
     *
     * @param overMaxToast shown each time the input goes over max
     */
    public void setTextWatcher(final String overMaxToast) {
        if (regionWatcher != null) {
            removeTextChangedListener(regionWatcher);
        }
        regionWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                if (TextUtils.isEmpty(str)) {
                    return;
                }
                // 第一位不能是0
                if (str.startsWith("0")) {
                    // The replace runs this watcher again with the shortened text.
                    s.replace(0, 1, "");
                    ToastUtils.showShort("不能输入以0开头的数字");
                    setSelection(getText().length());
                    return;
                }
                long value;
                try {
                    value = Long.parseLong(str);
                } catch (NumberFormatException e) {
                    // Too many digits for a long: certainly over max.
                    value = Long.MAX_VALUE;
                }
                if (value > max) {
                    if (showMax) {
                        String maxText = String.valueOf(max);
                        setText(maxText);
                        setSelection(maxText.length());
                    }
                    if (!TextUtils.isEmpty(overMaxToast)) {
                        ToastUtils.showShort(overMaxToast);
                    }
                }
            }
        };
        addTextChangedListener(regionWatcher);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (!focused && min > 0) {
            String str = getText().toString();
            if (!TextUtils.isEmpty(str)) {
                try {
                    if (Long.parseLong(str) < min) {
                        setText(String.valueOf(min));
                    }
                } catch (NumberFormatException ignored) {
                    // over max, handled by the watcher
                }
            }
        }
    }
}
