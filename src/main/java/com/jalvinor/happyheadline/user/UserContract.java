/*
 * Sets up the view contract and presenter for the user screen. The presenter builds two fixed
 * entry lists once and pushes them to an attached view. It then checks the login state, and only a
 * successful check leads on to the user-info request. That request's result reaches the view only
 * when its status is 200. Signing in uses a separate request whose server message is handed back
 * to the view.
 */
package com.jalvinor.happyheadline.user;

import com.xysd.teninformation.R;
import com.jalvinor.common.mvp.BaseModel;
import com.jalvinor.common.mvp.BaseObserver;
import com.jalvinor.common.mvp.BasePresenter;
import com.jalvinor.common.mvp.BaseView;
import com.jalvinor.happyheadline.api.ApiManager;
import com.jalvinor.happyheadline.modle.ImgTextModle;
import com.jalvinor.happyheadline.modle.UserJsonBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public interface UserContract {
    interface UserView extends BaseView {
        void showIncomeData(List<ImgTextModle> list);
        void showMoreData(List<ImgTextModle> list);
        void showUserInfo(UserJsonBean userJsonBean);
        void singSuccess(String msg);
    }

    class UserPresenter extends BasePresenter<UserView> {
        /**
         * Built on the first initDataResurce call and reused after that, so later calls push the
         * same list instances. The fragment treats index 3, the fourth entry with the sign icon,
         * as the sign-in entry.
         */
        private List<ImgTextModle> incomeList;
        private List<ImgTextModle> moreList;

        public void initDataResurce() {
            if (incomeList == null) {
                incomeList = new ArrayList<>();
                incomeList.add(new ImgTextModle("提现中心",R.mipmap.icon_incarnate));
                incomeList.add(new ImgTextModle("收益排行",R.mipmap.icon_card));
                incomeList.add(new ImgTextModle("收益明细",R.mipmap.icon_ncomerecord));
                incomeList.add(new ImgTextModle("今日签到",R.mipmap.icon_sign));
            }
            if (moreList == null) {
                moreList = new ArrayList<>();
                moreList.add(new ImgTextModle("客服中心",R.mipmap.icon_custom));
                moreList.add(new ImgTextModle("新手指导",R.mipmap.icon_problem));
                moreList.add(new ImgTextModle("改进建议",R.mipmap.icon_feedback));
            }
            // The lists are built even when no view is attached, but they are only pushed to an
            // attached view.
            if (isViewAttached()) {
                getView().showIncomeData(incomeList);
                getView().showMoreData(moreList);
            }
        }


        public void checkLogin() {
            // A successful login check chains straight into getUserInfo, so user info is only
            // requested for a logged-in session. A failed check shows the error message instead.
            addDisposable(ApiManager.is_login(), new BaseObserver<BaseModel>(getView()) {
                @Override
                public void onSuccess(BaseModel model) {
                    getUserInfo();
                }

                @Override
                public void onError(String msg) {
                    if (isViewAttached()) {
                        getView().showErr(msg);
                    }
                }
            });
        }

        public void getUserInfo() {
            // The request runs on the IO scheduler and its result arrives on the main thread, so
            // the view can be touched. A response whose status is not 200 is dropped, and stream
            // errors go to errorToView.
            ApiManager.index()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<UserJsonBean>() {
                        @Override
                        public void accept(UserJsonBean userJsonBean) throws Exception {
                            if (userJsonBean.getStatus() == 200 && isViewAttached()) {
                                getView().showUserInfo(userJsonBean);
                            }
                        }
                    }, errorToView());
        }


        public void sign() {
            // On success the server message is forwarded, which lets the view show it and mark the
            // sign-in entry as signed.
            addDisposable(ApiManager.sign(), new BaseObserver<BaseModel>(getView()) {
                @Override
                public void onSuccess(BaseModel model) {
                    if (isViewAttached()) {
                        getView().singSuccess(model.getMsg());
                    }
                }

                @Override
                public void onError(String msg) {
                    if (isViewAttached()) {
                        getView().showErr(msg);
                    }
                }
            });
        }
    }
}
