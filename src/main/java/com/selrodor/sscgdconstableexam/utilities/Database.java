package com.selrodor.sscgdconstableexam.utilities;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local store: the pushnotifications table that the push service fills and the
 * notification screens read and mark as read (push_read "1").
 */
public class Database extends SQLiteOpenHelper {

    public Database(Context context) {
        // Version 1 with an empty onUpgrade: raising the version leaves the existing table as it
        // is.
        super(context, "sscgdconstableexam.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // push_read starts as '0' whenever an insert leaves it out.
        db.execSQL("CREATE TABLE pushnotifications (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "push_type TEXT, push_data TEXT, push_read TEXT DEFAULT '0')");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
