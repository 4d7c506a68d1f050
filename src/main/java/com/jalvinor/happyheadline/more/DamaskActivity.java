/*
 * Lists DamaskBean items supplied by DamaskContract's presenter, with swipe to refresh. initView
 * installs the adapter with a loading layout as its empty view, and initData sends the first
 * request. The presenter calls showDataList with the result, or with null on error, which swaps
 * the loading layout for the empty layout when nothing arrives. A swipe repeats the same request,
 * and the spinner is stopped in the hideLoading override. Items with a picture path show a rounded
 * image; the others hide the image view.
 */
package com.jalvinor.happyheadline.more;

import android.app.Activity;
import android.content.Intent;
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
import com.jalvinor.common.BaseActivity;
import com.jalvinor.common.view.GlideRoundTransform;
import com.jalvinor.happyheadline.modle.DamaskBean;

import java.util.List;

public class DamaskActivity extends BaseActivity<DamaskContract.DamaskPresenter> implements DamaskContract.DamaskView, SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout mSwipeLayout;
    private RecyclerView mRecyclerView;
    private DamaskAdapter mAdapter;

    /**
     * Starts the screen with no extras.
     */
    public static void newInstance(Activity activity) {
        activity.startActivity(new Intent(activity, DamaskActivity.class));
    }

    @Override
    protected DamaskContract.DamaskPresenter initPresenter() {
        return new DamaskContract.DamaskPresenter();
    }

    @Override
    protected int initContentView() {
        return R.layout.activity_damask;
    }

    @Override
    protected void initView() {
        mSwipeLayout = findViewById(R.id.swiperefreshlayout);
        mSwipeLayout.setOnRefreshListener(this);
        mRecyclerView = findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new DamaskAdapter();
        mRecyclerView.setAdapter(mAdapter);
        if (mAdapter != null) {
            // The loading layout stays as the empty view until the first result; showDataList
            // switches it to the empty layout if no items arrive.
            mAdapter.setEmptyView(R.layout.layout_loading_view, (ViewGroup) mRecyclerView.getParent());
        }
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        // The title view acts as a back button, and onClick finishes the activity.
        findViewById(R.id.tv_title).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_title:
                finish();
                break;
        }
    }

    @Override
    protected void initData() {
        mPresenter.contribute_list();
    }

    @Override
    public void showDataList(List<DamaskBean> list) {
        // A non-empty list replaces all rows; a null list (the error path) or an empty one shows
        // the empty layout.
        if (list != null && list.size() > 0) {
            if (mAdapter != null){
                mAdapter.setNewData(list);
            }
        }else {
            mAdapter.setEmptyView(R.layout.layout_empty_view,(ViewGroup)mRecyclerView.getParent());
        }
    }

    @Override
    public void onRefresh() {
        // Repeats the same request; the presenter's page number is not changed anywhere, so a
        // refresh reloads page 1.
        mPresenter.contribute_list();
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        // Stops the pull-to-refresh spinner along with the base class's loading indicator.
        if (mSwipeLayout != null) {
            mSwipeLayout.setRefreshing(false);
        }
    }

    class DamaskAdapter extends BaseQuickAdapter<DamaskBean,BaseViewHolder> {
        public DamaskAdapter() {
            super(R.layout.item_damask_layout,null);
        }

        @Override
        protected void convert(BaseViewHolder helper, DamaskBean item) {
            helper.setText(R.id.tv_title,item.getTitle())
                    .setText(R.id.tv_create_time,item.getCreate_time())
                    .setText(R.id.tv_content,item.getContent());
            // Rows are recycled, so visibility is set in both branches; otherwise a row reused
            // from an item with a picture could keep a stale visibility.
            ImageView iv_listpic = helper.getView(R.id.iv_listpic);
             if (TextUtils.isEmpty(item.getPiclist())) {
                 iv_listpic.setVisibility(View.GONE);
             } else {
                 // Rounded transform, with the default icon shown while loading and on error.
                 Glide.with(mContext).load(item.getPiclist())
                         .transform(new GlideRoundTransform(mContext))
                         .placeholder(R.mipmap.icon_default)
                         .error(R.mipmap.icon_default)
                         .into(iv_listpic);

                 iv_listpic.setVisibility(View.VISIBLE);
             }
        }
    }
}
