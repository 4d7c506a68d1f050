/*
 * Loads the message list for an integer type through ApiManager.my_msg and hands the result to the
 * attached view's showMsgList unchanged, even when the list is null or empty.
 */
package com.jalvinor.happyheadline.tools;

import com.jalvinor.common.mvp.BaseModel;
import com.jalvinor.common.mvp.BaseObserver;
import com.jalvinor.common.mvp.BasePresenter;
import com.jalvinor.common.mvp.BaseView;
import com.jalvinor.happyheadline.api.ApiManager;
import com.jalvinor.happyheadline.modle.MsgBean;

import java.util.List;

public interface MessageContract {
    interface MessageView extends BaseView{
        void showMsgList(List<MsgBean> list);
    }
    class MessagePresenter extends BasePresenter<MessageView> {
        public void getMsgData(int type) {
            addDisposable(ApiManager.my_msg(type), new BaseObserver<BaseModel<List<MsgBean>>>(getView()){

                @Override
                public void onSuccess(BaseModel<List<MsgBean>> data) {
                    // Checked because the request may finish after the view has gone.
                    if (isViewAttached()) {
                        getView().showMsgList(data.getResult());
                    }
                }

                @Override
                public void onError(String msg) {

                }
            });
        }
    }
}
