/*
 * Shows a paged list of articles fetched with ApiManager.articlelist, using the fixed first
 * argument 47 and the page counter mPage. Pull-to-refresh and onMyResume reset the counter to 1,
 * and load-more increments it; initData then requests that page on the io scheduler and handles
 * the reply on the main thread. A status-200 reply replaces the list for page 1 and appends for
 * later pages, and a failed request steps the counter back. The inner adapter draws each row with
 * a cover scaled to the screen width, a money label, the view count and a share button that uses
 * the latest share text.
 */
package com.jalvinor.happyheadline.vedio;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xysd.teninformation.R;
import com.jalvinor.common.BaseFragment;
import com.jalvinor.common.mvp.BasePresenter;
import com.jalvinor.common.utils.UNetwork;
import com.jalvinor.common.utils.USize;
import com.jalvinor.happyheadline.api.ApiManager;
import com.jalvinor.happyheadline.artdetail.ArticleDetailActivity2;
import com.jalvinor.happyheadline.modle.ArticleModle;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import utils.ShareHelper;

/**
 * 视频列表
 */
public class VedioFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView mRecyclerView;
    private VedioAdapter mAdapter;
    private SwipeRefreshLayout mSwipeLayout;
    /**
     * Number of the next page to request; it starts at 1 and is reset there by onRefresh.
     */
    private int mPage = 1;
    /**
     * Share text from the latest status-200 reply; the share buttons read it when clicked, not
     * when the row is drawn.
     */
    private String sharMsg;
    /**
     * money comes from the latest reply and is the fallback amount for rows; b_money is
     * overwritten for each row while it is drawn.
     */
    private String a_money, b_money, money;

    public static VedioFragment newInstance() {
        return new VedioFragment();
    }

    @Override
    protected BasePresenter initPresenter() {
        // No presenter; this fragment calls ApiManager itself inside initData.
        return null;
    }

    @Override
    protected int initContentView() {
        return R.layout.fragment_vedio_layout;
    }

    @Override
    protected void initView(View view) {
        ll_newtwork = view.findViewById(R.id.ll_newtwork);
        mSwipeLayout = view.findViewById(R.id.swiperefreshlayout);
        mSwipeLayout.setOnRefreshListener(this);
        mRecyclerView = view.findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mAdapter = new VedioAdapter();
        mRecyclerView.setAdapter(mAdapter);
        if (mAdapter != null) {
            // The loading layout shows while the list is empty; an empty first page swaps it for
            // the empty layout in showDataList.
            mAdapter.setEmptyView(R.layout.layout_loading_view, (ViewGroup) mRecyclerView.getParent());
        }
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ArticleModle.DataBean bean = mAdapter.getItem(position);
                if (bean != null) {
                    ArticleDetailActivity2.newInstance(mActivity, bean.getArticle_id());
                }
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is raised before the request; the error handler lowers it again, so a
                // failed load-more asks for the same page next time.
                mPage++;
                initData();
            }
        }, mRecyclerView);
        view.findViewById(R.id.tv_refalsh).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        if (UNetwork.isConnected(mActivity)) {
            showLoading();
            // The reply is placed by the page it answers, even if a refresh reset mPage meanwhile.
            final int page = mPage;
            ApiManager.articlelist(47, mPage)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ArticleModle>() {
                        @Override
                        public void accept(ArticleModle articleModle) throws Exception {
                            // Both spinners stop before the status is checked, so they also stop
                            // for replies that are then ignored.
                            VedioFragment.this.hideLoading();
                            if (articleModle != null) {
                                // Status -100 returns without touching the list; any status other
                                // than 200 likewise changes nothing.
                                if (articleModle.getStatus() == -100) {
                                    return;
                                }
                                if (articleModle.getStatus() == 200) {
                                    sharMsg = articleModle.getShare_msg();
                                    if (page == 1) {
                                        showDataList(articleModle, false);
                                    } else {
                                        showDataList(articleModle, true);
                                    }
                                }
                            }

                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // A failed load-more asks for the same page next time.
                            if (mPage > 1) mPage--;
                            VedioFragment.this.hideLoading();
                            showErr(throwable.getMessage());
                        }
                    });
            // The network-error view is closed as soon as the request is sent, before any reply
            // arrives.
            closeNetWorkError();
        } else {
            showNetWorkError();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_refalsh:
                initData();
                break;
        }
    }

    @Override
    public void onMyResume() {
        // Every resume reloads from page 1, which replaces the list and scrolls nothing back in.
        onRefresh();
    }

    private void showDataList(ArticleModle articleModle, boolean isLoadMore) {
        hideLoading();
        if (articleModle != null) {
            // The money values are stored before rows are added, so rows drawn from this reply
            // fall back to this reply's amount.
            a_money = articleModle.getA_money();
            money = articleModle.getMoney();
            List<ArticleModle.DataBean> list = articleModle.getData();
            if (isLoadMore) {
                // 加载更多
                if (list != null && list.size() > 0) {
                    mAdapter.addData(list);
                } else {
                    // An empty later page ends load-more, so the adapter stops asking for more
                    // pages.
                    mAdapter.loadMoreEnd();
                }
            } else {
                if (list != null && list.size() > 0) {
                    if (mAdapter != null) {
                        mAdapter.setNewData(list);
                    }
                    // A first page with fewer than ten items is treated as the last one; for
                    // example seven items end load-more at once.
                    if (list.size() < 10) {
                        mAdapter.loadMoreEnd();
                    }
                } else {
                    // An empty or missing first page shows the empty layout in place of the
                    // loading layout.
                    mAdapter.setEmptyView(R.layout.layout_empty_view, (ViewGroup) mRecyclerView.getParent());
                }
            }
        }
    }

    @Override
    public void hideLoading() {
        if (mSwipeLayout != null) {
            mSwipeLayout.setRefreshing(false);
        }
        if (mAdapter != null) {
            // Ends the current load-more round, so the adapter can ask for the next page when the
            // user scrolls to the end.
            mAdapter.loadMoreComplete();
        }
    }

    @Override
    public void onRefresh() {
        // Starting from page 1 makes the reply replace the list instead of appending to it.
        mPage = 1;
        initData();
    }

    class VedioAdapter extends BaseQuickAdapter<ArticleModle.DataBean, BaseViewHolder> {

        public VedioAdapter() {
            // Starts with no data; the list arrives through setNewData and addData.
            super(R.layout.item_detaillist_layout2, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, final ArticleModle.DataBean bean) {
            // Declared final so the Glide callback below can resize the same view.
            final ImageView imageView = helper.getView(R.id.iv_cover_picture);
            Glide.with(mContext)
                    .load(bean.getCover_picture())
                    .asBitmap()
                    .placeholder(R.mipmap.icon_default)
                    .error(R.mipmap.icon_default)
                    .into(new BitmapImageViewTarget(imageView) {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            //获得图片的宽高
                            int imageWidth = resource.getWidth();
                            int imageHeight = resource.getHeight();
                            //计算缩放比例
                            int height = USize.getWidth(mContext) * imageHeight / imageWidth;
                            //设置imageView的高度
                            ViewGroup.LayoutParams para = imageView.getLayoutParams();
                            // The view's existing layout params are changed in place before the
                            // bitmap is set.
                            para.height = height;
                            para.width = USize.getWidth(mContext);
                            imageView.setImageBitmap(resource);
                        }
                    });
            // A per-row amount of exactly "0.000" counts as missing, and the row shows the
            // reply-level money instead.
            if (!bean.getMoney_view_user().equals("0.000")) {
                b_money = bean.getMoney_view_user();
            } else {
                b_money = money;
            }
            // For example an amount of "0.500" is shown as "￥0.500元".
            helper.setText(R.id.tv_money, "￥" + b_money + "元")
                    .setText(R.id.tv_title, bean.getTitle())
                    .setText(R.id.tv_view_count, "" + (bean.getView_count() + bean.getFake_view_max()));

            TextView tv_title_end = helper.getView(R.id.tv_title_end);
            // Only the visibility of this label depends on title_end; its text is not set here.
            if (TextUtils.isEmpty(bean.getTitle_end())) {
                tv_title_end.setVisibility(View.GONE);
            } else {
                tv_title_end.setVisibility(View.VISIBLE);
            }
            helper.getView(R.id.tv_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each click builds a new ShareHelper for this row's article id and uses the
                    // share text held at click time.
                    new ShareHelper(mContext, bean.getArticle_id()).doShare(sharMsg);
                }
            });
        }
    }
}
