/*
 * An RxJava observer that drives a BaseView's loading state and splits replies by status before
 * calling the subclass.
 */
package com.jalvinor.common.mvp;

import io.reactivex.observers.DisposableObserver;

/**
 * Shows the view's loading while the request runs. A BaseModel reply with status 200 (or any
 * reply that is not a BaseModel) goes to onSuccess; another status goes to the view's
 * onErrorCode. A failure goes to onError(String).
 */
public abstract class BaseObserver<T> extends DisposableObserver<T> {
    // Not named "view": anonymous subclasses must still reach the presenter's members.
    private final BaseView baseView;

    public BaseObserver(BaseView view) {
        baseView = view;
    }

    @Override
    protected void onStart() {
        if (baseView != null) {
            baseView.showLoading();
        }
    }

    @Override
    public void onNext(T t) {
        if (baseView != null) {
            baseView.hideLoading();
        }
        // Status is checked only on BaseModel replies. For example, status -100 goes to
        // onErrorCode and onSuccess is skipped; with a null view such a reply is dropped.
        if (t instanceof BaseModel && ((BaseModel) t).getStatus() != 200) {
            if (baseView != null) {
                baseView.onErrorCode((BaseModel) t);
            }
        } else {
            onSuccess(t);
        }
    }

    @Override
    public void onError(Throwable e) {
        if (baseView != null) {
            baseView.hideLoading();
        }
        // A Throwable without a message gets a fixed fallback text, so onError(String) never
        // receives null.
        onError(e.getMessage() != null ? e.getMessage() : "网络连接失败，请稍后重试");
    }

    @Override
    public void onComplete() {
    }

    public abstract void onSuccess(T t);

    public abstract void onError(String msg);
}
