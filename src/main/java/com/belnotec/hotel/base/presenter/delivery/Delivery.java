/*
 * Pairs one view with one RxJava Notification so that the result can be delivered to that view
 * later. split hands the view and the notification's value or throwable to one of two callbacks,
 * chosen by the notification's kind. getResponseValue pulls out only an OnNext value. equals and
 * hashCode compare both fields, so two deliveries match only when their views and their
 * notifications are equal.
 */
package com.belnotec.hotel.base.presenter.delivery;

import android.support.annotation.Nullable;

import rx.Notification;
import rx.functions.Action2;

/**
 * 交接类，
 * View：view层
 * T：Notification的类型,
 */
public final class Delivery<View, T> {
  private final View view;
  private final Notification<T> notification;

  public Delivery(View view, Notification<T> notification) {
    this.view = view;
    this.notification = notification;
  }

  /**
   * Only the OnNext and OnError kinds reach a callback. An OnCompleted notification, or an OnError
   * when onError is null, is dropped without any call.
   */
  public void split(Action2<View, T> onNext,
                    @Nullable Action2<View, Throwable> onError) {
      //正常
      if (notification.getKind() == Notification.Kind.OnNext) {
        onNext.call(view, notification.getValue());
      } else if (onError != null && notification.getKind() == Notification.Kind.OnError) {
        onError.call(view, notification.getThrowable());
      }
  }

  /**
   * Returns null for both OnError and OnCompleted, so a null result can also mean an OnNext that
   * carried null.
   */
  public Object getResponseValue() {
    if (notification.getKind() == Notification.Kind.OnNext) {
      return notification.getValue();
    } else return null;
  }

  @Override public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    Delivery<?, ?> delivery = (Delivery<?, ?>) o;

    if (view != null ? !view.equals(delivery.view) : delivery.view != null) return false;
    return notification != null ? notification.equals(delivery.notification)
        : delivery.notification == null;
  }

  @Override public int hashCode() {
    // A null field contributes 0, which matches equals treating two null fields as equal.
    int result = view != null ? view.hashCode() : 0;
    result = 31 * result + (notification != null ? notification.hashCode() : 0);
    return result;
  }

  @Override public String toString() {
    return "Delivery{" +
        "view=" + view +
        ", notification=" + notification +
        '}';
  }
}
