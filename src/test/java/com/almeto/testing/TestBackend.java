package com.almeto.testing;

import com.almeto.utils.AppKeyUtil;

import java.io.IOException;

import stub.backend.BackendServer;

/**
 * The backend stand-in for tests: one server a Robolectric sandbox, on a free port of 127.0.0.1, with the
 * app's address setting (lps.server) and the service host that the address config would give pointed at it.
 * Call it from a static field of the test class, so it runs before the application is created.
 */
public final class TestBackend {

    private static BackendServer server;

    private TestBackend() {
    }

    public static synchronized BackendServer server() {
        try {
            if (server == null) {
                server = BackendServer.start(0);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("lps.server", url());
        AppKeyUtil.SERVICE = url() + "/";
        AppKeyUtil.SERVICE_DEVICE_URL = url() + "/";
        AppKeyUtil.ALIPAY_VISA_URL = url() + "/";
        return server;
    }

    /** http://127.0.0.1:PORT, no trailing slash. */
    public static String url() {
        return "http://127.0.0.1:" + server.port();
    }
}
