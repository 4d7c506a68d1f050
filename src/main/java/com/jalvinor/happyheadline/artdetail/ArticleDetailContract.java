/*
 * Pairs the article detail view with a presenter that fetches one article through ApiManager. The
 * request runs on the io scheduler and its reply is handled on the main thread, reaching the view
 * only while one is attached.
 */
package com.jalvinor.happyheadline.artdetail;

import com.jalvinor.common.mvp.BasePresenter;
import com.jalvinor.common.mvp.BaseView;
import com.jalvinor.happyheadline.api.ApiManager;
import com.jalvinor.happyheadline.modle.ArticleDetailModle;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public interface ArticleDetailContract {

  interface ArticleDetailView extends BaseView{
        void showData(ArticleDetailModle bean);
    }

    class AritcleDetailPresenter extends BasePresenter<ArticleDetailView> {
        public void articledetail( int articleid) {
            ApiManager.articledetail( articleid).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ArticleDetailModle>() {
                        @Override
                        public void accept(ArticleDetailModle modle) throws Exception {

                            // Status -100 shows the reply's msg as an error and stops; any other
                            // status, and a null reply, goes to showData. Stream errors go to
                            // errorToView().
                            if (modle != null&&  modle.getStatus() == -100) {
                                if (isViewAttached()) {
                                    getView().showErr(modle.getMsg());
                                }
                                return;
                            }
                            if (isViewAttached()) {
                                getView().showData(modle);
                            }

                        }
                    }, errorToView());
        }
    }
}
