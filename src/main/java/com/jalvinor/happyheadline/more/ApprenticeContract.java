/*
 * Backs a screen with three modes: a fixed four-entry share grid, a paged invite list fetched from
 * ApiManager, and a list fetched with ApiManager.dynamics. The presenter builds or requests each
 * payload and passes it to the view only while isViewAttached() is true, so a response that
 * arrives after the view detaches is dropped. Paging state lives in mPage. invite_list resets it
 * to 1 and asks the view to replace its list, while loadMoreInvite moves it forward and asks the
 * view to append.
 */
package com.jalvinor.happyheadline.more;

import com.xysd.teninformation.R;
import com.jalvinor.common.mvp.BaseModel;
import com.jalvinor.common.mvp.BaseObserver;
import com.jalvinor.common.mvp.BasePresenter;
import com.jalvinor.common.mvp.BaseView;
import com.jalvinor.happyheadline.api.ApiManager;
import com.jalvinor.happyheadline.modle.ApprenticeBean;
import com.jalvinor.happyheadline.modle.ImgTextModle;
import com.jalvinor.happyheadline.modle.SettingBean;

import java.util.ArrayList;
import java.util.List;

public interface ApprenticeContract {
    /**
     * Implemented by ApprenticeFragment, where each show method receives the payload for one of
     * the three modes.
     */
    interface ApprenticeView extends BaseView {
        void showType1(List<ImgTextModle> list);
        /**
         * When isLoadMore is false the list replaces what is shown; when true it is appended, and
         * an empty page marks the end.
         */
        void showApprenticeList(List<ApprenticeBean> list,boolean isLoadMore);

        void showType3(List<SettingBean> list);
    }

    class ApprenticePresenter extends BasePresenter<ApprenticeView>{
        /**
         * Built lazily on the first call and then reused, so repeated initType1 calls hand the
         * view the same list instance.
         */
        private List<ImgTextModle> shareList;
        /**
         * Page number of the last invite_list request; 1 is the first page.
         */
        private int mPage = 1;
        public void initType1() {
            if (shareList == null) {
              shareList = new ArrayList<>();
              // Order matters: the fragment's doShare maps click positions 0 to 3 onto these
              // entries in this sequence.
              shareList.add(new ImgTextModle("微信收徒", R.mipmap.icon_share_wc));
              shareList.add(new ImgTextModle("朋友圈收徒", R.mipmap.icon_share_wc_friend));
              shareList.add(new ImgTextModle("二维码收徒", R.mipmap.icon_2wm));
              shareList.add(new ImgTextModle("复制文案", R.mipmap.icon_share_copy));
            }
            if (isViewAttached()){
                getView().showType1(shareList);
            }
        }
        public void invite_list() {
            // Resetting before the request makes a refresh start again from page 1, so the next
            // load-more asks for page 2.
            mPage = 1;
            addDisposable(ApiManager.invite_list(mPage), new BaseObserver<BaseModel<List<ApprenticeBean>>>(getView()) {
                @Override
                public void onSuccess(BaseModel<List<ApprenticeBean>> model) {
                    if (isViewAttached()){
                        getView().showApprenticeList(model.getResult(),false);
                    }
                }

                @Override
                public void onError(String msg) {

                }
            });
        }
        public void loadMoreInvite() {
            // Incremented before the request. For example, after invite_list (page 1) the first
            // load-more asks for page 2 and the next for page 3.
            mPage ++;
            addDisposable(ApiManager.invite_list(mPage), new BaseObserver<BaseModel<List<ApprenticeBean>>>(getView()) {
                @Override
                public void onSuccess(BaseModel<List<ApprenticeBean>> model) {
                    if (isViewAttached()){
                        getView().showApprenticeList(model.getResult(),true);
                    }
                }

                @Override
                public void onError(String msg) {
                    // The failed page is asked for again on the next load-more.
                    mPage --;
                    if (isViewAttached()){
                        getView().showErr(msg);
                    }
                }
            });
        }

        public void intType3() {
            // Fetches the list shown in the fragment's type 2 mode; the argument is passed
            // unchanged to the API layer.
            addDisposable(ApiManager.dynamics(2), new BaseObserver<BaseModel<List<SettingBean>>>(getView()) {
                @Override
                public void onSuccess(BaseModel<List<SettingBean>> model) {
                    if (isViewAttached()){
                        getView().showType3(model.getResult());
                    }
                }

                @Override
                public void onError(String msg) {

                }
            });
        }
    }
}
