package com.belnotec.hotel.base.presenter;

/**
 * A view that needs a {@link Presenter} to operate on different use cases.
 *
 * @param <P> The presenter type used by this view.
 */
public interface ViewWithPresenter<P extends Presenter> {

    /**
     * Get the current presenter used by this view.
     *
     * @return An instance of {@link Presenter}.
     */
    P getPresenter();

    /**
     * Retrieves the presenter factory associated with this view.
     *
     * @return An implementation of PresenterFactory.
     */
    PresenterFactory<P> getPresenterFactory();


    /**
     * Set the presenter factory that can create this views presenter.
     *
     * @param presenterFactory A presenter factory.
     * @see #getPresenterFactory ()
     */
    void setPresenterFactory(PresenterFactory<P> presenterFactory);
}
