/*
 * Robolectric tests cover LoginActivity, RegisterActivity, PwdResetActivity and ProtocolActivity
 * against the shared test backend, reading outcomes from toasts, started intents,
 * SharedPreferences and the backend's stored parents. Each form test enters values that fail one
 * check at a time, in the order the screen checks them, before a valid submit. Server replies are
 * polled because they arrive asynchronously. The registration flow depends on a captcha dialog,
 * which slide() operates by calling its SeekBar listener directly. follow() clicks a protocol link
 * and returns the intent it started, which assertPage() then opens to check the title and loaded
 * URL. A static counter gives every parent made here a distinct 1390014 phone.
 */
package com.almeto.lps_client_patriarch;

import static com.almeto.testing.TestLooper.click;
import static com.almeto.testing.TestLooper.idle;
import static com.almeto.testing.TestLooper.idleFor;
import static com.almeto.testing.TestLooper.poll;
import static com.almeto.testing.TestParents.parent;
import static com.almeto.testing.TestParents.pref;
import static com.almeto.testing.TestScreens.assertToast;
import static com.almeto.testing.TestScreens.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.almeto.testing.TestBackend;
import com.almeto.testing.TestParents;
import com.almeto.utils.AppKeyUtil;
import com.almeto.utils.PrivacyLinkSpan;
import com.almeto.utils.UserAgreementSpan;
import com.luozm.captcha.Captcha;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;

/**
 * Log in, register, change password and the protocol pages, for parents made here (1390014xxxx).
 * No shadow config: the encryption library can be loaded by one sandbox only, the default one that
 * BindStudentActivityTest and ApiClientTest use too.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private static final BackendServer BACKEND = TestBackend.server();
    /**
     * Shared by registered() and the tests that format phones themselves, so no two parents in one
     * JVM share a phone.
     */
    private static int next;

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void loginRefusesEachCheckAndTheServerThenStoresTheAccountAndOpensMainTab() throws Exception {
        String phone = registered();
        // The token from registration, kept to show that a successful login replaces it.
        String registerToken = pref("loginInfo", phone);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View button = login.findViewById(R.id.biz_login_btn_login);
        login.et_account.setText(phone);
        login.et_pwd.setText("123456");
        // With the agreement box unchecked, the agreement tip comes first even though the phone
        // and password are valid.
        click(button);
        assertToast(login.getString(R.string.patriarch_register_agree_tip));

        login.checkBox.setChecked(true);
        // Ten digits fail the phone-format check.
        login.et_account.setText("1380000000");
        click(button);
        assertToast(login.getString(R.string.patriarch_register_phone_tip));
        // The background is still the first image here; after the password is edited below, it
        // shows the second.
        assertEquals(R.drawable.login_background_1, shadowOf(login.img_login_background.getDrawable()).getCreatedFromResId());

        login.et_account.setText(phone);
        // A five-character password fails the length check.
        login.et_pwd.setText("12345");
        click(button);
        assertToast(login.getString(R.string.patriarch_register_password_tip));

        login.et_pwd.setText("654321");
        assertEquals(R.drawable.login_background_2, shadowOf(login.img_login_background.getDrawable()).getCreatedFromResId());
        login.et_pwd.requestFocus();
        // The focused field's underline takes vBackColor and the other field's takes
        // grayVBackColor.
        assertEquals(login.vBackColor, ((ColorDrawable) login.v_pwd.getBackground()).getColor());
        login.et_account.requestFocus();
        assertEquals(login.grayVBackColor, ((ColorDrawable) login.v_pwd.getBackground()).getColor());
        assertEquals(login.vBackColor, ((ColorDrawable) login.v_account.getBackground()).getColor());
        click(button);
        // The server refuses the password. The toast arrives asynchronously, and a failed login
        // neither opens a screen nor stores a current phone.
        poll(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", pref("loginInfo", "currentPhone"));

        login.et_pwd.setText("123456");
        click(button);
        // A successful login finishes the screen, opens MainTabActivity, stores the phone and
        // password, and stores a token different from the registration token.
        poll(login::isFinishing);
        assertEquals(MainTabActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(phone, pref("loginInfo", "currentPhone"));
        assertEquals("123456", pref("loginInfo", "currentPass"));
        assertFalse(pref("loginInfo", phone).isEmpty() || pref("loginInfo", phone).equals(registerToken));

        click(login.findViewById(R.id.biz_login_btn_wxlogin)); // no WeChat under Robolectric
        assertToast("请先安装微信");
    }

    @Test
    public void registerSendsTheCodeWithTheSliderFromTheSecondOnThenRegistersAndReturnsThePhone() {
        // A phone that was never registered, so registration can succeed.
        String phone = String.format("1390014%04d", ++next);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(R.id.biz_login_btn_register));
        ShadowActivity.IntentForResult go = shadowOf(login).getNextStartedActivityForResult();
        // Register is started for a result under RESULT_GOBY, and that result later carries the
        // phone back to the login screen.
        assertEquals(AppKeyUtil.RESULT_GOBY, go.requestCode);
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, go.intent).setup().get();

        AppKeyUtil.curTime = 0; // no code asked for yet
        reg.et_account.setText(phone);
        click(reg.get_auth_code);
        poll(() -> BACKEND.smsCode(phone) != null); // sent through the encryption stand-in
        // Either label is accepted, because one second may already have ticked before the poll
        // sees the text.
        poll(() -> reg.get_auth_code.getText().toString().matches("60s|59s"));
        assertFalse(reg.get_auth_code.isClickable());
        // After a full 60 s the countdown ends, the label is restored and the button can be
        // clicked again.
        idleFor(60_000);
        assertEquals(reg.getString(R.string.get_auth_code), reg.get_auth_code.getText().toString());
        assertTrue(reg.get_auth_code.isClickable());

        click(reg.get_auth_code); // the second request: the slider first; a failed try sends nothing
        slide(50);
        // A 50% slide fails, the toast counts the failed tries, and the label does not change, so
        // no code was requested.
        assertToast("验证失败,已失败1次");
        assertEquals(reg.getString(R.string.get_auth_code), reg.get_auth_code.getText().toString());
        click(reg.get_auth_code);
        // Sliding to the end passes, and the 60 s countdown starts again.
        slide(100);
        assertToast(reg.getString(R.string.captcha_auth_success));
        poll(() -> reg.get_auth_code.getText().toString().matches("60s|59s"));
        // The backend keeps the last code it sent to each phone, and that code is typed in.
        reg.et_auth_code.setText(BACKEND.smsCode(phone));

        View button = reg.findViewById(R.id.btn_register);
        reg.et_pwd.setText("123456");
        reg.et_sure_pwd.setText("123457");
        click(button);
        // Registration checks, in order, the protocol box, the phone format and whether the two
        // passwords match, and each failure only toasts.
        assertToast(reg.getString(R.string.read_protocol));
        reg.checkBox.setChecked(true);
        reg.et_account.setText("1390014");
        click(button);
        assertToast(reg.getString(R.string.incorrect_format));
        reg.et_account.setText(phone);
        click(button);
        assertToast(reg.getString(R.string.two_password_not_same));
        reg.et_sure_pwd.setText("123456");
        click(button);
        // Waits for both the success toast and the backend's record of the new parent, since
        // either may come first.
        poll(() -> reg.getString(R.string.toast_register_succ).equals(ShadowToast.getTextOfLatestToast()) && parent(phone) != null);
        assertEquals("123456", parent(phone).get("pass").getAsString());
        assertFalse(reg.isFinishing());
        // Finishing is delayed: the screen is still open at once and is finishing after 1000 ms.
        idleFor(1000);
        assertTrue(reg.isFinishing());

        // Hands RegisterActivity's result back to the login screen, which puts the registered
        // phone into the account field.
        shadowOf(login).receiveResult(go.intent, shadowOf(reg).getResultCode(), shadowOf(reg).getResultIntent());
        assertEquals(phone, login.et_account.getText().toString());
    }

    @Test
    public void changePasswordFromLoginChecksTheFieldsThenStoresTheNewPasswordAndCloses() throws Exception {
        String phone = String.format("1390014%04d", ++next);
        // logIn leaves "123456" as the stored current password, which the rejection case below
        // relies on.
        TestParents.logIn(phone);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(R.id.biz_login_btn_wangji_pwd));
        ShadowActivity.IntentForResult go = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(PwdResetActivity.class.getName(), go.intent.getComponent().getClassName());
        PwdResetActivity reset = Robolectric.buildActivity(PwdResetActivity.class, go.intent).setup().get();

        reset.et_old_pwd.setText("12345");
        reset.et_pwd.setText("abcdef");
        reset.et_sure_pwd.setText("abcdef");
        // A five-character old password keeps the reset button disabled; six characters enable it.
        assertFalse(reset.cl_reset.isEnabled());
        reset.et_old_pwd.setText("123456");
        assertTrue(reset.cl_reset.isEnabled());
        reset.et_pwd.setText("abcdeg");
        click(reset.cl_reset);
        // A new password and confirmation that differ are refused locally with a tip.
        assertToast(reset.getString(R.string.pwd_sure_tip));

        reset.et_old_pwd.setText("000000");
        reset.et_pwd.setText("abcdef");
        click(reset.cl_reset);
        poll(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // idleFor gives any posted finish a chance to run. After a wrong old password the screen
        // stays open and the stored password is unchanged.
        idleFor(10);
        assertFalse(reset.isFinishing());
        assertEquals("123456", pref("loginInfo", "currentPass"));

        reset.et_old_pwd.setText("123456");
        click(reset.cl_reset);
        poll(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
        idleFor(10);
        // On success the screen closes, and both the local preference and the backend's record
        // hold the new password.
        assertTrue(reset.isFinishing());
        assertEquals("abcdef", pref("loginInfo", "currentPass"));
        assertEquals("abcdef", parent(phone).get("pass").getAsString());
    }

    @Test
    public void protocolLinksOpenTheirPageWithItsTitleAndOfflineToastsTheNetwork() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The login screen's protocol text carries the user-agreement link, which opens law2.html
        // under the protocol title.
        assertPage(follow(login, login.tv_protocol, UserAgreementSpan.class, "用户协议"), R.string.text_toolbar_protocol, "law2.html");

        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        Intent privacy = follow(reg, reg.tv_protocol, PrivacyLinkSpan.class, "隐私政策");
        assertPage(privacy, R.string.text_privacy_protocol, "lps_xs_yszc.html");

        // A null active network means offline, so the page toasts the network message and adds no
        // WebView to its layout.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ProtocolActivity page = Robolectric.buildActivity(ProtocolActivity.class, privacy).setup().get();
        assertToast(page.getString(R.string.text_web_connect));
        assertNull(webView(page.linearLayout));
    }

    /** Clicks v's one link of that kind, which must cover word; returns the ProtocolActivity it opens. */
    private static Intent follow(Activity from, TextView v, Class<? extends ClickableSpan> kind, String word) {
        Spanned s = (Spanned) v.getText();
        ClickableSpan[] spans = s.getSpans(0, s.length(), kind);
        assertEquals(1, spans.length);
        assertEquals(word, s.subSequence(s.getSpanStart(spans[0]), s.getSpanEnd(spans[0])).toString());
        // The span's onClick is called directly, so no touch hit-testing is involved.
        spans[0].onClick(v);
        Intent opened = shadowOf(from).getNextStartedActivity();
        assertEquals(ProtocolActivity.class.getName(), opened.getComponent().getClassName());
        return opened;
    }

    /** The page opened with its title, loading the law page through AgentWeb. */
    private static void assertPage(Intent intent, int title, String file) {
        // The url extra is the bare page, while the WebView loads it with a query string appended
        // after "?".
        assertEquals(AppKeyUtil.LAW_ADDRESS + file, intent.getStringExtra("url"));
        ProtocolActivity page = Robolectric.buildActivity(ProtocolActivity.class, intent).setup().get();
        assertEquals(page.getString(title), page.toolbarTitle.getText().toString());
        assertTrue(shadowOf(webView(page.linearLayout)).getLastLoadedUrl().startsWith(AppKeyUtil.LAW_ADDRESS + file + "?"));
    }

    /** Slides the captcha dialog's thumb to progress (100 = the end) and lets go. */
    private static void slide(int progress) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The captcha's SeekBar is taken as the Captcha view's second child.
        SeekBar bar = (SeekBar) ((Captcha) dialog.findViewById(R.id.captcha)).getChildAt(1);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        // setProgress alone does not fire the tracking callbacks, so start and stop tracking are
        // called by hand around it, as a drag would.
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        listener.onStopTrackingTouch(bar);
        // Runs the work the release posts, which checks the position and dismisses the dialog.
        idle();
        assertFalse(dialog.isShowing());
    }

    /** Registers a parent with the password 123456 and stores the token under the phone. */
    private String registered() throws Exception {
        // The same scheme as the inline phones, so registered and unregistered phones draw from
        // one sequence.
        String phone = String.format("1390014%04d", ++next);
        TestParents.register(phone);
        return phone;
    }
}
