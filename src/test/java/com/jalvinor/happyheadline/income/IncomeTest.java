/*
 * Exercises the withdrawal and income screens against the local backend. IncomeActivity picks an
 * amount and a voucher and submits them, and SelectCardActivity hands the chosen voucher back
 * through an activity result. IncomeListActivity and IncomeRecordActivity show pager tabs of rows
 * that load ten at a time. Tests add bills and records to the backend user before starting a
 * screen, so the expected row counts after paging include the added rows. The private helpers find
 * pager pages by the fragment tag the pager adapter assigns, wait for their rows, and find views
 * by their displayed text.
 */
package com.jalvinor.happyheadline.income;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvinor.common.BaseApplication;
import com.jalvinor.happyheadline.AppTestCase;
import com.jalvinor.happyheadline.card.SelectCardActivity;
import com.xysd.teninformation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class IncomeTest extends AppTestCase {

    /** A withdrawal with a chosen voucher lowers the balance and shows in the withdrawal records. */
    @Test
    public void withdrawWithVoucher() {
        login("13800000001");
        IncomeActivity income = start(IncomeActivity.class);
        waitForText(income, "12.50");
        // The amount options are found by their text anywhere in the window rather than by id.
        find(income.getWindow().getDecorView(), "5元").performClick();
        income.findViewById(R.id.ll_card).performClick();
        // The voucher picker is only recorded as started, so the test starts it from the recorded
        // intent and later hands its result back with receiveResult.
        Intent pick = nextStarted(income);
        SelectCardActivity select = start(SelectCardActivity.class, pick);
        waitForText(select, "提现加速券");
        select.findViewById(R.id.card_root).performClick();
        // Clicking a voucher row sets the picker's result and finishes it.
        assertTrue(select.isFinishing());
        shadowOf(income).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("提现加速券", text(income, R.id.tv_card));
        income.findViewById(R.id.btn_withdraw).performClick();
        waitForToast("提现申请已提交，请等待审核");
        // 12.50 minus the 5.00 withdrawal gives 7.50.
        waitForText(income, "7.50");
        // The backend marks this user's first voucher used, which shows the voucher went along
        // with the withdrawal request.
        assertTrue(backend.user("13800000001").vouchers.get(0).used);
        income.findViewById(R.id.tv_income_list).performClick();
        IncomeListActivity list = start(IncomeListActivity.class, nextStarted(income));
        // The first row of tab 0 is the new 5.00 withdrawal, still awaiting review.
        assertEquals(Arrays.asList("阿强", "5.00", "元", "微信支付", "等待审核"), waitForRows(list, 0).subList(0, 5));
    }

    /** Withdraw rules: no amount, too little balance, a voucher not the user's, then code 10045 opens the bind prompt. */
    @Test
    public void withdrawRefusals() {
        login("13800000002");
        // Starting with V_ID and TITLE preselects voucher 1, which is not this user's, so the
        // voucher rule can be reached.
        Intent intent = new Intent(BaseApplication.getContext(), IncomeActivity.class).putExtra("V_ID", 1).putExtra("TITLE", "提现加速券");
        IncomeActivity income = start(IncomeActivity.class, intent);
        waitForText(income, "3.20");
        View withdraw = income.findViewById(R.id.btn_withdraw);
        // The refusals come in order: with no amount chosen, then 5 above the 3.20 balance, then 1
        // with the foreign voucher; each rule must pass before the next is reached.
        withdraw.performClick();
        waitForToast("请选择提现金额");
        find(income.getWindow().getDecorView(), "5元").performClick();
        withdraw.performClick();
        waitForToast("余额不足");
        find(income.getWindow().getDecorView(), "1元").performClick();
        withdraw.performClick();
        waitForToast("代金券不可用");
        income.findViewById(R.id.ll_card).performClick();
        // A result with CARDID 0 clears the voucher, shown as "不使用", so the next submit reaches
        // the server and gets the bind-account reply.
        shadowOf(income).receiveResult(nextStarted(income), Activity.RESULT_OK, new Intent().putExtra("CARDID", 0));
        assertEquals("不使用", text(income, R.id.tv_card));
        withdraw.performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("请先绑定微信", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Confirming the dialog opens the bind page with an ACTION_VIEW intent whose address is
        // built from the backend's port.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent browser = nextStarted(income);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1:" + backend.port() + "/bind_wechat", browser.getDataString());
        // The balance is still 3.20, so none of the refused attempts took money.
        assertEquals(3.2, backend.user("13800000002").profit_balance, 1e-9);
    }

    /** The withdrawal records list its tabs and pages past the first ten rows. */
    @Test
    public void withdrawalRecordsPage() {
        login("13800000001");
        // Ten added bills fill a first page, so the list needs a second one; the 13 rows expected
        // after paging are these ten plus the rows the backend already held.
        for (int i = 0; i < 10; i++) backend.user("13800000001").bills.add(new Backend.Bill());
        IncomeListActivity list = start(IncomeListActivity.class);
        // Waiting for a tab title confirms the pager and its tabs are built before the first page
        // is read.
        waitForText(list, "未通过");
        waitForRows(list, 0);
        final RecyclerView rv = (RecyclerView) page(list, 0).findViewById(R.id.recyclerview);
        waitForMore(rv, 13);
    }

    /** IncomeFragment: tabs 2 and 3 ask bill for statuses 3 and 4; status and type labels and the fail reason. */
    @Test
    public void withdrawalTabsAndLabels() {
        login("13800000001");
        IncomeListActivity list = start(IncomeListActivity.class);
        assertEquals(Arrays.asList("阿强", "10.00", "元", "微信支付", "等待转账"), waitForRows(list, 0).subList(0, 5));
        // Tab 1 has no rows for this user, so its only text is the empty-state message.
        assertEquals("暂无数据", waitForRows(list, 1).get(0));
        ((ViewPager) list.findViewById(R.id.viewpager)).setCurrentItem(3);
        // Selecting tab 3 makes the pager create the pages next to it as well, so pages 2 and 3
        // both exist and load.
        idle();
        List<String> paid = waitForRows(list, 2);
        assertEquals(Arrays.asList("阿强", "5.00", "元", "微信支付", "提现成功"), paid.subList(0, 5));
        // A paid row has six texts, while the failed row below has at least seven, the seventh
        // being the fail reason.
        assertEquals(6, paid.size());
        List<String> failed = waitForRows(list, 3);
        assertEquals(Arrays.asList("阿强", "1.00", "元", "微信好友手动转账", "提现失败"), failed.subList(0, 5));
        assertEquals("微信账号未实名认证", failed.get(6));
    }

    /** Income records show all records in the first tab, only sign-ins in the second, and page. */
    @Test
    public void incomeRecordsPage() {
        login("13800000001");
        for (int i = 0; i < 10; i++) {
            Backend.Rec r = new Backend.Rec();
            // Type 5 records count in the all-records tab but not in the sign-in tab, which stays
            // at three texts.
            r.type = 5;
            r.intro = "活动" + i;
            backend.user("13800000001").records.add(r);
        }
        IncomeRecordActivity records = start(IncomeRecordActivity.class);
        waitForText(records, "收徒");
        assertEquals(Arrays.asList("分享文章《早高峰地铁新线路今日开通》"), waitForRows(records, 0).subList(0, 1));
        List<String> signs = waitForRows(records, 1);
        assertEquals("每日签到", signs.get(0));
        assertEquals("0.50", signs.get(2));
        assertEquals(3, signs.size());
        final RecyclerView rv = (RecyclerView) page(records, 0).findViewById(R.id.recyclerview);
        // After paging, the first tab holds 15 rows: the ten added plus the backend's own.
        waitForMore(rv, 15);
    }

    /** Server down: withdraw and the centre show the failure; a failed next page is asked for again once it is back. */
    @Test
    public void serverDownWithdrawAndPaging() {
        // seedPages gives both lists ten more rows, so each first page is full and scrolling to
        // row 9 asks for a second page.
        seedPages();
        IncomeActivity income = start(IncomeActivity.class);
        waitForText(income, "12.50");
        // Both list screens are started and loaded while the backend is up, so after it stops only
        // their next page is requested.
        RecyclerView bills = (RecyclerView) page(start(IncomeListActivity.class), 0).findViewById(R.id.recyclerview);
        waitForItems(bills, 10);
        RecyclerView records = (RecyclerView) page(start(IncomeRecordActivity.class), 0).findViewById(R.id.recyclerview);
        waitForItems(records, 10);
        backend.stop();
        String refused = "Failed to connect to /127.0.0.1:" + backend.port();
        find(income.getWindow().getDecorView(), "5元").performClick();
        income.findViewById(R.id.btn_withdraw).performClick();
        waitForToast(refused);
        // Toasts are reset between steps, so each waitForToast sees a new failure and not the one
        // already shown.
        ShadowToast.reset();
        start(IncomeActivity.class);
        waitForToast(refused);
        for (RecyclerView rv : Arrays.asList(bills, records)) {
            ShadowToast.reset();
            // Scrolling to the last loaded row asks for the next page, which fails with the
            // connection error.
            rv.scrollToPosition(9);
            waitForToast(refused);
        }
        // The restarted backend listens on the same port, so the app's requests reach it; its user
        // is seeded again before the lists retry.
        backend = Backend.start(backend.port());
        seedPages();
        // Rebinding the adapter makes the failed next-page request happen again; the lists then
        // reach 13 and 15 rows.
        bills.getAdapter().notifyDataSetChanged();
        waitForItems(bills, 13);
        records.getAdapter().notifyDataSetChanged();
        waitForItems(records, 15);
    }

    /** A withdrawal tab first shown offline refreshes, once online, with its own type. */
    @Test
    public void offlineTabRefreshKeepsItsType() {
        login("13800000001");
        IncomeListActivity list = start(IncomeListActivity.class);
        waitForRows(list, 0);
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // The network is removed before tab 3 is first shown, so its first load happens offline;
        // the saved NetworkInfo brings connectivity back afterwards.
        shadowOf(cm).setActiveNetworkInfo(null);
        ((ViewPager) list.findViewById(R.id.viewpager)).setCurrentItem(3);
        idle();
        shadowOf(cm).setActiveNetworkInfo(online);
        ((IncomeFragment) list.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":3")).onRefresh();
        assertEquals(Arrays.asList("阿强", "1.00", "元", "微信好友手动转账", "提现失败"), waitForRows(list, 3).subList(0, 5));
    }

    /** Signs in and adds ten withdrawals and ten activity records, so both lists have a second page. */
    private void seedPages() {
        login("13800000001");
        for (int i = 0; i < 10; i++) {
            backend.user("13800000001").bills.add(new Backend.Bill());
            Backend.Rec r = new Backend.Rec();
            r.type = 5;
            r.intro = "活动";
            backend.user("13800000001").records.add(r);
        }
    }

    /** Scrolls to the last row, which asks for the next page, and waits for the rows. */
    private static void waitForMore(final RecyclerView rv, final int rows) {
        // Row 9 is the last of a ten-row first page, and reaching it triggers the load of the next
        // page.
        rv.scrollToPosition(9);
        waitForItems(rv, rows);
    }

    /**
     * Pager fragments carry the tag "android:switcher:" plus the pager id and position; the page
     * must already be created or this throws on null.
     */
    private static View page(FragmentActivity activity, int position) {
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position).getView();
    }

    /** The row texts of the pager's page, once its list has replaced the loading view. */
    private static List<String> waitForRows(final FragmentActivity activity, final int position) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // A page not yet created has no fragment, so the check returns false instead of
                // calling getView on null.
                View v = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position) == null
                        ? null : page(activity, position);
                // The loading placeholder's text starts with "加载", so rows count only once that
                // text has been replaced.
                return v != null && !texts(v).isEmpty() && !texts(v).get(0).startsWith("加载");
            }
        });
        return texts(page(activity, position));
    }

    /**
     * Searches the view tree depth first for the first TextView whose text equals the given
     * string, returning null when none matches.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
