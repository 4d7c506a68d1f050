/*
 * Base screen for the MVP layer: it builds the presenter from the subclass, hands it this activity
 * as its BaseView and detaches it on destroy so pending requests are dropped. It also implements
 * BaseView itself. It puts a spinner over the content, added the first time it is needed, and
 * routes errors to short toasts. It intercepts touch dispatch to finish on a long rightward drag
 * that starts at the left edge.
 */
package com.jalvinor.common;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.jalvinor.common.mvp.BaseModel;
import com.jalvinor.common.mvp.BasePresenter;
import com.jalvinor.common.mvp.BaseView;

/**
 * Every screen: setContentView(initContentView()), then the presenter is created and attached,
 * then initView() and initData(). A swipe from the left edge closes the screen.
 */
public abstract class BaseActivity<P extends BasePresenter> extends AppCompatActivity
        implements View.OnClickListener, BaseView {
    /** Width of the left edge zone where a swipe-back may start, in dp. */
    private static final int SWIPE_EDGE_DP = 24;

    /**
     * Set in onCreate from initPresenter; it may be null, and every use checks for that.
     */
    protected P mPresenter;
    protected Activity mActivity;
    /** The network error layout; subclasses assign it. */
    protected View ll_newtwork;
    private ProgressBar mLoading;
    private boolean mSwipeBackEnable = true;
    /**
     * X of the ACTION_DOWN that began inside the edge zone, or -1 when no swipe-back is in
     * progress.
     */
    private float mSwipeStartX = -1;

    protected abstract P initPresenter();

    protected abstract int initContentView();

    protected abstract void initView();

    protected abstract void initData();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the presenter and initView run, so views looked up in initView
        // already exist.
        setContentView(initContentView());
        mActivity = this;
        mPresenter = initPresenter();
        if (mPresenter != null) {
            // Attached before initData, so requests started there can reach the view.
            mPresenter.attachView(this);
        }
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            // Detaching clears the presenter's requests, so no reply arrives at a finished screen.
            mPresenter.detachView();
        }
        super.onDestroy();
    }

    public void setSwipeBackEnable(boolean enable) {
        mSwipeBackEnable = enable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mSwipeBackEnable) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // Edge zone in px: with density 3.0 it is 24 * 3 = 72px.
                float edge = SWIPE_EDGE_DP * getResources().getDisplayMetrics().density;
                mSwipeStartX = ev.getX() <= edge ? ev.getX() : -1;
            } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && mSwipeStartX >= 0
                    && ev.getX() - mSwipeStartX > getWindow().getDecorView().getWidth() / 3f) {
                // Reached on ACTION_UP after a down in the edge zone, once the drag exceeds a
                // third of the window width. For example, 1080px wide gives 360px, so a down at 40
                // and an up at 500 (460 further) finishes the screen.
                mSwipeStartX = -1;
                // The views that saw the gesture get a cancel instead of a click.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                // Sent through super so this override does not inspect the cancel event again.
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
                finish();
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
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
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
    }

    /** Shows a centred spinner over the content; it is added on first use. */
    @Override
    public void showLoading() {
        // Created once and added to the android.R.id.content FrameLayout, which applies the
        // centring gravity.
        if (mLoading == null) {
            mLoading = new ProgressBar(this);
            ((ViewGroup) findViewById(android.R.id.content)).addView(mLoading,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        mLoading.setVisibility(View.VISIBLE);
        // Brings it above views added to the content after it.
        mLoading.bringToFront();
    }

    @Override
    public void hideLoading() {
        if (mLoading != null) {
            mLoading.setVisibility(View.GONE);
        }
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
