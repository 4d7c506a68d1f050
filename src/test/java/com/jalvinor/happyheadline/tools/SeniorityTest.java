/*
 * Checks the ranking activity built from intent extras. It shows the user card from USERID, NICK
 * and TOTAL, then two pager pages: income in yuan and apprentices in counts. Pages are found by
 * the tag FragmentPagerAdapter gives them, android:switcher:<pager id>:<position>. rows() polls
 * until a page shows more than nine texts, so the first three rows of name, value and unit are in
 * place.
 */
package com.jalvinor.happyheadline.tools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.widget.SwipeRefreshLayout;

import com.jalvinor.common.BaseApplication;
import com.jalvinor.happyheadline.AppTestCase;
import com.xysd.teninformation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SeniorityTest extends AppTestCase {

    /** The ranking screen shows the user's card, the income ranking in yuan and the apprentice ranking in counts. */
    @Test
    public void rankingsLoad() {
        SeniorityActivity ranking = start(SeniorityActivity.class, intent());
        waitForText(ranking, "ID:100001");
        waitForText(ranking, "36.80元");
        // Rows flatten to name, value, unit triples; the first nine texts cover the top three
        // entries.
        assertEquals(Arrays.asList("阿强", "36.80", "元", "138****0002", "12.00", "元", "小美", "8.00", "元"),
                rows(ranking, 0).subList(0, 9));
        assertEquals(Arrays.asList("阿强", "2", "个", "138****0002", "1", "个", "小美", "0", "个"),
                rows(ranking, 1).subList(0, 9));
    }

    /** Opened offline, a pull to refresh once online loads the ranking; with the server down it stops its spinner. */
    @Test
    public void rankingOpenedOfflineRefreshesAndStopsWhenServerDown() {
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // The activity is created with no network, so its first load has nothing; the connection
        // is restored right after.
        shadowOf(cm).setActiveNetworkInfo(null);
        SeniorityActivity ranking = start(SeniorityActivity.class, intent());
        shadowOf(cm).setActiveNetworkInfo(online);
        // Position 0 of the pager is the income ranking.
        SeniorityFragment income = (SeniorityFragment) ranking.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
        income.onRefresh();
        // rows() waits, so the refresh result need not arrive at once.
        assertEquals(Arrays.asList("阿强", "36.80", "元"), rows(ranking, 0).subList(0, 3));
        backend.stop();
        final SwipeRefreshLayout swipe = (SwipeRefreshLayout) income.getView().findViewById(R.id.swiperefreshlayout);
        // Forced on so the wait proves the failed refresh turned the spinner off.
        swipe.setRefreshing(true);
        income.onRefresh();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !swipe.isRefreshing();
            }
        });
    }

    private static Intent intent() {
        return new Intent(BaseApplication.getContext(), SeniorityActivity.class)
                .putExtra("AVATAR", "").putExtra("USERID", "100001").putExtra("NICK", "阿强").putExtra("TOTAL", "36.80");
    }

    private static List<String> rows(final SeniorityActivity activity, final int position) {
        final String tag = "android:switcher:" + R.id.viewpager + ":" + position;
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // More than nine texts keeps subList(0, 9) in range.
                return texts(activity.getSupportFragmentManager().findFragmentByTag(tag).getView()).size() > 9;
            }
        });
        // The fragment is looked up again after the wait rather than kept from before it.
        return texts(activity.getSupportFragmentManager().findFragmentByTag(tag).getView());
    }
}
