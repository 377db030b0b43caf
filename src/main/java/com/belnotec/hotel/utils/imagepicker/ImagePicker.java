package com.belnotec.hotel.utils.imagepicker;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.belnotec.hotel.utils.imagepicker.bean.ImageItem;
import com.belnotec.hotel.utils.imagepicker.view.CropImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Settings and current selection of the image picker (ImageGridActivity / ImageCropActivity).
 * One instance per process; the selection survives between screens until cleared.
 */
public class ImagePicker {

    /** Request code of ImageCropActivity. */
    public static final int REQUEST_CODE_CROP = 1002;
    /** Result code of the picker screens when images were chosen. */
    public static final int RESULT_CODE_ITEMS = 1004;
    /** Intent extra holding the chosen images, an ArrayList&lt;ImageItem&gt;. */
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";

    private static ImagePicker mInstance;

    private boolean multiMode = true;
    private int selectLimit = 9;
    private boolean crop = true;
    private boolean showCamera = true;
    private boolean saveRectangle = false;
    private CropImageView.Style style = CropImageView.Style.RECTANGLE;
    private int focusWidth = 280;
    private int focusHeight = 280;
    private int outPutX = 800;
    private int outPutY = 800;

    private final ArrayList<ImageItem> mSelectedImages = new ArrayList<>();

    private ImagePicker() {
    }

    public static synchronized ImagePicker getInstance() {
        if (mInstance == null) {
            mInstance = new ImagePicker();
        }
        return mInstance;
    }

    public boolean isMultiMode() {
        return multiMode;
    }

    public void setMultiMode(boolean multiMode) {
        this.multiMode = multiMode;
    }

    public int getSelectLimit() {
        return selectLimit;
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    /** Cropping applies to single mode only. */
    public boolean isCrop() {
        return crop;
    }

    public void setCrop(boolean crop) {
        this.crop = crop;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    /**
     * Whether a circular crop is still saved as the full rectangle. The cropper always writes the
     * rectangle, so this is kept only as a setting.
     */
    public boolean isSaveRectangle() {
        return saveRectangle;
    }

    public void setSaveRectangle(boolean saveRectangle) {
        this.saveRectangle = saveRectangle;
    }

    public CropImageView.Style getStyle() {
        return style;
    }

    public void setStyle(CropImageView.Style style) {
        this.style = style;
    }

    public int getFocusWidth() {
        return focusWidth;
    }

    /** Width of the crop frame; with the height it gives the shape (aspect ratio) of the crop. */
    public void setFocusWidth(int focusWidth) {
        this.focusWidth = focusWidth;
    }

    public int getFocusHeight() {
        return focusHeight;
    }

    public void setFocusHeight(int focusHeight) {
        this.focusHeight = focusHeight;
    }

    public int getOutPutX() {
        return outPutX;
    }

    /** Width in px of the saved crop. */
    public void setOutPutX(int outPutX) {
        this.outPutX = outPutX;
    }

    public int getOutPutY() {
        return outPutY;
    }

    /** Height in px of the saved crop. */
    public void setOutPutY(int outPutY) {
        this.outPutY = outPutY;
    }

    /**
     * The folder the cropper writes to (inside the app cache).
     */
    public File getCropCacheFolder(Context context) {
        return new File(context.getCacheDir(), "ImagePicker/cropTemp");
    }

    /**
     * The selected images, in selection order; never null. This is the live list.
     */
    public ArrayList<ImageItem> getSelectedImages() {
        return mSelectedImages;
    }

    public int getSelectImageCount() {
        return mSelectedImages.size();
    }

    public boolean isSelect(ImageItem item) {
        return mSelectedImages.contains(item);
    }

    public void clearSelectedImages() {
        mSelectedImages.clear();
    }

    /**
     * Adds (isAdd) or removes an image from the selection. position is the image's place in the
     * grid it came from; the selection keeps the order in which images were added.
     */
    public void addSelectedImageItem(int position, ImageItem item, boolean isAdd) {
        if (item == null) return;
        if (isAdd) {
            if (!mSelectedImages.contains(item)) mSelectedImages.add(item);
        } else {
            mSelectedImages.remove(item);
        }
    }

    /**
     * Resets the selection (the settings stay as they are).
     */
    public void clear() {
        mSelectedImages.clear();
    }

    /**
     * A new, not yet existing file in folder named prefix + timestamp + suffix. The folder is
     * created if needed; the file itself is not. Returns null if folder is null or cannot be made.
     */
    public static File createFile(File folder, String prefix, String suffix) {
        if (folder == null) return null;
        if (!folder.exists() || !folder.isDirectory()) {
            if (!folder.mkdirs() && !folder.isDirectory()) return null;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.CHINA);
        String base = prefix + dateFormat.format(new Date(System.currentTimeMillis()));
        File file = new File(folder, base + suffix);
        // Two files in the same millisecond get a counter so neither overwrites the other.
        for (int i = 1; file.exists(); i++) {
            file = new File(folder, base + "_" + i + suffix);
        }
        return file;
    }

    /**
     * Asks the media scanner to add the file, so it shows up in the system gallery.
     */
    public static void galleryAddPic(Context context, File file) {
        if (context == null || file == null) return;
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(Uri.fromFile(file));
        context.sendBroadcast(mediaScanIntent);
    }
}
