/*
 * List-page form of the article data: the same reward and share fields as ArticleDetailModle, with
 * data holding a list of article summaries instead of one article. It has only getters.
 */
package com.jalvinor.happyheadline.modle;

import com.jalvinor.common.mvp.BaseModel;

import java.util.List;

public class ArticleModle extends BaseModel {

    private String share_msg;
    /**
     * There is no empty default, so getData returns null when nothing was filled in.
     */
    private List<DataBean> data;
    private String money;
    private String a_title;
    private String a_money;
    private int a_type;
    private String g_money;
    private String g_title;
    private int g_type;

    public String getShare_msg() {
        return share_msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public String getMoney() {
        return money;
    }

    public String getA_title() {
        return a_title;
    }

    public String getA_money() {
        return a_money;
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

    /**
     * Has the same fields as ArticleDetailModle.DataBean minus content_type, but only getters, so
     * the two types are not interchangeable.
     */
    public static class DataBean {

        private int article_id;
        private String cover_picture;
        private int category_id;
        private String money_view_user;
        private String title;
        private int view_count;
        private int fake_view_max;
        private String title_end;

        public int getArticle_id() {
            return article_id;
        }

        public String getCover_picture() {
            return cover_picture;
        }

        public int getCategory_id() {
            return category_id;
        }

        public String getMoney_view_user() {
            return money_view_user;
        }

        public String getTitle() {
            return title;
        }

        public int getView_count() {
            return view_count;
        }

        public int getFake_view_max() {
            return fake_view_max;
        }

        public String getTitle_end() {
            return title_end;
        }
    }
}
