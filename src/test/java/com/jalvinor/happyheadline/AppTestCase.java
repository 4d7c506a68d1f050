/*
 * Gives the Robolectric screen tests a common lifecycle and shared helpers. Before each test it
 * starts a Backend on the port of the app's base_url resource, clears the stored token and
 * installs an RxJava error handler that records stray errors. After the test it stops the Backend
 * and resets the RxJava hooks. Activities open through start(), and the wait helpers poll a
 * condition while idling the main looper so work posted back from other threads runs. idle() is
 * the one place where a recorded error becomes a test failure.
 */
package com.jalvinor.happyheadline;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvinor.common.BaseApplication;
import com.jalvinor.happyheadline.login.LoginHelper;
import com.xysd.teninformation.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Backend;
import io.reactivex.Scheduler;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** Shared set-up of the screen tests: a fresh backend stand-in on base_url's port, signed out. */
public abstract class AppTestCase {

    protected Backend backend;
    /** An error no subscriber took: on a device it ends the app, here idle() fails the test with it. */
    private static Throwable unhandled;

    @Before
    public void startBackend() {
        // Taking the port from base_url makes the app's configured server address reach this
        // Backend without changing the app.
        backend = Backend.start(Uri.parse(BaseApplication.getContext().getString(R.string.base_url)).getPort());
        // Clears the stored token so each test starts from the same login state; login() replaces
        // it.
        LoginHelper.getInstance().setToken("");
        // The field is static, so it is cleared here to keep an error from one test out of the
        // next.
        unhandled = null;
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                unhandled = e;
            }
        });
    }

    @After
    public void stopBackend() {
        backend.stop();
        // reset removes both the error handler and any io scheduler handler installed by syncIo,
        // so neither carries into the next test.
        RxJavaPlugins.reset();
    }

    /** Requests run at once on the main looper, so none is still open when the test ends. */
    protected static void syncIo() {
        // Every later Schedulers.io() lookup returns the trampoline, so work subscribed on io runs
        // at once on the calling thread instead of on a pool.
        RxJavaPlugins.setIoSchedulerHandler(new Function<Scheduler, Scheduler>() {
            @Override
            public Scheduler apply(Scheduler s) {
                return Schedulers.trampoline();
            }
        });
    }

    /** Signs the seeded user in, as a stored token. */
    protected void login(String mobile) {
        // tokenFor comes from the Backend, so the stored token matches a user the Backend seeded.
        LoginHelper.getInstance().setToken(backend.tokenFor(mobile));
    }

    protected <A extends Activity> A start(Class<A> type) {
        return start(type, new Intent(BaseApplication.getContext(), type));
    }

    protected <A extends Activity> A start(Class<A> type, Intent intent) {
        // setup() drives create, start, resume and visible, and idle() then runs the posts those
        // steps queued.
        ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller.get();
    }

    /** Runs the main looper until the condition holds, while replies arrive on other threads. */
    protected static void waitFor(Callable<Boolean> condition) {
        // Ten-second deadline; the condition is checked before each sleep, so a condition that
        // already holds returns at once without idling.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) fail("timed out waiting");
                Thread.sleep(10);
                idle();
            }
        } catch (Exception e) {
            // Exceptions from the condition or the sleep are rethrown as AssertionError; the
            // AssertionError from fail() or idle() is an Error and passes straight through.
            throw new AssertionError(e);
        }
    }

    protected static void idle() {
        // Runs the tasks due now on the main looper, then checks the recorded error, so a crash
        // inside a posted callback fails the test at the idle that ran it.
        shadowOf(Looper.getMainLooper()).idle();
        if (unhandled != null) throw new AssertionError("the app crashed", unhandled);
    }

    protected static void waitForItems(final RecyclerView list, final int count) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Needs the exact count; a list that grows past it never matches and the wait
                // times out.
                return list.getAdapter().getItemCount() == count;
            }
        });
    }

    /** Waits until the window of the activity shows the text. */
    protected static void waitForText(final Activity activity, final String text) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Matches against the list's toString, so the text may be part of one view's text,
                // or may even span the ", " between two entries.
                return texts(activity.getWindow().getDecorView()).toString().contains(text);
            }
        });
    }

    protected static void waitForToast(final String text) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the latest toast is compared, so a toast replaced before the next poll is
                // missed.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** The texts of the shown TextViews under the view, in order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not VISIBLE drops its whole subtree; only each view's own flag is
        // checked, not whether it lies on screen.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty TextViews are skipped, so the result holds only non-empty strings, in depth-first
        // order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    /** The text of the TextView with the id under the root. */
    protected static String text(View root, int id) {
        // The found view is cast to TextView; an id on another view type throws
        // ClassCastException, and a missing id throws NullPointerException.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Lays the view out at phone width, tall enough for every row of its lists. */
    protected static <V extends View> V laidOut(V view) {
        // Measures 1080 px wide and 40000 px high, both EXACTLY, so a RecyclerView lays out and
        // binds every row instead of only those a phone screen would hold.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 40000);
        return view;
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
