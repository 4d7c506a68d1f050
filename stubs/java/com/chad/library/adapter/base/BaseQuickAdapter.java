// Stand-in for BaseRecyclerViewAdapterHelper 2.x's BaseQuickAdapter: only the members the app uses.
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Adapter rows: one header row (if any header was added), then the data rows or, while there is
 * no data, the empty view row (if one was set), then one footer row (if any footer was added).
 * Positions given to listeners and getItem are data positions (adapter position minus header).
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    private static final int TYPE_DATA = 0;
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_EMPTY = 2;
    private static final int TYPE_FOOTER = 3;

    protected Context mContext;
    private final int mLayoutResId;
    private List<T> mData;
    private LinearLayout mHeaderLayout;
    private LinearLayout mFooterLayout;
    private FrameLayout mEmptyLayout;
    private OnItemClickListener mOnItemClickListener;
    private RequestLoadMoreListener mLoadMoreListener;
    private RecyclerView mRecyclerView;
    private boolean mLoading;
    private boolean mLoadMoreEnd;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(K helper, T item);

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /** The listener is called (posted on the RecyclerView) when the last data row is bound. */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        mLoadMoreListener = listener;
        mRecyclerView = recyclerView;
    }

    /** Allows the next load-more request. */
    public void loadMoreComplete() {
        mLoading = false;
    }

    /** No more load-more requests until the next setNewData. */
    public void loadMoreEnd() {
        mLoading = false;
        mLoadMoreEnd = true;
    }

    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        mLoading = false;
        mLoadMoreEnd = false;
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    public void addHeaderView(View header) {
        if (mHeaderLayout == null) {
            mHeaderLayout = newRowLayout(header.getContext());
        }
        mHeaderLayout.addView(header);
        notifyDataSetChanged();
    }

    public void addFooterView(View footer) {
        if (mFooterLayout == null) {
            mFooterLayout = newRowLayout(footer.getContext());
        }
        mFooterLayout.addView(footer);
        notifyDataSetChanged();
    }

    public void setEmptyView(int layoutResId, ViewGroup parent) {
        setEmptyView(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
    }

    /** Replaces the view shown while there is no data; the row keeps the view's own height. */
    public void setEmptyView(View emptyView) {
        if (mEmptyLayout == null) {
            mEmptyLayout = new FrameLayout(emptyView.getContext());
            mEmptyLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        }
        // The params are changed in place: once shown, they hold the row's ViewHolder.
        ViewGroup.LayoutParams lp = emptyView.getLayoutParams();
        mEmptyLayout.getLayoutParams().height = lp == null ? ViewGroup.LayoutParams.MATCH_PARENT : lp.height;
        mEmptyLayout.removeAllViews();
        mEmptyLayout.addView(emptyView);
        notifyDataSetChanged();
    }

    private LinearLayout newRowLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    private int getHeaderCount() {
        return mHeaderLayout == null ? 0 : 1;
    }

    /** Rows between header and footer: the data, or the empty view while there is no data. */
    private int getBodyCount() {
        if (mData.isEmpty()) {
            return mEmptyLayout == null ? 0 : 1;
        }
        return mData.size();
    }

    @Override
    public int getItemCount() {
        // No load-more row is counted, unlike the library, whose adapter also counts a load-more
        // row when a load-more listener is set and there is data.
        return getHeaderCount() + getBodyCount() + (mFooterLayout == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        int p = position - getHeaderCount();
        if (p < 0) {
            return TYPE_HEADER;
        }
        if (p >= getBodyCount()) {
            return TYPE_FOOTER;
        }
        return mData.isEmpty() ? TYPE_EMPTY : TYPE_DATA;
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        switch (viewType) {
            case TYPE_HEADER:
                return (K) new BaseViewHolder(mHeaderLayout);
            case TYPE_FOOTER:
                return (K) new BaseViewHolder(mFooterLayout);
            case TYPE_EMPTY:
                return (K) new BaseViewHolder(mEmptyLayout);
        }
        // Always creates a plain BaseViewHolder and casts it to K, unlike the library, which
        // instantiates the adapter's own BaseViewHolder subclass. A subclass K fails with a
        // ClassCastException once convert receives it.
        final K holder = (K) new BaseViewHolder(LayoutInflater.from(mContext).inflate(mLayoutResId, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition() - getHeaderCount();
                if (mOnItemClickListener != null && position >= 0) {
                    mOnItemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        if (holder.getItemViewType() != TYPE_DATA) {
            return;
        }
        int p = position - getHeaderCount();
        convert(holder, mData.get(p));
        // Requests more only when the last data row is bound, and shows no loading or end row. The
        // library instead can request earlier by a preload count and shows a load-more view.
        if (p == mData.size() - 1 && mLoadMoreListener != null && !mLoading && !mLoadMoreEnd) {
            mLoading = true;
            final RequestLoadMoreListener listener = mLoadMoreListener;
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    listener.onLoadMoreRequested();
                }
            });
        }
    }

    /** Header, footer and empty rows span the whole width of a grid. */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == TYPE_DATA ? 1 : manager.getSpanCount();
                }
            });
        }
    }
}
