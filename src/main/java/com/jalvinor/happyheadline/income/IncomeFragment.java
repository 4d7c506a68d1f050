/*
 * Shows one tab of withdrawal records as a pull-to-refresh list that loads more pages as it
 * scrolls. newInstance stores the tab index under the TYPE argument, and initData maps it to a
 * request type and asks IncomeListPresenter for page one. The presenter calls back showIncomListUI
 * with the rows and a flag saying whether they are a later page. The loading layout set in
 * initView stays until the first reply swaps in rows or the empty layout. hideLoading stops both
 * the refresh spinner and the load-more footer before each reply is applied.
 */
package com.jalvinor.happyheadline.income;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xysd.teninformation.R;
import com.jalvinor.common.BaseFragment;
import com.jalvinor.common.utils.UNetwork;
import com.jalvinor.happyheadline.modle.IncomeBean;

import java.util.List;

/**
 * 提现的记录页面
 */

public class IncomeFragment extends BaseFragment<IncomeListContract.IncomeListPresenter> implements IncomeListContract.IncomeListView,
        SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout mSwipeLayout;
    private RecyclerView mRecyclerView;
    private IncarnateAdapter mAdapter;
    /**
     * Request type sent to the presenter; initData overwrites it from the arguments and onRefresh
     * reuses it.
     */
    private String mType = "0";

    /**
     * Keeps the tab index in the fragment arguments, which Android restores when it recreates the
     * fragment, so initData can read it back later.
     */
    public static IncomeFragment newInstance(String type) {
        IncomeFragment tabFragment = new IncomeFragment();

        Bundle bd = new Bundle();
        bd.putString("TYPE", type);
        tabFragment.setArguments(bd);
        return tabFragment;
    }

    @Override
    protected IncomeListContract.IncomeListPresenter initPresenter() {
        return new IncomeListContract.IncomeListPresenter();
    }

    @Override
    protected int initContentView() {
        return R.layout.fragment_baselist_layout;
    }

    @Override
    protected void initView(View view) {
        mSwipeLayout = view.findViewById(R.id.swiperefreshlayout);
        mSwipeLayout.setOnRefreshListener(this);
        mRecyclerView = view.findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mAdapter = new IncarnateAdapter();
        mRecyclerView.setAdapter(mAdapter);
        // The loading layout fills the list until showIncomListUI swaps in rows or the empty
        // layout.
        if (mAdapter != null)
            mAdapter.setEmptyView(R.layout.layout_loading_view, (ViewGroup) mRecyclerView.getParent());
    }

    @Override
    protected void initData() {
        String type = getArguments().getString("TYPE");
        // Tab indexes 2 and 3 are sent as types "3" and "4"; any other index is sent unchanged, so
        // tab 0 sends "0" and tab 1 sends "1".
        if ("2".equals(type)) {
            mType = "3";
        } else if ("3".equals(type)) {
            mType = "4";
        } else {
            mType = type;
        }

        // When offline, no request is sent; a later pull-to-refresh sends this tab's type.
        if (UNetwork.isConnected(mActivity)) {
            mPresenter.getBill(mType);
        }
    }

    @Override
    public void showIncomListUI(List<IncomeBean> list, boolean isLoadMore) {
        // Stops the refresh spinner and the load-more footer before the new rows are applied.
        hideLoading();
        if (isLoadMore) {//为加载更多
            if (list != null && list.size() > 0) {
                // A later page is appended below the rows already shown.
                mAdapter.addData(list);
            } else {
                // A null or empty later page tells the adapter there are no more pages, so the
                // footer stops asking.
                mAdapter.loadMoreEnd();
            }
        } else {
            if (list != null && list.size() > 0) {
                if (mAdapter != null) {
                    mAdapter.setNewData(list);
                }
                // Load-more is wired only when the first page has 10 or more rows; for example, a
                // first page of 7 rows sets no listener here.
                if (list.size() >= 10) {
                    mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                        @Override
                        public void onLoadMoreRequested() {
                            // When offline, nothing is requested and the footer is left as it is.
                            if (UNetwork.isConnected(mActivity)) {
                                mPresenter.loadMore();
                            }
                        }
                    }, mRecyclerView);
                }
            } else {
                // A null or empty first page replaces the loading layout with the empty layout.
                mAdapter.setEmptyView(R.layout.layout_empty_view, (ViewGroup) mRecyclerView.getParent());
            }
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads page one with the type chosen in initData.
        mPresenter.getBill(mType);
    }

    @Override
    public void hideLoading() {
        if (mSwipeLayout != null) {
            mSwipeLayout.setRefreshing(false);
        }
        if (mAdapter != null) {
            mAdapter.loadMoreComplete();
        }

    }

    /**
     * Binds each withdrawal record into item_incarnate_layout; the list starts with no data.
     */
    class IncarnateAdapter extends BaseQuickAdapter<IncomeBean, BaseViewHolder> {

        public IncarnateAdapter() {
            super(R.layout.item_incarnate_layout, null);

        }

        @Override
        protected void convert(BaseViewHolder helper, IncomeBean item) {
            // 提现的渠道 1是微信  3：微信转账
            /**
             * 提现状态： 1等待审核  2等待转账  3提现成功 4 提现失败
             */
            helper.setText(R.id.tv_nick, item.getOuter_name())
                    .setText(R.id.tv_time, item.getUpdate_time())
                    .setText(R.id.tv_money, item.getMoney() + "");

            // The failure reason is hidden on every bind because a recycled row may have shown it
            // before; only status 4 makes it visible again.
            TextView tv_fail_reason = helper.getView(R.id.tv_fail_reason);
            tv_fail_reason.setVisibility(View.GONE);
            tv_fail_reason.setText(item.getFail_reason());
            String status = "";
            // Status codes 1 to 4 map to the four labels; any other value leaves the status text
            // empty.
            switch (item.getWithdraw_status()) {
                case 1:
                    status = "等待审核";
                    break;
                case 2:
                    status = "等待转账";
                    break;
                case 3:
                    status = "提现成功";
                    break;
                case 4:
                    status = "提现失败";
                    tv_fail_reason.setVisibility(View.VISIBLE);
                    break;
            }
            helper.setText(R.id.tv_withdraw_status, status);

            String wdithType = "";
            // Only channel codes 1 and 3 have a label; any other code shows an empty type.
            switch (item.getWithdraw_type()) {
                case 1:
                    wdithType = "微信支付";
                    break;
                case 3:
                    wdithType = "微信好友手动转账";
                    break;
            }
            helper.setText(R.id.tv_withdraw_type, wdithType);
        }
    }

}
