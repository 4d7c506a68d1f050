/*
 * Lists vouchers from ApiManager.voucher_list and lets the user claim each one through
 * ApiManager.get_voucher. initView builds the list with a loading empty view. initData is also run
 * by pull-to-refresh and the retry button; it checks connectivity, fetches on an io thread and
 * handles the result on the main thread. A loaded list goes to showData, which either swaps in the
 * rows or switches to the empty view. CardAdapter binds each CardBean's image, texts and claim
 * button. Tapping the title closes the screen.
 */
package com.jalvinor.happyheadline.card;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xysd.teninformation.R;
import com.jalvinor.common.BaseActivity;
import com.jalvinor.common.mvp.BaseModel;
import com.jalvinor.common.mvp.BasePresenter;
import com.jalvinor.common.utils.UNetwork;
import com.jalvinor.common.view.GlideRoundTransform;
import com.jalvinor.happyheadline.api.ApiManager;
import com.jalvinor.happyheadline.modle.CardBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class CardCenterActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout mSwipeLayout;
    private RecyclerView mRecyclerView;
    private CardAdapter mAdapter;

    /**
     * Starts the screen from any Context with no extras, so the list is always fetched fresh.
     */
    public static void newInstance(Context activity) {
        activity.startActivity(new Intent(activity, CardCenterActivity.class));
    }

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected int initContentView() {
        return R.layout.activity_card_center;
    }

    @Override
    protected void initView() {
        ll_newtwork = findViewById(R.id.ll_newtwork);
        findViewById(R.id.tv_refalsh).setOnClickListener(this);
        mSwipeLayout = findViewById(R.id.swiperefreshlayout);
        mSwipeLayout.setOnRefreshListener(this);

        mRecyclerView = findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mAdapter = new CardAdapter();
        mRecyclerView.setAdapter(mAdapter);
        // The adapter starts with no data, so the loading layout takes the place of rows until the
        // first response arrives.
        if (mAdapter != null)
            mAdapter.setEmptyView(R.layout.layout_loading_view, (ViewGroup) mRecyclerView.getParent());
        findViewById(R.id.tv_title).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_refalsh:
                initData();
                break;
            case R.id.tv_title:
                finish();
                break;
        }
    }

    @Override
    protected void initData() {
        if(UNetwork.isConnected(mActivity)) {
            // The error view is hidden before the request is sent, so a retry clears it; a failed
            // request shows it again.
            closeNetWorkError();
            ApiManager.voucher_list()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<BaseModel<List<CardBean>>>() {
                        @Override
                        public void accept(BaseModel<List<CardBean>> model) throws Exception {
                            // The refresh spinner is stopped first in both callbacks, so it does
                            // not keep spinning after a pull-to-refresh, whatever the outcome.
                            if (mSwipeLayout != null)
                                mSwipeLayout.setRefreshing(false);
                            // A null body or status -100 swaps in the empty layout, and status 200
                            // hands the result to showData. Any other status leaves the current
                            // view in place, for example the loading layout.
                            if (model == null || model.getStatus() == -100) {
                                if (mAdapter != null) {
                                    mAdapter.setEmptyView(R.layout.layout_empty_view, (ViewGroup) mRecyclerView.getParent());
                                }
                            }
                            if (model != null) {
                                if (model.getStatus() == 200) {
                                    showData(model.getResult());
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            if (mSwipeLayout != null)
                                mSwipeLayout.setRefreshing(false);
                            // Any thrown error, not only a lost connection, ends in
                            // showNetWorkError, which brings back the view holding the retry
                            // button.
                            showNetWorkError();
                        }
                    });
        }else {
            showNetWorkError();
        }
    }

    /**
     * A non-empty list replaces all rows via setNewData. A null or empty list shows the empty
     * layout instead, so a status-200 response with zero vouchers looks the same as status -100.
     */
    protected void showData(List<CardBean> list) {
        if (mAdapter != null) {
            if (list != null && list.size() > 0) {
                mAdapter.setNewData(list);
            } else {
                mAdapter.setEmptyView(R.layout.layout_empty_view, (ViewGroup) mRecyclerView.getParent());
            }
        }
    }

    @Override
    public void onRefresh() {
        initData();
    }



    class CardAdapter extends BaseQuickAdapter<CardBean, BaseViewHolder> {

        public CardAdapter() {
            // Passing null starts the adapter with no items; rows arrive only through setNewData.
            super(R.layout.item_card_center_layout, null);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final CardBean item) {
            // Loads the icon with rounded corners; the default icon shows while loading and when
            // loading fails.
            Glide.with(mContext)
                    .load(item.getIco())
                    .transform(new GlideRoundTransform(mContext))
                    .placeholder(R.mipmap.icon_default)
                    .error(R.mipmap.icon_default)
                    .into((ImageView) helper.getView(R.id.iv_card));

            helper.setText(R.id.tv_card_title, item.getTitle())
                    .setText(R.id.tv_card_time, "截至领取："+item.getExpire_time())
                    .setText(R.id.tv_card_content, item.getContent());

            final TextView button = helper.getView(R.id.btn_card);
            // Text and enabled state are reset on every bind, because the row view may be reused
            // from an item whose button was switched to the claimed state.
            button.setText("立即领取");
            button.setEnabled(true);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Claims this row's voucher by its v_id. The answer is observed on the main
                    // thread, so the captured button can be updated directly.
                    ApiManager.get_voucher(item.getV_id())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<BaseModel>() {
                                @Override
                                public void accept(BaseModel model) throws Exception {
                                    if (model == null)
                                        return;
                                    // Status -100 shows the response message as a toast. Status
                                    // 200 relabels the button and disables it, so further taps do
                                    // nothing.
                                    if (model.getStatus() == -100) {
                                        showtoast(model.getMsg());
                                    }

                                    if (model.getStatus() == 200) {
                                        button.setText("已领取");
                                        button.setEnabled(false);
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    // Failures are reported through showErr with the exception
                                    // message. The button is left enabled, so the user can tap
                                    // again.
                                    showErr(throwable.getMessage());
                                }
                            });
                }
            });
        }
    }
}
