/*
 * Robolectric tests drive LauncherActivity and the guide (UseNaviActivity) against the shared test
 * backend, and read the results from SharedPreferences, from dialogs and from each activity's
 * started intents. Every test works on static state: the BACKEND server with its per-path
 * overrides, the ShadowStackManager exit count, and the counter that gives each registered parent
 * a fresh phone. The helpers are meant to be called in order: registered() creates a parent,
 * save() stores its phone and password, and launch() pre-stores the agreement and message flags.
 * launch() then waits for the address config, lets the launcher's timers run and returns the
 * single screen it opened. clearLogin() wipes the login and address files between scenarios.
 */
package com.almeto.lps_client_patriarch;

import static com.almeto.testing.TestLooper.click;
import static com.almeto.testing.TestLooper.idleFor;
import static com.almeto.testing.TestLooper.poll;
import static com.almeto.testing.TestParents.pref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almeto.testing.ShadowStackManager;
import com.almeto.testing.TestBackend;
import com.almeto.testing.TestParents;
import com.almeto.utils.AppKeyUtil;
import com.almeto.utils.PreferenceUtil;
import com.almeto.utils.PrivacyLinkSpan;
import com.almeto.utils.UserAgreementSpan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stub.backend.BackendServer;

/**
 * The launcher (agreement, address config, app message, adverts, auto-login) and the guide pages, for
 * parents registered here (1390004xxxx). ActivityStackManager.finishAllActivities ends in System.exit:
 * ShadowStackManager counts the call instead.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowStackManager.class)
public class LauncherActivityTest {
    /**
     * One server is shared by every test in the class, so an override stays in force until it is
     * cleared with status 0 and a null body.
     */
    private static final BackendServer BACKEND = TestBackend.server();
    private static final String ADVERTS = "/apiv1/getAdvertisement";
    /**
     * Each increment becomes four digits after 1390004; the first call in a JVM gives 13900040001,
     * which keeps registrations from colliding.
     */
    private static int next;

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        // The count is static, so it is zeroed so that each test asserts only on its own exits.
        ShadowStackManager.exits = 0;
    }

    @After
    public void restore() {
        // Clears the empty-advert override that withNoAdverts… installs, so later tests get the
        // seeded adverts again.
        BACKEND.override(ADVERTS, 0, null);
        TestBackend.server();
    }

    @Test
    public void firstLaunchDisagreeExitsAgreeStoresItAndLoadsTheAddressesAndOnlyBackExits() {
        // setup() runs create, start and resume. With no "isUse" flag stored, the agreement dialog
        // is shown at once.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        TextView text = agreement.findViewById(R.id.dialog_message_text);
        // linkText also asserts that the message carries exactly one span of each link kind.
        assertEquals("《用户协议》", linkText(text, UserAgreementSpan.class));
        assertEquals("《隐私政策》", linkText(text, PrivacyLinkSpan.class));

        // The left button declines: the dialog closes, one exit is counted, and neither the
        // agreement flag nor any address list is written.
        click(agreement.findViewById(R.id.dialog_left_button));
        assertFalse(agreement.isShowing());
        assertEquals(1, ShadowStackManager.exits);
        assertNotEquals("true", pref("user", "isUse"));
        assertTrue(PreferenceUtil.getStringList(app, "address", "new_address").isEmpty());

        // Only Back exits. The volume key leaves the count at 1, while Back is consumed (returns
        // true) and raises it to 2.
        launcher.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(1, ShadowStackManager.exits);
        assertTrue(launcher.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(2, ShadowStackManager.exits);

        // A fresh launcher shows the agreement again, because declining stored nothing.
        Robolectric.buildActivity(LauncherActivity.class).setup();
        agreement = ShadowDialog.getLatestDialog();
        AppKeyUtil.SERVICE = "http://127.0.0.1:1/"; // the address config must set it back to the server
        click(agreement.findViewById(R.id.dialog_right_button));
        assertFalse(agreement.isShowing());
        assertEquals("true", pref("user", "isUse"));
        // The address config is fetched asynchronously, so the test polls until SERVICE equals the
        // backend URL with a trailing slash.
        poll(() -> (TestBackend.url() + "/").equals(AppKeyUtil.SERVICE));
        assertEquals(TestBackend.url() + "/address/", PreferenceUtil.getStringList(app, "address", "new_address").get(0));
        // Agreeing does not exit: the count stays at the 2 left by the first launcher.
        assertEquals(2, ShadowStackManager.exits);
    }

    @Test
    public void eachStoredAddressListKeepsItsOwnSizeAndAnEmptyListReplacesTheStoredOne() {
        // Two lists go into the same "address" file under different keys, of sizes 2 and 1, to
        // show that neither overwrites the other.
        PreferenceUtil.putStringList(app, "address", Arrays.asList("a", "b"), "new_address");
        PreferenceUtil.putStringList(app, "address", Collections.singletonList("c"), "old_address");
        assertEquals(Arrays.asList("a", "b"), PreferenceUtil.getStringList(app, "address", "new_address"));
        assertEquals(Collections.singletonList("c"), PreferenceUtil.getStringList(app, "address", "old_address"));

        // An empty list has to replace the stored one rather than being skipped, or a stale
        // address list would survive.
        PreferenceUtil.putStringList(app, "address", new ArrayList<>(), "new_address");
        assertTrue(PreferenceUtil.getStringList(app, "address", "new_address").isEmpty());
    }

    @Test
    public void messageOnceThenAnOpenedAdvertStopsTheCountdownAndSkipGoesToTheGuideForASavedPassword() throws Exception {
        String phone = save(registered(), "123456");
        // With "isUse" stored the agreement is skipped, so the app message is the first dialog.
        PreferenceUtil.putPreference(app, "user", "true", "isUse");
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        poll(() -> !PreferenceUtil.getStringList(app, "address", "new_address").isEmpty());
        // The message comes up only after the launcher's delay, so 1500 ms of looper time runs
        // before the poll for a showing AlertDialog.
        idleFor(1500);
        poll(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog message = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(BACKEND.data().getAsJsonObject("appMessage").get("text").getAsString(),
                ((TextView) message.findViewById(android.R.id.message)).getText().toString());
        // The advert banner stays hidden while the message is up and appears only after it is
        // confirmed.
        assertEquals(View.GONE, launcher.mCustomBanner.getVisibility());
        click(message.getButton(DialogInterface.BUTTON_POSITIVE));
        // Confirming stores the message id; launch() pre-stores this same id so that the message
        // is not shown again.
        assertEquals("msg-1", pref("dialog_id", "msgId"));

        poll(() -> launcher.mCustomBanner.getVisibility() == View.VISIBLE);
        // Once adverts show, the static ad image hides and the progress bar, which doubles as the
        // skip control, appears.
        assertEquals(View.GONE, launcher.launcher_iv_ad.getVisibility());
        assertEquals(View.VISIBLE, launcher.progressBar.getVisibility());
        ViewPager pages = (ViewPager) launcher.mCustomBanner.getChildAt(0);
        // The seeded advert data yields a single banner page.
        assertEquals(1, pages.getAdapter().getCount());
        click(pages.getChildAt(0)); // the advert opens its link the way push links open
        Intent advert = shadowOf(launcher).getNextStartedActivity();
        assertEquals(PushWebActivity.class.getName(), advert.getComponent().getClassName());
        assertEquals(TestBackend.url() + "/index.html?ad=1", advert.getStringExtra("url"));

        idleFor(5000); // the advert stopped the countdown and the banner
        // Without the click, 5000 ms would let the countdown finish and open a screen; here
        // nothing starts and the launcher stays open.
        assertNull(shadowOf(launcher).getNextStartedActivity());
        assertFalse(launcher.isFinishing());
        click(launcher.progressBar); // skip logs in with the saved password
        poll(() -> launcher.isFinishing());
        // The guide opens because "isLogin" has not been set yet; exactly one activity is started,
        // and the login stores a token under the phone.
        assertEquals(UseNaviActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(launcher).getNextStartedActivity());
        assertFalse(pref("loginInfo", phone).isEmpty());
    }

    @Test
    public void withNoAdvertsSkipOpensOneScreenByWhatIsSaved() throws Exception {
        // An empty advert list makes the launcher go on without showing a banner.
        BACKEND.override(ADVERTS, 200, "{\"code\":200,\"msg\":\"ok\",\"obj\":[]}");
        // With "isLogin" already true, a successful login lands on MainTabActivity instead of the
        // guide that the previous test reached.
        PreferenceUtil.putPreference(app, "login_info", "true", "isLogin");

        String phone = save(registered(), "123456");
        String oldToken = pref("loginInfo", phone);
        assertEquals(MainTabActivity.class, launch(null));
        // The login replaces the token that registration stored under the phone.
        assertNotEquals(oldToken, pref("loginInfo", phone));

        clearLogin(); // a deep link's phone and student code: /apiv1/login1 (the seed's parent, changing nothing)
        // The deep link's phone and idcard query values become the current login, and a token is
        // stored under that phone.
        assertEquals(MainTabActivity.class, launch(Uri.parse("lps://launch?phone=13800000001&idcard=S2024001")));
        assertEquals("13800000001", pref("loginInfo", "currentPhone"));
        assertEquals("S2024001", pref("loginInfo", "currentIdCard"));
        assertFalse(pref("loginInfo", "13800000001").isEmpty());

        clearLogin();
        save(registered(), "654321x"); // refused by the server
        // A password the server refuses sends the user to LoginActivity rather than the tab
        // screen.
        assertEquals(LoginActivity.class, launch(null));

        clearLogin();
        // With no saved phone or password at all, the launcher also opens LoginActivity.
        assertEquals(LoginActivity.class, launch(null));
    }

    @Test
    public void guideDotsFollowThePageAndJoinOpensMainTab() {
        UseNaviActivity navi = Robolectric.buildActivity(UseNaviActivity.class).setup().get();
        LinearLayout dots = navi.use_navi_point;
        assertEquals(3, dots.getChildCount());
        assertSelected(dots, 0);
        // Creating the guide itself sets "isLogin", which is why later launches skip it.
        assertEquals("true", pref("login_info", "isLogin"));

        navi.use_navi_ViewPager.setCurrentItem(1);
        assertSelected(dots, 1);
        // The join button stays invisible until the last of the three pages is shown.
        assertEquals(View.INVISIBLE, navi.use_navi_join.getVisibility());
        navi.use_navi_ViewPager.setCurrentItem(2);
        assertSelected(dots, 2);
        assertEquals(View.VISIBLE, navi.use_navi_join.getVisibility());
        click(navi.use_navi_join);
        assertEquals(MainTabActivity.class.getName(), shadowOf(navi).getNextStartedActivity().getComponent().getClassName());
    }

    /** Launches with the agreement and message seen, and returns the one screen it opens. */
    private Class<?> launch(Uri data) {
        // Pre-storing the agreement flag and the already-seen message id means no dialog blocks
        // the launch. A null data Uri is a plain launch with no deep link.
        PreferenceUtil.putPreference(app, "user", "true", "isUse");
        PreferenceUtil.putPreference(app, "dialog_id", "msg-1", "msgId");
        Intent start = new Intent(app, LauncherActivity.class).setData(data);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, start).setup().get();
        // Waits for the address config, then gives the launcher's 1500 ms delay time to run before
        // waiting for it to finish.
        poll(() -> !PreferenceUtil.getStringList(app, "address", "new_address").isEmpty());
        idleFor(1500);
        poll(() -> launcher.isFinishing());
        Intent opened = shadowOf(launcher).getNextStartedActivity();
        // A second started intent would mean the launcher opened two screens, so the queue has to
        // be empty after the first.
        assertNull(shadowOf(launcher).getNextStartedActivity());
        return shadowOf(opened).getIntentClass();
    }

    /** Registers a parent with the password 123456 and stores the token under the phone. */
    private String registered() throws Exception {
        // Gives, for example, 13900040002 on the second call; TestParents.register creates that
        // parent on the backend.
        String phone = String.format("1390004%04d", ++next);
        TestParents.register(phone);
        return phone;
    }

    /** Saves phone and pass as a login does. */
    private String save(String phone, String pass) {
        // Writes only the preferences a login leaves behind and calls no server, so a wrong
        // password can be saved on purpose.
        PreferenceUtil.putPreference(app, "loginInfo", phone, "currentPhone");
        PreferenceUtil.putPreference(app, "loginInfo", pass, "currentPass");
        return phone;
    }

    private void clearLogin() {
        // commit() writes synchronously. Clearing "address" too makes the next launch() wait for a
        // fresh address config instead of passing at once on the old list.
        app.getSharedPreferences("loginInfo", Context.MODE_PRIVATE).edit().clear().commit();
        app.getSharedPreferences("address", Context.MODE_PRIVATE).edit().clear().commit();
    }

    private static void assertSelected(ViewGroup dots, int selected) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            // Each dot is identified by the resource its background was created from, and the
            // assertion message names the failing dot index.
            assertEquals("dot " + i, i == selected ? R.mipmap.guide_point_selected : R.mipmap.guide_point_unselected,
                    shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId());
        }
    }

    /** The words under v's one link of that kind. */
    private static String linkText(TextView v, Class<?> kind) {
        Spanned s = (Spanned) v.getText();
        // The text must be a Spanned; the span's start and end bound the linked words, so the
        // assertion also checks that the link covers exactly those words.
        Object[] spans = s.getSpans(0, s.length(), kind);
        assertEquals(1, spans.length);
        return s.subSequence(s.getSpanStart(spans[0]), s.getSpanEnd(spans[0])).toString();
    }
}
