/*
 * Holds one record of head_avatar, user_id, bonus_grant, bonus_amount and mobile, each behind a
 * plain getter and setter with no checks or conversion.
 */
package com.jalvinor.happyheadline.modle;

public class ApprenticeBean
{
    private String head_avatar;
    private int user_id;
    /**
     * bonus_grant and bonus_amount are kept as text, so any numeric or flag meaning is left to the
     * code that reads them; both stay null until set.
     */
    private String bonus_grant;
    private String bonus_amount;
    private String mobile;

    public String getHead_avatar()
    {
        return head_avatar;
    }

    public void setHead_avatar(String head_avatar)
    {
        this.head_avatar = head_avatar;
    }

    public int getUser_id()
    {
        return user_id;
    }

    public void setUser_id(int user_id)
    {
        this.user_id = user_id;
    }

    public String getBonus_grant()
    {
        return bonus_grant;
    }

    public void setBonus_grant(String bonus_grant)
    {
        this.bonus_grant = bonus_grant;
    }

    public String getBonus_amount()
    {
        return bonus_amount;
    }

    public void setBonus_amount(String bonus_amount)
    {
        this.bonus_amount = bonus_amount;
    }

    public String getMobile()
    {
        return mobile;
    }

    public void setMobile(String mobile)
    {
        this.mobile = mobile;
    }
}
