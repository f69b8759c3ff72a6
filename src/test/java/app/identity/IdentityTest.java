/*
 * Checks, under Robolectric, that PrefsIdStore reads back what another instance on the same
 * context wrote, and that UserInfo's JSON text round-trips its four fields. Further cases fix how
 * toString drops blank values but keeps mid and ts. They also fix how fromJson keeps the defaults
 * on null, blank, broken, non-object or null-valued input, stopping at the first bad value.
 */
package app.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The machine-id store and UserInfo's JSON form. */
@RunWith(RobolectricTestRunner.class)
public class IdentityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void prefsIdStoreReadsBackWhatItWrote() {
        // Starting from null shows that a fresh store has no id; using a new instance for each
        // call shows the value lives in storage, not in the object.
        assertNull(new PrefsIdStore(context).read());
        new PrefsIdStore(context).write("mid-test");
        assertEquals("mid-test", new PrefsIdStore(context).read());
    }

    @Test
    public void userInfoRoundTripsThroughJson() {
        UserInfo info = new UserInfo();
        info.userId = "u8";
        info.channel = "ch8";
        info.machineId = "m8";
        info.timestamp = 1700000000123L;
        UserInfo back = UserInfo.fromJson(info.toString());
        assertEquals("u8", back.userId);
        assertEquals("ch8", back.channel);
        assertEquals("m8", back.getMachineId());
        assertEquals(1700000000123L, back.timestamp);
    }

    @Test
    public void userInfoLeavesOutEmptyValuesButAlwaysWritesTheTime() {
        UserInfo info = new UserInfo();
        info.channel = "  ";
        // A blank channel is left out like the null fields, while mid falls back to the text 0 and
        // ts to 0.
        assertEquals("{\"mid\":\"0\",\"ts\":0}", info.toString());
    }

    @Test
    public void userInfoKeepsItsDefaultsOnEmptyBrokenOrNullJson() {
        for (String json : new String[]{null, "", "   ", "{\"ui\":", "[1,2]", "{\"ui\":null,\"mid\":null,\"ts\":null}"}) {
            UserInfo info = UserInfo.fromJson(json);
            assertNull(json, info.userId);
            assertNull(json, info.channel);
            assertEquals(json, "0", info.getMachineId());
            assertEquals(json, 0, info.timestamp);
        }
        // a bad value stops the reading there: what came before it is kept
        UserInfo partial = UserInfo.fromJson("{\"ui\":\"u8\",\"ts\":\"soon\"}");
        assertEquals("u8", partial.userId);
        assertEquals(0, partial.timestamp);
    }
}
