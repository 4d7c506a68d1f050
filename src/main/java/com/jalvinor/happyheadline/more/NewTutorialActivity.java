/*
 * Lists tutorial entries in a RecyclerView; tapping an entry opens ContentActivity with that
 * entry's title and id. There is no presenter: initData calls ApiManager.dynamics(1) on an IO
 * thread and, on the main thread, replaces the adapter's data with the result when the status is
 * 200. Errors go to showErr with the exception's message, and the title bar closes the screen.
 */
package com.jalvinor.happyheadline.more;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.xysd.teninformation.R;
import com.jalvinor.common.BaseActivity;
import com.jalvinor.common.mvp.BaseModel;
import com.jalvinor.common.mvp.BasePresenter;
import com.jalvinor.happyheadline.adapter.SettingAadpte;
import com.jalvinor.happyheadline.api.ApiManager;
import com.jalvinor.happyheadline.modle.SettingBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class NewTutorialActivity extends BaseActivity {

    private List<SettingBean> lists;
    private SettingAadpte mAdapter;

    public static void newInstance(Activity activity){
        Intent intent = new Intent(activity,NewTutorialActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected BasePresenter initPresenter() {
        // Returns no presenter, because the request is made directly in initData.
        return null;
    }

    @Override
    protected int initContentView() {
        return R.layout.activity_new_tutorial;
    }

    @Override
    protected void initView() {
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mAdapter = new SettingAadpte();
        recyclerView.setAdapter(mAdapter);
        findViewById(R.id.tv_title).setOnClickListener(this);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The entry is looked up by its position; if it is null, the tap does nothing.
                SettingBean bean = mAdapter.getItem(position);
                if (bean != null) {
                    ContentActivity.newInstance(mActivity,bean.getTitle(),bean.getId());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_title:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initData() {
        ApiManager
                .dynamics(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseModel<List<SettingBean>>>() {
                    @Override
                    public void accept(BaseModel<List<SettingBean>> listBaseMode) throws Exception {
                        // Null responses and non-200 statuses are ignored, as is the case where
                        // the adapter does not exist yet; the list then keeps its current
                        // contents.
                        if (listBaseMode == null || listBaseMode.getStatus() != 200 || mAdapter == null){
                            return;
                        }
                        // setNewData replaces the whole list rather than appending to it.
                        mAdapter.setNewData(listBaseMode.getResult());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Passes the throwable's message to the showErr method inherited from
                        // BaseActivity.
                        showErr(throwable.getMessage());
                    }
                });
    }
}
