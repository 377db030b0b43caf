package com.belnotec.bblibrary.commontview.recyclerview;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.belnotec.bblibrary.base.baseadapter.HeaderFooterRecycleAdapter;
import com.belnotec.bblibrary.commontview.recyclerview.entity.MultiItemEntity;

import java.util.List;

/**
 * Adapter whose rows choose their layout by {@link MultiItemEntity#getItemType()}; register each
 * type with {@link #addItemType}. The holder's getItemViewType() is the item's type.
 */
public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity> extends HeaderFooterRecycleAdapter<T> {
    /** Context for subclasses, which set it. */
    protected Context mContext;
    private final SparseIntArray mLayouts = new SparseIntArray();

    /**
     * @param data kept as is (not copied); null starts with an empty list
     */
    public BaseMultiItemQuickAdapter(List<T> data) {
        super(data);
    }

    protected void addItemType(int type, @LayoutRes int layoutResId) {
        mLayouts.put(type, layoutResId);
    }

    @Override
    protected int getDataItemType(int dataPosition) {
        T item = getDataList().get(dataPosition);
        return item == null ? 0 : Math.max(0, item.getItemType());
    }

    @Override
    protected BaseViewHolder onCreateDataHolder(ViewGroup parent, int viewType) {
        // an unregistered type falls back to the first registered layout
        int layout = mLayouts.get(viewType, mLayouts.size() > 0 ? mLayouts.valueAt(0) : 0);
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    protected abstract void convert(BaseViewHolder helper, T item);
}
