package com.belnotec.bblibrary.commontview.expandablelayout;

/**
 * Callbacks of {@link ExpandableLinearLayout}. onPreOpen / onPreClose come before the animation.
 */
public interface ExpandableLayoutListener {

    void onAnimationStart();

    void onAnimationEnd();

    void onPreOpen();

    void onPreClose();

    void onOpened();

    void onClosed();
}
