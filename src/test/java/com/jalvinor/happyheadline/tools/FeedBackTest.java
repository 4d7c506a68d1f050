/*
 * Walks the feedback screen for a logged-in user: wait for the welcome message, fill title,
 * content and contact, then submit. It checks the success toast, that the screen finishes, and the
 * single record the backend stored. Reopening with the same intent must list a reply quoting the
 * title alongside the welcome message. The helper lays the list out again on every poll, because
 * rows bound after a late response only appear once layout runs.
 */
package com.jalvinor.happyheadline.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.jalvinor.common.BaseApplication;
import com.jalvinor.happyheadline.AppTestCase;
import com.xysd.teninformation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class FeedBackTest extends AppTestCase {

    /** Feedback is stored, toasted and closes the screen; its reply shows among my messages on reopening. */
    @Test
    public void feedbackIsSentAndItsReplyShowsInMyMessages() {
        login("13800000001");
        Intent intent = new Intent(BaseApplication.getContext(), FeedBackActivity.class).putExtra("QQKEY", "k");
        FeedBackActivity a = start(FeedBackActivity.class, intent);
        waitForMessage(a, "欢迎加入十点资讯");
        ((EditText) a.findViewById(R.id.et_title)).setText("闪退");
        ((EditText) a.findViewById(R.id.et_content)).setText("打开文章就闪退");
        ((EditText) a.findViewById(R.id.et_contact)).setText("13800000001");
        a.findViewById(R.id.btn_submit).performClick();
        waitForToast("提交成功，感谢您的反馈");
        assertTrue(a.isFinishing());
        // The backend keeps submissions in its feedbacks list, so exactly one entry means one
        // submit reached it.
        assertEquals(1, backend.feedbacks.size());
        JsonObject f = backend.feedbacks.get(0);
        assertEquals("闪退", f.get("title").getAsString());
        assertEquals("打开文章就闪退", f.get("contents").getAsString());
        assertEquals("13800000001", f.get("contact").getAsString());
        // The stored user_id must belong to the login above, not to anything typed in the form.
        assertEquals(100001, f.get("user_id").getAsInt());

        // The same intent is reused, so the reopened screen loads messages for the same user.
        FeedBackActivity again = start(FeedBackActivity.class, intent);
        waitForMessage(again, "感谢您的反馈“闪退”，我们会尽快处理。");
        waitForMessage(again, "欢迎加入十点资讯");
    }

    /** Waits until my messages list, laid out at phone size, shows the text. */
    private static void waitForMessage(FeedBackActivity a, final String text) {
        final RecyclerView rv = a.findViewById(R.id.recyclerview);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                laidOut(rv);
                return texts(rv).contains(text);
            }
        });
    }
}
