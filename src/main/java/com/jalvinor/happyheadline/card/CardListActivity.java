/*
 * Shows the user's vouchers as tabs over a pager, one CardFragment for each entry of the
 * tab_card_Title string array. The pager is filled in initData only while connected; otherwise the
 * network-error view is shown, and its retry button runs initData again. The card icon opens
 * CardCenterActivity to get more vouchers, and the title closes the screen.
 */
package com.jalvinor.happyheadline.card;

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

public class CardListActivity extends BaseActivity {
    private TabLayout mTab;
    private ViewPager mViewPager;

    public static void newInstance(Activity activity) {
        activity.startActivity(new Intent(activity, CardListActivity.class));
    }

    /**
     * Starts the screen with a request code, so the caller gets that code back in
     * onActivityResult.
     */
    public static void newInstance(Activity activity, int reqestCode) {
        activity.startActivityForResult(new Intent(activity, CardListActivity.class), reqestCode);
    }

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected int initContentView() {
        return R.layout.activity_card_list;
    }

    @Override
    protected void initView() {
        ll_newtwork = findViewById(R.id.ll_newtwork);
        findViewById(R.id.tv_refalsh).setOnClickListener(this);
        mTab = findViewById(R.id.tab);
        mViewPager = findViewById(R.id.viewpager);
        findViewById(R.id.tv_title).setOnClickListener(this);
        findViewById(R.id.iv_card).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_card:
                CardCenterActivity.newInstance(this);
                break;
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
            closeNetWorkError();
            // The activity's support fragment manager owns the tab fragments, and each retry
            // builds a new adapter over them.
            CardPagerAdapter adapter = new CardPagerAdapter(getSupportFragmentManager());
            mViewPager.setAdapter(adapter);
            mTab.setupWithViewPager(mViewPager);
        }else {
            showNetWorkError();
        }
    }

    private class CardPagerAdapter extends FragmentPagerAdapter {
        public String[] mTilte = getResources().getStringArray(R.array.tab_card_Title);

        public CardPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTilte[position];
        }

        @Override
        public BaseFragment getItem(int position) {
            // The tab position becomes the CardFragment type, so the title array must follow its
            // mapping: 0 "now", 1 "already", 2 "formerly". A fourth title would give a tab that
            // also loads "now".
            return CardFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            // The number of titles sets the number of tabs and fragments.
            return mTilte.length;
        }
    }
}
