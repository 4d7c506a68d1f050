/*
 * Shows a phone-number and password login form, enables the login button only while both fields
 * hold text, and sends the trimmed values to LoginContract.LoginPresenter. Saved credentials are
 * read back into the fields in initData, and that lets the text watchers enable the button at
 * once. Registration and password recovery open NumberActivity for a result. When it returns
 * RESULT_OK with MOBILE and PASSWORD extras, those values are logged in with directly. On
 * loginFinish the credentials are saved or blanked according to the remember checkbox, and the
 * activity finishes with RESULT_OK.
 */
package com.jalvinor.happyheadline.login;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import com.xysd.teninformation.R;
import com.jalvinor.common.BaseActivity;
import com.jalvinor.common.utils.USharePreference;

public class LoginActivity extends BaseActivity<LoginContract.LoginPresenter> implements LoginContract.LoginView {
    private EditText et_number;
    private EditText et_password;
    private ImageView iv_number_clear;
    private ImageView iv_password_show;
    private ImageView iv_password_clear;
    private Button btn_login;
    private CheckBox cb_password;
    /**
     * 记住密码
     */
    private boolean isRemeber = true;
    /**
     * Whether et_password currently shows plain text; showPassword() flips it on each tap of
     * iv_password_show.
     */
    private boolean showPassword = false;
    /**
     * hasNumber and hasPassword mirror whether each field is non-empty, so either watcher can
     * decide the login button's state without reading the other field.
     */
    private boolean hasNumber;
    private boolean hasPassword;
    /**
     * The last values sent to the presenter, kept so loginFinish can store exactly what was logged
     * in with.
     */
    private String number;
    private String password;

    /**
     * Used as the request code for both NumberActivity launches; onActivityResult acts only on
     * results carrying it.
     */
    public static final int REQUEST_CODE = 1000;

    public static void newInstance(Context context) {
        Intent i = new Intent(context, LoginActivity.class);
        context.startActivity(i);
    }

    /**
     * The result goes to the fragment's own onActivityResult under the given code; a successful
     * login reports RESULT_OK through loginFinish.
     */
    public static void newInstance(Fragment fragment, int code) {
        Intent i = new Intent(fragment.getContext(), LoginActivity.class);
        fragment.startActivityForResult(i, code);
    }

    @Override
    protected LoginContract.LoginPresenter initPresenter() {
        return new LoginContract.LoginPresenter();
    }

    @Override
    protected int initContentView() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        et_number = findViewById(R.id.et_number);
        et_password = findViewById(R.id.et_password);
        iv_number_clear = findViewById(R.id.iv_number_clear);
        iv_password_show = findViewById(R.id.iv_password_show);
        iv_password_clear = findViewById(R.id.iv_password_clear);
        btn_login = findViewById(R.id.btn_login);
        cb_password = findViewById(R.id.cb_password);
        initTextWatch();
        findViewById(R.id.tv_login_register).setOnClickListener(this);
        findViewById(R.id.tv_password_find).setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
        btn_login.setOnClickListener(this);
        iv_number_clear.setOnClickListener(this);
        iv_password_show.setOnClickListener(this);
        iv_password_clear.setOnClickListener(this);
        // Checked before the listener is attached, so it matches isRemeber's initial true without
        // firing the callback.
        cb_password.setChecked(true);
        cb_password.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isRemeber = isChecked;
            }
        });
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
                // The button is enabled only when this field and the password field are both
                // non-empty. For example, number "138" with an empty password keeps it disabled,
                // and typing one password character then enables it. Length counts untrimmed text,
                // so spaces alone also count as content.
                if (s.length() > 0) {
                    hasNumber = true;
                    iv_number_clear.setVisibility(View.VISIBLE);
                    if (hasPassword) {
                        btn_login.setEnabled(true);
                    }
                } else {
                    hasNumber = false;
                    iv_number_clear.setVisibility(View.GONE);
                    btn_login.setEnabled(false);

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
                    if (hasNumber) {
                        btn_login.setEnabled(true);
                    }
                } else {
                    hasPassword = false;
                    iv_password_clear.setVisibility(View.GONE);
                    iv_password_show.setVisibility(View.GONE);
                    btn_login.setEnabled(false);
                }


            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                checkLogin();
                break;
            case R.id.tv_login_register:
                NumberActivity.newInstance(mActivity, 1,REQUEST_CODE);
                break;
            case R.id.tv_password_find:
                NumberActivity.newInstance(mActivity, 2,REQUEST_CODE);
                break;
            case R.id.tv_back:
                finish();
                break;
            case R.id.iv_number_clear:
                // Clearing to empty runs the number watcher, which hides this icon and disables
                // the login button.
                et_number.setText("");
                break;
            case R.id.iv_password_show:
                showPassword();
                break;
            case R.id.iv_password_clear:
                et_password.setText("");
                break;
        }
    }

    private void showPassword() {
        if (!showPassword) {
            et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            // Puts the cursor after the last character, so a 6-character password gets selection 6
            // in either display mode.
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
     * 开始登陆
     */
    private void checkLogin() {

        // Both values are trimmed before sending and kept in fields so loginFinish can store them.
        number = et_number.getText().toString().trim();
        password = et_password.getText().toString().trim();
        mPresenter.login(number, password);

    }

    @Override
    protected void initData() {
        // Needs initView to have run first, since it writes into et_number and et_password; an
        // empty stored value leaves its field untouched.
        number = (String) USharePreference.get(this, "mobile", "");
        password = (String) USharePreference.get(this, "password", "");
        if (!TextUtils.isEmpty(number)) {
            // setText fires the watchers, so two stored values leave the login button enabled
            // without any typing.
            et_number.setText(number);
        }
        if (!TextUtils.isEmpty(password)) {
            et_password.setText(password);
        }
    }

    @Override
    public void loginFinish(String msg) {
        // When unchecked, empty strings replace the stored values, so the next initData leaves
        // both fields blank.
        if (isRemeber) {
            USharePreference.put(this, "mobile", number);
            USharePreference.put(this, "password", password);
        } else {
            USharePreference.put(this, "mobile", "");
            USharePreference.put(this, "password", "");
        }
        showtoast("登陆成功！");
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If NumberActivity finishes without setting a result, data is null and resultCode is not
        // RESULT_OK, so nothing happens.
        if (data!=null&&requestCode == REQUEST_CODE&&resultCode==RESULT_OK) {
            // Kept in the fields so loginFinish can store the newly registered or reset
            // credentials when remember is checked.
            number = data.getStringExtra("MOBILE");
            password = data.getStringExtra("PASSWORD");
            mPresenter.login(number,password);
        }
    }
}
