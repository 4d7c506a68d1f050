/*
 * Carries one long, jiange, read and written directly as a public field.
 */
package com.jalvinor.happyheadline.modle;

import com.jalvinor.common.mvp.BaseModel;

public class JiangeModle extends BaseModel {

    public long jiange = 0; //时间间隔

}
