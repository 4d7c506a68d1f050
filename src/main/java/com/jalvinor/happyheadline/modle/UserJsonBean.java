/*
 * Describes the current user: total income text, sign-in and shield flags with the shield message,
 * and a data block with avatar, id, nickname, mobile and profit figures.
 */
package com.jalvinor.happyheadline.modle;

import com.jalvinor.common.mvp.BaseModel;

public class UserJsonBean extends BaseModel {

    private String count_income;
    // 1 = signed today
    private int signtype;
    /**
     * Holds the profile. Its profit figures are strings, so they can be shown but not added up
     * without parsing.
     */
    private DataBean data;
    // 1 = shield_msg is shown
    private int shield_type;
    private String shield_msg;

    public String getCount_income() {
        return count_income;
    }

    public int getSigntype() {
        return signtype;
    }

    public DataBean getData() {
        return data;
    }

    public int getShield_type() {
        return shield_type;
    }

    public String getShield_msg() {
        return shield_msg;
    }

    public static class DataBean {

        private String head_avatar;
        /**
         * user_id is an int, while SeniorityActivity.newInstance takes the user id as a String, so
         * passing it there needs a conversion.
         */
        private int user_id;
        private String wechat_nick_name;
        private String mobile;
        private String profit_total;
        private String profit_balance;

        public String getHead_avatar() {
            return head_avatar;
        }

        public int getUser_id() {
            return user_id;
        }

        public String getWechat_nick_name() {
            return wechat_nick_name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getProfit_total() {
            return profit_total;
        }

        public String getProfit_balance() {
            return profit_balance;
        }
    }
}
