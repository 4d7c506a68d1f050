/*
 * Plain public-field holder with four int values and one String message.
 */
package com.jalvinor.happyheadline.artdetail;

public class ShareOpenModle {
    public int status;
    public int code;
    public int data;
    public int share_type;
    public String msg;
}
