/*
 * Searches articles by the typed text and lists the results in pages, with swipe-to-refresh for
 * page 1 and load-more for later pages. There is no presenter: doSearch calls ApiManager.search
 * itself on the io scheduler and handles replies on the main thread. mPage is the shared page
 * counter: onRefresh sets it to 1, load-more raises it, and a failed request lowers it again. A
 * first page's reply also stores the money, label and type values that DetailAdapter reads while
 * binding rows, and tapping a row opens ArticleDetailActivity for its article.
 */
package com.jalvinor.happyheadline.artdetail;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xysd.teninformation.R;
import com.jalvinor.common.BaseActivity;
import com.jalvinor.common.mvp.BasePresenter;
import com.jalvinor.common.utils.UNetwork;
import com.jalvinor.common.view.GlideRoundTransform;
import com.jalvinor.happyheadline.api.ApiManager;
import com.jalvinor.happyheadline.modle.ArticleModle;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import utils.ShareHelper;

public class SearchActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout mSwipeLayout;
    private RecyclerView mRecyclerView;
    private DetailAdapter mAdapter;
    /**
     * Page of the last request, starting at 1.
     */
    private int mPage = 1;
    private EditText et_search;
    private String search;
    private String shareMsg;
    private String money;
    private String a_title;
    private String a_money;
    private int a_type;
    private String g_money;
    private String g_title;
    private int g_type;
    /**
     * t_money, b_money and b_title are rewritten by each row bind in DetailAdapter.convert before
     * use.
     */
    private String t_money;
    private String b_money;
    private String b_title;

    public static void newInstance(Context context, String search) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("SEARCH", search);
        context.startActivity(intent);
    }

    @Override
    protected BasePresenter initPresenter() {
        // No presenter is made; the search request is sent directly in doSearch.
        return null;
    }

    @Override
    protected int initContentView() {
        return R.layout.activity_search;
    }

    @Override
    protected void initView() {
        ll_newtwork = findViewById(R.id.ll_newtwork);
        mSwipeLayout = findViewById(R.id.swiperefreshlayout);
        // A swipe calls onRefresh, which searches from page 1.
        mSwipeLayout.setOnRefreshListener(this);
        mRecyclerView = findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mAdapter = new DetailAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // getItem may return null, so the row is checked before it is opened.
                ArticleModle.DataBean item = mAdapter.getItem(position);
                if(item !=null){
                    ArticleDetailActivity.newInstance(mActivity,item.getArticle_id());
                }
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page number is raised before the request, and any page above 1 appends to
                // the list. Offline or with an empty field nothing is sent, so the page stays.
                if (UNetwork.isConnected(mActivity) && !TextUtils.isEmpty(et_search.getText().toString().trim())) {
                    mPage++;
                    doSearch();
                } else {
                    closeRefalsh();
                }
            }
        }, mRecyclerView);
        et_search = findViewById(R.id.et_search);
        // Clicks on iv_search, tv_title and tv_refalsh go to onClick.
        findViewById(R.id.iv_search).setOnClickListener(this);
        findViewById(R.id.tv_title).setOnClickListener(this);
        et_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the Enter key's key down searches, from page 1. Returning false leaves the
                // key to the EditText as well.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
               onRefresh();
                }
                return false;
            }
        });
        findViewById(R.id.tv_refalsh).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search:
                onRefresh();
                break;
            case R.id.tv_refalsh:
                // Retry resends mPage as it stands, so it repeats the last page asked for rather
                // than going back to page 1.
                doSearch();
                break;
            // The title view acts as the back button.
            case R.id.tv_title:
                finish();
                break;
        }
    }

    @Override
    protected void initData() {
    }

    /**
     * Hides the keyboard, then sends a request for mPage with the trimmed text, but only when
     * online and the text is not blank. Blank text sends nothing, and offline shows the network
     * error view.
     */
    private void doSearch() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
// 隐藏软键盘
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);

        if (UNetwork.isConnected(mActivity)) {
            closeNetWorkError();
            search = et_search.getText().toString().trim();
            if (!TextUtils.isEmpty(search)) {
                // The reply is placed by the page it answers, even if a new search reset mPage.
                final int page = mPage;
                ApiManager.search(search, mPage).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<ArticleModle>() {
                            @Override
                            public void accept(ArticleModle articleModle) throws Exception {
                                closeRefalsh();
                                // Only status 200 is used; any other reply just stops the refresh
                                // and load-more spinners.
                                if (articleModle != null && articleModle.getStatus() == 200) {
                                    shareMsg = articleModle.getShare_msg();
                                    if (page == 1) {
                                        showDataList(articleModle, false);
                                    } else
                                        showDataList(articleModle, true);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // A failed load-more asks for the same page next time.
                                if (mPage > 1) mPage--;
                                closeRefalsh();
                                showErr(throwable.getMessage());
                            }
                        });
            }
        } else {
            showNetWorkError();
        }
    }


    /**
     * Load-more appends rows; otherwise the header values are stored and the list replaced. Pages
     * are taken as 10 rows, so a first page of 7 ends load-more at once, while one of 10 keeps it
     * open.
     */
    private void showDataList(ArticleModle articleModle, boolean isLoadMore) {
        hideLoading();
        List<ArticleModle.DataBean> list = articleModle.getData();
        if (isLoadMore) {
            if (list != null && list.size() > 0) {
                mAdapter.addData(list);
            }
            // A later page of fewer than 10 rows is the last one.
            if (list == null || list.size() < 10) {
                mAdapter.loadMoreEnd();
            }
        } else {
            // Only a first page sets these, so rows from later pages are bound with the first
            // page's values.
            money = articleModle.getMoney();
            a_title = articleModle.getA_title();
            a_money = articleModle.getA_money();
            shareMsg = articleModle.getShare_msg();
            a_type = articleModle.getA_type();
            g_money = articleModle.getG_money();
            g_title = articleModle.getG_title();
            g_type = articleModle.getG_type();
            if (list != null && list.size() > 0) {
                if (mAdapter != null)
                    mAdapter.setNewData(list);
                if (list.size() < 10) {
                    mAdapter.loadMoreEnd();
                }
            } else {
                // An empty first page clears the old rows and swaps in the empty layout.
                mAdapter.setNewData(null);
                mAdapter.setEmptyView(R.layout.layout_empty_view, (ViewGroup) mRecyclerView.getParent());
            }
        }
    }

    /**
     * Stops both the swipe spinner and the load-more footer; it runs on every reply and in the
     * load-more else branch.
     */
    private void closeRefalsh() {
        if (mSwipeLayout != null)
            mSwipeLayout.setRefreshing(false);
        if (mAdapter != null)
            mAdapter.loadMoreComplete();
    }

    @Override
    public void onRefresh() {
        // Every fresh search, by swipe, Enter or the search icon, starts from page 1.
        mPage = 1;
        doSearch();
    }

    /**
     * Same binding as the detail screen's adapter but over search rows; each bind writes the
     * activity's t_money, b_title and b_money.
     */
    class DetailAdapter extends BaseQuickAdapter<ArticleModle.DataBean, BaseViewHolder> {

        public DetailAdapter() {
            super(R.layout.item_detaillist_layout, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, final ArticleModle.DataBean bean) {
            Glide.with(mContext)
                    .load(bean.getCover_picture())
                    .transform(new GlideRoundTransform(mContext))
                    .placeholder(R.mipmap.icon_default)
                    .error(R.mipmap.icon_default)
                    .into((ImageView) helper.getView(R.id.iv_cover_picture));


            View ll_type = helper.getView(R.id.ll_type);

            // Category 44 takes the g_ values and all others the a_ ones; a type of 0 hides
            // ll_type.
            if (bean.getCategory_id() == 44) {
                t_money = g_money;
                b_title = g_title;
                if (g_type == 0) {
                    ll_type.setVisibility(View.GONE);
                } else {
                    ll_type.setVisibility(View.VISIBLE);
                }
            } else {
                t_money = a_money;
                b_title = a_title;
                if (a_type == 0) {
                    ll_type.setVisibility(View.GONE);
                } else {
                    ll_type.setVisibility(View.VISIBLE);
                }
            }
            // A row amount other than "0.000" is shown, while "0.000" falls back to the first
            // page's money; equals runs on the row value, so it must not be null.
            if(!bean.getMoney_view_user().equals("0.000"))
            b_money = bean.getMoney_view_user();
            else
                b_money = money;

            // The shown count is view_count plus fake_view_max, so 151 and 47916 show 48067.
            helper
                    .setText(R.id.tv_money, "￥" + b_money + "元")
                    .setText(R.id.tv_a_title, b_title + ":")
                    .setText(R.id.tv_title, bean.getTitle())
                    .setText(R.id.tv_view_count, "" + (bean.getView_count() + bean.getFake_view_max()))
                    .setText(R.id.tv_a_money, t_money);
            TextView tv_title_end = helper.getView(R.id.tv_title_end);
            // An empty or null title_end hides tv_title_end.
            if(TextUtils.isEmpty(bean.getTitle_end())){
                tv_title_end.setVisibility(View.GONE);
            }
            else
                tv_title_end.setVisibility(View.VISIBLE);
            // Shares this row's article with the shareMsg of the latest successful reply, which
            // pages of any number update.
            helper.getView(R.id.tv_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ShareHelper(mContext, bean.getArticle_id()).doShare(shareMsg);
                }
            });
        }
    }
}
