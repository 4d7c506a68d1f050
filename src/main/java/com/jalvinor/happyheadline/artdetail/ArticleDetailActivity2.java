/*
 * Shows one article, with its body in a WebView inside a list header and related articles as rows
 * below it. initData reads the article id from the intent and asks the presenter for the detail,
 * and the presenter calls showData back on the main thread. showData stores the reply's money,
 * label, type and share message in fields, which the row binder and share buttons read later.
 * Tapping a related row requests that article for this same screen and scrolls back up, so
 * articleid holds the article last requested.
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

public class ArticleDetailActivity2 extends BaseActivity<ArticleDetailContract.AritcleDetailPresenter>
        implements ArticleDetailContract.ArticleDetailView {

    private RecyclerView mRecyclerView;
    private DetailAdapter mAdapter;
    private WebView wb_content;
    private TextView tv_title;
    private TextView tv_time;
    /**
     * Set from the intent extra in initData and by row taps; every ShareHelper made in onClick
     * gets this id.
     */
    private int articleid;
    /**
     * Holds what the web view was last given: the HTML body for content type 1, or the frame URL
     * for type 3.
     */
    private String url;
    /**
     * Fallback amount for rows whose own Money_view_user is "0.000".
     */
    private String money;
    private String a_title;
    private String a_money;
    /**
     * Stays null until the first reply arrives, so a share tapped before that passes null.
     */
    private String shareMsg;
    private int a_type;
    private String g_money;
    private String g_title;
    private int g_type;
    /**
     * t_money, b_money and b_title are rewritten by each row bind in DetailAdapter.convert before
     * use and carry no meaning between binds.
     */
    private String t_money;
    private String b_money;
    private String b_title;
    private View headView;
    private TextView tv_back;

    /**
     * The id travels as the "ARTICLEID" extra that initData reads back; an id of 0 makes the
     * screen close.
     */
    public static void newInstance(Context context, int articleid) {
        Intent intent = new Intent(context, ArticleDetailActivity2.class);
        intent.putExtra("ARTICLEID", articleid);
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

    @RequiresApi(api =  Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void initView() {
        ll_newtwork = findViewById(R.id.ll_newtwork);
        // The header is inflated without a parent and joins the list through addHeaderView below,
        // so its views are looked up on headView, not on the activity.
        headView = View.inflate(mActivity, R.layout.view_webview_layout2, null);

        wb_content = headView.findViewById(R.id.wb_content);
        WebSettings wSet = wb_content.getSettings();
        int size = USize.getWidth(ArticleDetailActivity2.this) - 20;
        ULog.i("size ==" + size);
        wSet.setJavaScriptEnabled(true);
        wSet.setDomStorageEnabled(true);




        // 下面代码支持自适应屏幕
        wSet.setUseWideViewPort(true);
        // A wide viewport plus overview mode fits the page's declared width to the view;
        // getNewContent's viewport meta sets that width to the device width.
        wSet.setLoadWithOverviewMode(true);
        // TEXT_AUTOSIZING exists from KitKat on, so older versions fall back to NORMAL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            wSet.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            wSet.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }


        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            wSet.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // The value is a percentage, so 100 starts the page unzoomed.
        wb_content.setInitialScale(100);


        mRecyclerView = findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new DetailAdapter();
        mRecyclerView.setAdapter(mAdapter);
        // The loading layout is shown while the adapter holds no rows, which lasts until showData
        // fills it.
        if (mAdapter != null)
            mAdapter.setEmptyView(R.layout.layout_loading_view, (ViewGroup) mRecyclerView.getParent());
        mAdapter.addHeaderView(headView);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Keeps the tapped row's id for later shares and reloads this same screen with it,
                // reusing the header views rather than starting a new activity.
                articleid = mAdapter.getItem(position).getArticle_id();

                mPresenter.articledetail(articleid);
                scollTop();
            }
        });
        tv_back = findViewById(R.id.tv_back);
        // Every click set up here, including the header share rows, lands in onClick and is told
        // apart by view id.
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.iv_share).setOnClickListener(this);
        findViewById(R.id.tv_share).setOnClickListener(this);
        findViewById(R.id.iv_share2).setOnClickListener(this);
        headView.findViewById(R.id.ll_share_wc).setOnClickListener(this);
        headView.findViewById(R.id.ll_share_wc_friend).setOnClickListener(this);
        headView.findViewById(R.id.ll_share_wc_friend2).setOnClickListener(this);
        headView.findViewById(R.id.ll_share_code).setOnClickListener(this);
        tv_title = headView.findViewById(R.id.tv_title);
        tv_time = headView.findViewById(R.id.tv_time);
        findViewById(R.id.tv_refalsh).setOnClickListener(this);
    }

    /**
     * The second call pins position 0, the header, flush to the top edge with an offset of 0.
     */
    protected void scollTop() {
        mRecyclerView.scrollToPosition(0);
        LinearLayoutManager mLayoutManager = (LinearLayoutManager)mRecyclerView.getLayoutManager();
        mLayoutManager.scrollToPositionWithOffset(0, 0);
    }

    @Override
    protected void onPause() {
        if(wb_content!=null){
            wb_content.reload();
        }
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // The three top share buttons share with the last reply's message, and each header share
        // row passes its own code to ShareHelper.share; both use articleid, so after a row tap
        // they refer to the newly requested article.
        switch (v.getId()) {
            case R.id.iv_share:
            case R.id.iv_share2:
            case R.id.tv_share:
                new ShareHelper(ArticleDetailActivity2.this, articleid).doShare(shareMsg);
                break;
            case R.id.ll_share_code:
                new ShareHelper(ArticleDetailActivity2.this, articleid).share(3);
                break;
            case R.id.ll_share_wc:
                new ShareHelper(ArticleDetailActivity2.this, articleid).share(1);
                break;
            case R.id.ll_share_wc_friend:
                new ShareHelper(ArticleDetailActivity2.this, articleid).share(2);
                break;
            case R.id.ll_share_wc_friend2:
                new ShareHelper(ArticleDetailActivity2.this, articleid).share(4);
                break;
            case R.id.tv_back:
                finish();
                break;
            // Refresh reruns initData, which rereads the intent's id, so after a row tap it
            // reloads the article the screen was opened with, not the tapped one.
            case R.id.tv_refalsh:
                initData();
                break;
        }
    }

    @Override
    protected void initData() {
        // Offline, no request is made and the network error view is shown; tv_refalsh retries
        // through onClick.
        if (UNetwork.isConnected(mActivity)) {
            closeNetWorkError();
            articleid = getIntent().getIntExtra("ARTICLEID", 0);
            // 0 is getIntExtra's default, so a missing extra also closes the screen.
            if (articleid == 0) finish();
            else mPresenter.articledetail(articleid);
        } else {
            showNetWorkError();
        }


    }

    /**
     * Wraps an HTML fragment in a full page whose style sets all text to 18px gray and caps images
     * at the view width; for example "<p>Hi</p>" becomes
     * "<html><head>...</head><body><p>Hi</p></body></html>". It is static and uses no activity
     * state.
     */
    public static String getNewContent(String htmltext) {
        String head = "<head>" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> " +
                "<style>*{font-size:18px;color:#666;margin:0;padding:0;}img{max-width: 100%; width:auto; height:auto;}" +
                "</style>" +
                "</head>";
        return "<html>" + head + "<body>" + htmltext + "</body></html>";
    }

    @Override
    public void showData(ArticleDetailModle bean) {

        // A null reply changes nothing, so the screen keeps what it showed.
        if (bean != null) {
            // These fields feed DetailAdapter.convert and the share buttons; rows bound after this
            // read the new values.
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
                if (data == null) return;
                tv_title.setText(data.getTitle());
                tv_back.setText(data.getTitle());
                tv_time.setText(data.getCreate_time());
                // Type 1 renders the content field as HTML and type 3 embeds frame_url in an
                // iframe; any other type leaves the web view with what it showed before.
                switch (data.getContent_type()) {
                    case 1:
                        wb_content.setVisibility(View.VISIBLE);

                        wb_content.loadDataWithBaseURL(null, getNewContent(url), "text/html", "utf-8", null);
                        break;
                    case 3:

                        wb_content.setVisibility(View.VISIBLE);
                        url = data.getFrame_url();
                        wb_content.loadDataWithBaseURL(null, getVedioUrl(url), "text/html", "utf-8", null);
                        break;
                    default:
                        break;
                }
            }

            if (mAdapter != null) {
                List<ArticleDetailModle.DataBean> list = bean.getList();
                // With no related rows, one row from getLocatData is shown, so a non-null reply
                // never leaves the list empty.
                if (list != null && list.size() > 0) {
                    mAdapter.setNewData(list);
                } else {
                    // getList may return null, so a fresh list is made to hold the one row.
                    if(list ==null)
                        list = new ArrayList<>();
                    list.add(getLocatData());

                    mAdapter.setNewData(list);
                }
            }

        }
    }

    /**
     * Builds one fixed row with preset id, category, title, cover and counts; its Money_view_user
     * of "0.000" makes convert show the reply's money, its empty title_end hides tv_title_end, and
     * its view count shows as 151 + 47916 = 48067.
     */
    private ArticleDetailModle.DataBean getLocatData() {
        ArticleDetailModle.DataBean dataBean = new ArticleDetailModle.DataBean();
        dataBean.setArticle_id(21308);
        dataBean.setCategory_id(43);
        dataBean.setTitle("今晚，你自己点的火！你自己灭！");
        dataBean.setCover_picture("http://img.cover-host.example/uploads/bookCopyImg/20180124/5faf1643aff4ef93a42224a91fd8dfad.png");
        dataBean.setView_count(151);
        dataBean.setContent_type(1);
        dataBean.setMoney_view_user("0.000");
        dataBean.setFake_view_max(47916);
        dataBean.setTitle_end("");
        return dataBean;
    }

    /**
     * These contract hooks are left empty; loading is shown by the adapter's empty view set in
     * initView.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }


    /**
     * Builds a page whose content is a single full-width iframe 300px high; htmlEncode escapes
     * quotes, so the URL cannot end the src attribute, and a null URL gives an empty src.
     */
    private String getVedioUrl(String url) {
        return "<head>" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> " +
                "<style>*{margin:0;padding:0;}</style>" +
                "<iframe frameborder=\"0\"  scrolling=\"no\" width=\"100%\" height=\"300\" src=\""+(url == null ? "" : TextUtils.htmlEncode(url))+"\" allowfullscreen></iframe>" +
                "</head>";
    }


    /**
     * Binds the related rows; as an inner class it reads the fields set in showData and writes the
     * scratch fields.
     */
    class DetailAdapter extends BaseQuickAdapter<ArticleDetailModle.DataBean, BaseViewHolder> {

        public DetailAdapter() {
            super(R.layout.item_detaillist_layout, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, final ArticleDetailModle.DataBean bean) {
            // Covers load with rounded corners, and the default icon is shown while loading and on
            // error.
            Glide.with(mContext)
                    .load(bean.getCover_picture())
                    .transform(new GlideRoundTransform(mContext))
                    .placeholder(R.mipmap.icon_default)
                    .error(R.mipmap.icon_default)
                    .into((ImageView) helper.getView(R.id.iv_cover_picture));

            View ll_type = helper.getView(R.id.ll_type);
            // Category 44 rows take the g_ label, amount and type, and all other rows take the a_
            // ones; a type of 0 hides the ll_type block.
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

            // A row amount other than "0.000" is shown; otherwise the reply's money is used, so
            // "0.000" with money "0.5" gives "￥0.5元". equals is called on the row value, so that
            // value must not be null.
            if(!bean.getMoney_view_user().equals("0.000"))
                b_money = bean.getMoney_view_user();
            else
                b_money = money;
            TextView tv_title_end = helper.getView(R.id.tv_title_end);
            if(TextUtils.isEmpty(bean.getTitle_end())){
                tv_title_end.setVisibility(View.GONE);
            }
            else
                tv_title_end.setVisibility(View.VISIBLE);
            // tv_a_title gets the chosen label with a colon appended, tv_a_money the chosen
            // amount, and the count is view_count plus fake_view_max.
            helper
                    .setText(R.id.tv_money, "￥" + b_money + "元")
                    .setText(R.id.tv_a_title, b_title + ":")
                    .setText(R.id.tv_title, bean.getTitle())
                    .setText(R.id.tv_view_count, "" + (bean.getView_count() + bean.getFake_view_max()))
                    .setText(R.id.tv_a_money, t_money);
            // Each row's share button shares that row's own article id, with the message from the
            // last reply.
            helper.getView(R.id.tv_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ShareHelper(mContext, bean.getArticle_id()).doShare(shareMsg);
                }
            });
        }


    }
}
