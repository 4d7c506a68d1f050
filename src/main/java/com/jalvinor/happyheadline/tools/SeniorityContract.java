package com.jalvinor.happyheadline.tools;

import com.jalvinor.common.mvp.BasePresenter;
import com.jalvinor.common.mvp.BaseView;
import com.jalvinor.happyheadline.api.ApiManager;
import com.jalvinor.happyheadline.modle.SeniorityModle;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public interface SeniorityContract {
    interface SeniorityView extends BaseView {
        void showSeniorityList(List<SeniorityModle.ListBean> list);
    }

    class SeniorityPresenter extends BasePresenter<SeniorityView> {
        /**
         * This presenter subscribes directly instead of using a base observer. Every response
         * first hides loading. Status 200 shows the list, status -100 goes to showErr with the
         * server message, and any other status shows nothing. A failed request hides loading and
         * goes to showErr with its message.
         */
        public void getSeniority(String type) {
            ApiManager.seniority(type)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<SeniorityModle>() {
                @Override
                public void accept(SeniorityModle data) throws Exception {
                    // Loading is hidden before the status checks so the spinner stops whatever the
                    // outcome.
                    if (isViewAttached()) {
                        getView().hideLoading();
                    }
                    if (data != null && data.getStatus() != -100) {
                        if (data.getStatus() == 200) {
                            if (isViewAttached()) {
                                getView().showSeniorityList(data.getList());
                            }
                        }
                    } else {
                        if (isViewAttached()) {
                            getView().showErr(data.getMsg());
                        }
                    }
                }
            }, errorToView());
        }
    }


}
