/*
 * Shows a ranking page. The user's avatar, id, nickname and total come in as intent extras and are
 * shown above a tabbed pager. RankPagerAdapter builds one SeniorityFragment per entry of the
 * tab_ranking_Title array, passing its position. setupWithViewPager then takes the tab labels from
 * getPageTitle. There is no presenter and no network call here.
 */
package com.jalvinor.happyheadline.tools;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.xysd.teninformation.R;
import com.jalvinor.common.BaseActivity;
import com.jalvinor.common.BaseFragment;
import com.jalvinor.common.mvp.BasePresenter;
import com.jalvinor.common.view.GlideCircleTransform;

/**
 * 收益排行: the user's own card above the income (0) and gymnasiums (1) rankings.
 */
public class SeniorityActivity extends BaseActivity {

    /**
     * All four values travel as strings, so a caller holding an int id must convert it first.
     */
    public static void newInstance(Activity activity, String avatar, String userid, String nick, String total) {
        Intent intent = new Intent(activity, SeniorityActivity.class);
        intent.putExtra("AVATAR", avatar);
        intent.putExtra("USERID", userid);
        intent.putExtra("NICK", nick);
        intent.putExtra("TOTAL", total);
        activity.startActivity(intent);
    }

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected int initContentView() {
        return R.layout.activity_seniority;
    }

    @Override
    protected void initView() {
        findViewById(R.id.tv_title).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title:
                finish();
                break;
        }
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // The default user icon shows while the avatar loads and if loading fails; the image is
        // cropped to a circle.
        Glide.with(this).load(intent.getStringExtra("AVATAR"))
                .transform(new GlideCircleTransform(mActivity))
                .placeholder(R.mipmap.icon_default_user).error(R.mipmap.icon_default_user)
                .into((ImageView) findViewById(R.id.iv_user_icon));
        ((TextView) findViewById(R.id.tv_userid)).setText("ID:" + intent.getStringExtra("USERID"));
        ((TextView) findViewById(R.id.tv_usernick)).setText(intent.getStringExtra("NICK"));
        ((TextView) findViewById(R.id.tv_total)).setText(intent.getStringExtra("TOTAL") + "元");
        // The pager and tabs are linked after the adapter is set, so the tabs take their titles
        // from it.
        ViewPager viewPager = findViewById(R.id.viewpager);
        // FragmentPagerAdapter keeps the fragments it creates in the fragment manager, so getItem
        // is called only for pages it does not already hold.
        viewPager.setAdapter(new RankPagerAdapter(getSupportFragmentManager()));
        ((TabLayout) findViewById(R.id.tab)).setupWithViewPager(viewPager);
    }

    private class RankPagerAdapter extends FragmentPagerAdapter {
        /**
         * Read when the adapter is built, through the outer activity's resources. The array's
         * length sets both the number of pages and their labels, so adding an entry adds a page.
         */
        public String[] mTilte = getResources().getStringArray(R.array.tab_ranking_Title);

        public RankPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // position stays in the range 0 to length − 1, which getCount guarantees.
            return mTilte[position];
        }

        @Override
        public BaseFragment getItem(int position) {
            // The page position is passed straight to the fragment as its ranking index.
            return SeniorityFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            return mTilte.length;
        }
    }
}
