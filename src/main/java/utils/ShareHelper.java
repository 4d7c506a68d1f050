/*
 * Shows a bottom-sheet share menu for one article and carries out the option the user picks.
 * doShare first asks the server for a share setting, stores it in share_type when the status is
 * 200, and opens the sheet whether the request succeeds or fails. Each option calls share with a
 * type code. For a logged-in user, share records the share on the server and passes the returned
 * share data to exShare. exShare either copies a link to the clipboard or hands the data to
 * UShare.doShare.
 */
package utils;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.xysd.teninformation.R;
import com.jalvinor.happyheadline.api.ApiManager;
import com.jalvinor.happyheadline.artdetail.ShareOpenModle;
import com.jalvinor.happyheadline.login.LoginActivity;
import com.jalvinor.happyheadline.login.LoginHelper;
import com.jalvinor.happyheadline.modle.ShareModle;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class ShareHelper {

    private Context context;

    private int articleid;
    /**
     * Server-supplied share setting, read later by exShare after adding 20. It is 0 until set, and
     * share replaces 0 with 2 before any share.
     */
    private int share_type;

    public ShareHelper(Context activity, int articleid) {
        this.context = activity;
        this.articleid = articleid;
    }


    /**
     * msg becomes the sheet title. The sheet opens only after the request answers, so a failed
     * request leaves share_type at its earlier value.
     */
    public void doShare(final String msg) {
        ApiManager.share_record_button()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ShareOpenModle>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ShareOpenModle shareOpenModle) {
                        // Any other status keeps the current share_type but still opens the sheet.
                        if (shareOpenModle.status == 200) {
                            share_type = shareOpenModle.share_type;
                        }
                        exoDialog(msg);
                    }

                    @Override
                    public void onError(Throwable e) {
                        exoDialog(msg);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    private void exoDialog(final String msg) {
        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        View view = View.inflate(context, R.layout.dialog_share_layout, null);
        dialog.setContentView(view);

        TextView tv_title = view.findViewById(R.id.tv_title_dialog);
        // A null or empty msg falls back to the default title.
        tv_title.setText(TextUtils.isEmpty(msg) ? "分享" : msg);
        view.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        // The buttons map to type codes as follows: ll_share_wc to 1, ll_share_wc_friend to 2,
        // ll_share_wc_friend2 to 4, and ll_share_code to 3. Each button starts the share and then
        // closes the sheet.
        view.findViewById(R.id.ll_share_wc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share(1);
                dialog.cancel();

            }
        });
        view.findViewById(R.id.ll_share_wc_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share(2);
                dialog.cancel();
            }
        });
        view.findViewById(R.id.ll_share_wc_friend2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share(4);
                dialog.cancel();
            }
        });

        view.findViewById(R.id.ll_share_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share(3);
                dialog.cancel();
            }
        });
        dialog.show();
    }

    //type 分享类型：1：微信 2：朋友圈 3：复制链接 4：朋友圈
    public void share(final int type) {
        // This runs before the login check, so share_type becomes 2 even when the user is sent to
        // log in. exShare would then send 22.
        if (share_type == 0) {
            share_type = 2;
        }
        // Without login, nothing is recorded or shared; the user has to pick an option again after
        // logging in.
        if (LoginHelper.getInstance().isLogin()) {
            ApiManager.share_record(articleid, type)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ShareModle>() {
                        @Override
                        public void accept(ShareModle shareModle) throws Exception {
                            if (shareModle != null) {
                                // A null result, or any status other than -100 or 200, does
                                // nothing.
                                if (shareModle.getStatus() == -100) {
                                    Toast.makeText(context, shareModle.getMsg(), Toast.LENGTH_SHORT).show();
                                } else if (shareModle.getStatus() == 200) {
                                    exShare(shareModle.getShare_data(), type);
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // A failed record request shows the error message and no share
                            // happens.
                            Toast.makeText(context, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            LoginActivity.newInstance(context);
        }
    }

    private void showLoginDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msg);
        builder.setPositiveButton("去登陆", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                LoginActivity.newInstance(context);
                dialog.cancel();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    private void exShare(ShareModle.ShareDataBean shareBean, int type) {
        // These defaults serve type 1: the friend platform with the article's main url.
        String platform = "wechat_friend";
        String url = shareBean.getUrl();
        if (type == 3) {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // The copied text is the title and the url joined by a semicolon.
            cm.setText(shareBean.getTitle()+";"+shareBean.getUrl());
            Toast.makeText(context, "链接复制成功!", Toast.LENGTH_SHORT).show();
        } else {
            // Types 2 and 4 both switch to the moments platform and the friend url.
            if (type == 2 || type == 4) {
                platform = "wechat_moments";
                url = shareBean.getFriend_url();
            }
            // Type 4 differs from type 2 only in its last argument: it passes a fixed 2 instead of
            // the server's friend_type. For example, with share_type 3 both calls pass 23.
            if (type == 4) {
                UShare.doShare(context, platform, shareBean.getTitle(), shareBean.getContent_describe(), url, shareBean.getShare_picture(), shareBean.getSort(), share_type + 20, 2);

            } else {
                UShare.doShare(context, platform, shareBean.getTitle(), shareBean.getContent_describe(), url, shareBean.getShare_picture(), shareBean.getSort(), share_type + 20, shareBean.getFriend_type());

            }
        }
    }
}
