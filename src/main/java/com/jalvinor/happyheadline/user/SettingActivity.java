/*
 * Settings screen that shows two rows from the presenter in a RecyclerView: the cache size, then
 * the version name. Tapping row 0 asks whether to clear the cache and then resets its text to
 * "0KB"; tapping row 1 runs a manual version check through VersionHelper. The title bar closes the
 * screen, and the exit button quits the app through UApp.AppExit. The row positions used here must
 * match the order in which SettingPresenter builds its list.
 */
package com.jalvinor.happyheadline.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.xysd.teninformation.R;
import com.jalvinor.common.BaseActivity;
import com.jalvinor.common.utils.UApp;
import com.jalvinor.common.utils.UCache;
import com.jalvinor.happyheadline.adapter.SettingAadpte;
import com.jalvinor.happyheadline.modle.SettingBean;
import com.jalvinor.happyheadline.updata.VersionHelper;

import java.util.List;

public class SettingActivity extends BaseActivity<SettingContract.SettingPresenter> implements
        SettingContract.SettingView, BaseQuickAdapter.OnItemClickListener {

    /**
     * Created in initView; showDataList does nothing while this is null.
     */
    private SettingAadpte mAdapter;


    @Override
    protected SettingContract.SettingPresenter initPresenter() {
        return new SettingContract.SettingPresenter();
    }

    public static void newInstanc(Activity act) {
        act.startActivity(new Intent(act, SettingActivity.class));
    }

    @Override
    protected int initContentView() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView() {
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mAdapter = new SettingAadpte();
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        findViewById(R.id.tv_title).setOnClickListener(this);
        findViewById(R.id.btn_exit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_exit:
                UApp.AppExit(SettingActivity.this);
                break;
            // Tapping the title closes the screen, and falling into default adds nothing more.
            case R.id.tv_title:
                finish();
            default:

                break;
        }
    }

    @Override
    protected void initData() {
        // The presenter builds the rows synchronously and hands them back through showDataList.
        mPresenter.getVersionIfo(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Positions follow the order of SettingPresenter's list: 0 is the cache row and 1 is the
        // version row; any other row does nothing.
        switch (position) {
            case 0:
                showClearCacheDialog(position);
                break;
            case 1:
                // The one-argument checkVersion is a manual check, so the user also gets a toast
                // when the app is already up to date or the request fails.
                new VersionHelper(SettingActivity.this).checkVersion(this);
                break;
        }
    }

    private void showClearCacheDialog(final int postion) {
        // The positive button is labelled 取消 and only closes the dialog; the negative button is
        // labelled 确定 and does the clearing. The dialog is not cancelable, so one of the two must
        // be tapped.
        new AlertDialog.Builder(this).setMessage("是否确定清除缓存")
                                     .setPositiveButton("取消",
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(
                                                                    DialogInterface dialogInterface,
                                                                    int i) {
                                                                dialogInterface.cancel();
                                                            }
                                                        })
                                     .setNegativeButton("确定",
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(
                                                                    DialogInterface dialogInterface,
                                                                    int i) {
                                                                UCache.clearAllCache(
                                                                        SettingActivity.this);
                                                                // After clearing, the row text is set to "0KB"
                                                                // directly rather than measured again, and only that
                                                                // row is redrawn.
                                                                mAdapter.getItem(postion)
                                                                        .setContent("0KB");
                                                                mAdapter.notifyItemChanged(
                                                                        postion);
                                                                dialogInterface.cancel();
                                                            }
                                                        })
                                     .setCancelable(false)
                                     .show();
    }


    @Override
    public void showDataList(List<SettingBean> list) {
        if (mAdapter != null)
            mAdapter.setNewData(list);
    }


}
