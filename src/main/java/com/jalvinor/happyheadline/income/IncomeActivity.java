/*
 * Runs the withdrawal screen. initData reads an optional voucher from the intent, shows it and
 * calls income() on the presenter; showMoneyMsg then fills the balance and the amount grid.
 * Tapping an amount stores it in money and redraws the grid. The voucher row opens
 * SelectCardActivity, and its reply arrives in onActivityResult. The withdraw button sends money,
 * type 1 and cardId through the presenter, which answers with moneyFinish, showMoneyError or
 * gotoBindWC; after a success income() runs again. money and cardId are the state shared by the
 * grid, the voucher row and the withdraw call.
 */
package com.jalvinor.happyheadline.income;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xysd.teninformation.R;
import com.jalvinor.common.BaseActivity;
import com.jalvinor.happyheadline.card.CardListActivity;
import com.jalvinor.happyheadline.card.SelectCardActivity;
import com.jalvinor.happyheadline.modle.IncomeModle;

/**
 * 提现中心: balance, amounts, voucher choice and withdrawal to WeChat.
 */
public class IncomeActivity extends BaseActivity<IncomeContract.IncomePresenter> implements IncomeContract.IncomeView {
    /**
     * onActivityResult checks this code to tell the voucher picker's reply apart from any other
     * result.
     */
    private static final int REQUEST_CARD_CODE = 1;
    private TextView tv_balance;
    private TextView tv_card;
    /**
     * MoneyAdapter is an inner class because it reads and writes the activity's money field.
     */
    private MoneyAdapter mAdapter;
    /**
     * The chosen amount in yuan; 0 until one is tapped.
     */
    private int money;
    /**
     * The chosen voucher; 0 means none.
     */
    private int cardId;
    /**
     * Holds the label shown for the voucher. The one-argument newInstance leaves it null.
     */
    private String cardTitle;

    /**
     * With no extras, initData reads cardId as 0 and cardTitle as null, so showCard shows 不使用.
     */
    public static void newInstance(Activity activity) {
        activity.startActivity(new Intent(activity, IncomeActivity.class));
    }

    /**
     * Opens the screen with the voucher v_id already chosen.
     */
    public static void newInstance(Activity activity, int v_id, String title) {
        // The keys V_ID and TITLE must match the ones initData reads.
        Intent intent = new Intent(activity, IncomeActivity.class);
        intent.putExtra("V_ID", v_id);
        intent.putExtra("TITLE", title);
        activity.startActivity(intent);
    }

    @Override
    protected IncomeContract.IncomePresenter initPresenter() {
        return new IncomeContract.IncomePresenter();
    }

    @Override
    protected int initContentView() {
        return R.layout.activity_income;
    }

    @Override
    protected void initView() {
        tv_balance = findViewById(R.id.tv_balance);
        tv_card = findViewById(R.id.tv_card);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        // The grid shows three amount buttons per row.
        recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 3));
        mAdapter = new MoneyAdapter();
        // The adapter starts with no data; showMoneyMsg fills it once income() answers.
        recyclerView.setAdapter(mAdapter);
        findViewById(R.id.tv_title).setOnClickListener(this);
        findViewById(R.id.ll_card).setOnClickListener(this);
        findViewById(R.id.btn_withdraw).setOnClickListener(this);
        findViewById(R.id.tv_income_list).setOnClickListener(this);
        findViewById(R.id.tv_my_card).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        cardId = getIntent().getIntExtra("V_ID", 0);
        cardTitle = getIntent().getStringExtra("TITLE");
        // The voucher label is shown before the request, so it does not wait for the network.
        showCard();
        mPresenter.income();
    }

    private void showCard() {
        // The label needs both an id and a title. For example, cardId 5 with an empty title still
        // shows 不使用, but 5 is still sent when withdrawing.
        tv_card.setText(cardId == 0 || TextUtils.isEmpty(cardTitle) ? "不使用" : cardTitle);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title:
                finish();
                break;
            case R.id.ll_card:
                // The current cardId is passed so the picker knows the present choice; its reply
                // comes back tagged with REQUEST_CARD_CODE.
                SelectCardActivity.newInstance(this, cardId, REQUEST_CARD_CODE);
                break;
            case R.id.btn_withdraw:
                // money is never reset after a withdrawal, so the last amount stays chosen across
                // reloads.
                if (money == 0) {
                    showtoast("请选择提现金额");
                } else {
                    // A cardId of 0 sends the request with no voucher.
                    mPresenter.money(money, 1, cardId);//1：微信
                }
                break;
            case R.id.tv_income_list:
                IncomeListActivity.newInstance(this);
                break;
            case R.id.tv_my_card:
                CardListActivity.newInstance(this);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SelectCardActivity answers RESULT_OK with CARDID (0 = none) and TITLE; leaving it keeps the choice.
        if (requestCode == REQUEST_CARD_CODE && resultCode == RESULT_OK && data != null) {
            cardId = data.getIntExtra("CARDID", 0);
            cardTitle = data.getStringExtra("TITLE");
            showCard();
        }
    }

    @Override
    public void showMoneyMsg(IncomeModle bean) {
        // The balance string is shown unformatted.
        tv_balance.setText(bean.getBalance());
        // Replacing the list keeps the highlight, because convert compares each new item with
        // money again.
        mAdapter.setNewData(bean.getList());
    }

    @Override
    public void gotoBindWC(String msg, final String url) {
        // url is final so the click listener can use it. The negative button has no listener and
        // only closes the dialog.
        new AlertDialog.Builder(mActivity)
                .setMessage(msg)
                .setPositiveButton("去绑定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The binding page opens in whatever app handles ACTION_VIEW for that URI.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    @Override
    public void moneyFinish(String msg) {
        showtoast(msg);
        // Reloading after a withdrawal makes the shown balance reflect the new amount.
        mPresenter.income();
    }

    @Override
    public void showMoneyError(String msg) {
        // Only a toast is shown; the chosen amount and voucher are kept, so the user can retry.
        showtoast(msg);
    }

    class MoneyAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
        public MoneyAdapter() {
            super(R.layout.item_number_button, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, final Integer item) {
            Button button = helper.getView(R.id.btn_money);
            button.setText(item + "元");
            // The chosen amount is drawn selected.
            button.setSelected(item == money);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    money = item;
                    // The whole grid is redrawn so the previously selected button is cleared.
                    notifyDataSetChanged();
                }
            });
        }
    }
}
