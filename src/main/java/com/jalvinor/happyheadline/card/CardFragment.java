/*
 * Shows one page of the user's own vouchers, chosen by the integer type argument that
 * CardListActivity passes for each tab. initData maps that type to the query word for
 * ApiManager.my_voucher, and getData fetches on an io thread and delivers on the main thread.
 * Results go through showData into CardAdapter. Empty or failed responses show a layout whose
 * button opens CardCenterActivity. The same query word decides how each row's action button is
 * labelled and enabled, and pull-to-refresh runs only getData.
 */
package com.jalvinor.happyheadline.card;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xysd.teninformation.R;
import com.jalvinor.common.BaseFragment;
import com.jalvinor.common.mvp.BaseModel;
import com.jalvinor.common.mvp.BasePresenter;
import com.jalvinor.common.utils.UNetwork;
import com.jalvinor.common.view.GlideRoundTransform;
import com.jalvinor.happyheadline.api.ApiManager;
import com.jalvinor.happyheadline.income.IncomeActivity;
import com.jalvinor.happyheadline.modle.CardBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class CardFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{

    private SwipeRefreshLayout mSwipeLayout;
    private RecyclerView mRecyclerView;
    private CardAdapter mAdapter;
    /**
     * Holds the query word for my_voucher and the mode for the row buttons. initData overwrites
     * it, and it stays "now" when the type is not 0, 1 or 2.
     */
    private String mType = "now";

    /**
     * The type goes into the arguments bundle, so it survives the system recreating the fragment.
     */
    public static CardFragment newInstance(int type) {
        CardFragment fragment = new CardFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected BasePresenter initPresenter() {
        return null;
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
        mAdapter = new CardAdapter();
        mRecyclerView.setAdapter(mAdapter);
        // Shows the loading layout until getData delivers rows or replaces it with the empty-card
        // layout.
        if (mAdapter != null)
            mAdapter.setEmptyView(R.layout.layout_loading_view, (ViewGroup) mRecyclerView.getParent());
    }

    @Override
    protected void initData() {
        if(UNetwork.isConnected(mActivity)) {
            // getArguments is non-null only for instances made through newInstance. Type 0 maps to
            // "now", 1 to "already" and 2 to "formerly".
            int typeid = getArguments().getInt("type");
            switch (typeid) {
                case 0:
                    mType = "now";
                    break;
                case 1:
                    mType = "already";
                    break;
                case 2:
                    mType = "formerly";
                    break;
            }
            getData();
        }
    }

    private void getData() {
        ApiManager.my_voucher(mType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseModel<List<CardBean>>>() {
                    @Override
                    public void accept(BaseModel<List<CardBean>> model) throws Exception {
                        if (mSwipeLayout != null)
                            mSwipeLayout.setRefreshing(false);
                        // A null body or status -100 shows the empty-card layout, and status 200
                        // goes to showData. Any other status leaves the current view as it is.
                        if (model == null || model.getStatus() == -100) {
                            showEmptyLayout();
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
                        // On failure the spinner is stopped, the empty-card layout replaces the
                        // list, and showErr reports the exception message.
                        if (mSwipeLayout != null)
                            mSwipeLayout.setRefreshing(false);
                        showEmptyLayout();
                        showErr(throwable.getMessage());
                    }
                });
    }

    /**
     * Inflates a fresh layout on each call. It is not attached to the parent, which only supplies
     * layout params, because setEmptyView places it. Its add button opens CardCenterActivity so
     * the user can get vouchers.
     */
    private void showEmptyLayout() {
        if (mAdapter != null) {
            View view = LayoutInflater.from(mRecyclerView.getContext()).inflate(R.layout.layout_empty_card_view, (ViewGroup) mRecyclerView.getParent(), false);
            view.findViewById(R.id.tv_add_card).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CardCenterActivity.newInstance(mActivity);
                }
            });
            mAdapter.setEmptyView(view);
        }
    }

    protected void showData(List<CardBean> list) {
        if (mAdapter != null) {
            if (list != null && list.size() > 0) {
                mAdapter.setNewData(list);
            } else {
                showEmptyLayout();
            }
        }
    }

    @Override
    public void onRefresh() {
        // Refresh reuses the mType set by initData and skips the connectivity check.
        getData();
    }


    class CardAdapter extends BaseQuickAdapter<CardBean, BaseViewHolder> {

        public CardAdapter() {
            super(R.layout.item_card_center_layout, null);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final CardBean item) {
            Glide.with(mContext)
                    .load(item.getIco())
                    .transform(new GlideRoundTransform(mContext))
                    .placeholder(R.mipmap.icon_default)
                    .error(R.mipmap.icon_default)
                    .into((ImageView) helper.getView(R.id.iv_card));

            helper.setText(R.id.tv_card_title, item.getTitle())
                    .setText(R.id.tv_card_time, "到期时间："+item.getExpire_time())
                    .setText(R.id.tv_card_content, item.getContent());

            TextView button = helper.getView(R.id.btn_card);
            // Button state follows the page, not the item. On "now" pages the button reads as a
            // use button and is enabled; "already" and "formerly" pages show a disabled used or
            // expired label.
            if(mType.equals("now")) {
                button.setText("立即使用");
                button.setEnabled(true);
            }else if(mType.equals("already")) {
                button.setText("已使用");
                button.setEnabled(false);
            }else if(mType.equals("formerly")) {
                button.setText("已失效");
                button.setEnabled(false);
            }
            // The listener is set on every row, but Android does not run click listeners when a
            // disabled view is tapped. So only rows on the "now" page open IncomeActivity with the
            // voucher id and title.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IncomeActivity.newInstance(mActivity, item.getV_id(), item.getTitle());
                }
            });
        }
    }
}
