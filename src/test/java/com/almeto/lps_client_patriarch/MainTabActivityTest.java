/*
 * Robolectric tests drive MainTabActivity for a parent registered and logged in before each test,
 * with the exit counter reset. They check the four-tab BottomBar's fragments and how it draws
 * them, and the URLs the tabs' WebViews load with the stored phone and student id. They also cover
 * Back through the home page's history, push links, scan results, page scan callbacks and the app
 * update. The update checks go through the dialogs that awaitDialog() waits for. WebView state is
 * read through shadows, and the page's JavaScript bridge is reached with bridge().
 * assertDrawnSelected() renders the bar onto a recording Canvas to check each tab's icon and title
 * colour.
 */
package com.almeto.lps_client_patriarch;

import static com.almeto.testing.TestLooper.idle;
import static com.almeto.testing.TestLooper.idleFor;
import static com.almeto.testing.TestLooper.poll;
import static com.almeto.testing.TestScreens.assertToast;
import static com.almeto.testing.TestScreens.tapTab;
import static com.almeto.testing.TestScreens.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.almeto.Fragment.ExamFragment;
import com.almeto.Fragment.HomePageFragment;
import com.almeto.Fragment.PersonalFragment;
import com.almeto.base.fragment.BaseFragment;
import com.almeto.testing.ShadowStackManager;
import com.almeto.testing.TestBackend;
import com.almeto.testing.TestParents;
import com.almeto.testing.TestStorage;
import com.almeto.ui.BottomBar;
import com.almeto.utils.AppKeyUtil;
import com.almeto.utils.JsInterfaceUtil;
import com.almeto.utils.PreferenceUtil;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;

/**
 * The tab screen — tab switching and the selected tab's look, the home page's device report, the
 * chosen student's exam and video pages, Back through the home page's history to the exit, the push link,
 * scan routing and the app update — for a parent each test registers (1390005xxxx).
 * ActivityStackManager.finishAllActivities ends in System.exit: ShadowStackManager counts the call instead.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowStackManager.class)
public class MainTabActivityTest {
    private static final BackendServer BACKEND = TestBackend.server();
    /**
     * Each test registers 1390005 plus four digits, so that every test in the JVM has its own
     * parent.
     */
    private static int next;

    /**
     * The per-test phone that the tabs put into their page URLs.
     */
    private String phone;

    @Before
    public void logIn() throws Exception {
        phone = String.format("1390005%04d", ++next);
        // Runs before each test, so MainTabActivity starts with a stored login for this phone.
        TestParents.logIn(phone);
        ShadowStackManager.exits = 0;
    }

    @Test
    public void tappingATabShowsItsFragmentAndHidesTheOtherAndDrawsItSelected() {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        BottomBar bar = main.mBottomBar;
        // After setup only the home tab's fragment is added and visible.
        assertTrue(shown(bar.getFragment(0)) && bar.getFragment(0) instanceof HomePageFragment);
        assertDrawnSelected(bar, 0);
        WebView home = webView(bar.getFragment(0).getView());
        // startsWith, because further query parameters follow the phone.
        assertTrue(shadowOf(home).getLastLoadedUrl().startsWith(TestBackend.url() + "/index.html?phone=" + phone));

        // Each tap shows the tapped fragment and hides the one shown before, so only one tab is
        // visible at a time.
        tapTab(bar, 1);
        assertTrue(bar.getFragment(1) instanceof ExamFragment && shown(bar.getFragment(1)));
        assertFalse(shown(bar.getFragment(0)));
        assertDrawnSelected(bar, 1);
        tapTab(bar, 3);
        assertTrue(bar.getFragment(3) instanceof PersonalFragment && shown(bar.getFragment(3)));
        assertFalse(shown(bar.getFragment(1)));
        assertDrawnSelected(bar, 3);
        tapTab(bar, 0);
        assertTrue(shown(bar.getFragment(0)));
        assertFalse(shown(bar.getFragment(3)));
    }

    @Test
    public void thePixelsLeftOverRightOfTheLastTabSelectIt() {
        BottomBar bar = Robolectric.buildActivity(MainTabActivity.class).setup().get().mBottomBar;
        // Rounding down to a multiple of 4 and adding 3 leaves pixels beyond four equal tabs. A
        // width of 1081 becomes 1083, giving tabs of 270 px up to x = 1080, while the touch at
        // 1082 falls in the leftover 3 px.
        bar.layout(0, 0, bar.getWidth() / 4 * 4 + 3, bar.getHeight()); // a width no multiple of the 4 tabs
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // The arguments are downTime, eventTime, action, x, y and metaState, making a tap at
            // the right edge, halfway down.
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, bar.getWidth() - 1, bar.getHeight() / 2f, 0));
        }
        // Lets the posted tab switch run before asserting.
        idle();
        assertTrue(shown(bar.getFragment(3)));
        assertDrawnSelected(bar, 3);
    }

    @Test
    public void aTabMeasuresTheScreenByItself() {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        BaseFragment home = (BaseFragment) main.mBottomBar.getFragment(0);
        DisplayMetrics screen = main.getResources().getDisplayMetrics();
        // The fragment's own width and height must equal the display metrics of the resources.
        assertEquals(screen.widthPixels, home.getWidthPixels());
        assertEquals(screen.heightPixels, home.getHeightPixels());
    }

    @Test
    public void aLinkTheHomePageOpensReportsTheDeviceBinding() {
        // The chosen student id is read from the "user_web" preferences; the home page's report
        // carries it as stuid.
        PreferenceUtil.putPreference(RuntimeEnvironment.getApplication(), "user_web", "1001", "studentId");
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        WebView home = webView(main.mBottomBar.getFragment(0).getView());
        Uri link = Uri.parse(TestBackend.url() + "/notice.html");
        // A dynamic proxy implements the WebResourceRequest interface: getUrl returns the link and
        // every other method answers false.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> method.getName().equals("getUrl") ? link : false);
        // false means the WebView loads the link itself, and the report is sent on the side.
        assertFalse(shadowOf(home).getWebViewClient().shouldOverrideUrlLoading(home, request)); // the page opens it
        String binding = "{\"app\":\"1\",\"phone\":\"" + phone + "\",\"stuid\":\"1001\"}";
        // The report arrives asynchronously, so the test polls until the backend's device list
        // contains this exact binding.
        poll(() -> BACKEND.data().getAsJsonArray("devices").toString().contains(binding));
    }

    @Test
    public void examAndVideoLoadTheChosenStudentAndReloadWhenTheChoiceChangedAndTheTabShowsAgain() {
        PreferenceUtil.putPreference(RuntimeEnvironment.getApplication(), "user_web", "1002", "studentId");
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        BottomBar bar = main.mBottomBar;
        tapTab(bar, 1);
        // Tapping tabs 1 and 2 creates their fragments, so both WebViews exist and have loaded
        // student 1002.
        tapTab(bar, 2);
        WebView exam = webView(bar.getFragment(1).getView()), video = webView(bar.getFragment(2).getView());
        assertTrue(shadowOf(exam).getLastLoadedUrl().startsWith(TestBackend.url() + "/exam.html?studentId=1002&phone=" + phone));
        assertTrue(shadowOf(video).getLastLoadedUrl().startsWith(TestBackend.url() + "/video.html?studentId=1002&phone=" + phone));

        tapTab(bar, 0);
        // The bridge stores the new student, yet the hidden exam page keeps its 1002 URL until its
        // tab is shown again.
        bridge(webView(bar.getFragment(0).getView())).setInfo("studentId", "1003"); // the page picks another student
        assertTrue(shadowOf(exam).getLastLoadedUrl().contains("studentId=1002&"));
        tapTab(bar, 1);
        assertTrue(shadowOf(exam).getLastLoadedUrl().startsWith(TestBackend.url() + "/exam.html?studentId=1003&phone=" + phone));
        // Showing the exam tab reloads only that tab; the video page keeps 1002 until its own tab
        // appears.
        assertTrue(shadowOf(video).getLastLoadedUrl().contains("studentId=1002&"));
        tapTab(bar, 2);
        assertTrue(shadowOf(video).getLastLoadedUrl().startsWith(TestBackend.url() + "/video.html?studentId=1003&phone=" + phone));
    }

    @Test
    public void backStepsBackOnePageThenToastsThenExitsAndOtherKeysDoNothing() {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        WebView home = webView(main.mBottomBar.getFragment(0).getView());
        // the page's history as the WebView keeps it: the home page, then two links followed
        shadowOf(home).pushEntryToHistory(shadowOf(home).getLastLoadedUrl());
        shadowOf(home).pushEntryToHistory(TestBackend.url() + "/exam.html");
        shadowOf(home).pushEntryToHistory(TestBackend.url() + "/video.html");

        // While the page has history, Back calls goBack once and is consumed.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, down(KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(home).getGoBackInvocations());
        assertTrue(home.canGoBack()); // one page back only: the home page is still behind exam.html
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, down(KeyEvent.KEYCODE_BACK)));
        assertEquals(2, shadowOf(home).getGoBackInvocations());
        // No toast is shown while Back is still stepping through the page's history.
        assertNull(ShadowToast.getTextOfLatestToast());

        main.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, down(KeyEvent.KEYCODE_VOLUME_DOWN));
        // A key other than Back neither toasts nor exits.
        assertNull(ShadowToast.getTextOfLatestToast());
        // With the history used up, the first Back only toasts and the next one exits; goBack is
        // not called again.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, down(KeyEvent.KEYCODE_BACK)));
        assertToast(main.getString(R.string.exit_toast_2));
        assertEquals(0, ShadowStackManager.exits);
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, down(KeyEvent.KEYCODE_BACK)));
        assertEquals(1, ShadowStackManager.exits);
        assertEquals(2, shadowOf(home).getGoBackInvocations());
    }

    @Test
    public void pushLinkOpensOnceInPushWebActivity() {
        String link = TestBackend.url() + "/news.html";
        // The link travels in the "umengUrl" extra.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class).putExtra("umengUrl", link);
        ActivityController<MainTabActivity> c = Robolectric.buildActivity(MainTabActivity.class, start).setup();
        Intent opened = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(PushWebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(link, opened.getStringExtra("url"));
        shadowOf(c.get()).clearNextStartedActivities();
        // After the started intents are cleared, pausing and resuming opens nothing new, so the
        // link opens once.
        c.pause().resume();
        assertNull(shadowOf(c.get()).getNextStartedActivity());
    }

    @Test
    public void scanResultOpensTheLinkOrThePcLoginInPushWebActivityAndRefusesOtherText() {
        // With the camera permission granted, requestCameraPermission starts the scanner without
        // asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.requestCameraPermission(); // what the scan menu row and the page's scanQR call
        // The same scanner intent is used to deliver each result below.
        Intent scanner = shadowOf(main).getNextStartedActivityForResult().intent;

        String page = TestBackend.url() + "/notice.html";
        Intent opened = scan(main, scanner, page);
        assertEquals(page, opened.getStringExtra("url"));
        assertEquals("扫码内容", opened.getStringExtra("title"));

        String pc = TestBackend.url() + "/app/scan/lpsParentPcCode/a1b2";
        opened = scan(main, scanner, pc);
        String url = opened.getStringExtra("url");
        // The PC login URL is the code link, "/", the 11-digit phone, "/" and then only digits; 13
        // skips the phone and both slashes.
        assertTrue(url, url.startsWith(pc + "/" + phone + "/") && url.substring(pc.length() + 13).matches("\\d+"));
        assertEquals("扫码登录", opened.getStringExtra("title"));

        shadowOf(main).clearNextStartedActivities();
        // Text that is not a link opens nothing and shows the not_http toast.
        shadowOf(main).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("codedContent", "WIFI:S:lps;;"));
        idle();
        assertToast(main.getString(R.string.not_http));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aScanForThePageReachesItsCallbackOnResumeAndACancelledScanIsIgnored() {
        ActivityController<MainTabActivity> c = Robolectric.buildActivity(MainTabActivity.class).setup();
        Fragment home = c.get().mBottomBar.getFragment(0);
        home.onActivityResult(AppKeyUtil.RQ_SCAN_RESULT, Activity.RESULT_CANCELED, null);
        // The cancelled result is ignored. The OK result is kept until resume, when the page
        // receives the call built from the js name, isSuccess and scan_result.
        home.onActivityResult(AppKeyUtil.RQ_SCAN_RESULT, Activity.RESULT_OK, new Intent().putExtra("isSuccess", true).putExtra("scan_result", "A1").putExtra("js", "onScan"));
        c.pause().resume();
        assertEquals("javascript:onScan(true,'A1')", shadowOf(webView(home.getView())).getLastLoadedUrl());
    }

    @Test
    public void newerVersionIsOfferedAndDownloadedThenInstalled() {
        // The storage permissions and a mounted external storage let the download write the APK.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        TestStorage.mount();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // The seeded version check reports a newer version, so the update dialog is offered.
        AlertDialog offer = awaitDialog(main.getString(R.string.dialog_content_must_update));
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Dialog progress = ShadowAlertDialog.getLatestDialog();
        assertTrue(progress instanceof android.app.ProgressDialog);

        Intent[] install = new Intent[1];
        // A one-slot array lets the polling lambda keep the intent it found.
        poll(() -> (install[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        // The install intent uses ACTION_VIEW with the APK MIME type, the progress dialog is
        // dismissed, and a non-empty file exists on external storage.
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertFalse(progress.isShowing());
        File apk = new File(Environment.getExternalStorageDirectory(), "LPS_client_patriarch/upload/lps_patriarch.apk");
        assertTrue(apk.length() > 0);
    }

    @Test
    public void updateWithoutStorageForTheApkEndsInTheErrorToast() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // With external storage removed, the APK cannot be written: the progress dialog closes and
        // the server_Error toast appears.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        awaitDialog(main.getString(R.string.dialog_content_must_update)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Dialog progress = ShadowAlertDialog.getLatestDialog();
        poll(() -> !progress.isShowing());
        assertToast(main.getString(R.string.server_Error));
    }

    @Test
    public void refusedForcedUpdateOffersOnlyExit() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // This test replies with status 1, and refusing the offer is then expected to lead to the
        // force-update dialog. The finally block clears the override for the other tests.
        BACKEND.override("/apiv1/checkVer", 200, "{\"code\":200,\"msg\":\"ok\",\"obj\":{\"ver\":\"31\",\"status\":1,\"url\":\"x\"}}");
        try {
            MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
            awaitDialog(main.getString(R.string.dialog_content_must_update)).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            idle();
            AlertDialog last = awaitDialog(main.getString(R.string.dialog_content_force_update));
            // The last dialog's negative button is labelled dialog_exit and counts no exit until
            // it is clicked.
            assertEquals(main.getString(R.string.dialog_exit), last.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
            assertEquals(0, ShadowStackManager.exits);
            last.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            idleFor(10); // the exit is posted 2 ms on
            assertEquals(1, ShadowStackManager.exits);
        } finally {
            BACKEND.override("/apiv1/checkVer", 0, null);
        }
    }

    private static Intent scan(MainTabActivity main, Intent scanner, String content) {
        // Delivers the scanner's result with the content in "codedContent", runs posted work and
        // expects a PushWebActivity to open.
        shadowOf(main).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("codedContent", content));
        idle();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(PushWebActivity.class.getName(), opened.getComponent().getClassName());
        return opened;
    }

    private static AlertDialog awaitDialog(String message) {
        // Polls until the latest alert dialog is showing with exactly this message text.
        poll(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && message.equals(shadowOf(d).getMessage().toString());
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Per tab, the icon the bar draws and its title's colour: the selected tab's own, the others' plain. */
    private static void assertDrawnSelected(BottomBar bar, int selected) {
        // A Canvas subclass records, in draw order, each bitmap's resource name and each text's
        // paint colour, one of each per tab.
        List<String> icons = new ArrayList<>(), colours = new ArrayList<>(), expected = new ArrayList<>();
        bar.draw(new Canvas() {
            @Override
            public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
                String d = shadowOf(bitmap).getDescription(); // "... for resource:<package>:mipmap/<name>"
                icons.add(d.substring(d.lastIndexOf('/') + 1));
            }

            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                // The colour is recorded as hex, for example ff999999 for a tab that is not
                // selected.
                colours.add(Integer.toHexString(paint.getColor()));
            }
        });
        for (int i = 0; i < 4; i++) {
            // With selected = 1, the entries are homepage_icon_default ff999999, exam_icon_select
            // ff348dff, and so on.
            expected.add(new String[]{"homepage", "exam", "video", "personal"}[i]
                    + (i == selected ? "_icon_select ff348dff" : "_icon_default ff999999"));
            icons.set(i, icons.get(i) + " " + colours.get(i));
        }
        assertEquals(expected, icons);
    }

    private static JsInterfaceUtil bridge(WebView view) {
        // The page's bridge is looked up under the name "androidObj", under which it is registered
        // on the WebView.
        return (JsInterfaceUtil) shadowOf(view).getJavascriptInterface("androidObj");
    }

    private static boolean shown(Fragment f) {
        // A tab counts as shown only when its fragment is added and not hidden.
        return f.isAdded() && !f.isHidden();
    }

    private static KeyEvent down(int key) {
        return new KeyEvent(KeyEvent.ACTION_DOWN, key);
    }
}
