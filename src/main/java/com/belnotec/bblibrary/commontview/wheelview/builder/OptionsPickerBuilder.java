package com.belnotec.bblibrary.commontview.wheelview.builder;

import android.content.Context;

import com.belnotec.bblibrary.commontview.wheelview.listener.OnOptionsSelectListener;
import com.belnotec.bblibrary.commontview.wheelview.view.OptionsPickerView;

/**
 * Builds an {@link OptionsPickerView}. Sizes are in sp.
 */
public class OptionsPickerBuilder extends BasePickerBuilder<OptionsPickerBuilder> {

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        super(context);
        options.optionsSelectListener = listener;
    }

    public OptionsPickerBuilder setTitleText(String text) {
        options.textContentTitle = text;
        return this;
    }

    public OptionsPickerBuilder setSubmitText(String text) {
        options.textContentConfirm = text;
        return this;
    }

    public OptionsPickerView build() {
        return new OptionsPickerView(options);
    }
}
