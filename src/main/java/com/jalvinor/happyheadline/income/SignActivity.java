/*
 * Check-in screen that shows the user's amount and day count and lets them check in. initData asks
 * SignPresenter for the info, which comes back through showSignInfo. It also reads SIGN_TYPE from
 * the launching intent, and a value of 1 disables the button at once. Tapping the button calls
 * sign, and on success showSignFinish disables it.
 */
package com.jalvinor.happyheadline.income;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.xysd.teninformation.R;
import com.jalvinor.common.BaseActivity;

/**
 * 签到
 */

public class SignActivity extends BaseActivity<SignContract.SignPresenter> implements SignContract.SignView {
    private TextView tv_money;
    private TextView tv_num;
    private Button btn_sign;
    /**
     * Defaults to 0 when the intent has no SIGN_TYPE; only 1 counts as already checked in.
     */
    private int mSignType;//签到的状态：已签到，或未签到

    public static void newInstance(Activity activity, int signtype) {
        Intent intent = new Intent(activity, SignActivity.class);
        intent.putExtra("SIGN_TYPE", signtype);//1：已签到
        activity.startActivity(intent);
    }

    @Override
    protected SignContract.SignPresenter initPresenter() {
        return new SignContract.SignPresenter();
    }

    @Override
    protected int initContentView() {
        return R.layout.activity_sign;
    }

    @Override
    protected void initView() {
        findViewById(R.id.tv_title).setOnClickListener(this);
        tv_money = findViewById(R.id.tv_money);
        tv_num = findViewById(R.id.tv_num);
        btn_sign = findViewById(R.id.btn_sign);
        btn_sign.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sign:

                mPresenter.sign();
                break;
            case R.id.tv_title:
                finish();
                break;
        }
    }

    @Override
    protected void initData() {
        mPresenter.getSingInfo();
        // Read after the info request is sent; the button state does not wait for that reply.
        mSignType = getIntent().getIntExtra("SIGN_TYPE", 0);
        if (mSignType == 1) {//已签到
            btn_sign.setText("已签到");
            btn_sign.setEnabled(false);
        }
    }

    /**
     * 显示签到的信息
     */
    @Override
    public void showSignInfo(String money, String num) {
        // A null or empty amount shows as "0"; the day count is shown as given.
        tv_money.setText(TextUtils.isEmpty(money) ? "0" : money);
        tv_num.setText(num);
    }

    @Override
    public void showSignFinish() {
        // Leaves the button in the same state as the already-checked-in case in initData.
        btn_sign.setText("已签到");
        btn_sign.setEnabled(false);
    }
}
