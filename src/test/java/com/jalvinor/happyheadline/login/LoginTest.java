/*
 * Tests LoginActivity and NumberActivity against the backend. It covers login with wrong and right
 * passwords, remembering the number and password, and the register and find-password screens,
 * reached for a result with a TYPE extra. It also covers verification codes with a 60-second
 * countdown and the failure path when the backend stops. NumberActivity hands MOBILE and PASSWORD
 * back to the login screen, which logs in with them on an OK result.
 */
package com.jalvinor.happyheadline.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvinor.common.BaseApplication;
import com.jalvinor.happyheadline.AppTestCase;
import com.xysd.teninformation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestCase {

    /** A wrong password shows the server's message; the right one stores the token, returns OK, and is remembered; links open register / find password. */
    @Test
    public void loginStoresTokenAndRemembersPassword() {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_number, "13800000001");
        type(login, R.id.et_password, "000000");
        click(login, R.id.btn_login);
        // A wrong password leaves the login screen open and shows the server's message.
        waitForToast("手机号或密码错误");
        assertFalse(login.isFinishing());
        type(login, R.id.et_password, "123456");
        click(login, R.id.btn_login);
        waitForToast("登陆成功！");
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(LoginHelper.getInstance().isLogin());

        LoginActivity again = start(LoginActivity.class);
        // A fresh login screen is prefilled with the last number and password.
        assertEquals("13800000001", text(again, R.id.et_number));
        assertEquals("123456", text(again, R.id.et_password));
        click(again, R.id.tv_login_register);
        // Register opens NumberActivity with TYPE 1 and find-password with TYPE 2, both for
        // REQUEST_CODE.
        assertNumberScreen(again, 1);
        click(again, R.id.tv_password_find);
        assertNumberScreen(again, 2);
    }

    /** Register gets a code (60 s countdown), refuses a wrong code, returns MOBILE/PASSWORD, and the login screen then logs in. */
    @Test
    public void registerReturnsToLoginWhichLogsIn() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.tv_login_register);
        // Started activities are only recorded, so the test starts NumberActivity from the
        // recorded intent and later returns its result by hand.
        Intent request = shadowOf(login).getNextStartedActivityForResult().intent;
        NumberActivity number = start(NumberActivity.class, request);
        assertEquals("注册", text(number, R.id.tv_title));
        type(number, R.id.et_number, "13900000009");
        click(number, R.id.tv_getcode);
        waitForToast("验证码已发送");
        // Right after the code is sent, the button shows the countdown and is disabled.
        assertEquals("还剩60s", text(number, R.id.tv_getcode));
        assertFalse(number.findViewById(R.id.tv_getcode).isEnabled());
        // The backend's last code for the number lets the test type both a wrong and the right
        // code; the wrong one is whichever of 000000 and 111111 differs from it.
        String code = backend.lastCode("13900000009");
        type(number, R.id.et_password, "654321");
        type(number, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        click(number, R.id.btn_sure);
        waitForToast("验证码错误");
        type(number, R.id.et_code, code);
        click(number, R.id.btn_sure);
        waitForToast("注册成功");
        assertTrue(number.isFinishing());
        Intent result = shadowOf(number).getResultIntent();
        assertEquals("13900000009", result.getStringExtra("MOBILE"));
        assertEquals("654321", result.getStringExtra("PASSWORD"));
        assertEquals("654321", backend.user("13900000009").password);
        // Advancing the main looper 61 seconds runs out the 60-second countdown, which restores
        // the button text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", text(number, R.id.tv_getcode));

        // Handing back the OK result with MOBILE and PASSWORD makes the login screen log in
        // without typing.
        shadowOf(login).receiveResult(request, Activity.RESULT_OK, result);
        waitForToast("登陆成功！");
        assertTrue(login.isFinishing());
        assertTrue(LoginHelper.getInstance().isLogin());
    }

    /** Codes (find password): -100 replies are toasted; a code of another type or mobile is refused; the right one resets the password. */
    @Test
    public void codeChecks() {
        NumberActivity register = number(1);
        type(register, R.id.et_number, "13800000002");
        click(register, R.id.tv_getcode);
        // Register refuses a number that is already registered and toasts the server's message.
        waitForToast("该手机号已注册");

        NumberActivity find = number(2);
        assertEquals("找回密码", text(find, R.id.tv_title));
        type(find, R.id.et_number, "13800000002");
        click(find, R.id.tv_getcode);
        waitForToast("验证码已发送");
        String code = backend.lastCode("13800000002");
        type(register, R.id.et_number, "13900000009");
        // A find-password code entered on the register screen with another number is refused, so a
        // code is tied to its type and mobile.
        type(register, R.id.et_code, code);
        type(register, R.id.et_password, "654321");
        click(register, R.id.btn_sure);
        waitForToast("验证码错误");
        ShadowToast.reset();
        // The same code with a different number is refused too; only the original number resets
        // the password, and the other user's password stays 123456.
        type(find, R.id.et_number, "13800000003");
        type(find, R.id.et_code, code);
        type(find, R.id.et_password, "654321");
        click(find, R.id.btn_sure);
        waitForToast("验证码错误");
        type(find, R.id.et_number, "13800000002");
        click(find, R.id.btn_sure);
        waitForToast("密码修改成功");
        assertEquals("654321", backend.user("13800000002").password);
        assertEquals("123456", backend.user("13800000003").password);
    }

    /** BaseObserver: a failed request (stand-in stopped) reaches onError with a message, and the loading is hidden; a failed login shows it too. */
    @Test
    public void failureShowsErrorAndHidesLoading() {
        NumberActivity find = number(2);
        backend.stop();
        type(find, R.id.et_number, "13800000002");
        click(find, R.id.tv_getcode);
        ViewGroup content = find.findViewById(android.R.id.content);
        // The loading view is the last child of the content view; it is visible while the request
        // runs and gone once the error arrives.
        final View loading = content.getChildAt(content.getChildCount() - 1);
        assertTrue(loading instanceof ProgressBar);
        assertEquals(View.VISIBLE, loading.getVisibility());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        String failed = ShadowToast.getTextOfLatestToast();
        // The message comes from the failed connection, not a fixed string, so it is captured and
        // then expected again on the login screen.
        assertFalse(failed.isEmpty());
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals("获取验证码", text(find, R.id.tv_getcode));
        ShadowToast.reset();
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_number, "13800000001");
        type(login, R.id.et_password, "123456");
        click(login, R.id.btn_login);
        waitForToast(failed);
        assertFalse(login.isFinishing());
    }

    private NumberActivity number(int type) {
        return start(NumberActivity.class, new Intent(BaseApplication.getContext(), NumberActivity.class).putExtra("TYPE", type));
    }

    private static void assertNumberScreen(Activity from, int type) {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(NumberActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(type, started.intent.getIntExtra("TYPE", 0));
        assertEquals(LoginActivity.REQUEST_CODE, started.requestCode);
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Asserting that the view is enabled first means a click on a disabled view fails the test
     * instead of being ignored.
     */
    private static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue(view.isEnabled());
        view.performClick();
    }
}
