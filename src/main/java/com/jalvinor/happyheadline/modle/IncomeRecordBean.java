/*
 * One income entry: amount, description and creation time. All three are read-only strings, and
 * none is parsed here.
 */
package com.jalvinor.happyheadline.modle;

public class IncomeRecordBean {

    private String money;
    private String intro;
    private String create_time;

    public String getMoney() {
        return money;
    }

    public String getIntro() {
        return intro;
    }

    public String getCreate_time() {
        return create_time;
    }
}
