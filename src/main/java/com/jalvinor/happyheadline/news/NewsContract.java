package com.jalvinor.happyheadline.news;

import com.jalvinor.common.mvp.BaseModel;
import com.jalvinor.common.mvp.BaseObserver;
import com.jalvinor.common.mvp.BasePresenter;
import com.jalvinor.common.mvp.BaseView;
import com.jalvinor.happyheadline.api.ApiManager;
import com.jalvinor.happyheadline.modle.ArticleTitleModle;

import java.util.List;

public interface NewsContract{
    /**
     * Loads the tab titles. mPage is not read here.
     */
    class NewsPresenter extends BasePresenter<NewsView>{
        private int mPage=1;

        public void requestData(){
          // The titles reach the view only while it is attached. onError does nothing, so a failed
          // load leaves no tabs.
          addDisposable(ApiManager.article(),new BaseObserver<BaseModel<List<ArticleTitleModle>>>(getView()) {
              @Override
              public void onSuccess(BaseModel<List<ArticleTitleModle>> o) {
                  if (isViewAttached()){
                      getView().showTabTilte(o.getResult());
                  }
              }

              @Override
              public void onError(String msg) {

              }


          });

        }
    }

    interface NewsView extends BaseView{
        void showTabTilte(List<ArticleTitleModle> list);
    }
}
