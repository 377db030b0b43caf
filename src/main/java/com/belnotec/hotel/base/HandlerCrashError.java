/*
 * Rx error action that prints the throwable's stack trace and nothing more.
 */
package com.belnotec.hotel.base;

import rx.functions.Action1;

public class HandlerCrashError implements Action1<Throwable> {
    @Override
    public void call(Throwable throwable) {
        throwable.printStackTrace();
    }
}
