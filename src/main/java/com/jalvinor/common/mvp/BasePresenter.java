/*
 * Holds the attached view and every request subscribed through addDisposable. getView returns null
 * after detachView, so callers check isViewAttached first, as errorToView does.
 */
package com.jalvinor.common.mvp;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class BasePresenter<V extends BaseView> {
    private V mView;
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    public void attachView(V view) {
        mView = view;
    }

    /** Drops the view and disposes every running request. */
    public void detachView() {
        mView = null;
        // clear rather than dispose: it disposes current requests but keeps the container usable,
        // so a presenter attached again can still add new ones.
        mDisposables.clear();
    }

    public V getView() {
        return mView;
    }

    public boolean isViewAttached() {
        return mView != null;
    }

    /** Runs the request on io, delivers on the main thread and keeps it until detachView. */
    protected <T> void addDisposable(Observable<T> observable, BaseObserver<T> observer) {
        // subscribeWith returns the observer itself, which is a Disposable, so it can be stored
        // and disposed later.
        mDisposables.add(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(observer));
    }

    /** The error consumer of a plain subscribe: like BaseObserver, hides the view's loading and shows the message. */
    protected Consumer<Throwable> errorToView() {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                if (isViewAttached()) {
                    getView().hideLoading();
                    getView().showErr(throwable.getMessage());
                }
            }
        };
    }
}
