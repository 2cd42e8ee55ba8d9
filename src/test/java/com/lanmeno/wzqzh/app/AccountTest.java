/*
 * Robolectric tests for the login and register screens and the user table behind them. Each test
 * builds an activity, fills its inputs and clicks its buttons. It then reads the outcome from the
 * latest toast, the next started intent, GoldStore values or UserDao queries. The privacy dialog
 * appears on every start until its agree button stores isAgreePrivacy as 1, so the login tests
 * store that flag first.
 */
package com.lanmeno.wzqzh.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.webkit.WebView;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.lanmeno.wzqzh.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.common.util.storage.prefs.GoldStore;
import lib.data.local.db.UserDao;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // These flags are cleared so that the login test's check that sdkStarted becomes true
        // cannot pass on a flag left set by an earlier test.
        GoldStore.sdkInitialized = false;
        GoldStore.sdkStarted = false;
    }

    private LoginActivity startLogin() {
        // The launch intent comes from the package manager, so the next line also checks that the
        // manifest makes LoginActivity the launcher screen.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
    }

    @Test
    public void firstStartShowsPrivacyUntilAgreed() {
        startLogin();
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView page = dialog.findViewById(R.id.activity_login_privacy_web_view);
        assertEquals("file:///android_asset/web/privacy.html", shadowOf(page).getLastLoadedUrl());
        // In this dialog the view with id activity_login_refresh is the agree button, and clicking
        // it stores the choice.
        dialog.findViewById(R.id.activity_login_refresh).performClick();
        assertEquals("1", GoldStore.getValue(app, "isAgreePrivacy", "0"));

        // Clearing the shadow's dialog record lets the null below prove that no dialog opened on
        // the second start, once the flag is 1.
        ShadowDialog.reset();
        startLogin();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void decliningPrivacyClosesLogin() {
        LoginActivity login = startLogin();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Back does not dismiss the dialog, so only a button choice ends it. Cancel closes the
        // screen and leaves the flag at 0.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.activity_login_cancel).performClick();
        assertTrue(login.isFinishing());
        assertEquals("0", GoldStore.getValue(app, "isAgreePrivacy", "0"));
    }

    @Test
    public void captchaTapGivesNewCode() {
        LoginActivity login = startLogin();
        String before = login.captcha;
        login.captchaImage.performClick();
        assertNotEquals(before, login.captcha);
        // The code is held in lower case. The login test enters it upper-cased and still passes
        // the captcha check, so case is ignored.
        assertEquals(login.captcha, login.captcha.toLowerCase());

        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        before = register.captchaCode;
        register.captchaImage.performClick();
        assertNotEquals(before, register.captchaCode);
    }

    private void submit(RegisterActivity r, String account, String password, String confirm, String captcha, String toast) {
        r.accountInput.setText(account);
        r.passwordInput.setText(password);
        r.confirmInput.setText(confirm);
        r.captchaInput.setText(captcha);
        r.submitButton.performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void register() {
        RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        r.userDao.db.execSQL("INSERT INTO user (account, password) VALUES ('taken', 'x')");
        String code = r.captchaCode.toUpperCase();
        // Each failing case breaks one rule and keeps the other fields valid, so its toast names
        // the rule that stopped it.
        submit(r, "", "pw", "pw", code, "输入信息不能为空");
        submit(r, "taken", "pw", "pw", code, "账号已存在");
        submit(r, "amy", "pw", "pw2", code, "两次输入的密码不同");
        submit(r, "amy", "pw", "pw", "zzzzz", "验证码不正确，请重新输入");
        // A result of 2 means there is no such account, so none of the failed submits wrote a row,
        // and no game count was granted.
        assertEquals(2, r.userDao.checkAccount("amy", "pw"));
        assertNull(GoldStore.getValue(app, "gameNumber", null));

        // The name is stored trimmed, since the row is then found as amy. Success also sets
        // gameNumber to 3 and closes the screen.
        submit(r, " amy ", "pw", "pw", code, "注册成功~");
        assertEquals(0, r.userDao.checkAccount("amy", "pw"));
        try (Cursor c = r.userDao.db.rawQuery("SELECT password FROM user WHERE account = ?", new String[]{"amy"})) {
            c.moveToFirst();
            // The stored text differs from pw, so the password is transformed before it is
            // written.
            assertNotEquals("pw", c.getString(0));
        }
        assertEquals("3", GoldStore.getValue(app, "gameNumber", null));
        assertTrue(r.isFinishing());
    }

    private void login(LoginActivity l, String account, String password, String captcha, String toast) {
        l.accountInput.setText(account);
        l.passwordInput.setText(password);
        l.captchaInput.setText(captcha);
        l.loginButton.performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void login() {
        GoldStore.putValue(app, "isAgreePrivacy", "1");
        // Storage permissions are granted ahead here. The next test logs in at an API level
        // without runtime permissions.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        LoginActivity l = startLogin();
        l.userDao.db.execSQL("INSERT INTO user (account, password) VALUES (?, ?)", new Object[]{"amy", UserDao.hashPassword("pw")});
        login(l, "amy", "", l.captcha, "账号、密码和验证码不能为空");
        login(l, "amy", "pw", "zzzzz", "验证码不正确，请重新输入");
        // A known account with a wrong password and an unknown account get different toasts, and
        // no failed attempt starts an activity.
        login(l, "amy", "bad", l.captcha.toUpperCase(), "密码不正确");
        login(l, "bob", "pw", l.captcha, "账号和密码都不正确");
        assertNull(shadowOf(l).getNextStartedActivity());

        // The toast record is cleared so that the null expected below shows a successful login
        // raises no toast.
        ShadowToast.reset();
        login(l, "amy", "pw", l.captcha, null);
        assertTrue(GoldStore.sdkStarted);
        assertTrue(TTAdSdk.getAdManager() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(l).getNextStartedActivity().getComponent().getClassName());

        // Back from the home screen, a second login in the same process opens it again.
        login(l, "amy", "pw", l.captcha, null);
        assertEquals(MainActivity.class.getName(), shadowOf(l).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginBeforeRuntimePermissions() {
        GoldStore.putValue(app, "isAgreePrivacy", "1");
        LoginActivity l = startLogin();
        l.userDao.db.execSQL("INSERT INTO user (account, password) VALUES (?, ?)", new Object[]{"amy", UserDao.hashPassword("pw")});
        int sdk = Build.VERSION.SDK_INT;
        // API level 22 is one below 23, where runtime permissions begin, so the login is checked
        // as on a device without them. The finally block restores the level for later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
        try {
            login(l, "amy", "pw", l.captcha, null);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals(MainActivity.class.getName(), shadowOf(l).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void userDaoAnswers() {
        UserDao dao = new UserDao(app);
        dao.db.execSQL("INSERT INTO user (account, password) VALUES (?, ?)", new Object[]{"amy", UserDao.hashPassword("pw")});
        assertEquals(0, dao.checkAccount("amy", "pw"));
        // 0 is a match, 1 is a known account with a wrong password (here differing only in case),
        // and 2 is an unknown account.
        assertEquals(1, dao.checkAccount("amy", "PW"));
        assertEquals(2, dao.checkAccount("bob", "pw"));
        // A name carrying quotes and an OR clause still gives 2, so it is matched as plain text,
        // not read as SQL.
        assertEquals(2, dao.checkAccount("amy' OR '1'='1", "pw"));
    }
}
