/*
 * Checks the article share flow against the local Backend. The sheet and the page's share buttons
 * start WeChat intents carrying the share URL, the title and a share_type, and each share is
 * recorded on the backend. The tests also cover copying the link to the clipboard, sending
 * signed-out users to login, and toasting the error when the record call fails. The helpers wait
 * for the article to load, for a new sheet and for the next started intent, because each follows a
 * network call.
 */
package utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.BottomSheetDialog;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalvinor.common.BaseApplication;
import com.jalvinor.happyheadline.AppTestCase;
import com.jalvinor.happyheadline.artdetail.ArticleDetailActivity;
import com.jalvinor.happyheadline.login.LoginActivity;
import com.jalvinor.happyheadline.login.LoginHelper;
import com.xysd.teninformation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest extends AppTestCase {

    /**
     * Title of article 1001 on the backend. It is waited for as the sign that the page has loaded,
     * and it is expected in the shared text.
     */
    private static final String TITLE = "早高峰地铁新线路今日开通";

    /** The article's share sheet records the share and sends it to WeChat; signed out opens login; a failed record says why and shares nothing. */
    @Test
    public void shareSheetRecordsAndSendsToWeChat() {
        login("13800000001");
        ArticleDetailActivity page = article();
        page.findViewById(R.id.iv_share).performClick();
        Dialog sheet = sheet(null);
        assertEquals("分享给好友，每次赚0.10元", ((TextView) sheet.findViewById(R.id.tv_title_dialog)).getText().toString());
        sheet.findViewById(R.id.ll_share_wc).performClick();
        Intent sent = started(page);
        assertEquals("com.tencent.mm/com.tencent.mm.ui.tools.ShareImgUI", sent.getComponent().flattenToString());
        assertEquals(TITLE, sent.getStringExtra(Intent.EXTRA_TITLE));
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("/share/1001?uid=100001"));
        // The backend's share_type is 0 here, which the app sends as 22. The recorded share is
        // [user id, article id, 1].
        assertEquals(22, sent.getIntExtra("share_type", 0));
        assertEquals(1, backend.shares.size());
        assertEquals("[100001, 1001, 1]", java.util.Arrays.toString(backend.shares.get(0)));

        // An empty token counts as signed out: the WeChat button then opens login and records no
        // share.
        LoginHelper.getInstance().setToken("");
        page.findViewById(R.id.iv_share).performClick();
        // Passing the earlier sheet makes the helper wait for a newly shown one instead of
        // returning the old dialog.
        sheet(sheet).findViewById(R.id.ll_share_wc).performClick();
        assertEquals(LoginActivity.class.getName(), started(page).getComponent().getClassName());
        assertEquals(1, backend.shares.size());

        login("13800000001");
        // With the backend stopped the record call fails, so only the error toast appears and no
        // share intent is started.
        backend.stop();
        page.findViewById(R.id.ll_share_wc_friend).performClick();
        waitForToast("Failed to connect to /127.0.0.1:" + backend.port());
        assertNull(nextStarted(page));
    }

    /** ShareHelper: kinds 2/4 go to moments with friend_url (4 passes friend type 2), 3 copies "title;url"; share_type 0 → 22, else server's + 20. */
    @Test
    public void shareKindsAndShareType() throws Exception {
        login("13800000001");
        ArticleDetailActivity page = article();
        // The page's moments button shares the share URL plus &f=1, with friend_type 1.
        page.findViewById(R.id.ll_share_wc_friend).performClick();
        Intent moments = started(page);
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", moments.getComponent().getClassName());
        assertTrue(moments.getStringExtra(Intent.EXTRA_TEXT).endsWith("/share/1001?uid=100001&f=1"));
        assertEquals(22, moments.getIntExtra("share_type", 0));
        assertEquals(1, moments.getIntExtra("friend_type", 0));

        page.findViewById(R.id.ll_share_wc_friend2).performClick();
        Intent moments2 = started(page);
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", moments2.getComponent().getClassName());
        assertTrue(moments2.getStringExtra(Intent.EXTRA_TEXT).endsWith("&f=1"));
        assertEquals(2, moments2.getIntExtra("friend_type", 0));

        page.findViewById(R.id.ll_share_code).performClick();
        waitForToast("链接复制成功!");
        ClipboardManager cm = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds "title;url". The regex escapes the dots and the '?' and accepts any
        // port.
        assertTrue(cm.getText().toString().matches(TITLE + ";http://127\\.0\\.0\\.1:\\d+/share/1001\\?uid=100001"));
        assertNull(nextStarted(page));

        Field cfg = Backend.class.getDeclaredField("cfg");
        cfg.setAccessible(true);
        ((JsonObject) cfg.get(backend)).addProperty("share_type", 5);
        page.findViewById(R.id.iv_share).performClick();
        sheet(null).findViewById(R.id.ll_share_wc).performClick();
        assertEquals(25, started(page).getIntExtra("share_type", 0));
    }

    private ArticleDetailActivity article() {
        ArticleDetailActivity page = start(ArticleDetailActivity.class,
                new Intent(BaseApplication.getContext(), ArticleDetailActivity.class).putExtra("ARTICLEID", 1001));
        waitForText(page, TITLE);
        return page;
    }

    /**
     * Waits until the latest dialog is a BottomSheetDialog other than previous, then returns it.
     * Passing null accepts any sheet.
     */
    private static Dialog sheet(final Dialog previous) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof BottomSheetDialog && ShadowDialog.getLatestDialog() != previous;
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    /**
     * A one-slot array carries the intent out of the anonymous Callable, which cannot assign a
     * local. The wait polls until some intent has been started.
     */
    private static Intent started(final Activity activity) {
        final Intent[] out = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return (out[0] = nextStarted(activity)) != null;
            }
        });
        return out[0];
    }
}
