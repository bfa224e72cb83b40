package com.selrodor.sscgdconstableexam.utilities;

import android.app.Activity;
import android.util.Log;

/**
 * Logs an uncaught exception with the screen it happened on, then hands it on to the handler
 * that was in place before the app's first one.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final Activity activity;
    private final Thread.UncaughtExceptionHandler previous;

    public ExceptionHandler(Activity activity) {
        this.activity = activity;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Unwraps an earlier ExceptionHandler, so handlers installed by each screen never chain;
        // the handler that was there before the app's first one is always called last.
        this.previous = current instanceof ExceptionHandler ? ((ExceptionHandler) current).previous : current;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        Log.e("ExceptionHandler", "Uncaught in " + activity.getClass().getSimpleName(), exception);
        // previous is null when no default handler was set.
        if (previous != null) {
            previous.uncaughtException(thread, exception);
        }
    }
}
