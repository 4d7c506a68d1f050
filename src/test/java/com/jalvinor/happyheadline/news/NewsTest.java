/*
 * Exercises the news and ranking article lists inside MainActivity against the test backend. It
 * covers category tabs, paging and refresh, the category grid, offline and failing-request error
 * views, and how each row picks money and labels. Helpers find fragments by class or by an int
 * argument, collect rows from a RecyclerView after forcing layout, and poll until a row count
 * matches. The log helper swaps the backend's root HTTP context through reflection to record each
 * request's content parameter and make chosen paths answer 500. It runs before the activity starts
 * so the first requests go through it.
 */
package com.jalvinor.happyheadline.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.google.gson.JsonObject;
import com.jalvinor.common.BaseApplication;
import com.jalvinor.happyheadline.AppTestCase;
import com.jalvinor.happyheadline.MainActivity;
import com.jalvinor.happyheadline.artdetail.SearchActivity;
import com.jalvinor.happyheadline.artdetail.SeniorityFragment;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.xysd.teninformation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class NewsTest extends AppTestCase {

    /** News tab: categories become tabs; a list loads more and refreshes; the grid jumps to a tab; search opens. */
    @Test
    public void newsTabListsGridAndSearch() {
        MainActivity main = start(MainActivity.class);
        final Fragment news = fragment(main.getSupportFragmentManager().getFragments(), NewsFragment.class);
        final TabLayout tabs = (TabLayout) news.getView().findViewById(R.id.tab);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Tabs come from the categories response, so all five must exist before tab 3 is
                // read.
                return tabs.getTabCount() == 5;
            }
        });
        assertEquals("高佣", tabs.getTabAt(3).getText().toString());
        // list() matches the child fragment's CATEGORY_ID argument, not its pager position.
        final DetailArticleFragment first = list(news, "CATEGORY_ID", 1);
        // Thirteen rows is more than one page of ten, so the list has already loaded more; after
        // onRefresh it must drop back to a single page of ten.
        waitForRows(first, 13);
        assertEquals("早高峰地铁新线路今日开通", titles(first).get(0));
        assertEquals("博物馆推出夜游活动", titles(first).get(12));
        // Lets queued main-thread work finish first, so the count after the refresh reflects only
        // the refresh.
        idle();
        first.onRefresh();
        waitForRows(first, 10);

        View grid = news.getView().findViewById(R.id.ll_tab);
        // iv_more opens the category grid; picking a cell must close it again and move the pager.
        news.getView().findViewById(R.id.iv_more).performClick();
        assertEquals(View.VISIBLE, grid.getVisibility());
        // Grid cells are the children with id btn_money, so this is the third cell; it moves the
        // pager to item 2, whose list carries CATEGORY_ID 3.
        View cell = rows((RecyclerView) grid.findViewById(R.id.recyclerview)).get(2);
        assertEquals("生活", ((TextView) cell).getText().toString());
        cell.performClick();
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals(2, ((ViewPager) news.getView().findViewById(R.id.viewpager)).getCurrentItem());
        idle();
        waitForRows(list(news, "CATEGORY_ID", 3), 2);
        assertEquals("夏天喝水的正确方式", titles(list(news, "CATEGORY_ID", 3)).get(0));

        news.getView().findViewById(R.id.iv_search).performClick();
        Intent search = nextStarted(main);
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // Search opens with an empty SEARCH extra, not a missing one.
        assertEquals("", search.getStringExtra("SEARCH"));
    }

    /** Offline the base error view (ll_newtwork) shows; retry (tv_refalsh) once online closes it. */
    @Test
    public void offlineShowsErrorViewAndRetryCloses() {
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the app start with no connection; the saved NetworkInfo is
        // put back before the retry click.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = start(MainActivity.class);
        View news = fragment(main.getSupportFragmentManager().getFragments(), NewsFragment.class).getView();
        View error = news.findViewById(R.id.ll_newtwork);
        assertEquals(View.VISIBLE, error.getVisibility());
        shadowOf(cm).setActiveNetworkInfo(online);
        news.findViewById(R.id.tv_refalsh).performClick();
        assertEquals(View.GONE, error.getVisibility());
    }

    /** Article requests fail (HTTP 500): the news tab shows its error view with retry; a ranking list stops its spinner. */
    @Test
    public void failedRequestsShowErrorViewAndStopSpinner() throws Exception {
        // Only paths containing /web/Article/ answer 500; every other request is still served by
        // the backend.
        log(backend, "/web/Article/");
        syncIo();
        MainActivity main = start(MainActivity.class);
        final View error = fragment(main.getSupportFragmentManager().getFragments(), NewsFragment.class).getView().findViewById(R.id.ll_newtwork);
        DetailArticleFragment day = list(fragment(main.getSupportFragmentManager().getFragments(), SeniorityFragment.class), "POSITION", 1);
        final SwipeRefreshLayout swipe = (SwipeRefreshLayout) day.getView().findViewById(R.id.swiperefreshlayout);
        // The spinner is forced on first, so the wait proves the failed refresh turned it off
        // rather than that it never showed.
        swipe.setRefreshing(true);
        day.onRefresh();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return error.getVisibility() == View.VISIBLE && !swipe.isRefreshing();
            }
        });
    }

    /** A ranking page made while offline asks for its own ranking when pulled to refresh once online. */
    @Test
    public void rankingMadeOfflineRefreshesItsRanking() {
        syncIo();
        MainActivity main = start(MainActivity.class);
        ((BottomNavigationBar) main.findViewById(R.id.bottom_navigation_bar)).selectTab(1);
        Fragment hot = fragment(main.getSupportFragmentManager().getFragments(), SeniorityFragment.class);
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // The ranking page behind tab index 2 is created while offline; its POSITION argument is
        // 3, one more than the tab index.
        shadowOf(cm).setActiveNetworkInfo(null);
        ((TabLayout) hot.getView().findViewById(R.id.tab)).getTabAt(2).select();
        idle();
        shadowOf(cm).setActiveNetworkInfo(online);
        DetailArticleFragment month = list(hot, "POSITION", 3);
        // Once online, the refresh must fetch that page's own ranking; its first title shows which
        // ranking came back.
        month.onRefresh();
        waitForRows(month, 10);
        assertEquals("航拍：云海中的古城", titles(month).get(0));
    }

    /** Paging: 10 a page; a short first page or an empty next page ends load-more (nothing more is asked). */
    @Test
    public void shortOrEmptyPageEndsLoadMore() throws Exception {
        // Registered before start so the very first page requests are recorded.
        List<String> asked = log(backend);
        syncIo();
        MainActivity main = start(MainActivity.class);
        Fragment news = fragment(main.getSupportFragmentManager().getFragments(), NewsFragment.class);
        Fragment hot = fragment(main.getSupportFragmentManager().getFragments(), SeniorityFragment.class);
        DetailArticleFragment tech = list(news, "CATEGORY_ID", 2);
        DetailArticleFragment day = list(hot, "POSITION", 1);
        // Each pass lays out, lets pending work run and rebinds both adapters, giving any
        // load-more at the list end three chances; the counts must stay at 2 and 10 throughout.
        for (int i = 0; i < 3; i++) {
            assertEquals(2, rows(tech).size());
            assertEquals(10, rows(day).size());
            idle();
            tech.getView().<RecyclerView>findViewById(R.id.recyclerview).getAdapter().notifyDataSetChanged();
            day.getView().<RecyclerView>findViewById(R.id.recyclerview).getAdapter().notifyDataSetChanged();
        }
        // Entries are the decoded content JSON, so key order and spacing must match exactly.
        // Category 2's first page held 2 rows, fewer than 10, so page 2 is never asked. The day
        // ranking's full first page does ask page 2, but rows stay at 10, so page 3 is never
        // asked.
        assertTrue(asked.contains("{\"category_id\":2,\"page\":1}"));
        assertFalse(asked.contains("{\"category_id\":2,\"page\":2}"));
        assertTrue(asked.contains("{\"type\":\"day\",\"page\":2}"));
        assertFalse(asked.contains("{\"type\":\"day\",\"page\":3}"));
    }

    /** Row money and labels: category 44 takes g_*, others a_*; own money_view_user unless "0.000"; type 0 hides; title_end. */
    @Test
    public void rowsPickMoneyAndLabels() throws Exception {
        MainActivity main = start(MainActivity.class);
        Fragment hot = fragment(main.getSupportFragmentManager().getFragments(), SeniorityFragment.class);
        final DetailArticleFragment day = list(hot, "POSITION", 1);
        waitForRows(day, 10);
        // Arguments are title, tv_money, label, amount and the expected ll_type visibility; the
        // first row carries the other label, so it takes the other money settings.
        assertRow(day, "分享这篇文章，每次多赚0.3元", "￥0.100元", "高佣分享:", "0.30元", View.VISIBLE);
        assertRow(day, "菜市场价格回落，蔬菜更便宜了", "￥0.050元", "分享赚:", "0.10元", View.VISIBLE);
        assertRow(day, "早高峰地铁新线路今日开通", "￥0.010元", "分享赚:", "0.10元", View.VISIBLE);
        assertEquals(View.VISIBLE, row(day, "本周天气：晴转多云，气温回升").findViewById(R.id.tv_title_end).getVisibility());
        assertEquals(View.GONE, row(day, "早高峰地铁新线路今日开通").findViewById(R.id.tv_title_end).getVisibility());

        // cfg is the backend's private config object; changing it in place alters what the next
        // responses carry.
        Field f = Backend.class.getDeclaredField("cfg");
        f.setAccessible(true);
        ((JsonObject) f.get(backend)).addProperty("a_type", 0);
        day.onRefresh();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return row(day, "早高峰地铁新线路今日开通").findViewById(R.id.ll_type).getVisibility() == View.GONE;
            }
        });
        assertEquals(View.VISIBLE, row(day, "分享这篇文章，每次多赚0.3元").findViewById(R.id.ll_type).getVisibility());
    }

    /**
     * Checks one row by its title; type is a View visibility constant compared with ll_type.
     */
    private static void assertRow(DetailArticleFragment list, String title, String money, String label, String amount, int type) {
        View row = row(list, title);
        assertEquals(money, ((TextView) row.findViewById(R.id.tv_money)).getText().toString());
        assertEquals(label, ((TextView) row.findViewById(R.id.tv_a_title)).getText().toString());
        assertEquals(amount, ((TextView) row.findViewById(R.id.tv_a_money)).getText().toString());
        assertEquals(type, row.findViewById(R.id.ll_type).getVisibility());
    }

    /**
     * Returns the first fragment of the given class, or null when there is none.
     */
    @SuppressWarnings("unchecked")
    private static <F> F fragment(List<Fragment> fragments, Class<F> type) {
        for (Fragment f : fragments) if (type.isInstance(f)) return (F) f;
        return null;
    }

    /**
     * Picks the child fragment whose int argument key equals value; getInt gives 0 for an absent
     * key, and the match is cast to DetailArticleFragment. Returns null when nothing matches.
     */
    private static DetailArticleFragment list(Fragment parent, String key, int value) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (f.getArguments().getInt(key) == value) return (DetailArticleFragment) f;
        }
        return null;
    }

    private static List<View> rows(Fragment list) {
        return rows((RecyclerView) list.getView().findViewById(R.id.recyclerview));
    }

    /**
     * Lays out first so children exist, then keeps only article rows (those holding tv_view_count)
     * and grid cells (id btn_money), dropping any other child. Only attached children count, so
     * totals cover what fits in the laid-out list.
     */
    private static List<View> rows(RecyclerView rv) {
        laidOut(rv);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (rv.getChildAt(i).findViewById(R.id.tv_view_count) != null || rv.getChildAt(i).getId() == R.id.btn_money) {
                out.add(rv.getChildAt(i));
            }
        }
        return out;
    }

    private static List<String> titles(Fragment list) {
        List<String> out = new ArrayList<>();
        for (View row : rows(list)) out.add(((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        return out;
    }

    private static View row(Fragment list, String title) {
        // An unknown title gives index -1, and get(-1) throws, failing the test.
        return rows(list).get(titles(list).indexOf(title));
    }

    private static void waitForRows(final Fragment list, final int n) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A null list makes the poll return false instead of throwing.
                return list != null && rows(list).size() == n;
            }
        });
    }

    /** Logs each request's content; requests to a path holding one of failing get HTTP 500. */
    private static List<String> log(final Backend backend, final String... failing) throws Exception {
        // The backend's private server and serve method are reached by reflection so requests can
        // be intercepted before the backend handles them.
        Field f = Backend.class.getDeclaredField("server");
        f.setAccessible(true);
        HttpServer server = (HttpServer) f.get(backend);
        final Method serve = Backend.class.getDeclaredMethod("serve", HttpExchange.class);
        serve.setAccessible(true);
        final List<String> log = Collections.synchronizedList(new ArrayList<String>());
        // Replacing the root context routes every path through this handler, which falls back to
        // the backend's own serve.
        server.removeContext("/");
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String q = ex.getRequestURI().getRawQuery();
                // Records the URL-decoded text after content=, or an empty string when there is no
                // query.
                log.add(q == null ? "" : URLDecoder.decode(q.substring(q.indexOf("content=") + 8), "UTF-8"));
                for (String path : failing) {
                    if (ex.getRequestURI().getPath().contains(path)) {
                        // A length of -1 sends the 500 with no body.
                        ex.sendResponseHeaders(500, -1);
                        ex.close();
                        return;
                    }
                }
                try {
                    serve.invoke(backend, ex);
                } catch (ReflectiveOperationException e) {
                    // handle may throw only IOException, so reflection failures, including what
                    // serve itself threw, are wrapped in one.
                    throw new IOException(e);
                }
            }
        });
        return log;
    }
}
