/*
 * Shows a ranking list chosen by the integer passed to newInstance: 0 maps to the "income" ranking
 * and 1 to "gymnasiums", and that string goes to SeniorityPresenter on first load and on each pull
 * to refresh. The adapter reads the same string to decide which field and unit each row shows. The
 * list starts with a loading layout as its empty view, which showSeniorityList replaces with the
 * empty layout or with the returned rows.
 */
package com.jalvinor.happyheadline.tools;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xysd.teninformation.R;
import com.jalvinor.common.BaseFragment;
import com.jalvinor.common.utils.UNetwork;
import com.jalvinor.common.view.GlideCircleTransform;
import com.jalvinor.happyheadline.modle.SeniorityModle;

import java.util.List;

public class SeniorityFragment extends BaseFragment<SeniorityContract.SeniorityPresenter> implements SeniorityContract.SeniorityView, SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout mSwipeLayout;

    private RecyclerView mRecyclerView;

    private SeniorityAdapter mAdapter;

    private int type;
    /**
     * Request key derived from type in initData; stays null for any type other than 0 or 1.
     */
    private String requetType;

    public static SeniorityFragment newInstance(int type) {
        SeniorityFragment fragment = new SeniorityFragment();
        Bundle args = new Bundle();
        args.putInt("TYPE", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected SeniorityContract.SeniorityPresenter initPresenter() {
        return new SeniorityContract.SeniorityPresenter();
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
        mAdapter = new SeniorityAdapter();
        mRecyclerView.setAdapter(mAdapter);
        if (mAdapter != null) {
            mAdapter.setEmptyView(R.layout.layout_loading_view, (ViewGroup) mRecyclerView.getParent());
        }
    }

    @Override
    protected void initData() {
        type = getArguments().getInt("TYPE");
        // For example, newInstance(1) stores 1 under "TYPE", so requetType becomes "gymnasiums"
        // and rows show item.getNum() with the unit "个".
        switch (type) {
            case 0:
                requetType = "income";
                break;
            case 1:
                requetType = "gymnasiums";
                break;
            default:
                break;
        }
        // With no connection nothing is requested and the loading view stays up; a pull to
        // refresh asks for the same ranking.
        if (UNetwork.isConnected(mActivity)) {
            mPresenter.getSeniority(requetType);
        }
    }

    @Override
    public void showSeniorityList(List<SeniorityModle.ListBean> list) {
        // Clears the pull-to-refresh spinner before the list is shown, whatever its size.
        hideLoading();
        // A null or empty list replaces the loading layout with the empty layout; otherwise
        // setNewData replaces all rows.
        if (list == null || list.size() <= 0) {
            mAdapter.setEmptyView(R.layout.layout_empty_view, (ViewGroup) mRecyclerView.getParent());
        } else {
            if (mAdapter != null) {
                mAdapter.setNewData(list);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Uses the same requetType as the first load; unlike initData, this calls the presenter
        // without checking the connection.
        mPresenter.getSeniority(requetType);
    }

    @Override
    public void hideLoading() {
        if (mSwipeLayout != null) {
            mSwipeLayout.setRefreshing(false);
        }
    }

    class SeniorityAdapter extends BaseQuickAdapter<SeniorityModle.ListBean, BaseViewHolder> {

        public SeniorityAdapter() {
            super(R.layout.item_seniority_layout, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, SeniorityModle.ListBean item) {
            // Loads the avatar cropped by GlideCircleTransform, with the default user icon shown
            // while loading and on failure.
            Glide.with(mContext).load(item.getHead_avatar())
                    .transform(new GlideCircleTransform(mContext))
                    .placeholder(R.mipmap.icon_default_user)
                    .error(R.mipmap.icon_default_user)
                    .into((ImageView) helper.getView(R.id.iv_head_avatar));
            // Start empty so that an unmatched requetType leaves the number and unit text blank.
            String num = "";
            String unit = "";
            if ("income".equals(requetType)) {
                num = item.getProfit_total();
                unit = "元";
            } else if ("gymnasiums".equals(requetType)) {
                num = item.getNum();
                unit = "个";
            }
            // Falls back to the mobile number when getWechat_nick_name() is null or empty.
            helper.setText(R.id.tv_wechat_nick_name, TextUtils.isEmpty(item.getWechat_nick_name()) ? item.getMobile() : item.getWechat_nick_name())
                    .setText(R.id.tv_num, num)
                    .setText(R.id.tv_num_danwei, unit);
        }
    }
}
