package com.belnotec.hotel.base.presenter;

/**
 * A factory interface for creating presenters within an activity or fragment.
 */
public interface PresenterFactory<P extends Presenter> {
    /**
     * Builds the presenter the view works with. It is typed to P, so the view needs no cast.
     */
    P createPresenter();
}
