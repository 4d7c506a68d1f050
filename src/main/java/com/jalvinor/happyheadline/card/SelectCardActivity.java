/*
 * Lets the user pick one of their currently usable vouchers and returns the choice to the caller.
 * newInstance puts the preselected voucher id in the CARDID extra and starts the screen for a
 * result. initData reads that id, and getCard loads the "now" vouchers from ApiManager.my_voucher.
 * CardAdapter marks the row whose id matches, and tapping a row sends back its CARDID and TITLE
 * with RESULT_OK. Cancel sends back id 0 and an empty title, while the title control only closes
 * the screen.
 */
package com.jalvinor.happyheadline.card;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xysd.teninformation.R;
import com.jalvinor.common.BaseActivity;
import com.jalvinor.common.mvp.BaseModel;
import com.jalvinor.common.mvp.BasePresenter;
import com.jalvinor.common.view.GlideRoundTransform;
import com.jalvinor.happyheadline.api.ApiManager;
import com.jalvinor.happyheadline.modle.CardBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class SelectCardActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout mSwipeLayout;
    private RecyclerView mRecyclerView;
    private CardAdapter mAdapter;
    /**
     * Id of the voucher shown as selected. It is -1 when the CARDID extra is missing, so then a
     * row matches only if its v_id is -1.
     */
    private int cardid;

    public static void newInstance(Activity act, int cardid, int requestCode) {
        Intent intent = new Intent(act, SelectCardActivity.class);
        intent.putExtra("CARDID", cardid);
        act.startActivityForResult(intent, requestCode);
    }

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected int initContentView() {
        return R.layout.activity_select_card;
    }

    @Override
    protected void initView() {
        mSwipeLayout = findViewById(R.id.swiperefreshlayout);
        mSwipeLayout.setOnRefreshListener(this);

        mRecyclerView = findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mAdapter = new CardAdapter();
        mRecyclerView.setAdapter(mAdapter);

        if (mAdapter != null)
            mAdapter.setEmptyView(R.layout.layout_loading_view, (ViewGroup) mRecyclerView.getParent());
        findViewById(R.id.tv_title).setOnClickListener(this);
        findViewById(R.id.tv_cancle).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Read before the request, so the first bind already knows which row to mark.
        cardid = getIntent().getIntExtra("CARDID", -1);
        getCard();
    }

    protected void getCard() {
        // Always asks for "now" vouchers, so only those can be chosen. No connectivity check is
        // made, and failures end in the empty layout plus showErr.
        ApiManager.my_voucher("now")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseModel<List<CardBean>>>() {
                    @Override
                    public void accept(BaseModel<List<CardBean>> model) throws Exception {
                        if (mSwipeLayout != null)
                            mSwipeLayout.setRefreshing(false);
                        // A null body or status -100 shows the empty-card layout, and status 200
                        // goes to showData. Any other status leaves the loading or current view.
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
                        if (mSwipeLayout != null)
                            mSwipeLayout.setRefreshing(false);
                        showEmptyLayout();
                        showErr(throwable.getMessage());
                    }
                });
    }

    /**
     * A non-empty list replaces all rows; a null or empty list shows the empty-card layout.
     */
    protected void showData(List<CardBean> list) {
        if (mAdapter != null) {
            if (list != null && list.size() > 0) {
                mAdapter.setNewData(list);
            } else {
                showEmptyLayout();
            }
        }
    }

    /**
     * Builds a new empty layout on each call, not attached to the parent. Its add button opens
     * CardCenterActivity so the user can get a voucher to pick.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Returns RESULT_OK with CARDID 0 and an empty TITLE, so the caller gets a result it
            // can apply. tv_title only calls finish, which gives the caller RESULT_CANCELED.
            case R.id.tv_cancle:
                Intent data = new Intent();
                data.putExtra("CARDID", 0);
                data.putExtra("TITLE", "");
                setResult(RESULT_OK, data);
                finish();
                break;
            case R.id.tv_title:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Refresh reloads the list but keeps the cardid read at start.
        getCard();
    }

    class CardAdapter extends BaseQuickAdapter<CardBean, BaseViewHolder> {

        public CardAdapter() {
            super(R.layout.item_card_center_layout2, null);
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
            View root = helper.getView(R.id.card_root);
            // Tapping anywhere on the row returns that voucher's id and title with RESULT_OK and
            // closes the screen.
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent data = new Intent();
                    data.putExtra("CARDID", item.getV_id());
                    data.putExtra("TITLE", item.getTitle());
                    setResult(RESULT_OK, data);
                    finish();
                }
            });

            ImageView iv_status = helper.getView(R.id.iv_status);
            // Selection is set both ways on every bind because row views are reused. For example,
            // with cardid 7 only the row whose v_id is 7 shows as selected.
            if (item.getV_id() == cardid) {
                iv_status.setSelected(true);
            } else {
                iv_status.setSelected(false);
            }
        }
    }
}
