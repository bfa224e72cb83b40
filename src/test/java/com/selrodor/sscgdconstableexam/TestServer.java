package com.selrodor.sscgdconstableexam;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.io.IOException;
import java.net.URL;
import java.util.function.BooleanSupplier;

import com.android.volley.NetworkDispatcher;
import com.selrodor.sscgdconstableexam.utilities.Cofig;

import org.robolectric.shadows.ShadowActivity;

import stubserver.ReplacementServer;

/** Starts the replacement server once, where Cofig points, and waits for Volley's replies. */
public final class TestServer {
    /**
     * Static: one server for every test class in the JVM.
     */
    private static ReplacementServer server;

    /**
     * Synchronized so two callers cannot start two servers on the same port.
     */
    public static synchronized ReplacementServer get() {
        if (server == null) {
            try {
                // BASE_URL needs an explicit port; URL.getPort returns -1 without one.
                server = ReplacementServer.start(new URL(Cofig.BASE_URL).getPort());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    /** Volley's live network threads: a screen that sends through the app's one queue adds none. */
    public static long dispatchers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    /** Runs the main looper until the condition holds (Volley delivers there), at most 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        // A 10 s limit for the whole wait.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the server's reply");
            }
            // Volley posts replies to the main looper, which under Robolectric runs only when
            // idled.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The sleep gives Volley's network threads time to read the reply.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // Runs whatever was posted along with the reply that met the condition.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the latest screen that `from` started for a result is `target` (after a server reply), and returns its intent. */
    public static Intent startedForResult(Activity from, Class<?> target) {
        waitFor(() -> {
            // Peek, not get, so an earlier start is not used up before the target appears.
            ShadowActivity.IntentForResult next = shadowOf(from).peekNextStartedActivityForResult();
            return next != null && next.intent.getComponent().getClassName().equals(target.getName());
        });
        return shadowOf(from).getNextStartedActivityForResult().intent;
    }
}
