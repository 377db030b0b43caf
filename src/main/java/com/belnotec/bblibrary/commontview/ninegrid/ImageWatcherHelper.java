package com.belnotec.bblibrary.commontview.ninegrid;

import android.app.Activity;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belnotec.bblibrary.bean.ImageInfo;

import java.util.List;

/**
 * Configures an {@link ImageWatcher} for an activity and adds it, on first {@link #show}, over the
 * activity's content view (android.R.id.content).
 */
public class ImageWatcherHelper {

    private final Activity activity;
    private final ImageWatcher.Loader loader;
    private int statusBarOffset;
    private int errorImageRes;
    private ImageWatcher.OnPictureLongPressListener longPressListener;
    private ImageWatcher.OnStateChangedListener stateChangedListener;
    private ImageWatcher.IndexProvider indexProvider;
    private ImageWatcher.LoadingUIProvider loadingUIProvider;
    private ImageWatcher watcher;

    private ImageWatcherHelper(Activity activity, ImageWatcher.Loader loader) {
        this.activity = activity;
        this.loader = loader;
    }

    public static ImageWatcherHelper with(Activity activity, ImageWatcher.Loader loader) {
        if (activity == null) {
            throw new NullPointerException("activity == null");
        }
        return new ImageWatcherHelper(activity, loader);
    }

    /**
     * @param statusBarOffset the status bar height when the activity content starts below it,
     *                        0 for a translucent status bar
     */
    public ImageWatcherHelper setTranslucentStatus(int statusBarOffset) {
        this.statusBarOffset = statusBarOffset;
        return this;
    }

    /** Picture shown when loading fails. */
    public ImageWatcherHelper setErrorImageRes(int errorImageRes) {
        this.errorImageRes = errorImageRes;
        return this;
    }

    public ImageWatcherHelper setOnPictureLongPressListener(ImageWatcher.OnPictureLongPressListener listener) {
        this.longPressListener = listener;
        return this;
    }

    public ImageWatcherHelper setOnStateChangedListener(ImageWatcher.OnStateChangedListener listener) {
        this.stateChangedListener = listener;
        return this;
    }

    public ImageWatcherHelper setIndexProvider(ImageWatcher.IndexProvider indexProvider) {
        this.indexProvider = indexProvider;
        return this;
    }

    public ImageWatcherHelper setLoadingUIProvider(ImageWatcher.LoadingUIProvider loadingUIProvider) {
        this.loadingUIProvider = loadingUIProvider;
        return this;
    }

    /**
     * Opens the viewer at the tapped thumbnail.
     *
     * @param clicked the tapped thumbnail
     * @param thumbs  all thumbnails by position
     * @param urls    the pictures to show
     */
    public void show(ImageView clicked, SparseArray<ImageView> thumbs, List<ImageInfo> urls) {
        ensureWatcher().show(clicked, thumbs, urls);
    }

    /**
     * @return true if the viewer was open; it is being closed and the back press is consumed
     */
    public boolean handleBackPressed() {
        return watcher != null && watcher.handleBackPressed();
    }

    private ImageWatcher ensureWatcher() {
        if (watcher == null) {
            watcher = new ImageWatcher(activity);
            watcher.setLoader(loader);
            watcher.setTranslucentStatus(statusBarOffset);
            watcher.setErrorImageRes(errorImageRes);
            watcher.setOnPictureLongPressListener(longPressListener);
            watcher.addOnStateChangedListener(stateChangedListener);
            watcher.setIndexProvider(indexProvider);
            watcher.setLoadingUIProvider(loadingUIProvider);
        }
        if (watcher.getParent() == null) {
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            content.addView(watcher, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return watcher;
    }
}
