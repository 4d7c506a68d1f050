/*
 * Adds public title and content strings to BaseModel, with no logic of its own.
 */
package com.jalvinor.happyheadline.artdetail;

import com.jalvinor.common.mvp.BaseModel;

public class TitleModle extends BaseModel {
    public String title;
    public String content;
}
