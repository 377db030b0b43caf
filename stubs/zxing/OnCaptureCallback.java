/*
 * Stand-in for the QR-scanner library's zxing.OnCaptureCallback (a camera scanning library built
 * on ZXing). This is NOT the real library; see CaptureHelper.
 */
package zxing;

/**
 * Receives decoded scan results.
 */
public interface OnCaptureCallback {
    /**
     * Called on the main thread with the decoded text. The return value is ignored by this
     * stand-in: the scanner never finishes the hosting activity.
     */
    boolean onResultCallback(String result);
}
