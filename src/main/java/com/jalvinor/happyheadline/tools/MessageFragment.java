/*
 * Shows a pull-to-refresh list of messages for the type passed to newInstance. initView builds the
 * list with a loading layout as its empty view, and initData reads the type and asks the presenter
 * for data. showMsgList then either swaps in the empty layout or replaces the rows, and onRefresh
 * repeats the same request.
 */
package com.jalvinor.happyheadline.tools;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xysd.teninformation.R;
import com.jalvinor.common.BaseFragment;
import com.jalvinor.happyheadline.modle.MsgBean;

import java.util.List;

public class MessageFragment extends BaseFragment<MessageContract.MessagePresenter> implements MessageContract.MessageView, SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout mSwipeLayout;

    private RecyclerView mRecyclerView;

    private MessageAdapter mAdapter;

    /**
     * Read from the arguments in initData and reused by onRefresh, so both ask for the same
     * message type.
     */
    private int type;

    public static MessageFragment newInstance(int type) {
        MessageFragment fragment = new MessageFragment();
        Bundle args = new Bundle();
        // Stored under "TYPE", the key initData reads back.
        args.putInt("TYPE", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected MessageContract.MessagePresenter initPresenter() {
        return new MessageContract.MessagePresenter();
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
        mAdapter = new MessageAdapter();
        mRecyclerView.setAdapter(mAdapter);
        if (mAdapter != null) {
            mAdapter.setEmptyView(R.layout.layout_loading_view, (ViewGroup) mRecyclerView.getParent());
        }
    }

    @Override
    protected void initData() {
        // Expects the fragment to have been built by newInstance; without arguments getArguments
        // returns null.
        type = getArguments().getInt("TYPE");
        mPresenter.getMsgData(type);
    }

    @Override
    public void showMsgList(List<MsgBean> list) {
        // A null or empty result replaces the loading layout with the empty layout; otherwise
        // setNewData replaces the rows with the list.
        if (list == null || list.size() <= 0) {
            mAdapter.setEmptyView(R.layout.layout_empty_view, (ViewGroup) mRecyclerView.getParent());
        } else {
            if (mAdapter != null) {
                mAdapter.setNewData(list);
            }
        }
    }

    @Override
    public void onRefresh() {
        mPresenter.getMsgData(type);
    }

    @Override
    public void hideLoading() {
        // Only stops the swipe spinner, and is null-checked because the layout is set in initView.
        if (mSwipeLayout != null) {
            mSwipeLayout.setRefreshing(false);
        }
    }

    class MessageAdapter extends BaseQuickAdapter<MsgBean, BaseViewHolder> {

        public MessageAdapter() {
            super(R.layout.item_msg_layout, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, MsgBean item) {
            helper.setText(R.id.tv_title, item.getTitle())
                    .setText(R.id.tv_time, item.getCreate_time())
                    .setText(R.id.tv_content, item.getContent());
        }
    }
}
