/*
 * Pairs the income-record view callback with a presenter that pages through
 * ApiManager.income_record. income_record stores the type and restarts at page 1, and loadMOre
 * moves to the next page with the stored type, so it depends on an earlier income_record call.
 * Replies reach showIncomeRecordList only while the view is attached, with a flag telling the
 * first page from a later one.
 */
package com.jalvinor.happyheadline.income;

import com.jalvinor.common.mvp.BaseModel;
import com.jalvinor.common.mvp.BaseObserver;
import com.jalvinor.common.mvp.BasePresenter;
import com.jalvinor.common.mvp.BaseView;
import com.jalvinor.happyheadline.api.ApiManager;
import com.jalvinor.happyheadline.modle.IncomeRecordBean;

import java.util.List;

/**
 * 收入记录 M P V 契约借口
 */

public interface IncomeRecordContract {
    interface IncomeRecordView extends BaseView {

        void showIncomeRecordList(List<IncomeRecordBean> list, boolean isLoadMore);
    }

    class IncomeRecordPresenter extends BasePresenter<IncomeRecordView> {
        /**
         * Page last requested: reset to 1, raised by each loadMOre and lowered again when that
         * load-more fails.
         */
        private int mPage = 1;
        /**
         * Empty until income_record runs; loadMOre sends whatever value is stored.
         */
        private String mType = "";


        public void income_record(String type) {
            mType = type;
            mPage = 1;
            addDisposable(ApiManager.income_record(mType, mPage), new BaseObserver<BaseModel<List<IncomeRecordBean>>>(getView()) {
                @Override
                public void onSuccess(BaseModel<List<IncomeRecordBean>> response) {
                    if (isViewAttached()) {
                        getView().showIncomeRecordList(response.getResult(), false);
                    }
                }

                // A failed first-page request calls nothing on the view here.
                @Override
                public void onError(String msg) {

                }
            });
        }


        public void loadMOre() {
            // Raised before the call; for example, it goes from 2 to 3 after two pages.
            mPage++;
            addDisposable(ApiManager.income_record(mType, mPage), new BaseObserver<BaseModel<List<IncomeRecordBean>>>(getView()) {
                @Override
                public void onSuccess(BaseModel<List<IncomeRecordBean>> response) {
                    if (isViewAttached()) {
                        getView().showIncomeRecordList(response.getResult(), true);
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
