/*
 * Data and control path: show copies the picture list, finds the tapped thumbnail's position in
 * the thumbs array, installs a new pager adapter whose pages load through the Loader, and starts
 * the enter animation. dismiss reads the pager's current page and animates towards that page's
 * thumbnail. One animator at a time drives pager scale, pager alpha, background alpha and index
 * alpha from a single progress value. State listeners get onStateChangeUpdate on every frame and
 * onStateChanged only when an animation ends without being cancelled.
 */
package com.belnotec.bblibrary.commontview.ninegrid;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belnotec.bblibrary.bean.ImageInfo;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen picture viewer: a black overlay with the pictures paged left/right. It opens by
 * growing from the tapped thumbnail and closes (tap, or {@link #handleBackPressed()}) by shrinking
 * back to the thumbnail of the current page. Normally created by {@link ImageWatcherHelper}.
 */
public class ImageWatcher extends FrameLayout {

    /** Stage/state: the viewer is opening / open. */
    public static final int STATE_ENTER_DISPLAYING = 3;
    /** Stage/state: the viewer is closing / closed. */
    public static final int STATE_EXIT_HIDING = 4;

    /**
     * Duration in milliseconds of both the opening and the closing animation.
     */
    private static final int ANIM_DURATION = 250;

    /** Long press on a shown picture. */
    public interface OnPictureLongPressListener {
        void onPictureLongPress(ImageView v, ImageInfo imageInfo, int pos);
    }

    /** Open/close progress of the viewer. */
    public interface OnStateChangedListener {
        /**
         * Called on every animation frame; animatedValue runs 0..1 when opening, 1..0 when closing.
         */
        void onStateChangeUpdate(ImageWatcher imageWatcher, ImageView clicked, int position, String uri, float animatedValue, int stage);

        /** Called when opening or closing has finished. */
        void onStateChanged(ImageWatcher imageWatcher, int position, String uri, int state);
    }

    /** Loads one picture into a page view. */
    public interface Loader {
        void load(ImageView view, String url, LoadCallback callback);
    }

    /** Progress of one {@link Loader#load}. */
    public interface LoadCallback {
        void onLoadStarted();

        void onResourceReady();

        void onLoadFailed();
    }

    /** The page index view shown over the pictures. */
    public interface IndexProvider {
        View initialView(Context context);

        void onPageChanged(ImageWatcher imageWatcher, int position, List<?> urls);
    }

    /** The per-page loading view. */
    public interface LoadingUIProvider {
        View initialView(Context context);

        void start(View loadView);

        void stop(View loadView);
    }

    /**
     * The pager is the view that gets scaled and faded. This layout stays full size and fades only
     * through the background drawable's alpha.
     */
    private final ViewPager pager;
    /**
     * The constructor sets its alpha to 0, and applyProgress raises it to 255 as the viewer opens.
     */
    private final ColorDrawable background = new ColorDrawable(Color.BLACK);
    private Loader loader;
    private IndexProvider indexProvider;
    /**
     * show creates it lazily from the provider. setIndexProvider clears it so that the next show
     * builds it from the new provider.
     */
    private View indexView;
    private LoadingUIProvider loadingUIProvider;
    /**
     * Used as this view's top only when the view has no height yet, that is, before its first
     * layout.
     */
    private int statusBarOffset;
    /**
     * A value of 0 means the pages get no failure image.
     */
    private int errorImageRes;
    private OnPictureLongPressListener longPressListener;
    private final List<OnStateChangedListener> stateListeners = new ArrayList<>();

    /**
     * show replaces this with a copy, so later changes to the caller's list do not change the
     * pages.
     */
    private List<ImageInfo> urls = new ArrayList<>();
    /**
     * Keys are picture positions. dismiss looks up the current page here to find where to shrink
     * to.
     */
    private SparseArray<ImageView> thumbs = new SparseArray<>();
    private ImageView clicked;
    /**
     * True from show until dismiss starts. It makes a second dismiss or back press a no-op.
     */
    private boolean shown;
    /**
     * The last animation started. It is cancelled before a new one starts, so opening and closing
     * never run at the same time.
     */
    private ValueAnimator animator;

    public ImageWatcher(Context context) {
        super(context);
        background.setAlpha(0);
        setBackground(background);
        // A clickable view consumes touches, so taps on the overlay do not reach the views
        // underneath.
        setClickable(true);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Keeps the index in step while the user swipes. show reports the first page itself.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (indexProvider != null) {
                    indexProvider.onPageChanged(ImageWatcher.this, position, urls);
                }
            }
        });
        // The viewer stays hidden until show.
        setVisibility(GONE);
    }

    public void setLoader(Loader loader) {
        this.loader = loader;
    }

    /**
     * @param statusBarOffset px between the screen top and this view's top (the status bar height
     *                        when the status bar is not translucent, else 0)
     */
    public void setTranslucentStatus(int statusBarOffset) {
        this.statusBarOffset = statusBarOffset;
    }

    public void setErrorImageRes(int errorImageRes) {
        this.errorImageRes = errorImageRes;
    }

    public void setOnPictureLongPressListener(OnPictureLongPressListener listener) {
        this.longPressListener = listener;
    }

    public void addOnStateChangedListener(OnStateChangedListener listener) {
        // Null and already-added listeners are ignored, so each listener is called once per event.
        if (listener != null && !stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
    }

    public void setIndexProvider(IndexProvider indexProvider) {
        this.indexProvider = indexProvider;
        // The old index view is removed here, but the new provider is not asked for a view until
        // the next show.
        if (indexView != null) {
            removeView(indexView);
            indexView = null;
        }
    }

    /**
     * Read when each page is created, so a change affects only pages built afterwards. The same
     * holds for the loader.
     */
    public void setLoadingUIProvider(LoadingUIProvider loadingUIProvider) {
        this.loadingUIProvider = loadingUIProvider;
    }

    /**
     * Opens the viewer at the picture of the tapped thumbnail.
     *
     * @param clicked the tapped thumbnail
     * @param thumbs  thumbnails by picture position
     * @param urls    the pictures to page through
     * @return false when there is nothing to show
     */
    public boolean show(ImageView clicked, SparseArray<ImageView> thumbs, List<ImageInfo> urls) {
        // With no pictures, nothing changes: visibility, adapter and listeners stay as they were.
        if (urls == null || urls.isEmpty()) {
            return false;
        }
        this.urls = new ArrayList<>(urls);
        this.thumbs = thumbs != null ? thumbs : new SparseArray<ImageView>();
        this.clicked = clicked;
        // The thumbnail is matched by identity. For example, if thumbs is {0:a, 1:b, 2:c} and b
        // was tapped, position is 1. If there is no match, position stays 0.
        int position = 0;
        for (int i = 0; i < this.thumbs.size(); i++) {
            if (this.thumbs.valueAt(i) == clicked) {
                position = this.thumbs.keyAt(i);
                break;
            }
        }
        // Clamps the position into the list. For example, a thumbnail key of 8 with 3 pictures
        // gives page 2.
        position = Math.max(0, Math.min(position, this.urls.size() - 1));

        // A new adapter on every show makes getCount and the pages match the new list.
        pager.setAdapter(new PicturePagerAdapter());
        pager.setCurrentItem(position, false);
        if (indexProvider != null) {
            if (indexView == null) {
                indexView = indexProvider.initialView(getContext());
                if (indexView != null) {
                    ViewGroup.LayoutParams lp = indexView.getLayoutParams();
                    // Params are reused only when they are FrameLayout params. Otherwise the view
                    // is placed wrap-size at the bottom centre.
                    addView(indexView, lp instanceof LayoutParams ? lp
                            : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
                }
            }
            indexProvider.onPageChanged(this, position, this.urls);
        }
        setVisibility(VISIBLE);
        bringToFront();
        // shown is set before the animation, so a back press during opening already closes the
        // viewer.
        shown = true;
        animate(clicked, position, 0f, 1f, STATE_ENTER_DISPLAYING);
        return true;
    }

    /**
     * Closes the viewer if it is open.
     *
     * @return true if it was open (the back press is consumed)
     */
    public boolean handleBackPressed() {
        if (!shown) {
            return false;
        }
        dismiss();
        return true;
    }

    /** Closes the viewer, shrinking towards the current page's thumbnail. */
    public void dismiss() {
        if (!shown) {
            return;
        }
        shown = false;
        // The viewer shrinks towards the thumbnail of the page now shown. If that position has no
        // thumbnail, it falls back to the one originally tapped.
        int position = pager.getCurrentItem();
        ImageView target = thumbs.get(position);
        animate(target != null ? target : clicked, position, 1f, 0f, STATE_EXIT_HIDING);
    }

    private String uriAt(int position) {
        // Returns null for an out-of-range position or a null entry, and the Loader then receives
        // a null url.
        if (position < 0 || position >= urls.size() || urls.get(position) == null) {
            return null;
        }
        return urls.get(position).getPicture();
    }

    private void animate(final ImageView thumb, final int position, float from, final float to, final int stage) {
        // Cancelling sets that animation's canceled flag, so a close started mid-open skips the
        // open's final state and its onStateChanged.
        if (animator != null) {
            animator.cancel();
        }
        // Grow from / shrink to the thumbnail: pivot at its centre, starting scale = its width share.
        float startScale = 0.3f;
        // Falls back to the screen size before the first layout.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        // Only a shown, laid-out thumbnail can anchor the animation. Otherwise the pager scales
        // from its centre, starting at 0.3.
        if (thumb != null && thumb.isShown() && thumb.getWidth() > 0) {
            int[] loc = new int[2];
            thumb.getLocationOnScreen(loc);
            int[] own = new int[2];
            getLocationOnScreen(own);
            // Pivots are in this view's coordinates, so this view's screen position is subtracted.
            // Example: a 200x200 thumb at screen (100, 400) with this view at (0, 75) gives pivot
            // (200, 425).
            int top = getHeight() > 0 ? own[1] : statusBarOffset;
            pager.setPivotX(loc[0] - own[0] + thumb.getWidth() / 2f);
            pager.setPivotY(loc[1] - top + thumb.getHeight() / 2f);
            // Example: a 200 px thumb on a 1080 px wide view gives a start scale of about 0.185,
            // and the scale is never more than 1.
            startScale = Math.min(1f, thumb.getWidth() / (float) Math.max(1, width));
        } else {
            int height = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
            pager.setPivotX(width / 2f);
            pager.setPivotY(height / 2f);
        }
        final float minScale = startScale;
        final String uri = uriAt(position);
        ValueAnimator anim = ValueAnimator.ofFloat(from, to);
        anim.setDuration(ANIM_DURATION);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float v = (Float) animation.getAnimatedValue();
                applyProgress(v, minScale);
                // Iterating over a copy lets listeners be added from inside a callback without a
                // ConcurrentModificationException.
                for (OnStateChangedListener l : new ArrayList<>(stateListeners)) {
                    l.onStateChangeUpdate(ImageWatcher.this, thumb, position, uri, v, stage);
                }
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (canceled) {
                    return;
                }
                // Snaps to the exact end value rather than relying on the last frame's value.
                applyProgress(to, minScale);
                // Only closing hides the view, and an opened viewer stays visible.
                if (stage == STATE_EXIT_HIDING) {
                    setVisibility(GONE);
                }
                for (OnStateChangedListener l : new ArrayList<>(stateListeners)) {
                    l.onStateChanged(ImageWatcher.this, position, uri, stage);
                }
            }
        });
        animator = anim;
        anim.start();
    }

    private void applyProgress(float v, float minScale) {
        // Scale is linear from minScale to 1, so minScale 0.185 at v=0.5 gives 0.5925. At the same
        // v, pager alpha is 0.7 and background alpha is 127.
        float scale = minScale + (1f - minScale) * v;
        pager.setScaleX(scale);
        pager.setScaleY(scale);
        pager.setAlpha(Math.min(1f, 0.2f + v));
        background.setAlpha((int) (255 * v));
        if (indexView != null) {
            indexView.setAlpha(v);
        }
    }

    /** One page per picture: a drawee plus the optional loading view. */
    private class PicturePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page view is itself the key object returned by instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            Context context = container.getContext();
            FrameLayout page = new FrameLayout(context);
            final SimpleDraweeView image = new SimpleDraweeView(context);
            image.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            if (errorImageRes != 0) {
                image.getHierarchy().setFailureImage(errorImageRes, ScalingUtils.ScaleType.CENTER_INSIDE);
            }
            page.addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            View loading = null;
            if (loadingUIProvider != null) {
                loading = loadingUIProvider.initialView(context);
                if (loading != null) {
                    ViewGroup.LayoutParams lp = loading.getLayoutParams();
                    // Uses the same params rule as the index view, defaulting to centred.
                    page.addView(loading, lp instanceof LayoutParams ? lp
                            : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                }
            }
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on any picture closes the viewer.
                    dismiss();
                }
            });
            image.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (longPressListener != null) {
                        longPressListener.onPictureLongPress(image, urls.get(position), position);
                        return true;
                    }
                    return false;
                }
            });
            final View loadView = loading;
            // Falls back to a GlideSimpleNineGridLoader when no loader is set.
            Loader l = loader != null ? loader : new GlideSimpleNineGridLoader();
            l.load(image, uriAt(position), new LoadCallback() {
                @Override
                public void onLoadStarted() {
                    if (loadingUIProvider != null && loadView != null) {
                        loadingUIProvider.start(loadView);
                    }
                }

                @Override
                public void onResourceReady() {
                    if (loadingUIProvider != null && loadView != null) {
                        loadingUIProvider.stop(loadView);
                    }
                }

                @Override
                public void onLoadFailed() {
                    // A failure stops the spinner just as a success does.
                    onResourceReady();
                }
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are not reused. A page that comes back is built and loaded again by
            // instantiateItem.
            container.removeView((View) object);
        }
    }
}
