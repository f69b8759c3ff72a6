package com.almeto.lps_client_patriarch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.almeto.testing.TestBackend;
import com.almeto.utils.PreferenceUtil;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;

/** Issue 5: the notification list and the feedback screen, for a parent each test registers (1390025xxxx). */
@RunWith(RobolectricTestRunner.class)
public class NotificationAndFeedbackTest {
    private static final BackendServer BACKEND = TestBackend.server();
    private static int next;

    private String phone;

    @Before
    public void logIn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        phone = String.format("1390025%04d", ++next);
        try (InputStreamReader in = new InputStreamReader(new URL(TestBackend.url() + "/apiv1/reg2?phone=" + phone
                + "&pass=123456").openStream(), StandardCharsets.UTF_8)) {
            String token = JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("obj").get("secure").getAsString();
            PreferenceUtil.putPreference(app, "loginInfo", phone, "currentPhone");
            PreferenceUtil.putPreference(app, "loginInfo", token, phone);
        }
    }

    @Test
    public void notificationsShowInTheListOrTheNoneText() {
        NotificationActivity a = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        RecyclerView list = a.recyclerView;
        poll(() -> list.getChildCount() == 2);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, a.noInfo.getVisibility());
        assertEquals("系统维护通知", ((TextView) list.getChildAt(0).findViewById(R.id.notification_item_title)).getText().toString());
        assertEquals("期中考试成绩已发布，请在考试页查看。",
                ((TextView) list.getChildAt(1).findViewById(R.id.notification_item_content)).getText().toString());

        BACKEND.override("/apiv1/getSysMessage", 200, "{\"code\":200,\"msg\":\"ok\",\"obj\":[]}");
        try {
            NotificationActivity none = Robolectric.buildActivity(NotificationActivity.class).setup().get();
            poll(() -> none.noInfo.getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, none.recyclerView.getVisibility());
        } finally {
            BACKEND.override("/apiv1/getSysMessage", 0, null);
        }
    }

    @Test
    public void feedbackIsRefusedWithoutTitleOrContentThenSentAndTheScreenCloses() {
        UserFeedbackActivity a = Robolectric.buildActivity(UserFeedbackActivity.class).setup().get();
        View send = a.findViewById(R.id.btn_send_msg);
        click(send);
        assertEquals(a.getString(R.string.no_feedback_title), ShadowToast.getTextOfLatestToast());
        a.etTitle.setText("tabs-issue5 " + phone);
        click(send);
        assertEquals(a.getString(R.string.feedback_info_null), ShadowToast.getTextOfLatestToast());
        assertFalse(BACKEND.data().getAsJsonArray("feedback").toString().contains(phone));

        a.etContent.setText("希望增加作业提醒");
        click(send);
        poll(a::isFinishing);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        assertTrue(BACKEND.data().getAsJsonArray("feedback").toString().contains(
                "{\"phone\":\"" + phone + "\",\"title\":\"tabs-issue5 " + phone + "\",\"content\":\"希望增加作业提醒\"}"));
    }

    private static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife's debounce lets the next click through
    }

    /** Polls, letting the main looper's clock run so short delayed messages are handled too. */
    private static void poll(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
