/*
 * Sends feedback: the three fields are trimmed and passed to the presenter's feedBack, and
 * showSubmitFinish toasts the answer and closes the screen. initData places a MessageFragment
 * built with 0 into fl_msg below the form. The QQ key passed to newInstance is read only when
 * tv_qq is tapped, to build the group-join link.
 */
package com.jalvinor.happyheadline.tools;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.xysd.teninformation.R;
import com.jalvinor.common.BaseActivity;

/**
 * 意见反馈: the feedback form, a link to the QQ group and my messages below.
 */
public class FeedBackActivity extends BaseActivity<FeedBackContract.FeedBackPresenter> implements FeedBackContract.FeedBackView {
    private EditText et_title;
    private EditText et_content;
    private EditText et_contact;

    /**
     * The key is stored as an extra and read only in joinQQGroup.
     */
    public static void newInstance(Activity activity, String qqKey) {
        Intent intent = new Intent(activity, FeedBackActivity.class);
        intent.putExtra("QQKEY", qqKey);
        activity.startActivity(intent);
    }

    @Override
    protected FeedBackContract.FeedBackPresenter initPresenter() {
        return new FeedBackContract.FeedBackPresenter();
    }

    @Override
    protected int initContentView() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initView() {
        et_title = findViewById(R.id.et_title);
        et_content = findViewById(R.id.et_content);
        et_contact = findViewById(R.id.et_contact);
        findViewById(R.id.tv_title).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        findViewById(R.id.tv_qq).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // replace swaps out whatever is already in fl_msg instead of stacking a second fragment.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_msg, MessageFragment.newInstance(0)).commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title:
                finish();
                break;
            case R.id.btn_submit:
                // No fields are checked here; empty strings are passed on as they are after
                // trimming.
                mPresenter.feedBack(et_title.getText().toString().trim(), et_content.getText().toString().trim(),
                        et_contact.getText().toString().trim());
                break;
            case R.id.tv_qq:
                joinQQGroup();
                break;
        }
    }

    /**
     * Opens mobile QQ to join the group with the key, as UserFragment.joinQQGroup does.
     */
    private void joinQQGroup() {
        Intent intent = new Intent();
        // The key is appended raw to the link; if the extra is missing, Java string concatenation
        // appends the text null.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm" +
                ".qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + getIntent().getStringExtra("QQKEY")));
        try {
            // startActivity throws when no app handles the scheme; the catch turns that into a
            // toast instead of a crash.
            startActivity(intent);
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            showtoast("未安装手Q或安装的版本不支持");
        }
    }

    @Override
    public void showSubmitFinish(String msg) {
        showtoast(msg);
        // The screen closes after a success, so the fields are never cleared in place.
        finish();
    }
}
