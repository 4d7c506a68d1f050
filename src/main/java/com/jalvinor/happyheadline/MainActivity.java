/*
 * Hosts four pages in a ViewPager whose current page is set from a bottom navigation bar. During
 * data setup it fires two requests on the io scheduler and handles their answers on the main
 * thread. The first request runs only while a stored preference flag is still false. The second
 * supplies an interval that is passed to VersionHelper, and it enables the dialog call made from
 * onStart. A back press exits the app only when it is repeated within two seconds.
 */
package com.jalvinor.happyheadline;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.KeyEvent;
import android.widget.Toast;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.xysd.teninformation.R;
import com.jalvinor.common.BaseActivity;
import com.jalvinor.common.mvp.BaseModel;
import com.jalvinor.common.mvp.BasePresenter;
import com.jalvinor.common.utils.UApp;
import com.jalvinor.common.utils.ULog;
import com.jalvinor.common.utils.USharePreference;
import com.jalvinor.common.view.NoScrollViewPager;
import com.jalvinor.happyheadline.api.ApiManager;
import com.jalvinor.happyheadline.artdetail.SeniorityFragment;
import com.jalvinor.happyheadline.modle.JiangeModle;
import com.jalvinor.happyheadline.news.NewsFragment;
import com.jalvinor.happyheadline.updata.VersionHelper;
import com.jalvinor.happyheadline.user.UserFragment;
import com.jalvinor.happyheadline.vedio.VedioFragment;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class MainActivity extends BaseActivity
        implements BottomNavigationBar.OnTabSelectedListener{

    private boolean mIsExit;
    private NoScrollViewPager mViewPager;
    private BottomNavigationBar mBottomBar;

    private NewsFragment newsFragment;
    private SeniorityFragment seniorityFragment;
    private VedioFragment vedioFragment;
    private UserFragment userFragment;
    private VersionHelper versionHelper;
    /**
     * mTime stays 0 until the jiange response arrives. canDialog becomes true only inside that
     * response, so any onStart before it, or after a failed request, skips initDialog.
     */
    private int mTime = 0;
    private boolean canDialog = false;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
    }

    public static void newInstance(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected int initContentView() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        mViewPager = findViewById(R.id.main_viewpager);
        mBottomBar = findViewById(R.id.bottom_navigation_bar);
    }

    /**
     * The tab order here must match the cases in MainFragmentAdapter.getItem, because
     * onTabSelected passes the tab position straight to setCurrentItem.
     */
    private void initNavigationBar() {
        mBottomBar.setTabSelectedListener(this);
        mBottomBar.setMode(BottomNavigationBar.MODE_FIXED);
        mBottomBar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC);

        BottomNavigationItem homeItem = new BottomNavigationItem(R.mipmap.ch, "首页")
                .setActiveColorResource(R.color.colorPrimary);
        BottomNavigationItem recommendItem = new BottomNavigationItem(R.mipmap.rd, "热点")
                .setActiveColorResource(R.color.colorPrimary);
        BottomNavigationItem videoItem = new BottomNavigationItem(R.mipmap.cm, "视频")
                .setActiveColorResource(R.color.colorPrimary);
        BottomNavigationItem meItem = new BottomNavigationItem(R.mipmap.cj, "我的")
                .setActiveColorResource(R.color.colorPrimary);
        mBottomBar.addItem(homeItem)
                .addItem(recommendItem)
                .addItem(videoItem)
                .addItem(meItem)
                .setFirstSelectedPosition(0)
                .initialise();
    }

    @Override
    protected void initData() {
        // The adapter is set before the navigation bar is set up and before onTabSelected(0), so
        // setCurrentItem has pages to move to.
        mViewPager.setAdapter(new MainFragmentAdapter(getSupportFragmentManager()));
        initNavigationBar();
        // Called directly so that the pager shows page 0, which matches the tab highlighted by
        // setFirstSelectedPosition(0).
        onTabSelected(0);
        // Created before checkJiange and initDialog, because both of them, and the jiange
        // callback, use versionHelper.
        versionHelper = new VersionHelper(this);

        // The flag defaults to false, so every launch sends the request until a response has been
        // received. The cast assumes the stored value is a Boolean.
        if(!(boolean)USharePreference.get(this, "updata_pack", false)){
            ApiManager.update_pack()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<BaseModel>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }
                        @Override
                        public void onNext(BaseModel modle) {
                            // The flag is written once the server has answered. A failed request
                            // is therefore sent again on the next launch.
                            USharePreference.put(MainActivity.this, "updata_pack", true);
                            // The toast appears only for status 200, but the flag above is written
                            // for any status that reaches onNext.
                            if(modle.getStatus() == 200){
                                showtoast(modle.getMsg());
                            }
                        }
                        @Override
                        public void onError(Throwable e) {
                        }
                        @Override
                        public void onComplete() {
                        }
                    });
        }
        checkJiange();
        // Runs at once with interval 0, without waiting for checkJiange, whose response may not
        // have arrived yet.
        versionHelper.initDialog(0);
    }

    private void checkJiange(){
        ApiManager.jiange()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JiangeModle>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                    @Override
                    public void onNext(JiangeModle jiangeModle) {
                        // The cast narrows jiange to an int before it is stored for later onStart
                        // calls.
                        mTime = (int)jiangeModle.jiange;
                        // checkVersion is called only after a successful response; onError leaves
                        // it uncalled and keeps canDialog false.
                        versionHelper.checkVersion(MainActivity.this, 1);
                        canDialog = true;
                    }
                    @Override
                    public void onError(Throwable e) {

                    }
                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the activity returns to the foreground, so once canDialog is
        // true, initDialog is called again on every return with the stored interval.
        if(canDialog) {
            versionHelper.initDialog(mTime);
        }
    }

    @Override
    public void onTabSelected(int position) {
        ULog.d("onTabSelected" + position);
        mViewPager.setCurrentItem(position);
    }

    @Override
    public void onTabUnselected(int position) {

    }

    @Override
    public void onTabReselected(int position) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // For example, presses at 0 ms and 1500 ms exit the app, while presses at 0 ms and
            // 2500 ms show the toast twice, because the posted Runnable has already reset mIsExit.
            if (mIsExit) {
                UApp.AppExit(this);
            } else {
                Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
                mIsExit = true;
                // The Handler is created on the main thread, where onKeyDown runs, so the reset
                // also runs there 2000 ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mIsExit = false;
                    }
                }, 2000);
            }
            // Returning true consumes the back key, so the default handling never finishes the
            // activity. Only UApp.AppExit leaves the app.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Inner class, so it reads and fills the activity's fragment fields. Each page is created once
     * and the same instance is returned after that.
     */
    class MainFragmentAdapter extends FragmentPagerAdapter {

        public MainFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // A position outside 0–3 returns null. getCount keeps the pager within range.
            switch (position) {
                case 0:
                    if (newsFragment == null) {
                        newsFragment = NewsFragment.newInstance();
                    }
                    fragment = newsFragment;
                    break;
                case 1:
                    if (seniorityFragment == null) {
                        seniorityFragment = SeniorityFragment.newInstance();
                    }
                    fragment = seniorityFragment;
                    break;
                case 2:
                    if (vedioFragment == null) {
                        vedioFragment = VedioFragment.newInstance();
                    }
                    fragment = vedioFragment;
                    break;
                case 3:
                    if (userFragment == null) {
                        userFragment = UserFragment.newInstance();
                    }
                    fragment = userFragment;
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Must equal both the four tabs added in initNavigationBar and the four cases in
            // getItem.
            return 4;
        }
    }
}
