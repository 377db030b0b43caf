package com.belnotec.hotel.base;

import com.belnotec.hotel.base.presenter.Presenter;
import com.belnotec.hotel.base.presenter.delivery.Delivery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MultipartBody;

import rx.Notification;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Action2;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Presenter with restartable requests.
 * <p>
 * {@link #restartableFirst} only registers a request under an id; {@link #start(int)} runs it:
 * the factory is called at that moment, the request runs on {@link Schedulers#io()}, and its
 * first item (or its error) comes back on the main thread. The result is handed to the attached
 * view through {@link Delivery#split}; while no view is attached it waits and is delivered on the
 * next {@link #takeView}. Starting an id again cancels its running request and any result of it
 * still waiting for a view.
 */
public abstract class MPresenter<View> extends Presenter<View> {

    /**
     * A registered request: how to build it and where its result goes.
     */
    private static class Restartable<View, T> {
        final Func0<Observable<T>> factory;
        final Action2<View, T> onNext;
        final Action2<View, Throwable> onError;

        Restartable(Func0<Observable<T>> factory, Action2<View, T> onNext, Action2<View, Throwable> onError) {
            this.factory = factory;
            this.onNext = onNext;
            this.onError = onError;
        }

        void deliver(View view, Notification<?> notification) {
            @SuppressWarnings("unchecked")
            Notification<T> typed = (Notification<T>) notification;
            new Delivery<View, T>(view, typed).split(onNext, onError);
        }
    }

    private final HashMap<Integer, Restartable<View, ?>> restartables = new HashMap<>();
    private final HashMap<Integer, Subscription> subscriptions = new HashMap<>();
    /**
     * Results that arrived while no view was attached, by request id, in arrival order.
     * Only touched on the main thread.
     */
    private final LinkedHashMap<Integer, Notification<?>> waiting = new LinkedHashMap<>();

    protected abstract MultipartBody.Builder getBuilder(HashMap<String, String> params);

    public abstract MultipartBody.Builder getBuilder();

    /**
     * Builds the form body of a request from its parameters.
     */
    protected abstract FormBody signForm(Map<String, String> hp);

    /**
     * Registers a request under an id. Nothing is sent until {@link #start(int)}.
     *
     * @param id      request id, unique in this presenter
     * @param factory builds the request; called by every start
     * @param onNext  gets the view and the first item
     * @param onError gets the view and the error; may be null
     */
    public <T> void restartableFirst(int id, Func0<Observable<T>> factory,
                                     Action2<View, T> onNext, Action2<View, Throwable> onError) {
        restartables.put(id, new Restartable<>(factory, onNext, onError));
    }

    /**
     * Sends the request registered under this id, cancelling the previous one of the same id.
     */
    public void start(final int id) {
        stop(id);
        final Restartable<View, ?> restartable = restartables.get(id);
        if (restartable == null) {
            throw new IllegalArgumentException("No request registered with id " + id);
        }
        Subscription subscription = restartable.factory.call()
                .subscribeOn(Schedulers.io())
                .take(1)
                .materialize()
                .filter(new Func1<Notification<?>, Boolean>() {
                    @Override
                    public Boolean call(Notification<?> notification) {
                        return !notification.isOnCompleted();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Notification<?>>() {
                    @Override
                    public void call(Notification<?> notification) {
                        subscriptions.remove(id);
                        View view = getView();
                        if (view != null) {
                            restartable.deliver(view, notification);
                        } else {
                            waiting.put(id, notification);
                        }
                    }
                }, new HandlerCrashError());
        if (!subscription.isUnsubscribed()) {
            subscriptions.put(id, subscription);
        }
    }

    /**
     * Cancels the running request of this id and drops its result if it is still waiting.
     */
    private void stop(int id) {
        Subscription subscription = subscriptions.remove(id);
        if (subscription != null) {
            subscription.unsubscribe();
        }
        waiting.remove(id);
    }

    @Override
    protected void onTakeView(View view) {
        super.onTakeView(view);
        if (waiting.isEmpty()) {
            return;
        }
        List<Map.Entry<Integer, Notification<?>>> ready = new ArrayList<>(waiting.entrySet());
        waiting.clear();
        for (Map.Entry<Integer, Notification<?>> entry : ready) {
            // A callback may drop the view (e.g. by finishing the screen); keep the rest waiting.
            View current = getView();
            if (current == null) {
                waiting.put(entry.getKey(), entry.getValue());
                continue;
            }
            Restartable<View, ?> restartable = restartables.get(entry.getKey());
            // Skip a result whose request was started again by an earlier callback.
            if (restartable != null && !subscriptions.containsKey(entry.getKey())) {
                restartable.deliver(current, entry.getValue());
            }
        }
    }

    @Override
    protected void onDestroy() {
        for (Subscription subscription : subscriptions.values()) {
            subscription.unsubscribe();
        }
        subscriptions.clear();
        waiting.clear();
        super.onDestroy();
    }
}
