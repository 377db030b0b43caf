/*
 * Loads the first picture of the shared ImagePicker selection and shows it in a CropImageView set
 * up with the picker's focus style and size. On the done tap it saves the framed area as a JPEG in
 * the cache crop folder. It then replaces the shared selection with that one file and returns it
 * both in the intent extra and in the singleton. Cancel, back, an empty selection and an
 * undecodable picture all clear the selection instead. decode is static and package-visible
 * because the grid screen also uses it for thumbnails.
 */
package com.belnotec.hotel.utils.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belnotec.hotel.R;
import com.belnotec.hotel.utils.imagepicker.ImagePicker;
import com.belnotec.hotel.utils.imagepicker.bean.ImageItem;
import com.belnotec.hotel.utils.imagepicker.view.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Crops the first selected image of {@link ImagePicker}: the centred area with the configured
 * focus shape, scaled to outPutX x outPutY and saved as a JPEG in the app cache. The selection
 * is then replaced by the cropped file and the screen returns
 * {@link ImagePicker#RESULT_CODE_ITEMS} with {@link ImagePicker#EXTRA_RESULT_ITEMS}.
 * Cancelling (or a picture that cannot be read) clears the selection and returns RESULT_CANCELED.
 */
public class ImageCropActivity extends Activity {

    /** Largest side of the bitmap kept in memory for cropping. */
    private static final int MAX_DECODE_SIZE = 4096;

    private ImagePicker imagePicker;
    private CropImageView cropImageView;
    /**
     * The decoded, upright picture shown in the cropper; this screen owns it and recycles it in
     * onDestroy.
     */
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imagePicker = ImagePicker.getInstance();
        setContentView(R.layout.imagepicker_activity_crop);
        // Assigned before any early cancel below, because onDestroy calls into cropImageView even
        // when onCreate has already finished the screen.
        cropImageView = (CropImageView) findViewById(R.id.ip_crop);
        ((TextView) findViewById(R.id.ip_title)).setText("裁剪");
        TextView cancel = (TextView) findViewById(R.id.ip_left);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        TextView done = (TextView) findViewById(R.id.ip_right);
        done.setText("完成");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndFinish();
            }
        });

        ArrayList<ImageItem> selected = imagePicker.getSelectedImages();
        // Only the first selected item is cropped; an empty selection or a pathless item ends the
        // screen as cancelled.
        if (selected.isEmpty() || selected.get(0).path == null) {
            cancel();
            return;
        }
        // Example: outputs of 800 x 800 give minSide 800, so the source is decoded no smaller than
        // the saved crop needs. max(1, …) keeps minSide positive when both outputs are zero or
        // negative, so the halving loop in decode ends.
        bitmap = decode(selected.get(0).path,
                Math.max(1, Math.max(imagePicker.getOutPutX(), imagePicker.getOutPutY())));
        if (bitmap == null) {
            Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
            cancel();
            return;
        }
        cropImageView.setFocusStyle(imagePicker.getStyle());
        cropImageView.setFocusWidth(imagePicker.getFocusWidth());
        cropImageView.setFocusHeight(imagePicker.getFocusHeight());
        cropImageView.setImageBitmap(bitmap);
    }

    private void saveAndFinish() {
        Bitmap cropped = cropImageView.getCropBitmap(imagePicker.getOutPutX(), imagePicker.getOutPutY());
        // A fresh timestamped name in the crop folder, so earlier crops are not overwritten.
        File file = ImagePicker.createFile(imagePicker.getCropCacheFolder(this), "IMG_", ".jpg");
        if (cropped == null || file == null || !save(cropped, file)) {
            Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // The crop is recycled once saved, unless the view returned the displayed bitmap itself,
        // which must live until onDestroy.
        if (cropped != bitmap) cropped.recycle();

        ImageItem item = new ImageItem();
        item.path = file.getAbsolutePath();
        // Seconds, the same unit as the media store date the grid screen copies into addTime.
        item.addTime = System.currentTimeMillis() / 1000;
        // The cropped file replaces whatever was selected, so the singleton and the returned extra
        // both hold exactly this one item.
        imagePicker.clearSelectedImages();
        imagePicker.addSelectedImageItem(0, item, true);

        Intent data = new Intent();
        // A copy goes into the extra, so the intent does not carry the live singleton list.
        data.putExtra(ImagePicker.EXTRA_RESULT_ITEMS, new ArrayList<>(imagePicker.getSelectedImages()));
        setResult(ImagePicker.RESULT_CODE_ITEMS, data);
        finish();
    }

    private static boolean save(Bitmap bmp, File file) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // JPEG at quality 90; compress returns false when encoding fails, which saveAndFinish
            // reports as a save failure.
            return bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private void cancel() {
        // Clears the shared selection so a cancelled crop leaves no picked image behind; the grid
        // screen sees RESULT_CANCELED and stays open.
        imagePicker.clearSelectedImages();
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back goes through cancel so the selection is cleared just as with the cancel button.
        cancel();
    }

    @Override
    protected void onDestroy() {
        // The view drops its reference before the bitmap is recycled, so it never draws a recycled
        // bitmap.
        cropImageView.setImageDrawable(null);
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        super.onDestroy();
    }

    /**
     * Decodes path, sub-sampled as far as the short side stays at least minSide (and the long
     * side at most MAX_DECODE_SIZE), and turned upright according to its EXIF orientation.
     */
    static Bitmap decode(String path, int minSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions; a file that is not a decodable image reports
        // non-positive sizes and yields null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) return null;
        int shortSide = Math.min(options.outWidth, options.outHeight);
        int longSide = Math.max(options.outWidth, options.outHeight);
        // Example with minSide 800: a 4000 x 3000 photo has short side 3000; 3000/2 = 1500 ≥ 800
        // gives sample 2, 3000/4 = 750 stops, and 4000/2 = 2000 ≤ 4096 passes, so a 2000 x 1500
        // bitmap is decoded. A 20000 x 1000 panorama stays at 1 in the first loop, and the second
        // doubles it to 8, a 2500 px long side.
        int sample = 1;
        while (shortSide / (sample * 2) >= minSide) sample *= 2;
        while (longSide / sample > MAX_DECODE_SIZE) sample *= 2;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bmp;
        try {
            bmp = BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
        if (bmp == null) return null;
        int degrees = readRotation(path);
        if (degrees == 0) return bmp;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Rotation builds a new bitmap; the sub-sampled one is recycled unless createBitmap handed
        // back the same object.
        Bitmap rotated = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        if (rotated != bmp) bmp.recycle();
        return rotated;
    }

    private static int readRotation(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotations are applied; mirrored orientations, a missing tag and
            // an unreadable EXIF block all give 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
