package com.belnotec.hotel.utils.imagepicker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows a picture fitted to the view and marks the part that will be cropped: the largest
 * centred area with the shape of the focus frame (a rectangle of focusWidth:focusHeight, or a
 * circle). Everything outside it is dimmed. {@link #getCropBitmap(int, int)} cuts exactly the
 * marked area out of the shown bitmap.
 */
public class CropImageView extends ImageView {

    /** Shape of the crop frame. */
    public enum Style {
        RECTANGLE, CIRCLE
    }

    private Style mStyle = Style.RECTANGLE;
    private int mFocusWidth = 1;
    private int mFocusHeight = 1;

    private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mMaskPath = new Path();

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.FIT_CENTER);
        mMaskPaint.setColor(0xAF000000);
        mMaskPaint.setStyle(Paint.Style.FILL);
        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
    }

    public void setFocusStyle(Style style) {
        mStyle = style == null ? Style.RECTANGLE : style;
        invalidate();
    }

    public Style getFocusStyle() {
        return mStyle;
    }

    public void setFocusWidth(int width) {
        mFocusWidth = Math.max(1, width);
        invalidate();
    }

    public void setFocusHeight(int height) {
        mFocusHeight = Math.max(1, height);
        invalidate();
    }

    /**
     * The largest area centred in a width x height picture whose shape is that of the focus
     * frame (a square for {@link Style#CIRCLE}).
     */
    public Rect getCenterCropRect(int width, int height) {
        float ratio = mStyle == Style.CIRCLE ? 1f : mFocusWidth / (float) mFocusHeight;
        int cropW = width;
        int cropH = Math.round(width / ratio);
        if (cropH > height) {
            cropH = height;
            cropW = Math.round(height * ratio);
        }
        cropW = Math.max(1, Math.min(cropW, width));
        cropH = Math.max(1, Math.min(cropH, height));
        int left = (width - cropW) / 2;
        int top = (height - cropH) / 2;
        return new Rect(left, top, left + cropW, top + cropH);
    }

    /**
     * Cuts the marked area out of the shown bitmap and scales it to expectWidth x expectHeight
     * (a value &lt;= 0 keeps the cropped size). Returns null when no bitmap is shown.
     */
    public Bitmap getCropBitmap(int expectWidth, int expectHeight) {
        Drawable drawable = getDrawable();
        if (!(drawable instanceof BitmapDrawable)) return null;
        Bitmap source = ((BitmapDrawable) drawable).getBitmap();
        if (source == null) return null;
        Rect rect = getCenterCropRect(source.getWidth(), source.getHeight());
        Bitmap cropped = Bitmap.createBitmap(source, rect.left, rect.top, rect.width(), rect.height());
        int outW = expectWidth > 0 ? expectWidth : rect.width();
        int outH = expectHeight > 0 ? expectHeight : rect.height();
        if (outW == cropped.getWidth() && outH == cropped.getHeight()) return cropped;
        Bitmap scaled = Bitmap.createScaledBitmap(cropped, outW, outH, true);
        if (scaled != cropped && cropped != source) cropped.recycle();
        return scaled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) return;
        // Where the picture is on screen.
        RectF shown = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getImageMatrix().mapRect(shown);
        shown.offset(getPaddingLeft(), getPaddingTop());
        // The crop area, mapped the same way.
        Rect crop = getCenterCropRect(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        float sx = shown.width() / drawable.getIntrinsicWidth();
        float sy = shown.height() / drawable.getIntrinsicHeight();
        RectF frame = new RectF(shown.left + crop.left * sx, shown.top + crop.top * sy,
                shown.left + crop.right * sx, shown.top + crop.bottom * sy);

        mMaskPath.reset();
        mMaskPath.setFillType(Path.FillType.EVEN_ODD);
        mMaskPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (mStyle == Style.CIRCLE) {
            float radius = Math.min(frame.width(), frame.height()) / 2;
            mMaskPath.addCircle(frame.centerX(), frame.centerY(), radius, Path.Direction.CW);
            canvas.drawPath(mMaskPath, mMaskPaint);
            canvas.drawCircle(frame.centerX(), frame.centerY(), radius, mBorderPaint);
        } else {
            mMaskPath.addRect(frame, Path.Direction.CW);
            canvas.drawPath(mMaskPath, mMaskPaint);
            canvas.drawRect(frame, mBorderPaint);
        }
    }
}
