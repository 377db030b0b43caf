package com.belnotec.hotel.base.presenter;

import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Specifies that this Activity or Fragment uses the provided presenter class.
 *
 * @see Presenter
 * @see PresenterActivity
 * @see PresenterFragment
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
public @interface RequiresPresenter {

    Class<? extends Presenter> value();
}
