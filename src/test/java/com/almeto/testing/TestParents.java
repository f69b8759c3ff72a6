package com.almeto.testing;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.almeto.utils.PreferenceUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.robolectric.RuntimeEnvironment;

/** Parents at the backend stand-in (TestBackend), registered and logged in as the app stores a login. */
public final class TestParents {

    private TestParents() {
    }

    /** Calls path at the backend stand-in; its reply must carry code 200. */
    public static JsonObject call(String path) throws IOException {
        try (InputStreamReader in = new InputStreamReader(new URL(TestBackend.url() + path).openStream(), StandardCharsets.UTF_8)) {
            JsonObject reply = JsonParser.parseReader(in).getAsJsonObject();
            assertEquals(reply.toString(), 200, reply.get("code").getAsInt());
            return reply;
        }
    }

    /** Registers a parent with the password 123456 and stores the token under the phone; returns the token. */
    public static String register(String phone) throws IOException {
        String token = call("/apiv1/reg2?phone=" + phone + "&pass=123456").getAsJsonObject("obj").get("secure").getAsString();
        PreferenceUtil.putPreference(RuntimeEnvironment.getApplication(), "loginInfo", token, phone);
        return token;
    }

    /** Registers a parent and stores the rest of what LoginActivity stores after a login; returns the token. */
    public static String logIn(String phone) throws IOException {
        String token = register(phone);
        Context app = RuntimeEnvironment.getApplication();
        PreferenceUtil.putPreference(app, "loginInfo", phone, "currentPhone");
        PreferenceUtil.putPreference(app, "loginInfo", "123456", "currentPass");
        return token;
    }

    /** The parameters of a login request, as the login screen sends them. */
    public static HashMap<String, String> loginParams(String phone, String pass) {
        HashMap<String, String> p = new HashMap<>();
        p.put("phone", phone);
        p.put("pass", pass);
        return p;
    }

    /** The parent's record in the backend's live state, or null. */
    public static JsonObject parent(String phone) {
        for (JsonElement p : TestBackend.server().data().getAsJsonArray("parents")) {
            if (phone.equals(p.getAsJsonObject().get("phone").getAsString())) return p.getAsJsonObject();
        }
        return null;
    }

    /** The app's stored preference key in file, "" when unset. */
    public static String pref(String file, String key) {
        return PreferenceUtil.getPreference(RuntimeEnvironment.getApplication(), key, file);
    }
}
