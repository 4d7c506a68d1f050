/*
 * Builds an ACTION_SEND plain-text intent aimed at a fixed activity in the com.tencent.mm package,
 * then starts it. Both doShare overloads share intent() for the common extras and send() for the
 * launch. They differ only in the integer extras they add before sending.
 */
package utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * Sends a share to WeChat's friend ("wechat_friend") or moments ("wechat_moments") share screen.
 */
public class UShare {

    public static void doShare(Context context, String platform, String title, String content, String url, String picUrl, int type) {
        send(context, intent(platform, title, content, url, picUrl).putExtra("type", type));
    }

    public static void doShare(Context context, String platform, String title, String content, String url, String picUrl, int sort, int shareType, int friendType) {
        send(context, intent(platform, title, content, url, picUrl)
                .putExtra("sort", sort).putExtra("share_type", shareType).putExtra("friend_type", friendType));
    }

    private static Intent intent(String platform, String title, String content, String url, String picUrl) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Only the exact string "wechat_moments" picks the timeline activity; any other platform
        // value, null included, falls to ShareImgUI.
        intent.setComponent(new ComponentName("com.tencent.mm", "wechat_moments".equals(platform)
                ? "com.tencent.mm.ui.tools.ShareToTimeLineUI" : "com.tencent.mm.ui.tools.ShareImgUI"));
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TITLE, title);
        // Content and url are joined by a newline into one text body, and string concatenation
        // writes a null part as the word null.
        intent.putExtra(Intent.EXTRA_TEXT, content + "\n" + url);
        intent.putExtra("pic_url", picUrl);
        return intent;
    }

    private static void send(Context context, Intent intent) {
        // Any exception from startActivity, such as the target activity being absent, is caught
        // here and shown as a short toast instead of reaching the caller.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // 未安装微信或安装的版本不支持
            Toast.makeText(context, "未安装微信或安装的版本不支持", Toast.LENGTH_SHORT).show();
        }
    }
}
