/*
 * Shows one article and a list of related articles on a single scrolling RecyclerView. The
 * article's title, time and WebView body sit in the list header. initData reads the article id
 * from the launching intent and asks the presenter for details. The presenter calls back into
 * showData, which saves the reward fields, fills the header and hands the related list to the
 * adapter. The adapter's rows read those saved activity fields, so they must be set before
 * setNewData runs. Tapping a related row replaces articleid, requests that article's details and
 * scrolls back to the top. Every share button builds a ShareHelper for whichever articleid is
 * current.
 */
package com.jalvinor.happyheadline.artdetail;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xysd.teninformation.R;
import com.jalvinor.common.BaseActivity;
import com.jalvinor.common.utils.ULog;
import com.jalvinor.common.utils.UNetwork;
import com.jalvinor.common.utils.USize;
import com.jalvinor.common.view.GlideRoundTransform;
import com.jalvinor.happyheadline.modle.ArticleDetailModle;

import java.util.ArrayList;
import java.util.List;

import utils.ShareHelper;

/**
 * The presenter type given here is the one initPresenter creates and mPresenter refers to.
 */
public class ArticleDetailActivity extends BaseActivity<ArticleDetailContract.AritcleDetailPresenter>
        implements ArticleDetailContract.ArticleDetailView {



    private TextView tv_time;
    private TextView tv_title;
    /**
     * Holds the HTML body for text articles, or the frame URL for videos, from the latest
     * showData.
     */
    private String url;
    /**
     * The article currently shown. It starts as the intent extra, is replaced by row clicks, and
     * is read by every share action.
     */
    private int articleid;
    private WebView wb_content;
    private RecyclerView mRecyclerView;
    private DetailAdapter mAdapter;
    private View headView;
    private String shareMsg;
    /**
     * The a_ fields label rows whose category is not 44, and the g_ fields label category-44 rows.
     * An a_type or g_type of 0 hides the row's reward block.
     */
    private String a_title;
    private String a_money;
    private String g_money;
    private String g_title;
    /**
     * The fallback amount shown when a row's own Money_view_user is "0.000".
     */
    private String money;
    private int a_type;
    private int g_type;
    private TextView tv_back;
    /**
     * Scratch values that convert overwrites for every row before writing them into that row's
     * views.
     */
    private String t_money;
    private String b_title;
    private String b_money;

    /**
     * Stores the id under "ARTICLEID", which initData reads back. An id of 0 makes the screen
     * close at once.
     */
    public static void newInstance(Context context, int id) {
        Intent intent = new Intent(context, ArticleDetailActivity.class);
        intent.putExtra("ARTICLEID", id);
        context.startActivity(intent);
    }

    @Override
    protected ArticleDetailContract.AritcleDetailPresenter initPresenter() {
        return new ArticleDetailContract.AritcleDetailPresenter();
    }

    @Override
    protected int initContentView() {
        return R.layout.activity_article_detail;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void initView() {
        ll_newtwork = findViewById(R.id.ll_newtwork);
        // Inflated with no parent because the adapter attaches it as its header. That way the
        // article body scrolls together with the related list.
        headView = View.inflate(mActivity, R.layout.view_webview_layout, null);
        wb_content = headView.findViewById(R.id.wb_content);

        WebSettings settings = wb_content.getSettings();
        int size = USize.getWidth(ArticleDetailActivity.this) - 20;
        ULog.i("size ==" + size);
        // JavaScript and DOM storage are on for embedded pages. Wide viewport plus overview mode
        // zooms the page out so its width fits the screen.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        //自适应的screen的方式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setLayoutAlgorithm(
                    WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            settings.setLayoutAlgorithm(
                    WebSettings.LayoutAlgorithm.NORMAL);
        }

        //允许HTTPS页面加载HTTP内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets a page load http resources while an https frame is embedded. The constant
            // requires Lollipop, hence the version check.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }


        // Starts the page at 100 percent scale instead of the WebView's default zoom.
        wb_content.setInitialScale(100);

        mRecyclerView = findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new DetailAdapter();
        mRecyclerView.setAdapter(mAdapter);
        if (mAdapter != null) {
            // The loading layout appears while the data list is empty and disappears once showData
            // supplies at least one item.
            mAdapter.setEmptyView(R.layout.layout_loading_view, (ViewGroup) mRecyclerView.getParent());
        }
        mAdapter.addHeaderView(headView);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the data list and does not count the header, so getItem
                // returns the tapped related article.
                ArticleDetailModle.DataBean item = mAdapter.getItem(position);
                //更换文章id
                articleid = item.getArticle_id();
                //重新发送请求
                mPresenter.articledetail(articleid);
                //滑动到顶部
                scollTop();
            }
        });

        tv_back = findViewById(R.id.tv_back);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.iv_share).setOnClickListener(this);
        findViewById(R.id.iv_share2).setOnClickListener(this);
        findViewById(R.id.tv_share).setOnClickListener(this);
        headView.findViewById(R.id.ll_share_wc).setOnClickListener(this);
        headView.findViewById(R.id.ll_share_wc_friend).setOnClickListener(this);
        headView.findViewById(R.id.ll_share_wc_friend2).setOnClickListener(this);
        headView.findViewById(R.id.ll_share_code).setOnClickListener(this);
        tv_title = headView.findViewById(R.id.tv_title);
        tv_time = headView.findViewById(R.id.tv_time);
        findViewById(R.id.tv_refalsh).setOnClickListener(this);

    }

    /**
     * The cast relies on the LinearLayoutManager set in initView. Scrolling with offset 0 puts the
     * top edge of the header at the top of the list.
     */
    protected void scollTop() {
        //内容移位并移动到初始位置
        mRecyclerView.scrollToPosition(0);
        //对于LinearLayoutManager对于第一个参数传0，控制距离顶部的具体位置
        LinearLayoutManager mLayoutManager =
                (LinearLayoutManager) mRecyclerView.getLayoutManager();
        mLayoutManager.scrollToPositionWithOffset(0, 0);
    }

    /**
     * Left empty; the only loading indicator in this class is the adapter's empty view.
     */
    @Override
    public void hideLoading() {

    }

    @Override
    public void showLoading() {

    }


    /**
     * The three top-bar share views open the general share with shareMsg, which stays null until
     * showData has run. The header buttons pass fixed codes 1, 2, 4 and 3 to ShareHelper.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_share:
            case R.id.iv_share2:
            case R.id.tv_share:
                new ShareHelper(ArticleDetailActivity.this, articleid).doShare(shareMsg);
                break;

            case R.id.ll_share_wc:
                new ShareHelper(ArticleDetailActivity.this, articleid).share(1);
                break;
            case R.id.ll_share_wc_friend:
                new ShareHelper(ArticleDetailActivity.this, articleid).share(2);
                break;
            case R.id.ll_share_wc_friend2:
                new ShareHelper(ArticleDetailActivity.this, articleid).share(4);
                break;
            case R.id.ll_share_code:
                new ShareHelper(ArticleDetailActivity.this, articleid).share(3);
                break;
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_refalsh:
                // initData rereads the intent extra, so refresh reloads the article the screen was
                // opened with, not one picked from the list.
                initData();
                break;
        }
    }

    /**
     * Without a connection it shows the network error view and sends no request. A missing extra
     * gives the default 0, which closes the screen.
     */
    @Override
    protected void initData() {
        if (UNetwork.isConnected(mActivity)) {
            closeNetWorkError();
            articleid = getIntent().getIntExtra("ARTICLEID", 0);
            if (articleid == 0) {
                finish();
            } else {
                mPresenter.articledetail(articleid);
            }
        } else {
            showNetWorkError();

        }
    }

    /**
     * Wraps a fragment in a full page with a mobile viewport and CSS that caps image width at 100
     * percent. For example, "<p>Hi</p>" becomes
     * "<html><head>…</head><body><p>Hi</p></body></html>". The fragment itself is inserted
     * unescaped.
     */
    public static String getNewContent(String htmltext) {
        String head = "<head>" +
                "<meta name=\"viewport\" content=\"width=device-width, " +
                "initial-scale=1.0, user-scalable=no\"> " +
                "<style>*{font-size:18px;color:#666; margin:0;padding:0; letter-spacing:1px;text-align:justify;line-height:24pt;}img{max-width: 100%; width:auto; height:auto;}</style>" +
                "</head>";
        return "<html>" + head + "<body>" + htmltext + "</body></html>";

    }


    /**
     * A null response is ignored and leaves the screen as it was.
     */
    @Override
    public void showData(ArticleDetailModle bean) {
        if (bean == null) {
            return;
        }
        // These must be saved before setNewData below, because convert reads them while binding
        // each row.
        money = bean.getMoney();
        a_title = bean.getA_title();
        a_money = bean.getA_money();
        shareMsg = bean.getShare_msg();
        a_type = bean.getA_type();
        g_money = bean.getG_money();
        g_title = bean.getG_title();
        g_type = bean.getG_type();

        ArticleDetailModle.ArticleBean data = bean.getData();
        if (data != null) {
            url = data.getContent();
            if (data == null) {
                return;
            }
            tv_title.setText(data.getTitle());
            tv_back.setText(data.getTitle());
            tv_time.setText(data.getCreate_time());
            // Only type 1 (text) and type 3 (video) change the WebView. Any other type leaves its
            // visibility and content as they were.
            switch (data.getContent_type()) {
                case 1://文章
                    wb_content.setVisibility(View.VISIBLE);
                    // With a null base URL, the WebView uses about:blank as the page origin.
                    wb_content.loadDataWithBaseURL(null, getNewContent(url), "text/html", "utf-8", null);
                    break;

                case 3://视频
                    wb_content.setVisibility(View.VISIBLE);
                    url = data.getFrame_url();
                    wb_content.loadDataWithBaseURL(null, getVedioUrl(url), "text/html", "utf-8", null);
                    break;
            }
        }

        if (mAdapter != null) {
            List<ArticleDetailModle.DataBean> list = bean.getList();
            // A null or empty list gets one built-in item. This keeps the adapter from being left
            // with an empty list, which would keep the loading view showing.
            if (list == null || list.size() <= 0) {
                if (list == null) {
                    list = new ArrayList<>();
                }
                list.add(getLocatData());
                mAdapter.setNewData(list);
            } else {
                mAdapter.setNewData(list);
            }
        }

    }

    /**
     * Builds a fixed placeholder row. Category 43 is not 44, so convert uses the a_ fields for it.
     * Money_view_user "0.000" makes the row show the fallback money. Its view count reads 151 +
     * 47916 = 48067.
     */
    private ArticleDetailModle.DataBean getLocatData() {
        ArticleDetailModle.DataBean data = new ArticleDetailModle.DataBean();
        data.setArticle_id(21308);
        data.setCategory_id(43);
        data.setTitle("今晚，你自己点的火！你自己灭！");
        data.setCover_picture("http://img.article-images.example/uploads/bookCopyImg/20180124/5faf1643aff4ef93a42224a91fd8dfad.png");
        data.setView_count(151);
        data.setContent_type(1);
        data.setMoney_view_user("0.000");
        data.setFake_view_max(47916);
        data.setTitle_end("");
        return data;
    }

    /**
     * Embeds the frame URL in a 1080×1000 iframe, with the URL escaped so it cannot break out of
     * the src attribute.
     */
    private String getVedioUrl(String url) {
        return "<iframe frameborder=\"0\" width=\"1080\" height=\"1000\" src=\"" + escapeAttribute(url) + "\" allowfullscreen></iframe>";
    }

    /**
     * "&" is replaced first so the entities added by the later replacements are not escaped again.
     * For example, a"b&c becomes a&quot;b&amp;c. Null becomes "", which gives src="".
     */
    private static String escapeAttribute(String value) {
        if (value == null) {
            return "";
        }
        return value.replace("&", "&amp;")
                .replace("\"", "&quot;")
                .replace("<", "&lt;")
                .replace(">", "&gt;");
    }


    /**
     * An inner class, not static, so convert can read the activity's reward fields and shareMsg.
     */
    class DetailAdapter extends BaseQuickAdapter<ArticleDetailModle.DataBean, BaseViewHolder> {
        public DetailAdapter() {
            // Starting with null data leaves the list empty, so the loading empty view shows until
            // showData runs.
            super(R.layout.item_detaillist_layout, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, final ArticleDetailModle.DataBean bean) {
            Glide.with(mContext)
                    .load(bean.getCover_picture())
                    .transform(new GlideRoundTransform(mContext))
                    .placeholder(R.mipmap.icon_default)
                    .error(R.mipmap.icon_default)
                    .into((ImageView)helper.getView(R.id.iv_cover_picture));

            View ll_type = helper.getView(R.id.ll_type);
            // The category picks which reward pair labels the row. For example, a category-44 row
            // with g_type 0 hides ll_type, while every other category follows a_type.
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

            //根据范围取金额
            if (!bean.getMoney_view_user().equals("0.000")) {
                b_money = bean.getMoney_view_user();
            } else {
                b_money = money;
            }

            TextView tv_title_end = helper.getView(R.id.tv_title_end);
            // Only the visibility follows title_end. This method never sets the view's text.
            if (TextUtils.isEmpty(bean.getTitle_end())) {
                tv_title_end.setVisibility(View.GONE);
            } else {
                tv_title_end.setVisibility(View.VISIBLE);
            }

            // The view count shown is view_count plus fake_view_max, added as ints before being
            // turned into a string.
            helper.setText(R.id.tv_money, "￥" + b_money + "元")
                    .setText(R.id.tv_a_title, b_title + ":")
                    .setText(R.id.tv_title, bean.getTitle())
                    .setText(R.id.tv_view_count, (bean.getView_count() + bean.getFake_view_max()) + "")
                    .setText(R.id.tv_a_money, t_money);

            // Each row shares its own article id but uses the shareMsg of the article currently
            // open.
            helper.getView(R.id.tv_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ShareHelper(mContext, bean.getArticle_id()).doShare(shareMsg);
                }
            });
        }
    }
}
