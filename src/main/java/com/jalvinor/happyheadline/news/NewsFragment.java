/*
 * Top-level news screen: a TabLayout and ViewPager with one DetailArticleFragment per category
 * title, plus a four-column grid panel (ll_tab) of the same titles for jumping to a tab. Titles
 * are requested in initData when online, and again in onStart until a title list has arrived.
 * hasTitle makes showTabTilte build the pages once. Grid position, pager position and title index
 * all refer to the same list, so a tap in the grid selects the matching page. A retry button calls
 * initData again.
 */
package com.jalvinor.happyheadline.news;

import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xysd.teninformation.R;
import com.jalvinor.common.BaseFragment;
import com.jalvinor.common.utils.ULog;
import com.jalvinor.common.utils.UNetwork;
import com.jalvinor.happyheadline.artdetail.SearchActivity;
import com.jalvinor.happyheadline.modle.ArticleTitleModle;

import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends BaseFragment<NewsContract.NewsPresenter> implements NewsContract.NewsView{
    private TabLayout mTab;
    private ViewPager mViewPager;
    private List<ArticleTitleModle> mArticleTitleList;
    private RecyclerView mRecyclerView;
    private TabAdapter tabAdapter;
    private View ll_tab;
    /**
     * Set by the first showTabTilte call even when its list is empty, which stops onStart from
     * asking again.
     */
    private boolean hasTitle=false;
    /**
     * Filled in title order, so index i is the page for mArticleTitleList index i.
     */
    private List<DetailArticleFragment> fragments = new ArrayList<>();

    public static NewsFragment newInstance(){
        return new NewsFragment();
    }

    @Override
    protected NewsContract.NewsPresenter initPresenter() {
        return new NewsContract.NewsPresenter();
    }

    @Override
    protected int initContentView() {
        return R.layout.fragment_news_layout;
    }

    @Override
    protected void initView(View view) {
        ll_newtwork = view.findViewById(R.id.ll_newtwork);
        ULog.d("NewsFragment initViews()");
        mTab = view.findViewById(R.id.tab);
        mViewPager = view.findViewById(R.id.viewpager);
        view.findViewById(R.id.iv_search).setOnClickListener(this);

        ll_tab = view.findViewById(R.id.ll_tab);
        mRecyclerView = view.findViewById(R.id.recyclerview);
        tabAdapter = new TabAdapter();
        mRecyclerView.setLayoutManager(new GridLayoutManager(mActivity,4));
        mRecyclerView.setAdapter(tabAdapter);
        ll_tab.setOnClickListener(this);
        tabAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener(){
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ll_tab.setVisibility(View.GONE);
                // Grid and pager are built from the same list, so the grid position is the page
                // index.
                mViewPager.setCurrentItem(position);//切换到选中的分类
            }
        });
        view.findViewById(R.id.iv_more).setOnClickListener(this);
        view.findViewById(R.id.tv_refalsh).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        if (UNetwork.isConnected(mActivity)) {
            mPresenter.requestData();
            // The error view is closed as soon as the request is sent, before its result is known.
            closeNetWorkError();
        }else {
            showNetWorkError();
        }
    }

    @Override
    public void onMyResume() {
        // Rebinds the grid with the titles kept from the first load, if any have arrived.
        if (mArticleTitleList!=null&&tabAdapter!=null)
            tabAdapter.setNewData(mArticleTitleList);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_more: //显示tab tab隐藏
                if (ll_tab.getVisibility() == View.VISIBLE)
                    ll_tab.setVisibility(View.GONE);
                else
                    ll_tab.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_tab: //隐藏tab
                ll_tab.setVisibility(View.GONE);
                break;
            case R.id.iv_search://搜索
                SearchActivity.newInstance(mActivity,"");
                break;
            case R.id.tv_refalsh:
                // Retry from the network error view: it repeats the connectivity check and the
                // request.
                initData();
                break;
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // initData may already have sent a request. If both replies arrive, the hasTitle guard in
        // showTabTilte ignores the second one.
        if (!hasTitle){
            mPresenter.requestData();
        }

    }

    @Override
    public void showTabTilte(List<ArticleTitleModle> list) {
        if (!hasTitle){
            hasTitle = true;//防止数据加载两次
            if (list!=null&&list.size()>0) {
                this.mArticleTitleList = list;
                if (tabAdapter!=null)
                tabAdapter.setNewData(mArticleTitleList);

                ULog.d("list =="+list.size());
                for(ArticleTitleModle bean: list){
                    // Pages are built with newInstance, so each reads position 0 and loads its
                    // category list.
                    fragments.add(DetailArticleFragment.newInstance(bean.getCategory_id()));
                }
                // Pages are nested in this fragment, so they go through the child fragment
                // manager. The adapter is set only after fragments and mArticleTitleList are both
                // filled.
                mViewPager.setAdapter(new NewsPagerAdapter(getChildFragmentManager()));
                mTab.setupWithViewPager(mViewPager);
            }
        }
    }

    /**
     * Count and titles come from mArticleTitleList and pages from fragments; the two lists stay
     * index-aligned.
     */
    private class NewsPagerAdapter extends FragmentPagerAdapter{
        public NewsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mArticleTitleList.get(position).getName();
        }

        @Override
        public BaseFragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return mArticleTitleList.size();
        }

    }

    class TabAdapter extends BaseQuickAdapter<ArticleTitleModle,BaseViewHolder>{
        public TabAdapter(){
            super(R.layout.item_number_button,null);
        }
        @Override
        protected void convert(BaseViewHolder helper, ArticleTitleModle bean) {
            // Each grid cell is a button showing one category name; taps are handled by the
            // adapter's item click listener.
            Button button = helper.getView(R.id.btn_money);
            button.setText(bean.getName());
        }
    }

}
