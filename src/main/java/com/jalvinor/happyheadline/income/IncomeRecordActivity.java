/*
 * Hosts the income record tabs as a TabLayout over a ViewPager backed by five IncomeRecordFragment
 * instances, which initData builds in advance. Each fragment gets its request type up front, in
 * list order 0, 1, 3, 6, 5, and the pager adapter returns them by position. When offline, initData
 * shows the network error instead, and the retry view calls initData again. The title view closes
 * the screen.
 */
package com.jalvinor.happyheadline.income;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.xysd.teninformation.R;
import com.jalvinor.common.BaseActivity;
import com.jalvinor.common.BaseFragment;
import com.jalvinor.common.mvp.BasePresenter;
import com.jalvinor.common.utils.UNetwork;

import java.util.ArrayList;
import java.util.List;

/**
 * 收入记录
 */
public class IncomeRecordActivity extends BaseActivity {

    private TabLayout mTab;
    private ViewPager mViewPager;
    /**
     * Tab fragments in order; rebuilt on each connected initData and read by the adapter's
     * getItem.
     */
    private List<IncomeRecordFragment> list;

    public static void newInstance(Activity act) {
        act.startActivity(new Intent(act, IncomeRecordActivity.class));
    }

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected int initContentView() {
        return R.layout.activity_income_record;
    }

    @Override
    protected void initView() {
        ll_newtwork = findViewById(R.id.ll_newtwork);
        findViewById(R.id.tv_refalsh).setOnClickListener(this);

        mTab = findViewById(R.id.tab);
        mViewPager = findViewById(R.id.viewpager);
        findViewById(R.id.tv_title).setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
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
        if (UNetwork.isConnected(mActivity)) {
            closeNetWorkError();
            list = new ArrayList<>();
            // Position maps to request type: positions 0 and 1 send "0" and "1", position 2 sends
            // "3", position 3 sends "6" and position 4 sends "5".
            list.add(IncomeRecordFragment.newInstance("0"));
            list.add(IncomeRecordFragment.newInstance("1"));
            list.add(IncomeRecordFragment.newInstance("3"));
            list.add(IncomeRecordFragment.newInstance("6"));
            list.add(IncomeRecordFragment.newInstance("5"));

            // Created after list is filled, since getItem reads list by position.
            IncomerRecordAdapter adapter = new IncomerRecordAdapter(getSupportFragmentManager());
            mViewPager.setAdapter(adapter);
            mTab.setupWithViewPager(mViewPager);
        } else {
            showNetWorkError();
        }
    }

    /**
     * 标签页适配器
     */
    private class IncomerRecordAdapter extends FragmentPagerAdapter {
        /**
         * Titles come from a string array and set the tab count; the array must have no more
         * entries than list has fragments (five), or getItem goes out of range.
         */
        public String[] mTilte = getResources().getStringArray(R.array.tab_incomerrecord_Title);

        public IncomerRecordAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTilte[position];
        }

        @Override
        public BaseFragment getItem(int position) {
            // Returns the fragment built in initData for this position instead of making a new
            // one.
            return list.get(position);
        }

        @Override
        public int getCount() {
            return mTilte.length;
        }

    }
}
