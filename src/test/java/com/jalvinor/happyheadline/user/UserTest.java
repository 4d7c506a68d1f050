/*
 * Drives the user tab, the user info and edit screens and the settings screen through Robolectric
 * against the local Backend. It checks the text shown, the activities started and the records the
 * backend keeps. Data arrives from network calls off the main thread, so each check waits on a
 * polled condition. The helpers at the end find the tab fragment, reach RecyclerView rows by
 * adapter position, and fill and submit the edit form.
 */
package com.jalvinor.happyheadline.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.google.gson.JsonObject;
import com.jalvinor.common.BaseApplication;
import com.jalvinor.happyheadline.AppTestCase;
import com.jalvinor.happyheadline.MainActivity;
import com.jalvinor.happyheadline.income.ContestActivity;
import com.jalvinor.happyheadline.income.IncomeActivity;
import com.jalvinor.happyheadline.income.IncomeRecordActivity;
import com.jalvinor.happyheadline.login.LoginActivity;
import com.jalvinor.happyheadline.login.LoginHelper;
import com.jalvinor.happyheadline.more.InviteActivity;
import com.jalvinor.happyheadline.more.NewTutorialActivity;
import com.jalvinor.happyheadline.tools.FeedBackActivity;
import com.jalvinor.happyheadline.tools.SeniorityActivity;
import com.xysd.teninformation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.concurrent.Callable;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class UserTest extends AppTestCase {

    /** Signed in: user card, today's money, balance, total, CPL and megagame entries, shield dialog; the sign tile signs once; offline, refresh and retry say why. */
    @Test
    public void meTabSignedIn() throws Exception {
        // Signs in before the tab is created, so the tab's first load is for this user.
        login("13800000001");
        // Backend keeps its config in a private JsonObject field, reached by reflection and
        // changed in place before the tab loads, so the shield dialog checked below shows on that
        // first load.
        Field cfg = Backend.class.getDeclaredField("cfg");
        cfg.setAccessible(true);
        ((JsonObject) cfg.get(backend)).addProperty("shield_type", 1);
        UserFragment tab = meTab();
        View me = tab.getView();
        waitForText(me, R.id.tv_userid, "ID:100001");
        assertEquals("阿强", text(me, R.id.tv_usernick));
        // Today's money is not fixed, so only its shape is checked: digits, a point, exactly two
        // decimals and 元. For example, 0.35元 passes but 0.5元 does not.
        assertTrue(text(me, R.id.tv_today_money).matches("\\d+\\.\\d\\d元"));
        assertEquals("12.50元", text(me, R.id.tv_profit_balance));
        assertEquals("36.80元", text(me, R.id.tv_total));
        waitForVisible(me.findViewById(R.id.ll_cpl));
        waitForVisible(me.findViewById(R.id.iv_invite_top));
        Dialog shield = ShadowDialog.getLatestDialog();
        assertTrue(shield.isShowing());
        assertEquals("您的账号存在异常，请联系客服。", ((TextView) shield.findViewById(android.R.id.message)).getText().toString());

        // Row 3 of the income list is the sign-in tile. A repeat click must not sign again, and
        // sign_days staying at 6 on the backend proves it.
        row(me, R.id.rlv_income, 3).performClick();
        waitForToast("签到成功，获得0.50元");
        assertEquals("已签到", ((TextView) row(me, R.id.rlv_income, 3).findViewById(R.id.tv_name)).getText().toString());
        assertEquals(6, backend.user("13800000001").sign_days);
        row(me, R.id.rlv_income, 3).performClick();
        waitForToast("今日已签到");
        assertEquals(6, backend.user("13800000001").sign_days);

        // Stops the backend so that refresh and retry both fail with a connection error whose text
        // ends in the backend's port.
        backend.stop();
        SwipeRefreshLayout swipe = me.findViewById(R.id.swiperefreshlayout);
        // onRefresh is called directly rather than by a swipe, so the spinner is switched on by
        // hand. The assertFalse below then shows the fragment turns it off on failure.
        swipe.setRefreshing(true);
        tab.onRefresh();
        String failed = "Failed to connect to /127.0.0.1:" + backend.port();
        waitForToast(failed);
        assertFalse(swipe.isRefreshing());
        // Clears recorded toasts so the retry click must show the error again, rather than
        // matching the refresh's toast.
        ShadowToast.reset();
        me.findViewById(R.id.tv_refalsh).performClick();
        waitForToast(failed);
        // Waits briefly and drains the main looper so callbacks still pending from the failed
        // requests run within this test.
        Thread.sleep(300);
        idle();
    }

    /** Signed out: the login header, no CPL entry; the header and tiles open login, whose OK result loads the user. */
    @Test
    public void meTabSignedOut() {
        UserFragment tab = meTab();
        View me = tab.getView();
        Activity main = tab.getActivity();
        waitForVisible(me.findViewById(R.id.iv_invite_top));
        assertEquals("登陆/注册>", text(me, R.id.tv_userid));
        assertEquals(View.GONE, me.findViewById(R.id.tv_usernick).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.ll_cpl).getVisibility());
        row(me, R.id.rlv_income, 0).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        me.findViewById(R.id.ll_userinfo).performClick();
        Intent login = nextStarted(main);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        // The login is stored before the result is delivered, so the reload triggered by RESULT_OK
        // finds a signed-in user and shows the ID.
        login("13800000001");
        shadowOf(main).receiveResult(login, Activity.RESULT_OK, null);
        waitForText(me, R.id.tv_userid, "ID:100001");
    }

    /** The income tiles, menu rows and header entries open their screens. */
    @Test
    public void meTabTilesAndMenuStartScreens() {
        login("13800000001");
        UserFragment tab = meTab();
        View me = tab.getView();
        Activity main = tab.getActivity();
        waitForText(me, R.id.tv_userid, "ID:100001");
        // Tiles 0 to 2 map by index to these screens. nextStarted takes started intents in order,
        // so each assertion sees the intent from its own click.
        Class<?>[] tiles = {IncomeActivity.class, SeniorityActivity.class, IncomeRecordActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            row(me, R.id.rlv_income, i).performClick();
            assertEquals(tiles[i].getName(), nextStarted(main).getComponent().getClassName());
        }
        // Menu row 1 opens an intent whose data ends with the QQ group key, and row 3 passes the
        // same key to feedback as the QQKEY extra.
        row(me, R.id.recyclerview_more, 1).performClick();
        assertTrue(nextStarted(main).getDataString().endsWith("qq_group_key_10086"));
        row(me, R.id.recyclerview_more, 2).performClick();
        assertEquals(NewTutorialActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        row(me, R.id.recyclerview_more, 3).performClick();
        Intent feedback = nextStarted(main);
        assertEquals(FeedBackActivity.class.getName(), feedback.getComponent().getClassName());
        assertEquals("qq_group_key_10086", feedback.getStringExtra("QQKEY"));
        int[] entries = {R.id.iv_invite_top, R.id.iv_settiing, R.id.ll_invite, R.id.ll_userinfo};
        Class<?>[] screens = {ContestActivity.class, SettingActivity.class, InviteActivity.class, UserInfoActivity.class};
        for (int i = 0; i < entries.length; i++) {
            me.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted(main).getComponent().getClassName());
        }
    }

    /** With READ_PHONE_STATE the CPL entry opens the ad URL, keycode = MD5("t=..&cid=..&cuid=..&deviceid=..&unixt=..") with the URL's unixt. */
    @Test
    public void cplOfferOpensSignedAdUrl() throws Exception {
        login("13800000001");
        // The device ID and READ_PHONE_STATE are set before the tab is created, because the URL
        // checked below must carry that device ID.
        shadowOf(BaseApplication.getContext().getSystemService(TelephonyManager.class)).setDeviceId("865000000000001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        UserFragment tab = meTab();
        View me = tab.getView();
        waitForVisible(me.findViewById(R.id.ll_cpl));
        me.findViewById(R.id.ll_cpl).performClick();
        Intent browser = nextStarted(tab.getActivity());
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        Uri url = browser.getData();
        // Compares only the part before the query. A URL with no '?' makes indexOf return -1 and
        // substring throw, which fails the test.
        assertEquals("http://ad.midongtech.com/cpl/", url.toString().substring(0, url.toString().indexOf('?')));
        assertEquals("100001", url.getQueryParameter("cuid"));
        assertEquals("865000000000001", url.getQueryParameter("deviceid"));
        // Rebuilds the signed string from the URL's own t, cid and unixt, so the test need not
        // know the timestamp. The parameter order here must match the one the app signs.
        String signed = "t=" + url.getQueryParameter("t") + "&cid=" + url.getQueryParameter("cid") + "&cuid=100001"
                + "&deviceid=865000000000001&unixt=" + url.getQueryParameter("unixt");
        // BigInteger drops leading zeros, so %032x pads the hex back to 32 digits. Without it, a
        // digest starting with 0x0f would give 31 characters and never match.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(signed.getBytes(StandardCharsets.UTF_8))));
        assertEquals(md5, url.getQueryParameter("keycode"));
    }

    /** Master ID / phone / address rows; bind master via EditInfoActivity type 1 updates the row and the stand-in; log out confirms and returns OK. */
    @Test
    public void userInfoBindMasterAndLogOut() {
        login("13800000001");
        UserInfoActivity info = start(UserInfoActivity.class);
        waitForText(info, "广东省~深圳市");
        View root = info.findViewById(android.R.id.content);
        assertEquals("100001", text(root, R.id.tv_userid));
        // Labels and values must appear adjacent and in this order: master ID 0, then phone, then
        // address.
        assertTrue(texts(root).toString().contains("师傅ID：, 0, 手机号：, 13800000001, 地址：, 广东省~深圳市"));
        // Row 0 is the master row. Its intent must carry TYPE 1, and that same intent then starts
        // the editor directly.
        row(root, R.id.recyclerview, 0).performClick();
        Intent edit = nextStarted(info);
        assertEquals(1, edit.getIntExtra("TYPE", 0));
        EditInfoActivity editor = start(EditInfoActivity.class, edit);
        assertEquals("拜师", text(editor.findViewById(android.R.id.content), R.id.tv_title));
        save(editor, "100002", null, "拜师成功");
        assertEquals(100002, backend.user("13800000001").first_user_id);
        // Hands the editor's result intent back to the info screen, as the system would on return,
        // so the row shows the new master ID.
        shadowOf(info).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        assertEquals("100002", text(row(root, R.id.recyclerview, 0), R.id.tv_content));

        // Log out asks for confirmation. Pressing tv_ok finishes the screen with RESULT_OK and
        // clears the login.
        info.findViewById(R.id.btn_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return info.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
        assertFalse(LoginHelper.getInstance().isLogin());
    }

    /** Nickname (type 0) and Alipay account + real name (type 2) are saved on the stand-in and returned. */
    @Test
    public void editInfoSavesNicknameAndAlipay() {
        login("13800000002");
        EditInfoActivity nick = start(EditInfoActivity.class, edit(0));
        // Type 0 edits only the nickname, so the second field is hidden.
        assertEquals(View.GONE, nick.findViewById(R.id.et_edit_2).getVisibility());
        save(nick, "小明", null, "保存成功");
        assertEquals("小明", shadowOf(nick).getResultIntent().getStringExtra("MODIFYMSG"));
        assertEquals("小明", backend.user("13800000002").nick_name);

        EditInfoActivity alipay = start(EditInfoActivity.class, edit(2));
        assertEquals("支付宝绑定", text(alipay.findViewById(android.R.id.content), R.id.tv_title));
        // Type 2 needs both fields: save checks that OK stays disabled until the real name is
        // filled as well.
        save(alipay, "pay@example.com", "王小明", "保存成功");
        Backend.User user = backend.user("13800000002");
        assertEquals("pay@example.com", user.user_alipay);
        assertEquals("王小明", user.real_name);
        assertEquals("小明", user.nick_name);
    }

    /** Cache size and clearing, version check toast, exit finishes every screen. */
    @Test
    public void settingsCacheVersionAndExit() throws Exception {
        Context app = BaseApplication.getContext();
        // Writes exactly 2048 bytes to the cache directory, which the settings row shows as 2.0KB
        // (2048 / 1024).
        File cached = new File(app.getCacheDir(), "page.tmp");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        // Another screen is started first, to prove that exit finishes it as well as the settings
        // screen.
        LoginActivity other = start(LoginActivity.class);
        SettingActivity settings = start(SettingActivity.class);
        View root = settings.findViewById(android.R.id.content);
        assertEquals("2.0KB", text(row(root, R.id.recyclerview, 0), R.id.tv_content));
        assertEquals("v1.0", text(row(root, R.id.recyclerview, 1), R.id.tv_content));
        row(root, R.id.recyclerview, 0).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // In this dialog the negative button is the one that clears the cache. idle lets the clear
        // and the row update run before the checks.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(cached.exists());
        assertEquals("0KB", text(row(root, R.id.recyclerview, 0), R.id.tv_content));
        row(root, R.id.recyclerview, 1).performClick();
        waitForToast("已经是最新版本");
        settings.findViewById(R.id.btn_exit).performClick();
        assertTrue(settings.isFinishing());
        assertTrue(other.isFinishing());
    }

    /**
     * Starts MainActivity, selects bottom tab 3 and runs the looper so the fragment transaction
     * completes. Returns the UserFragment it added, or throws if there is none.
     */
    private UserFragment meTab() {
        MainActivity main = start(MainActivity.class);
        ((BottomNavigationBar) main.findViewById(R.id.bottom_navigation_bar)).selectTab(3);
        idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserFragment) return (UserFragment) f;
        }
        throw new AssertionError("no me tab");
    }

    private static Intent edit(int type) {
        return new Intent(BaseApplication.getContext(), EditInfoActivity.class).putExtra("TYPE", type);
    }

    /**
     * Puts first into et_edit_1. When second is not null, it checks OK is still disabled and then
     * fills et_edit_2. It then expects OK enabled and clears old toasts so the expected toast must
     * be new. Finally it clicks and checks that the editor finished with RESULT_OK.
     */
    private static void save(EditInfoActivity editor, String first, String second, String toast) {
        View ok = editor.findViewById(R.id.btn_ok);
        ((TextView) editor.findViewById(R.id.et_edit_1)).setText(first);
        if (second != null) {
            assertFalse(ok.isEnabled());
            ((TextView) editor.findViewById(R.id.et_edit_2)).setText(second);
        }
        assertTrue(ok.isEnabled());
        ShadowToast.reset();
        ok.performClick();
        waitForToast(toast);
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
    }

    /**
     * Lays the tree out first, since findViewHolderForAdapterPosition only finds bound holders. A
     * position that is not laid out gives null, and a NullPointerException here.
     */
    private static View row(View root, int list, int position) {
        laidOut(root);
        return ((RecyclerView) root.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static void waitForText(final View root, final int id, final String text) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(text(root, id));
            }
        });
    }

    private static void waitForVisible(final View view) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.getVisibility() == View.VISIBLE;
            }
        });
    }
}
