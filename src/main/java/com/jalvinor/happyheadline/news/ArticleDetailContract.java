/*
 * Loads paged article lists from one of two sources, a category list or a ranking by period type,
 * and hands each page to the view on the main thread. requestData and requestData2 start a source
 * at page 1 and remember it. loadMOreData then asks for the next page from whichever source type
 * selects. A reply that is null or has status -100 only stops the loading indicators, while status
 * 200 reaches the view only if it is still attached. The isLoadMore flag passed to showDataList
 * tells the view whether to replace its list or append to it.
 */
package com.jalvinor.happyheadline.news;

import android.text.TextUtils;

import com.jalvinor.common.mvp.BasePresenter;
import com.jalvinor.common.mvp.BaseView;
import com.jalvinor.happyheadline.api.ApiManager;
import com.jalvinor.happyheadline.modle.ArticleModle;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public interface ArticleDetailContract{
    class ArticleDetailPresenter extends BasePresenter<ArticleDetailView>{
        /**
         * Number of the page most recently requested. Both first-load methods reset it to 1, and
         * loadMOreData raises it before asking.
         */
        private int  mPage=1;
        private int category_id;
        /**
         * An empty value makes loadMOreData page the category list, and any other value makes it
         * page the ranking. Only requestData2 writes it.
         */
        private String type = "";

        /**
         * Remembers the category for later load-more calls and asks for page 1. The result goes
         * out with isLoadMore false, so the view replaces its list.
         */
        public void requestData(int category_id){
            this.category_id = category_id;
            mPage=1;
            ApiManager.articlelist(category_id,mPage)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ArticleModle>() {
                        @Override
                        public void accept(ArticleModle articleModle) throws Exception {
                            // No usable data: only the spinner and footer are released, and the
                            // list on screen stays as it was.
                            if(articleModle==null||articleModle.getStatus()==-100){
                                if(isViewAttached()) getView().hideLoading();
                                return;
                            }
                            // The reply is observed on the main thread and can arrive after the
                            // view has gone, so it is dropped unless the view is attached.
                            if(articleModle.getStatus()==200&&isViewAttached()){
                                getView().showDataList(articleModle,false);
                            }

                        }
                    }, failed(false));
        }

        /**
         * Same flow as requestData, but for the ranking of the given period. The type is kept so
         * load-more keeps paging that ranking.
         */
        public void requestData2(String type){
            this.type = type;
            mPage=1;
            ApiManager.seniority_article(type,mPage)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ArticleModle>() {
                        @Override
                        public void accept(ArticleModle articleModle) throws Exception {
                            if(articleModle==null||articleModle.getStatus()==-100){
                                if(isViewAttached()) getView().hideLoading();
                                return;
                            }
                            if(articleModle.getStatus()==200&&isViewAttached()){
                                getView().showDataList(articleModle,false);
                            }
                        }
                    }, failed(false));
        }

        /**
         * The page is raised before the call so the request asks for the next one: after a first
         * load mPage goes from 1 to 2.
         */
        public void loadMOreData(){
            mPage++;
            // An empty type means the category source was chosen; otherwise the remembered ranking
            // type is paged.
            if (TextUtils.isEmpty(type)){
                ApiManager.articlelist(category_id,mPage)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<ArticleModle>() {
                            @Override
                            public void accept(ArticleModle articleModle) throws Exception {
                                if(articleModle==null||articleModle.getStatus()==-100){
                                    // The increment is undone, so the next load-more asks for the
                                    // same page again: for example 3 falls back to 2, and the
                                    // retry asks for 3.
                                    mPage--;
                                    if(isViewAttached()) getView().hideLoading();
                                    return;
                                }
                                if(articleModle.getStatus()==200&&isViewAttached()){
                                    // isLoadMore true makes the view append this page below the
                                    // rows it already shows.
                                    getView().showDataList(articleModle,true);
                                }

                            }
                        }, failed(true));
            }else {
                ApiManager.seniority_article(type,mPage)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<ArticleModle>() {
                            @Override
                            public void accept(ArticleModle articleModle) throws Exception {
                                if(articleModle==null||articleModle.getStatus()==-100){
                                    // Same rollback as in the category branch, so a retry repeats
                                    // the page that got no data.
                                    mPage--;
                                    if(isViewAttached()) getView().hideLoading();
                                    return;
                                }
                                if(articleModle.getStatus()==200&&isViewAttached()){
                                    getView().showDataList(articleModle,true);
                                }
                            }
                        }, failed(true));
            }

        }

        /**
         * A failed request stops the spinner and the footer and shows its message. A failed
         * load-more puts the page back, so the next load-more asks for it again.
         */
        private Consumer<Throwable> failed(final boolean isLoadMore) {
            return new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // Only load-more raises mPage before its request, so only it undoes that.
                    // First loads already set the page to 1.
                    if (isLoadMore) mPage--;
                    // The page is restored before the base presenter's error handler runs.
                    errorToView().accept(throwable);
                }
            };
        }

    }

    /**
     * Callback the presenter drives. The flag in showDataList separates a replaced first page from
     * an appended later page.
     */
    interface ArticleDetailView extends BaseView{
        void showDataList(ArticleModle articleModle, boolean isLoadMore);
    }
}
