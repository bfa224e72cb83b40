/*
 * Application subclass that stores itself in a static field so static helpers can reach app-wide
 * resources. It owns a lazily created Volley queue with tag-based cancelling, reads and writes
 * string and int preferences in one private file, counts rows of the local pushnotifications
 * table, shows a one-button prompt dialog, maps side-menu item ids to screens and reads the wlan0
 * hardware address. The preference helpers go through the stored instance, so onCreate must have
 * run before they are called.
 */
package com.selrodor.sscgdconstableexam.utilities;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.selrodor.sscgdconstableexam.R;
import com.selrodor.sscgdconstableexam.activities.FreeDownloadSubActivity;
import com.selrodor.sscgdconstableexam.activities.HomeActivity;
import com.selrodor.sscgdconstableexam.activities.InstituteAlartActivity;
import com.selrodor.sscgdconstableexam.activities.MyExamsActivity;
import com.selrodor.sscgdconstableexam.activities.OnlineTestSubActivity;
import com.selrodor.sscgdconstableexam.activities.RegisterUserActivity;
import com.selrodor.sscgdconstableexam.activities.SettingsActivity;
import com.selrodor.sscgdconstableexam.activities.VideoCategoryActivity;
import com.selrodor.sscgdconstableexam.activities.VideoMySeriesActivity;
import com.selrodor.sscgdconstableexam.activities.ViewAllNotificationsAcivity;

import java.net.NetworkInterface;
import java.util.Collections;

import cn.refactor.lib.colordialog.PromptDialog;

/**
 * The application: one Volley queue for the whole app, the preference helpers, the notification
 * counts, the shared prompt dialog and the side menu that every screen hands its items to.
 */
public class FreeApps extends Application {
    /**
     * Set in onCreate and never cleared; the preference helpers dereference it, so calling them
     * before the application is created throws NullPointerException.
     */
    private static FreeApps mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized FreeApps getInstance() {
        return mInstance;
    }

    /**
     * Created on the first call with the application context, so the queue outlives any single
     * activity, and returned unchanged on every later call.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    /**
     * The tag is attached before the request enters the queue, so a later cancelPendingRequests
     * with the same tag object finds it.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(tag);
        getRequestQueue().add(req);
    }

    /**
     * If no request was ever queued the queue is still null; the check returns without creating a
     * queue just to cancel nothing.
     */
    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    private static SharedPreferences preferences() {
        return mInstance.getSharedPreferences("sscgdconstableexam", Context.MODE_PRIVATE);
    }

    /**
     * A missing key reads as "" here and as 0 below, so an unset value cannot be told apart from a
     * stored empty string or zero.
     */
    public static String ReadStringPreferences(String key) {
        return preferences().getString(key, "");
    }

    public static int ReadIntPreferences(String key) {
        return preferences().getInt(key, 0);
    }

    public static void writeStringPreference(String key, String value) {
        // apply updates the in-memory copy at once and writes to disk in the background, so an
        // immediate read already sees the new value.
        preferences().edit().putString(key, value).apply();
    }

    public static void writeIntPreference(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }

    public static int getAllNotificationsCount(Context context) {
        return countNotifications(context, null);
    }

    public static int getAllUnreadNotificationsCount(Context context) {
        // In SQL a comparison with NULL is never true, so the IS NULL test is needed to count rows
        // with no read mark; rows marked '1', '0' and NULL give 2 unread out of 3 in all.
        return countNotifications(context, "push_read IS NULL OR push_read != '1'");
    }

    private static int countNotifications(Context context, String where) {
        // Opens a new helper on every call; the finally block closes the database even when the
        // count throws.
        SQLiteDatabase database = new Database(context).getReadableDatabase();
        try {
            // queryNumEntries returns a long, narrowed to int here; a null where counts every row.
            return (int) DatabaseUtils.queryNumEntries(database, "pushnotifications", where);
        } finally {
            database.close();
        }
    }

    /**
     * type goes straight to setDialogType; button is the label of the single button, which only
     * dismisses the dialog.
     */
    public static void showPromptDialog(Activity activity, String title, String content, String button, int type) {
        new PromptDialog(activity)
                .setDialogType(type)
                .setAnimationEnable(true)
                .setTitleText(title)
                .setContentText(content)
                .setPositiveListener(button, new PromptDialog.OnPositiveListener() {
                    @Override
                    public void onClick(PromptDialog dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /** Opens the screen of a menu_all item; other ids (such as the toolbar's up arrow) do nothing. */
    public static void allSide(int id, Activity activity) {
        // title stays null except for the two entries that share OnlineTestSubActivity and differ
        // only by title; the extra is put either way.
        Class<?> screen = null;
        String title = null;
        if (id == R.id.action_home) {
            screen = HomeActivity.class;
        } else if (id == R.id.action_register) {
            screen = RegisterUserActivity.class;
        } else if (id == R.id.action_online_test) {
            screen = OnlineTestSubActivity.class;
            title = "Online Tests";
        } else if (id == R.id.action_rrb_courses) {
            screen = OnlineTestSubActivity.class;
            title = "Ralways RRB Courses";
        } else if (id == R.id.action_my_exams) {
            screen = MyExamsActivity.class;
        } else if (id == R.id.action_videos) {
            screen = VideoCategoryActivity.class;
        } else if (id == R.id.action_my_videos) {
            screen = VideoMySeriesActivity.class;
        } else if (id == R.id.action_free_downloads) {
            screen = FreeDownloadSubActivity.class;
        } else if (id == R.id.action_institute_alerts) {
            screen = InstituteAlartActivity.class;
        } else if (id == R.id.action_notifications) {
            screen = ViewAllNotificationsAcivity.class;
        } else if (id == R.id.action_settings) {
            screen = SettingsActivity.class;
        }
        if (screen != null) {
            activity.startActivity(new Intent(activity, screen).putExtra("title", title));
        }
    }

    public static String getMacAddr() {
        try {
            // A null enumeration would throw inside Collections.list; that is caught below and the
            // fallback is returned.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                // Only an interface named wlan0, in any letter case, that reports a hardware
                // address is used; all others are skipped.
                if (!nif.getName().equalsIgnoreCase("wlan0") || mac == null) {
                    continue;
                }
                StringBuilder address = new StringBuilder();
                for (byte b : mac) {
                    // Each byte becomes two upper-case hex digits and a colon; a byte of -85
                    // prints as AB, so bytes {0x1A, 0xAB} give "1A:AB:" before trimming.
                    address.append(String.format("%02X:", b));
                }
                // Drops the trailing colon; an empty address array skips this and returns "".
                if (address.length() > 0) {
                    address.deleteCharAt(address.length() - 1);
                }
                return address.toString();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reached when no interface qualifies or the lookup threw.
        return "02:00:00:00:00:00";
    }
}
