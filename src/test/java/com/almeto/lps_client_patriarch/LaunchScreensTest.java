package com.almeto.lps_client_patriarch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.almeto.testing.TestBackend;
import com.almeto.utils.AppKeyUtil;
import com.almeto.utils.PreferenceUtil;
import com.almeto.utils.PrivacyLinkSpan;
import com.almeto.utils.UserAgreementSpan;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.luozm.captcha.Captcha;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;

/**
 * Issue 4: the launcher (agreement, address config, app message, adverts, auto-login), the guide pages, log in,
 * register, change password and the protocol pages, for parents registered here (1390004xxxx).
 * ActivityStackManager.finishAllActivities ends in System.exit: MainTabActivityTest's shadow counts the call instead
 * (the one shadow of it in the suite: its singleton keeps the shadow it was made with).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainTabActivityTest.ShadowStackManager.class)
public class LaunchScreensTest {
    private static final BackendServer BACKEND = TestBackend.server();
    private static final String ADVERTS = "/apiv1/getAdvertisement";
    private static int next;

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        MainTabActivityTest.ShadowStackManager.exits = 0;
    }

    @After
    public void restore() {
        BACKEND.override(ADVERTS, 0, null);
        TestBackend.server();
    }

    @Test
    public void firstLaunchDisagreeExitsAgreeStoresItAndLoadsTheAddressesAndOnlyBackExits() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        TextView text = agreement.findViewById(R.id.dialog_message_text);
        assertEquals("《用户协议》", linkText(text, UserAgreementSpan.class));
        assertEquals("《隐私政策》", linkText(text, PrivacyLinkSpan.class));

        click(agreement.findViewById(R.id.dialog_left_button));
        assertFalse(agreement.isShowing());
        assertEquals(1, MainTabActivityTest.ShadowStackManager.exits);
        assertNotEquals("true", pref("user", "isUse"));
        assertTrue(PreferenceUtil.getStringList(app, "address", "new_address").isEmpty());

        launcher.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(1, MainTabActivityTest.ShadowStackManager.exits);
        assertTrue(launcher.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(2, MainTabActivityTest.ShadowStackManager.exits);

        Robolectric.buildActivity(LauncherActivity.class).setup();
        agreement = ShadowDialog.getLatestDialog();
        AppKeyUtil.SERVICE = "http://127.0.0.1:1/"; // the address config must set it back to the server
        click(agreement.findViewById(R.id.dialog_right_button));
        assertFalse(agreement.isShowing());
        assertEquals("true", pref("user", "isUse"));
        poll(() -> (TestBackend.url() + "/").equals(AppKeyUtil.SERVICE));
        assertEquals(TestBackend.url() + "/address/", PreferenceUtil.getStringList(app, "address", "new_address").get(0));
        assertEquals(2, MainTabActivityTest.ShadowStackManager.exits);
    }

    @Test
    public void messageOnceThenTheAdvertCountsDownAndSkipsToTheGuideForASavedPassword() throws Exception {
        String phone = save(registered(), "123456");
        PreferenceUtil.putPreference(app, "user", "true", "isUse");
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        poll(() -> !PreferenceUtil.getStringList(app, "address", "new_address").isEmpty());
        idleFor(1500);
        poll(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog message = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(BACKEND.data().getAsJsonObject("appMessage").get("text").getAsString(),
                ((TextView) message.findViewById(android.R.id.message)).getText().toString());
        assertEquals(View.GONE, launcher.mCustomBanner.getVisibility());
        click(message.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("msg-1", pref("dialog_id", "msgId"));

        poll(() -> launcher.mCustomBanner.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, launcher.launcher_iv_ad.getVisibility());
        assertEquals(View.VISIBLE, launcher.progressBar.getVisibility());
        ViewPager pages = (ViewPager) launcher.mCustomBanner.getChildAt(0);
        assertEquals(1, pages.getAdapter().getCount());
        click(pages.getChildAt(0)); // the advert opens its link the way push links open
        Intent advert = shadowOf(launcher).getNextStartedActivity();
        assertEquals(PushWebActivity.class.getName(), advert.getComponent().getClassName());
        assertEquals(TestBackend.url() + "/index.html?ad=1", advert.getStringExtra("url"));

        idleFor(900);
        assertNull(shadowOf(launcher).getNextStartedActivity());
        idleFor(100); // the countdown ends: skip logs in with the saved password
        poll(() -> launcher.isFinishing());
        assertEquals(UseNaviActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(launcher).getNextStartedActivity());
        assertFalse(pref("loginInfo", phone).isEmpty());
    }

    @Test
    public void withNoAdvertsSkipOpensOneScreenByWhatIsSaved() throws Exception {
        BACKEND.override(ADVERTS, 200, "{\"code\":200,\"msg\":\"ok\",\"obj\":[]}");
        PreferenceUtil.putPreference(app, "login_info", "true", "isLogin");

        String phone = save(registered(), "123456");
        String oldToken = pref("loginInfo", phone);
        assertEquals(MainTabActivity.class, launch(null));
        assertNotEquals(oldToken, pref("loginInfo", phone));

        clearLogin(); // a deep link's phone and student code: /apiv1/login1 (the seed's parent, changing nothing)
        assertEquals(MainTabActivity.class, launch(Uri.parse("lps://launch?phone=13800000001&idcard=S2024001")));
        assertEquals("13800000001", pref("loginInfo", "currentPhone"));
        assertEquals("S2024001", pref("loginInfo", "currentIdCard"));
        assertFalse(pref("loginInfo", "13800000001").isEmpty());

        clearLogin();
        save(registered(), "654321x"); // refused by the server
        assertEquals(LoginActivity.class, launch(null));

        clearLogin();
        assertEquals(LoginActivity.class, launch(null));
    }

    @Test
    public void guideDotsFollowThePageAndJoinOpensMainTab() {
        UseNaviActivity navi = Robolectric.buildActivity(UseNaviActivity.class).setup().get();
        LinearLayout dots = navi.use_navi_point;
        assertEquals(3, dots.getChildCount());
        assertSelected(dots, 0);
        assertEquals("true", pref("login_info", "isLogin"));

        navi.use_navi_ViewPager.setCurrentItem(1);
        assertSelected(dots, 1);
        assertEquals(View.INVISIBLE, navi.use_navi_join.getVisibility());
        navi.use_navi_ViewPager.setCurrentItem(2);
        assertSelected(dots, 2);
        assertEquals(View.VISIBLE, navi.use_navi_join.getVisibility());
        click(navi.use_navi_join);
        assertEquals(MainTabActivity.class.getName(), shadowOf(navi).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginRefusesEachCheckAndTheServerThenStoresTheAccountAndOpensMainTab() throws Exception {
        String phone = registered();
        String registerToken = pref("loginInfo", phone);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View button = login.findViewById(R.id.biz_login_btn_login);
        login.et_account.setText(phone);
        login.et_pwd.setText("123456");
        click(button);
        assertToast(login.getString(R.string.patriarch_register_agree_tip));

        login.checkBox.setChecked(true);
        login.et_account.setText("1380000000");
        click(button);
        assertToast(login.getString(R.string.patriarch_register_phone_tip));
        assertEquals(R.drawable.login_background_1, shadowOf(login.img_login_background.getDrawable()).getCreatedFromResId());

        login.et_account.setText(phone);
        login.et_pwd.setText("12345");
        click(button);
        assertToast(login.getString(R.string.patriarch_register_password_tip));

        login.et_pwd.setText("654321");
        assertEquals(R.drawable.login_background_2, shadowOf(login.img_login_background.getDrawable()).getCreatedFromResId());
        login.et_pwd.requestFocus();
        assertEquals(login.vBackColor, ((ColorDrawable) login.v_pwd.getBackground()).getColor());
        login.et_account.requestFocus();
        assertEquals(login.grayVBackColor, ((ColorDrawable) login.v_pwd.getBackground()).getColor());
        assertEquals(login.vBackColor, ((ColorDrawable) login.v_account.getBackground()).getColor());
        click(button);
        poll(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", pref("loginInfo", "currentPhone"));

        login.et_pwd.setText("123456");
        click(button);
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
        String phone = String.format("1390004%04d", ++next);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(R.id.biz_login_btn_register));
        ShadowActivity.IntentForResult go = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(103, go.requestCode);
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, go.intent).setup().get();

        AppKeyUtil.curTime = 0; // no code asked for yet
        reg.et_account.setText(phone);
        click(reg.get_auth_code);
        poll(() -> BACKEND.smsCode(phone) != null); // sent through the encryption stand-in
        poll(() -> reg.get_auth_code.getText().toString().matches("60s|59s"));
        assertFalse(reg.get_auth_code.isClickable());
        idleFor(60_000);
        assertEquals(reg.getString(R.string.get_auth_code), reg.get_auth_code.getText().toString());
        assertTrue(reg.get_auth_code.isClickable());

        click(reg.get_auth_code); // the second request: the slider first; a failed try sends nothing
        slide(50);
        assertToast("验证失败,已失败1次");
        assertEquals(reg.getString(R.string.get_auth_code), reg.get_auth_code.getText().toString());
        click(reg.get_auth_code);
        slide(100);
        assertToast(reg.getString(R.string.captcha_auth_success));
        poll(() -> reg.get_auth_code.getText().toString().matches("60s|59s"));
        reg.et_auth_code.setText(BACKEND.smsCode(phone));

        View button = reg.findViewById(R.id.btn_register);
        reg.et_pwd.setText("123456");
        reg.et_sure_pwd.setText("123457");
        click(button);
        assertToast(reg.getString(R.string.read_protocol));
        reg.checkBox.setChecked(true);
        reg.et_account.setText("1390004");
        click(button);
        assertToast(reg.getString(R.string.incorrect_format));
        reg.et_account.setText(phone);
        click(button);
        assertToast(reg.getString(R.string.two_password_not_same));
        reg.et_sure_pwd.setText("123456");
        click(button);
        poll(() -> reg.getString(R.string.toast_register_succ).equals(ShadowToast.getTextOfLatestToast()) && parent(phone) != null);
        assertEquals("123456", parent(phone).get("pass").getAsString());
        assertFalse(reg.isFinishing());
        idleFor(1000);
        assertTrue(reg.isFinishing());

        shadowOf(login).receiveResult(go.intent, shadowOf(reg).getResultCode(), shadowOf(reg).getResultIntent());
        assertEquals(phone, login.et_account.getText().toString());
    }

    @Test
    public void changePasswordFromLoginChecksTheFieldsThenStoresTheNewPasswordAndCloses() throws Exception {
        String phone = save(registered(), "123456");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(R.id.biz_login_btn_wangji_pwd));
        ShadowActivity.IntentForResult go = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(PwdResetActivity.class.getName(), go.intent.getComponent().getClassName());
        PwdResetActivity reset = Robolectric.buildActivity(PwdResetActivity.class, go.intent).setup().get();

        reset.et_old_pwd.setText("12345");
        reset.et_pwd.setText("abcdef");
        reset.et_sure_pwd.setText("abcdef");
        assertFalse(reset.cl_reset.isEnabled());
        reset.et_old_pwd.setText("123456");
        assertTrue(reset.cl_reset.isEnabled());
        reset.et_pwd.setText("abcdeg");
        click(reset.cl_reset);
        assertToast(reset.getString(R.string.pwd_sure_tip));

        reset.et_old_pwd.setText("000000");
        reset.et_pwd.setText("abcdef");
        click(reset.cl_reset);
        poll(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        idleFor(10);
        assertFalse(reset.isFinishing());
        assertEquals("123456", pref("loginInfo", "currentPass"));

        reset.et_old_pwd.setText("123456");
        click(reset.cl_reset);
        poll(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
        idleFor(10);
        assertTrue(reset.isFinishing());
        assertEquals("abcdef", pref("loginInfo", "currentPass"));
        assertEquals("abcdef", parent(phone).get("pass").getAsString());
    }

    @Test
    public void protocolLinksOpenTheirPageWithItsTitleAndOfflineToastsTheNetwork() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("用户协议", linkText(login.tv_protocol, UserAgreementSpan.class));
        assertPage(follow(login, login.tv_protocol, UserAgreementSpan.class), R.string.text_toolbar_protocol, "law2.html");

        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        assertEquals("隐私政策", linkText(reg.tv_protocol, PrivacyLinkSpan.class));
        Intent privacy = follow(reg, reg.tv_protocol, PrivacyLinkSpan.class);
        assertPage(privacy, R.string.text_privacy_protocol, "lps_xs_yszc.html");

        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ProtocolActivity page = Robolectric.buildActivity(ProtocolActivity.class, privacy).setup().get();
        assertToast(page.getString(R.string.text_web_connect));
        assertNull(webView(page.linearLayout));
    }

    /** Clicks v's link of that kind and returns the screen it opens: ProtocolActivity. */
    private static Intent follow(Activity from, TextView v, Class<? extends ClickableSpan> kind) {
        Spanned s = (Spanned) v.getText();
        s.getSpans(0, s.length(), kind)[0].onClick(v);
        Intent opened = shadowOf(from).getNextStartedActivity();
        assertEquals(ProtocolActivity.class.getName(), opened.getComponent().getClassName());
        return opened;
    }

    /** The page opened with its title, loading the law page through AgentWeb. */
    private static void assertPage(Intent intent, int title, String file) {
        assertEquals(AppKeyUtil.LAW_ADDRESS + file, intent.getStringExtra("url"));
        ProtocolActivity page = Robolectric.buildActivity(ProtocolActivity.class, intent).setup().get();
        assertEquals(page.getString(title), page.toolbarTitle.getText().toString());
        assertTrue(shadowOf(webView(page.linearLayout)).getLastLoadedUrl().startsWith(AppKeyUtil.LAW_ADDRESS + file + "?"));
    }

    private static WebView webView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = webView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    /** Slides the captcha dialog's thumb to progress (100 = the end) and lets go. */
    private static void slide(int progress) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        SeekBar bar = (SeekBar) ((Captcha) dialog.findViewById(R.id.captcha)).getChildAt(1);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        listener.onStopTrackingTouch(bar);
        idle();
        assertFalse(dialog.isShowing());
    }

    /** Launches with the agreement and message seen, and returns the one screen it opens. */
    private Class<?> launch(Uri data) {
        PreferenceUtil.putPreference(app, "user", "true", "isUse");
        PreferenceUtil.putPreference(app, "dialog_id", "msg-1", "msgId");
        Intent start = new Intent(app, LauncherActivity.class).setData(data);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, start).setup().get();
        poll(() -> !PreferenceUtil.getStringList(app, "address", "new_address").isEmpty());
        idleFor(1500);
        poll(() -> launcher.isFinishing());
        Intent opened = shadowOf(launcher).getNextStartedActivity();
        assertNull(shadowOf(launcher).getNextStartedActivity());
        return shadowOf(opened).getIntentClass();
    }

    /** Registers a parent with the password 123456 and stores the token under the phone. */
    private String registered() throws Exception {
        String phone = String.format("1390004%04d", ++next);
        try (InputStreamReader in = new InputStreamReader(new URL(TestBackend.url() + "/apiv1/reg2?phone=" + phone
                + "&pass=123456").openStream(), StandardCharsets.UTF_8)) {
            String token = JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("obj").get("secure").getAsString();
            PreferenceUtil.putPreference(app, "loginInfo", token, phone);
        }
        return phone;
    }

    /** Saves phone and pass as a login does. */
    private String save(String phone, String pass) {
        PreferenceUtil.putPreference(app, "loginInfo", phone, "currentPhone");
        PreferenceUtil.putPreference(app, "loginInfo", pass, "currentPass");
        return phone;
    }

    private void clearLogin() {
        app.getSharedPreferences("loginInfo", Context.MODE_PRIVATE).edit().clear().commit();
        app.getSharedPreferences("address", Context.MODE_PRIVATE).edit().clear().commit();
    }

    private String pref(String file, String key) {
        return PreferenceUtil.getPreference(app, key, file);
    }

    private static void assertSelected(ViewGroup dots, int selected) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            assertEquals("dot " + i, i == selected ? R.mipmap.guide_point_selected : R.mipmap.guide_point_unselected,
                    shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId());
        }
    }

    /** The words under v's one link of that kind. */
    private static String linkText(TextView v, Class<?> kind) {
        Spanned s = (Spanned) v.getText();
        Object[] spans = s.getSpans(0, s.length(), kind);
        assertEquals(1, spans.length);
        return s.subSequence(s.getSpanStart(spans[0]), s.getSpanEnd(spans[0])).toString();
    }

    private static JsonObject parent(String phone) {
        for (JsonElement p : BACKEND.data().getAsJsonArray("parents")) {
            if (phone.equals(p.getAsJsonObject().get("phone").getAsString())) return p.getAsJsonObject();
        }
        return null;
    }

    private static void assertToast(String text) {
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private static void click(View v) {
        v.performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void poll(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 8000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            idle();
        }
    }
}
