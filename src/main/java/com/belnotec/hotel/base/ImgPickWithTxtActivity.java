/*
 * Shows the pictures selected in the shared ImagePicker as a four-column grid of square
 * thumbnails, followed by a "+" cell while fewer than nine are chosen. The adapter reads the
 * picker's selection each time it counts or binds, so it keeps no copy. Tapping any cell reopens
 * the gallery, and a picker result only triggers a full refresh. The selection is cleared on a
 * fresh start and when the screen finishes, but not on recreation.
 */
package com.belnotec.hotel.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belnotec.hotel.R;
import com.belnotec.hotel.base.presenter.Presenter;
import com.belnotec.hotel.utils.imagepicker.ImagePicker;
import com.belnotec.hotel.utils.imagepicker.bean.ImageItem;
import com.belnotec.hotel.utils.imagepicker.ui.ImageGridActivity;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.util.List;

/**
 * A form screen with a grid of pictures picked from the gallery.
 * <p>
 * The layout of {@link #getCotentViewId()} is set in {@link #onCreate}. The subclass assigns
 * {@link #recyclerView} in its own onCreate; the grid (thumbnails of
 * {@code imagePicker.getSelectedImages()} plus an "add" cell) is wired to it afterwards, in
 * {@link #onPostCreate}. The selection starts empty and is cleared when the screen finishes.
 */
public abstract class ImgPickWithTxtActivity<P extends Presenter> extends BaseActivity<P> {

    /**
     * Request code for the gallery; onActivityResult matches on the picker's result code and
     * extra, not on this value.
     */
    private static final int REQUEST_PICK = 99;
    /**
     * At most this many pictures (the app's default picker limit).
     */
    private static final int MAX_IMAGES = 9;
    /**
     * Number of grid columns; the screen width is also divided by it to size decoded thumbnails.
     */
    private static final int SPAN_COUNT = 4;

    protected RecyclerView recyclerView;
    /**
     * The picker singleton; its selected-images list is the grid's data.
     */
    protected ImagePicker imagePicker;
    /**
     * Stays null until onPostCreate finds a recyclerView; onActivityResult checks for that before
     * refreshing.
     */
    private PickedImageAdapter adapter;

    /**
     * The layout of the screen.
     */
    protected abstract int getCotentViewId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imagePicker = ImagePicker.getInstance();
        // A null bundle means a fresh start; a recreated screen keeps the current selection so it
        // shows the same pictures.
        if (savedInstanceState == null) {
            // Leave nothing from another screen (e.g. an avatar) in this form.
            imagePicker.clearSelectedImages();
        }
        // The layout is set here so the subclass's onCreate, which runs after super.onCreate, can
        // look up recyclerView in it.
        setContentView(getCotentViewId());
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The grid is wired at most once per instance; without a recyclerView the screen has no
        // grid and result refreshes are skipped.
        if (recyclerView != null && adapter == null) {
            adapter = new PickedImageAdapter();
            recyclerView.setLayoutManager(new GridLayoutManager(this, SPAN_COUNT));
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a picker result that carries the items extra refreshes the grid; the extra itself
        // is not read.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null && data.hasExtra(ImagePicker.EXTRA_RESULT_ITEMS)) {
            // The picker keeps the chosen items in imagePicker's selection, which the grid shows.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isFinishing separates a final exit from a destroy caused by a configuration change, so a
        // rotated screen keeps its pictures.
        if (isFinishing() && imagePicker != null) {
            imagePicker.clearSelectedImages();
        }
    }

    /**
     * Opens the gallery in multi-select mode; the current selection stays checked there.
     */
    private void openImageGrid() {
        // The picker is a shared singleton, so every option is set on each open rather than
        // relying on earlier values.
        imagePicker.setShowCamera(false);
        imagePicker.setMultiMode(true);
        imagePicker.setCrop(false);
        imagePicker.setSelectLimit(MAX_IMAGES);
        startActivityForResult(new Intent(this, ImageGridActivity.class), REQUEST_PICK);
    }

    /**
     * Converts dp to pixels with the display density and truncates the result; for example, 4 dp
     * at density 2.0 gives 8 px.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private class PickedImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int TYPE_IMAGE = 0;
        private static final int TYPE_ADD = 1;

        private List<ImageItem> images() {
            return imagePicker.getSelectedImages();
        }

        @Override
        public int getItemCount() {
            int size = images().size();
            // For example, three selected pictures give four cells with "+" last, and nine
            // selected give nine cells with no add cell.
            return size < MAX_IMAGES ? size + 1 : size;
        }

        @Override
        public int getItemViewType(int position) {
            // Positions past the selected images are the add cell, which can only be the last one.
            return position < images().size() ? TYPE_IMAGE : TYPE_ADD;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            ImageGridActivity.SquareLayout cell = new ImageGridActivity.SquareLayout(context);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            cell.setLayoutParams(params);
            // A padding of 4 dp on every side leaves 8 dp between neighbouring cells.
            int gap = dp(4);
            cell.setPadding(gap, gap, gap, gap);
            View content;
            if (viewType == TYPE_IMAGE) {
                SimpleDraweeView image = new SimpleDraweeView(context);
                image.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                content = image;
            } else {
                TextView add = new TextView(context);
                add.setText("+");
                add.setGravity(Gravity.CENTER);
                add.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
                add.setTextColor(ContextCompat.getColor(context, R.color.text_9));
                GradientDrawable border = new GradientDrawable();
                border.setColor(ContextCompat.getColor(context, R.color.white));
                border.setStroke(dp(1), ContextCompat.getColor(context, R.color.line));
                add.setBackground(border);
                content = add;
            }
            cell.addView(content, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Every cell, thumbnail or "+", opens the gallery, where the current selection can be
            // changed.
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openImageGrid();
                }
            });
            return new RecyclerView.ViewHolder(cell) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The add cell's content is fixed when it is created, so binding it does nothing.
            if (getItemViewType(position) != TYPE_IMAGE) {
                return;
            }
            // The drawee is the cell's only child, added in onCreateViewHolder.
            SimpleDraweeView image = (SimpleDraweeView) ((ViewGroup) holder.itemView).getChildAt(0);
            ImageItem item = images().get(position);
            if (item.path == null) {
                image.setController(null);
                return;
            }
            // The decode size is one column's share of the screen width, at least 1 px; a 1080 px
            // screen gives 270 px, so full photos are not decoded.
            int size = Math.max(1, getResources().getDisplayMetrics().widthPixels / SPAN_COUNT);
            // Passing the old controller lets Fresco reuse it when a recycled cell is rebound.
            image.setController(Fresco.newDraweeControllerBuilder()
                    .setOldController(image.getController())
                    .setImageRequest(ImageRequestBuilder
                            .newBuilderWithSource(Uri.fromFile(new File(item.path)))
                            .setResizeOptions(new ResizeOptions(size, size))
                            .build())
                    .build());
        }
    }
}
