/*
 * Loads the list of news category titles. The presenter fetches them from ApiManager.article() and
 * passes the result list to the view, or tells the view to show its network error.
 */
package com.jalvinor.happyheadline.news;

import com.jalvinor.common.mvp.BaseModel;
import com.jalvinor.common.mvp.BaseObserver;
import com.jalvinor.common.mvp.BasePresenter;
import com.jalvinor.common.mvp.BaseView;
import com.jalvinor.happyheadline.api.ApiManager;
import com.jalvinor.happyheadline.modle.ArticleTitleModle;

import java.util.List;

public interface NewsContract{
    class NewsPresenter extends BasePresenter<NewsView>{
        private int mPage=1;

        public void requestData(){
          // The titles reach the view only while it is attached. A failed load shows the network
          // error view, whose retry asks again.
          addDisposable(ApiManager.article(),new BaseObserver<BaseModel<List<ArticleTitleModle>>>(getView()) {
              @Override
              public void onSuccess(BaseModel<List<ArticleTitleModle>> model) {
                  if (isViewAttached()){
                      getView().showTabTilte(model.getResult());
                  }
              }

              @Override
              public void onError(String msg) {
                  if (isViewAttached()){
                      getView().showNetWorkError();
                  }
              }


          });

        }
    }

    /**
     * Callbacks the presenter drives: one with the fetched titles, one for a failed load.
     */
    interface NewsView extends BaseView{
        void showTabTilte(List<ArticleTitleModle> list);

        void showNetWorkError();
    }
}
