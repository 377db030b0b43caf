package com.belnotec.bblibrary.base.baseadapter;

import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.belnotec.bblibrary.commontview.recyclerview.BaseViewHolder;

import java.util.List;

/**
 * Single-layout list adapter with header, footer (load more) and empty view support. Subclasses
 * override {@link #convert} to bind each row.
 */
public class OnionRecycleAdapter<T> extends HeaderFooterRecycleAdapter<T> {
    private final int mLayoutResId;

    /**
     * @param data kept as is (not copied); null starts with an empty list
     */
    public OnionRecycleAdapter(@LayoutRes int layoutResId, List<T> data) {
        super(data);
        mLayoutResId = layoutResId;
    }

    @Override
    protected BaseViewHolder onCreateDataHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(mLayoutResId, parent, false));
    }

    /**
     * Binds one row; this base version binds nothing.
     */
    @Override
    protected void convert(BaseViewHolder helper, T item) {
    }
}
