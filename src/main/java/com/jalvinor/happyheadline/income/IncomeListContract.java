/*
 * Pairs the withdrawal-record view callback with a presenter that pages through ApiManager.bill.
 * getBill stores the type and restarts at page 1, and loadMore moves on a page with that stored
 * type, so getBill must run before loadMore. Each reply reaches showIncomListUI only while the
 * view is attached, with a flag telling the first page from a later one.
 */
package com.jalvinor.happyheadline.income;

import com.jalvinor.common.mvp.BaseModel;
import com.jalvinor.common.mvp.BaseObserver;
import com.jalvinor.common.mvp.BasePresenter;
import com.jalvinor.common.mvp.BaseView;
import com.jalvinor.happyheadline.api.ApiManager;
import com.jalvinor.happyheadline.modle.IncomeBean;

import java.util.List;

/**
 * 提现记录 M P V 契约接口
 */

public interface IncomeListContract {

    interface IncomeListView extends BaseView {
        void showIncomListUI(List<IncomeBean> list, boolean isLoadMore);
    }

    class IncomeListPresenter extends BasePresenter<IncomeListView> {
        /**
         * Page last requested: set to 1 by getBill, raised by each loadMore and lowered again when
         * a load-more fails.
         */
        private int mPage = 1;
        /**
         * Type from the last getBill call, which loadMore reuses.
         */
        private String type;

        public void getBill(String type) {
            this.type = type;
            mPage = 1;
            addDisposable(ApiManager.bill(type, mPage), new BaseObserver<BaseModel<List<IncomeBean>>>(getView()) {
                @Override
                public void onSuccess(BaseModel<List<IncomeBean>> response) {
                    if (isViewAttached()) {
                        getView().showIncomListUI(response.getResult(), false);
                    }
                }

                // A failed first-page request calls nothing on the view here.
                @Override
                public void onError(String msg) {

                }
            });
        }

        public void loadMore() {
            // Raised before the request so the call asks for the next page; for example, 1 becomes
            // 2.
            mPage++;
            addDisposable(ApiManager.bill(type, mPage), new BaseObserver<BaseModel<List<IncomeBean>>>(getView()) {
                @Override
                public void onSuccess(BaseModel<List<IncomeBean>> response) {
                    if (isViewAttached()) {
                        getView().showIncomListUI(response.getResult(), true);
                    }
                }

                @Override
                public void onError(String msg) {
                    // The failed page is asked for again on the next load-more.
                    mPage--;
                    if (isViewAttached()) {
                        getView().showErr(msg);
                    }
                }
            });

        }
    }


}
