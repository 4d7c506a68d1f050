/*
 * Drives MainActivity against the local Backend through tab switching, the version check that
 * raises an update dialog, and the hint dialog shown at most once per interval stored under TIME.
 * It also covers the one-time update_pack toast and the double-back exit. offerUpdate edits the
 * Backend's config through reflection before the screen starts, and the dialog helpers find views
 * inside shown dialogs by id. Tests move the main looper forward in whole simulated seconds so
 * delayed posts fire.
 */
package com.jalvinor.happyheadline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalvinor.common.utils.USharePreference;
import com.xysd.teninformation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestCase {

    /**
     * Text of the toast shown once the pack request returns; tests wait on it or check for it by
     * exact match.
     */
    private static final String PACK = "新版礼包已发放到您的账户";

    /** Start: four tabs, the pager follows the bar, update_pack toast, jiange → update dialog, hint dialog. */
    @Test
    public void startShowsTabsFollowsBarAndChecksVersion() throws Exception {
        // Must run before start so the first version request already sees the raised value.
        offerUpdate();
        MainActivity main = start(MainActivity.class);
        waitForToast(PACK);
        View bar = main.findViewById(R.id.bottom_navigation_bar);
        assertTrue(texts(bar).containsAll(Arrays.asList("首页", "热点", "视频", "我的")));
        ViewPager pager = (ViewPager) main.findViewById(R.id.main_viewpager);
        assertEquals(0, pager.getCurrentItem());
        // Clicking a bar label moves the pager: the third label gives item 2 and the fourth gives
        // item 3.
        click(bar, "视频");
        assertEquals(2, pager.getCurrentItem());
        click(bar, "我的");
        assertEquals(3, pager.getCurrentItem());
        // The update dialog's text sits in android.R.id.message and the hint dialog's title in
        // tv_dialog_title; both are expected to be showing together.
        assertEquals("1. 修复已知问题\n2. 优化阅读体验", dialogView(android.R.id.message).getText().toString());
        assertEquals("邀请好友领现金", dialogView(R.id.tv_dialog_title).getText().toString());
    }

    /** Hint dialog interval: back on the screen it shows again only once per jiange hours (stored TIME). */
    @Test
    public void hintDialogShowsOncePerInterval() throws Exception {
        offerUpdate();
        // Building the activity directly keeps its controller, so the test can drive pause, stop,
        // restart and resume on one instance.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        dialogView(android.R.id.message);
        close(dialogView(R.id.tv_dialog_title));
        // From here io work runs synchronously, so what each resume triggers finishes inside the
        // idles below.
        syncIo();
        // Sets TIME to zero so the stored last-shown time lies far in the past and the next resume
        // shows the hint dialog.
        USharePreference.put(c.get(), "TIME", 0L);
        long before = System.currentTimeMillis();
        c.pause().stop().restart().resume();
        close(dialogView(R.id.tv_dialog_title));
        long time = (Long) USharePreference.get(c.get(), "TIME", 0L);
        // Closing the dialog stores the current time, so the value is at least the time read
        // before this resume.
        assertTrue(time >= before);
        c.pause().stop().restart().resume();
        // Five simulated seconds let delayed posts run; the dialog must still be absent and TIME
        // unchanged.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        assertNull(shown(R.id.tv_dialog_title));
        assertEquals(time, USharePreference.get(c.get(), "TIME", 0L));
        // Moves TIME back 25 hours (25 × 3 600 000 ms), which the test expects to exceed the
        // jiange interval, so the next resume shows the dialog again.
        USharePreference.put(c.get(), "TIME", time - 25 * 3600000L);
        c.pause().stop().restart().resume();
        assertEquals("邀请好友领现金", dialogView(R.id.tv_dialog_title).getText().toString());
    }

    /** update_pack is asked once (stored flag); back once warns, twice within 2 s finishes every screen. */
    @Test
    public void updatePackOnceAndBackTwiceExits() {
        MainActivity first = start(MainActivity.class);
        waitForToast(PACK);
        // The flag is read under the key spelled updata_pack, as the app stores it.
        assertTrue((Boolean) USharePreference.get(first, "updata_pack", false));
        // syncIo runs after the first screen, so the second start's requests finish during start's
        // own idle.
        syncIo();
        ShadowToast.reset();
        MainActivity main = start(MainActivity.class);
        // The flag stored by the first run keeps the second run from asking for the pack again.
        assertFalse(ShadowToast.showedToast(PACK));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.dispatchKeyEvent(back);
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        // Two simulated seconds pass, so the next back press counts as a first press again and
        // only warns.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        main.dispatchKeyEvent(back);
        assertFalse(main.isFinishing());
        // This press comes within the window of the previous one, so the activity finishes.
        main.dispatchKeyEvent(back);
        assertTrue(main.isFinishing());
        // The earlier activity is finishing too, so the double back closes every screen, not only
        // the current one.
        assertTrue(first.isFinishing());
    }

    private void offerUpdate() throws Exception {
        // cfg is private, so reflection reaches it; the versions object's versions number is set
        // to 2, which the start test expects to raise the update dialog.
        Field f = Backend.class.getDeclaredField("cfg");
        f.setAccessible(true);
        ((JsonObject) f.get(backend)).getAsJsonObject("versions").addProperty("versions", 2);
    }

    private static void click(View root, String text) {
        View v = find(root, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        idle();
    }

    private static View find(View v, String text) {
        // Depth-first search where the first exact match wins; it returns null when no TextView
        // under v carries the text.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View f = find(((android.view.ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static TextView dialogView(final int id) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll advances the main looper by one simulated second, so dialogs scheduled
                // with a delay open without a real wait.
                shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
                return shown(id) != null;
            }
        });
        return shown(id);
    }

    private static TextView shown(int id) {
        // getShownDialogs also keeps dialogs that were later dismissed, so isShowing filters them
        // out.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) return (TextView) d.findViewById(id);
        }
        return null;
    }

    private static void close(TextView inDialog) {
        // tv_ok is looked up from the given view's root, so the close hits whichever dialog holds
        // that TextView.
        inDialog.getRootView().findViewById(R.id.tv_ok).performClick();
        idle();
    }
}
