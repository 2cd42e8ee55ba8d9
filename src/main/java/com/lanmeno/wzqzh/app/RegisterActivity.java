/*
 * Registers a new local account from a form with account, password, confirmation and captcha
 * fields. onCreate binds the views, sends their clicks to onClick and shows a captcha image whose
 * code is kept in lowercase. Tapping the image loads a new one. On submit, the inputs go through a
 * chain of checks that each show a toast and return early; only when all pass is a row inserted, a
 * preference value written and the screen closed.
 */
package com.lanmeno.wzqzh.app;

import app.common.util.storage.prefs.GoldStore;
import common.game.app.user.CaptchaManager;
import lib.data.local.db.UserDao;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanmeno.wzqzh.R;

public class RegisterActivity extends Activity implements View.OnClickListener {
    /**
     * Lowercased code of the captcha image now on screen; it is always replaced together with the
     * bitmap so the two stay paired.
     */
    public String captchaCode;
    public UserDao userDao = null;
    public Button submitButton;
    public TextView closeView;
    public EditText accountInput, passwordInput, confirmInput, captchaInput;
    public ImageView captchaImage;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_in);
        submitButton = findViewById(R.id.submit_btn);
        closeView = findViewById(R.id.tv_close);
        accountInput = findViewById(R.id.input_account);
        passwordInput = findViewById(R.id.input_password);
        confirmInput = findViewById(R.id.input_confirm);
        captchaInput = findViewById(R.id.input_captcha);
        captchaImage = findViewById(R.id.img_captcha);
        submitButton.setOnClickListener(this);
        closeView.setOnClickListener(this);
        captchaImage.setOnClickListener(this);
        userDao = new UserDao(this);
        captchaImage.setImageBitmap(CaptchaManager.getInstance().getCaptchaBitmap());
        // Read after the bitmap is fetched, the same order the tap-to-refresh branch uses;
        // lowercasing lets the comparison in onClick ignore case.
        captchaCode = CaptchaManager.getInstance().code.toLowerCase();
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit_btn:
                String account = accountInput.getText().toString().trim();
                String password = passwordInput.getText().toString().trim();
                String confirm = confirmInput.getText().toString().trim();
                // Lowercased to match captchaCode, so typing "AbC4" passes when the stored code is
                // "abc4"; unlike the other fields it is not trimmed.
                String captcha = captchaInput.getText().toString().toLowerCase();
                // The other three values were trimmed first, so a field holding only spaces counts
                // as empty here.
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password) || TextUtils.isEmpty(confirm) || TextUtils.isEmpty(captcha)) {
                    Toast.makeText(this, "输入信息不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // any result other than 2 means the account is already taken
                if (userDao.checkAccount(account, password) != 2) {
                    Toast.makeText(this, "账号已存在", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!password.equals(confirm)) {
                    Toast.makeText(this, "两次输入的密码不同", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!captcha.equals(captchaCode)) {//如果验证码错误则返回失败
                    Toast.makeText(this, "验证码不正确，请重新输入", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Bind arguments keep the account text out of the SQL string; the stored password
                // is the result of UserDao.hashPassword, not the typed text.
                userDao.db.execSQL("INSERT INTO user (account, password) VALUES(?, ?)", new Object[]{account, UserDao.hashPassword(password)});
                // Written only after the insert, storing "3" under "gameNumber" through GoldStore.
                GoldStore.putValue(this, "gameNumber", "3");
                Toast.makeText(this, "注册成功~", Toast.LENGTH_SHORT).show();
                // falls through: close the screen after a successful registration
            case R.id.tv_close:
                finish();
                break;
            case R.id.img_captcha:
                // Replaces the image and the expected code together, so a captcha typed for the
                // previous image no longer matches.
                captchaImage.setImageBitmap(CaptchaManager.getInstance().getCaptchaBitmap());
                captchaCode = CaptchaManager.getInstance().code.toLowerCase();
                break;
            default:
                break;
        }
    }
}
