/*
 * Fetches one course's sections from the server and lists them through an adapter bound to
 * sectionsArrayList, so the response handler refills that list in place and notifies the adapter.
 * onCreate reads the extras, sets up the toolbar, progress dialog and list, then calls
 * getCourseMenu once. Volley calls back on the main thread. A successful reply also runs
 * markNotificationRead when a tblId came with the intent, which updates the local
 * pushnotifications table and the stored unread total. Back, from the toolbar or the device, goes
 * through onBackPressed, which may open HomeActivity before finishing.
 */
package com.selrodor.sscgdconstableexam.activities;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import cn.refactor.lib.colordialog.PromptDialog;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selrodor.sscgdconstableexam.R;
import com.selrodor.sscgdconstableexam.adapters.OnlineTestCourseMenuAdapter;
import com.selrodor.sscgdconstableexam.models.OnlineTestExamSubModel;
import com.selrodor.sscgdconstableexam.utilities.Cofig;
import com.selrodor.sscgdconstableexam.utilities.Database;
import com.selrodor.sscgdconstableexam.utilities.ExceptionHandler;
import com.selrodor.sscgdconstableexam.utilities.FreeApps;
import com.selrodor.sscgdconstableexam.utilities.SharedPrefData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the sections of one course (extra "data", the course id) from Cofig.COURSE_MENU; each
 * section's button opens its content. Opened from a notification, it marks that row (extra
 * "tblId") read.
 */
public class CourseMenuActivity extends AppCompatActivity {

    /**
     * Backing list shared with mAdapter, which was built over this same instance, so it must be
     * cleared and refilled in place, not replaced, for notifyDataSetChanged to show new rows.
     */
    private ArrayList<OnlineTestExamSubModel> sectionsArrayList;
    private OnlineTestCourseMenuAdapter mAdapter;
    public ProgressDialog pDialog;
    /**
     * Read once from the intent extras in onCreate; each stays null when the intent has no extras
     * or lacks that key.
     */
    String data, title, tblId, typeValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_menu);
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            data = extras.getString("data");
            title = extras.getString("title");
            // Only the notification screens send these two.
            tblId = extras.getString("tblId");
            typeValue = extras.getString("typeValue");
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        // title is set in the extras block above, so that block must run before this line.
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the toolbar arrow through onBackPressed so it gets the same "home"
                // handling as the device back key.
                onBackPressed();
            }
        });

        pDialog = new ProgressDialog(this);
        // Non-cancellable, so the user cannot dismiss it while the request runs; only hideDialog
        // in the two Volley callbacks removes it.
        pDialog.setCancelable(false);
        sectionsArrayList = new ArrayList<>();
        mAdapter = new OnlineTestCourseMenuAdapter(this, sectionsArrayList);
        ListView listView = findViewById(R.id.listViewCourseMenu);
        listView.setAdapter(mAdapter);

        // Called only here, so the list loads once per activity creation.
        getCourseMenu();
    }

    /**
     * POSTs data to Cofig.COURSE_MENU; the reply's data is an array of {id, title, content}.
     */
    private void getCourseMenu() {
        pDialog.setMessage("Please Wait...");
        showDialog();
        StringRequest strReq = new StringRequest(Request.Method.POST, Cofig.COURSE_MENU,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissed first so it goes away on every reply, including a false
                        // Success flag or unparseable JSON.
                        hideDialog();
                        try {
                            JSONObject jObj = new JSONObject(response);
                            String success = jObj.getString("Success");
                            String message = jObj.getString("Message");
                            if (success.equalsIgnoreCase("true")) {
                                // Runs only after the server confirms the course, so a failed load
                                // leaves the notification unread.
                                if (tblId != null && !tblId.isEmpty()) {
                                    markNotificationRead();
                                }
                                // data is read as a string and parsed again, which accepts an
                                // array sent either as nested JSON or as a string holding JSON.
                                JSONArray jArray = new JSONArray(jObj.getString("data"));
                                // Cleared before the loop so a repeated load replaces rows instead
                                // of appending to them.
                                sectionsArrayList.clear();
                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject obj = jArray.getJSONObject(i);
                                    OnlineTestExamSubModel model = new OnlineTestExamSubModel();
                                    model.setTitle(obj.getString("title"));
                                    model.setContent(obj.getString("content"));
                                    sectionsArrayList.add(model);
                                }
                                // Without this the ListView keeps showing the old row count.
                                mAdapter.notifyDataSetChanged();
                            } else {
                                // On a false Success flag the server's Message is shown and the
                                // list stays as it was.
                                Toast.makeText(CourseMenuActivity.this, message, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideDialog();
                // Any Volley error, including timeouts and non-2xx replies, ends here with the
                // same generic prompt.
                FreeApps.showPromptDialog(CourseMenuActivity.this, "Network Error",
                        "Please Check your internet connectivity !", "Ok", PromptDialog.DIALOG_TYPE_WRONG);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the POST body, so data is read at send time;
                // the course id goes under the key "data".
                Map<String, String> params = new HashMap<>();
                params.put("data", data);
                return params;
            }
        };
        FreeApps.getInstance().addToRequestQueue(strReq, "courseMenu");
    }

    /**
     * Same as the other notification screens: sets push_read on the row and, if it was unread,
     * lowers the stored total by one.
     */
    private void markNotificationRead() {
        // Declared outside the try so finally can close it even when update throws.
        SQLiteDatabase database = null;
        try {
            database = new Database(this).getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("push_read", "1");
            // The read-state guard in the WHERE clause lets the update change a row only once, so
            // the total drops once per notification: with a stored total of 3, the first open
            // updates 1 row and stores 2, and a second open updates 0 rows and leaves 2. A tblId
            // with no matching row also updates 0 rows.
            if (database.update("pushnotifications", values, "id = ? AND (push_read IS NULL OR push_read != '1')", new String[]{tblId}) > 0) {
                FreeApps.writeIntPreference(SharedPrefData.PREF_TOTALNOTIFICATIONS,
                        FreeApps.ReadIntPreferences(SharedPrefData.PREF_TOTALNOTIFICATIONS) - 1);
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            // Closes the database on every path, whether or not the update threw.
            if (database != null && database.isOpen()) {
                database.close();
            }
        }
    }

    public void showDialog() {
        // Guarded so a second call while the dialog is already up does nothing.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    public void hideDialog() {
        // Guarded so dismissing an already hidden dialog does nothing, since both callbacks call
        // this.
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        // As the other notification screens: "home" goes to HomeActivity instead of back.
        if ("home".equalsIgnoreCase(typeValue)) {
            startActivity(new Intent(this, HomeActivity.class));
        }
        // finish runs in both cases; for "home" HomeActivity is started first so leaving this
        // screen lands there.
        finish();
    }
}
