/*
 * Pairs a title with an int restID; the no-argument constructor leaves title null and restID 0
 * until the setters fill them, while the other sets both at once.
 */
package com.jalvinor.happyheadline.modle;

public class ImgTextModle
{
    private String title;
    private int restID;

    public ImgTextModle()
    {
    }

    public ImgTextModle(String title, int restID)
    {
        this.title = title;
        this.restID = restID;
    }

    public String getTitle()
    {
        return title;
    }

    public int getRestID()
    {
        return restID;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setRestID(int restID)
    {
        this.restID = restID;
    }
}
