/*
 * Drives the tutorial screens through Robolectric against the backend held by AppTestCase. One
 * test opens a list row and feeds the intent that row fires into a fresh ContentActivity. It then
 * checks that activity's title and the HTML its WebView loads. The other test stops the backend
 * and expects both screens to toast the connection failure.
 */
package com.jalvinor.happyheadline.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalvinor.common.BaseApplication;
import com.jalvinor.happyheadline.AppTestCase;
import com.xysd.teninformation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest extends AppTestCase {

    /** The tutorial list; a row opens ContentActivity, which shows its title and the HTML content by id. */
    @Test
    public void tutorialRowOpensItsContent() {
        NewTutorialActivity a = start(NewTutorialActivity.class);
        final RecyclerView rv = a.findViewById(R.id.recyclerview);
        // Rows arrive after a request, so the test waits for three items and then lays out;
        // findViewHolderForAdapterPosition returns null for rows that were never laid out.
        waitForItems(rv, 3);
        laidOut(rv);
        assertTrue(texts(rv).containsAll(java.util.Arrays.asList("如何赚取金币？", "绑定微信后即可提现", "如何收徒？")));
        // Adapter position 1 is the second row, yet the intent must carry id 2, so ids are not
        // positions.
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = nextStarted(a);
        assertEquals(2, intent.getIntExtra("id", 0));
        ContentActivity c = start(ContentActivity.class, intent);
        assertEquals("如何提现？", ((TextView) c.findViewById(R.id.tv_title)).getText().toString());
        final WebView wb = c.findViewById(R.id.wb_content);
        // The page HTML is loaded only after its request completes, so poll until the shadow
        // records a loadDataWithBaseURL call.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(wb).getLastLoadDataWithBaseURL() != null;
            }
        });
        assertTrue(shadowOf(wb).getLastLoadDataWithBaseURL().data.contains("<h3>提现说明</h3>"));
    }

    /** Server down: the tutorial list and a content page each show the failure. */
    @Test
    public void serverDownTutorialAndContent() {
        backend.stop();
        // The expected text embeds the port the stopped backend had listened on.
        String refused = "Failed to connect to /127.0.0.1:" + backend.port();
        start(NewTutorialActivity.class);
        waitForToast(refused);
        // Cleared so the second wait cannot be met by the toast the list screen already showed.
        ShadowToast.reset();
        start(ContentActivity.class, new Intent(BaseApplication.getContext(), ContentActivity.class).putExtra("id", 2));
        waitForToast(refused);
    }
}
