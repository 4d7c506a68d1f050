/*
 * Fragment version of the invite screen: it builds the same three ApprenticeFragment tabs in a
 * nested ViewPager and loads invite data through InvitePresenter. The request is sent from
 * onMyResume until one response has been shown, as tracked by hasData, so later resumes do not
 * fetch again. showInviteInfo fills the counters as bare values and passes share details to the
 * first page only.
 */
package com.jalvinor.happyheadline.more;

import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.xysd.teninformation.R;
import com.jalvinor.common.BaseFragment;
import com.jalvinor.happyheadline.modle.InviteModle;

import java.util.ArrayList;
import java.util.List;

public class InviteFragment extends BaseFragment<InviteContract.InvitePresenter> implements InviteContract.InviteView{
    private TabLayout mTab;
    private ViewPager mViewPager;

    private TextView tv_count_invite;
    private TextView  tv_list;
    private TextView tv_count_apprentice;
    private TextView tv_count_all;

    /**
     * Becomes true on the first non-null response shown; stops onMyResume from sending more
     * requests.
     */
    private boolean hasData = false;

    private ApprenticeFragment apprenticeFragment;
    private List<ApprenticeFragment> lists = new ArrayList<>();

    public static InviteFragment newInstance() {
        return new InviteFragment();
    }

    @Override
    protected InviteContract.InvitePresenter initPresenter() {
        return new InviteContract.InvitePresenter();
    }

    @Override
    protected int initContentView() {
        return R.layout.fragment_invite_layout;
    }

    @Override
    protected void initView(View rootView) {
        mTab = rootView.findViewById(R.id.tab);
        mViewPager = rootView.findViewById(R.id.viewpager);
        tv_count_invite = rootView.findViewById(R.id.tv_count_invite);
        tv_list = rootView.findViewById(R.id.tv_list);
        tv_count_apprentice = rootView.findViewById(R.id.tv_count_apprentice);
        tv_count_all = rootView.findViewById(R.id.tv_count_all);
    }

    @Override
    protected void initData() {
        // Index 0 is stored so showInviteInfo can pass share data to that page.
        apprenticeFragment = ApprenticeFragment.newInstance(0);
        lists.add(apprenticeFragment);
        lists.add(ApprenticeFragment.newInstance(1));
        lists.add(ApprenticeFragment.newInstance(2));
        // The child fragment manager is used because the pages are nested inside this fragment.
        mViewPager.setAdapter(new InvitePagerAdapter(getChildFragmentManager()));
        mTab.setupWithViewPager(mViewPager);
    }

    @Override
    public void onMyResume() {
        // Until a response is shown, each resume sends a new request, so error and non-200
        // responses are retried on the next resume.
        if (!hasData){
            mPresenter.getInvite();
        }
    }
    @Override
    public void showInviteInfo(InviteModle bean) {
        if (bean != null){
            hasData = true;
            InviteModle.ShareBean shareBean = bean.getShare();
            if (shareBean != null){
                if (apprenticeFragment != null){
                    apprenticeFragment.setData(shareBean.getTitle(),shareBean.getContent_describe(),bean.getUrl(),bean.getFriend_url(),shareBean.getShare_picture(),bean.getExplain());
                }
            }
            // Counts are shown as plain numbers; unlike InviteActivity, no unit suffix is added.
            tv_count_invite.setText(bean.getCount_invite()+"");
            tv_list.setText(bean.getList()+"");
            // An empty money value falls back to "0".
            tv_count_apprentice.setText(TextUtils.isEmpty(bean.getCount_apprentice())?"0":bean.getCount_apprentice());
            tv_count_all.setText(TextUtils.isEmpty(bean.getCount_all())?"0":bean.getCount_all());
        }
    }

    /**
     * The page count comes from the tab_invite_Title array while the pages come from lists, so the
     * array must have at most three entries.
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
