/*
 * Checks SignActivity, started with a SIGN_TYPE extra, against the backend's sign-in state. The
 * tests cover the screen's money and day texts, a sign that disables the button and updates the
 * user, a repeated sign that the server refuses, and the failure toast when the backend is
 * stopped. The index API's signtype is read directly to see the daily state change.
 */
package com.jalvinor.happyheadline.income;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.Button;

import com.jalvinor.common.BaseApplication;
import com.jalvinor.happyheadline.AppTestCase;
import com.jalvinor.happyheadline.api.ApiManager;
import com.xysd.teninformation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class SignTest extends AppTestCase {

    /** The sign screen shows the sign money and days, and its button signs the user in for today. */
    @Test
    public void signScreen() {
        login("13800000001");
        SignActivity sign = sign(0);
        waitForText(sign, "2.50元");
        waitForText(sign, "5天");
        final Button button = (Button) sign.findViewById(R.id.btn_sign);
        // The sign reply is handled asynchronously; the disabled button marks that it has arrived.
        button.performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !button.isEnabled();
            }
        });
        assertEquals("已签到", button.getText().toString());
        Backend.User user = backend.user("13800000001");
        // The five days shown before the click become six on the backend.
        assertEquals(6, user.sign_days);
        assertEquals(13.0, user.profit_balance, 1e-9);
    }

    /** Daily sign-in: index then reports signtype 1, a screen opened as signed starts disabled, a second sign is refused. */
    @Test
    public void secondSignRefused() {
        login("13800000002");
        // signtype is 0 before today's sign and 1 after; blockingFirst waits for the API reply on
        // the test thread.
        assertEquals(0, ApiManager.index().blockingFirst().getSigntype());
        sign(0).findViewById(R.id.btn_sign).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return backend.user("13800000002").sign_days == 3;
            }
        });
        assertEquals(1, ApiManager.index().blockingFirst().getSigntype());
        // SIGN_TYPE 1 opens the screen as already signed, so its button starts disabled without
        // any click.
        SignActivity signed = sign(1);
        waitForText(signed, "1.50元");
        assertFalse(signed.findViewById(R.id.btn_sign).isEnabled());
        // A screen opened with 0 still sends the click, so the refusal comes from the server and
        // sign_days stays at 3.
        sign(0).findViewById(R.id.btn_sign).performClick();
        waitForToast("今日已签到");
        assertEquals(3, backend.user("13800000002").sign_days);
        assertEquals(3.7, backend.user("13800000002").profit_balance, 1e-9);
    }

    /** Server down: the sign screen shows the failure. */
    @Test
    public void serverDownSignInfo() {
        login("13800000001");
        backend.stop();
        sign(0);
        waitForToast("Failed to connect to /127.0.0.1:" + backend.port());
    }

    /**
     * Each sign screen is started from an explicit intent carrying SIGN_TYPE.
     */
    private SignActivity sign(int signType) {
        return start(SignActivity.class, new Intent(BaseApplication.getContext(), SignActivity.class).putExtra("SIGN_TYPE", signType));
    }
}
