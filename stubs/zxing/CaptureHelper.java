/*
 * Stand-in for the QR-scanner library's zxing.CaptureHelper (a camera scanning library built on
 * ZXing). This is NOT the real library: there is no camera, preview, beep or vibration. The
 * camera is replaced by decode(String), which a test or a debugging tool calls with the text a
 * scan would have produced.
 */
package zxing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

/**
 * Drives scanning for an activity. Scanning runs between onResume() and onPause(); after each
 * result it pauses until restartPreviewAndDecode().
 */
public class CaptureHelper {
    private final ViewfinderView viewfinderView;
    private OnCaptureCallback onCaptureCallback;
    /** True between onResume() and onPause()/onDestroy(): the (virtual) preview is running. */
    private boolean previewing;
    /** True while a result would be accepted. */
    private boolean decoding;
    private boolean destroyed;

    public CaptureHelper(Activity activity, SurfaceView surfaceView, ViewfinderView viewfinderView) {
        this.viewfinderView = viewfinderView;
    }

    /**
     * Called from Activity.onCreate.
     */
    public void onCreate() {
        destroyed = false;
        previewing = false;
        decoding = false;
    }

    public CaptureHelper setOnCaptureCallback(OnCaptureCallback callback) {
        this.onCaptureCallback = callback;
        return this;
    }

    /**
     * Whether a successful scan beeps (ignored; this stand-in has no sound).
     */
    public CaptureHelper playBeep(boolean playBeep) {
        return this;
    }

    /**
     * Whether a successful scan vibrates (ignored; this stand-in does not vibrate).
     */
    public CaptureHelper vibrate(boolean vibrate) {
        return this;
    }

    /**
     * Starts the preview and decoding. Safe to call repeatedly.
     */
    public void onResume() {
        if (destroyed) {
            return;
        }
        previewing = true;
        decoding = true;
        if (viewfinderView != null) {
            viewfinderView.invalidate();
        }
    }

    /**
     * Stops the preview and decoding. Safe when nothing is running and when called twice.
     */
    public void onPause() {
        previewing = false;
        decoding = false;
    }

    public void onDestroy() {
        onPause();
        destroyed = true;
    }

    /**
     * Accepts the next result again after one was delivered; does nothing while the preview
     * is not running.
     */
    public void restartPreviewAndDecode() {
        if (previewing && !destroyed) {
            decoding = true;
        }
    }

    /**
     * Stands in for the camera: offers decoded text to the scanner. When decoding is on, the
     * text goes to the callback on the main thread, and decoding pauses until
     * restartPreviewAndDecode(). Returns whether the text was accepted.
     */
    public boolean decode(final String text) {
        if (!decoding || destroyed || text == null) {
            return false;
        }
        decoding = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (onCaptureCallback != null && !destroyed) {
                    onCaptureCallback.onResultCallback(text);
                }
            }
        });
        return true;
    }
}
