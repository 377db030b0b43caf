package com.belnotec.bblibrary.commontview.wheelview.builder;

import android.content.Context;

import com.belnotec.bblibrary.commontview.wheelview.view.PickerOptions;

/**
 * The style setters that the option and time picker builders share. Sizes are in sp.
 */
abstract class BasePickerBuilder<B extends BasePickerBuilder<B>> {

    final PickerOptions options;

    BasePickerBuilder(Context context) {
        options = new PickerOptions(context);
    }

    @SuppressWarnings("unchecked")
    private B self() {
        return (B) this;
    }

    public B setDividerColor(int color) {
        options.dividerColor = color;
        return self();
    }

    public B setTextColorCenter(int color) {
        options.textColorCenter = color;
        return self();
    }

    public B setContentTextSize(int sp) {
        options.textSizeContent = sp;
        return self();
    }

    public B setCancelColor(int color) {
        options.textColorCancel = color;
        return self();
    }

    public B setSubmitColor(int color) {
        options.textColorConfirm = color;
        return self();
    }

    /** Text size of the confirm and cancel buttons. */
    public B setSubCalSize(int sp) {
        options.textSizeSubmitCancel = sp;
        return self();
    }

    public B setTitleSize(int sp) {
        options.textSizeTitle = sp;
        return self();
    }

    /** Item height as a multiple of the text height (1.0 .. 4.0). */
    public B setLineSpacingMultiplier(float multiplier) {
        options.lineSpacingMultiplier = multiplier;
        return self();
    }

    public B setTitleColor(int color) {
        options.textColorTitle = color;
        return self();
    }

    public B setTitleBgColor(int color) {
        options.bgColorTitle = color;
        return self();
    }
}
