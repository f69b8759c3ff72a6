/*
 * Holds a user id, channel, mid and timestamp, parsed from or written to the short JSON keys ui,
 * mc, mid and ts. fromJson returns defaults for empty input and keeps whatever it parsed before an
 * error, and toString serializes with the same keys.
 */
package app.identity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息
 */
public final class UserInfo {

    String userId= null;

    String channel= null;

    /**
     * Defaults to "0", so a missing mid reads back as "0" rather than null.
     */
    String machineId= "0";

    long timestamp = 0;

    static UserInfo fromJson(String json) {
        UserInfo info = new UserInfo();

        if (IdUtils.isNotEmpty(json)) {
            // A parse error stops at the failing key, so fields read before it keep their parsed
            // values and the rest keep their defaults.
            try {
                JSONObject o = new JSONObject(json);
                // isNull is true for absent keys and explicit JSON nulls alike, so both leave the
                // default in place.
                if ( ! o.isNull("ui")) {
                    info.userId = o.getString("ui");
                }
                if (! o.isNull("mc")) {
                    info.channel = o.getString("mc");
                }
                if (! o.isNull("mid")) {
                    info.machineId = o.getString("mid");
                }
                if (! o.isNull("ts")) {
                    info.timestamp = o.getLong("ts");
                }
            } catch (JSONException e) { }

        }
        return info;
    }

    public final String getMachineId() {
        return machineId;
    }

    private JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            IdUtils.putString(json, "ui", userId);
            IdUtils.putString(json, "mc", channel);
            IdUtils.putString(json, "mid", machineId);
            json.put("ts", timestamp);
        } catch (JSONException e) { }
        return json;
    }

    @Override
    public final String toString() {
        return this.toJsonObject().toString();
    }
}
