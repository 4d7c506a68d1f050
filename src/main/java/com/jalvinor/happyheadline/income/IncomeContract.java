/*
 * Defines the contract between an income screen and its presenter: the view interface lists the
 * callbacks, and the presenter makes two requests on an IO thread and maps their results to those
 * callbacks on the main thread. Each result is checked by its status field: -100 is a server
 * refusal and 200 is success, while other statuses and null responses produce no callback. Every
 * callback is guarded by isViewAttached, so a response that arrives after the view detaches is
 * ignored.
 */
package com.jalvinor.happyheadline.income;

import com.jalvinor.common.mvp.BasePresenter;
import com.jalvinor.common.mvp.BaseView;
import com.jalvinor.happyheadline.api.ApiManager;
import com.jalvinor.happyheadline.modle.IncomeModle;
import com.jalvinor.happyheadline.modle.IncomeResultModle;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public interface IncomeContract {
    interface IncomeView extends BaseView {

        public void showMoneyMsg(IncomeModle bean);//收益详情

        /**
         * 绑定微信
         */
        public void gotoBindWC(String msg, String url);

        /**
         * Receives the server's message when a withdrawal returns status 200.
         */
        public void moneyFinish(String msg);

        /**
         * Receives either the server's refusal message or the message of a failed withdrawal
         * request.
         */
        public void showMoneyError(String msg);
    }

    class IncomePresenter extends BasePresenter<IncomeView> {

        /**
         * Loads income details: a refusal goes to the generic showErr, success goes to
         * showMoneyMsg, and request errors go through the base presenter's errorToView.
         */
        public void income() {
            ApiManager.money_view()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<IncomeModle>() {
                        @Override
                        public void accept(IncomeModle bean) throws Exception {
                            if (bean == null) return;
                            if (bean.getStatus() == -100) {
                                if (isViewAttached()) {
                                    getView().showErr(bean.getMsg());
                                }
                                return;
                            }
                            if (bean.getStatus() == 200) {
                                if (isViewAttached()) {
                                    getView().showMoneyMsg(bean);
                                }
                            }
                        }
                    }, errorToView());
        }

        /**
         * 提现
         */
        public void money(int money, int type, int my_voucherid) {
            ApiManager.money(money, type, my_voucherid)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<IncomeResultModle>() {
                        @Override
                        public void accept(IncomeResultModle bean) throws Exception {
                            if (bean == null) return;
                            if (bean.getStatus() == -100) {
                                // Within a -100 response, code 10045 means the user has no bound
                                // WeChat account, so the view gets the message and URL needed to
                                // start binding. Every other refusal, and any request failure,
                                // goes to showMoneyError rather than showErr, which keeps
                                // withdrawal errors on their own display path.
                                switch (bean.getCode()) {
                                    case 10045://未绑定微信用户
                                        if (isViewAttached()) {
                                            getView().gotoBindWC(bean.getMsg(), bean.getUrl());
                                        }
                                        break;
                                    default:
                                        if (isViewAttached()) {
                                            getView().showMoneyError(bean.getMsg());
                                        }
                                        break;

                                }
                                return;
                            }

                            if (bean.getStatus() == 200) {
                                if (isViewAttached()) {
                                    getView().moneyFinish(bean.getMsg());
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            if (isViewAttached()) {
                                getView().showMoneyError(throwable.getMessage());
                            }
                        }
                    });
        }


    }
}
