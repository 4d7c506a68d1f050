/*
 * Adds one url string to BaseModel. Nothing here checks it, so it is null when it is not filled
 * in.
 */
package com.jalvinor.happyheadline.modle;

import com.jalvinor.common.mvp.BaseModel;

public class IncomeResultModle extends BaseModel {

    // WeChat binding page, used when code is 10045
    private String url;

    public String getUrl() {
        return url;
    }
}
