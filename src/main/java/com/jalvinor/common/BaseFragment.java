/*
 * Base page for the MVP layer: it caches its inflated root across view recreation, builds and
 * attaches the presenter once with that root, and detaches the presenter only when the fragment
 * itself is destroyed. Like BaseActivity it implements BaseView, but its loading hooks are empty
 * and errors become toasts on the host activity.
 */
package com.jalvinor.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.jalvinor.common.mvp.BaseModel;
import com.jalvinor.common.mvp.BasePresenter;
import com.jalvinor.common.mvp.BaseView;

/**
 * Every page: the layout is inflated once, the presenter is created and attached, then
 * initView(root) and initData() run. When a pager recreates the page's view, the same root (with
 * its data) is returned again. onMyResume runs on every resume.
 */
public abstract class BaseFragment<P extends BasePresenter> extends Fragment
        implements View.OnClickListener, BaseView {
    protected P mPresenter;
    protected Activity mActivity;
    /** The network error layout; subclasses assign it. */
    protected View ll_newtwork;
    private View mRootView;

    protected abstract P initPresenter();

    protected abstract int initContentView();

    protected abstract void initView(View root);

    protected abstract void initData();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Cached at attach so showtoast can use it as the toast's Context.
        mActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // On the first call the root is inflated and initialised; later calls reuse it. A view may
        // have only one parent, so the cached root is removed from its old container before being
        // returned, or adding it again would throw IllegalStateException.
        if (mRootView == null) {
            // attachToRoot is false because the caller adds the returned view; inflating into
            // container would add it twice.
            mRootView = inflater.inflate(initContentView(), container, false);
            mPresenter = initPresenter();
            if (mPresenter != null) {
                mPresenter.attachView(this);
            }
            initView(mRootView);
            initData();
        } else if (mRootView.getParent() != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subclasses override onMyResume instead of onResume, so super.onResume is never skipped.
        onMyResume();
    }

    /** Runs on every resume; does nothing by default. */
    public void onMyResume() {
    }

    @Override
    public void onDestroy() {
        // Done in onDestroy, not onDestroyView, because the presenter belongs to the cached root,
        // which outlives any single view.
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }

    public void showNetWorkError() {
        if (ll_newtwork != null) {
            ll_newtwork.setVisibility(View.VISIBLE);
        }
    }

    public void closeNetWorkError() {
        if (ll_newtwork != null) {
            ll_newtwork.setVisibility(View.GONE);
        }
    }

    public void showtoast(String msg) {
        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Pages show their own progress (refresh spinners, empty views) and override hideLoading
     * without calling super, so the base draws nothing: a spinner shown here could never be hidden.
     */
    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showErr(String msg) {
        showtoast(msg);
    }

    @Override
    public void onErrorCode(BaseModel model) {
        showtoast(model.getMsg());
    }
}
