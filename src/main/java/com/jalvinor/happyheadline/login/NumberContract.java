/*
 * NumberPresenter wraps three ApiManager calls: code request, registration and password recovery,
 * each subscribed through addDisposable. A response that arrives normally but carries status -100
 * counts as a failure, and its message is shown through showError. Any other status counts as
 * success. Every callback checks isViewAttached first, so nothing is delivered to a view that is
 * no longer attached.
 */
package com.jalvinor.happyheadline.login;

import com.jalvinor.common.mvp.BaseModel;
import com.jalvinor.common.mvp.BaseObserver;
import com.jalvinor.common.mvp.BasePresenter;
import com.jalvinor.common.mvp.BaseView;
import com.jalvinor.common.utils.ULog;
import com.jalvinor.happyheadline.api.ApiManager;

public interface NumberContract {

    class NumberPresenter extends BasePresenter<NumberView> {

        /**
         * 获取验证码
         */
        public void getCode(String mobile, int type) {
            // Success moves NumberActivity into its countdown; both failure paths leave the
            // get-code link enabled.
            addDisposable(ApiManager.getCode(mobile, type), new BaseObserver<BaseModel>(getView()) {
                @Override
                public void onSuccess(BaseModel response) {

                    if (response.getStatus() == -100) {
                        if (isViewAttached())
                            getView().showError(response.getMsg());
                    } else if (isViewAttached())
                        getView().getCodeSuccess(response.getMsg());
                }

                @Override
                public void onError(String msg) {
                    // Only this request logs the error before passing it to the view.
                    ULog.e("msg :" + msg);

                    if (isViewAttached())
                        getView().showError(msg);

                }
            });
        }

        /**
         * 注册
         */
        public void verifyRegister(String mobile, String code, String password) {
            // Success ends the screen through onFinish, which returns the entered number and
            // password to the caller.
            addDisposable(ApiManager.verifyRegister(mobile, code, password), new BaseObserver<BaseModel>(getView()) {
                @Override
                public void onSuccess(BaseModel response) {
                    if (response.getStatus() == -100) {
                        if (isViewAttached())
                            getView().showError(response.getMsg());
                    } else if (isViewAttached())
                        getView().onFinish(response.getMsg());
                }

                @Override
                public void onError(String msg) {
                    if (isViewAttached())
                        getView().showError(msg);

                }
            });
        }

        /**
         * 找回密码
         */
        public void retrieve_password(String mobile, String code, String password) {
            // Uses the same status handling as verifyRegister; only the API call differs.
            addDisposable(ApiManager.retrieve_password(mobile, code, password), new BaseObserver<BaseModel>(getView()) {
                @Override
                public void onSuccess(BaseModel response) {
                    if (response.getStatus() == -100) {
                        if (isViewAttached())
                            getView().showError(response.getMsg());
                    } else if (isViewAttached())
                        getView().onFinish(response.getMsg());
                }

                @Override
                public void onError(String msg) {
                    if (isViewAttached())
                        getView().showError(msg);
                }
            });
        }

    }

    interface NumberView extends BaseView {


        void onFinish(String msg);

        void getCodeSuccess(String msg);

        void showError(String msg);
    }
}
