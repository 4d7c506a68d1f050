/*
 * Renders one of three modes chosen by the "TYPE" argument: 0 is a four-column share grid with an
 * HTML footer hint, 1 is a swipe-refreshable paged list of invited users, and 2 is a list whose
 * items open ContentActivity. initData asks the presenter for the mode's data only when the
 * network is connected. The presenter then calls back into showType1, showApprenticeList or
 * showType3, and each installs its own layout manager and adapter on the shared RecyclerView. The
 * share text arrives through setData, which may run before or after the grid exists; both paths
 * load the hint into the footer WebView. copyMsg and copyPosition hold the three copy texts and
 * the copy dialog's rotating index.
 */
package com.jalvinor.happyheadline.more;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xysd.teninformation.R;
import com.jalvinor.common.BaseFragment;
import com.jalvinor.common.utils.UNetwork;
import com.jalvinor.common.view.GlideCircleTransform;
import com.jalvinor.happyheadline.adapter.ImageTextAdapter;
import com.jalvinor.happyheadline.adapter.SettingAadpte;
import com.jalvinor.happyheadline.modle.ApprenticeBean;
import com.jalvinor.happyheadline.modle.ImgTextModle;
import com.jalvinor.happyheadline.modle.SettingBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import utils.UShare;

public class ApprenticeFragment extends BaseFragment<ApprenticeContract.ApprenticePresenter> implements ApprenticeContract.ApprenticeView, SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout mSwipeLayout;
    private RecyclerView mRecyclerView;

    /**
     * Mode value for the share grid; modes 1 and 2 are matched as literals in initData.
     */
    public static final int TYPE_SHARE = 0;
    /**
     * Share payload fields from here to hint are all set together by setData and stay null until
     * it runs.
     */
    private String tiltle;
    private String content;
    private String url;
    private String friendUrl;
    private String pic;
    private String hint;

    /**
     * Read from the arguments in initData; onRefresh checks it so that only mode 1 reloads.
     */
    private int type;
    private SettingAadpte settingAadpte;

    /**
     * Three copy texts, filled in initData for mode 0 or lazily in showCopyDialog if the list is
     * still empty.
     */
    private List<String> copyMsg = new ArrayList<>();
    /**
     * Grows with each change click and is taken modulo 3, so the shown text cycles 0, 1, 2, 0 and
     * so on.
     */
    private int copyPosition = 0;
    /**
     * Footer WebView created in showType1; it is null before that, which is why setData checks it.
     */
    private WebView wb_msg;
    /**
     * Stores the mode under "TYPE" for initData to read back.
     */
    public static ApprenticeFragment newInstance(int type) {
        ApprenticeFragment fragment = new ApprenticeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected ApprenticeContract.ApprenticePresenter initPresenter() {
        return new ApprenticeContract.ApprenticePresenter();
    }

    @Override
    protected int initContentView() {
        return R.layout.fragment_baselist_layout;
    }

    @Override
    protected void initView(View view) { mSwipeLayout = view.findViewById(R.id.swiperefreshlayout);
        mSwipeLayout.setOnRefreshListener(this);
        mRecyclerView = view.findViewById(R.id.recyclerview);
    }

    /**
     * When this runs before the grid exists, only the fields are stored and showType1 later loads
     * hint into the new footer. When it runs after, the footer is updated here. An empty hint
     * leaves the footer as it is.
     */
    public void setData(String tiltle,String content,String url,String friendUrl,String pic,String hint) {
        this.tiltle = tiltle;
        this.content = content;
        this.url = url;
        this.friendUrl = friendUrl;
        this.pic = pic;
        this.hint = hint;
        if (wb_msg != null && !TextUtils.isEmpty(hint)) {
            wb_msg.setVisibility(View.VISIBLE);
            wb_msg.loadDataWithBaseURL(null, hint, "text/html", "utf-8", null);
        }
    }

    @Override
    protected void initData() {
        // Without a connection no request is made and the list stays blank, though a swipe still
        // reloads mode 1 through onRefresh.
        if (UNetwork.isConnected(mActivity)){
            type = getArguments().getInt("TYPE");
            switch (type) {
                case TYPE_SHARE:
                    mPresenter.initType1();
                    // Filled here so the moments entry in doShare has texts to pick from before
                    // the copy dialog is ever opened.
                    if (copyMsg != null) {
                        copyMsg.add(getString(R.string.copy_1));
                        copyMsg.add(getString(R.string.copy_2));
                        copyMsg.add(getString(R.string.copy_3));
                    }
                    break;
                case 1:
                    mPresenter.invite_list();
                    break;
                case 2:
                    mPresenter.intType3();
                    break;
            }
        }
    }

    @Override
    public void showType1(List<ImgTextModle> list) {
        // A new adapter on each call, so a second showType1 replaces the grid and its footer
        // rather than adding to them.
        ImageTextAdapter adapter = new ImageTextAdapter();
        // Four columns fit the four share entries in one row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mActivity,4));
        mRecyclerView.setAdapter(adapter);
        View footView = View.inflate(mActivity, R.layout.footer_msg_layout, null);
        wb_msg = footView.findViewById(R.id.wb_msg);
        // hint is null if setData has not run yet; the footer then stays hidden until setData
        // shows it.
        if (!TextUtils.isEmpty(hint)) {
            wb_msg.setVisibility(View.VISIBLE);
            wb_msg.loadDataWithBaseURL(null, hint, "text/html", "utf-8", null);
        } else {
            wb_msg.setVisibility(View.GONE);
        }
        adapter.addFooterView(footView);
        if (list != null && list.size() > 0) {
            if (adapter != null){
                adapter.setNewData(list);
            }
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    doShare(position);
                }
            });
        }else {
            adapter.setEmptyView(R.layout.layout_empty_view,(ViewGroup)mRecyclerView.getParent());
        }
    }

    /**
     * Positions follow the order of shareList in initType1: 0 shares to a chat friend, 1 to
     * moments, 2 opens ShowActivity with the url, and 3 opens the copy dialog.
     */
    public void doShare(int position) {
        switch (position) {
            case 0:
                UShare.doShare(mActivity, "wechat_friend", tiltle, content, url, pic,0);
                break;
            case 1:
                // nextInt(3) yields 0, 1 or 2, which indexes one of the three copyMsg texts used
                // as the moments title; copyMsg must hold at least three entries.
                int i = new Random().nextInt(3);
                UShare.doShare(mActivity, "wechat_moments", copyMsg.get(i), content, url, pic,1);
                break;
            case 2:
                showImageCode();
                break;
            case 3:
                showCopyDialog();
                break;
        }
    }
    protected void showCopyDialog() {
       // Refills only when the list is empty; if initData already added the three texts, nothing
       // changes here.
       if (copyMsg != null && copyMsg.size() == 0) {
           copyMsg.add(getString(R.string.copy_1));
           copyMsg.add(getString(R.string.copy_2));
           copyMsg.add(getString(R.string.copy_3));
       }
        Dialog dialog = new Dialog(mActivity,R.style.dialogStyle);
        View contentView = View.inflate(mActivity, R.layout.dialog_copy_layout, null);
        TextView tv_msg = contentView.findViewById(R.id.tv_msg);
        // copyPosition persists across dialogs, so reopening shows the last selected text. For
        // example, after four clicks 4 % 3 = 1 shows the second text.
        tv_msg.setText(copyMsg.get(copyPosition%3));
        contentView.findViewById(R.id.tv_chage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyPosition ++;
                tv_msg.setText(copyMsg.get(copyPosition%3));
            }
        });
        contentView.findViewById(R.id.tv_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                // The clipboard gets the shown message, a comma, then the invite url.
                cm.setText(tv_msg.getText().toString()+","+url);
                showtoast("链接复制成功!");
                dialog.dismiss();
            }
        });
        dialog.setContentView(contentView);
        dialog.show();
    }

    private void showImageCode() {
        // Passes the invite url to ShowActivity.
        ShowActivity.newInstance(mActivity,url);
    }


    @Override
    public void showType3(List<SettingBean> list) {
        // A new adapter on each call, so repeated results replace the mode 2 list.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        settingAadpte = new SettingAadpte();
        mRecyclerView.setAdapter(settingAadpte);
        if (list != null && list.size() > 0) {
            if (settingAadpte != null){
                settingAadpte.setNewData(list);
            }
            settingAadpte.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The tapped item's title and id go to ContentActivity, which fetches the
                    // item's body by id.
                    SettingBean bean = settingAadpte.getItem(position);
                    if (bean != null) {
                        ContentActivity.newInstance(mActivity,bean.getTitle(),bean.getId());
                    }
                }
            });
        }else {
            settingAadpte.setEmptyView(R.layout.layout_empty_view,(ViewGroup)mRecyclerView.getParent());
        }
    }

    @Override
    public void showApprenticeList(List<ApprenticeBean> list, boolean isLoadMore) {
        // Stops the swipe spinner for both refresh and load-more results.
        if (mSwipeLayout != null) {
            mSwipeLayout.setRefreshing(false);
        }
        // Created on the first result and reused afterwards, so refreshes and load-more pages
        // share one adapter.
        if (adapter == null) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
            adapter = new ApprenticeAdapter();
            mRecyclerView.setAdapter(adapter);
        }
        if (adapter != null) {
            // Clears the adapter's loading-more state before data is added or the end is marked.
            adapter.loadMoreComplete();
        }
        if (isLoadMore) {
            if (list != null && list.size() > 0) {
                adapter.addData(list);
            }else {
                // An empty or null page ends paging, and the adapter stops asking for more.
                adapter.loadMoreEnd();
            }
        }else {
            if (list != null && list.size() > 0) {
                if (adapter != null){
                    adapter.setNewData(list);
                }
                // Load-more is enabled only when the first page has more than 10 items. For
                // example, 11 items enable it, while 10 or fewer leave paging off.
                if (list.size() > 10) {
                    adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                        @Override
                        public void onLoadMoreRequested() {
                            // The presenter moves to the next page and calls back with isLoadMore
                            // true.
                            mPresenter.loadMoreInvite();
                        }
                    }, mRecyclerView);
                }
            }else {
                adapter.setEmptyView(R.layout.layout_empty_view,(ViewGroup)mRecyclerView.getParent());
            }
        }
    }
    /**
     * Adapter for mode 1; it stays null until the first showApprenticeList call.
     */
    private ApprenticeAdapter adapter;
    @Override
    public void onRefresh() {
        // Only mode 1 refetches; the other modes just stop the spinner.
        if (type == 1) {
            mPresenter.invite_list();
        }else {
            mSwipeLayout.setRefreshing(false);
        }
    }

    /**
     * One row per invited user: circular avatar, user id, mobile number and two bonus fields.
     */
    class ApprenticeAdapter extends BaseQuickAdapter<ApprenticeBean,BaseViewHolder> {
        public ApprenticeAdapter() {
            super(R.layout.item_apprentice_layout,null);
        }

        @Override
        protected void convert(BaseViewHolder helper, ApprenticeBean bean) {
            // The default user icon is shown while the avatar loads and if it fails.
            Glide.with(mContext)
                    .load(bean.getHead_avatar())
                    .transform(new GlideCircleTransform(mContext))
                    .placeholder(R.mipmap.icon_default_user)
                    .error(R.mipmap.icon_default_user)
                    .into(((ImageView)helper.getView(R.id.iv_head)));

            helper.setText(R.id.tv_user_id,"用户ID:"+bean.getUser_id())
                    .setText(R.id.tv_mobile,"手机号:"+bean.getMobile())
                    .setText(R.id.tv_bonus_grant,bean.getBonus_grant())
                    .setText(R.id.tv_bonus_amount,bean.getBonus_amount());
        }
    }
}
