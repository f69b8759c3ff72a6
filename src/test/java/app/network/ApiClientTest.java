/*
 * Sends requests through ApiClient to the BackendServer from TestBackend, using a recording
 * BaseObserver, and checks which callback gets each reply. A reply with obj goes to onNext. A
 * success reply without obj, a non-200 code, a body with no code and an HTTP 500 each go to
 * onError. Each reply hides the dialog exactly once. One case checks that creating a second client
 * leaves an existing client's host unchanged.
 */
package app.network;

import static com.almeto.testing.TestLooper.poll;
import static com.almeto.testing.TestParents.loginParams;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.almeto.base.BaseObserver;
import com.almeto.base.BaseResponse;
import com.almeto.exception.ExceptionHandle;
import com.almeto.mod.ModAppUpdate;
import com.almeto.mod.ModLogin;
import com.almeto.testing.TestBackend;
import com.almeto.utils.AppKeyUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.launcher.contract.ApiService;
import stub.backend.BackendServer;

/** Requests through ApiClient and BaseObserver, as the screens make them, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    /**
     * Static, so one server serves every test; the override test resets its route in finally so
     * later tests get normal replies.
     */
    private static final BackendServer BACKEND = TestBackend.server();

    private final ApiService api = ApiClient.create(RuntimeEnvironment.getApplication(), AppKeyUtil.SERVICE)
            .createService(ApiService.class);

    @Test
    public void typedReplyReachesOnNextAsObj() {
        Rec<ModLogin> rec = new Rec<>();
        ApiClient.subscribeResult(api.login(loginParams("13800000001", "123456")), rec);
        await(rec);
        assertNull(rec.error);
        assertNotNull(rec.next.getToken());
        assertEquals(1, rec.shown);
    }

    @Test
    public void okReplyWithoutObjReachesOnErrorWithCode200AndServerMessage() {
        // blockingFirst bypasses the observer to get a token synchronously for the authenticated
        // call below.
        String token = api.login(loginParams("13800000001", "123456")).blockingFirst().getObj().getToken();
        Rec<BaseResponse> rec = new Rec<>();
        // With subscribePlain, a success reply is handed to onError with code 200 and the server's
        // message, so callers read the message there rather than in onNext.
        ApiClient.subscribePlain(api.sendUserMessage("13800000001", "net-test", "反馈内容", token), rec);
        await(rec);
        assertNull(rec.next);
        assertEquals(200, rec.error.code);
        assertEquals("感谢您的反馈", rec.error.message);
        // The feedback text must also be stored in the server's data, not just produce a reply.
        assertTrue(BACKEND.data().getAsJsonArray("feedback").toString().contains("net-test"));
    }

    @Test
    public void otherCodeReachesOnErrorWithThatCodeAndMessage() {
        Rec<ModLogin> rec = new Rec<>();
        ApiClient.subscribeResult(api.login(loginParams("13800000001", "wrong")), rec);
        await(rec);
        assertNull(rec.next);
        assertEquals(400, rec.error.code);
        assertEquals("密码错误", rec.error.message);
    }

    @Test
    public void bodyWithoutCodeAndHttp500ReachOnErrorWithCodesOtherThan200() {
        // The first case is HTTP 200 with a body that has no code; the second is a plain-text HTTP
        // 500. Both must end in onError with a code other than 200.
        String[][] cases = {{"200", "{\"msg\":\"ok\",\"obj\":{}}"}, {"500", "internal error"}};
        for (String[] c : cases) {
            BACKEND.override("/apiv1/checkVer", Integer.parseInt(c[0]), c[1]);
            try {
                Rec<ModAppUpdate> rec = new Rec<>();
                ApiClient.subscribeResult(api.checkVersion(), rec);
                await(rec);
                assertNull(c[0], rec.next);
                assertNotEquals(c[0], 200, rec.error.code);
                assertNotNull(c[0], rec.error.message);
            } finally {
                // Status 0 with a null body clears the override; doing it in finally keeps a
                // failed assertion from leaving checkVer overridden for later tests.
                BACKEND.override("/apiv1/checkVer", 0, null);
            }
        }
    }

    @Test
    public void aClientKeepsItsHostWhenAnotherIsCreated() {
        ApiClient service = ApiClient.create(RuntimeEnvironment.getApplication(), AppKeyUtil.SERVICE);
        // Nothing is sent to this second host; the login through the first client must still
        // succeed.
        ApiClient.createWithDateAdapter(RuntimeEnvironment.getApplication(), "http://127.0.0.1:1/", false);
        assertTrue(service.createService(ApiService.class).login(loginParams("13800000001", "123456")).blockingFirst().isOk());
    }

    private static void await(Rec<?> rec) {
        // poll keeps going until hideDialog has run at least once, and the assertion then requires
        // exactly one call.
        poll(() -> rec.hidden != 0);
        assertEquals("no reply reached the observer", 1, rec.hidden);
    }

    /** A BaseObserver as the screens write it, recording what it is handed. */
    private static class Rec<T> extends BaseObserver<T> {
        /**
         * Records the last onNext value, the last error, and how many times the dialog was shown
         * and hidden.
         */
        T next;
        ExceptionHandle.ResponeThrowable error;
        int shown, hidden;

        Rec() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public void onNext(T t) {
            next = t;
        }

        @Override
        public void onError(ExceptionHandle.ResponeThrowable e) {
            error = e;
        }

        @Override
        protected void showDialog() {
            shown++;
        }

        @Override
        protected void hideDialog() {
            hidden++;
        }
    }
}
