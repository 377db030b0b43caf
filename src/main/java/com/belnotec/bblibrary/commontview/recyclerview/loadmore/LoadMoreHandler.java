package com.belnotec.bblibrary.commontview.recyclerview.loadmore;

/**
 * Asked to load the next page when the end of the list is reached.
 */
public interface LoadMoreHandler {
    void onLoadMore(LoadMoreContainer container);
}
