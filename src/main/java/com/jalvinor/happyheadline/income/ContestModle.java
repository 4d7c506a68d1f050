/*
 * Carries contest data: two int counts, the user's own my_nun value, two HTML texts and a list of
 * entries. Each entry has an avatar, a user id, a count and a money amount. The class has only
 * getters, so its fields stay null or 0 unless they are filled from outside.
 */
package com.jalvinor.happyheadline.income;

import com.jalvinor.common.mvp.BaseModel;

import java.util.List;

public class ContestModle extends BaseModel {

    private int invite_nun;
    private int valid_nun;
    /**
     * my_nun is a String, unlike the two int counts next to it, so it can be shown but not used in
     * arithmetic without parsing.
     */
    private String my_nun;
    // HTML
    private String activity_explain;
    // HTML
    private String activity_bottom;
    /**
     * There is no empty default, so getList returns null when nothing was filled in.
     */
    private List<ListBean> list;

    public int getInvite_nun() {
        return invite_nun;
    }

    public int getValid_nun() {
        return valid_nun;
    }

    public String getMy_nun() {
        return my_nun;
    }

    public String getActivity_explain() {
        return activity_explain;
    }

    public String getActivity_bottom() {
        return activity_bottom;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * num is an int but money stays a String, so no sums are done on money here.
     */
    public static class ListBean {

        private String head_avatar;
        private int user_id;
        private int num;
        private String money;

        public String getHead_avatar() {
            return head_avatar;
        }

        public int getUser_id() {
            return user_id;
        }

        public int getNum() {
            return num;
        }

        public String getMoney() {
            return money;
        }
    }
}
