/*
 * Shows the user's account screen inside a pull-to-refresh layout: a header with profile, balances
 * and a four-column income grid sits above a list of extra entries. initData asks the presenter
 * for the fixed entries and the login check, and fetches the promo image and group key itself
 * through ApiManager. The presenter answers through showUserInfo, which fills the header, sets
 * isLogin and starts the CPL request. isLogin is switched by showUserInfo, onErrorCode and
 * onActivityResult, and most taps open LoginActivity until it is true. isClickSign tells
 * onErrorCode whether an error came from a sign-in tap or from the login check.
 */
package com.jalvinor.happyheadline.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.xysd.teninformation.R;
import com.jalvinor.common.BaseFragment;
import com.jalvinor.common.mvp.BaseModel;
import com.jalvinor.common.utils.ULog;
import com.jalvinor.common.utils.UNetwork;
import com.jalvinor.common.utils.USharePreference;
import com.jalvinor.common.view.GlideCircleTransform;
import com.jalvinor.common.view.GlideRoundTransform;
import com.jalvinor.happyheadline.AdvertHelper;
import com.jalvinor.happyheadline.adapter.ImageTextAdapter2;
import com.jalvinor.happyheadline.adapter.ImageTextAdapter3;
import com.jalvinor.happyheadline.api.ApiManager;
import com.jalvinor.happyheadline.artdetail.MegagameModle;
import com.jalvinor.happyheadline.artdetail.QQModle;
import com.jalvinor.happyheadline.card.CardCenterActivity;
import com.jalvinor.happyheadline.income.ContestActivity;
import com.jalvinor.happyheadline.income.IncomeActivity;
import com.jalvinor.happyheadline.income.IncomeRecordActivity;
import com.jalvinor.happyheadline.login.LoginActivity;
import com.jalvinor.happyheadline.modle.ImgTextModle;
import com.jalvinor.happyheadline.modle.UserJsonBean;
import com.jalvinor.happyheadline.more.InviteActivity;
import com.jalvinor.happyheadline.more.NewTutorialActivity;
import com.jalvinor.happyheadline.tools.FeedBackActivity;
import com.jalvinor.happyheadline.tools.SeniorityActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class UserFragment extends BaseFragment<UserContract.UserPresenter> implements UserContract.UserView, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Request codes used when starting the login and user-info screens; onActivityResult switches
     * on them to decide whether to reload or reset the header.
     */
    public static final int REQUEST_LOGIN_CODE = 888;
    public static final int REQUEST_USERINFO_CODE = 889;
    private RecyclerView rlv_income;
    /**
     * mAdapter holds the extra entries and also carries the header view, while incomeAdapter
     * drives the income grid inside that header.
     */
    private ImageTextAdapter3 mAdapter;
    private ImageTextAdapter2 incomeAdapter;
    private TextView tv_usernick;
    private TextView tv_userid;
    private TextView tv_profit_balance;
    private TextView tv_total;
    private TextView tv_today_money;
    private SwipeRefreshLayout mSwipeLayout;
    /**
     * Appended to the join link in joinQQGroup and passed to FeedBackActivity. getQQkey replaces
     * it only on a status-200 answer, so it otherwise keeps this initial value.
     */
    private String qqKey = "YOUR_QQ_GROUP_KEY";
    /** A failed megagame, QQ key or CPL request leaves the header as it is. */
    private final Consumer<Throwable> keepOnError = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) {
        }
    };
    /**
     * Reloaded from shared preferences on every showCardDialog call, so this initial value only
     * matters before the first call.
     */
    private boolean isShowCard = false;
    private ImageView iv_invite_top;
    private View ll_cpl;
    private ImageView iv_user_icon;
    private ImageView iv_hongbao;
    /**
     * The fourth income-grid item, whose title is switched once the user has signed. It is
     * captured in showIncomeData and fetched again in singSuccess if it is still null.
     */
    private ImgTextModle signBean;
    /**
     * Server sign state. The value 1 means already signed today, and then a tap on the sign-in
     * entry shows a toast instead of sending a request.
     */
    private int signtype;
    private boolean isLogin = false;
    /**
     * Set true only by a tap on the sign-in entry and cleared by every other tap. onErrorCode
     * therefore toasts the server message only for a sign request.
     */
    private boolean isClickSign;//是否签到
    /**
     * Profile values cached by showUserInfo and passed to SeniorityActivity. userid stays null
     * until a response with data arrives; it gates the CPL entry and is passed to AdvertHelper.
     */
    private String avatar;
    private String nick;
    private String userid;
    private String total;

    public static UserFragment newInstance() {
        return new UserFragment();
    }

    @Override
    protected UserContract.UserPresenter initPresenter() {
        return new UserContract.UserPresenter();
    }

    @Override
    protected int initContentView() {
        return R.layout.fragment_user_layout;
    }

    @Override
    protected void initView(View view) {
        mSwipeLayout = view.findViewById(R.id.swiperefreshlayout);
        mSwipeLayout.setOnRefreshListener(this);
        initRecycleView(view);
        // The retry text goes through this fragment's onClick, which runs initData again.
        view.findViewById(R.id.tv_refalsh).setOnClickListener(this);

    }

    private void initRecycleView(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview_more);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mAdapter = new ImageTextAdapter3();
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Positions follow moreList's order in the presenter. Position 0 joins the group
                // without a login check, while 1 and 2 send a logged-out user to LoginActivity
                // first.
                switch (position) {
                    case 0://qq群
                        joinQQGroup();
                        break;
                    case 1://新手指导
                        if (!isLogin) {
                            LoginActivity.newInstance(UserFragment.this, REQUEST_LOGIN_CODE);
                        } else {
                            NewTutorialActivity.newInstance(mActivity);
                        }
                        break;
                    case 2://建议反馈
                        if (!isLogin) {
                            LoginActivity.newInstance(UserFragment.this, REQUEST_LOGIN_CODE);
                        } else {
                            FeedBackActivity.newInstance(mActivity, qqKey);
                        }
                        break;
                }

            }
        });


        // The header is added to the list adapter, so the profile and income grid scroll together
        // with the extra entries. Every view looked up below comes from this header, not from the
        // fragment layout.
        View headView = View.inflate(mActivity, R.layout.head_income_view, null);
        mAdapter.addHeaderView(headView);
        ll_cpl = headView.findViewById(R.id.ll_cpl);
        ll_cpl.setOnClickListener(this);
        ll_newtwork = headView.findViewById(R.id.ll_newtwork);
        iv_hongbao = headView.findViewById(R.id.iv_hongbao);//红包特效
        tv_userid = headView.findViewById(R.id.tv_userid);
        tv_usernick = headView.findViewById(R.id.tv_usernick);
        iv_user_icon = headView.findViewById(R.id.iv_user_icon);
        tv_profit_balance = headView.findViewById(R.id.tv_profit_balance);
        tv_total = headView.findViewById(R.id.tv_total);
        tv_today_money = headView.findViewById(R.id.tv_today_money);
        iv_invite_top = headView.findViewById(R.id.iv_invite_top);

        headView.findViewById(R.id.ll_userinfo).setOnClickListener(this);
        headView.findViewById(R.id.iv_settiing).setOnClickListener(this);
        headView.findViewById(R.id.ll_invite).setOnClickListener(this);
        iv_invite_top.setOnClickListener(this);

        rlv_income = headView.findViewById(R.id.rlv_income);
        incomeAdapter = new ImageTextAdapter2();
        // Four columns, so the four income entries fill a single row.
        rlv_income.setLayoutManager(new GridLayoutManager(mActivity, 4));
        rlv_income.setAdapter(incomeAdapter);
        incomeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Cleared before any branch, so only a sign request can leave the flag true for
                // onErrorCode.
                isClickSign = false;
                if (!isLogin) {
                    LoginActivity.newInstance(UserFragment.this, REQUEST_LOGIN_CODE);
                } else {
                    // Positions follow incomeList's order in the presenter, and index 3 is the
                    // sign-in entry.
                    switch (position) {
                        case 0://提现中心
                            IncomeActivity.newInstance(mActivity);
                            break;
                        case 1://收益排行
                            if (!isLogin) {
                                LoginActivity.newInstance(UserFragment.this, REQUEST_LOGIN_CODE);
                            } else {
                                SeniorityActivity.newInstance(mActivity,avatar,userid,nick,total);
                            }
                            break;
                        case 2://收益详情
                            IncomeRecordActivity.newInstance(mActivity);
                            break;
                        case 3://签到
                            isClickSign = true;
                            // signtype is 1 after showUserInfo reports a signed state or after
                            // singSuccess, and in that case no second sign request is sent.
                            if (signtype == 1) {
                                showtoast("今日已签到");
                            } else {
                                mPresenter.sign();
                            }
                            break;
                    }
                }
            }
        });
    }


    @Override
    public void singSuccess(String msg) {
        showtoast(msg);
        // signBean can still be null if the grid had no data when showIncomeData ran, so it is
        // fetched again here. The null check after that covers getItem yielding no item.
        if (signBean == null) {
            signBean = incomeAdapter.getItem(3);
        }
        if (signBean != null) {
            signBean.setTitle("已签到");
            // Once signtype is 1, later taps on the entry show the already-signed toast instead of
            // sending another request.
            signtype = 1;
            incomeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showIncomeData(List<ImgTextModle> list) {
        // The null check covers calls that arrive before initRecycleView has created the adapter.
        // After the new data is set, index 3 is kept as the sign-in entry.
        if (incomeAdapter != null) {
            incomeAdapter.setNewData(list);
            signBean = incomeAdapter.getItem(3);
        }
    }

    @Override
    public void showMoreData(List<ImgTextModle> list) {
        if (mAdapter != null) {
            mAdapter.setNewData(list);
        }
    }

    @Override
    public void showUserInfo(UserJsonBean jsonBean) {
        // Any call here counts as logged in, because the presenter only forwards status-200
        // responses. It also stops a refresh spinner started by pull-to-refresh.
        isLogin = true;
        if (mSwipeLayout != null) {
            mSwipeLayout.setRefreshing(false);
        }
        if (jsonBean != null) {
            // An empty income string shows as 0.0元; otherwise the value gets the 元 suffix, so
            // "3.5" becomes 3.5元.
            tv_today_money.setText(TextUtils.isEmpty(jsonBean.getCount_income()) ? "0.0元" : jsonBean.getCount_income() + "元");
            signtype = jsonBean.getSigntype();
            // Only the signed state is applied here. A signtype other than 1 leaves an
            // already-changed title as it is.
            if (signtype == 1 && signBean != null) {
                signBean.setTitle("已签到");
                incomeAdapter.notifyDataSetChanged();
            }

            UserJsonBean.DataBean bean = jsonBean.getData();
            if (bean != null) {
                 avatar = bean.getHead_avatar();
                 userid = bean.getUser_id() + "";
                 // The nickname falls back to the mobile number when it is empty. total falls back
                 // to "0.0", so the label reads 0.0元 and SeniorityActivity receives "0.0".
                 nick = TextUtils.isEmpty(bean.getWechat_nick_name()) ? bean.getMobile() : bean.getWechat_nick_name();
                 total = TextUtils.isEmpty(bean.getProfit_total())?"0.0":bean.getProfit_total();

                // The avatar is drawn as a circle, with the default user icon shown both while
                // loading and when the load fails.
                Glide.with(this).load(avatar).transform(new GlideCircleTransform(getActivity())).placeholder(R.mipmap.icon_default_user).error(R.mipmap.icon_default_user).into(iv_user_icon);
                tv_userid.setText("ID:" + userid);
                tv_usernick.setText(nick);
                tv_usernick.setVisibility(View.VISIBLE);
                tv_profit_balance.setText(TextUtils.isEmpty(bean.getProfit_balance()) ? "0.0元" : bean.getProfit_balance() + "元");
                tv_total.setText(total + "元");
                // The CPL request starts only after profile data has set userid, which its result
                // handler checks before showing the entry.
                getCpl();
            }
            // A shield_type of 1 opens a message dialog, and showMsgDialog does nothing for an
            // empty message.
            if (jsonBean.getShield_type() == 1) {
                showMsgDialog(jsonBean.getShield_msg());
            }
        }
    }

    protected void showCardDialog() {
        // A shared-preference flag makes the dialog appear once. The flag is written as true after
        // the first show, so later calls skip the dialog.
        isShowCard = (boolean) USharePreference.get(mActivity, "isShowCard", false);
        if (!isShowCard) {
            final Dialog dialog = new Dialog(mActivity, R.style.NormalDialogStyle);
            View contentView = View.inflate(mActivity, R.layout.dialog_qrcode_layout, null);
            contentView.findViewById(R.id.iv_qrcode).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CardCenterActivity.newInstance(mActivity);
                    dialog.dismiss();
                }
            });
            dialog.setContentView(contentView);
            dialog.setCancelable(true);
            dialog.show();
            // The window is adjusted after show(): 100px side padding plus full width, so the
            // dialog spans the screen minus that padding.
            Window win = dialog.getWindow();
            win.getDecorView().setPadding(100, 0, 100, 0);
            WindowManager.LayoutParams lp = win.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            win.setAttributes(lp);
            USharePreference.put(mActivity, "isShowCard", true);
        }
    }

    private void showMsgDialog(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setMessage(msg)
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    })
                    .setCancelable(true)
                    .show();
        }
    }


    @Override
    protected void initData() {
        // Without a connection only the network-error view is shown and no request starts. The
        // retry text calls this method again.
        if (UNetwork.isConnected(mActivity)) {
            mPresenter.initDataResurce();
            // checkLogin leads to showUserInfo on success, which then runs getCpl, so the CPL
            // entry depends on this call.
            mPresenter.checkLogin();
            closeNetWorkError();
            getQQkey();
            getMegagame_type();
        } else {
            showNetWorkError();
        }
    }

    private void getMegagame_type() {
        ApiManager.megagame_type().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<MegagameModle>() {
                    @Override
                    public void accept(MegagameModle megagameModle) throws Exception {
                        if (megagameModle != null && megagameModle.getStatus() == 200) {
                            Glide.with(getActivity()).load(megagameModle.getInvite_top_img())
                                    .transform(new GlideRoundTransform(mActivity, 3))
                                    .placeholder(R.mipmap.icon_hf).error(R.mipmap.icon_hf)
                                    .into(iv_invite_top);
                            // An activity_type of "0" hides the promo image; any other value,
                            // including null, shows it. The image load is started before
                            // visibility is decided.
                            if ("0".equals(megagameModle.getActivity_type())) {//是否显示活动入口
                                iv_invite_top.setVisibility(View.GONE);
                            } else {
                                iv_invite_top.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }, keepOnError);
    }

    private void getQQkey() {
        ApiManager.getqq()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<QQModle>() {
                    @Override
                    public void accept(QQModle qqModle) throws Exception {
                        // Only a status-200 answer replaces qqKey, so on any other status or on an
                        // error the previous key stays.
                        if (qqModle != null && qqModle.getStatus() == 200) {
                            {
                                qqKey = qqModle.key;
                            }
                        }
                    }
                }, keepOnError);
        ApiManager.getqq()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<QQModle>() {
                    @Override
                    public void accept(QQModle qqModle) throws Exception {
                        if (qqModle != null && qqModle.getStatus() == 200) {
                            {
                                qqKey = qqModle.key;
                            }
                        }
                    }
                }, keepOnError);


    }

    private void getCpl() {
        ApiManager.cpl_type().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseModel>() {
                    @Override
                    public void accept(BaseModel baseModel) throws Exception {
                        if (baseModel != null && baseModel.getStatus() == 200) {
                            // With status 200 the entry is shown only once userid is set. Any
                            // other status hides it, and a stream error leaves its visibility
                            // unchanged.
                            if (!TextUtils.isEmpty(userid)) {
                                ll_cpl.setVisibility(View.VISIBLE);
                            }
                        } else {
                            ll_cpl.setVisibility(View.GONE);
                        }
                    }
                }, keepOnError);
    }

    @Override
    public void onErrorCode(BaseModel model) {
        // After a sign-in tap the server message is shown as a toast. Otherwise code 0 means
        // logged out, and the header reverts to the login prompt with isLogin false; other codes
        // are only logged.
        if (isClickSign) {
            showtoast(model.getMsg());
        } else {
            ULog.d("onErrorCode :" + model);
            if (model.getCode() == 0) {
                tv_userid.setText("登陆/注册>");
                tv_usernick.setVisibility(View.GONE);
                iv_user_icon.setImageResource(R.mipmap.icon_default_user);
                isLogin = false;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every click routed here clears isClickSign first, so an error that follows is not
        // treated as a sign error.
        isClickSign = false;
        switch (v.getId()) {
            case R.id.tv_refalsh:
                initData();
                break;
            case R.id.ll_userinfo:
                if (!isLogin) {
                    LoginActivity.newInstance(this, REQUEST_LOGIN_CODE);
                } else {
                    UserInfoActivity.newInstance(this, REQUEST_USERINFO_CODE);
                }
                break;
            case R.id.iv_invite_top:
                ContestActivity.newInstance(getActivity());
                break;
            case R.id.ll_cpl:
                // The helper is created with the activity and userid and is not stored here.
                new AdvertHelper(getActivity(), userid);
                break;
            case R.id.iv_settiing://设置
                SettingActivity.newInstanc(mActivity);
                break;
            case R.id.ll_invite:
                if (!isLogin) {
                    LoginActivity.newInstance(this, REQUEST_LOGIN_CODE);
                } else {
                    InviteActivity.newInstance(mActivity);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // A logged-in user reloads the profile and promo image, and showUserInfo stops the
        // spinner. Otherwise nothing is fetched and the spinner is stopped at once.
        if (isLogin) {
            mPresenter.getUserInfo();
            getMegagame_type();
        } else {
            hideLoading();
        }
    }

    @Override
    public void hideLoading() {
        if (mSwipeLayout != null) {
            mSwipeLayout.setRefreshing(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {//判断结果码
            switch (requestCode) {
                case REQUEST_LOGIN_CODE:
                    // isLogin is set before onRefresh so that onRefresh takes the reload branch.
                    isLogin = true;
                    onRefresh();
                    break;
                case REQUEST_USERINFO_CODE:
                    // An OK result from the user-info screen is handled as a logout. The header
                    // resets the same way as for code 0 in onErrorCode.
                    tv_userid.setText("登陆/注册>");
                    tv_usernick.setVisibility(View.GONE);
                    iv_user_icon.setImageResource(R.mipmap.icon_default_user);
                    isLogin = false;
                    break;
            }
        }
    }


    /****************
     * 发起添加群流程，使用 qqKey 呼起手Q客户端申请加群
     *
     * @return 返回true表示呼起手Q成功，返回false表示呼起失败
     ******************/
    public boolean joinQQGroup() {
        Intent intent = new Intent();
        // The fixed link ends with the key parameter, so it is completed with whatever qqKey holds
        // at tap time: the last key from getQQkey or the initial value.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm" +
                ".qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + qqKey));
        // startActivity throws when no activity can handle the link. The catch turns that into a
        // toast and a false result instead of a crash.
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            showtoast("未安装手Q或安装的版本不支持");
            return false;
        }
    }


}
