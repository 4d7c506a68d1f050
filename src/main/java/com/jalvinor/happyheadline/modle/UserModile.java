/*
 * Holds one user's profile (ids, mobile, names, account fields, avatar, location and gender)
 * behind setters and getters that store and return each value unchanged.
 */
package com.jalvinor.happyheadline.modle;

public class UserModile
{
    /**
     * user_id is an int while first_user_id is a long, so copying between them needs care: an int
     * always fits in a long, but a first_user_id above Integer.MAX_VALUE (2147483647) would not
     * fit back into an int.
     */
    private int user_id;
    private String mobile;
    private String nick_name;
    private String user_alipay;
    private String real_name;
    private String wechat_nick_name;
    private String head_avatar;
    private String province_name;
    private String city_name;
    /**
     * gender is a plain int; no mapping of its values is defined here, and an unset instance
     * reports 0.
     */
    private int gender;
    private String wechat_account;
    private long first_user_id;

    /**
     * Setters do no validation: null, empty or repeated values are stored as given and returned
     * as-is by the matching getter, and unset String fields read back as null.
     */
    public void setUser_id(int user_id)
    {
        this.user_id = user_id;
    }

    public void setMobile(String mobile)
    {
        this.mobile = mobile;
    }

    public void setNick_name(String nick_name)
    {
        this.nick_name = nick_name;
    }

    public void setUser_alipay(String user_alipay)
    {
        this.user_alipay = user_alipay;
    }

    public void setReal_name(String real_name)
    {
        this.real_name = real_name;
    }

    public void setWechat_nick_name(String wechat_nick_name)
    {
        this.wechat_nick_name = wechat_nick_name;
    }

    public void setHead_avatar(String head_avatar)
    {
        this.head_avatar = head_avatar;
    }

    public void setProvince_name(String province_name)
    {
        this.province_name = province_name;
    }

    public void setCity_name(String city_name)
    {
        this.city_name = city_name;
    }

    public void setGender(int gender)
    {
        this.gender = gender;
    }

    public void setWechat_account(String wechat_account)
    {
        this.wechat_account = wechat_account;
    }

    public void setFirst_user_id(long first_user_id)
    {
        this.first_user_id = first_user_id;
    }

    public int getUser_id()
    {
        return user_id;
    }

    public String getMobile()
    {
        return mobile;
    }

    public String getNick_name()
    {
        return nick_name;
    }

    public String getUser_alipay()
    {
        return user_alipay;
    }

    public String getReal_name()
    {
        return real_name;
    }

    public String getWechat_nick_name()
    {
        return wechat_nick_name;
    }

    public String getHead_avatar()
    {
        return head_avatar;
    }

    public String getProvince_name()
    {
        return province_name;
    }

    public String getCity_name()
    {
        return city_name;
    }

    public int getGender()
    {
        return gender;
    }

    public String getWechat_account()
    {
        return wechat_account;
    }

    public long getFirst_user_id()
    {
        return first_user_id;
    }
}
