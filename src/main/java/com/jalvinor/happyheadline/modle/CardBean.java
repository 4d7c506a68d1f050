/*
 * One voucher: an int id v_id plus icon, title, expiry time and content strings. expire_time is
 * kept as a String, so no date parsing happens here.
 */
package com.jalvinor.happyheadline.modle;

public class CardBean {

    private int v_id;
    private String ico;
    private String title;
    private String expire_time;
    private String content;

    public int getV_id() {
        return v_id;
    }

    public String getIco() {
        return ico;
    }

    public String getTitle() {
        return title;
    }

    public String getExpire_time() {
        return expire_time;
    }

    public String getContent() {
        return content;
    }
}
