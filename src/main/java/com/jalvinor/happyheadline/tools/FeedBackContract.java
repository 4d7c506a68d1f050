/*
 * Sends a feedback title, body and contact string through ApiManager.feedback and, on success,
 * passes the server's message to the attached view through showSubmitFinish; the view interface
 * and the presenter that drives it are declared together.
 */
package com.jalvinor.happyheadline.tools;

import com.jalvinor.common.mvp.BaseModel;
import com.jalvinor.common.mvp.BaseObserver;
import com.jalvinor.common.mvp.BasePresenter;
import com.jalvinor.common.mvp.BaseView;
import com.jalvinor.happyheadline.api.ApiManager;

public interface FeedBackContract {
    interface FeedBackView extends BaseView {
        void showSubmitFinish(String msg);
    }

    class FeedBackPresenter extends BasePresenter<FeedBackView> {
        public void feedBack(String title, String contents, String contact) {
            addDisposable(ApiManager.feedback(title, contents, contact), new BaseObserver<BaseModel>(getView()) {
                @Override
                public void onSuccess(BaseModel data) {
                    // The response can arrive after the view is detached, so the callback checks
                    // before touching it.
                    if (isViewAttached()) {
                        getView().showSubmitFinish(data.getMsg());
                    }
                }

                @Override
                public void onError(String msg) {
                }
            });
        }
    }
}
