/*
 * Describes one article page: reward fields (money, a_*, g_*), a share message, the article itself
 * in data and a list of item summaries in list. It has the same reward and share fields as
 * ArticleModle, but here data is a single ArticleBean and the summaries are in list. The outer
 * class has only getters; list is the only field with a starting value.
 */
package com.jalvinor.happyheadline.modle;

import com.jalvinor.common.mvp.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class ArticleDetailModle extends BaseModel {

    private String money;
    private String a_title;
    private String a_money;
    private String share_msg;
    private int a_type;
    private String g_money;
    private String g_title;
    private int g_type;
    private ArticleBean data;
    /**
     * list starts empty, so getList is not null if the field is never filled. A null set from
     * outside would still replace it.
     */
    private List<DataBean> list = new ArrayList<>();

    public String getMoney() {
        return money;
    }

    public String getA_title() {
        return a_title;
    }

    public String getA_money() {
        return a_money;
    }

    public String getShare_msg() {
        return share_msg;
    }

    public int getA_type() {
        return a_type;
    }

    public String getG_money() {
        return g_money;
    }

    public String getG_title() {
        return g_title;
    }

    public int getG_type() {
        return g_type;
    }

    public ArticleBean getData() {
        return data;
    }

    public List<DataBean> getList() {
        return list;
    }

    /**
     * Body of the page: content, title, creation time as a String, content_type and frame_url. It
     * is read-only, with no setters.
     */
    public static class ArticleBean {

        private String content;
        private String title;
        private String create_time;
        // 1 = article, 3 = video
        private int content_type;
        private String frame_url;

        public String getContent() {
            return content;
        }

        public String getTitle() {
            return title;
        }

        public String getCreate_time() {
            return create_time;
        }

        public int getContent_type() {
            return content_type;
        }

        public String getFrame_url() {
            return frame_url;
        }
    }

    /**
     * Unlike the outer class, DataBean has a public no-arg constructor and setters, so items can
     * be built and changed in code. Its fields are those of ArticleModle.DataBean plus
     * content_type.
     */
    public static class DataBean {

        private int article_id;
        private int category_id;
        private String title;
        private String cover_picture;
        private int view_count;
        private int content_type;
        private String money_view_user;
        /**
         * fake_view_max is stored next to view_count; this class never combines the two.
         */
        private int fake_view_max;
        private String title_end;

        /**
         * This is the only constructor, so instances always start with every field null or 0.
         */
        public DataBean() {
        }

        public int getArticle_id() {
            return article_id;
        }

        public void setArticle_id(int article_id) {
            this.article_id = article_id;
        }

        public int getCategory_id() {
            return category_id;
        }

        public void setCategory_id(int category_id) {
            this.category_id = category_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCover_picture() {
            return cover_picture;
        }

        public void setCover_picture(String cover_picture) {
            this.cover_picture = cover_picture;
        }

        public int getView_count() {
            return view_count;
        }

        public void setView_count(int view_count) {
            this.view_count = view_count;
        }

        public void setContent_type(int content_type) {
            this.content_type = content_type;
        }

        public String getMoney_view_user() {
            return money_view_user;
        }

        public void setMoney_view_user(String money_view_user) {
            this.money_view_user = money_view_user;
        }

        public int getFake_view_max() {
            return fake_view_max;
        }

        public void setFake_view_max(int fake_view_max) {
            this.fake_view_max = fake_view_max;
        }

        public String getTitle_end() {
            return title_end;
        }

        public void setTitle_end(String title_end) {
            this.title_end = title_end;
        }
    }
}
