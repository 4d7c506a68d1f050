/*
 * Shows one category of income records as a pull-to-refresh list that loads more pages as it
 * scrolls. newInstance stores the request type under TYPE, and initData reads it and asks
 * IncomeRecordPresenter for page one. The presenter answers through showIncomeRecordList with a
 * first-page or later-page flag. The canLoadMore field gates the load-more listener: it turns true
 * when a first page brings at least 10 rows and false once a later page comes back empty.
 */
package com.jalvinor.happyheadline.income;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xysd.teninformation.R;
import com.jalvinor.common.BaseFragment;
import com.jalvinor.common.utils.ULog;
import com.jalvinor.common.utils.UNetwork;
import com.jalvinor.happyheadline.modle.IncomeRecordBean;

import java.util.List;

/**
 * 收入记录-详情
 */

public class IncomeRecordFragment extends BaseFragment<IncomeRecordContract.IncomeRecordPresenter> implements IncomeRecordContract.IncomeRecordView,
        SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout mSwipeLayout;
    private RecyclerView mRecyclerView;
    private IncomeRecordAdapter mAdapter;
    /**
     * Overwritten in initData with the TYPE argument, passed on unchanged, and reused by
     * onRefresh.
     */
    private String mType = "0";

    public static IncomeRecordFragment newInstance(String type) {
        IncomeRecordFragment fragment = new IncomeRecordFragment();
        Bundle bd = new Bundle();
        bd.putString("TYPE", type);
        fragment.setArguments(bd);

        return fragment;
    }

    @Override
    protected IncomeRecordContract.IncomeRecordPresenter initPresenter() {
        return new IncomeRecordContract.IncomeRecordPresenter();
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
        mAdapter = new IncomeRecordAdapter();
        mRecyclerView.setAdapter(mAdapter);
        // The loading layout stays until the first reply sets rows or the empty layout.
        if (mAdapter != null)
            mAdapter.setEmptyView(R.layout.layout_loading_view, (ViewGroup) mRecyclerView.getParent());
    }

    @Override
    protected void initData() {
        mType = getArguments().getString("TYPE");
        // When offline, no request goes out and the loading layout stays until a pull-to-refresh
        // sends one.
        if (UNetwork.isConnected(mActivity)) {
            mPresenter.income_record(mType);
        }
    }

    @Override
    public void showIncomeRecordList(List<IncomeRecordBean> list, boolean isLoadMore) {
        hideLoading();
        if (isLoadMore) {//为加载更多
            if (list != null && list.size() > 0) {
                mAdapter.addData(list);
            } else {
                // Blocks further load-more requests even if the listener fires again.
                canLoadMore = false;
                mAdapter.loadMoreEnd();
            }
        } else {
            if (list != null && list.size() > 0) {
                if (mAdapter != null) {
                    mAdapter.setNewData(list);
                }
                // With 10 or more rows another page may exist; for example, 10 rows wires
                // load-more, while 9 rows ends loading at once.
                if (list.size() >= 10) {
                    canLoadMore = true;
                    mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                        @Override
                        public void onLoadMoreRequested() {
                            // Both the network and canLoadMore must allow the request; only a
                            // first page of 10 or more rows sets canLoadMore back to true.
                            if (UNetwork.isConnected(mActivity) && canLoadMore) {
                                ULog.e("onLoadMoreRequested()");
                                mPresenter.loadMOre();
                            }
                        }
                    }, mRecyclerView);
                } else {
                    mAdapter.loadMoreEnd();
                }
            } else {
                // A null or empty first page clears the rows and shows the empty layout.
                mAdapter.setNewData(null);
                mAdapter.setEmptyView(R.layout.layout_empty_view, (ViewGroup) mRecyclerView.getParent());
            }
        }
    }

    @Override
    public void onRefresh() {
        mPresenter.income_record(mType);
    }

    /**
     * 隐藏刷新
     */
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
     * Shared by showIncomeRecordList and the load-more listener; it starts false.
     */
    public boolean canLoadMore = false;

    /**
     * Binds the money, description and creation time into item_income_record_layout; the list
     * starts with no data.
     */
    class IncomeRecordAdapter extends BaseQuickAdapter<IncomeRecordBean, BaseViewHolder> {

        public IncomeRecordAdapter() {
            super(R.layout.item_income_record_layout, null);

        }

        @Override
        protected void convert(BaseViewHolder helper, IncomeRecordBean item) {
            helper.setText(R.id.tv_money, item.getMoney())
                    .setText(R.id.tv_itro, item.getIntro())
                    .setText(R.id.tv_create_time, item.getCreate_time());
        }
    }
}
