/*
 * Defines the profile screen's view callbacks and its presenter. The presenter owns a three-row
 * list (师傅ID, 手机号, 地址), builds it once, pushes it to the view, then overwrites the row texts from
 * the user_info reply and hands the user to showResult. Logout clears the stored token before
 * telling the view. initLocalData has to run before getData, whose success handler indexes the
 * list.
 */
package com.jalvinor.happyheadline.user;

import com.jalvinor.common.mvp.BaseModel;
import com.jalvinor.common.mvp.BaseObserver;
import com.jalvinor.common.mvp.BasePresenter;
import com.jalvinor.common.mvp.BaseView;
import com.jalvinor.happyheadline.api.ApiManager;
import com.jalvinor.happyheadline.login.LoginHelper;
import com.jalvinor.happyheadline.modle.SettingBean;
import com.jalvinor.happyheadline.modle.UserModile;

import java.util.ArrayList;
import java.util.List;

public interface UserInfoContract {

    interface UserInfoView extends BaseView{
        public void showLocalData(List<SettingBean> lists);
        public void showResult(UserModile bean);
        public void showLogOutFinish(String msg);
    }

    class UserInfoPresenter extends BasePresenter<UserInfoView> {

        private List<SettingBean> lists;
        public void initLocalData(){
            // Built only once, so later refreshes reuse the same row beans and any edited text
            // stays until the server reply overwrites it.
            if(lists == null){
                lists = new ArrayList<>();
                lists.add(new SettingBean("师傅ID：","未绑定"));
                lists.add(new SettingBean("手机号："));
                lists.add(new SettingBean("地址：","无"));
            }
            // The view may have detached while the screen was closing; the rows are still built so
            // a later call can show them.
            if(isViewAttached()){
                getView().showLocalData(lists);
            }
        }

        public void getData(){
            addDisposable(ApiManager.user_info(), new BaseObserver<BaseModel<UserModile>>(getView()) {
                @Override
                public void onSuccess(BaseModel<UserModile> model) {
                    UserModile bean = model.getResult();
                    if(bean != null){
                        lists.get(0).setContent(bean.getFirst_user_id()+"");
                        lists.get(1).setContent(bean.getMobile());
                        // Joins province and city with a tilde, for example "广东" and "深圳" give
                        // "广东~深圳".
                        String address = bean.getProvince_name() +"~"+bean.getCity_name();
                        lists.get(2).setContent(address);
                        // The rows are updated even with no view attached; only the callback is
                        // skipped.
                        if(isViewAttached()){
                            getView().showResult(bean);
                        }
                    }
                }
                @Override
                public void onError(String msg) {
                }
            });
        }

        public void logout(){
            addDisposable(ApiManager.logout(), new BaseObserver<BaseModel>(getView()) {
                @Override
                public void onSuccess(BaseModel model) {
                    // The stored token is cleared before the view is told, so the token is already
                    // empty when the screen closes.
                    LoginHelper.getInstance().setToken("");
                    if(isViewAttached()){
                        getView().showLogOutFinish(model.getMsg());
                    }
                }
                @Override
                public void onError(String msg) {
                }
            });
        }
    }
}
