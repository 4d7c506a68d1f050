/*
 * Holds an invite banner image and a contest flag. Here activity_type is a String, unlike the int
 * in InviteModle, so it must be compared with the text "0".
 */
package com.jalvinor.happyheadline.artdetail;

import com.jalvinor.common.mvp.BaseModel;

public class MegagameModle extends BaseModel {

    private String invite_top_img;
    // "0" = no contest running
    private String activity_type;

    public String getInvite_top_img() {
        return invite_top_img;
    }

    public String getActivity_type() {
        return activity_type;
    }
}
