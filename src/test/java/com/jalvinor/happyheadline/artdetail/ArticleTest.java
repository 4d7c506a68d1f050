/*
 * Exercises the article screens against the Backend's seeded data. It covers the hot ranking tabs,
 * the text and video detail pages with their related rows and share sheet, and the search screen's
 * query, paging and failure paths. rows() lays the RecyclerView out tall and keeps only children
 * that have a tv_view_count, treating those as article rows; titles() and waitForTitle() read
 * them. Some tests use reflection on private Backend or SearchActivity fields to change the data
 * or read the page counter.
 */
package com.jalvinor.happyheadline.artdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.jalvinor.common.BaseApplication;
import com.jalvinor.happyheadline.AppTestCase;
import com.jalvinor.happyheadline.MainActivity;
import com.jalvinor.happyheadline.login.LoginActivity;
import com.xysd.teninformation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ArticleTest extends AppTestCase {

    /** Hot tab: day / week / month tabs rank articles by views. */
    @Test
    public void hotTabRanksDayWeekMonth() {
        MainActivity main = start(MainActivity.class);
        ((BottomNavigationBar) main.findViewById(R.id.bottom_navigation_bar)).selectTab(1);
        Fragment hot = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SeniorityFragment) hot = f;
        }
        TabLayout tabs = (TabLayout) hot.getView().findViewById(R.id.tab);
        // Tab index 2 carries the month label, so tab p in 0..2 runs day, week, month.
        assertEquals("月榜", tabs.getTabAt(2).getText().toString());
        String[] first = {"萌宠第一次见到雪", "新能源汽车充电桩覆盖全部小区", "航拍：云海中的古城"};
        for (int p = 0; p < 3; p++) {
            tabs.getTabAt(p).select();
            idle();
            for (Fragment f : hot.getChildFragmentManager().getFragments()) {
                // The child fragments carry a POSITION that counts from 1, so tab p maps to the
                // fragment with POSITION p + 1, and that fragment's first row must show the
                // expected top title.
                if (f.getArguments().getInt("POSITION") == p + 1) waitForTitle(f.getView(), 0, first[p]);
            }
        }
    }

    /** Article page: title, time, HTML body; related list; a related row loads in place; share sheet and login. */
    @Test
    public void articleShowsBodyRelatedAndShares() {
        final Activity page = start(ArticleDetailActivity.class, article(ArticleDetailActivity.class, 1001));
        // Waits until at least five related rows exist with the expected fifth title, which also
        // means the article request has returned.
        waitForTitle(page.getWindow().getDecorView(), 4, "老街改造完成，夜市重新开张");
        assertEquals("早高峰地铁新线路今日开通", text(page, R.id.tv_title));
        // tv_back is expected to carry the same title as the heading.
        assertEquals("早高峰地铁新线路今日开通", text(page, R.id.tv_back));
        // Only the yyyy-MM-dd HH:mm shape is checked, not the actual date, so the result does not
        // depend on the time zone.
        assertTrue(text(page, R.id.tv_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        WebView body = (WebView) page.findViewById(R.id.wb_content);
        // The body arrives through loadDataWithBaseURL; the check looks for a substring of the
        // HTML the page built.
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("<p>首班车6点发出，全程约40分钟。</p>"));
        assertEquals("本周天气：晴转多云，气温回升", titles(page.getWindow().getDecorView()).get(0));

        // Tapping the first related row reloads this same page with that article instead of
        // starting another activity.
        rows(page.getWindow().getDecorView()).get(0).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "本周天气：晴转多云，气温回升".equals(text(page, R.id.tv_title));
            }
        });
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("气象台预计本周以晴到多云为主。"));

        // The share sheet is a dialog, and the wait ends once the latest dialog shows and holds
        // tv_title_dialog.
        page.findViewById(R.id.iv_share).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.tv_title_dialog) != null;
            }
        });
        assertEquals("分享给好友，每次赚0.10元",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title_dialog)).getText().toString());
        // Sharing while signed out starts LoginActivity, read from the intent Robolectric
        // recorded.
        page.findViewById(R.id.ll_share_wc).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(page).getComponent().getClassName());
    }

    /** Video article page (ArticleDetailActivity2): iframe of frame_url; a related video loads in place; share login. */
    @Test
    public void videoPageShowsIframeAndLoadsRelated() {
        // The video page takes the same ARTICLEID extra as the text page.
        final Activity page = start(ArticleDetailActivity2.class, article(ArticleDetailActivity2.class, 4701));
        View root = page.getWindow().getDecorView();
        waitForTitle(root, 1, "航拍：云海中的古城");
        assertEquals("萌宠第一次见到雪", text(page, R.id.tv_title));
        WebView body = (WebView) page.findViewById(R.id.wb_content);
        String base = BaseApplication.getContext().getString(R.string.base_url);
        // The body must be an iframe whose src is base_url followed by video/ and the article id,
        // here 4701.
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("<iframe") && shadowOf(body).getLastLoadDataWithBaseURL().data.contains("src=\"" + base + "video/4701\""));
        // Row 1 is the second related video; after the tap the title and the iframe src switch to
        // id 4703.
        rows(root).get(1).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "航拍：云海中的古城".equals(text(page, R.id.tv_title));
            }
        });
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("src=\"" + base + "video/4703\""));
        // The share-code button also routes a signed-out user to login.
        page.findViewById(R.id.ll_share_code).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(page).getComponent().getClassName());
    }

    /** Search: an empty query sends nothing; a query lists its results; a row opens the article. */
    @Test
    public void searchListsResultsAndIgnoresEmptyQuery() {
        // syncIo runs first, so each search request completes inside the idle after its click.
        syncIo();
        // An empty SEARCH extra opens the screen without running a query.
        Activity search = start(SearchActivity.class, new Intent(BaseApplication.getContext(), SearchActivity.class).putExtra("SEARCH", ""));
        EditText query = (EditText) search.findViewById(R.id.et_search);
        RecyclerView list = (RecyclerView) search.findViewById(R.id.recyclerview);
        shadowOf(search).setCurrentFocus(query);
        // A query of only spaces must send nothing, so the adapter stays at zero items.
        query.setText("   ");
        search.findViewById(R.id.iv_search).performClick();
        idle();
        assertEquals(0, list.getAdapter().getItemCount());
        query.setText("无此内容");
        search.findViewById(R.id.iv_search).performClick();
        idle();
        // A query with no match shows the 暂无数据 row instead of leaving the list empty.
        assertTrue(texts(list).contains("暂无数据"));
        query.setText("手机");
        search.findViewById(R.id.iv_search).performClick();
        idle();
        // Only rows with tv_view_count count, so the empty-state row from the previous query is
        // not among the titles.
        assertEquals(Arrays.asList("国产手机芯片取得新突破", "五个技巧让手机更省电"), titles(list));
        rows(list).get(0).performClick();
        Intent open = nextStarted(search);
        assertEquals(ArticleDetailActivity.class.getName(), open.getComponent().getClassName());
        // The row opens ArticleDetailActivity with the result's id as ARTICLEID, and the search
        // screen stays open.
        assertEquals(2001, open.getIntExtra("ARTICLEID", 0));
        assertFalse(search.isFinishing());
    }

    /** Search paging: a short later page ends load-more; a new query starts at page 1; no results clear the rows. */
    @Test
    public void searchPagesEndAndNewQueryStartsOver() throws Exception {
        // Backend.d is private, and so are its articles and their titles. Reflection prefixes
        // every title with 看点, so one query matches all seeded articles.
        Field data = Backend.class.getDeclaredField("d");
        data.setAccessible(true);
        Field articles = data.getType().getDeclaredField("articles");
        articles.setAccessible(true);
        for (Object a : (List<?>) articles.get(data.get(backend))) {
            Field title = a.getClass().getDeclaredField("title");
            title.setAccessible(true);
            title.set(a, "看点" + title.get(a));
        }
        syncIo();
        Activity search = start(SearchActivity.class);
        final RecyclerView list = (RecyclerView) search.findViewById(R.id.recyclerview);
        search(search, "看点");
        // rows() lays the list out 40000 px tall, so every row binds and load-more keeps asking
        // for pages; the wait ends once 22 article rows exist.
        waitForTitles(list, 22);
        search(search, "手机");
        // A new query replaces the rows and starts again at page 1, leaving only its two matches.
        waitForTitles(list, 2);
        assertEquals(Arrays.asList("看点国产手机芯片取得新突破", "看点五个技巧让手机更省电"), titles(list));
        search(search, "无此内容");
        // A query with no results clears the earlier rows and leaves the empty-state text.
        assertTrue(texts(list).contains("暂无数据"));
        search(search, "看点");
        waitForTitles(list, 22);
        // Rebinding every row after the last short page gives load-more another chance to fire.
        // After the idle, mPage must still read 3, so paging did not advance.
        list.getAdapter().notifyDataSetChanged();
        titles(list);
        idle();
        Field page = SearchActivity.class.getDeclaredField("mPage");
        page.setAccessible(true);
        assertEquals(3, page.get(search));
    }

    /** Server down: the article page and a pulled search show the failure and stop the spinner. */
    @Test
    public void serverDownShowsErrorOnArticleAndSearch() {
        // The Backend stops before any screen starts, so every request fails to connect.
        backend.stop();
        start(ArticleDetailActivity.class, article(ArticleDetailActivity.class, 1001));
        // The article page's failure must show exactly one toast.
        waitForToasts(1);
        SearchActivity search = start(SearchActivity.class);
        shadowOf(search).setCurrentFocus(search.findViewById(R.id.et_search));
        ((EditText) search.findViewById(R.id.et_search)).setText("手机");
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) search.findViewById(R.id.swiperefreshlayout);
        // The spinner is turned on by hand and onRefresh is called directly, as a pull would do.
        // The failure must add a second toast and turn the spinner off.
        swipe.setRefreshing(true);
        search.onRefresh();
        waitForToasts(2);
        assertFalse(swipe.isRefreshing());
    }

    private static void search(Activity search, String query) {
        // Focus goes to the query field before the text is set and search is clicked; idle() then
        // runs what the click posted.
        shadowOf(search).setCurrentFocus(search.findViewById(R.id.et_search));
        ((EditText) search.findViewById(R.id.et_search)).setText(query);
        search.findViewById(R.id.iv_search).performClick();
        idle();
    }

    private static void waitForToasts(final int n) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for an exact total, so an extra toast makes the wait time out.
                return ShadowToast.shownToastCount() == n;
            }
        });
    }

    private static void waitForTitles(final RecyclerView list, final int n) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return titles(list).size() == n;
            }
        });
    }

    private static Intent article(Class<?> page, int id) {
        return new Intent(BaseApplication.getContext(), page).putExtra("ARTICLEID", id);
    }

    private static List<View> rows(View root) {
        RecyclerView rv = (RecyclerView) root.findViewById(R.id.recyclerview);
        laidOut(rv);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Children without tv_view_count, such as the empty-state row, are left out.
            if (rv.getChildAt(i).findViewById(R.id.tv_view_count) != null) out.add(rv.getChildAt(i));
        }
        return out;
    }

    private static List<String> titles(View root) {
        List<String> out = new ArrayList<>();
        // Reads each kept row's tv_title in list order; since rows() lays the list out first,
        // every call may bind more rows.
        for (View row : rows(root)) out.add(((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        return out;
    }

    private static void waitForTitle(final View root, final int i, final String title) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<String> titles = titles(root);
                // The size is checked first, so an index past the current rows just keeps polling.
                return titles.size() > i && title.equals(titles.get(i));
            }
        });
    }
}
