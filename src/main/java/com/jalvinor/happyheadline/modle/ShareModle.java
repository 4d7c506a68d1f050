/*
 * Wraps one share_data block: url, friend_url, title, description and picture strings, plus int
 * sort and friend_type codes.
 */
package com.jalvinor.happyheadline.modle;

import com.jalvinor.common.mvp.BaseModel;

public class ShareModle extends BaseModel {

    /**
     * getShare_data returns this as it is, with no default, so it is null when absent.
     */
    private ShareDataBean share_data;

    public ShareDataBean getShare_data() {
        return share_data;
    }

    public static class ShareDataBean {

        private String url;
        private String title;
        private String friend_url;
        private String content_describe;
        private String share_picture;
        private int sort;
        private int friend_type;

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }

        public String getFriend_url() {
            return friend_url;
        }

        public String getContent_describe() {
            return content_describe;
        }

        public String getShare_picture() {
            return share_picture;
        }

        public int getSort() {
            return sort;
        }

        public int getFriend_type() {
            return friend_type;
        }
    }
}
