/*
 * Tests the shared app plumbing under Robolectric: the application object, the loading, image and
 * progress dialogs, gallery picks, the network-loss toast, runtime permission requests and the
 * crash handler. Screens are built with Robolectric activity controllers, and results are read
 * back through the Shadow classes for dialogs, toasts, permission requests and started activities.
 * Requests that need a server go to the one TestBackend starts; the static BACKEND field also
 * gives the seeded data the list sizes are compared with. Several checks rely on when the main
 * looper runs: create() alone does not deliver a network reply, so a dialog can be seen before its
 * request ends.
 */
package com.almeto.base.activity;

import static com.almeto.testing.TestLooper.idle;
import static com.almeto.testing.TestLooper.poll;
import static com.almeto.testing.TestParents.loginParams;
import static com.almeto.testing.TestScreens.assertToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.almeto.lps_client_patriarch.ContactUsActivity;
import com.almeto.lps_client_patriarch.MainTabActivity;
import com.almeto.lps_client_patriarch.NotificationActivity;
import com.almeto.lps_client_patriarch.R;
import com.almeto.base.fragment.BaseFragment;
import com.almeto.testing.TestBackend;
import com.almeto.ui.b.DialogUtils;
import com.almeto.ui.b.LoadingDialog;
import com.almeto.utils.AppKeyUtil;
import com.almeto.utils.BaseApplication;
import com.almeto.utils.CrashHandler;
import com.almeto.utils.PreferenceUtil;
import com.yzq.zxinglibrary.android.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

import app.launcher.contract.ApiService;
import app.network.ApiClient;
import stub.backend.BackendServer;

/** App start, the loading dialog, the offline toast, runtime permissions and the crash handler. */
@RunWith(RobolectricTestRunner.class)
public class AppShellTest {

    /**
     * Starts or reuses the test backend; the loading-dialog test reads its seeded sysMessages to
     * know how many rows to expect.
     */
    private static final BackendServer BACKEND = TestBackend.server();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void appStartCreatesBaseApplicationWithItsWeChatClient() {
        assertTrue(app instanceof BaseApplication);
        // The static WeChat client must already exist once the application has started, before any
        // screen is built.
        assertNotNull(BaseApplication.sdkClient);
    }

    @Test
    public void loadingDialogShowsWhileAScreenRequestsAndClosesOnTheReply() {
        // Logs in directly through the API client, with blockingFirst waiting for the reply, to
        // get a token without going through the login screen.
        String token = ApiClient.create(app, AppKeyUtil.SERVICE).createService(ApiService.class)
                .login(loginParams("13800000001", "123456")).blockingFirst().getObj().getToken();
        // The login store maps currentPhone to the phone and the phone to its token; the screen's
        // request uses that token.
        PreferenceUtil.putPreference(app, "loginInfo", "13800000001", "currentPhone");
        PreferenceUtil.putPreference(app, "loginInfo", token, "13800000001");

        // The main looper is not run during create, so the reply cannot have been handed over yet
        ActivityController<NotificationActivity> c = Robolectric.buildActivity(NotificationActivity.class).create();
        // The latest dialog is the one the screen showed in onCreate while its request was still
        // pending.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoadingDialog);
        assertTrue(dialog.isShowing());

        NotificationActivity a = c.start().resume().visible().get();
        // The dialog closes only after the reply has been handed to the main looper, which runs
        // once the screen is started; the list then shows one row per seeded system message.
        poll(() -> !dialog.isShowing());
        assertEquals(View.VISIBLE, a.recyclerView.getVisibility());
        // The adapter count must match the seeded array's size exactly, so the reply is shown
        // without filtering.
        assertEquals(BACKEND.data().getAsJsonArray("sysMessages").size(), a.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void failedRequestAlsoClosesTheLoadingDialogAndToastsTheServerMessage() {
        // nobody logged in: the server refuses the empty token
        Robolectric.buildActivity(NotificationActivity.class).setup();
        // Even a refused request shows the loading dialog first; the poll shows it still closes
        // and the server's own message is what gets toasted.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoadingDialog);
        poll(() -> !dialog.isShowing());
        poll(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void loadingDialogCancelledOnAClosedScreenIsBuiltAgainForTheNextAndEachClosesItsOwn() {
        ActivityController<ContactUsActivity> closed = Robolectric.buildActivity(ContactUsActivity.class).setup();
        // Shows a loading dialog, cancels it as Back would, then finishes its screen, leaving a
        // dialog tied to a dead activity.
        DialogUtils.showLoadingDialog(closed.get());
        Dialog first = ShadowDialog.getLatestDialog();
        first.cancel(); // Back
        closed.get().finish();
        ContactUsActivity next = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        DialogUtils.showLoadingDialog(next);
        Dialog shown = ShadowDialog.getLatestDialog();
        // A new screen must get a new dialog rather than the cancelled one from the finished
        // screen.
        assertNotSame(first, shown);
        assertTrue(shown.isShowing());

        // another dialog built meanwhile does not keep this one open
        new LoadingDialog(next);
        DialogUtils.dismissAll();
        assertFalse(shown.isShowing());

        // one built for a finishing screen neither shows nor fails to close
        next.finish();
        // A dialog built for a finishing screen may be shown and cancelled without throwing, and
        // ends up not showing.
        LoadingDialog late = new LoadingDialog(next);
        late.show();
        late.cancel();
        assertFalse(late.isShowing());
    }

    @Test
    public void imageDialogShowsItsMessageInItsFloatingStyleAndTheImageTypeNeedsNoDrawable() {
        ContactUsActivity a = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        DialogUtils.showImageDialog(a);
        // The image dialog must use a floating window style, unlike a full-screen one.
        assertTrue(ShadowDialog.getLatestDialog().getWindow().isFloating());
        DialogUtils.dismissAll();

        // The image type is shown with only a message, and the text lands in the image dialog's
        // own message view.
        DialogUtils.showDialog(a, DialogUtils.DIALOG_TYPE_IMAGE, "上传中");
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("上传中", ((TextView) d.findViewById(R.id.dialog_message_image_text)).getText().toString());
        DialogUtils.dismissAll();
    }

    @Test
    public void progressShowsOnAStartedScreen() {
        ContactUsActivity a = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        // On a fully set-up screen showProgress shows a ProgressDialog; hideProgress closes it so
        // it does not carry over.
        a.showProgress("提交中");
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof ProgressDialog && d.isShowing());
        a.hideProgress();
    }

    @Test
    public void galleryPictureWhoseContentUriHasNoSuffixIsTakenByScreenAndFragment() {
        // Registers a provider for the media authority that reports image/jpeg as the type of
        // every URI, so a content URI without a file suffix can only be recognised by the type the
        // resolver gives; the other methods return empty values because only getType is asked.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            @Override
            public String getType(Uri uri) {
                return "image/jpeg";
            }

            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
                return null;
            }

            @Override
            public Uri insert(Uri u, ContentValues v) {
                return null;
            }

            @Override
            public int delete(Uri u, String s, String[] a) {
                return 0;
            }

            @Override
            public int update(Uri u, ContentValues v, String s, String[] a) {
                return 0;
            }
        });
        MainTabActivity a = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        Uri picked = Uri.parse("content://media/external/images/media/42");
        // The same Uri object must come back from both the screen and its first tab fragment, and
        // neither may toast an error.
        assertSame(picked, a.afterChosePic(new Intent().setData(picked)));
        assertSame(picked, ((BaseFragment) a.mBottomBar.getFragment(0)).afterChosePic(new Intent().setData(picked)));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void losingTheNetworkOnAnOpenScreenToastsTheNetworkErrorUntilTheScreenCloses() {
        ActivityController<ContactUsActivity> c = Robolectric.buildActivity(ContactUsActivity.class).setup();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

        // a usable network says nothing
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(0, ShadowToast.shownToastCount());

        // an active but unavailable network, then none at all
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertToast(app.getString(R.string.network_unavailable));
        // No active network at all toasts again, making two toasts in total.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(2, ShadowToast.shownToastCount());

        // the closed screen has unregistered its receiver
        c.pause().stop().destroy();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void heldPermissionCallsBackGrantedAtOnce() {
        // Grants the camera permission before the screen starts, so requestCameraPermission has
        // nothing to ask.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MainTabActivity a = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // Clears the storage request recorded at start so that assertScannerStarted reads the
        // scanner launch.
        drainStarted(a);
        a.requestCameraPermission();
        // The last recorded permission request is still the one from start, so no camera request
        // was made before the scanner opened.
        assertNotEquals(AppKeyUtil.RQ_SCAN_RESULT, shadowOf(a).getLastRequestedPermission().requestCode);
        assertScannerStarted(a);
    }

    @Test
    public void missingPermissionAsksWithTheRationaleFirstAndTheCallbackHearsTheResult() {
        MainTabActivity a = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // the screen's own start asks for the missing storage permission
        assertEquals(AppKeyUtil.RQ_STORAGE_RESULT, shadowOf(a).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        drainStarted(a);

        // without a rationale: the system request at once, and nothing granted yet
        a.requestCameraPermission();
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertEquals(AppKeyUtil.RQ_SCAN_RESULT, asked.requestCode);
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // Nothing is started after the system request: the scanner waits for the result.
        assertNull(shadowOf(a).getNextStartedActivityForResult());

        // with a rationale: the dialog first, its positive button makes the request
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        a.requestCameraPermission();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.text_sd_camera), shadowOf(dialog).getMessage().toString());
        // Kept to show that the dialog's positive button records a new, separate request.
        asked = shadowOf(a).getLastRequestedPermission();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertNotSame(asked, shadowOf(a).getLastRequestedPermission());
        assertEquals(AppKeyUtil.RQ_SCAN_RESULT, shadowOf(a).getLastRequestedPermission().requestCode);

        // a denial is not a grant; the grant reaches the screen's callback
        a.onRequestPermissionsResult(AppKeyUtil.RQ_SCAN_RESULT, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        a.onRequestPermissionsResult(AppKeyUtil.RQ_SCAN_RESULT, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertScannerStarted(a);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void uncaughtExceptionGathersTheDeviceFacts() throws Exception {
        // The handler app start set up (Bugly, started after it, now holds the default slot).
        // Interrupted, the handler's 3 s wait throws at once, so it stops short of finishAllActivities'
        // System.exit (which would end the test JVM)
        Thread.currentThread().interrupt();
        // Calls the handler directly with a cause chain so that both messages can be looked for in
        // what it gathered.
        CrashHandler.getInstance().uncaughtException(Thread.currentThread(),
                new IllegalStateException("crash-test", new RuntimeException("cause-test")));
        // Thread.interrupted returns and clears the flag; false means the handler's wait consumed
        // the interrupt, so later tests run on a thread that is not interrupted.
        assertFalse(Thread.interrupted());

        // The gathered facts sit in a private static map, read here by reflection.
        Field f = CrashHandler.class.getDeclaredField("deviceInfo");
        f.setAccessible(true);
        Map<String, String> info = (Map<String, String>) f.get(null);
        // The version name and code come from the app's package info; model and manufacturer come
        // from Build.
        assertEquals("3.0", info.get("version_name"));
        assertEquals("30", info.get("version_code"));
        assertEquals(android.os.Build.MODEL, info.get("device_model"));
        assertEquals(android.os.Build.MANUFACTURER, info.get("manufacturer"));
        // The message holds the whole exception chain, cause included.
        assertTrue(info.get("msg").contains("crash-test"));
        assertTrue(info.get("msg").contains("cause-test"));
    }

    /** Robolectric records each system permission request as a started activity: drop those. */
    private static void drainStarted(MainTabActivity a) {
        // Each call removes one recorded start, so the loop runs until the queue is empty; the
        // body stays empty because the condition does the work.
        while (shadowOf(a).getNextStartedActivityForResult() != null) {
        }
    }

    private static void assertScannerStarted(MainTabActivity a) {
        // The next started-for-result must be the scanner screen, under the request code the scan
        // result comes back with.
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(CaptureActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(AppKeyUtil.OPEN_SCAN_RESULT, started.requestCode);
    }
}
