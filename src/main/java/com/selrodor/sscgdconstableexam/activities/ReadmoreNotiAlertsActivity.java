/*
 * Shows one exam, job or institute alert fetched from the server by id, marks the matching local
 * push notification row as read, and keeps a toolbar badge of unread notifications current.
 * onCreate reads the intent extras into id, type, tbId and typeValue, sets up the toolbar and
 * registers a local broadcast receiver, then calls getAlertFromServer. That method posts id and
 * type with Volley. On success it updates the local SQLite row, lowers the stored notification
 * total, and fills the header, description and image from the first element of "Data". The
 * receiver registered in onCreate is unregistered in onDestroy, and onBackPressed goes to
 * HomeActivity when typeValue is "home".
 */
package com.selrodor.sscgdconstableexam.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.refactor.lib.colordialog.PromptDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selrodor.sscgdconstableexam.R;
import com.selrodor.sscgdconstableexam.lazyloading.ImageLoader;
import com.selrodor.sscgdconstableexam.utilities.Cofig;
import com.selrodor.sscgdconstableexam.utilities.Database;
import com.selrodor.sscgdconstableexam.utilities.ExceptionHandler;
import com.selrodor.sscgdconstableexam.utilities.FreeApps;
import com.selrodor.sscgdconstableexam.utilities.JustifiedTextView;
import com.selrodor.sscgdconstableexam.utilities.NotificationHelpPopup;
import com.selrodor.sscgdconstableexam.utilities.SharedPrefData;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadmoreNotiAlertsActivity extends AppCompatActivity {

    Button update_bar_button;

    private ImageView imageViewMyImage;
    private TextView item_header_tv, item_subheader_tv;

    /**
     * Action name for local broadcasts; any component that sends an intent with this action
     * through LocalBroadcastManager makes bReceiver refresh the badge.
     */
    public static final String RECEIVE_JSON = "com.onlinexm.onlinexm.activities.ReadMoreActivity";
    LocalBroadcastManager bManager;
    public ProgressDialog pDialog;
    /**
     * Filled from the intent extras: id is posted to the server, tbId is the local
     * pushnotifications row key, type picks the titles and is also posted, and typeValue decides
     * back navigation; the "" defaults stay when there are no extras.
     */
    String id, type = "", tbId, typeValue = "", actiontype;
    ImageView bookMark;
    int totalNotifications = 0;
    JustifiedTextView item_description1;
    TextView totalNotification;
    TextView titleToolbar;
    RelativeLayout relativeLayoutNoti;

    ImageLoader loader;
    /**
     * Last loaded alert values, overwritten each time a successful response is parsed.
     */
    String title = "", description = "", imageUrl = "";
    String typeAlert = "";

    private AdView mAdView;

    /**
     * Re-reads the unread count on every matching broadcast, so a count of 3 shows "3" and a count
     * of 0 hides the badge.
     */
    private BroadcastReceiver bReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(RECEIVE_JSON)) {
                totalNotifications = FreeApps
                        .getAllUnreadNotificationsCount(ReadmoreNotiAlertsActivity.this);
                if (totalNotifications > 0) {
                    totalNotification.setText("" + totalNotifications);
                    totalNotification.setVisibility(View.VISIBLE);
                } else {
                    totalNotification.setVisibility(View.GONE);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_more_noti);
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        // Not cancelable, so the user cannot dismiss it while the request runs; showDialog and
        // hideDialog are the only places it is shown or dismissed.
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);

        // Replaces the process-wide default handler, so uncaught exceptions on any thread go to
        // ExceptionHandler from here on.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(ReadmoreNotiAlertsActivity.this));
        final String myData = FreeApps.ReadStringPreferences(SharedPrefData.PREF_READMOREDATA);
        // The stored read-more preference is split on the "@@##@@" delimiter and its first segment
        // is taken.
        final String[] parts = myData.split("@@##@@");
        final String instruction = parts[0];
        item_description1 = findViewById(R.id.item_description);
        bManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(RECEIVE_JSON);
        // Registered here and unregistered in onDestroy; the two must stay paired on the same
        // bManager.
        bManager.registerReceiver(bReceiver, intentFilter);

        loader = new ImageLoader(ReadmoreNotiAlertsActivity.this);
        update_bar_button = findViewById(R.id.update_bar_button);
        // Getting the intent extras
        Bundle extras = getIntent().getExtras();
        // Without extras only actiontype is set to null, type and typeValue keep "", and id and
        // tbId stay null.
        if (extras == null) {
            actiontype = null;
        } else {
            type = extras.getString("type");
            id = extras.getString("id");
            tbId = extras.getString("tblId");
            typeValue = extras.getString("typeValue");
        }
        final Toolbar toolbar = findViewById(R.id.toolbar);
        totalNotification = toolbar.findViewById(R.id.totalNotification);
        titleToolbar = toolbar.findViewById(R.id.titleToolbar);
        relativeLayoutNoti = toolbar.findViewById(R.id.relativeLayoutNoti);

        // Initial badge value; later changes arrive through bReceiver.
        totalNotifications = FreeApps.getAllUnreadNotificationsCount(ReadmoreNotiAlertsActivity.this);
        if (totalNotifications > 0) {
            totalNotification.setText("" + totalNotifications);
        } else {
            totalNotification.setVisibility(View.GONE);
        }

        relativeLayoutNoti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the total notification count, not the unread one, so the popup opens
                // whenever any notification exists; otherwise a toast is shown.
                if (FreeApps.getAllNotificationsCount(getApplicationContext()) > 0) {
                    NotificationHelpPopup popup = new NotificationHelpPopup(ReadmoreNotiAlertsActivity.this);
                    popup.show(relativeLayoutNoti);
                } else {
                    Toast.makeText(getApplicationContext(), "No New Notification !",
                            Toast.LENGTH_LONG).show();
                }
            }
        });

        // A type outside these three cases leaves the toolbar title and button text as the layout
        // sets them.
        switch (type) {
            case "exams":
                titleToolbar.setText("Exam Alert");
                update_bar_button.setText("Exam Alert");
                break;
            case "job-alert":
                titleToolbar.setText("Job Alert");
                update_bar_button.setText("Job Alert");
                break;
            case "institute-alert":
                titleToolbar.setText("Institute Alert");
                update_bar_button.setText("Institute Alert");
                break;
        }

        // Must come before getSupportActionBar, which returns the toolbar only after it is
        // installed as the action bar.
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The views must be bound before the request starts, because the response handler writes
        // into item_header_tv and imageViewMyImage.
        gettingAllViews();

        getAlertFromServer(id);

    }

    private void gettingAllViews() {
        item_header_tv = findViewById(R.id.item_header_tv);
        item_subheader_tv = findViewById(R.id.item_subheader_tv);
        imageViewMyImage = findViewById(R.id.imageViewMyImage);


    }

    /**
     * Shows the progress dialog and posts to Cofig.NOTI_ALERT. Both listeners hide the dialog
     * first. The reply is expected to be JSON with "Success", "Message" and "Data" keys.
     */
    private void getAlertFromServer(final String id) {
        pDialog.setMessage("Please Wait...");
        showDialog();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Cofig.NOTI_ALERT,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        hideDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // getString throws JSONException when a key is missing; the catch
                            // below only logs it, so nothing on screen changes.
                            String Success = jsonObject.getString("Success");
                            String Message = jsonObject.getString("Message");
                            // Compared without regard to case, so "True" or "TRUE" also counts as
                            // success.
                            if (Success.equalsIgnoreCase("true")) {
                                // Mark the notification as read locally
                                Database db = new Database(
                                        ReadmoreNotiAlertsActivity.this);
                                SQLiteDatabase database = null;
                                try {
                                    // The database is opened for each successful response and
                                    // closed in finally, even when the update throws
                                    // SQLiteException.
                                    database = db.getWritableDatabase();
                                    ContentValues values = new ContentValues();
                                    values.put("push_read", "1");

                                    // Sets push_read on the local row whose id came in as tblId,
                                    // and lowers the stored total by one only if that row was
                                    // still unread.
                                    if (database.update("pushnotifications", values, "id = ? AND (push_read IS NULL OR push_read != '1')",
                                            new String[]{tbId}) > 0) {
                                        // Lowers the stored total by one, for example 5 becomes 4.
                                        // The WHERE clause above skips rows already read, so
                                        // opening the same alert twice does not subtract twice.
                                        FreeApps.writeIntPreference(SharedPrefData.PREF_TOTALNOTIFICATIONS,
                                                FreeApps.ReadIntPreferences(
                                                        SharedPrefData.PREF_TOTALNOTIFICATIONS) - 1);
                                    }

                                } catch (SQLiteException SQLe) {
                                    SQLe.printStackTrace();
                                } finally {
                                    if (database != null && database.isOpen()) {
                                        database.close();
                                    }
                                }
                                // "Data" is read as a string and then parsed as an array, and only
                                // index 0 is used; an empty array throws JSONException, which
                                // leaves the fields unchanged.
                                String jsonArray = jsonObject.getString("Data");
                                Log.d("rrrrfff", jsonArray);
                                Log.e("rrrrfff", jsonArray);

                                JSONArray jArray = new JSONArray(jsonArray);
                                JSONObject obj = jArray.getJSONObject(0);
                                title = obj.getString("title");
                                description = obj.getString("description");
                                imageUrl = obj.getString("image");
                                item_header_tv.setText(title);
                                item_description1.setText(description);
                                // ImageLoader loads the image from imageUrl into imageViewMyImage.
                                loader.DisplayImage(imageUrl, imageViewMyImage);
                            } else {
                                // The server's own Message text is shown whenever Success is not
                                // "true".
                                Toast.makeText(ReadmoreNotiAlertsActivity.this, Message, Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideDialog();
                // This check runs apart from the instanceof chain below, so an error that carries
                // an HTTP response also passes through that chain.
                if (volleyError.networkResponse != null) {
                    FreeApps.showPromptDialog(ReadmoreNotiAlertsActivity.this,
                            "Network Error", "Please Check your internet connectivity !", "Ok",
                            PromptDialog.DIALOG_TYPE_WRONG);
                }

                // Timeout and no-connection errors get the connectivity message, and auth, server,
                // network and parse errors share the admin message. In Volley NoConnectionError
                // extends NetworkError, so it must be tested before NetworkError to get the
                // connectivity text.
                if (volleyError instanceof TimeoutError) {
                    FreeApps.showPromptDialog(ReadmoreNotiAlertsActivity.this,
                            "Network Error", "Please Check your internet connectivity !", "Ok",
                            PromptDialog.DIALOG_TYPE_WRONG);
                } else if (volleyError instanceof NoConnectionError) {
                    FreeApps.showPromptDialog(ReadmoreNotiAlertsActivity.this,
                            "Network Error", "Please Check your internet connectivity !", "Ok",
                            PromptDialog.DIALOG_TYPE_WRONG);
                } else if (volleyError instanceof AuthFailureError) {
                    FreeApps.showPromptDialog(ReadmoreNotiAlertsActivity.this,
                            "Error", "AuthFailureError. Please Contact to Admin !", "Ok", PromptDialog.DIALOG_TYPE_WRONG);
                } else if (volleyError instanceof ServerError) {
                    FreeApps.showPromptDialog(ReadmoreNotiAlertsActivity.this,
                            "Error", "AuthFailureError. Please Contact to Admin !", "Ok", PromptDialog.DIALOG_TYPE_WRONG);
                } else if (volleyError instanceof NetworkError) {
                    FreeApps.showPromptDialog(ReadmoreNotiAlertsActivity.this,
                            "Error", "AuthFailureError. Please Contact to Admin !", "Ok", PromptDialog.DIALOG_TYPE_WRONG);
                } else if (volleyError instanceof ParseError) {
                    FreeApps.showPromptDialog(ReadmoreNotiAlertsActivity.this,
                            "Error", "AuthFailureError. Please Contact to Admin !", "Ok", PromptDialog.DIALOG_TYPE_WRONG);
                }

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", id);
                params.put("type", type);

                return params;
            }
        };

        // Sent through the shared queue from FreeApps; the tag lets requests be cancelled by the
        // name "myExamInstruction".
        FreeApps.getInstance().addToRequestQueue(stringRequest, "myExamInstruction");
    }

    /**
     * Shows the dialog only if it is not already showing, so repeated calls are harmless.
     */
    public void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    public void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        // With typeValue "home", in any case, HomeActivity is started instead of the normal back
        // behaviour, and this activity is not finished here.
        if (typeValue.equalsIgnoreCase("home")) {
            startActivity(new Intent(ReadmoreNotiAlertsActivity.this, HomeActivity.class));
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the receiver added in onCreate so no more badge updates reach this destroyed
        // activity.
        bManager.unregisterReceiver(bReceiver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_all, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // FreeApps.allSide handles the selected menu id; the result returned is still the one from
        // the superclass.
        FreeApps.allSide(item.getItemId(), this);
        return super.onOptionsItemSelected(item);
    }


}
