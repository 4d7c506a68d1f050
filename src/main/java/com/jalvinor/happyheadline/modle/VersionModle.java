/*
 * Holds version data (url, versions, type, describe) behind getters only; nothing here assigns
 * them, so a fresh instance returns null and 0.
 */
package com.jalvinor.happyheadline.modle;

import com.jalvinor.common.mvp.BaseModel;

public class VersionModle extends BaseModel{

    private String url; //下载地址
    private int versions; //版本数
    private int type;
    private String describe; //升级说明

    public String getUrl() {
        return url;
    }

    public int getVersions() {
        return versions;
    }

    public int getType() {
        return type;
    }

    public String getDescribe() {
        return describe;
    }
}
