/*
 * Shows the user's profile (a round avatar, the user id and a three-row settings list) and offers
 * editing of the first row and logout. initData checks connectivity, then has the presenter push
 * its default rows through showLocalData and fetch the user from the network, which ends in
 * showResult. The presenter edits the content of the row beans it handed over, so showResult only
 * has to redraw the adapter. Logout runs through a confirm dialog, the presenter and
 * showLogOutFinish. Edits return through onActivityResult as a MODIFYMSG text and a TYPE row
 * number.
 */
package com.jalvinor.happyheadline.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.xysd.teninformation.R;
import com.jalvinor.common.BaseActivity;
import com.jalvinor.common.utils.UNetwork;
import com.jalvinor.common.view.GlideCircleTransform;
import com.jalvinor.happyheadline.adapter.SettingAadpte;
import com.jalvinor.happyheadline.modle.SettingBean;
import com.jalvinor.happyheadline.modle.UserModile;

import java.util.List;

/**
 * 个人信息
 */
public class UserInfoActivity extends BaseActivity<UserInfoContract.UserInfoPresenter> implements UserInfoContract.UserInfoView,BaseQuickAdapter.OnItemClickListener {

    private ImageView userIcon;
    private TextView useridView;
    private SettingAadpte mAdapter;
    /**
     * Request code used when opening the edit screen; onActivityResult applies a result only when
     * this code comes back.
     */
    public static final int REQUET_MODIFY_CODE=0X01;
    /**
     * 启动当前Activity
     *
     * @param act
     */
    public static void newInstance(Activity act) {
        act.startActivity(new Intent(act, UserInfoActivity.class));
    }

    /**
     * 启动当前Activity (用作于startActivityForResult)
     *
     * @param fragment
     * @param requestCode
     */
    public static void newInstance(Fragment fragment, int requestCode) {
        // The fragment receives the result, so it gets RESULT_OK when the user logs out here (see
        // showLogOutFinish).
        fragment.startActivityForResult(new Intent(fragment.getContext(), UserInfoActivity.class), requestCode);
    }

    @Override
    protected UserInfoContract.UserInfoPresenter initPresenter() {
        return new UserInfoContract.UserInfoPresenter();
    }

    @Override
    protected int initContentView() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void initView() {
        ll_newtwork = findViewById(R.id.ll_newtwork);
        // Clicks on this view and on tv_title and btn_logout below all go to this activity's
        // onClick switch.
        findViewById(R.id.tv_refalsh).setOnClickListener(this);
        userIcon = findViewById(R.id.iv_user_icon);
        useridView = findViewById(R.id.tv_userid);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mAdapter = new SettingAadpte();
        recyclerView.setAdapter(mAdapter);
        // Only the first row reacts to taps; see onItemClick.
        mAdapter.setOnItemClickListener(this);
        findViewById(R.id.tv_title).setOnClickListener(this);
        findViewById(R.id.btn_logout).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // When offline the presenter is never called, so the list stays empty until the tv_refalsh
        // button reruns this method.
        if (UNetwork.isConnected(mActivity)) {
            closeNetWorkError();
            // Must run before getData, because getData's success handler writes into rows 0 to 2
            // of the presenter's list and needs it built.
            mPresenter.initLocalData();
            mPresenter.getData();
        } else {
            showNetWorkError();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_logout:
                showLogout();
                break;
            case R.id.tv_refalsh:
                // Retry path after a network error: repeats the connectivity check and both
                // presenter calls.
                initData();
                break;
            case R.id.tv_title:
                finish();
                break;
        }
    }

    private void showLogout(){
        final Dialog dialog = new Dialog(mActivity, R.style.NormalDialogStyle);
        View contentView = View.inflate(mActivity,R.layout.dialog_msg_layout,null);
        contentView.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        contentView.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout finishes asynchronously; the dialog closes at once and the screen only
                // closes later, when showLogOutFinish is called.
                mPresenter.logout();
                dialog.dismiss();
            }
        });
        dialog.setContentView(contentView);
        dialog.show();
    }

    @Override
    public void showLocalData(List<SettingBean> lists) {
        // Guards against a call arriving before initView has created the adapter.
        if (mAdapter != null) {
            mAdapter.setNewData(lists);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Only row 0 opens the editor, and only while its text is shorter than five characters;
        // for example the default "未绑定" (three characters) opens it, while a six-digit id does
        // not.
        if(position == 0 && mAdapter.getItem(position).getContent().length()<5){
            // Passes row number 1, which onActivityResult turns back into row 0.
            EditInfoActivity.newInstance(this,1,REQUET_MODIFY_CODE);
        }
    }

    @Override
    public void showResult(UserModile bean) {
        if (bean != null) {
            Glide.with(this)
                    .load(bean.getHead_avatar())
                    .transform(new GlideCircleTransform(this))
                    .placeholder(R.mipmap.icon_default_user)
                    .error(R.mipmap.icon_default_user)
                    .into(userIcon);
            useridView.setText(TextUtils.isEmpty("" + bean.getUser_id()) ? "" : "" + bean.getUser_id());
            if (mAdapter != null) {
                // The row texts were already changed by the presenter before this call, so a
                // redraw is enough to show them.
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void showLogOutFinish(String msg) {
        // RESULT_OK tells a fragment that opened this screen with a request code that the user has
        // logged out.
        setResult(RESULT_OK);
        finish();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            String msg=data.getStringExtra("MODIFYMSG");
            int type=data.getIntExtra("TYPE",0);
            // The new text is applied only on RESULT_OK and only for the edit request code; other
            // results change nothing.
            if(resultCode == RESULT_OK&&mAdapter!=null){
                if (requestCode == REQUET_MODIFY_CODE ) {
                    // TYPE counts rows from 1, so TYPE 1 updates row 0.
                    mAdapter.getItem(type - 1).setContent(msg);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }
    
}
