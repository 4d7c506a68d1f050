/*
 * Shows a contest screen: a pull-to-refresh list of participants, framed by a header with the
 * user's counts and an HTML explanation, and by a footer with more HTML and a button that closes
 * the screen. initView builds the adapter, header and footer once. initData, which also runs on
 * each refresh, fetches the contest model on an IO thread and hands it to showData on the main
 * thread. showData stops the spinner, then either swaps in the empty layout or fills the header,
 * footer and rows. The header and footer child views are kept in fields because showData writes
 * into them after the request returns.
 */
package com.jalvinor.happyheadline.income;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.jalvinor.common.mvp.BasePresenter;
import com.jalvinor.common.utils.UNetwork;
import com.jalvinor.common.view.GlideCircleTransform;
import com.jalvinor.happyheadline.api.ApiManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * <b>功能描述：</b>参赛选手列表<br>
 */
public class ContestActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout mSwipeLayout;
    private RecyclerView mRecyclerView;
    private ContestAdapter mAdapter;

    private View headView;
    private TextView my_nun;
    private TextView valid_nun;
    private TextView invite_nun;
    private WebView wb_msg;

    private View footView;
    private WebView wb_msg2;




    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected int initContentView() {
        return R.layout.activity_contest;
    }

    /**
     * Starts this screen with an explicit intent and no extras, since all of its data is fetched
     * in initData.
     */
    public static void newInstance(Activity activity) {
        activity.startActivity(new Intent(activity, ContestActivity.class));
    }

    @Override
    protected void initView() {
        mSwipeLayout = findViewById(R.id.swiperefreshlayout);
        mSwipeLayout.setOnRefreshListener(this);
        mRecyclerView = findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mAdapter = new ContestAdapter();
        mRecyclerView.setAdapter(mAdapter);
        if (mAdapter != null) {
            // The loading layout stands in as the empty view, attached to the RecyclerView's
            // parent, until showData either replaces it with the empty layout or supplies rows.
            mAdapter.setEmptyView(R.layout.layout_loading_view, (ViewGroup) mRecyclerView.getParent());
        }

        //header
        headView = View.inflate(mActivity, R.layout.view_contest_top_layout, null);
        my_nun = headView.findViewById(R.id.my_nun);
        invite_nun = headView.findViewById(R.id.invite_nun);
        valid_nun = headView.findViewById(R.id.valid_nun);
        wb_msg = headView.findViewById(R.id.wb_msg);
        // JavaScript and DOM storage are enabled for the server-provided explanation HTML, and
        // wide viewport plus overview mode fit that page to the view's width.
        WebSettings webSettings = wb_msg.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        // Text autosizing only exists from KitKat onward, so older versions fall back to the
        // NORMAL layout algorithm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }

        // The header takes adapter position 0, which shifts every participant row down by one
        // position.
        mAdapter.addHeaderView(headView);


        //foot
        footView = View.inflate(mActivity, R.layout.view_contest_bottom_layout, null);
        wb_msg2 = footView.findViewById(R.id.wb_msg2);
        footView.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContestActivity.this.finish();
            }
        });
        mAdapter.addFooterView(footView);


        // Tapping the title closes the screen through the onClick handler below.
        findViewById(R.id.tv_title).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title:
                finish();
                break;
        }
    }


    @Override
    protected void initData() {
        // The request is only sent while a network is connected; offline, or when it fails, the
        // spinner stops and the empty layout shows.
        if (UNetwork.isConnected(mActivity)) {
            ApiManager.megagame()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ContestModle>() {
                        @Override
                        public void accept(ContestModle bean) throws Exception {
                            showData(bean);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            showData(null);
                            showErr(throwable.getMessage());
                        }
                    });
        } else {
            showData(null);
        }
    }

    /**
     * Called on the success, failure and offline paths alike, so the refresh spinner is stopped
     * first in every case. A null model or status -100 shows the empty layout and leaves the
     * header texts and web views unchanged. An empty or null list also shows the empty layout, but
     * only after the header and footer have been filled.
     */
    private void showData(ContestModle modle) {
        if (mSwipeLayout != null) {
            mSwipeLayout.setRefreshing(false);
        }
        if (modle == null || modle.getStatus() == -100) {
            mAdapter.setEmptyView(R.layout.layout_empty_view, (ViewGroup) mRecyclerView.getParent());
            return;
        }
        my_nun.setText(modle.getMy_nun());
        invite_nun.setText("" + modle.getInvite_nun());
        valid_nun.setText("" + modle.getValid_nun());
        //webview设置html内容
        wb_msg.loadDataWithBaseURL(null, getNewContent(modle.getActivity_explain()), "text/html", "utf-8", null);

        // Only the explanation is wrapped by getNewContent for viewport and styling; the bottom
        // HTML is loaded exactly as sent.
        wb_msg2.loadDataWithBaseURL(null, modle.getActivity_bottom(), "text/html", "utf-8", null);

        // setNewData replaces the rows rather than appending to them, so a refresh does not
        // duplicate entries.
        List<ContestModle.ListBean> lists = modle.getList();
        if (lists != null && lists.size() > 0) {
            mAdapter.setNewData(lists);
        } else {
            mAdapter.setEmptyView(R.layout.layout_empty_view, (ViewGroup) mRecyclerView.getParent());
        }
    }

    /**
     * Pull-to-refresh reruns the same request, and showData clears the spinner whatever the
     * outcome.
     */
    @Override
    public void onRefresh() {
        initData();
    }


    /**
     * Wraps an HTML fragment in a full document: the viewport meta fixes the width to the device
     * and disables zoom, and the style resets margins, sets a 24pt line height and caps images at
     * the container width. The fragment is inserted as is, so a null fragment becomes the text
     * "null" through string concatenation.
     */
    public static String getNewContent(String htmltext) {
        String head = "<head>" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> " +
                "<style>*{margin:0;padding:0; letter-spacing:1px;text-align:justify;line-height:24pt;}img{max-width: 100%; width:auto; height:auto;}</style>" +
                "</head>";
        return "<html>" + head + "<body>" + htmltext + "</body></html>";
    }

    /**
     * Rows use item_contest_layout and start with a null list until showData calls setNewData.
     */
    class ContestAdapter extends BaseQuickAdapter<ContestModle.ListBean, BaseViewHolder> {

        public ContestAdapter() {
            super(R.layout.item_contest_layout, null);
        }

        /**
         * The avatar is cropped to a circle and shows the default user icon while loading or on
         * failure. The rank comes from the layout position, which counts the header: with the
         * header at position 0, the first participant shows rank 1, so the server's list order is
         * the ranking.
         */
        @Override
        protected void convert(BaseViewHolder helper, ContestModle.ListBean item) {

            //头像
            Glide.with(mContext)
                    .load(item.getHead_avatar())
                    .transform(new GlideCircleTransform(mContext))
                    .placeholder(R.mipmap.icon_default_user)
                    .error(R.mipmap.icon_default_user)
                    .into((ImageView) helper.getView(R.id.iv_head_avatar));
            //用户ID
            helper.setText(R.id.tv_user_id, "" + item.getUser_id())//排名
                    .setText(R.id.tv_rank, "" + helper.getLayoutPosition())
                    .setText(R.id.tv_num, "" + item.getNum())
                    .setText(R.id.tv_money, "" + item.getMoney());
        }
    }
}
