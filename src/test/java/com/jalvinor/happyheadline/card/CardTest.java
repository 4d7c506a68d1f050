/*
 * Covers the voucher screens against the Backend, signed in as the seeded user 13800000001. It
 * claims from the centre, reads the three tabs of owned vouchers, checks the picker's no-voucher
 * answer and checks the failures after the Backend stops. Checks compare the flat list from
 * texts(), where each voucher card gives its texts in layout order. page() and rows() find
 * ViewPager pages by the tag FragmentPagerAdapter gives them.
 */
package com.jalvinor.happyheadline.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.jalvinor.common.BaseApplication;
import com.jalvinor.happyheadline.AppTestCase;
import com.jalvinor.happyheadline.income.IncomeActivity;
import com.xysd.teninformation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class CardTest extends AppTestCase {

    /** The voucher centre lists the vouchers the user can claim; claiming one gives it to the user. */
    @Test
    public void claimVoucher() {
        // login must come before start so the screen's first request carries the token.
        login("13800000001");
        CardCenterActivity centre = start(CardCenterActivity.class);
        waitForText(centre, "签到加倍券");
        List<String> shown = texts(centre.findViewById(R.id.recyclerview));
        // Eight texts come from two cards of four each, with name and description at offsets 0–1
        // and 4–5.
        assertEquals(Arrays.asList("签到加倍券", "提现时额外奖励"), shown.subList(0, 2));
        assertEquals(Arrays.asList("分享红包券", "分享达人专属"), shown.subList(4, 6));
        assertEquals(8, shown.size());
        final TextView button = (TextView) centre.findViewById(R.id.btn_card);
        // findViewById returns the first btn_card in the tree, so this is the first card's button.
        button.performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The claim counts as done when the button is disabled; its text then reads 已领取.
                return !button.isEnabled();
            }
        });
        assertEquals("已领取", button.getText().toString());
        // The Backend's record of the user now holds a fourth voucher, at index 3, with v_id 4.
        assertEquals(4, backend.user("13800000001").vouchers.get(3).v_id);
    }

    /** My vouchers split into unused, used and expired tabs; "use" opens the withdraw centre with that voucher. */
    @Test
    public void myVouchers() {
        login("13800000001");
        CardListActivity cards = start(CardListActivity.class);
        List<String> now = rows(cards, 0);
        assertEquals(Arrays.asList("提现加速券", "提现时使用，优先审核"), now.subList(0, 2));
        // The unused tab holds one card of four texts.
        assertEquals(4, now.size());
        TextView use = (TextView) page(cards, 0).findViewById(R.id.btn_card);
        assertEquals("立即使用", use.getText().toString());
        use.performClick();
        // Robolectric records started activities without launching them, so the test starts
        // IncomeActivity itself from the recorded intent.
        IncomeActivity income = start(IncomeActivity.class, nextStarted(cards));
        assertEquals("提现加速券", ((TextView) income.findViewById(R.id.tv_card)).getText().toString());
        List<String> used = rows(cards, 1);
        assertEquals(Arrays.asList("新人提现券", "新用户首次提现使用"), used.subList(0, 2));
        // The fourth text of a card shows its state, here used.
        assertEquals("已使用", used.get(3));
        ((ViewPager) cards.findViewById(R.id.viewpager)).setCurrentItem(2);
        idle();
        List<String> expired = rows(cards, 2);
        assertEquals(Arrays.asList("周末福利券", "周末提现使用"), expired.subList(0, 2));
        assertEquals("已失效", expired.get(3));
    }

    /** Picking a voucher marks the current one; "no voucher" answers OK with CARDID 0 and an empty TITLE. */
    @Test
    public void pickNoVoucher() {
        login("13800000001");
        // CARDID 1 names the voucher the caller holds now; the picker must show it selected.
        Intent intent = new Intent(BaseApplication.getContext(), SelectCardActivity.class).putExtra("CARDID", 1);
        SelectCardActivity select = start(SelectCardActivity.class, intent);
        waitForText(select, "提现加速券");
        assertTrue(select.findViewById(R.id.iv_status).isSelected());
        // tv_cancle is the no-voucher choice: the picker finishes with RESULT_OK, CARDID 0 and an
        // empty TITLE.
        select.findViewById(R.id.tv_cancle).performClick();
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        assertEquals(0, shadowOf(select).getResultIntent().getIntExtra("CARDID", -1));
        assertEquals("", shadowOf(select).getResultIntent().getStringExtra("TITLE"));
    }

    /** Server down: a claim toasts the failure, a refresh stops and shows the network error view; my vouchers and the picker show the empty layout. */
    @Test
    public void serverDownVoucherScreens() {
        login("13800000001");
        CardCenterActivity centre = start(CardCenterActivity.class);
        waitForText(centre, "签到加倍券");
        // The Backend stops after the first load, so the list stays on screen while the claim and
        // refresh fail.
        backend.stop();
        TextView button = (TextView) centre.findViewById(R.id.btn_card);
        button.performClick();
        // The toast carries the connection error's message, which includes the Backend's port.
        waitForToast("Failed to connect to /127.0.0.1:" + backend.port());
        // A failed claim leaves the button enabled for another try.
        assertTrue(button.isEnabled());
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) centre.findViewById(R.id.swiperefreshlayout);
        swipe.setRefreshing(true);
        centre.onRefresh();
        // The refresh failure replaces the list with the retry text and stops the spinner.
        waitForText(centre, "网络异常，点击重试");
        assertFalse(swipe.isRefreshing());
        waitForText(start(CardListActivity.class), "暂无卡券");
        waitForText(start(SelectCardActivity.class), "暂无卡券");
    }

    private static View page(FragmentActivity activity, int position) {
        // Uses the tag format FragmentPagerAdapter gives its pages: "android:switcher:", the pager
        // id, ":" and the position. It finds only pages the adapter has already added.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position).getView();
    }

    private static List<String> rows(final FragmentActivity activity, final int position) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for the page fragment to exist and show more than two texts, which the
                // test takes as its voucher rows having loaded.
                return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position) != null
                        && texts(page(activity, position)).size() > 2;
            }
        });
        return texts(page(activity, position));
    }
}
