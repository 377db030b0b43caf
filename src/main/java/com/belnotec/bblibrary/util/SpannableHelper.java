package com.belnotec.bblibrary.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

/**
 * A text that can colour parts of itself; pass it straight to TextView.setText.
 */
public class SpannableHelper extends SpannableStringBuilder {

    public SpannableHelper(String text) {
        super(text == null ? "" : text);
    }

    /**
     * Colours the first occurrence of {@code part} (e.g. only the "1" of "1/10").
     */
    public SpannableHelper partTextViewColor(String part, int color) {
        if (!TextUtils.isEmpty(part)) {
            int start = toString().indexOf(part);
            if (start >= 0) {
                setSpan(new ForegroundColorSpan(color), start, start + part.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return this;
    }
}
