/*
 * Pairs an int category id with its name string. Unlike most of the models here, it does not
 * extend BaseModel.
 */
package com.jalvinor.happyheadline.modle;

public class ArticleTitleModle {

    private int category_id;
    private String name;

    public int getCategory_id() {
        return category_id;
    }

    public String getName() {
        return name;
    }
}
