/*
 * Shows a pull-to-refresh, paged list of articles for either one category or a day, week or month
 * ranking, chosen from the fragment's arguments. initData and onRefresh turn those arguments into
 * presenter calls. The presenter answers through showDataList or hideLoading. A first page also
 * carries reading amounts, labels, type flags and a share message, which are kept in fields and
 * read by the adapter as it binds each row. Tapping a row opens the article's detail screen, and
 * each row's share button shares that article using the stored message.
 */
package com.jalvinor.happyheadline.news;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xysd.teninformation.R;
import com.jalvinor.common.BaseFragment;
import com.jalvinor.common.utils.UNetwork;
import com.jalvinor.common.view.GlideRoundTransform;
import com.jalvinor.happyheadline.artdetail.ArticleDetailActivity;
import com.jalvinor.happyheadline.modle.ArticleModle;

import java.util.List;

import utils.ShareHelper;

public class DetailArticleFragment extends BaseFragment<ArticleDetailContract.ArticleDetailPresenter> implements ArticleDetailContract.ArticleDetailView, SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout mSwipeLayout;
    private RecyclerView mRecyclerView;
    private DetailAdapter mAdapter;
    /**
     * Category requested when position is 0, read from the "CATEGORY_ID" argument.
     */
    private int categordy_id;
    //阅读的钱
    private String money;
    private String a_title;
    private String a_money;
    //分享
    private String shareMsg;
    /**
     * A zero value hides a row's ll_type view for articles outside category 44.
     */
    private int a_type;
    private String g_money;
    private String g_title;
    /**
     * Same role as a_type, but for articles in category 44.
     */
    private int g_type;
    /**
     * Scratch fields that convert overwrites for every row before using them, so they hold only
     * the values of the last row bound.
     */
    private String t_money;
    private String b_title;
    private String b_money;
    /**
     * The values 1, 2 and 3 select the day, week and month ranking, and 0 selects the category
     * list.
     */
    private int position = 0;

    /**
     * Builds a category page. Only CATEGORY_ID is set, so position reads back as 0.
     */
    public static DetailArticleFragment newInstance(int category_id){
        DetailArticleFragment fragment = new DetailArticleFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("CATEGORY_ID",category_id);
        fragment.setArguments(bundle);
        return fragment;
    }
    /**
     * Builds a ranking page, where positions 1 to 3 map to "day", "week" and "month" in initData.
     */
    public static DetailArticleFragment newInstance2 (int position){
        DetailArticleFragment fragment = new DetailArticleFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("POSITION",position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected ArticleDetailContract.ArticleDetailPresenter initPresenter() {
        return new ArticleDetailContract.ArticleDetailPresenter();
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
        mAdapter = new DetailAdapter();
        mRecyclerView.setAdapter(mAdapter);
        // The loading layout stays as the empty view until a first page arrives or is found empty.
        if (mAdapter != null) {
            mAdapter.setEmptyView(R.layout.layout_loading_view, (ViewGroup) mRecyclerView.getParent());
        }
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ArticleModle.DataBean bean = mAdapter.getItem(position);
                // Guards against the adapter returning no item for the tapped position.
                if (bean != null) {
                    ArticleDetailActivity.newInstance(mActivity, bean.getArticle_id());
                }
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Offline, no page is requested and mPage is not advanced; the footer is released
                // so a later scroll asks again.
                if(UNetwork.isConnected(mActivity)){
                    mPresenter.loadMOreData();
                }else {
                    // Releasing the footer here lets a later scroll try again.
                    mAdapter.loadMoreComplete();
                }
            }
        },mRecyclerView);

    }

    @Override
    protected void initData() {
        // getInt returns 0 when the key is absent, so instances from newInstance take the
        // category branch. Positions above 3 request nothing. Both are read offline too, for
        // onRefresh.
        position = getArguments().getInt("POSITION");
        categordy_id = getArguments().getInt("CATEGORY_ID");
        // With no connection nothing is requested, and the loading view stays until a
        // pull-to-refresh.
        if (UNetwork.isConnected(mActivity)){
            if (position > 0){
                switch (position){
                    case 1:
                        mPresenter.requestData2("day");
                        break;
                    case 2:
                        mPresenter.requestData2("week");
                        break;
                    case 3:
                        mPresenter.requestData2("month");
                        break;
                }
            } else {
                mPresenter.requestData(categordy_id);
            }

        }

    }


    @Override
    public void showDataList(ArticleModle articleModle, boolean isLoadMore) {
        // Released first, so both the refresh spinner and the load-more footer stop whatever
        // branch follows.
        hideLoading();
        List<ArticleModle.DataBean> list = articleModle.getData();
        if (isLoadMore) {
            if (list != null && list.size() > 0) {
                mAdapter.addData(list);
            } else {
                // An empty later page ends paging, and the footer stops asking for more.
                mAdapter.loadMoreEnd();
            }
        }else {
            // Only a first page updates these settings. Rows bound later in convert read them,
            // including rows appended by load-more.
            this.money = articleModle.getMoney();
            this.a_title = articleModle.getA_title();
            this.a_money = articleModle.getA_money();
            this.shareMsg = articleModle.getShare_msg();
            this.a_type = articleModle.getA_type();
            this.g_money = articleModle.getG_money();
            this.g_title = articleModle.getG_title();
            this.g_type = articleModle.getG_type();
            if (list != null && list.size() > 0) {
                if (mAdapter != null)
                    mAdapter.setNewData(list);
                // A first page shorter than 10 is taken as the last one. For example, 7 rows end
                // paging, so loadMOreData is never called.
                if (list.size() < 10){
                    mAdapter.loadMoreEnd();
                }
            }else {
                // An empty first page swaps the loading layout for the empty layout.
                mAdapter.setEmptyView(R.layout.layout_empty_view, (ViewGroup) mRecyclerView.getParent());
            }
        }
    }

    /**
     * Called by the presenter when a reply carries no data, and again from showDataList. Each view
     * is null-checked because replies can arrive before initView has run.
     */
    @Override
    public void hideLoading() {
        if (mSwipeLayout != null)
            mSwipeLayout.setRefreshing(false);
        if (mAdapter != null)
            mAdapter.loadMoreComplete();
    }

    @Override
    public void onRefresh() {
        // Same mapping as initData but without the connectivity check. Positions above 3 request
        // nothing.
        if (position>0){
            switch (position){
                case 1:
                    mPresenter.requestData2("day");
                    break;
                case 2:
                    mPresenter.requestData2("week");
                    break;
                case 3:
                    mPresenter.requestData2("month");
                    break;
            }
        } else {
            mPresenter.requestData(categordy_id);
        }


    }

    /**
     * Binds one article row. Money and label text come partly from the row and partly from the
     * settings of the last first page.
     */
    class DetailAdapter extends BaseQuickAdapter<ArticleModle.DataBean, BaseViewHolder> {
        public DetailAdapter() {
            super(R.layout.item_detaillist_layout, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, final ArticleModle.DataBean bean) {
            //显示封面图片
            Glide.with(mContext).load(bean.getCover_picture())
                    .transform(new GlideRoundTransform(mContext))
                    .placeholder(R.mipmap.icon_default)
                    .error(R.mipmap.icon_default)
                    .into((ImageView) helper.getView(R.id.iv_cover_picture));

            View ll_type = helper.getView(R.id.ll_type);
            // Articles with category id 44 take the g_ money, title and type, and all others take
            // the a_ values.
            if (bean.getCategory_id() == 44) {
                t_money = g_money;
                b_title = g_title;
                if (g_type == 0){
                    ll_type.setVisibility(View.GONE);
                }else {
                    ll_type.setVisibility(View.VISIBLE);
                }
            }else {
                t_money = a_money;
                b_title = a_title;
                if (a_type==0){
                    ll_type.setVisibility(View.GONE);
                }else {
                    ll_type.setVisibility(View.VISIBLE);
                }
            }
            //文章自带阅读金额时用它，否则用默认阅读金额
            if (!bean.getMoney_view_user().equals("0.000")){
                b_money = bean.getMoney_view_user();
            }else {
                b_money = money;
            }
            // The count shown is the sum of the two getters: 120 and 30 display as "150".
            helper.setText(R.id.tv_money,"￥"+b_money+"元")
                    .setText(R.id.tv_a_title,b_title+":")
                    .setText(R.id.tv_title, bean.getTitle())
                    .setText(R.id.tv_view_count, "" + (bean.getView_count() + bean.getFake_view_max()))
                    .setText(R.id.tv_a_money, t_money);

            TextView tv_title_end = helper.getView(R.id.tv_title_end);
            // Only the visibility of tv_title_end follows getTitle_end; its text is not set here.
            if (TextUtils.isEmpty(bean.getTitle_end())){
                tv_title_end.setVisibility(View.GONE);
            }else {
                tv_title_end.setVisibility(View.VISIBLE);
            }

            //分享
            helper.getView(R.id.tv_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ShareHelper(mContext,bean.getArticle_id()).doShare(shareMsg);
                }
            });


        }
    }

}
