package com.belnotec.bblibrary.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Loads images into Fresco views (Fresco is initialised by the app). Null or empty URLs clear the
 * image, leaving the placeholder if any.
 */
public class FrecoFactory {
    private static final FrecoFactory INSTANCE = new FrecoFactory();

    private FrecoFactory() {
    }

    public static FrecoFactory getInstance() {
        return INSTANCE;
    }

    public void disPlay(SimpleDraweeView view, String url) {
        if (view != null) {
            view.setImageURI(toUri(url));
        }
    }

    /**
     * Shows {@code url} with {@code placeholderRes} (0 = none) while loading and on failure.
     */
    public void disPlayAvatar(Context context, int placeholderRes, SimpleDraweeView view, String url) {
        if (view == null) {
            return;
        }
        if (placeholderRes != 0) {
            GenericDraweeHierarchy hierarchy = view.getHierarchy();
            hierarchy.setPlaceholderImage(placeholderRes);
            hierarchy.setFailureImage(placeholderRes);
        }
        view.setImageURI(toUri(url));
    }

    /**
     * Like {@link #disPlayAvatar} with corners rounded by {@code radius} dp.
     */
    public void disPlayAvatarRounding(Context context, int placeholderRes, SimpleDraweeView view, String url, int radius) {
        if (view == null) {
            return;
        }
        Context ctx = context != null ? context : view.getContext();
        view.getHierarchy().setRoundingParams(RoundingParams.fromCornersRadius(ScreenUtils.dip2px(ctx, radius)));
        disPlayAvatar(ctx, placeholderRes, view, url);
    }

    private static Uri toUri(String url) {
        return TextUtils.isEmpty(url) ? null : Uri.parse(url.trim());
    }
}
