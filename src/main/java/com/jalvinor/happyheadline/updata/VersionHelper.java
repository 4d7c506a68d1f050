/*
 * Checks the server for a newer app version and for an announcement, and shows a dialog for
 * either, always on the Activity passed in. checkVersion compares the server's version number with
 * the installed one and hands the update type, description and URL to showUpdataDialog, whose
 * buttons call download. download either passes the URL to a browser or fetches the file with
 * RxDownload, updating notification 2 with progress and calling installApk when the download
 * completes. initDialog fetches the announcement, and showHintDialog limits how often it appears
 * through a stored "TIME" timestamp. Network calls run on the io scheduler and their results are
 * handled on the main thread, so all dialogs and toasts are built there.
 */
package com.jalvinor.happyheadline.updata;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.Patterns;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.xysd.teninformation.R;
import com.jalvinor.common.BaseApplication;
import com.jalvinor.common.utils.UApp;
import com.jalvinor.common.utils.ULog;
import com.jalvinor.common.utils.USharePreference;
import com.jalvinor.common.utils.UVersion;
import com.jalvinor.happyheadline.api.ApiManager;
import com.jalvinor.happyheadline.artdetail.TitleModle;
import com.jalvinor.happyheadline.modle.VersionModle;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.regex.Matcher;

import zlc.season.rxdownload2.RxDownload;
import zlc.season.rxdownload2.entity.DownloadStatus;
import zlc.season.rxdownload2.function.DownloadService;

public class VersionHelper {

    /**
     * Every dialog, toast, preference access and startActivity call uses this Activity, including
     * those made from network callbacks that arrive after the call that started them has returned.
     */
    private Activity mActivity;
    /**
     * Shared by showDownloadNotification, the download error handler and installApk, which all
     * post or cancel the same notification id 2.
     */
    private NotificationManager manger ;
    /**
     * Non-null while an announcement dialog is waiting to show or is on screen; showHintDialog
     * builds a new one only when this is null, and both of its buttons set it back to null.
     */
    private Dialog hintDialog;

    public VersionHelper(Activity ac) {
        this.mActivity = ac;
         manger = (NotificationManager) ac.getSystemService(Context.NOTIFICATION_SERVICE);
    }


    //检查版本更新 type=0 为手动检查，已是最新版本时给出提示
    public void checkVersion(final Context context, final int type) {
        ApiManager.versions()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<VersionModle>() {
                    @Override
                    public void accept(VersionModle versionJsonBean) throws Exception {
                        if (versionJsonBean != null) {
                            // Status -100 is ignored silently, and any status other than 200 also
                            // ends with no dialog and no toast.
                            if (versionJsonBean.getStatus() == -100) {
                                return;
                            }
                            if (versionJsonBean.getStatus() == 200) {
                                // A dialog appears only when the server number is strictly
                                // greater; for example, server 12 against local 12 takes the else
                                // branch.
                                if (versionJsonBean.getVersions() > UVersion.getLocalVersion(context)) {
                                    showUpdataDialog(versionJsonBean.getType(),
                                                     versionJsonBean.getDescribe(),
                                                     versionJsonBean.getUrl());
                                } else {
                                    // Only manual checks (type 0) say the app is up to date, so
                                    // automatic checks stay silent.
                                    if (type == 0) {
                                        Toast.makeText(mActivity, "已经是最新版本", Toast.LENGTH_SHORT)
                                             .show();
                                    }
                                }
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Request failures are shown only for manual checks, with the throwable's
                        // message as the toast text.
                        if (type == 0) {
                            Toast.makeText(mActivity, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


    /**
     * Fetches the announcement and passes its title and HTML content to showHintDialog. time is
     * the minimum gap in hours between two showings, and zero or less shows it on every call.
     * Failures are swallowed by the empty error consumer.
     */
    public void initDialog(final int time) {
        ApiManager.activity()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TitleModle>() {
                    @Override
                    public void accept(TitleModle titleModle) throws Exception {
                        if (titleModle != null && titleModle.getStatus() == 200) {
                            showHintDialog(titleModle.title, titleModle.content, time);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    private void showHintDialog(String title, String msg, int mtime) {
        // The last show time is stored under "TIME"; for example, mtime 24 gives a window of
        // 24*60*60*1000 = 86,400,000 ms, so a second call within a day returns here. The new
        // timestamp is saved before the dialog check below, so a call that finds a dialog already
        // pending still counts as a showing.
        if (mtime > 0) {
            long time = System.currentTimeMillis();
            long lastTime = (Long) USharePreference.get(mActivity, "TIME", 0L);
            if (time - lastTime < (mtime * 60 * 60 * 1000)) {
                return;
            }
            USharePreference.put(mActivity, "TIME", time);
        }
        ULog.e("title ==" + title + ",msg ==" + msg);
        // An existing dialog means one is already pending or on screen, so the call does nothing
        // more.
        if (hintDialog == null) {
            hintDialog = new Dialog(mActivity, R.style.NormalDialogStyle);
            View contentView = View.inflate(mActivity, R.layout.dialog_msg_hint_layout, null);
            TextView tv_dialog_title = contentView.findViewById(R.id.tv_dialog_title);
            WebView wb_msg = contentView.findViewById(R.id.wb_msg);
            // The message is rendered as HTML in a WebView with no base URL, while the title goes
            // through Html.fromHtml into a TextView.
            wb_msg.loadDataWithBaseURL(null, msg, "text/html", "utf-8", null);
            tv_dialog_title.setText(Html.fromHtml(title));
            contentView.findViewById(R.id.tv_cancle)
                       .setOnClickListener(new View.OnClickListener() {
                           @Override
                           public void onClick(View v) {
                               // Clearing the field lets the next showHintDialog call build a
                               // fresh dialog.
                               hintDialog.dismiss();
                               hintDialog = null;
                           }
                       });
            contentView.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hintDialog.dismiss();
                    hintDialog = null;
                }
            });

            contentView.findViewById(R.id.linkLayout)
                       .setOnClickListener(new View.OnClickListener() {
                           @Override
                           public void onClick(View v) {
                               // 通过正则表达式识别消息中的第一个链接并用浏览器打开
                               try {
                                   // Takes the first match of Patterns.WEB_URL in the raw message,
                                   // HTML included. If nothing matches, the tap does nothing, and
                                   // exceptions, for example when no app can open the URL, are
                                   // caught and printed.
                                   Matcher matcher = Patterns.WEB_URL.matcher(msg);
                                   if (matcher.find()) {
                                       Uri uri = Uri.parse(matcher.group());
                                       Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                       mActivity.startActivity(intent);
                                   }
                               }
                               catch (Exception e) {
                                   e.printStackTrace();
                               }
                           }
                       });

            hintDialog.setContentView(contentView);
            // Not cancelable, so only the two buttons close it.
            hintDialog.setCancelable(false);
            // The dialog is shown three seconds later through a Handler; the Activity check keeps
            // it off a finishing or destroyed window.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!mActivity.isFinishing() && !mActivity.isDestroyed()) {
                        hintDialog.show();
                    }

                }
            }, 3000);
        }

    }

    //直接检查版本
    public void checkVersion(final Context context) {
        // Delegates with type 0, so callers of this overload get the "已经是最新版本" toast and the error
        // toasts.
        checkVersion( context,0);
    }
    /**
     * type picks the buttons: 0 and 3 are optional updates that can be dismissed, and 1 and 4 are
     * forced, with a non-cancelable dialog whose other button exits the app. Any other type shows
     * only the message, with no buttons.
     */
    public void showUpdataDialog(final int type,String msg,final String url){
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage(msg);
        switch (type) {
            case 0:
                //不需要强制更新的
                builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download(url, type);
                        dialog.cancel();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.setCancelable(true);
                break;
            case 1:
                //强制更新
                builder.setPositiveButton("强制更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download(url, type);
                    }
                });
                builder.setNegativeButton("退出应用", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UApp.AppExit(BaseApplication.getContext());
                    }
                });
                builder.setCancelable(false);
                break;

            case 3:
                //不需要强制更新，通过外部浏览器下载
                builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download(url, type);
                        dialog.cancel();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.setCancelable(true);
                break;
            case 4:
                //强制更新，通过外部浏览器下载
                builder.setPositiveButton("强制更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download(url, type);
                    }
                });
                builder.setNegativeButton("退出应用", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UApp.AppExit(BaseApplication.getContext());
                    }
                });
                builder.setCancelable(false);
                break;
        }
        builder.show();
    }

    private void download(String url, int type) {
        // The browser path is taken for types 3 and 4 and, from Android 8.0 (O) on, for every
        // type, so only below O do types 0 and 1 download inside the app.
        if (type == 3||type == 4||android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            mActivity.startActivity(intent);
            // Only type 1 exits the app after handing off to the browser, which for type 1 happens
            // only on Android 8.0 and later; type 4 returns without exiting.
            if (type == 1)
                UApp.AppExit(BaseApplication.getContext());
            return;
        }
        final RxDownload download = RxDownload.getInstance(mActivity);
        Observable<DownloadStatus> downObservable = download.download(url);

        downObservable.subscribeOn(Schedulers.io())
                      .observeOn(AndroidSchedulers.mainThread())
                      .subscribe(new Consumer<DownloadStatus>() {
                          @Override
                          public void accept(DownloadStatus status) throws Exception {
                              // Each status update reposts notification 2 with the current
                              // percentage, so the same entry is updated rather than a new one
                              // added.
                              showDownloadNotification((int) status.getPercentNumber());
                          }
                      }, new Consumer<Throwable>() {
                          @Override
                          public void accept(Throwable throwable) throws Exception {
                              // On failure the progress notification is removed before the toast.
                              manger.cancel(2);
                              Toast.makeText(mActivity, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                          }
                      }, new Action() {
                          @Override
                          public void run() throws Exception {
                              // On completion, the first file that RxDownload reports for this URL
                              // is treated as the APK and installed.
                              File[] files = download.getRealFiles(url);
                              installApk(files[0]);
                          }
                      });
    }


    /**
     * Opens the system package installer for the file and then removes the progress notification.
     */
    protected void installApk(File file) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.fromFile(file);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // A file:// URI may not leave the app from Android 7.0 on; the installer reads it through the provider.
            uri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", file);
            // The read grant lets the installer open the content URI; getUriForFile needs a
            // FileProvider registered under the package name plus ".fileprovider".
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        mActivity.startActivity(intent);
        manger.cancel(2);
    }


    /**
     * Rebuilds the whole notification on every progress update and posts it under id 2, replacing
     * the previous one. It is ongoing and not auto-cancelled, so it stays until installApk or the
     * error handler cancels it.
     */
    private void showDownloadNotification(int progress) {
        // On Android 8.0 and later, channel "1" is created on every call; creating a channel with
        // an existing id does not fail.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel("1", "Channel1",
                                                                   NotificationManager.IMPORTANCE_DEFAULT);
            // 设置通知出现时的闪灯（如果 android 设备支持的话）
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.GREEN);

            // 设置是否应在设置中显示此通道的通知显示红点
            mChannel.setShowBadge(true);
            manger.createNotificationChannel(mChannel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mActivity);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setLargeIcon(BitmapFactory.decodeResource(mActivity.getResources(),
                                                          R.mipmap.ic_launcher));
        builder.setAutoCancel(false);
        builder.setOngoing(true);
        builder.setShowWhen(false);
        builder.setContentTitle("下载中..." + progress + "%");
        // Determinate bar with a maximum of 100, matching the percent passed in.
        builder.setProgress(100, progress, false);
        builder.setOngoing(true);
        builder.setShowWhen(false);
        Intent pauseIntent = new Intent(mActivity, DownloadService.class).putExtra("command", 1);


        Notification notification = builder.build();
        manger.notify(2, notification);

    }


}
