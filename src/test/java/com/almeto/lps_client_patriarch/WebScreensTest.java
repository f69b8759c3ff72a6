/*
 * Drives the web screens through the JsInterfaceUtil object they register on their WebView as
 * "androidObj", calling it directly as a page script would. The web helper opens a screen on a URL
 * and checks that the URL was loaded, bridge fetches the registered object, and pressBack sends a
 * full Back key press. The pay tests call payToAndroid, tap a channel in the dialog it opens and
 * read toasts and loaded URLs, sometimes with the signing endpoint overridden. The WeChat result
 * test sends a PayResp through the SDK's message channel to WXPayEntryActivity and hands the
 * intent that activity starts to an already open WebViewActivity.
 */
package com.almeto.lps_client_patriarch;

import static com.almeto.testing.TestLooper.idle;
import static com.almeto.testing.TestLooper.poll;
import static com.almeto.testing.TestScreens.assertToast;
import static com.almeto.testing.TestScreens.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.almeto.lps_client_patriarch.wxapi.WXPayEntryActivity;
import com.almeto.testing.TestBackend;
import com.almeto.testing.TestParents;
import com.almeto.ui.b.LoadingDialog;
import com.almeto.utils.JsInterfaceUtil;
import com.almeto.utils.PreferenceUtil;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;

/**
 * The web screens and the page's bridge androidObj (as the page calls it, taken from the WebView
 * the screen built), Back through the page history, and pay from a page against the backend stand-in, with
 * WeChat's pay result coming back to the open pay screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {
    private static final BackendServer BACKEND = TestBackend.server();
    /**
     * Counts the logins made here; the first phone is 13900070001.
     */
    private static int next;

    @Test
    public void pageStoreRoundTripsAndClearInfoRemovesOneKeyOnlyAndOtherStoresAreNotExposed() throws Exception {
        // Stored before the screen opens, so the bridge's getLoginInfo can read it from the
        // "loginInfo" store.
        PreferenceUtil.putPreference(RuntimeEnvironment.getApplication(), "loginInfo", "13900070000", "currentPhone");
        JsInterfaceUtil page = bridge(webView(web(WebViewActivity.class, TestBackend.url() + "/index.html").linear_layout));
        assertTrue(page.setInfo("studentId", "1001"));
        assertTrue(page.setInfo("className", "一年级"));
        assertEquals("1001", page.getInfo("studentId"));
        assertTrue(page.clearInfo("className"));
        // A cleared key reads back as an empty string, not null.
        assertEquals("", page.getInfo("className"));
        assertEquals("1001", page.getInfo("studentId")); // the chosen student survives
        assertEquals("13900070000", page.getLoginInfo("currentPhone"));
        // Any getInfo or clearInfo with two parameters, or setInfo with three, is the wider form
        // that takes one argument more than the calls above; none of these may carry
        // @JavascriptInterface. For example, a three-parameter setInfo that is annotated fails the
        // test, and m.toString() names it in the failure message.
        for (java.lang.reflect.Method m : JsInterfaceUtil.class.getMethods()) { // what a page can call
            boolean named = m.getName().matches("(get|set|clear)Info") && m.getParameterCount() == (m.getName().startsWith("set") ? 3 : 2);
            assertFalse(m.toString(), named && m.isAnnotationPresent(android.webkit.JavascriptInterface.class));
        }
    }

    @Test
    public void openWebviewFromTheTabPageOpensWebViewActivityOnThatUrlWithALoadingDialogPerPage() throws Exception {
        // The tab screen needs a logged-in parent.
        TestParents.logIn(String.format("1390007%04d", ++next));
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // The first tab's fragment view holds the page's WebView.
        JsInterfaceUtil page = bridge(webView(main.mBottomBar.getFragment(0).getView()));
        // A bare relative name passed from the tab page starts WebViewActivity with the name
        // unchanged in the "url" extra.
        page.openWebview("notice.html");
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("notice.html", opened.getStringExtra("url"));

        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, opened).setup().get();
        WebView view = webView(web.linear_layout);
        // WebViewActivity itself puts the backend address in front of the relative name.
        assertEquals(TestBackend.url() + "/notice.html", shadowOf(view).getLastLoadedUrl());
        // Robolectric does not run page callbacks, so the test calls the screen's WebViewClient
        // directly to simulate the start and end of one page load.
        shadowOf(view).getWebViewClient().onPageStarted(view, TestBackend.url() + "/notice.html", null);
        Dialog loading = ShadowDialog.getLatestDialog();
        // One LoadingDialog is shown per page start and dismissed when that page finishes.
        assertTrue(loading instanceof LoadingDialog && loading.isShowing());
        shadowOf(view).getWebViewClient().onPageFinished(view, TestBackend.url() + "/notice.html");
        assertFalse(loading.isShowing());
    }

    @Test
    public void openWebviewInsideTheScreenLoadsUnderTheServiceAndBackStepsBackThenCloses() {
        WebViewActivity web = web(WebViewActivity.class, TestBackend.url() + "/index.html");
        WebView view = webView(web.linear_layout);
        // History entries are pushed by hand so that the WebView can tell whether it has a page to
        // go back to.
        shadowOf(view).pushEntryToHistory(TestBackend.url() + "/index.html");
        // A leading slash still gives one slash after the backend address.
        bridge(view).openWebview("/news.html");
        assertEquals(TestBackend.url() + "/news.html", shadowOf(view).getLastLoadedUrl());
        shadowOf(view).pushEntryToHistory(TestBackend.url() + "/news.html");

        // First Back: with two history entries the WebView goes back and the screen stays open.
        pressBack(web);
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertFalse(web.isFinishing());
        // Second Back: the goBack count stays at 1, which shows that the screen closed instead of
        // going back again.
        pressBack(web);
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertTrue(web.isFinishing());
    }

    @Test
    public void pushWebBackWebviewStepsBackThenCloses() {
        PushWebActivity push = web(PushWebActivity.class, TestBackend.url() + "/news.html");
        WebView view = webView(push.linearLayout);
        JsInterfaceUtil page = bridge(view);
        shadowOf(view).pushEntryToHistory(TestBackend.url() + "/news.html");
        shadowOf(view).pushEntryToHistory(TestBackend.url() + "/notice.html");
        page.backWebview();
        // idle runs the work queued on the main looper before the assertions.
        idle();
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertFalse(push.isFinishing());
        page.backWebview();
        idle();
        assertTrue(push.isFinishing());
    }

    @Test
    public void alipaySignsAtTheBackendAndUnpaidToastsCancelledAndLoadsTheResultPage() {
        WebViewActivity web = web(WebViewActivity.class, TestBackend.url() + "/pay.html");
        WebView view = webView(web.linear_layout);
        JsInterfaceUtil page = bridge(view);
        String result = TestBackend.url() + "/payresult.html";
        try {
            // A non-zero code from the signing endpoint should be shown as its message, and the
            // page should not move on.
            BACKEND.override("/AppSign.ashx", 200, "{\"code\":1,\"message\":\"订单已关闭\"}");
            payWith(page, result, R.id.alipay);
            poll(() -> "订单已关闭".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(TestBackend.url() + "/pay.html", shadowOf(view).getLastLoadedUrl());
        } finally {
            // Undoes the override even on failure, so the second attempt below gets the default
            // signing answer.
            BACKEND.override("/AppSign.ashx", 200, null);
        }

        payWith(page, result, R.id.alipay);
        // Signing runs asynchronously, so the test polls until the cancel toast appears.
        poll(() -> web.getString(R.string.pay_cancel).equals(ShadowToast.getTextOfLatestToast()));
        // The result page gets sid from payToAndroid's second argument ("T7001") and loginUrl from
        // its last argument, which is not URL-encoded, with t=1 and payType=1 added.
        assertEquals(result + "?t=1&sid=T7001&loginUrl=" + TestBackend.url() + "/login.html&payType=1",
                shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void wechatPayWithoutWechatToastsNotInstalled() {
        WebViewActivity web = web(WebViewActivity.class, TestBackend.url() + "/pay.html");
        WebView view = webView(web.linear_layout);
        // With WeChat not installed, the channel should give a toast, close the dialog and leave
        // the page on pay.html.
        Dialog dialog = payWith(bridge(view), TestBackend.url() + "/payresult.html", R.id.wx);
        assertToast(web.getString(R.string.app_no_intall));
        assertFalse(dialog.isShowing());
        assertEquals(TestBackend.url() + "/pay.html", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void wechatPayResultIsHandedToTheOpenWebViewActivityWhichLoadsTheStoredResultPage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent start = new Intent(app, WebViewActivity.class).putExtra("url", TestBackend.url() + "/pay.html");
        ActivityController<WebViewActivity> web = Robolectric.buildActivity(WebViewActivity.class, start).setup();
        String result = TestBackend.url() + "/payresult.html?sid=T7002";
        // This is the URL the pay screen is expected to load once WeChat reports the result.
        PreferenceUtil.putPreference(app, "payInfo", result, "payResult"); // as the WeChat channel stores it before paying

        // WeChat's answer to the app, sent through the SDK's own channel as WeChat sends it
        Bundle resp = new Bundle();
        PayResp paid = new PayResp();
        // 0 is the WeChat SDK's success code.
        paid.errCode = 0;
        paid.toBundle(resp);
        // This is the token the SDK expects on an incoming result intent before it hands that
        // intent on.
        resp.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = resp;
        args.launchMode = 0;
        // Under Robolectric the started intent is recorded on the application's shadow, and the
        // next line builds WXPayEntryActivity from it.
        assertTrue(MMessageActV2.send(app, args));
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class,
                shadowOf((Application) app).getNextStartedActivity()).setup().get();
        Intent handed = shadowOf(entry).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), handed.getComponent().getClassName());
        // The entry activity forwards the result to WebViewActivity and closes itself.
        assertTrue(entry.isFinishing());

        // singleTask: the open pay screen takes the intent in onNewIntent
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, app.getPackageManager().getActivityInfo(handed.getComponent(), 0).launchMode);
        web.newIntent(handed);
        assertEquals(result, shadowOf(webView(web.get().linear_layout)).getLastLoadedUrl());
    }

    /** The page's payToAndroid, then a tap on a channel of the pay dialog it opens. */
    private static Dialog payWith(JsInterfaceUtil page, String resultUrl, int channel) {
        // A pay dialog with its channel buttons is expected to open right after this call.
        page.payToAndroid("parent", "T7001", "学费", "2024 秋季学费", "0.01", resultUrl, "1",
                TestBackend.url() + "/login.html");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(channel).performClick();
        // Runs whatever the click queued, so callers can check toasts and dialogs straight away.
        idle();
        return dialog;
    }

    private static <T extends Activity> T web(Class<T> screen, String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("url", url);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Absolute URLs are expected to be loaded exactly as given; webView searches the whole
        // decor view for the WebView.
        assertEquals(url, shadowOf(webView(activity.getWindow().getDecorView())).getLastLoadedUrl());
        return activity;
    }

    private static JsInterfaceUtil bridge(WebView view) {
        // A null here means the screen registered no "androidObj"; the assertion catches that
        // before the cast.
        Object bridge = shadowOf(view).getJavascriptInterface("androidObj");
        assertNotNull(bridge);
        return (JsInterfaceUtil) bridge;
    }

    private static void pressBack(Activity activity) {
        // Both events share one timestamp, so they form a single key press.
        long now = SystemClock.uptimeMillis();
        activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        // Activity acts on Back only on the key-up that follows a tracked key-down, so both events
        // are needed.
        activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
        idle();
    }
}
