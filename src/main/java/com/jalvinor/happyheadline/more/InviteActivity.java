/*
 * Shows the invite screen: when a connection is available it builds three ApprenticeFragment pages
 * behind a tabbed ViewPager and asks InviteContract.InvitePresenter to load the invite data;
 * otherwise it shows the network-error layout. The presenter calls back into showInviteInfo on the
 * main thread, which fills the header image, the counters and the first page's share data, or
 * closes the screen when the response code is 10003. The refresh button reruns initData. The pager
 * adapter reads its pages from the shared lists field, so lists is filled before the adapter is
 * attached.
 */
package com.jalvinor.happyheadline.more;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.xysd.teninformation.R;
import com.jalvinor.common.BaseActivity;
import com.jalvinor.common.BaseApplication;
import com.jalvinor.common.BaseFragment;
import com.jalvinor.common.utils.UNetwork;
import com.jalvinor.happyheadline.income.ContestActivity;
import com.jalvinor.happyheadline.modle.InviteModle;

import java.util.ArrayList;
import java.util.List;

public class InviteActivity extends BaseActivity<InviteContract.InvitePresenter> implements InviteContract.InviteView{
    private ImageView iv_invite_top;
    private TabLayout mTab;
    private ViewPager mViewPager;

    private TextView tv_count_invite;
    private TextView  tv_list;
    private TextView tv_count_apprentice;
    private TextView tv_count_all;

    /**
     * Page at index 0, kept separately because it is the only page that receives share details in
     * showInviteInfo.
     */
    private ApprenticeFragment apprenticeFragment;
    /**
     * Pages that InvitePagerAdapter.getItem returns by position; filled in initData before the
     * adapter is set.
     */
    private List<ApprenticeFragment> lists = new ArrayList<>();

    /**
     * Starts this screen from the given activity with an intent that carries no extras.
     */
    public static void newInstance(Activity activity){
        Intent intent = new Intent(activity,InviteActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected InviteContract.InvitePresenter initPresenter() {
        return new InviteContract.InvitePresenter();
    }

    @Override
    protected int initContentView() {
        return R.layout.activity_invite;
    }

    @Override
    protected void initView() {
        // ll_newtwork is not declared in this class, so it is a field of BaseActivity; it is
        // assigned here along with the other views.
        ll_newtwork = findViewById(R.id.ll_newtwork);
        findViewById(R.id.tv_refalsh).setOnClickListener(this);
        iv_invite_top = findViewById(R.id.iv_invite_top);
        mTab = findViewById(R.id.tab);
        mViewPager = findViewById(R.id.viewpager);
        tv_count_invite = findViewById(R.id.tv_count_invite);
        tv_list = findViewById(R.id.tv_list);
        tv_count_apprentice = findViewById(R.id.tv_count_apprentice);
        tv_count_all = findViewById(R.id.tv_count_all);
        findViewById(R.id.tv_title).setOnClickListener(this);


        iv_invite_top.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Pages and the request are set up only when connected; otherwise only the error view is
        // shown, and tapping refresh calls this method again.
        if (UNetwork.isConnected(mActivity)) {
            closeNetWorkError();

            // Index 0 is stored so showInviteInfo can pass share data to it; the pages at indices
            // 1 and 2 get none.
            apprenticeFragment = ApprenticeFragment.newInstance(0);
            lists.add(apprenticeFragment);
            lists.add(ApprenticeFragment.newInstance(1));
            lists.add(ApprenticeFragment.newInstance(2));
            // The adapter is attached only after lists holds all three pages, because getItem
            // reads lists by position.
            mViewPager.setAdapter(new InvitePagerAdapter(getSupportFragmentManager()));
            // The tabs take their labels from the adapter's getPageTitle.
            mTab.setupWithViewPager(mViewPager);

            // The result arrives asynchronously through showInviteInfo.
            mPresenter.getInvite();

        }else{
            showNetWorkError();
        }
    }

    /**
     * One listener serves the refresh text, the header image and the title bar, and dispatches on
     * the view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_refalsh:
                initData();
                break;
            case R.id.iv_invite_top:
                ContestActivity.newInstance(this);
                break;
            case R.id.tv_title:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void showInviteInfo(InviteModle bean) {
        if (bean != null){
            // Code 10003 shows the response message in a toast and closes the screen; any other
            // code fills in the view.
            if (bean.getCode() == 10003){
                // The application context is used so the toast does not depend on this activity,
                // which finishes on the next line.
                Toast.makeText(BaseApplication.getContext(), bean.getMsg(), Toast.LENGTH_SHORT).show();
                finish();
            }else {
                // icon_hf is shown while the image loads and also when loading fails.
                Glide
                        .with(this)
                        .load(bean.getInvite_top_img())
                        .placeholder(R.mipmap.icon_hf)
                        .error(R.mipmap.icon_hf)
                        .into(iv_invite_top);
                // The header image reacts to clicks, which open ContestActivity, only when
                // activity_type is nonzero.
                if (bean.getActivity_type() == 0){
                    iv_invite_top.setEnabled(false);
                }else {
                    iv_invite_top.setEnabled(true);
                }
                InviteModle.ShareBean shareBean = bean.getShare();
                if (shareBean != null){
                    // Share data goes only to the first page, and only when the response carries a
                    // share object.
                    if (apprenticeFragment != null){
                        apprenticeFragment.setData(shareBean.getTitle(),shareBean.getContent_describe(),bean.getUrl(),bean.getFriend_url(),shareBean.getShare_picture(),bean.getExplain());
                    }
                }

                // Each counter gets a unit suffix; an empty money value is shown as 0.0 followed
                // by that suffix.
                tv_count_invite.setText(bean.getCount_invite() + "人");
                tv_list.setText(bean.getList() + "人");
                tv_count_apprentice.setText(TextUtils.isEmpty(bean.getCount_apprentice())?"0.0元":bean.getCount_apprentice() + "元");
                tv_count_all.setText(TextUtils.isEmpty(bean.getCount_all())?"0.0元":bean.getCount_all() + "元");
            }
        }
    }

    /**
     * The page count comes from the tab_invite_Title array, not from lists, so the array must have
     * at most three entries; otherwise getItem would read past the end of lists.
     */
    private class InvitePagerAdapter extends FragmentPagerAdapter {
        public String[] mTilte = getResources().getStringArray(R.array.tab_invite_Title);


        public InvitePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTilte[position];
        }

        @Override
        public BaseFragment getItem(int position) {
            return lists.get(position);
        }

        @Override
        public int getCount() {
            return mTilte.length;
        }
    }
}
