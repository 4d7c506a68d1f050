/*
 * LoginPresenter calls ApiManager.verification_login, stores the returned token through
 * LoginHelper, and then tells an attached LoginView to finish; errors go to showErr.
 */
package com.jalvinor.happyheadline.login;

import com.jalvinor.common.mvp.BaseObserver;
import com.jalvinor.common.mvp.BasePresenter;
import com.jalvinor.common.mvp.BaseView;
import com.jalvinor.happyheadline.api.ApiManager;

public interface LoginContract {
    class LoginPresenter extends BasePresenter<LoginView> {

        public void login(String mobile, String password) {
            addDisposable(ApiManager.verification_login(mobile, password), new BaseObserver<LoginModle>(getView()) {
                @Override
                public void onSuccess(LoginModle response) {
                    // The token is saved before the view check, so the login still takes effect
                    // even if the activity is no longer attached.
                    LoginHelper.getInstance().setToken(response.getToken());
                    if (isViewAttached())
                        getView().loginFinish("登陆成功！");
                }

                @Override
                public void onError(String msg) {
                    if (isViewAttached())
                        getView().showErr(msg);
                }
            });
        }

    }

    interface LoginView extends BaseView {

        void loginFinish(String msg);

    }
}
