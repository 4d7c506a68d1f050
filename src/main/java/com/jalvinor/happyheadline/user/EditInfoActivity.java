/*
 * One screen edits a single user field chosen by the "TYPE" extra: 0 is the nickname, 1 a teacher
 * ID and 2 an Alipay account plus real name. initData sets hints, input types and the second field
 * according to the type. Text watchers enable the confirm button only when every required field
 * has text. doModify sends the input through the presenter, whose success callback reaches
 * showSaveInfoResult, which returns the first input and the type to the caller and closes the
 * screen.
 */
package com.jalvinor.happyheadline.user;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.xysd.teninformation.R;
import com.jalvinor.common.BaseActivity;

public class EditInfoActivity extends BaseActivity<EditInfoContract.EditInfoPresenter> implements
        EditInfoContract.EditInfoView {

    private TextView  et_edit_1;
    private TextView  et_edit_2;
    private Button    btn_ok;
    private TextView  tv_title;
    /**
     * Read from the launching intent; its three cases must match across initData, doModify and the
     * second watcher.
     */
    private int       mType;
    private String    mInput1;
    /**
     * hasTxt1 and hasTxt2 record whether each field is non-empty, and the button is enabled only
     * when both are true.
     */
    private boolean   hasTxt1;
    private boolean   hasTxt2;

    /**
     * Started for result, so on success the caller receives "MODIFYMSG" and "TYPE" in
     * onActivityResult.
     */
    public static void newInstance(Activity act, int type, int requestCode) {
        Intent intent = new Intent(act, EditInfoActivity.class);
        intent.putExtra("TYPE", type);
        act.startActivityForResult(intent,requestCode);
    }

    @Override
    protected EditInfoContract.EditInfoPresenter initPresenter() {
        return new EditInfoContract.EditInfoPresenter();
    }

    @Override
    protected int initContentView() {
        return R.layout.activity_edit_info;
    }

    @Override
    protected void initView() {
        tv_title = findViewById(R.id.tv_title);
        et_edit_1 = findViewById(R.id.et_edit_1);
        et_edit_2 = findViewById(R.id.et_edit_2);
        btn_ok = findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);
        // The title bar also serves as the back control, handled in onClick.
        tv_title.setOnClickListener(this);
        et_edit_1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing in field 1 enables the button only if field 2 already counts as filled;
                // clearing field 1 always disables it.
                if (s.length() > 0) {
                    hasTxt1 = true;
                    if (hasTxt2)
                        btn_ok.setEnabled(true);
                } else {
                    hasTxt1 = false;
                    btn_ok.setEnabled(false);
                }
            }
        });
        et_edit_2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    hasTxt2 = true;
                    if (hasTxt1)
                        btn_ok.setEnabled(true);
                } else {
                    hasTxt2 = false;
                    btn_ok.setEnabled(false);
                }
                // For type 0 the flag is forced back to true after every change here, so this
                // field never blocks the button.
                if(mType == 0){
                    hasTxt2 = true;

                }
            }
        });
    }

    @Override
    protected void initData() {
        mType = getIntent().getIntExtra("TYPE",0);
        switch (mType){
            case 0:
                et_edit_1.setInputType(InputType.TYPE_CLASS_TEXT);
                tv_title.setText("修改昵称");
                et_edit_1.setHint("请输入昵称：");
                // Types 0 and 1 need only the first field, so the second is marked as filled from
                // the start.
                hasTxt2 = true;
                break;
            case 1:
                et_edit_1.setHint("请输入师傅ID：");
                // Numeric keyboard, because the teacher ID is entered as digits.
                et_edit_1.setInputType(InputType.TYPE_CLASS_NUMBER);
                tv_title.setText("拜师");
                hasTxt2 = true;

                break;
            case 2:
                et_edit_1.setInputType(InputType.TYPE_CLASS_TEXT);
                et_edit_2.setVisibility(View.VISIBLE);
                tv_title.setText("支付宝绑定");
                et_edit_1.setHint("请输入支付宝账号：");
                et_edit_2.setHint("请输入真实姓名：");
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                doModify();
                break;
            case R.id.tv_title:

                finish();
                break;
        }
    }

    private void doModify() {
        // Kept in a field because showSaveInfoResult, called later from the network callback,
        // returns it to the caller.
        mInput1 = et_edit_1.getText().toString().trim();
        String input2 = et_edit_2.getText().toString().trim();
        switch (mType){
            case 0:
                // user_save takes a name, an Alipay account and a real name; empty strings fill
                // the slots that this type does not change.
                mPresenter.user_save(mInput1,"","");
                break;
            case 1:
                mPresenter.bound_teacher(mInput1);
                break;
            case 2:
                mPresenter.user_save("",mInput1,input2);
                break;
        }
    }

    /**
     * The presenter calls this only on success, so after a failure the screen stays open with the
     * input intact.
     */
    @Override
    public void showSaveInfoResult(String msg) {
        showtoast(msg);
        Intent intent = new Intent();
        intent.putExtra("MODIFYMSG",mInput1);
        intent.putExtra("TYPE",mType);
        setResult(RESULT_OK,intent);
        finish();
    }
}
