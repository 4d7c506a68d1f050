/*
 * Requests a DamaskBean list from ApiManager.contribute_list for mPage and passes it to the
 * attached view. On error it sends null so the view shows its empty state, then sends the message.
 * mPage starts at 1 and is not changed here, so each call requests page 1.
 */
package com.jalvinor.happyheadline.more;

import com.jalvinor.common.mvp.BaseModel;
import com.jalvinor.common.mvp.BaseObserver;
import com.jalvinor.common.mvp.BasePresenter;
import com.jalvinor.common.mvp.BaseView;
import com.jalvinor.happyheadline.api.ApiManager;
import com.jalvinor.happyheadline.modle.DamaskBean;

import java.util.List;

public interface DamaskContract {
    interface DamaskView extends BaseView{
        void showDataList(List<DamaskBean> list);
    }

    class DamaskPresenter extends BasePresenter<DamaskView>{
        private int mPage = 1;

        public void contribute_list() {
            addDisposable(ApiManager.contribute_list(mPage), new BaseObserver<BaseModel<List<DamaskBean>>>(getView()) {
                @Override
                public void onSuccess(BaseModel<List<DamaskBean>> model) {
                    if (isViewAttached()){
                        getView().showDataList(model.getResult());
                    }
                }

                @Override
                public void onError(String msg) {
                    if (isViewAttached()){
                        // Null is sent first so the loading placeholder is replaced by the empty
                        // layout before the error message appears.
                        getView().showDataList(null);
                        getView().showErr(msg);
                    }
                }
            });
        }
    }
}
