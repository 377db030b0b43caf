package com.belnotec.hotel.base;

import com.belnotec.hotel.utils.UpLoadFileUtils;
import com.belnotec.hotel.utils.imagepicker.ImagePicker;
import com.belnotec.hotel.utils.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Presenter that sends the images selected in {@link ImagePicker} with a multipart request.
 */
public class SendImgPresenter<View> extends BasePresenter<View> {

    /**
     * The multipart body of the upload request; the request's factory sends it.
     */
    protected MultipartBody body;

    /**
     * Gets the image files to upload.
     */
    public interface CompressListener {
        void compress(List<File> files);
    }

    /**
     * Adds every selected image to the builder as a file part named partName, builds
     * {@link #body} and starts the request registered under requestId.
     */
    protected void setUploadBitmap(final String partName, final MultipartBody.Builder builder, final int requestId) {
        compress(new CompressListener() {
            @Override
            public void compress(List<File> files) {
                for (File file : files) {
                    builder.addFormDataPart(partName, file.getName(),
                            RequestBody.create(UpLoadFileUtils.mediaTypeOf(file), file));
                }
                body = builder.build();
                start(requestId);
            }
        });
    }

    /**
     * Calls the listener, on the calling thread, with the files of the selected images that
     * exist; the list is empty when nothing is selected. The files are sent as they are: the
     * picker's crop already limits the avatar size, and re-encoding would lose the photos'
     * orientation.
     */
    protected void compress(CompressListener listener) {
        List<File> files = new ArrayList<>();
        List<ImageItem> selected = ImagePicker.getInstance().getSelectedImages();
        if (selected != null) {
            for (ImageItem item : selected) {
                if (item == null || item.path == null) {
                    continue;
                }
                File file = new File(item.path);
                if (file.isFile()) {
                    files.add(file);
                }
            }
        }
        listener.compress(files);
    }

    /**
     * Clears the image selection, after a successful upload.
     */
    protected void clearImg() {
        ImagePicker.getInstance().clearSelectedImages();
    }
}
