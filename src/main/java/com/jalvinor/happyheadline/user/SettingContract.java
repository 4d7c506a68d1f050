/*
 * Supplies SettingActivity with a cache-size row and a version row, built on the first request and
 * kept in the presenter.
 */
package com.jalvinor.happyheadline.user;

import android.content.Context;

import com.jalvinor.common.mvp.BasePresenter;
import com.jalvinor.common.mvp.BaseView;
import com.jalvinor.common.utils.UCache;
import com.jalvinor.common.utils.UVersion;
import com.jalvinor.happyheadline.modle.SettingBean;

import java.util.ArrayList;
import java.util.List;

public interface SettingContract {


    interface SettingView extends BaseView {
        void showDataList(List<SettingBean> list);


    }

    class SettingPresenter extends BasePresenter<SettingView> {
        private List<SettingBean> lists;

        public SettingPresenter() {

        }

        public void getVersionIfo(Context context) {
            // The list is built only on the first call; later calls resend the same list, so the
            // cache size shown is not measured again.
            if (lists == null) {
                lists = new ArrayList<>();
                // Fallback text used when reading the cache size throws.
                String chache = "0M";
                try {
                    chache = UCache.getTotalCacheSize(context);

                }catch (Exception e){
                    e.printStackTrace();
                }
                lists.add(new SettingBean("清除缓存", chache));
                // The version row shows the installed version name prefixed with "v".
                lists.add(new SettingBean("版本更新", "v" + UVersion.getLocalVersionName(context)));
            }
            // With no attached view, the list is still built and kept for the next call.
            if (isViewAttached()) {
                getView().showDataList(lists);
            }
        }
    }
}
