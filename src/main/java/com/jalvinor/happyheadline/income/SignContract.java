/*
 * Declares the check-in view callbacks and a presenter with two requests. getSingInfo subscribes
 * to ApiManager.login_info, works on an IO thread and delivers the result on the main thread, then
 * passes the amount and day count to showSignInfo with unit suffixes. sign goes through
 * addDisposable and BaseObserver and calls showSignFinish on success.
 */
package com.jalvinor.happyheadline.income;

import com.jalvinor.common.mvp.BaseModel;
import com.jalvinor.common.mvp.BaseObserver;
import com.jalvinor.common.mvp.BasePresenter;
import com.jalvinor.common.mvp.BaseView;
import com.jalvinor.happyheadline.api.ApiManager;
import com.jalvinor.happyheadline.modle.SignModle;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 签到 M P V 契约接口
 */

public interface SignContract {
    interface SignView extends BaseView {
        void showSignInfo(String money, String num);

        void showSignFinish();
    }

    class SignPresenter extends BasePresenter<SignView> {

        public void getSingInfo() {
            // The request runs on an IO thread and the result comes back on the main thread, so
            // the callback can update views.
            ApiManager.login_info()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<SignModle>() {
                        @Override
                        public void accept(SignModle bean) throws Exception {
                            // Only status 200 updates the view; a null bean, status -100 or any
                            // other status does nothing here, and stream errors go to
                            // errorToView().
                            if (bean != null && bean.getStatus() != -100) {
                                if (bean.getStatus() == 200) {
                                    if (isViewAttached()) {
                                        // Suffixes are appended; for example, money 1.5 and num 3
                                        // show as "1.5元" and "3天".
                                        getView().showSignInfo(bean.getMoney() + "元", bean.getNum() + "天");
                                    }
                                }
                            }
                        }
                    }, errorToView());
        }

        public void sign() {
            addDisposable(ApiManager.sign(), new BaseObserver<BaseModel>(getView()) {
                @Override
                public void onSuccess(BaseModel response) {
                    if (isViewAttached()) {
                        getView().showSignFinish();
                    }
                }

                @Override
                public void onError(String msg) {

                }
            });
        }
    }
}
