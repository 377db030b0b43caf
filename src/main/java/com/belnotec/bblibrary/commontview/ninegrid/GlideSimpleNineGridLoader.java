package com.belnotec.bblibrary.commontview.ninegrid;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The viewer's image loader. Despite the name it loads with Fresco: a {@link SimpleDraweeView}
 * gets a controller whose progress is reported to the callback; any other ImageView just gets the
 * URI (suitable for local file/content URIs).
 */
public class GlideSimpleNineGridLoader implements ImageWatcher.Loader {

    @Override
    public void load(ImageView view, String url, final ImageWatcher.LoadCallback callback) {
        if (view instanceof SimpleDraweeView) {
            SimpleDraweeView drawee = (SimpleDraweeView) view;
            // A null URI makes Fresco fail at once, which shows the failure image.
            Uri uri = TextUtils.isEmpty(url) ? null : Uri.parse(url);
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(uri)
                    .setOldController(drawee.getController())
                    .setControllerListener(new BaseControllerListener<Object>() {
                        @Override
                        public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                            if (callback != null) {
                                callback.onResourceReady();
                            }
                        }

                        @Override
                        public void onFailure(String id, Throwable throwable) {
                            if (callback != null) {
                                callback.onLoadFailed();
                            }
                        }
                    })
                    .build();
            if (callback != null) {
                callback.onLoadStarted();
            }
            drawee.setController(controller);
        } else if (view != null) {
            if (TextUtils.isEmpty(url)) {
                if (callback != null) {
                    callback.onLoadFailed();
                }
                return;
            }
            view.setImageURI(Uri.parse(url));
            if (callback != null) {
                callback.onResourceReady();
            }
        }
    }
}
