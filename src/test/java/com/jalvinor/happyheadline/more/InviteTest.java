/*
 * Tests the invite screens for a signed-in user. InviteActivity shows invite counts, a pager of
 * ApprenticeFragment pages told apart by their TYPE argument (share grid, apprentice list,
 * dynamics), a copy dialog, and a QR page in ShowActivity. InviteFragment shows the same counts
 * without units when hosted alone. The invite link is built from the backend's address and the
 * user's id, so share texts, the clipboard and the QR page all carry the same URL.
 */
package com.jalvinor.happyheadline.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.jalvinor.happyheadline.AppTestCase;
import com.jalvinor.happyheadline.income.ContestActivity;
import com.xysd.teninformation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class InviteTest extends AppTestCase {

    /** Counts, share grid (friend, moments, QR screen), apprentice rows, dynamics row opens ContentActivity. */
    @Test
    public void inviteShowsCountsSharesListsAndQrCode() {
        login("13800000002");
        InviteActivity a = invite();
        assertEquals("0人", text(a.getWindow().getDecorView(), R.id.tv_list));
        assertEquals("0.30元", text(a.getWindow().getDecorView(), R.id.tv_count_apprentice));
        assertEquals("12.00元", text(a.getWindow().getDecorView(), R.id.tv_count_all));
        // The top image opens the contest screen.
        a.findViewById(R.id.iv_invite_top).performClick();
        assertEquals(ContestActivity.class.getName(), nextStarted(a).getComponent().getClassName());

        String url = "http://127.0.0.1:" + backend.port() + "/invite?uid=100002";
        // Grid rows 0, 1 and 2 share to a chat, share to the timeline and open the QR page; row 3
        // opens the copy dialog.
        RecyclerView grid = list(page(a, 0));
        row(grid, 0).performClick();
        Intent friend = nextStarted(a);
        // The friend share targets a fixed external share component, with the text and link joined
        // by a newline as EXTRA_TEXT.
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", friend.getComponent().getClassName());
        assertEquals("看新闻也能赚钱，快来一起吧！\n" + url, friend.getStringExtra(Intent.EXTRA_TEXT));
        row(grid, 1).performClick();
        Intent moments = nextStarted(a);
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", moments.getComponent().getClassName());
        // The timeline title may be any of the three copy texts, so only membership is asserted.
        assertTrue(Arrays.asList(a.getString(R.string.copy_1), a.getString(R.string.copy_2), a.getString(R.string.copy_3))
                .contains(moments.getStringExtra(Intent.EXTRA_TITLE)));
        row(grid, 2).performClick();
        Intent qr = nextStarted(a);
        ShowActivity show = start(ShowActivity.class, qr);
        assertEquals(url, text(show.getWindow().getDecorView(), R.id.tv_url));
        // The QR image must be set as a bitmap drawable.
        assertTrue(((ImageView) show.findViewById(R.id.iv_qrcode)).getDrawable() instanceof BitmapDrawable);

        View apprentice = row(list(page(a, 1)), 0);
        assertEquals("用户ID:100004", text(apprentice, R.id.tv_user_id));
        // The apprentice's mobile is shown with its middle four digits masked.
        assertEquals("手机号:138****0004", text(apprentice, R.id.tv_mobile));
        assertEquals("0.30", text(apprentice, R.id.tv_bonus_grant));
        assertEquals("0.00", text(apprentice, R.id.tv_bonus_amount));

        ((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(2);
        // Selecting page 2 and idling lets the pager create the dynamics page before it is looked
        // up.
        idle();
        row(list(page(a, 2)), 0).performClick();
        Intent content = nextStarted(a);
        assertEquals(ContentActivity.class.getName(), content.getComponent().getClassName());
        // Clicking a dynamics row passes its id and title to ContentActivity.
        assertEquals(11, content.getIntExtra("id", 0));
        assertEquals("用户138****0003 收徒获得奖励5.00元", content.getStringExtra("TITLE"));
    }

    /** Copy dialog: tv_chage cycles copy_1..copy_3 and wraps; tv_copy puts text + "," + url on the clipboard and closes. */
    @Test
    public void copyDialogCyclesTextsAndCopiesTextWithUrl() {
        login("13800000002");
        InviteActivity a = invite();
        row(list(page(a, 0)), 3).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        View v = d.getWindow().getDecorView();
        assertEquals(a.getString(R.string.copy_1), text(v, R.id.tv_msg));
        v.findViewById(R.id.tv_chage).performClick();
        assertEquals(a.getString(R.string.copy_2), text(v, R.id.tv_msg));
        v.findViewById(R.id.tv_chage).performClick();
        assertEquals(a.getString(R.string.copy_3), text(v, R.id.tv_msg));
        // From copy_3 one click wraps to copy_1 and the next gives copy_2, so the cycle has three
        // steps.
        v.findViewById(R.id.tv_chage).performClick();
        v.findViewById(R.id.tv_chage).performClick();
        assertEquals(a.getString(R.string.copy_2), text(v, R.id.tv_msg));
        v.findViewById(R.id.tv_copy).performClick();
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the shown message, a comma, then the invite link.
        assertEquals(a.getString(R.string.copy_2) + ",http://127.0.0.1:" + backend.port() + "/invite?uid=100002", cm.getText().toString());
        waitForToast("链接复制成功!");
        assertFalse(d.isShowing());
    }

    /** Fragment form: InviteFragment hosted in a plain activity shows the counts without units. */
    @Test
    public void inviteFragmentShowsCounts() {
        login("13800000002");
        ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class);
        // AppTheme is applied before setup, so the host activity is created with the app's theme.
        c.get().setTheme(R.style.AppTheme);
        FragmentActivity host = c.setup().get();
        // commitNow attaches the fragment at once, so its load has started before waitForText
        // runs.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, InviteFragment.newInstance()).commitNow();
        waitForText(host, "12.00");
        View v = host.getWindow().getDecorView();
        assertEquals("1", text(v, R.id.tv_count_invite));
        assertEquals("0", text(v, R.id.tv_list));
        assertEquals("0.30", text(v, R.id.tv_count_apprentice));
    }

    /** Server down: the invite screen shows the failure. */
    @Test
    public void serverDownInvite() {
        login("13800000002");
        backend.stop();
        start(InviteActivity.class);
        waitForToast("Failed to connect to /127.0.0.1:" + backend.port());
    }

    private InviteActivity invite() {
        InviteActivity a = start(InviteActivity.class);
        waitForText(a, "1人");
        return a;
    }

    private static View page(FragmentActivity a, int type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Pages are matched by their TYPE argument rather than by pager position; when none
            // matches, the AssertionError fails the test with the missing type.
            if (f instanceof ApprenticeFragment && f.getArguments().getInt("TYPE") == type) return f.getView();
        }
        throw new AssertionError("no page " + type);
    }

    /** The page's list once its adapter has rows, laid out. */
    private static RecyclerView list(View page) {
        final RecyclerView rv = page.findViewById(R.id.recyclerview);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waiting for a non-empty adapter ensures the page's data has arrived before its
                // rows are laid out.
                return rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0;
            }
        });
        laidOut(rv);
        return rv;
    }

    private static View row(RecyclerView rv, int position) {
        // The list must already be laid out, or there is no holder for the position and this
        // throws on null.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }
}
