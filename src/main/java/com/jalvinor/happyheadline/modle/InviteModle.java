/*
 * Collects what an invite page shows: the top image, a contest flag, share texts, two links, an
 * explanation and several counts. The counts come in mixed types: count_invite and list are ints,
 * while count_apprentice and count_all are strings. Only the int counts can be used in arithmetic
 * without parsing.
 */
package com.jalvinor.happyheadline.modle;

import com.jalvinor.common.mvp.BaseModel;

public class InviteModle extends BaseModel {

    private String invite_top_img;
    // 0 = no contest running
    private int activity_type;
    private ShareBean share;
    /**
     * url and friend_url are kept as two separate links.
     */
    private String url;
    private String friend_url;
    private String explain;
    private int count_invite;
    // a count, not a list
    private int list;
    private String count_apprentice;
    private String count_all;

    public String getInvite_top_img() {
        return invite_top_img;
    }

    public int getActivity_type() {
        return activity_type;
    }

    public ShareBean getShare() {
        return share;
    }

    public String getUrl() {
        return url;
    }

    public String getFriend_url() {
        return friend_url;
    }

    public String getExplain() {
        return explain;
    }

    public int getCount_invite() {
        return count_invite;
    }

    public int getList() {
        return list;
    }

    public String getCount_apprentice() {
        return count_apprentice;
    }

    public String getCount_all() {
        return count_all;
    }

    /**
     * Share title, description and picture. ShareModle.ShareDataBean has these same three fields
     * plus links and two int codes.
     */
    public static class ShareBean {

        private String title;
        private String content_describe;
        private String share_picture;

        public String getTitle() {
            return title;
        }

        public String getContent_describe() {
            return content_describe;
        }

        public String getShare_picture() {
            return share_picture;
        }
    }
}
