package com.almeto.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs Robolectric's paused main looper for tests: after a click, for a time, or until a condition holds. */
public final class TestLooper {

    /** How long poll waits for network replies, which arrive on real threads. */
    private static final long POLL_TIMEOUT_MS = 8000;

    private TestLooper() {
    }

    public static void click(View view) {
        view.performClick();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits until condition holds, running the main looper's due messages every 50 ms. */
    public static void poll(BooleanSupplier condition) {
        poll(condition, TestLooper::idle);
    }

    /** As poll, letting the main looper's clock run 50 ms each time so short delayed messages are handled too. */
    public static void pollWhileTheClockRuns(BooleanSupplier condition) {
        poll(condition, () -> idleFor(50));
    }

    private static void poll(BooleanSupplier condition, Runnable step) {
        long end = System.currentTimeMillis() + POLL_TIMEOUT_MS;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            step.run();
        }
    }
}
