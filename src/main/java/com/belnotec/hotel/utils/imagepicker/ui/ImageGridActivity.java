/*
 * Shows the device's pictures, queried from the media store newest first, in a three-column grid
 * behind an optional camera cell, and records taps in the shared ImagePicker selection. The
 * storage permission gates the first query. The query and every thumbnail decode run on a
 * three-thread pool and post their results to the main thread, where the image list, the LRU
 * thumbnail cache and the views are updated. Single mode hands the tapped picture to
 * ImageCropActivity or returns at once; multi mode toggles pictures against the select limit. A
 * camera shot is saved to a timestamped file and then treated like a tap.
 */
package com.belnotec.hotel.utils.imagepicker.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.LruCache;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnotec.hotel.R;
import com.belnotec.hotel.utils.imagepicker.ImagePicker;
import com.belnotec.hotel.utils.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Grid of the device's pictures (newest first), with an optional camera cell in front.
 * <ul>
 * <li>Single mode: a tap selects the picture; with crop on it goes to ImageCropActivity
 * (request {@link ImagePicker#REQUEST_CODE_CROP}) and its result is passed on, otherwise the
 * screen returns at once.</li>
 * <li>Multi mode: taps toggle pictures, up to the select limit; "完成" returns.</li>
 * </ul>
 * The result is {@link ImagePicker#RESULT_CODE_ITEMS} with {@link ImagePicker#EXTRA_RESULT_ITEMS}
 * (ArrayList&lt;ImageItem&gt;); the same pictures stay in {@link ImagePicker#getSelectedImages()}.
 */
public class ImageGridActivity extends Activity {

    /**
     * Request codes of the two runtime permission prompts, told apart in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSION_STORAGE = 1;
    private static final int REQUEST_PERMISSION_CAMERA = 2;
    /**
     * Differs from ImagePicker.REQUEST_CODE_CROP (1002), since onActivityResult tells the camera
     * result from the crop result by this code alone.
     */
    private static final int REQUEST_CODE_TAKE = 1001;
    /**
     * Bundle key for the camera target path, which must survive a recreation of this screen while
     * the camera app is in front.
     */
    private static final String STATE_TAKE_FILE = "take_image_file";

    /**
     * Adapter view types; the camera type appears only at position 0 and only with showCamera on.
     */
    private static final int VIEW_TYPE_CAMERA = 0;
    private static final int VIEW_TYPE_IMAGE = 1;

    private ImagePicker imagePicker;
    /**
     * The queried pictures, replaced as a whole on the main thread; adapter position p maps to
     * index p minus the camera cell count.
     */
    private final List<ImageItem> images = new ArrayList<>();
    private GridAdapter adapter;
    private TextView btnDone;
    private TextView emptyView;
    /**
     * Where the camera app is asked to write the photo; read back in onActivityResult.
     */
    private File takeImageFile;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ExecutorService executor;
    private LruCache<String, Bitmap> thumbCache;
    /**
     * Smallest short side asked of decode for a thumbnail.
     */
    private int thumbSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imagePicker = ImagePicker.getInstance();
        // Restores the pending camera path so a photo taken while this screen was recreated can
        // still be picked up.
        if (savedInstanceState != null && savedInstanceState.getString(STATE_TAKE_FILE) != null) {
            takeImageFile = new File(savedInstanceState.getString(STATE_TAKE_FILE));
        }
        // Shared by the media query and every thumbnail decode, so at most three such tasks run at
        // once.
        executor = Executors.newFixedThreadPool(3);
        // The budget is an eighth of the heap limit in bytes, with entries weighed by their byte
        // count; example: a 256 MB limit gives 32 MB. The min keeps the value within an int.
        thumbCache = new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
        // A third of the screen width, one column. Example: 1080 px gives 360, so decode takes a
        // 4000 x 3000 photo at sample 8, a 500 x 375 bitmap. max(1, …) keeps decode's halving loop
        // finite.
        thumbSize = Math.max(1, getResources().getDisplayMetrics().widthPixels / 3);
        setContentView(R.layout.imagepicker_activity_grid);
        ((TextView) findViewById(R.id.ip_title)).setText("图片");
        TextView back = (TextView) findViewById(R.id.ip_left);
        back.setText("返回");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnDone = (TextView) findViewById(R.id.ip_right);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards the done action alongside the disabled state that updateDoneButton sets
                // when nothing is selected.
                if (imagePicker.getSelectImageCount() > 0) finishWithResult();
            }
        });
        // The done button is shown only in multi mode; single mode finishes from the tap itself.
        btnDone.setVisibility(imagePicker.isMultiMode() ? View.VISIBLE : View.GONE);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.ip_grid);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new GridAdapter();
        recyclerView.setAdapter(adapter);
        emptyView = (TextView) findViewById(R.id.ip_empty);
        // Reflects any selection already held by the singleton when the screen opens.
        updateDoneButton();

        if (hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            loadImages();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION_STORAGE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (takeImageFile != null) outState.putString(STATE_TAKE_FILE, takeImageFile.getAbsolutePath());
    }

    @Override
    protected void onDestroy() {
        // shutdownNow interrupts running tasks and drops queued ones; removing the handler
        // callbacks drops results already posted, so none touches the adapter or views after
        // destroy.
        executor.shutdownNow();
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults, as when the prompt is interrupted, counts as denied.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (requestCode == REQUEST_PERMISSION_STORAGE) {
            if (granted) {
                loadImages();
            } else {
                toast("没有读取相册的权限");
                // Without storage access the grid has nothing to show, so the screen closes.
                finish();
            }
        } else if (requestCode == REQUEST_PERMISSION_CAMERA) {
            if (granted) {
                takePicture();
            } else {
                toast("没有使用相机的权限");
            }
        }
    }

    // ------------------------------------------------------------------ UI

    private void updateDoneButton() {
        int count = imagePicker.getSelectImageCount();
        // Example: two pictures selected with a limit of 9 append (2/9) to the label; with none
        // selected the bare label is shown, half transparent and disabled.
        btnDone.setText(count > 0 ? "完成(" + count + "/" + imagePicker.getSelectLimit() + ")" : "完成");
        btnDone.setEnabled(count > 0);
        btnDone.setAlpha(count > 0 ? 1f : 0.5f);
    }

    private int dp(float value) {
        // Rounds to the nearest pixel; example: density 2.75 turns 22 dp into 60.5 + 0.5, so 61
        // px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private void toast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    // ------------------------------------------------------------------ data

    private void loadImages() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The media query runs on the pool thread; only the list swap and the view updates
                // are posted to the main thread.
                final List<ImageItem> found = queryImages();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A result that arrives while the screen is finishing is dropped.
                        if (isFinishing()) return;
                        images.clear();
                        images.addAll(found);
                        adapter.notifyDataSetChanged();
                        // The empty message shows only with no pictures and no camera cell, since
                        // the camera cell alone keeps the grid usable.
                        emptyView.setVisibility(images.isEmpty() && !imagePicker.isShowCamera()
                                ? View.VISIBLE : View.GONE);
                    }
                });
            }
        });
    }

    private List<ImageItem> queryImages() {
        List<ImageItem> result = new ArrayList<>();
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED};
        Cursor cursor = null;
        try {
            // Sorted by DATE_ADDED descending so the newest pictures come first; that column is in
            // seconds, the unit stored in addTime.
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                    null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor == null) return result;
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows whose path is missing or is no longer a file are skipped, so each item
                // names a file that existed when queried.
                if (path == null || !new File(path).isFile()) continue;
                ImageItem item = new ImageItem();
                item.path = path;
                item.addTime = cursor.getLong(1);
                result.add(item);
            }
        } catch (RuntimeException e) {
            // An unavailable media provider leaves the grid empty.
        } finally {
            // Runs on every exit, including the early return on a null cursor and a caught
            // exception.
            if (cursor != null) cursor.close();
        }
        return result;
    }

    private void loadThumb(final ImageView imageView, final String path) {
        // The tag records which path the cell currently shows; RecyclerView reuses cells, so a
        // late decode checks it before drawing.
        imageView.setTag(path);
        Bitmap cached = thumbCache.get(path);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        // Clears the previous picture of a reused cell while the new one decodes.
        imageView.setImageDrawable(null);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The cell was reused for another picture before this task started.
                if (!path.equals(imageView.getTag())) return;
                // Decoded on the pool thread with the same sub-sampling and EXIF rotation as the
                // crop screen; a null result leaves the cell on its grey background.
                final Bitmap bitmap = ImageCropActivity.decode(path, thumbSize);
                if (bitmap == null) return;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The cache is filled even when the cell has moved on, so the next bind of
                        // this path is served from memory.
                        thumbCache.put(path, bitmap);
                        if (path.equals(imageView.getTag())) imageView.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }

    // ------------------------------------------------------------------ actions

    private void onImageClick(ImageItem item, int position) {
        if (imagePicker.isMultiMode()) {
            boolean selected = imagePicker.isSelect(item);
            // The limit blocks only adding; deselecting a chosen picture always works.
            if (!selected && imagePicker.getSelectImageCount() >= imagePicker.getSelectLimit()) {
                toast("最多选择" + imagePicker.getSelectLimit() + "张图片");
                return;
            }
            imagePicker.addSelectedImageItem(position, item, !selected);
            // position is an index into images, so the camera cell is added back to get the
            // adapter position; example: with the camera on, index 4 is adapter item 5.
            adapter.notifyItemChanged(position + (imagePicker.isShowCamera() ? 1 : 0));
            updateDoneButton();
        } else {
            // Single mode keeps exactly one picture: the tapped one replaces any earlier
            // selection.
            imagePicker.clearSelectedImages();
            imagePicker.addSelectedImageItem(position, item, true);
            if (imagePicker.isCrop()) {
                startActivityForResult(new Intent(this, ImageCropActivity.class), ImagePicker.REQUEST_CODE_CROP);
            } else {
                finishWithResult();
            }
        }
    }

    private void onCameraClick() {
        // In multi mode the photo will join the selection, so a full selection stops the camera
        // before any permission prompt.
        if (imagePicker.isMultiMode() && imagePicker.getSelectImageCount() >= imagePicker.getSelectLimit()) {
            toast("最多选择" + imagePicker.getSelectLimit() + "张图片");
            return;
        }
        if (hasPermission(Manifest.permission.CAMERA)) {
            takePicture();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CAMERA);
        }
    }

    private void takePicture() {
        // getExternalFilesDir can return null when storage is unavailable; createFile then returns
        // null and the toast below is shown.
        takeImageFile = ImagePicker.createFile(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "IMG_", ".jpg");
        if (takeImageFile == null) {
            toast("无法保存照片");
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(this, getPackageName(), takeImageFile);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(takeImageFile);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, REQUEST_CODE_TAKE);
        } catch (ActivityNotFoundException | IllegalArgumentException e) {
            toast("无法打开相机");
        }
    }

    private void finishWithResult() {
        Intent data = new Intent();
        data.putExtra(ImagePicker.EXTRA_RESULT_ITEMS, new ArrayList<>(imagePicker.getSelectedImages()));
        setResult(ImagePicker.RESULT_CODE_ITEMS, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A finished crop is passed on unchanged as this screen's own result.
        if (requestCode == ImagePicker.REQUEST_CODE_CROP) {
            // A cancelled crop keeps the grid open (ImageCropActivity has cleared the selection).
            if (resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null) {
                setResult(ImagePicker.RESULT_CODE_ITEMS, data);
                finish();
            }
        } else if (requestCode == REQUEST_CODE_TAKE) {
            // A cancelled shot, a lost path or a file the camera never wrote is ignored, leaving
            // the grid as it was.
            if (resultCode != RESULT_OK || takeImageFile == null || !takeImageFile.isFile()) return;
            // Announces the new photo to the media scanner so the system gallery and later queries
            // list it.
            ImagePicker.galleryAddPic(this, takeImageFile);
            ImageItem item = new ImageItem();
            item.path = takeImageFile.getAbsolutePath();
            item.addTime = System.currentTimeMillis() / 1000;
            if (imagePicker.isMultiMode()) {
                // Multi mode adds the photo to the existing selection and returns at once; the
                // limit was checked before the camera opened.
                imagePicker.addSelectedImageItem(0, item, true);
                finishWithResult();
            } else {
                // Single mode: as a tapped image, it alone is selected, then cropped or returned.
                onImageClick(item, 0);
            }
        }
    }

    // ------------------------------------------------------------------ adapter

    private class GridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private int cameraCount() {
            return imagePicker.isShowCamera() ? 1 : 0;
        }

        @Override
        public int getItemCount() {
            return images.size() + cameraCount();
        }

        @Override
        public int getItemViewType(int position) {
            // Only position 0 is the camera cell, and only while showCamera is on.
            return position < cameraCount() ? VIEW_TYPE_CAMERA : VIEW_TYPE_IMAGE;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            // Cells are built in code; SquareLayout makes each as tall as its column is wide.
            SquareLayout cell = new SquareLayout(context);
            cell.setPadding(dp(1), dp(1), dp(1), dp(1));
            cell.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (viewType == VIEW_TYPE_CAMERA) {
                TextView camera = new TextView(context);
                camera.setText("拍照");
                camera.setTextColor(Color.WHITE);
                camera.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                camera.setGravity(Gravity.CENTER);
                camera.setBackgroundColor(Color.parseColor("#555555"));
                cell.addView(camera, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                cell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onCameraClick();
                    }
                });
                // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass; the
                // camera cell needs no binding.
                return new RecyclerView.ViewHolder(cell) {
                };
            }
            return new ImageHolder(cell);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Camera holders carry no data to bind.
            if (!(holder instanceof ImageHolder)) return;
            final int index = position - cameraCount();
            final ImageItem item = images.get(index);
            ImageHolder h = (ImageHolder) holder;
            loadThumb(h.image, item.path);
            if (imagePicker.isMultiMode()) {
                boolean selected = imagePicker.isSelect(item);
                h.check.setVisibility(View.VISIBLE);
                h.check.setText(selected ? "✓" : "");
                // A green filled circle marks a selected picture, translucent black an unselected
                // one; the mask darkens selected pictures.
                h.checkBackground.setColor(selected ? Color.parseColor("#1AAD19") : 0x55000000);
                h.mask.setVisibility(selected ? View.VISIBLE : View.GONE);
            } else {
                h.check.setVisibility(View.GONE);
                h.mask.setVisibility(View.GONE);
            }
            // The listener captures item and index as of this bind; a rebind after the list
            // changes replaces it.
            h.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onImageClick(item, index);
                }
            });
        }
    }

    private class ImageHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final View mask;
        final TextView check;
        final GradientDrawable checkBackground;

        /**
         * Views are stacked in the order added: picture, dark mask, then the check circle on top
         * at the upper right.
         */
        ImageHolder(SquareLayout cell) {
            super(cell);
            Context context = cell.getContext();
            image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setBackgroundColor(Color.parseColor("#E0E0E0"));
            cell.addView(image, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            mask = new View(context);
            mask.setBackgroundColor(0x66000000);
            cell.addView(mask, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            check = new TextView(context);
            check.setTextColor(Color.WHITE);
            check.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            check.setGravity(Gravity.CENTER);
            checkBackground = new GradientDrawable();
            checkBackground.setShape(GradientDrawable.OVAL);
            checkBackground.setStroke(dp(1), Color.WHITE);
            check.setBackground(checkBackground);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(dp(22), dp(22), Gravity.TOP | Gravity.RIGHT);
            lp.setMargins(0, dp(5), dp(5), 0);
            cell.addView(check, lp);
        }
    }

    /**
     * A cell as tall as it is wide; the publish form's picked-image grid uses it too.
     */
    public static class SquareLayout extends FrameLayout {
        public SquareLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The width spec is passed as the height spec too, so the measured height equals the
            // width.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }
}
