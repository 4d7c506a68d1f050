/*
 * Wraps one ranking list. Each entry has an avatar, profit total, num, WeChat nickname and mobile,
 * all as strings.
 */
package com.jalvinor.happyheadline.modle;

import com.jalvinor.common.mvp.BaseModel;

import java.util.List;

public class SeniorityModle extends BaseModel {

    /**
     * There is no empty default, so getList returns null when nothing was filled in.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String head_avatar;
        private String profit_total;
        /**
         * num is a String here, unlike ContestModle.ListBean.num, which is an int.
         */
        private String num;
        private String wechat_nick_name;
        private String mobile;

        public String getHead_avatar() {
            return head_avatar;
        }

        public String getProfit_total() {
            return profit_total;
        }

        public String getNum() {
            return num;
        }

        public String getWechat_nick_name() {
            return wechat_nick_name;
        }

        public String getMobile() {
            return mobile;
        }
    }
}
