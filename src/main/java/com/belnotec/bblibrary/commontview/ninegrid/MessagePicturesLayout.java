/*
 * A custom ViewGroup that lays out picture thumbnails. set binds pictures to a pool of drawee
 * views that grows on demand, hides views beyond the count, and records the visible ones by
 * position in thumbArray. onMeasure sizes every cell as one third of the inner width, and onLayout
 * places the cells row by row. onClick passes the shared thumbArray and the data list to the
 * callback, which ImageWatcher uses to find the tapped position.
 */
package com.belnotec.bblibrary.commontview.ninegrid;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belnotec.bblibrary.bean.ImageInfo;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of up to 9 picture thumbnails (3 per row, 2 per row for exactly 4). A tap reports the
 * thumbnail, all shown thumbnails by position and the full picture list to the {@link Callback}.
 */
public class MessagePicturesLayout extends ViewGroup implements View.OnClickListener {

    public static final int MAX_DISPLAY_COUNT = 9;

    /** Thumbnail tap. */
    public interface Callback {
        void onThumbPictureClick(ImageView i, SparseArray<ImageView> imageGroupList, List<ImageInfo> urlList);
    }

    /**
     * The pool of thumbnail views, where index i is thumbnail i. Views are hidden when unused and
     * never removed.
     */
    private final List<SimpleDraweeView> iPictureList = new ArrayList<>();
    /**
     * Rebuilt on every set and holding only the first count thumbnails. It is passed to the
     * callback as this same object, not a copy.
     */
    private final SparseArray<ImageView> thumbArray = new SparseArray<>();
    private List<ImageInfo> dataList = new ArrayList<>();
    /**
     * The number of visible thumbnails, from 0 to 9.
     */
    private int count;
    private final int gap;
    private Callback callback;

    public MessagePicturesLayout(Context context) {
        this(context, null);
    }

    public MessagePicturesLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = NinegridUtils.dp(context, 4);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * @param thumbList pictures for the thumbnails (at most 9 are shown)
     * @param dataList  pictures given to the callback (what the viewer pages through)
     */
    public void set(List<ImageInfo> thumbList, List<ImageInfo> dataList) {
        // A copy, so later changes to the caller's list do not change what the callback receives.
        this.dataList = dataList != null ? new ArrayList<>(dataList) : new ArrayList<ImageInfo>();
        count = thumbList == null ? 0 : Math.min(thumbList.size(), MAX_DISPLAY_COUNT);
        thumbArray.clear();
        for (int i = 0; i < count; i++) {
            // createThumb appends to the pool, so a new view ends up at index i.
            SimpleDraweeView view = i < iPictureList.size() ? iPictureList.get(i) : createThumb();
            ImageInfo info = thumbList.get(i);
            view.setImageURI(info == null ? null : info.getPicture());
            view.setVisibility(VISIBLE);
            thumbArray.put(i, view);
        }
        // Extra views are only hidden, so they can be reused by the next set.
        for (int i = count; i < iPictureList.size(); i++) {
            iPictureList.get(i).setVisibility(GONE);
        }
        // The row count may have changed, so the height has to be measured again.
        requestLayout();
    }

    private SimpleDraweeView createThumb() {
        SimpleDraweeView view = new SimpleDraweeView(getContext());
        view.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        view.getHierarchy().setPlaceholderImage(new ColorDrawable(0xFFEEEEEE));
        // All thumbnails share this layout as their click listener.
        view.setOnClickListener(this);
        iPictureList.add(view);
        addView(view);
        return view;
    }

    private int columns() {
        // Exactly 4 pictures form a 2x2 grid. Any other count uses 3 columns, so 5 pictures take 2
        // rows.
        return count == 4 ? 2 : 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Under an UNSPECIFIED or zero width, the screen width is used.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED || width == 0) {
            width = getResources().getDisplayMetrics().widthPixels;
        }
        int inner = width - getPaddingLeft() - getPaddingRight();
        // The division is always by 3, even with 2 columns. For example, a width of 1080, no
        // padding and a gap of 12 give a cell of 352.
        int cell = Math.max(0, (inner - 2 * gap) / 3);
        // Ceiling division: 7 pictures give 3 rows, and the height is 3*352 + 2*12 = 1080.
        int rows = count == 0 ? 0 : (count + columns() - 1) / columns();
        int height = rows == 0 ? 0 : rows * cell + (rows - 1) * gap;
        int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            iPictureList.get(i).measure(cellSpec, cellSpec);
        }
        // The full width is reported even when a 2x2 grid uses less of it.
        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cols = columns();
        for (int i = 0; i < count; i++) {
            View child = iPictureList.get(i);
            int cell = child.getMeasuredWidth();
            // For example, i=4 with 3 columns goes to column 1, row 1.
            int left = getPaddingLeft() + (i % cols) * (cell + gap);
            int top = getPaddingTop() + (i / cols) * (cell + gap);
            child.layout(left, top, left + cell, top + cell);
        }
    }

    @Override
    public void onClick(View v) {
        if (callback != null && v instanceof ImageView) {
            callback.onThumbPictureClick((ImageView) v, thumbArray, dataList);
        }
    }
}
