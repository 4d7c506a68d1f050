/*
 * Pairs the invite view with a presenter that fetches invite data through ApiManager.invite on an
 * IO thread and delivers the result on the Android main thread. Status -100 goes to the view's
 * showErr with the response message, status 200 goes to showInviteInfo, and any other status is
 * dropped; stream errors go to errorToView. Each branch checks isViewAttached before touching the
 * view.
 */
package com.jalvinor.happyheadline.more;

import com.jalvinor.common.mvp.BasePresenter;
import com.jalvinor.common.mvp.BaseView;
import com.jalvinor.happyheadline.api.ApiManager;
import com.jalvinor.happyheadline.modle.InviteModle;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public interface InviteContract {
    interface InviteView extends BaseView{
        void showInviteInfo(InviteModle bean);
    }

    class InvitePresenter extends BasePresenter<InviteView>{
        public void getInvite(){
            ApiManager
                    .invite()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<InviteModle>() {
                        @Override
                        public void accept(InviteModle inviteModle) throws Exception {
                            if (inviteModle == null || inviteModle.getStatus() == -100){
                                if (isViewAttached()){
                                    getView().showErr(inviteModle.getMsg());
                                }
                                return;
                            }
                            if (inviteModle.getStatus() == 200){
                                if (isViewAttached()){
                                    getView().showInviteInfo(inviteModle);
                                }
                            }
                        }
                    }, errorToView());
        }
    }
}
