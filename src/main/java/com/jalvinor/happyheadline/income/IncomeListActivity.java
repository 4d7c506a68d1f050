/*
 * Hosts the withdrawal record tabs as a TabLayout over a ViewPager whose pages are IncomeFragment
 * instances. initData builds the pager only when the network is connected and otherwise shows the
 * inherited network-error view. Tapping the retry view runs initData again, and the title view
 * closes the screen.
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

/**
 * 提现记录
 */

public class IncomeListActivity extends BaseActivity {
    private TabLayout mTab;
    private ViewPager mViewPager;
    public static void newInstance(Activity activity) {
        Intent intent = new Intent(activity, IncomeListActivity.class);
        activity.startActivity(intent);
    }
    @Override
    protected BasePresenter initPresenter() {
        return null;
    }
    @Override
    protected int initContentView() {
        return R.layout.activity_income_list;
    }
    @Override
    protected void initView() {
        // Fills the inherited ll_newtwork field from this layout.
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
                // Retry builds a fresh pager adapter, or shows the error again if the device is
                // still offline.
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
            // Each connected call makes a new adapter, so a retry replaces any pages already set.
            IncarnatePagerAdapter adapter = new IncarnatePagerAdapter(getSupportFragmentManager());
            mViewPager.setAdapter(adapter);
            mTab.setupWithViewPager(mViewPager);
        } else {
            showNetWorkError();
        }
    }

    /**
     * 标签页适配器
     */
    private class IncarnatePagerAdapter extends FragmentPagerAdapter {
        /**
         * Tab titles come from a string array, and its length sets the tab count, so each entry
         * becomes one IncomeFragment.
         */
        public String[] mTilte = getResources().getStringArray(R.array.tab_incarnate_Title);

        public IncarnatePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTilte[position];
        }

        @Override
        public BaseFragment getItem(int position) {
            // The position becomes the TYPE argument as a string; for example, position 2 gives
            // "2", which IncomeFragment sends as type "3".
            return IncomeFragment.newInstance("" + position);
        }

        @Override
        public int getCount() {
            return mTilte.length;
        }

    }
}
