package com.belnotec.bblibrary.commontview.recyclerview.loadmore;

import android.view.View;

/**
 * Something that pages a list: it supplies the footer row shown after the data and is told when
 * that footer comes into view.
 */
public interface LoadMoreContainer {
    /**
     * The footer row view.
     */
    View getFooterView();

    /**
     * Called by the adapter when the footer row is bound (scrolled into view).
     */
    void onFooterShown();
}
