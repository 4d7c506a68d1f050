/*
 * Drives ContestActivity for a signed-in user against the local backend and checks what it
 * renders. It shows the user's rank and the invite and valid counts, two WebViews loaded with
 * HTML, and a ranked RecyclerView whose position 0 is a header. The second test stops the backend
 * to see the failure toast and the swipe refresh ending. It then removes the active network, so a
 * pull-to-refresh ends without any request.
 */
package com.jalvinor.happyheadline.income;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalvinor.common.BaseApplication;
import com.jalvinor.happyheadline.AppTestCase;
import com.xysd.teninformation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ContestTest extends AppTestCase {

    /** Each count under its own label, explanation and footer HTML, ranks from 1 under the header. */
    @Test
    public void showsCountsHtmlAndRankedList() {
        login("13800000002");
        final ContestActivity a = start(ContestActivity.class);
        // Waiting until the rank view no longer reads "0" means the response has been bound before
        // the counts are compared.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !"0".equals(text(a, R.id.my_nun));
            }
        });
        assertEquals("第5名", text(a, R.id.my_nun));
        assertEquals("1", text(a, R.id.invite_nun));
        assertEquals("0", text(a, R.id.valid_nun));
        RecyclerView rv = a.findViewById(R.id.recyclerview);
        // The list is laid out so its view holders exist; findViewHolderForAdapterPosition returns
        // null for positions that have not been laid out.
        laidOut(rv);
        assertTrue(shadowOf((WebView) a.findViewById(R.id.wb_msg)).getLastLoadDataWithBaseURL().data.contains("收徒大赛"));
        assertTrue(shadowOf((WebView) a.findViewById(R.id.wb_msg2)).getLastLoadDataWithBaseURL().data.contains("最终解释权"));
        // Position 1 is the first ranked row because position 0 is the header, so adapter position
        // 5 shows rank 5.
        View first = rv.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("1", ((TextView) first.findViewById(R.id.tv_rank)).getText().toString());
        assertEquals("100003", ((TextView) first.findViewById(R.id.tv_user_id)).getText().toString());
        assertEquals("300.00", ((TextView) first.findViewById(R.id.tv_money)).getText().toString());
        assertEquals("5", ((TextView) rv.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.tv_rank)).getText().toString());
    }

    /** Server down the failure shows and the refresh stops; offline a pull-to-refresh stops at once. */
    @Test
    public void serverDownOrOfflineStopsRefresh() {
        login("13800000002");
        backend.stop();
        final ContestActivity a = start(ContestActivity.class);
        // The connection error text includes the backend's port, so the expected toast is built
        // from it.
        waitForToast("Failed to connect to /127.0.0.1:" + backend.port());
        final SwipeRefreshLayout swipe = a.findViewById(R.id.swiperefreshlayout);
        // Refreshing is set by hand because onRefresh is called directly rather than through a
        // swipe gesture.
        swipe.setRefreshing(true);
        a.onRefresh();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !swipe.isRefreshing();
            }
        });
        // With no active network the refresh ends synchronously, so the assertion below needs no
        // wait.
        shadowOf((ConnectivityManager) BaseApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        swipe.setRefreshing(true);
        a.onRefresh();
        assertFalse(swipe.isRefreshing());
    }
}
