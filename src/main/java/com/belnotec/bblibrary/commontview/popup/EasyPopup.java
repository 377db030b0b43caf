package com.belnotec.bblibrary.commontview.popup;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.ViewGroup;

/**
 * A ready-to-use popup: give it a layout and an {@link OnViewListener} to bind the views.
 */
public class EasyPopup extends BasePopup<EasyPopup> {
    private OnViewListener mOnViewListener;

    public static EasyPopup create() {
        return new EasyPopup();
    }

    /**
     * The content layout, sized WRAP_CONTENT until setWidth is called.
     */
    public EasyPopup setContentView(Context context, @LayoutRes int layoutId) {
        setContext(context);
        return setContentView(layoutId, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public EasyPopup setOnViewListener(OnViewListener listener) {
        mOnViewListener = listener;
        return this;
    }

    @Override
    protected void initAttributes() {
        // everything is set by the caller's chained setters
    }

    @Override
    protected void initViews(View view, EasyPopup popup) {
        if (mOnViewListener != null) {
            mOnViewListener.initViews(view, popup);
        }
    }

    /**
     * Binds the inflated content view.
     */
    public interface OnViewListener {
        void initViews(View view, EasyPopup popup);
    }
}
