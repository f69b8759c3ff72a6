/*
 * Runs the notification list, the feedback screen and IWantSayActivity under Robolectric against
 * one shared backend server. Before each test a new parent phone is logged in, so feedback
 * recorded by one test can be told apart from feedback left by any other test. The notification
 * test first reads the default messages answer, then overrides that endpoint with an empty list
 * and always undoes the override in a finally block.
 */
package com.almeto.lps_client_patriarch;

import static com.almeto.testing.TestLooper.click;
import static com.almeto.testing.TestLooper.pollWhileTheClockRuns;
import static com.almeto.testing.TestScreens.assertToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.almeto.testing.TestBackend;
import com.almeto.testing.TestParents;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.backend.BackendServer;

/** The notification list, the feedback screen and IWantSayActivity, for a parent each test registers (1390025xxxx). */
@RunWith(RobolectricTestRunner.class)
public class NotificationAndFeedbackTest {
    private static final BackendServer BACKEND = TestBackend.server();
    /**
     * Static, so it keeps counting across the tests in this class; the first test logs in as
     * 13900250001.
     */
    private static int next;

    private String phone;

    @Before
    public void logIn() throws Exception {
        // "%04d" pads the counter to four digits, so next=7 gives 13900250007; past 9999 the
        // number grows a digit.
        phone = String.format("1390025%04d", ++next);
        TestParents.logIn(phone);
    }

    @Test
    public void notificationsShowInTheListOrTheNoneText() {
        NotificationActivity a = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        RecyclerView list = a.recyclerView;
        // Waits for both rows to be laid out; the test expects the default getSysMessage answer to
        // hold exactly two entries.
        pollWhileTheClockRuns(() -> list.getChildCount() == 2);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, a.noInfo.getVisibility());
        assertEquals("系统维护通知", ((TextView) list.getChildAt(0).findViewById(R.id.notification_item_title)).getText().toString());
        assertEquals("期中考试成绩已发布，请在考试页查看。",
                ((TextView) list.getChildAt(1).findViewById(R.id.notification_item_content)).getText().toString());

        // An empty obj array should hide the list and show the noInfo text instead.
        BACKEND.override("/apiv1/getSysMessage", 200, "{\"code\":200,\"msg\":\"ok\",\"obj\":[]}");
        try {
            // A new activity is built because the first one has already loaded its messages.
            NotificationActivity none = Robolectric.buildActivity(NotificationActivity.class).setup().get();
            pollWhileTheClockRuns(() -> none.noInfo.getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, none.recyclerView.getVisibility());
        } finally {
            // Runs even when an assertion fails, so the empty answer does not reach later tests.
            BACKEND.override("/apiv1/getSysMessage", 0, null);
        }
    }

    @Test
    public void feedbackIsRefusedWithoutTitleOrContentThenSentAndTheScreenCloses() {
        UserFeedbackActivity a = Robolectric.buildActivity(UserFeedbackActivity.class).setup().get();
        assertEquals(View.GONE, a.toolbarBack.getVisibility());
        View send = a.findViewById(R.id.btn_send_msg);
        // Title is checked before content: with both empty, the no-title toast is expected first.
        click(send);
        assertToast(a.getString(R.string.no_feedback_title));
        a.etTitle.setText("tabs-test " + phone);
        click(send);
        assertToast(a.getString(R.string.feedback_info_null));
        // The unique phone makes this check mean that nothing was sent for this test's parent.
        assertFalse(BACKEND.data().getAsJsonArray("feedback").toString().contains(phone));

        a.etContent.setText("希望增加作业提醒");
        click(send);
        // Sending completes asynchronously; the screen finishing marks that the send went through.
        pollWhileTheClockRuns(a::isFinishing);
        assertToast("感谢您的反馈");
        // The record is matched as exact JSON text, so field order phone, title, content matters.
        assertTrue(BACKEND.data().getAsJsonArray("feedback").toString().contains(
                "{\"phone\":\"" + phone + "\",\"title\":\"tabs-test " + phone + "\",\"content\":\"希望增加作业提醒\"}"));
    }

    @Test
    public void iWantSayOpensWithItsTitleAndContentFieldsAndBackClosesIt() {
        IWantSayActivity say = Robolectric.buildActivity(IWantSayActivity.class).setup().get();
        assertEquals(say.getString(R.string.patriarch_i_want_to_say), say.toolbarTitle.getText().toString());
        // isShown is true only when each view and all its ancestors are visible.
        assertTrue(say.et_title.isShown() && say.et_content.isShown());
        assertEquals(View.GONE, say.toolbarBack.getVisibility());
        click(say.findViewById(R.id.tv_back));
        assertTrue(say.isFinishing());
    }
}
