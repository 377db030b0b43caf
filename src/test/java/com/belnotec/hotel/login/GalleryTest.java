/*
 * Drives the image picker grid under Robolectric against two JPEG rows inserted into MediaStore.
 * open seeds the rows and writes a one-byte file at each row's DATA path. It then grants storage
 * read, hides the camera tile, sets single or multi mode with a limit of 1 through DApplication,
 * and waits until both grid cells are bound. Each test taps cells by adapter position, then checks
 * either the result the picker hands back or the crop screen it starts.
 */
package com.belnotec.hotel.login;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.belnotec.hotel.R;
import com.belnotec.hotel.TestSupport;
import com.belnotec.hotel.base.DApplication;
import com.belnotec.hotel.utils.imagepicker.ImagePicker;
import com.belnotec.hotel.utils.imagepicker.bean.ImageItem;
import com.belnotec.hotel.utils.imagepicker.ui.ImageCropActivity;
import com.belnotec.hotel.utils.imagepicker.ui.ImageGridActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The gallery picker: the device's pictures, up to the picker's limit, cropped when single. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * Paths of the seeded images in insertion order, so index 0 is p0.jpg. JUnit builds a new
     * instance per test, so the list never carries over.
     */
    private final List<String> paths = new ArrayList<>();

    private static RecyclerView grid(ImageGridActivity a) {
        return a.findViewById(R.id.ip_grid);
    }

    /**
     * Row i gets DATE_ADDED 100 - i, so p0 has 100 and p1 has 99. The multi test expects p0 at
     * adapter position 0.
     */
    private ImageGridActivity open(boolean multi) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        for (int i = 0; i < 2; i++) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.Images.Media.DISPLAY_NAME, "p" + i + ".jpg");
            row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            row.put(MediaStore.Images.Media.DATE_ADDED, 100L - i);
            // The resolver fills in the DATA column on insert. Reading it back gives the path
            // where the matching file must be written.
            Cursor c = resolver.query(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row),
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            c.moveToFirst();
            File f = new File(c.getString(0));
            paths.add(f.getPath());
            // The parent directory may not exist yet, and Files.write would throw without it.
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), new byte[]{1});
            c.close();
        }
        // The permission must be granted before the activity is built, because it loads the images
        // during setup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ImagePicker.getInstance().setShowCamera(false);
        // The limit of 1 is what makes the second tap in the multi test hit the maximum.
        DApplication.getInstance().changePickerModeAndClear(multi, 1);
        ImageGridActivity a = Robolectric.buildActivity(ImageGridActivity.class).setup().get();
        RecyclerView rv = grid(a);
        // findViewHolderForAdapterPosition returns null for a cell that is not bound yet. Without
        // this wait, tap could fail on a null holder.
        TestSupport.waitFor("pictures", () -> rv.getAdapter().getItemCount() == 2
                && rv.findViewHolderForAdapterPosition(1) != null);
        return a;
    }

    private static void tap(ImageGridActivity a, int pos) {
        grid(a).findViewHolderForAdapterPosition(pos).itemView.performClick();
    }

    @SuppressWarnings("unchecked")
    @Test
    public void multiStopsAtLimitAndReturnsTheChosen() throws Exception {
        ImageGridActivity a = open(true);
        // With a limit of 1, tapping position 0 selects p0 and tapping position 1 is refused with
        // the limit toast. The label therefore reads 1 of 1.
        tap(a, 0);
        tap(a, 1);
        TestSupport.waitForToast("最多选择1张图片");
        assertEquals("完成(1/1)", ((TextView) a.findViewById(R.id.ip_right)).getText().toString());
        a.findViewById(R.id.ip_right).performClick();
        // The done button finishes with RESULT_CODE_ITEMS and puts the selection in
        // EXTRA_RESULT_ITEMS. That list should hold only the first tapped image.
        assertEquals(ImagePicker.RESULT_CODE_ITEMS, shadowOf(a).getResultCode());
        ArrayList<ImageItem> items = (ArrayList<ImageItem>) shadowOf(a).getResultIntent()
                .getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
        assertEquals(1, items.size());
        assertEquals(paths.get(0), items.get(0).path);
    }

    @Test
    public void singleOpensTheCrop() throws Exception {
        ImageGridActivity a = open(false);
        // In single mode, a tap starts ImageCropActivity for a result instead of toggling a check.
        // The tapped image is already the one selected item.
        tap(a, 1);
        Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(ImageCropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(1, ImagePicker.getInstance().getSelectedImages().size());
    }
}
