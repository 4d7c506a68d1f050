/*
 * Holds title, creation time and content strings plus piclist. All are read-only, and nothing here
 * checks them for null or empty.
 */
package com.jalvinor.happyheadline.modle;

public class DamaskBean {

    private String title;
    private String create_time;
    private String content;
    // one picture URL, may be empty
    private String piclist;

    public String getTitle() {
        return title;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getContent() {
        return content;
    }

    public String getPiclist() {
        return piclist;
    }
}
