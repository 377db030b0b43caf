package com.belnotec.bblibrary.commontview.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.belnotec.bblibrary.util.DialogManager;

/**
 * A configurable wrapper around a {@link PopupWindow}. Configure with the chained setters, then
 * {@link #apply()} builds the window: it runs {@link #initAttributes()}, inflates the content and
 * runs {@link #initViews} synchronously. Settings the caller made before apply() win over those
 * made in initAttributes().
 * <p>
 * With background dimming on, the dim view (or the Activity's window) is covered with a black
 * layer of the dim value's opacity while the popup shows.
 */
public abstract class BasePopup<T extends BasePopup<T>> {
    private static final int SET_FOCUS = 1;
    private static final int SET_DIM_ENABLE = 2;
    private static final int SET_DIM_VALUE = 4;
    private static final int SET_WIDTH = 8;
    private static final int SET_HEIGHT = 16;

    private Context mPopupContext;
    private PopupWindow mPopupWindow;
    private View mContentView;
    private int mLayoutId;
    private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private boolean mFocusAndOutsideEnable = true;
    private boolean mBackgroundDimEnable;
    private float mDimValue = 0.7f;
    private ViewGroup mDimView;
    private ColorDrawable mDimDrawable;
    private ViewGroup mDimmedGroup;
    private int mInputMethodMode = PopupWindow.INPUT_METHOD_FROM_FOCUSABLE;
    private int mSoftInputMode = -1;
    private PopupWindow.OnDismissListener mOnDismissListener;
    private int mCallerSet;
    private boolean mInInitAttributes;

    protected BasePopup() {
    }

    /**
     * Sets the content layout and size via setContentView and the window attributes.
     */
    protected abstract void initAttributes();

    /**
     * Binds the inflated content {@code view}.
     */
    protected abstract void initViews(View view, T popup);

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    /** Skips a setting made in initAttributes() that the caller already made. */
    private boolean keepCallerValue(int flag) {
        if (mInInitAttributes) {
            return (mCallerSet & flag) != 0;
        }
        mCallerSet |= flag;
        return false;
    }

    public T setContext(Context context) {
        mPopupContext = context;
        return self();
    }

    /**
     * Content layout and its size in px or MATCH_PARENT / WRAP_CONTENT.
     */
    public T setContentView(@LayoutRes int layoutId, int width, int height) {
        mLayoutId = layoutId;
        mContentView = null;
        if (!keepCallerValue(SET_WIDTH)) {
            mWidth = width;
        }
        if (!keepCallerValue(SET_HEIGHT)) {
            mHeight = height;
        }
        return self();
    }

    public T setWidth(int width) {
        if (!keepCallerValue(SET_WIDTH)) {
            mWidth = width;
            if (mPopupWindow != null) {
                mPopupWindow.setWidth(width);
            }
        }
        return self();
    }

    /**
     * True: focusable, and a touch outside (or back) dismisses. False: an outside touch does not
     * dismiss.
     */
    public T setFocusAndOutsideEnable(boolean enable) {
        if (!keepCallerValue(SET_FOCUS)) {
            mFocusAndOutsideEnable = enable;
        }
        return self();
    }

    public T setBackgroundDimEnable(boolean enable) {
        if (!keepCallerValue(SET_DIM_ENABLE)) {
            mBackgroundDimEnable = enable;
        }
        return self();
    }

    /**
     * Opacity of the dim layer, 0..1.
     */
    public T setDimValue(float dimValue) {
        if (!keepCallerValue(SET_DIM_VALUE)) {
            mDimValue = Math.max(0f, Math.min(1f, dimValue));
        }
        return self();
    }

    /**
     * The ViewGroup to dim while showing (default: the Activity's whole window).
     */
    public T setDimView(ViewGroup dimView) {
        mDimView = dimView;
        return self();
    }

    public T setInputMethodMode(int mode) {
        mInputMethodMode = mode;
        return self();
    }

    public T setSoftInputMode(int mode) {
        mSoftInputMode = mode;
        return self();
    }

    /**
     * Called after every dismissal, including by an outside touch.
     */
    public T setOnDismissListener(PopupWindow.OnDismissListener listener) {
        mOnDismissListener = listener;
        return self();
    }

    /**
     * Builds the window (first call: initAttributes, inflate, initViews) and applies the settings.
     */
    public T apply() {
        if (mPopupWindow == null) {
            if (mPopupContext == null) {
                throw new IllegalStateException("setContext must be called before apply");
            }
            mPopupWindow = new PopupWindow(mPopupContext);
            mInInitAttributes = true;
            try {
                initAttributes();
            } finally {
                mInInitAttributes = false;
            }
            if (mContentView == null && mLayoutId != 0) {
                mContentView = LayoutInflater.from(mPopupContext).inflate(mLayoutId, new FrameLayout(mPopupContext), false);
            }
            mPopupWindow.setContentView(mContentView);
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    clearDim();
                    if (mOnDismissListener != null) {
                        mOnDismissListener.onDismiss();
                    }
                }
            });
            initViews(mContentView, self());
        }
        mPopupWindow.setWidth(mWidth);
        mPopupWindow.setHeight(mHeight);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setFocusable(mFocusAndOutsideEnable);
        mPopupWindow.setOutsideTouchable(mFocusAndOutsideEnable);
        mPopupWindow.setInputMethodMode(mInputMethodMode);
        if (mSoftInputMode != -1) {
            mPopupWindow.setSoftInputMode(mSoftInputMode);
        }
        return self();
    }

    /**
     * A view of the content (null before apply or if absent).
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V findViewById(@IdRes int id) {
        return mContentView == null ? null : (V) mContentView.findViewById(id);
    }

    public boolean isShowing() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    public void dismiss() {
        if (isShowing()) {
            try {
                mPopupWindow.dismiss();
            } catch (RuntimeException e) {
                clearDim();
            }
        }
    }

    /**
     * Measured width of the content in px (apply() must have run).
     */
    public int getWidth() {
        measureContent();
        return mContentView == null ? 0 : mContentView.getMeasuredWidth();
    }

    /**
     * Measured height of the content in px (apply() must have run).
     */
    public int getHeight() {
        measureContent();
        return mContentView == null ? 0 : mContentView.getMeasuredHeight();
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (prepareShow(parent)) {
            try {
                mPopupWindow.showAtLocation(parent, gravity, x, y);
                applyDim(parent);
            } catch (RuntimeException e) {
                dismiss();
            }
        }
    }

    /**
     * Shows next to {@code anchor}. yGravity: 0 centre, 1 above, 2 below, 3 align top, 4 align
     * bottom; xGravity: 0 centre, 1 left of, 2 right of, 3 align left, 4 align right; x/y are
     * extra offsets in px.
     */
    public void showAtAnchorView(View anchor, int yGravity, int xGravity, int x, int y) {
        if (!prepareShow(anchor)) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        int aw = anchor.getWidth();
        int ah = anchor.getHeight();
        int xOff;
        switch (xGravity) {
            case 1: xOff = -w; break;
            case 2: xOff = aw; break;
            case 3: xOff = 0; break;
            case 4: xOff = aw - w; break;
            default: xOff = (aw - w) / 2; break;
        }
        int yOff;
        switch (yGravity) {
            case 1: yOff = -(ah + h); break;
            case 2: yOff = 0; break;
            case 3: yOff = -ah; break;
            case 4: yOff = -h; break;
            default: yOff = -(ah + h) / 2; break;
        }
        try {
            mPopupWindow.showAsDropDown(anchor, xOff + x, yOff + y);
            applyDim(anchor);
        } catch (RuntimeException e) {
            dismiss();
        }
    }

    private boolean prepareShow(View parent) {
        if (mPopupWindow == null) {
            apply();
        }
        if (parent == null || isShowing()) {
            return false;
        }
        Activity activity = DialogManager.findActivity(parent.getContext());
        if (activity == null) {
            activity = DialogManager.findActivity(mPopupContext);
        }
        return activity == null || !(activity.isFinishing()
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()));
    }

    private void measureContent() {
        if (mContentView == null) {
            return;
        }
        Context context = mContentView.getContext();
        int screenW = context.getResources().getDisplayMetrics().widthPixels;
        int screenH = context.getResources().getDisplayMetrics().heightPixels;
        mContentView.measure(measureSpec(mWidth, screenW), measureSpec(mHeight, screenH));
    }

    private static int measureSpec(int size, int screen) {
        if (size == ViewGroup.LayoutParams.MATCH_PARENT) {
            return View.MeasureSpec.makeMeasureSpec(screen, View.MeasureSpec.EXACTLY);
        }
        if (size == ViewGroup.LayoutParams.WRAP_CONTENT) {
            return View.MeasureSpec.makeMeasureSpec(screen, View.MeasureSpec.AT_MOST);
        }
        return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
    }

    private void applyDim(View parent) {
        if (!mBackgroundDimEnable || mDimValue <= 0f) {
            return;
        }
        ViewGroup group = mDimView;
        if (group == null) {
            View root = parent.getRootView();
            if (root instanceof ViewGroup) {
                group = (ViewGroup) root;
            }
        }
        if (group == null) {
            return;
        }
        clearDim();
        mDimDrawable = new ColorDrawable(Color.BLACK);
        mDimDrawable.setBounds(0, 0, group.getWidth(), group.getHeight());
        mDimDrawable.setAlpha((int) (255 * mDimValue));
        group.getOverlay().add(mDimDrawable);
        mDimmedGroup = group;
    }

    private void clearDim() {
        if (mDimmedGroup != null && mDimDrawable != null) {
            mDimmedGroup.getOverlay().remove(mDimDrawable);
        }
        mDimmedGroup = null;
        mDimDrawable = null;
    }
}
