/*
 * A title with optional content. Unlike most of the beans here, it is built in code. Neither
 * constructor sets id, so getId returns 0 unless it is filled from outside.
 */
package com.jalvinor.happyheadline.modle;

public class SettingBean {

    private int id;
    private String title;
    private String content;

    public SettingBean(String title, String content) {
        this.title = title;
        this.content = content;
    }

    /**
     * Leaves content null; setContent can fill it in later.
     */
    public SettingBean(String title) {
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
