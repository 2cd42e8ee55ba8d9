/*
 * Gates entry to the game behind a privacy consent dialog, a captcha and an account check.
 * onCreate shows the consent dialog until it has been accepted once, wires the inputs and loads a
 * first captcha. The login button first gets storage permissions through checkPermissions and
 * onRequestPermissionsResult, which share request code 10, and only then runs login(). login
 * validates the input, compares the captcha and asks UserDao about the account. On success it
 * starts the ad SDK if a static GoldStore flag is unset, or opens MainActivity if that flag is
 * already set.
 */
package com.lanmeno.wzqzh.app;

import app.common.util.storage.prefs.GoldStore;
import common.game.app.ad.SdkCustomController;
import common.game.app.ad.SdkStartCallback;
import common.game.app.config.Keys;
import common.game.app.user.CaptchaManager;
import lib.data.local.db.UserDao;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.lanmeno.wzqzh.R;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends Activity implements View.OnClickListener{
    public EditText accountInput,passwordInput,captchaInput;
    public Button loginButton;
    public ImageView captchaImage;
    public TextView registerText;
    public UserDao userDao;
    /**
     * Lowercased copy of the code for the captcha image now shown; login() compares the lowercased
     * input with it, so letter case is ignored.
     */
    public String captcha;
    public final String[] permissions =
            {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.loginButton:
                checkPermissions();
                break;
            case R.id.textRegister:
                Intent intent = new Intent(this,RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.captchaImageView:
                // Tapping the image draws a new captcha, and captcha is re-read right after so the
                // expected answer is taken again with the new image.
                captchaImage.setImageBitmap(CaptchaManager.getInstance().getCaptchaBitmap());
                captcha = CaptchaManager.getInstance().code.toLowerCase();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The stored PRIVACY value defaults to "0", so the dialog appears on first launch and on
        // every launch until the agree button writes "1".
        if (GoldStore.getValue(this, Keys.PRIVACY, "0").equals("0")) {
            final Dialog privacyDialog = new Dialog(this, R.style.RanderText);
            View view = View.inflate(this, R.layout.activity_login_privacy, null);
            privacyDialog.setContentView(view);
            // Not cancelable, so back or an outside tap cannot skip the choice; only the two
            // buttons close it.
            privacyDialog.setCancelable(false);
            Window window = privacyDialog.getWindow();
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Sized to the full screen width and height in pixels, so the dialog covers the login
            // form.
            layoutParams.width = getResources().getDisplayMetrics().widthPixels;
            layoutParams.height = getResources().getDisplayMetrics().heightPixels;
            window.setAttributes(layoutParams);
            privacyDialog.show();
            WebView webView = view.findViewById(R.id.activity_login_privacy_web_view);
            webView.loadUrl("file:///android_asset/web/privacy.html");
            // A transparent page background lets the dialog's own styling show behind the privacy
            // text.
            webView.setBackgroundColor(0);
            webView.getBackground().setAlpha(0);
            Button agree = view.findViewById(R.id.activity_login_refresh);
            Button cancel = view.findViewById(R.id.activity_login_cancel);
            agree.setOnClickListener(v -> {
                GoldStore.putValue(this, Keys.PRIVACY, "1");
                privacyDialog.dismiss();
            });
            // Declining stores "0" again and closes the activity, so the dialog comes back on the
            // next launch.
            cancel.setOnClickListener(v -> {
                GoldStore.putValue(this, Keys.PRIVACY, "0");
                privacyDialog.dismiss();
                this.finish();
            });
        }
        // This setup runs even while the dialog is showing; the dialog only sits on top of the
        // form.
        loginButton = findViewById(R.id.loginButton);
        registerText = findViewById(R.id.textRegister);
        accountInput = findViewById(R.id.accountInput);
        passwordInput = findViewById(R.id.passwordInput);
        captchaInput = findViewById(R.id.captchaInput);
        captchaImage = findViewById(R.id.captchaImageView);
        loginButton.setOnClickListener(this);
        registerText.setOnClickListener(this);
        captchaImage.setOnClickListener(this);
        userDao = new UserDao(this);
        captchaImage.setImageBitmap(CaptchaManager.getInstance().getCaptchaBitmap());
        captcha = CaptchaManager.getInstance().code.toLowerCase();

    }

    /**
     * Called from the login button. Collects the storage permissions not yet granted; if none are
     * missing it logs in at once, otherwise it requests them with code 10 and login waits for
     * onRequestPermissionsResult.
     */
    public final void checkPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Granted at install time before Android 6.0.
            login();
            return;
        }
        List<String> permissionsList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
                permissionsList.add(permission);
        }
        if (permissionsList.size() > 0)
            ActivityCompat.requestPermissions(this,permissionsList.toArray(new String[0]),10);
        else
            login();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the answer to checkPermissions' request, which uses code 10, is handled here.
        if (requestCode == 10) {
            if (grantResults.length > 0) {
                // The first granted result logs in and stops. A denial with no rationale to show
                // (e.g. "don't ask again") shows a toast and stops; any other denial asks again and
                // waits for that answer.
                for (int i = 0; i < grantResults.length; i++) {
                    if(grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        login();
                        return;
                    }
                    else {
                        if(!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])){
                            Toast.makeText(this,"部分权限被拒绝",Toast.LENGTH_SHORT).show();
                            break;
                        }
                        // With both permissions denied and a rationale available for the first,
                        // this asks again for whatever is still missing, so the cycle repeats
                        // until a grant or a denial with no rationale.
                        checkPermissions();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Account and password are trimmed but the captcha input is only lowercased, so a trailing
     * space in it fails the comparison.
     */
    public void login() {
        String account = accountInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        String code = captchaInput.getText().toString().toLowerCase();
        if(TextUtils.isEmpty(account) || TextUtils.isEmpty(password) || TextUtils.isEmpty(code)){
            Toast.makeText(this,"账号、密码和验证码不能为空",Toast.LENGTH_SHORT).show();
        }else if (!code.equals(captcha)){
            Toast.makeText(this,"验证码不正确，请重新输入",Toast.LENGTH_SHORT).show();
        }else {
            // The returned code picks the branch: 0 continues, 1 reports a wrong password, and any
            // other value reports both as wrong.
            int result = userDao.checkAccount( account,password);
            if(result == 0) {
                Context context = getApplicationContext();
                //判断广告SDK是否已初始化，若没有初始化，则先初始化。
                if (!GoldStore.sdkInitialized) {
                    // Set up on the application context rather than this activity.
                    TTAdSdk.init(
                            context,
                            new TTAdConfig.Builder()
                                    .appId("YOUR_PANGLE_APP_ID")
                                    .customController(new SdkCustomController())
                                    .useTextureView(true)
                                    .appName("五子棋之魂")
                                    .titleBarTheme(TTAdConstant.TITLE_BAR_THEME_DARK)
                                    .allowShowNotify(true)
                                    .directDownloadNetworkType(TTAdConstant.NETWORK_STATE_WIFI, TTAdConstant.NETWORK_STATE_3G)
                                    .supportMultiProcess(true)
                                    .build());
                    // This static flag is what sends later logins in the same process to the else
                    // branch, which skips init and opens MainActivity directly.
                    GoldStore.sdkInitialized = true;
                    Log.e("TAg", "初始化成功");

                    if (!GoldStore.sdkInitialized) {
                        Log.e("TAG","还没初始化SDK，请先进行初始化");
                        return;
                    }
                    // On this first-login path MainActivity is not started here; what follows is
                    // left to SdkStartCallback, which receives this activity.
                    if(!GoldStore.sdkStarted){
                        TTAdSdk.start(new SdkStartCallback(this));
                    }
                }else{
                    Log.e("TAG","您已经初始化过了");
                    startActivity(new Intent(this, MainActivity.class));
                }
            }
            else if(result == 1){
                Toast.makeText(this,"密码不正确",Toast.LENGTH_SHORT).show();
            }
            else{
                Toast.makeText(this,"账号和密码都不正确",Toast.LENGTH_SHORT).show();
            }
        }

    }
}
