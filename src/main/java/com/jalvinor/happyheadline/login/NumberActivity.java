/*
 * Runs one form for registration (TYPE 1) and password recovery (TYPE 2), with phone number,
 * verification code and new password fields. Typing a number enables the get-code link, and a
 * successful code request starts a sixty-second countdown on it. The confirm button is enabled
 * only while all three fields are non-empty. Pressing it sends the values to
 * NumberContract.NumberPresenter through the call chosen by mType. On success the activity returns
 * RESULT_OK with MOBILE and PASSWORD extras so the caller can log in with them.
 */
package com.jalvinor.happyheadline.login;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.xysd.teninformation.R;
import com.jalvinor.common.BaseActivity;

public class NumberActivity extends BaseActivity<NumberContract.NumberPresenter> implements NumberContract.NumberView {
    private EditText et_number;
    private EditText et_password;
    private ImageView iv_number_clear;
    private ImageView iv_password_show;
    private ImageView iv_password_clear;
    private Button btn_sure;
    private ImageView iv_code_clear;
    private TextView tv_getcode;
    private TextView tv_title;
    private EditText et_code;
    /**
     * 1 selects registration and 2 password recovery; any other value leaves the title unset and
     * makes doSure send nothing.
     */
    private int mType = 1;
    private boolean showPassword = false;
    /**
     * Each flag mirrors whether its field is non-empty; btn_sure needs all three.
     */
    private boolean hasNumber;
    private boolean hasPassword;
    private String mobile;
    private String password;
    /**
     * Countdown for the get-code link, kept so onDestroy can cancel it.
     */
    private CountDownTimer mTimer;
    private boolean hasCode;

    /**
     * TYPE selects the screen's mode in initData; the result goes to act's onActivityResult under
     * code.
     */
    public static void newInstance(Activity act, int type, int code) {
        Intent i = new Intent(act, NumberActivity.class);
        i.putExtra("TYPE", type);
        act.startActivityForResult(i, code);
    }

    @Override
    protected NumberContract.NumberPresenter initPresenter() {
        return new NumberContract.NumberPresenter();
    }

    @Override
    protected int initContentView() {
        return R.layout.activity_number;
    }

    @Override
    protected void initView() {
        tv_title = findViewById(R.id.tv_title);
        et_number = findViewById(R.id.et_number);
        et_password = findViewById(R.id.et_password);
        et_code = findViewById(R.id.et_code);
        iv_number_clear = findViewById(R.id.iv_number_clear);
        iv_password_show = findViewById(R.id.iv_password_show);
        iv_password_clear = findViewById(R.id.iv_password_clear);
        iv_code_clear = findViewById(R.id.iv_code_clear);
        btn_sure = findViewById(R.id.btn_sure);
        tv_getcode = findViewById(R.id.tv_getcode);
        initTextWatch();
        iv_number_clear.setOnClickListener(this);
        iv_password_show.setOnClickListener(this);
        iv_password_clear.setOnClickListener(this);
        iv_code_clear.setOnClickListener(this);
        tv_title.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
        tv_getcode.setOnClickListener(this);

    }

    private void initTextWatch() {
        et_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // tv_getcode follows the number field alone, so editing the number during a
                // countdown re-enables it until the next tick disables it again.
                if (s.length() > 0) {
                    hasNumber = true;
                    iv_number_clear.setVisibility(View.VISIBLE);
                    tv_getcode.setEnabled(true);
                    // For example, with code and password already filled and the number typed
                    // last, both flags are true here and the button is enabled.
                    if (hasPassword && hasCode)
                        btn_sure.setEnabled(true);

                } else {
                    hasNumber = false;
                    iv_number_clear.setVisibility(View.GONE);
                    btn_sure.setEnabled(false);
                    tv_getcode.setEnabled(false);
                }
            }
        });
        et_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    hasPassword = true;
                    iv_password_clear.setVisibility(View.VISIBLE);
                    iv_password_show.setVisibility(View.VISIBLE);
                    if (hasNumber && hasCode)
                        btn_sure.setEnabled(true);
                } else {
                    hasPassword = false;
                    iv_password_clear.setVisibility(View.GONE);
                    iv_password_show.setVisibility(View.GONE);
                    btn_sure.setEnabled(false);
                }


            }
        });
        et_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    hasCode = true;
                    iv_code_clear.setVisibility(View.VISIBLE);
                    if (hasNumber && hasPassword) {
                        btn_sure.setEnabled(true);
                    }
                } else {
                    hasCode = false;
                    iv_code_clear.setVisibility(View.GONE);
                    btn_sure.setEnabled(false);
                }


            }
        });
    }

    @Override
    protected void initData() {
        // Defaults to 1, registration, when no TYPE extra is present.
        mType = getIntent().getIntExtra("TYPE", 1);
        if (mType == 1) {
            tv_title.setText("注册");
        } else if (mType == 2) {
            tv_title.setText("找回密码");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:
                doSure();
                break;
            case R.id.tv_getcode:
                // Clearing the old code first runs the code watcher, which disables btn_sure until
                // a new code is typed.
                et_code.setText("");
                getCode();
                break;
            case R.id.tv_title:
                // The title view doubles as the back control and finishes without setting a
                // result.
                finish();
                break;
            case R.id.iv_number_clear:
                et_number.setText("");
                break;
            case R.id.iv_password_clear:
                et_password.setText("");
                break;
            case R.id.iv_code_clear:
                et_code.setText("");
                break;
            case R.id.iv_password_show:
                showPassword();
                break;
        }
    }

    private void doSure() {
        // Kept in fields because onFinish returns these exact values to the caller.
        mobile = et_number.getText().toString().trim();
        password = et_password.getText().toString().trim();
        String code = et_code.getText().toString().trim();
        // Both calls take the same three trimmed values; only the request differs with mType.
        if (mType == 1) {
            mPresenter.verifyRegister(mobile, code, password);
        } else if (mType == 2) {
            mPresenter.retrieve_password(mobile, code, password);
        }
    }

    private void getCode() {
        mobile = et_number.getText().toString().trim();
        // mType is sent along with the number; the link only requires the number field to be
        // non-empty.
        mPresenter.getCode(mobile, mType);

    }

    private void showPassword() {
        if (!showPassword) {
            et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            // Moves the cursor to the end of the text after the display mode changes.
            et_password.setSelection(et_password.getText().toString().length());
            iv_password_show.setSelected(true);
        } else {
            et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            et_password.setSelection(et_password.getText().toString().length());
            iv_password_show.setSelected(false);
        }
        showPassword = !showPassword;


    }

    /**
     * 设置获取验证码按钮状态
     */
    private void setCodeViewStatus() {
        // Runs 60000 ms in 1000 ms steps, and the label shows whole seconds left; for example,
        // 42500 ms remaining reads 42s after integer division.
        mTimer = new CountDownTimer(1000 * 60, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Disabling on every tick, not just once, also undoes any re-enabling by the
                // number watcher within a second.
                tv_getcode.setEnabled(false);
                tv_getcode.setText("还剩" + millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // Restores the label and lets a new code be requested.
                tv_getcode.setText("获取验证码");
                tv_getcode.setEnabled(true);

            }
        };
        mTimer.start();
    }

    @Override
    protected void onDestroy() {
        if (mTimer != null) {
            // Stops further ticks from updating tv_getcode once the activity is destroyed.
            mTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void getCodeSuccess(String msg) {
        showtoast(msg);
        // The countdown starts only after the server accepts the request, so a failed request
        // leaves the link clickable.
        setCodeViewStatus();
    }


    @Override
    public void onFinish(String msg) {
        showtoast(msg);
        Intent i=new Intent();
        i.putExtra("MOBILE",mobile);
        i.putExtra("PASSWORD",password);
        // LoginActivity reads MOBILE and PASSWORD from this intent and logs in with them.
        setResult(RESULT_OK,i);
        finish();
    }

    @Override
    public void showError(String msg) {
        showtoast(msg);
    }


}
