/*
 * Connects EditInfoActivity to a presenter that sends either the profile-save request or the
 * teacher-binding request through ApiManager. Both requests are registered with addDisposable and
 * report the server's message to the view on success.
 */
package com.jalvinor.happyheadline.user;

import com.jalvinor.common.mvp.BaseModel;
import com.jalvinor.common.mvp.BaseObserver;
import com.jalvinor.common.mvp.BasePresenter;
import com.jalvinor.common.mvp.BaseView;
import com.jalvinor.happyheadline.api.ApiManager;

public interface EditInfoContract {
    interface EditInfoView extends BaseView {
        void showSaveInfoResult(String msg);
    }

    class EditInfoPresenter extends BasePresenter<EditInfoView> {

        public void user_save(String user_name,String user_alipay,String real_name) {
            addDisposable(ApiManager.user_save(user_name,user_alipay,real_name), new BaseObserver<BaseModel>(getView()) {
                @Override
                public void onSuccess(BaseModel baseBean) {
                    // The check skips the callback when no view is attached, for example after the
                    // Activity has closed during the request.
                    if (isViewAttached()) {
                        getView().showSaveInfoResult(baseBean.getMsg());
                    }
                }

                @Override
                public void onError(String msg) {


                }
            });
        }

        /**
         * first_id is the teacher ID typed into the first field.
         */
        public void bound_teacher(String first_id) {
            addDisposable(ApiManager.bound_teacher(first_id), new BaseObserver<BaseModel>(getView()) {
                @Override
                public void onSuccess(BaseModel baseBean) {
                    if (isViewAttached()) {
                        getView().showSaveInfoResult(baseBean.getMsg());
                    }
                }

                @Override
                public void onError(String msg) {


                }
            });
        }
    }
}
