/*
 * Carries a single token string on top of BaseModel.
 */
package com.jalvinor.happyheadline.login;

import com.jalvinor.common.mvp.BaseModel;

public class LoginModle extends BaseModel {

    private String token;

    public String getToken() {
        return token;
    }
}
