/*
 * Asks for the phone-state permission as soon as it is built. Once the permission is granted, it
 * builds a signed web address from the user id, the device IMEI, the OS version, the phone model
 * and a millisecond timestamp. It then opens that address in whatever app handles ACTION_VIEW. If
 * the permission is refused, nothing else happens.
 */
package com.jalvinor.happyheadline;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.jalvinor.common.utils.UEncrypt;

import io.reactivex.functions.Consumer;

public class AdvertHelper {

    private Context mContext;
    private String userid;

    @SuppressLint("CheckResult")
    public AdvertHelper(Activity context, String userid) {
        this.userid = userid;
        mContext = context;
        // The result arrives asynchronously, so loadUrl runs only after a grant and never on a
        // denial. mContext is assigned first because loadUrl reads it.
        new RxPermissions(context)
                .request(Manifest.permission.READ_PHONE_STATE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean)
                            loadUrl();
                    }
                });

    }

    private void loadUrl(){
        String t = "2";
        String cid = "YOUR_CID";
        String cuid = "";
        // Appending to an empty string turns a null userid into the text "null" instead of
        // throwing.
        cuid += userid;
        String deviceid = SystemUtil.getIMEI(mContext);
        String osversion = SystemUtil.getSystemVersion();
        String phonemodel = SystemUtil.getSystemModel();
        String unixt = System.currentTimeMillis() + "";
        //开始组装 md5字符串为keyCode
        String md5str = "t=" + t + "&cid=" + cid + "&cuid=" + cuid + "&deviceid=" + deviceid + "&unixt=" + unixt;
        String keyCode = UEncrypt.encrypt_MD5(md5str);
        String url = "http://ad.midongtech.com/cpl/?t=" + t + "&cid=" + cid + "&cuid="
                + cuid + "&deviceid=" + deviceid + "&osversion="
                + osversion + "&phonemodel="
                + phonemodel + "&unixt=" + unixt + "&keycode=" + keyCode;

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        mContext.startActivity(intent);
    }

}
