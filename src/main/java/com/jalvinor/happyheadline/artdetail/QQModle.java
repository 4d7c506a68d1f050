/*
 * Model extending BaseModel with one public string field, key.
 */
package com.jalvinor.happyheadline.artdetail;

import com.jalvinor.common.mvp.BaseModel;

public class QQModle extends BaseModel {

    public String key;


}
