/*
 * Shows the signed-in user's video series in a list. onCreate sets up the ad, the toolbar and the
 * unread-notification badge, seeds the list with one placeholder row whose id is "-1", and posts
 * the stored user id to the MY_VIDEO endpoint. The Volley response goes to
 * parseJsonFeedLatestNewsCatVise, which fills that placeholder and appends a new one for each
 * further entry, so the shared list and its adapter change together. A local broadcast receiver
 * and onResume keep the badge count current, and onActivityResult marks a row as subscribed when a
 * transaction result reports success.
 */
package com.selrodor.sscgdconstableexam.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.refactor.lib.colordialog.PromptDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selrodor.sscgdconstableexam.R;
import com.selrodor.sscgdconstableexam.adapters.GetCatVideosAdapter;
import com.selrodor.sscgdconstableexam.models.GetCatVideosModel;
import com.selrodor.sscgdconstableexam.utilities.Cofig;
import com.selrodor.sscgdconstableexam.utilities.ExceptionHandler;
import com.selrodor.sscgdconstableexam.utilities.FreeApps;
import com.selrodor.sscgdconstableexam.utilities.NotificationHelpPopup;
import com.selrodor.sscgdconstableexam.utilities.SharedPrefData;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the video-series list. The activity's own fields are reached from the Volley callbacks and
 * from the broadcast receiver, which run on the main thread after onCreate has assigned every
 * view.
 */
public class VideoMySeriesActivity extends AppCompatActivity {

    /**
     * Banner ad view; it gets one plain AdRequest in onCreate and is not touched again.
     */
    private AdView mAdView;
    private ListView list_view_updates;
    /**
     * Backing list shared with mAdapter. Every change here must be followed by
     * mAdapter.notifyDataSetChanged() so the ListView redraws. An entry whose id is "-1" is a
     * placeholder that has not yet been filled from the server.
     */
    public ArrayList<GetCatVideosModel> onlineTestExamSubModelArrayList;
    /**
     * Non-cancelable progress dialog shown while the series request is in flight. It is only shown
     * or dismissed through showDialog and hideDialog.
     */
    public ProgressDialog pDialog;
    /**
     * Adapter built over onlineTestExamSubModelArrayList and the activity lifecycle. It reads the
     * list directly, so it has no separate copy to keep in sync.
     */
    public GetCatVideosAdapter mAdapter;
    TextView titleToolbar, totalNotification;
    /**
     * Last unread-notification count read from FreeApps. It is refreshed on create, on resume and
     * on each RECEIVE_JSON broadcast.
     */
    int totalNotifications = 0;
    LocalBroadcastManager bManager;
    /**
     * Action string for the local broadcast that tells this screen to refresh its notification
     * badge. It only has to match the sender's action text, not this class's name.
     */
    public static final String RECEIVE_JSON = "com.onlinexm.onlinexm.activities.OnlineTestCatActivity";
    RelativeLayout relativeLayoutNoti;

    /**
     * Recomputes the unread count and shows or hides the badge. Unlike onCreate, it sets VISIBLE
     * explicitly, so a badge hidden earlier can reappear. It is registered in onCreate and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver bReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter only holds RECEIVE_JSON, so this check always passes for broadcasts
            // delivered through bManager.
            if (intent.getAction().equals(RECEIVE_JSON)) {
                totalNotifications = FreeApps.getAllUnreadNotificationsCount(VideoMySeriesActivity.this);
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
        // The layout must be set before any findViewById call below, or every lookup returns null.
        setContentView(R.layout.activity_show_series_video);
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Replaces the default uncaught-exception handler for the whole process, not just this
        // activity. Every thread that has no handler of its own will use it from now on.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));

        // Local broadcasts stay inside the app process. The receiver must be unregistered on the
        // same manager, which onDestroy does.
        bManager = LocalBroadcastManager.getInstance(VideoMySeriesActivity.this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(RECEIVE_JSON);
        bManager.registerReceiver(bReceiver, intentFilter);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The badge, the title and the clickable notification area are looked up inside the
        // toolbar view, not the activity root.
        totalNotification = toolbar.findViewById(R.id.totalNotification);
        titleToolbar = toolbar.findViewById(R.id.titleToolbar);

        relativeLayoutNoti = toolbar.findViewById(R.id.relativeLayoutNoti);
        totalNotifications = FreeApps.getAllUnreadNotificationsCount(this);

        // When the count is positive, the badge is left at its layout visibility and only gets its
        // text. onResume, which runs right after onCreate, sets it VISIBLE explicitly.
        if (totalNotifications > 0) {
            totalNotification.setText("" + totalNotifications);
        } else {
            totalNotification.setVisibility(View.GONE);
        }

        relativeLayoutNoti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is chosen by the total notification count, not the unread count used
                // for the badge. A user with only read notifications still gets the popup, while
                // the badge stays hidden.
                if (FreeApps.getAllNotificationsCount(getApplicationContext()) > 0) {
                    new NotificationHelpPopup(VideoMySeriesActivity.this).show(relativeLayoutNoti);
                } else {
                    Toast.makeText(getApplicationContext(), "No New Notification !", Toast.LENGTH_LONG).show();
                }
            }
        });

        titleToolbar.setText("My Videos");
        setSupportActionBar(toolbar);
        // setSupportActionBar must run before getSupportActionBar, otherwise the latter returns
        // null here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Both the toolbar's up arrow and onBackPressed simply finish this activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);

        list_view_updates = findViewById(R.id.list_view_updates);

        onlineTestExamSubModelArrayList = new ArrayList<GetCatVideosModel>();
        // The adapter is attached before any rows exist. The clear and the placeholder add that
        // follow are then shown through notifyDataSetChanged.
        mAdapter = new GetCatVideosAdapter(this, onlineTestExamSubModelArrayList, getLifecycle());
        list_view_updates.setAdapter(mAdapter);
        onlineTestExamSubModelArrayList.clear();
        // Seeds one placeholder row (id "-1") so the list shows an entry while the request runs.
        // The parser later overwrites this object in place rather than replacing it.
        GetCatVideosModel onlineTestExamSubModel = new GetCatVideosModel();
        onlineTestExamSubModel.setId("-1");
        onlineTestExamSubModelArrayList.add(onlineTestExamSubModel);
        mAdapter.notifyDataSetChanged();
        // Must run after the placeholder is added, because the parser writes into index 0 and into
        // the last element without checking that they exist.
        getOnlinetestExamCatData();

    }

    /**
     * Posts the user id and loads the user's video series from the server
     */
    private void getOnlinetestExamCatData() {

        // Called with the same tag the new request is queued under at the end of this method.
        FreeApps.getInstance().cancelPendingRequests("myOnlineTestExamCat");
        // The dialog stays up until either the success or the error listener calls hideDialog.
        showDialog();
        StringRequest strReq;
        strReq = new StringRequest(Request.Method.POST,
                Cofig.MY_VIDEO, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                // Logged at error level, so the raw response shows in filtered logcat output.
                Log.e("Response", "POST Load Response: " + response.toString());
                // The dialog is hidden before parsing, so a JSON failure below leaves no spinner
                // behind.
                hideDialog();
                try {
                    // A body that is not a JSON object throws here. The catch only logs it, so the
                    // placeholder row stays in the list and no toast is shown.
                    JSONObject jsonObj = new JSONObject(response);
                    Log.e("response", jsonObj.toString());
                    parseJsonFeedLatestNewsCatVise(jsonObj);

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("jsonError", "" + e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Each error path hides the dialog first. A prompt may follow depending on the
                // checks below.
                hideDialog();
                Log.e("Error", "Login Error: " + error.getMessage());
                NetworkResponse response = error.networkResponse;
                // Any error that carries an HTTP response shows the network prompt regardless of
                // status code. An error that is also one of the types below then shows a second
                // prompt; for example, a ServerError with a 500 response shows both.
                if (response != null) {
                    switch (response.statusCode) {
                        default:
                            Log.e("Volley", "Error. HTTP Status Code:" + response.statusCode);
                            FreeApps.showPromptDialog(VideoMySeriesActivity.this, "Network Error", "Please Check your internet connectivity !", "Ok", PromptDialog.DIALOG_TYPE_WRONG);
                    }
                }
                // The type checks run in order and only the first match shows a prompt.
                // ServerError, NetworkError and ParseError all reuse the same admin-contact text
                // as AuthFailureError.
                if (error instanceof TimeoutError) {
                    Log.e("Volley", "TimeoutError");
                    FreeApps.showPromptDialog(VideoMySeriesActivity.this, "Network Error", "Please Check your internet connectivity !", "Ok", PromptDialog.DIALOG_TYPE_WRONG);
                } else if (error instanceof NoConnectionError) {
                    Log.e("Volley", "NoConnectionError");
                    FreeApps.showPromptDialog(VideoMySeriesActivity.this, "Network Error", "Please Check your internet connectivity !", "Ok", PromptDialog.DIALOG_TYPE_WRONG);
                } else if (error instanceof AuthFailureError) {
                    Log.e("Volley", "AuthFailureError");
                    FreeApps.showPromptDialog(VideoMySeriesActivity.this, "Error", "AuthFailureError. Please Contact to Admin !", "Ok", PromptDialog.DIALOG_TYPE_WRONG);
                } else if (error instanceof ServerError) {
                    Log.e("Volley", "ServerError");
                    FreeApps.showPromptDialog(VideoMySeriesActivity.this, "Error", "AuthFailureError. Please Contact to Admin !", "Ok", PromptDialog.DIALOG_TYPE_WRONG);
                } else if (error instanceof NetworkError) {
                    Log.e("Volley", "NetworkError");
                    FreeApps.showPromptDialog(VideoMySeriesActivity.this, "Error", "AuthFailureError. Please Contact to Admin !", "Ok", PromptDialog.DIALOG_TYPE_WRONG);
                } else if (error instanceof ParseError) {
                    Log.e("Volley", "ParseError");
                    FreeApps.showPromptDialog(VideoMySeriesActivity.this, "Error", "AuthFailureError. Please Contact to Admin !", "Ok", PromptDialog.DIALOG_TYPE_WRONG);
                }
            }
        }) {

            /**
             * Passing the POST parameters
             */
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the POST body. The only field is user_id, read
                // from the saved login id at send time.
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", FreeApps.ReadStringPreferences(SharedPrefData.PREF_LOGINID));
                Log.e("params", "" + params);
                return params;
            }


        };

        // Adding request to request queue
        FreeApps.getInstance().addToRequestQueue(strReq, "myOnlineTestExamCat");
    }

    /**
     * Walks the "videoseries" array and writes each entry into the list. Each entry fills the
     * current last row, and a fresh "-1" placeholder is appended after every entry except the
     * last. With three entries: i=0 fills index 0 and adds a placeholder (size 2), i=1 fills index
     * 1 and adds one (size 3), and i=2 fills index 2, leaving three filled rows and no
     * placeholder.
     */
    private void parseJsonFeedLatestNewsCatVise(JSONObject response) {
        int count = 0;
        try {
            Log.e("response", response.toString());
            String success = response.getString("Success");
            // The value is discarded, but getString throws when "Message" is missing. That aborts
            // the whole parse before any row is touched.
            response.getString("Message");

            // A Success value other than "true" (case-insensitive) skips the list entirely. The
            // placeholder remains and count stays 0, so the no-data toast fires.
            if (success.equalsIgnoreCase("true")) {
                list_view_updates.setVisibility(View.VISIBLE);
                String user_series = response.getString("videoseries");
                // The series is read as a string and parsed as its own JSONArray; text that is not
                // an array throws into the catch below.
                JSONArray online_test_exam = new JSONArray(user_series);

                for (int i = 0; i < online_test_exam.length(); i++) {
                    JSONObject obj = online_test_exam.getJSONObject(i);

                    // count ends equal to the number of array entries reached, so it is 0 only
                    // when the array is empty or Success was not "true".
                    count = count + 1;

                    // Single-entry case: index 0 is filled and no placeholder is added, so the
                    // list ends with exactly one real row.
                    if (i == 0 && online_test_exam.length() == 1) {
                        // Any missing key makes getString throw midway. Earlier fields of this row
                        // stay set, the remaining entries are skipped, and a trailing placeholder
                        // from the previous step may remain in the list.
                        onlineTestExamSubModelArrayList.get(0).setId(obj.getString("id"));
                        onlineTestExamSubModelArrayList.get(0).setTitle(obj.getString("title"));
                        // The type is always set to "series" here rather than read from the entry.
                        onlineTestExamSubModelArrayList.get(0).setType("series");
                        onlineTestExamSubModelArrayList.get(0).setImage(obj.getString("image"));
                        onlineTestExamSubModelArrayList.get(0).setDescription(obj.getString("description"));
                        onlineTestExamSubModelArrayList.get(0).setDuration(obj.getString("duration"));
                        onlineTestExamSubModelArrayList.get(0).setVideo(obj.getString("video"));
                        onlineTestExamSubModelArrayList.get(0).setCustom_url(obj.getString("custom_url"));
                        onlineTestExamSubModelArrayList.get(0).setPay_type(obj.getString("pay_type"));
                        onlineTestExamSubModelArrayList.get(0).setTotal_videos(obj.getString("total_videos"));
                        onlineTestExamSubModelArrayList.get(0).setPrice(obj.getString("price"));
                        onlineTestExamSubModelArrayList.get(0).setDis_price(obj.getString("dis_price"));
                        onlineTestExamSubModelArrayList.get(0).setEnddate(obj.getString("enddate"));
                        onlineTestExamSubModelArrayList.get(0).setIs_subscribed(obj.getString("is_subscribed"));
                        mAdapter.notifyDataSetChanged();
                    } else if (i == 0) {

                        onlineTestExamSubModelArrayList.get(0).setId(obj.getString("id"));
                        onlineTestExamSubModelArrayList.get(0).setTitle(obj.getString("title"));
                        onlineTestExamSubModelArrayList.get(0).setType("series");
                        onlineTestExamSubModelArrayList.get(0).setImage(obj.getString("image"));
                        onlineTestExamSubModelArrayList.get(0).setDescription(obj.getString("description"));
                        onlineTestExamSubModelArrayList.get(0).setDuration(obj.getString("duration"));
                        onlineTestExamSubModelArrayList.get(0).setVideo(obj.getString("video"));
                        onlineTestExamSubModelArrayList.get(0).setCustom_url(obj.getString("custom_url"));
                        onlineTestExamSubModelArrayList.get(0).setPay_type(obj.getString("pay_type"));
                        onlineTestExamSubModelArrayList.get(0).setTotal_videos(obj.getString("total_videos"));
                        onlineTestExamSubModelArrayList.get(0).setPrice(obj.getString("price"));
                        onlineTestExamSubModelArrayList.get(0).setDis_price(obj.getString("dis_price"));
                        onlineTestExamSubModelArrayList.get(0).setEnddate(obj.getString("enddate"));
                        onlineTestExamSubModelArrayList.get(0).setIs_subscribed(obj.getString("is_subscribed"));


                        // The new placeholder becomes the last element, which the next entry
                        // overwrites through size() - 1.
                        GetCatVideosModel onlineTestExamSubModel = new GetCatVideosModel();
                        onlineTestExamSubModel.setId("-1");
                        onlineTestExamSubModelArrayList.add(onlineTestExamSubModel);
                        mAdapter.notifyDataSetChanged();
                    } else if (i == (online_test_exam.length() - 1)) {
                        // size() - 1 always points at the placeholder added by the previous step.
                        onlineTestExamSubModelArrayList.get((onlineTestExamSubModelArrayList.size() - 1)).setId(obj.getString("id"));
                        onlineTestExamSubModelArrayList.get((onlineTestExamSubModelArrayList.size() - 1)).setTitle(obj.getString("title"));
                        onlineTestExamSubModelArrayList.get((onlineTestExamSubModelArrayList.size() - 1)).setType("series");
                        onlineTestExamSubModelArrayList.get((onlineTestExamSubModelArrayList.size() - 1)).setImage(obj.getString("image"));
                        onlineTestExamSubModelArrayList.get((onlineTestExamSubModelArrayList.size() - 1)).setDescription(obj.getString("description"));
                        onlineTestExamSubModelArrayList.get((onlineTestExamSubModelArrayList.size() - 1)).setDuration(obj.getString("duration"));
                        onlineTestExamSubModelArrayList.get((onlineTestExamSubModelArrayList.size() - 1)).setVideo(obj.getString("video"));
                        onlineTestExamSubModelArrayList.get((onlineTestExamSubModelArrayList.size() - 1)).setCustom_url(obj.getString("custom_url"));
                        onlineTestExamSubModelArrayList.get((onlineTestExamSubModelArrayList.size() - 1)).setPay_type(obj.getString("pay_type"));
                        onlineTestExamSubModelArrayList.get((onlineTestExamSubModelArrayList.size() - 1)).setTotal_videos(obj.getString("total_videos"));
                        onlineTestExamSubModelArrayList.get((onlineTestExamSubModelArrayList.size() - 1)).setPrice(obj.getString("price"));
                        onlineTestExamSubModelArrayList.get((onlineTestExamSubModelArrayList.size() - 1)).setDis_price(obj.getString("dis_price"));
                        onlineTestExamSubModelArrayList.get((onlineTestExamSubModelArrayList.size() - 1)).setEnddate(obj.getString("enddate"));
                        onlineTestExamSubModelArrayList.get((onlineTestExamSubModelArrayList.size() - 1)).setIs_subscribed(obj.getString("is_subscribed"));
                        mAdapter.notifyDataSetChanged();
                    } else {
                        onlineTestExamSubModelArrayList.get((onlineTestExamSubModelArrayList.size() - 1)).setId(obj.getString("id"));
                        onlineTestExamSubModelArrayList.get((onlineTestExamSubModelArrayList.size() - 1)).setTitle(obj.getString("title"));
                        onlineTestExamSubModelArrayList.get((onlineTestExamSubModelArrayList.size() - 1)).setType("series");
                        onlineTestExamSubModelArrayList.get((onlineTestExamSubModelArrayList.size() - 1)).setImage(obj.getString("image"));
                        onlineTestExamSubModelArrayList.get((onlineTestExamSubModelArrayList.size() - 1)).setDescription(obj.getString("description"));
                        onlineTestExamSubModelArrayList.get((onlineTestExamSubModelArrayList.size() - 1)).setDuration(obj.getString("duration"));
                        onlineTestExamSubModelArrayList.get((onlineTestExamSubModelArrayList.size() - 1)).setVideo(obj.getString("video"));
                        onlineTestExamSubModelArrayList.get((onlineTestExamSubModelArrayList.size() - 1)).setCustom_url(obj.getString("custom_url"));
                        onlineTestExamSubModelArrayList.get((onlineTestExamSubModelArrayList.size() - 1)).setPay_type(obj.getString("pay_type"));
                        onlineTestExamSubModelArrayList.get((onlineTestExamSubModelArrayList.size() - 1)).setTotal_videos(obj.getString("total_videos"));
                        onlineTestExamSubModelArrayList.get((onlineTestExamSubModelArrayList.size() - 1)).setPrice(obj.getString("price"));
                        onlineTestExamSubModelArrayList.get((onlineTestExamSubModelArrayList.size() - 1)).setDis_price(obj.getString("dis_price"));
                        onlineTestExamSubModelArrayList.get((onlineTestExamSubModelArrayList.size() - 1)).setEnddate(obj.getString("enddate"));
                        onlineTestExamSubModelArrayList.get((onlineTestExamSubModelArrayList.size() - 1)).setIs_subscribed(obj.getString("is_subscribed"));


                        GetCatVideosModel onlineTestExamSubModel = new GetCatVideosModel();
                        onlineTestExamSubModel.setId("-1");
                        onlineTestExamSubModelArrayList.add(onlineTestExamSubModel);
                        mAdapter.notifyDataSetChanged();
                    }
                }

            }
            // Shown only when no array entry was reached. The "-1" placeholder from onCreate is
            // still the only row then.
            if (count == 0) {
                // The duration is passed as the raw number 2000 rather than one of the Toast
                // length constants.
                Toast.makeText(getApplicationContext(), "No Data Available", 2000).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("jsonError", "" + e);
        }
    }


    /**
     * The isShowing checks let showDialog and hideDialog be called more than once without showing
     * or dismissing twice.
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
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_all, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Every menu selection is handed to FreeApps.allSide with its id. The call to super still
        // runs afterwards, and its result is what gets returned.
        FreeApps.allSide(id, VideoMySeriesActivity.this);
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        totalNotifications = FreeApps.getAllUnreadNotificationsCount(this);
        if (totalNotifications > 0) {
            totalNotification.setText("" + totalNotifications);
            totalNotification.setVisibility(View.VISIBLE);
        } else {
            totalNotification.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering here matches the registration in onCreate. Without it, the manager would
        // keep a reference to this activity's receiver.
        super.onDestroy();
        // Unregister since the activity is about to be closed.
        bManager.unregisterReceiver(bReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only result code 110 is handled; other results, including ones from other requests, are
        // ignored. data is read without a null check, so the caller must always supply the extras
        // below.
        if (resultCode == 110) {
            // The MESSAGE and id extras are read but their values are not used.
            data.getStringExtra("MESSAGE");
            String lastPosition = data.getStringExtra("position");
            String status = data.getStringExtra("status");
            String orderId = data.getStringExtra("orderId");
            String txnId = data.getStringExtra("txnId");
            data.getStringExtra("id");

            // Status is matched case-insensitively. "success" and "failed" get their own dialogs,
            // and any other value is treated as a cancellation.
            if (status.equalsIgnoreCase("success")) {

                // The position comes back as a string and indexes the current list. A row at that
                // index must still exist, or get throws.
                int pos = Integer.parseInt(lastPosition);
                // Marks the row as subscribed with "1", the same string form the server sends in
                // is_subscribed, then redraws the list.
                onlineTestExamSubModelArrayList.get(pos).setIs_subscribed("1");
                mAdapter.notifyDataSetChanged();

                // The success text includes the returned transaction and order ids, so a null
                // extra would print as "null".
                new PromptDialog(this)
                        .setDialogType(PromptDialog.DIALOG_TYPE_SUCCESS)
                        .setAnimationEnable(true)
                        .setTitleText("Success !")
                        .setContentText("Thank you..!!! you transaction has been successful. " + "your transaction id : " + txnId + " and order id : " + orderId + " \nNow you can Process for the test. " + "\n\nThank you")
                        .setPositiveListener("OK", new PromptDialog.OnPositiveListener() {
                            @Override
                            public void onClick(PromptDialog dialog) {
                                dialog.dismiss();
                            }
                        }).show();
            } else if (status.equalsIgnoreCase("failed")) {

                new PromptDialog(this)
                        .setDialogType(PromptDialog.DIALOG_TYPE_WARNING)
                        .setAnimationEnable(true)
                        .setTitleText("Failed !")
                        .setContentText("Sorry, Your transaction is failed, please try again..!!")
                        .setPositiveListener("OK", new PromptDialog.OnPositiveListener() {
                            @Override
                            public void onClick(PromptDialog dialog) {
                                dialog.dismiss();
                            }
                        }).show();

            } else {

                new PromptDialog(this)
                        .setDialogType(PromptDialog.DIALOG_TYPE_WRONG)
                        .setAnimationEnable(true)
                        .setTitleText("Cancelled !")
                        .setContentText("Sorry, You have cancelled this transaction, please try again..!!")
                        .setPositiveListener("OK", new PromptDialog.OnPositiveListener() {
                            @Override
                            public void onClick(PromptDialog dialog) {
                                dialog.dismiss();
                            }
                        }).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of calling super, which closes the activity the same way the
        // toolbar's up arrow does.
        finish();
    }
}
