/*
 * Shows a tab strip over a pager whose pages are DetailArticleFragment instances, one for each
 * entry of the tab_seniorty_Title string array. initView only finds views and wires clicks. The
 * pager is filled in initData, and only while UNetwork reports a connection; otherwise the
 * network-error view is shown. The refresh button runs initData again, and the search icon opens
 * SearchActivity with an empty query.
 */
package com.jalvinor.happyheadline.artdetail;

import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.xysd.teninformation.R;
import com.jalvinor.common.BaseFragment;
import com.jalvinor.common.mvp.BasePresenter;
import com.jalvinor.common.utils.UNetwork;
import com.jalvinor.happyheadline.news.DetailArticleFragment;

/**
 * 资历
 */

public class SeniorityFragment extends BaseFragment {

    public static SeniorityFragment newInstance() {
        return new SeniorityFragment();
    }

    private TabLayout mTab;
    private ViewPager mViewPager;

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected int initContentView() {
        return R.layout.fragment_seniorty_layout;
    }

    @Override
    protected void initView(View view) {
        ll_newtwork = view.findViewById(R.id.ll_newtwork);
        mTab = view.findViewById(R.id.tab);
        mViewPager = view.findViewById(R.id.viewpager);
        view.findViewById(R.id.tv_refalsh).setOnClickListener(this);
        view.findViewById(R.id.iv_search).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_search:
                SearchActivity.newInstance(mActivity, "");
                break;
            case R.id.tv_refalsh:
                initData();
                break;
        }
    }

    @Override
    protected void initData() {
        if(UNetwork.isConnected(mActivity)) {
            // Each call builds a new adapter on the child fragment manager, so the page fragments
            // belong to this fragment and a refresh rebuilds the pager.
            mViewPager.setAdapter(new InvitePagerAdapter(getChildFragmentManager()));
            mTab.setupWithViewPager(mViewPager);
            closeNetWorkError();
        }else {
            showNetWorkError();
        }
    }

    private class InvitePagerAdapter extends FragmentPagerAdapter {

        /**
         * Titles are read when the adapter is built, and their count is the page count, so every
         * page has a title.
         */
        public String[] mTilte = getResources().getStringArray(R.array.tab_seniorty_Title);

        public InvitePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTilte[position];
        }

        @Override
        public BaseFragment getItem(int position) {
            // Pages are numbered from one: tab 0 asks for newInstance2(1), and tab 2 asks for
            // newInstance2(3).
            return DetailArticleFragment.newInstance2(position+1);
        }

        @Override
        public int getCount() {
            return mTilte.length;
        }
    }
}
