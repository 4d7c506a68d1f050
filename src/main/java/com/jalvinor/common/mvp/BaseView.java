/*
 * The callbacks a presenter or BaseObserver uses to report loading and errors to a screen.
 */
package com.jalvinor.common.mvp;

public interface BaseView {
    void showLoading();

    void hideLoading();

    void showErr(String msg);

    /** Receives a reply whose status is not 200. */
    void onErrorCode(BaseModel model);
}
