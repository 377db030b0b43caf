/*
 * Built through create, which runs the constructor; the overridden hooks initAttributes and
 * initViews set the layout_photo_type content and window options, then wire its three rows.
 */
package com.belnotec.hotel.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnotec.bblibrary.commontview.popup.BasePopup;
import com.belnotec.hotel.R;

/**
 * Bottom sheet for choosing where a picture comes from: 拍照 / 从相册选择 / 取消.
 * Every choice closes the sheet first, then calls the listener.
 */
public class PhotoTypePopup extends BasePopup<PhotoTypePopup> {

    private Context mContext;
    private OperClickListener operClickListener;

    public static PhotoTypePopup create(Context context, OperClickListener listener) {
        return new PhotoTypePopup(context, listener);
    }

    /**
     * Both fields are set before setContext, so they are in place for the hooks that run later.
     */
    protected PhotoTypePopup(Context context, OperClickListener listener) {
        mContext = context;
        operClickListener = listener;
        setContext(context);
    }

    @Override
    protected void initAttributes() {
        setContentView(R.layout.layout_photo_type, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A touch outside closes the sheet like 取消.
        setFocusAndOutsideEnable(true).setBackgroundDimEnable(true).setDimValue(0.5f);
    }

    @Override
    protected void initViews(View v, PhotoTypePopup popup) {
        TextView tvTakePhoto = (TextView) v.findViewById(R.id.tv_take_photo);
        TextView tvGallery = (TextView) v.findViewById(R.id.tv_gallery);
        TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);

        tvTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sheet is closed before the listener runs, so the listener can open the
                // camera without the sheet left on screen.
                dismiss();
                // With no listener the tap only closes the sheet.
                if (operClickListener != null) operClickListener.takePhoto();
            }
        });
        tvGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (operClickListener != null) operClickListener.gallery();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel calls no listener method, so the caller hears nothing, just as with a
                // touch outside.
                dismiss();
            }
        });
    }

    /**
     * What the user chose in the sheet.
     */
    public interface OperClickListener {
        /**
         * Chosen through the 拍照 row.
         */
        void takePhoto();

        /**
         * Chosen through the 从相册选择 row.
         */
        void gallery();
    }
}
