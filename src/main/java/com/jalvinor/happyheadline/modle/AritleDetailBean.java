/*
 * Carries one article's data (category, title, content, publish time, description, share picture,
 * litpic, content_type) through getters and setters that store values unchanged.
 */
package com.jalvinor.happyheadline.modle;

public class AritleDetailBean
{
    /**
     * litpic is public, unlike the other fields, so callers may read or write it directly or
     * through getLitpic and setLitpic; both see one value.
     */
    public String litpic;
    private int category_id;//文章类对象
    private String title;//文章标题
    private String content;//文章内容
    /**
     * The publish time stays a String and is never parsed here, so its format is whatever the
     * setter received.
     */
    private String publish_begin;//文章发布时间
    /**
     * content_type is an int with no values defined in this class; it is 0 until set.
     */
    private int content_type;
    private String content_describe;//文章描述
    private String share_picture;//文章图片

    public String getContent_describe()
    {
        return content_describe;
    }

    public String getShare_picture()
    {
        return share_picture;
    }

    public void setContent_describe(String content_describe)
    {
        this.content_describe = content_describe;
    }

    public void setShare_picture(String share_picture)
    {
        this.share_picture = share_picture;
    }

    public String getLitpic()
    {
        return litpic;
    }

    public void setLitpic(String litpic)
    {
        this.litpic = litpic;
    }

    public int getCategory_id()
    {
        return category_id;
    }

    public void setCategory_id(int category_id)
    {
        this.category_id = category_id;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getContent()
    {
        return content;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public String getPublish_begin()
    {
        return publish_begin;
    }

    public void setPublish_begin(String publish_begin)
    {
        this.publish_begin = publish_begin;
    }

    public int getContent_type()
    {
        return content_type;
    }

    public void setContent_type(int content_type)
    {
        this.content_type = content_type;
    }


}
