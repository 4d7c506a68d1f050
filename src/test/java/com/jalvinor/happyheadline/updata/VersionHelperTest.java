/*
 * Tests the update check reached from the settings list, steering the test backend's versions
 * config through reflection. With the reported version raised to 2, each update type shows a
 * dialog whose buttons and cancelability depend on whether it is forced. The chosen button either
 * opens the browser on the download URL or finishes the activity. Two tests pin SDK_INT to 25 to
 * take the in-app download path and restore it in finally, since the field is static and seen by
 * later tests. One of them serves a truncated package from its own local server so the download
 * fails.
 */
package com.jalvinor.happyheadline.updata;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.google.common.io.ByteStreams;
import com.google.gson.JsonObject;
import com.jalvinor.common.BaseApplication;
import com.jalvinor.happyheadline.AppTestCase;
import com.jalvinor.happyheadline.user.SettingActivity;
import com.xysd.teninformation.R;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class VersionHelperTest extends AppTestCase {

    /** Version check from settings: up to date toasts; types 0/3 optional, 1/4 forced; update opens the browser; exit / forced in-app exits. */
    @Test
    public void updateDialogTypesOpenBrowserOrExit() throws Exception {
        JsonObject versions = versions();
        // With the config untouched, the check reports the app as up to date.
        checkFrom(start(SettingActivity.class));
        waitForToast("已经是最新版本");
        // The backend reads this same object, so from here every check offers an update.
        versions.addProperty("versions", 2);
        for (int type : new int[]{0, 1, 3, 4}) {
            versions.addProperty("type", type);
            SettingActivity settings = start(SettingActivity.class);
            AlertDialog dialog = updateDialog(settings);
            // Types 1 and 4 are forced: their buttons read differently and the dialog cannot be
            // cancelled.
            boolean forced = type == 1 || type == 4;
            assertEquals(forced ? "强制更新" : "立即更新", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
            assertEquals(forced ? "退出应用" : "取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
            assertEquals(!forced, shadowOf(dialog).isCancelable());
            // Type 4 presses the exit button; type 1 updates through the browser yet still
            // finishes, so both forced paths are covered.
            dialog.getButton(type == 4 ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            // nextStarted yields null when nothing was started, which the exit path expects.
            Intent browser = nextStarted(settings);
            if (type == 4) {
                assertNull(browser);
            } else {
                assertEquals(Intent.ACTION_VIEW, browser.getAction());
                // The browser target is the app's base_url plus download/app.apk.
                assertEquals(Uri.parse(BaseApplication.getContext().getString(R.string.base_url) + "download/app.apk"), browser.getData());
            }
            // Only the forced types finish the activity, whether by update (1) or exit (4).
            assertEquals(forced, settings.isFinishing());
        }
    }

    /** Below SDK 26, type 0 downloads the package in the app and opens the installer on the downloaded file. */
    @Test
    public void inAppDownloadBelowSdk26OpensInstaller() throws Exception {
        versions().addProperty("versions", 2);
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT 25 steers the update to the in-app download; the original value is saved first
        // and restored in finally.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        try {
            final SettingActivity settings = start(SettingActivity.class);
            updateDialog(settings).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The download runs asynchronously, so poll until the installer intent is queued.
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return shadowOf(settings).peekNextStartedActivity() != null;
                }
            });
            Intent install = nextStarted(settings);
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The installer receives a content URI with read permission granted, not a file path.
            assertEquals("content", install.getData().getScheme());
            assertEquals("app.apk", install.getData().getLastPathSegment());
            assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            // Reading back through the resolver proves the downloaded file holds exactly
            // Backend.APK.
            InputStream in = settings.getContentResolver().openInputStream(install.getData());
            assertArrayEquals(Backend.APK, ByteStreams.toByteArray(in));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    /** Offline, a manual check shows why it failed and the hint request gives up quietly; a download cut off midway drops its notification and says so. */
    @Test
    public void failedCheckAndDownloadTellTheUser() throws Exception {
        JsonObject versions = versions();
        versions.addProperty("versions", 2);
        // Port 0 lets the system pick a free port, read back below to build the URL.
        HttpServer cut = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        cut.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                // Declares the full length but writes half and closes, so the client sees the body
                // end early.
                ex.sendResponseHeaders(200, Backend.APK.length);
                ex.getResponseBody().write(Backend.APK, 0, Backend.APK.length / 2);
                ex.close();
            }
        });
        cut.start();
        versions.addProperty("url", "http://127.0.0.1:" + cut.getAddress().getPort() + "/app.apk");
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        try {
            SettingActivity settings = start(SettingActivity.class);
            updateDialog(settings).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitForToast("下载失败，请稍后重试");
            // The failed download must leave no notification behind.
            assertTrue(shadowOf((NotificationManager) settings.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
            backend.stop();
            // The backend is stopped, so this call meets a dead server; nothing is asserted about
            // it beyond the test continuing.
            new VersionHelper(settings).initDialog(0);
            checkFrom(settings);
            waitForToast("Failed to connect to /127.0.0.1:" + backend.port());
            // The sleep and idle let late callbacks from the failed requests run inside the test,
            // so an error in them fails it here.
            Thread.sleep(300);
            idle();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
            // Stops the truncating server at once, even when an assertion failed.
            cut.stop(0);
        }
    }

    private JsonObject versions() throws Exception {
        Field f = Backend.class.getDeclaredField("cfg");
        f.setAccessible(true);
        return ((JsonObject) f.get(backend)).getAsJsonObject("versions");
    }

    /** Checks for a version from the settings list and waits for the update dialog. */
    private static AlertDialog updateDialog(SettingActivity settings) {
        // The previous dialog is kept so an older, still-showing one cannot satisfy the wait.
        final Dialog before = ShadowDialog.getLatestDialog();
        checkFrom(settings);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void checkFrom(SettingActivity settings) {
        RecyclerView rows = (RecyclerView) settings.findViewById(R.id.recyclerview);
        laidOut(rows);
        // Child 1 of the laid-out settings list is the row that starts the version check.
        rows.getChildAt(1).performClick();
    }
}
