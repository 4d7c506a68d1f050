/*
 * Checks the video tab of MainActivity against the local Backend. Its list must show the category
 * 47 videos, and a row must open the video page with that row's id. With the backend stopped, the
 * loads and a manual refresh must end without a crash and with the spinner off. Rows are read
 * through titles, which lays out the list and collects each attached row's title.
 */
package com.jalvinor.happyheadline.vedio;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.jalvinor.happyheadline.AppTestCase;
import com.jalvinor.happyheadline.MainActivity;
import com.jalvinor.happyheadline.artdetail.ArticleDetailActivity2;
import com.xysd.teninformation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class VedioTest extends AppTestCase {

    /** Video tab: the category 47 list; a row opens ArticleDetailActivity2 with its id. */
    @Test
    public void videoTabListsCategory47AndOpensVideoPage() {
        MainActivity main = start(MainActivity.class);
        ((BottomNavigationBar) main.findViewById(R.id.bottom_navigation_bar)).selectTab(2);
        idle();
        // The loop keeps the last VedioFragment found. If none was added, video stays null and the
        // next line throws.
        Fragment video = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof VedioFragment) video = f;
        }
        final RecyclerView list = (RecyclerView) video.getView().findViewById(R.id.recyclerview);
        // Titles must match exactly and in order, so an extra or missing row keeps the wait going.
        final List<String> expected = Arrays.asList("萌宠第一次见到雪", "三分钟学会折纸鹤", "航拍：云海中的古城");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return titles(list).equals(expected);
            }
        });
        assertEquals("3800", ((TextView) list.getChildAt(0).findViewById(R.id.tv_view_count)).getText().toString());
        list.getChildAt(0).performClick();
        Intent open = nextStarted(main);
        assertEquals(ArticleDetailActivity2.class.getName(), open.getComponent().getClassName());
        // The clicked row's id, 4701 for the first video, is passed as ARTICLEID.
        assertEquals(4701, open.getIntExtra("ARTICLEID", 0));
    }

    /** Server down: the video list's loads and a pull to refresh fail without a crash and stop the spinner. */
    @Test
    public void serverDownStopsVideoRefresh() {
        backend.stop();
        // Hosts the fragment in a bare AppCompatActivity and adds it with commitNow, so its view
        // exists when the next line reads it.
        AppCompatActivity host = start(AppCompatActivity.class);
        VedioFragment video = VedioFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, video).commitNow();
        final SwipeRefreshLayout swipe = (SwipeRefreshLayout) video.getView().findViewById(R.id.swiperefreshlayout);
        swipe.setRefreshing(true);
        video.onRefresh();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait ends only once the spinner is off and exactly three toasts have been
                // shown.
                return !swipe.isRefreshing() && ShadowToast.shownToastCount() == 3;
            }
        });
    }

    /**
     * Lays out the list, then collects the tv_title text of each attached child in order. Children
     * without a tv_title are skipped, and rows that are not attached are not seen.
     */
    private static List<String> titles(RecyclerView rv) {
        laidOut(rv);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView title = (TextView) rv.getChildAt(i).findViewById(R.id.tv_title);
            if (title != null) out.add(title.getText().toString());
        }
        return out;
    }
}
