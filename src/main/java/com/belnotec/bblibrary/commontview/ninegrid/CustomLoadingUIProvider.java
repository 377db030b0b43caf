/*
 * Supplies ImageWatcher's per-page spinner. initialView creates it hidden and centred with
 * FrameLayout params, and start and stop only toggle its visibility, so the same view can be
 * started and stopped any number of times.
 */
package com.belnotec.bblibrary.commontview.ninegrid;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Loading indicator of the viewer: a small spinner in the middle of the page.
 */
public class CustomLoadingUIProvider implements ImageWatcher.LoadingUIProvider {

    @Override
    public View initialView(Context context) {
        ProgressBar bar = new ProgressBar(context);
        bar.setIndeterminate(true);
        int size = NinegridUtils.dp(context, 36);
        bar.setLayoutParams(new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        // The spinner stays hidden until the loader reports onLoadStarted, which ImageWatcher
        // turns into start.
        bar.setVisibility(View.GONE);
        return bar;
    }

    @Override
    public void start(View loadView) {
        if (loadView != null) {
            loadView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void stop(View loadView) {
        if (loadView != null) {
            loadView.setVisibility(View.GONE);
        }
    }
}
