/*
 * Tests the personal tab of MainTabActivity for a freshly registered parent: the student list
 * inside the first menu row, the clear-cache and about-us rows, and logging out. Each test builds
 * the screen, opens tab 3 through personalTab, then drives it with clicks and polls of the
 * TestLooper helpers. Results are checked against toasts, dialogs, started intents and the parent
 * record the backend keeps. The static counter makes each test log in a new phone number, so
 * bindings from one test never reach another.
 */
package com.almeto.Fragment;

import static com.almeto.testing.TestLooper.click;
import static com.almeto.testing.TestLooper.idleFor;
import static com.almeto.testing.TestLooper.poll;
import static com.almeto.testing.TestParents.call;
import static com.almeto.testing.TestParents.parent;
import static com.almeto.testing.TestScreens.assertToast;
import static com.almeto.testing.TestScreens.tapTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import app.common.lifecycle.AppStateManager;
import com.almeto.lps_client_patriarch.BindStudentActivity;
import com.almeto.lps_client_patriarch.ContactUsActivity;
import com.almeto.lps_client_patriarch.LoginActivity;
import com.almeto.lps_client_patriarch.MainTabActivity;
import com.almeto.lps_client_patriarch.R;
import com.almeto.testing.ShadowStackManager;
import com.almeto.testing.TestBackend;
import com.almeto.testing.TestParents;
import com.almeto.utils.PreferenceUtil;

import java.io.File;
import java.net.URLEncoder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stub.backend.BackendServer;

/**
 * The personal tab's student management, clear cache, about us and log out, for a parent each test
 * registers (1390015xxxx).
 * The config of MainTabActivityTest puts these tests in its sandbox, apart from the other classes': the
 * PersonalFragments they leave stay registered with AppStateManager and share the static student list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowStackManager.class)
public class PersonalFragmentTest {
    private static final BackendServer BACKEND = TestBackend.server();
    /**
     * Raised before each test, so the first test's phone is 13900150001, the second's 13900150002,
     * and so on.
     */
    private static int next;

    private final Context app = RuntimeEnvironment.getApplication();
    private String phone;
    private String token;

    @Before
    public void logIn() throws Exception {
        phone = String.format("1390015%04d", ++next);
        token = TestParents.logIn(phone);
    }

    @Test
    public void studentsShowAtThreeAddToastsDeleteRemovesTheRowThenAddOpensBinding() throws Exception {
        // Binds three students before the screen opens, so the list starts at the add limit; the
        // JSON array is URL-encoded because it travels as a query parameter.
        call("/apiv1/bindStudent?token=" + token + "&studentId=" + URLEncoder.encode("[\"1001\",\"1002\",\"1003\"]", "UTF-8"));
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // Removes the storage permission request that the screen records on start, so the next
        // read of started activities sees only what the clicks start.
        shadowOf(main).getNextStartedActivityForResult(); // the storage permission request
        PersonalFragment personal = personalTab(main);
        assertEquals(phone, personal.account.getText().toString());
        // A one-element array because the poll lambda can only capture effectively final locals
        // but must hand the found list back.
        RecyclerView[] list = new RecyclerView[1];
        poll(() -> {
            RecyclerView menu = personal.recyclerView;
            if (menu.getChildCount() == 0) return false;
            list[0] = menu.getChildAt(0).findViewById(R.id.mf_rcv_child);
            // The student list lives in the first menu row and is collapsed at first; a click on
            // that row expands it, and the poll retries until the data has loaded.
            if (list[0].getVisibility() != View.VISIBLE) click(menu.getChildAt(0).findViewById(R.id.mf_layout_item));
            // Four items are the three bound students plus the add row.
            return list[0].getVisibility() == View.VISIBLE && list[0].getAdapter().getItemCount() == 4;
        });
        RecyclerView students = list[0];
        assertEquals("张小明", name(students, 0));
        assertEquals("李小刚", name(students, 2));

        // With three students the add row is child 3; at the limit it only toasts and starts
        // nothing.
        click(students.getChildAt(3)); // add, at three
        assertToast(main.getString(R.string.bind_student_limit));
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        // Deletes the first student, 1001, which goes through a confirm dialog whose right button
        // confirms.
        click(students.getChildAt(0).findViewById(R.id.student_img_delete));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        click(confirm.findViewById(R.id.dialog_right_button));
        poll(() -> students.getChildCount() == 3);
        assertEquals("李小红", name(students, 0));
        assertEquals("李小刚", name(students, 1));
        // The backend's record for this parent must now hold only the two remaining ids, in their
        // original order.
        assertEquals("[\"1002\",\"1003\"]", parent(phone).get("students").toString());

        // After the delete the add row has moved up to child 2, and below the limit it starts the
        // binding screen for a result.
        click(students.getChildAt(2)); // add, under three
        ShadowActivity.IntentForResult bind = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(BindStudentActivity.class.getName(), bind.intent.getComponent().getClassName());
        assertEquals(115, bind.requestCode);
    }

    @Test
    public void logOutClearsTheLoginAndOpensLoginAndTheClosedTabStopsListening() throws Exception {
        // Stores a value in user_web so that the logout has something there to clear.
        PreferenceUtil.putPreference(app, "user_web", "1001", "studentId");
        ActivityController<MainTabActivity> tab = Robolectric.buildActivity(MainTabActivity.class).setup();
        MainTabActivity main = tab.get();
        PersonalFragment personal = personalTab(main);
        click(personal.getView().findViewById(R.id.af_btn_exit_app));
        assertTrue(app.getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getAll().isEmpty());
        assertTrue(app.getSharedPreferences("user_web", Context.MODE_PRIVATE).getAll().isEmpty());
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(main.isFinishing());
        tab.destroy();
        // The listener list in AppStateManager is private, so reflection reads it to show that
        // destroying the tab unregisters the fragment.
        java.lang.reflect.Field listeners = AppStateManager.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        assertFalse(((java.util.List<?>) listeners.get(AppStateManager.getInstance())).contains(personal));
    }

    @Test
    public void clearCacheAsksThenClearsAndToastsAndAboutUsShowsTheAppNameAndVersion() throws Exception {
        // Puts a file in the cache directory so the clear can be seen to delete it, and so the
        // confirm dialog can be seen to leave it alone until confirmed.
        File cached = new File(app.getCacheDir(), "page.html");
        assertTrue(cached.createNewFile());
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        RecyclerView menu = personalTab(main).recyclerView;
        // Menu position 5 is the clear-cache row; position 6 is about us.
        click(row(menu, 5));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.clear_cache_content), text(ask.findViewById(R.id.dialog_message_text)));
        assertTrue(cached.exists());
        click(ask.findViewById(R.id.dialog_right_button));
        // One assert covers both results: the dialog has closed and the file is gone.
        assertFalse(ask.isShowing() || cached.exists());
        assertToast(app.getString(R.string.clear_cache_success));

        click(row(menu, 6));
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ContactUsActivity.class.getName(), opened.getComponent().getClassName());
        // Builds the about screen from the very intent the row started, so it gets whatever extras
        // the menu passed.
        ContactUsActivity about = Robolectric.buildActivity(ContactUsActivity.class, opened).setup().get();
        assertEquals("关于我们", text(about.toolbarTitle));
        assertEquals(app.getString(R.string.app_name), text(about.findViewById(R.id.about_tv_app_name)));
        assertEquals("版本 3.0", text(about.findViewById(R.id.about_tv_version)));
    }

    /** The clickable part of the menu's row at position, scrolled into view. */
    private static View row(RecyclerView menu, int position) {
        // The lower rows may be off screen, and findViewHolderForAdapterPosition returns null for
        // a row that is not laid out; scrolling and idling 100 ms lets the layout run first.
        menu.scrollToPosition(position);
        idleFor(100);
        return menu.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.mf_layout_item);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static PersonalFragment personalTab(MainTabActivity main) {
        // Tab index 3 is the personal tab, and getFragment returns the same index's fragment.
        tapTab(main.mBottomBar, 3);
        return (PersonalFragment) main.mBottomBar.getFragment(3);
    }

    private static String name(RecyclerView students, int row) {
        return ((TextView) students.getChildAt(row).findViewById(R.id.student_tv_name)).getText().toString();
    }
}
