/*
 * Tests binding students on BindStudentActivity, both by verifying the guardian's phone with an
 * SMS code and by filling the seven-field form that pre-binds a new student. Each test logs in a
 * freshly registered parent and reads the SMS code, the stored students and the parent's bound ids
 * straight from the backend TestBackend starts. Form fields are reached by their position in the
 * screen's RecyclerView, and the picker popups are confirmed through pick, which waits for each
 * one to appear. One test starts from MainTabActivity's personal tab, so the screen gets the
 * intent the add row starts and its result reaches the personal centre.
 */
package com.almeto.lps_client_patriarch;

import static com.almeto.testing.TestLooper.click;
import static com.almeto.testing.TestLooper.idleFor;
import static com.almeto.testing.TestLooper.poll;
import static com.almeto.testing.TestParents.call;
import static com.almeto.testing.TestParents.parent;
import static com.almeto.testing.TestScreens.assertToast;
import static com.almeto.testing.TestScreens.tapTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.almeto.Fragment.PersonalFragment;
import com.almeto.testing.TestBackend;
import com.almeto.testing.TestParents;
import com.almeto.ui.BottomBar;
import com.almeto.ui.b.CaptchaDialog;
import com.almeto.utils.AppKeyUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;

/**
 * Binding students by the guardian phone (SMS code) and pre-binding a new one, against the
 * backend stand-in, for a parent each test registers itself (1390006xxxx).
 */
@RunWith(RobolectricTestRunner.class)
public class BindStudentActivityTest {
    private static final BackendServer BACKEND = TestBackend.server();
    private static final String GUARDIAN = "13800000002"; // seed: students 1002, 1003
    /**
     * Raised before each test, giving 13900060001 for the first one.
     */
    private static int next;

    private String phone;
    private String token;

    @Before
    public void logIn() throws Exception {
        phone = String.format("1390006%04d", ++next);
        token = TestParents.logIn(phone);
        AppKeyUtil.curTime = 0; // no code sent yet in this run
    }

    @Test
    public void wrongCodeIsRefusedAndTheNextRequestAsksTheCaptcha() {
        BindStudentActivity a = Robolectric.buildActivity(BindStudentActivity.class).setup().get();
        a.etPhone.setText(GUARDIAN);
        click(a.tv_auth_code);
        // After a successful send the button is disabled and shows a countdown ending in s, which
        // the poll waits for.
        poll(() -> !a.tv_auth_code.isClickable() && a.tv_auth_code.getText().toString().endsWith("s"));
        String code = BACKEND.smsCode(GUARDIAN);
        // Builds a wrong code from the real one by keeping the first five digits and moving the
        // sixth up by one, wrapping 9 to 0: for example 123459 becomes 123450.
        a.etAuthCode.setText(code.substring(0, 5) + (char) ('0' + (code.charAt(5) - '0' + 1) % 10));
        // txvRight is the toolbar action that submits the phone and the code.
        click(a.findViewById(R.id.txvRight));
        poll(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code keeps the verification form and does not show the student list.
        assertEquals(View.GONE, a.verification_Success.getVisibility());
        assertEquals(View.VISIBLE, a.addStudentToParent.getVisibility());

        // The 60 s countdown gives the button back; a second request goes through the slider captcha.
        idleFor(61_000);
        assertTrue(a.tv_auth_code.isClickable());
        assertEquals(a.getString(R.string.get_the_authentication_code_again), a.tv_auth_code.getText().toString());
        click(a.tv_auth_code);
        assertTrue(ShadowDialog.getLatestDialog() instanceof CaptchaDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Because the captcha now stands in front of the request, no new SMS has been sent and the
        // backend keeps the first code.
        assertEquals(code, BACKEND.smsCode(GUARDIAN));
    }

    @Test
    public void rightCodeListsTheStudentsAndBindingTheTickedTwoGrowsThePersonalCentre() throws Exception {
        // Binds one student before the screen opens, so the list shows one student plus the add
        // row.
        call("/apiv1/bindStudent?token=" + token + "&studentId=" + URLEncoder.encode("[\"1004\"]", "UTF-8"));
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        BottomBar bar = main.mBottomBar;
        tapTab(bar, 3);
        PersonalFragment personal = (PersonalFragment) bar.getFragment(3);
        // Student management shows the bound students and the add row once they are loaded.
        RecyclerView[] students = new RecyclerView[1];
        poll(() -> {
            RecyclerView menu = personal.recyclerView;
            if (menu.getChildCount() == 0) return false;
            students[0] = menu.getChildAt(0).findViewById(R.id.mf_rcv_child);
            if (students[0].getVisibility() != View.VISIBLE) click(menu.getChildAt(0).findViewById(R.id.mf_layout_item));
            // Two children are that student and the add row; the name check shows the data has
            // arrived, not just a placeholder row.
            return students[0].getVisibility() == View.VISIBLE && students[0].getChildCount() == 2
                    && "王小华".equals(((TextView) students[0].getChildAt(0).findViewById(R.id.student_tv_name)).getText().toString());
        });
        click(students[0].getChildAt(1)); // the add row
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(BindStudentActivity.class.getName(), intent.getComponent().getClassName());

        // Built from the very intent the add row started, so the screen gets what the personal
        // centre passed.
        BindStudentActivity a = Robolectric.buildActivity(BindStudentActivity.class, intent).setup().get();
        a.etPhone.setText(GUARDIAN);
        click(a.tv_auth_code);
        poll(() -> !a.tv_auth_code.isClickable());
        a.etAuthCode.setText(BACKEND.smsCode(GUARDIAN));
        click(a.findViewById(R.id.txvRight));
        RecyclerView list = a.successStudentRecycler;
        // Three rows are a header with the guardian's phone followed by that guardian's two
        // students.
        poll(() -> a.verification_Success.getVisibility() == View.VISIBLE && list.getChildCount() == 3);
        assertEquals(View.GONE, a.addStudentToParent.getVisibility());
        assertEquals(GUARDIAN, ((TextView) list.getChildAt(0).findViewById(R.id.tv_phone)).getText().toString());
        assertEquals("李小红", ((TextView) list.getChildAt(1).findViewById(R.id.student_name)).getText().toString());
        assertEquals("李小刚", ((TextView) list.getChildAt(2).findViewById(R.id.student_name)).getText().toString());

        click(a.verificationSuccessBtn); // nothing ticked yet
        assertToast(a.getString(R.string.select_student_first));
        // Ticking row 1 twice leaves it unticked; then row 2 and row 1 are ticked, in that order.
        click(list.getChildAt(1));
        click(list.getChildAt(1)); // untick
        click(list.getChildAt(2));
        click(list.getChildAt(1));
        click(a.verificationSuccessBtn);
        poll(a::isFinishing);
        // The new ids follow the earlier 1004 in the order of the final ticks, the row-2 student
        // before the row-1 one.
        assertEquals("[\"1004\",\"1003\",\"1002\"]", parent(phone).get("students").toString());
        // AppStateManager's notice makes the personal centre reload: 3 students and the add row.
        poll(() -> students[0].getAdapter().getItemCount() == 4);
    }

    @Test
    public void addWithAFieldMissingToastsInTheOrderOfTheFields() {
        BindStudentActivity a = Robolectric.buildActivity(BindStudentActivity.class).setup().get();
        // The add option swaps the verification form for the new-student form and its own submit
        // button.
        click(a.radioBtnToAdd);
        assertEquals(View.VISIBLE, a.btnSureBind.getVisibility());
        assertEquals(View.GONE, a.addStudentToParent.getVisibility());
        Dialog before = ShadowDialog.getLatestDialog();
        click(field(a, 1)); // the level needs an area first
        assertToast(a.getString(R.string.select_area));
        // The level field refuses to open before an area is chosen, so no new dialog appears.
        assertTrue(before == ShadowDialog.getLatestDialog());
        click(a.btnSureBind);
        // Submitting with everything empty reports the first missing field, the area.
        assertToast(a.getString(R.string.select_area));
        assertFalse(a.isFinishing());
    }

    @Test
    public void addWithAllSevenPickedSendsThePreBindWithTheChosenCodes() {
        BindStudentActivity a = Robolectric.buildActivity(BindStudentActivity.class).setup().get();
        click(a.radioBtnToAdd);
        // Each pick moves on to the next field: area, level, grade, school type, school, year.
        click(field(a, 0));
        pick(a, 0, "东城区");
        pick(a, 1, "东城区街道");
        pick(a, 0, "一年级");
        pick(a, 2, "高中");
        pick(a, 0, "东城街道高中");
        // Last year is computed from today's year so that the test does not depend on when it
        // runs.
        String lastYear = String.valueOf(Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date())) - 1);
        pick(a, 1, lastYear);
        // All six pickers are done, yet the free-text name at position 6 is still empty, so the
        // submit is refused.
        click(a.btnSureBind); // the name is still empty
        assertToast(a.getString(R.string.student_name_can_not_be_empty));
        assertFalse(a.isFinishing());

        field(a, 6).setText("赵小新");
        click(a.btnSureBind);
        poll(a::isFinishing);
        JsonObject added = null;
        // The new student is found by its guardian phone, which is this test's own parent.
        for (JsonElement s : BACKEND.data().getAsJsonArray("students")) {
            if (phone.equals(s.getAsJsonObject().get("guardianPhone").getAsString())) added = s.getAsJsonObject();
        }
        assertNotNull(added);
        assertEquals("赵小新", added.get("studentName").getAsString());
        assertEquals(1213, added.get("schoolCode").getAsLong());
        assertEquals(lastYear, added.get("schoolYear").getAsString()); // sent as year "03" + yy
        // The parent's bound list holds only the new student's id, since this parent had none
        // before.
        assertEquals("[\"" + added.get("studentId").getAsString() + "\"]", parent(phone).get("students").toString());
    }

    /** Waits for the next picker popup, checks the item at index and confirms it. */
    private static void pick(BindStudentActivity a, int index, String expected) {
        Dialog[] shown = new Dialog[1];
        // Other dialogs may be the latest one for a while, so the poll waits for a showing dialog
        // that has the picker wheel.
        poll(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            shown[0] = d != null && d.isShowing() && d.findViewById(R.id.picker_wheel) != null ? d : null;
            return shown[0] != null;
        });
        NumberPicker wheel = shown[0].findViewById(R.id.picker_wheel);
        assertEquals(expected, wheel.getDisplayedValues()[index]);
        // Setting the wheel and pressing submit confirms the item; the popup must then be closed.
        wheel.setValue(index);
        click(shown[0].findViewById(R.id.picker_submit));
        assertFalse(shown[0].isShowing());
    }

    private static EditText field(BindStudentActivity a, int position) {
        // findViewByPosition returns only rows that are laid out, so the requested field must be
        // on screen.
        return a.recyclerView.getLayoutManager().findViewByPosition(position).findViewById(R.id.field_input);
    }
}
