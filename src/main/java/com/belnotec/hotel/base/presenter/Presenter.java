package com.belnotec.hotel.base.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * The base presenter. The view (an Activity or Fragment) drives it:
 * {@link #create(Bundle)} once after construction, {@link #takeView(Object)} when the view
 * becomes active, {@link #dropView()} when it stops being active, {@link #save(Bundle)} when the
 * view saves its state and {@link #destroy()} when the view goes away for good.
 *
 * @param <View> the type of the view this presenter works with
 */
public class Presenter<View> {

    @Nullable
    private View view;

    /**
     * Called once, from {@link #create(Bundle)}. Subclasses register their requests here.
     *
     * @param savedState the state the view saved earlier, or null
     */
    protected void onCreate(@Nullable Bundle savedState) {
    }

    /**
     * Called once, from {@link #destroy()}. The view is already dropped.
     */
    protected void onDestroy() {
    }

    /**
     * Called from {@link #save(Bundle)} so the presenter can put its own values in the state.
     */
    protected void onSave(Bundle state) {
    }

    /**
     * Called right after a view was attached.
     */
    protected void onTakeView(View view) {
    }

    /**
     * Called right before the view is detached.
     */
    protected void onDropView() {
    }

    /**
     * Returns the attached view, or null while no view is attached (between dropView and the next
     * takeView).
     */
    @Nullable
    public final View getView() {
        return view;
    }

    public void create(@Nullable Bundle bundle) {
        onCreate(bundle);
    }

    public void destroy() {
        dropView();
        onDestroy();
    }

    public void save(Bundle state) {
        onSave(state);
    }

    /**
     * Attaches a view. Results that arrived while no view was attached are delivered now.
     */
    public void takeView(View view) {
        this.view = view;
        onTakeView(view);
    }

    /**
     * Detaches the current view, if any.
     */
    public void dropView() {
        if (view != null) {
            onDropView();
        }
        this.view = null;
    }
}
