/*
 * A message with title, creation time and content, all read-only strings. It has the same fields
 * as DamaskBean minus piclist.
 */
package com.jalvinor.happyheadline.modle;

public class MsgBean {

    private String title;
    private String create_time;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getContent() {
        return content;
    }
}
