/*
 * Holds the login token and user id for the whole process; the instance is created lazily on the
 * first getInstance call. The token is cached in memory and also put under the "token" key, and
 * isLogin reports whether it is non-empty.
 */
package com.jalvinor.happyheadline.login;

import android.text.TextUtils;

import com.jalvinor.common.BaseApplication;
import com.jalvinor.common.utils.USharePreference;

public class LoginHelper {

    private static LoginHelper loginHelper;

    private String token;
    /**
     * Held only in memory; nothing here stores or restores it.
     */
    private int userid;

    public static LoginHelper getInstance() {
        if (loginHelper == null) {
            synchronized (LoginHelper.class) {
                if (loginHelper == null) {
                    loginHelper = new LoginHelper();
                }
            }
        }
        return loginHelper;
    }

    public String getToken() {
        // While the cache is empty, every call reads the stored value again, until a non-empty
        // token is set.
        if (TextUtils.isEmpty(token))
            token = (String) USharePreference.get(BaseApplication.getContext(), "token", "");
        return token;
    }

    public void setToken(String token) {
        this.token = token;
        USharePreference.put(BaseApplication.getContext(), "token", token);
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public boolean isLogin() {
        if (!TextUtils.isEmpty(getToken()))
            return true;
        return false;
    }

}
