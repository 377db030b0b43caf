package com.belnotec.bblibrary.base.baseadapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.belnotec.bblibrary.commontview.recyclerview.BaseViewHolder;
import com.belnotec.bblibrary.commontview.recyclerview.loadmore.LoadMoreContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared adapter base: header views, data rows, an empty view (when there is no data) and the
 * load-more footer of a {@link LoadMoreContainer} (after the data). The data list passed in is
 * kept as is (not copied), so whoever shares it sees the same rows after notifyDataSetChanged.
 * <p>
 * Row order: headers, then data (or the empty view), then the footer. Data view types are the
 * subclass's (>= 0); negative types are reserved here.
 */
public abstract class HeaderFooterRecycleAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    private static final int TYPE_EMPTY = -2;
    private static final int TYPE_FOOTER = -3;
    /** Header i has view type TYPE_HEADER_BASE - i. */
    private static final int TYPE_HEADER_BASE = -100;

    private final List<T> mDataList;
    private final List<View> mHeaderViews = new ArrayList<>();
    private View mEmptyView;
    private boolean mHeadAndEmpty;
    private LoadMoreContainer mLoadMoreContainer;

    protected HeaderFooterRecycleAdapter(List<T> data) {
        mDataList = data != null ? data : new ArrayList<T>();
    }

    /**
     * Binds {@code item} to the row views of {@code helper}.
     */
    protected abstract void convert(BaseViewHolder helper, T item);

    /**
     * Creates the holder of a data row of {@code viewType}.
     */
    protected abstract BaseViewHolder onCreateDataHolder(ViewGroup parent, int viewType);

    /**
     * View type (>= 0) of the data row at {@code dataPosition}.
     */
    protected int getDataItemType(int dataPosition) {
        return 0;
    }

    /**
     * The data list (the same instance given to the constructor).
     */
    public List<T> getDataList() {
        return mDataList;
    }

    /**
     * Replaces every row with {@code data} (null means none) and redraws.
     */
    public void setAllNewData(List<T> data) {
        if (data != mDataList) {
            mDataList.clear();
            if (data != null) {
                mDataList.addAll(data);
            }
        }
        notifyDataSetChanged();
    }

    public void addHeaderView(View header) {
        if (header != null && !mHeaderViews.contains(header)) {
            mHeaderViews.add(header);
            notifyDataSetChanged();
        }
    }

    public int getHeaderLayoutCount() {
        return mHeaderViews.size();
    }

    /**
     * Shows {@code emptyView} while there is no data; with {@code isHeadAndEmpty} the headers stay
     * above it.
     */
    public void setEmptyView(boolean isHeadAndEmpty, View emptyView) {
        mHeadAndEmpty = isHeadAndEmpty;
        mEmptyView = emptyView;
        notifyDataSetChanged();
    }

    /**
     * Shows the container's footer after the data; when it comes into view the container is asked
     * to load more.
     */
    public void setLoadMoreContainer(LoadMoreContainer container) {
        mLoadMoreContainer = container;
        notifyDataSetChanged();
    }

    private boolean showEmpty() {
        return mDataList.isEmpty() && mEmptyView != null;
    }

    private boolean showFooter() {
        return mLoadMoreContainer != null && !mDataList.isEmpty() && mLoadMoreContainer.getFooterView() != null;
    }

    @Override
    public int getItemCount() {
        if (showEmpty()) {
            return (mHeadAndEmpty ? mHeaderViews.size() : 0) + 1;
        }
        return mHeaderViews.size() + mDataList.size() + (showFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        int headers = mHeaderViews.size();
        if (showEmpty()) {
            return mHeadAndEmpty && position < headers ? TYPE_HEADER_BASE - position : TYPE_EMPTY;
        }
        if (position < headers) {
            return TYPE_HEADER_BASE - position;
        }
        int dataPosition = position - headers;
        return dataPosition < mDataList.size() ? getDataItemType(dataPosition) : TYPE_FOOTER;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY) {
            return fixedHolder(mEmptyView);
        }
        if (viewType == TYPE_FOOTER) {
            return fixedHolder(mLoadMoreContainer.getFooterView());
        }
        if (viewType <= TYPE_HEADER_BASE) {
            return fixedHolder(mHeaderViews.get(TYPE_HEADER_BASE - viewType));
        }
        return onCreateDataHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == TYPE_FOOTER) {
            mLoadMoreContainer.onFooterShown();
        } else if (viewType != TYPE_EMPTY && viewType > TYPE_HEADER_BASE) {
            convert(holder, mDataList.get(position - mHeaderViews.size()));
        }
    }

    /**
     * Wraps a header, footer or empty view; it is detached from an old parent and given
     * RecyclerView layout params (full width by default).
     */
    private static BaseViewHolder fixedHolder(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else if (!(lp instanceof RecyclerView.LayoutParams)) {
            view.setLayoutParams(new RecyclerView.LayoutParams(lp.width, lp.height));
        }
        return new BaseViewHolder(view);
    }
}
