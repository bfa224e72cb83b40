/*
 * Shows the tests of one series in a list. It reads the series name and id from the launching
 * intent, posts the series id and the stored login id to the series-exam endpoint with Volley, and
 * fills a model list that backs the adapter. Before the request the list holds a single
 * placeholder model with id "-1". The response handler writes each returned test into the last
 * slot and appends a fresh placeholder between entries, so the list ends with one model per test,
 * plus an id "-2" model when the server reports more tests than it returned. Results from child
 * screens patch completion and subscription flags by list position, and a toolbar badge shows the
 * unread notification count, refreshed on create, on resume and on each local RECEIVE_JSON
 * broadcast.
 */
package com.selrodor.sscgdconstableexam.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.selrodor.sscgdconstableexam.adapters.ViewSeriesExamsActivityAdapterFinished;
import com.selrodor.sscgdconstableexam.models.ViewSeriesExamsActivityModel;
import com.selrodor.sscgdconstableexam.utilities.Cofig;
import com.selrodor.sscgdconstableexam.utilities.ExceptionHandler;
import com.selrodor.sscgdconstableexam.utilities.FreeApps;
import com.selrodor.sscgdconstableexam.utilities.NotificationHelpPopup;
import com.selrodor.sscgdconstableexam.utilities.SharedPrefData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewSeriesExamsActivityFinished extends AppCompatActivity {


    /**
     * Backing list for mAdapter; every change to it is followed by notifyDataSetChanged so the
     * ListView redraws. Models with id "-1" (a slot not yet filled from the response) and "-2"
     * (holding the count of tests not returned) are set up in getAllSeriesExams.
     */
    private ArrayList<ViewSeriesExamsActivityModel> viewSeriesExamsActivityModelArrayList;
    private ViewSeriesExamsActivityAdapterFinished mAdapter;
    /**
     * Last unread count read from FreeApps; it is recomputed in onCreate, in onResume and in the
     * receiver.
     */
    int totalNotifications = 0;
    LocalBroadcastManager bManager;
    RelativeLayout relativeLayoutNoti;
    TextView titleToolbar, totalNotification;
    /**
     * Static, so shared by every instance of this activity and kept after it finishes. getParams
     * reads seriesID from here when the request is sent.
     */
    public static String seriesName, seriesID;
    public LinearLayout oppsLayout;
    /**
     * Action the local receiver is registered for; only broadcasts with exactly this action
     * refresh the badge.
     */
    public static final String RECEIVE_JSON = "com.onlinexm.onlinexm.activities.ViewSeriesExamsActivityFinished";
    private ListView list_view_updates;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_series_exams);
        // Replaces the default handler for every thread of the process, not just for this screen.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        // Registered here and unregistered in onDestroy, so badge updates arrive for the whole
        // life of the activity, including while it is in the background.
        bManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(RECEIVE_JSON);
        bManager.registerReceiver(bReceiver, intentFilter);
        Toolbar toolbar = findViewById(R.id.toolbar);
        Bundle extras = getIntent().getExtras();

        // With no extras only seriesName is reset, so the title shows empty text and seriesID
        // keeps whatever value an earlier launch stored.
        if (extras == null) {
            seriesName = null;
        } else {
            seriesName = extras.getString("seriesName");
            seriesID = extras.getString("seriesID");
        }
        totalNotification = toolbar.findViewById(R.id.totalNotification);
        titleToolbar = toolbar.findViewById(R.id.titleToolbar);

        titleToolbar.setText(seriesName);
        relativeLayoutNoti = toolbar.findViewById(R.id.relativeLayoutNoti);
        totalNotifications = FreeApps.getAllUnreadNotificationsCount(ViewSeriesExamsActivityFinished.this);

        // A zero count hides the badge; onResume and the receiver make it visible again when the
        // count rises.
        if (totalNotifications > 0) {
            totalNotification.setText("" + totalNotifications);
        } else {
            totalNotification.setVisibility(View.GONE);
        }

        relativeLayoutNoti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // This uses the count of all notifications, not only unread ones, so the popup can
                // open while the badge is hidden, as long as any notification exists.
                if (FreeApps.getAllNotificationsCount(getApplicationContext()) > 0) {

                    NotificationHelpPopup notificationHelpPopup = new NotificationHelpPopup(ViewSeriesExamsActivityFinished.this);
                    notificationHelpPopup.show(relativeLayoutNoti);

                } else {
                    Toast.makeText(getApplicationContext(), "No New Notification !", Toast.LENGTH_LONG).show();
                }
            }
        });

        // getSupportActionBar returns this toolbar only after setSupportActionBar, so this call
        // must come first.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        oppsLayout = findViewById(R.id.oppsLayout);
        list_view_updates = findViewById(R.id.list_view_updates);
        // The list is created before the adapter, and getAllSeriesExams changes it in place with
        // clear and add rather than assigning a new list.
        viewSeriesExamsActivityModelArrayList = new ArrayList<>();
        mAdapter = new ViewSeriesExamsActivityAdapterFinished(ViewSeriesExamsActivityFinished.this, viewSeriesExamsActivityModelArrayList);
        list_view_updates.setAdapter(mAdapter);
        getAllSeriesExams();
    }


    /**
     * Resets the list to one "-1" placeholder, then queues a POST tagged "myViewSeriesExams". The
     * success listener fills the list as traced below; the error listener only shows dialogs and
     * leaves the placeholder in the list.
     */
    private void getAllSeriesExams() {

        // Cancels requests queued under the same tag used at the end of this method, before the
        // list is cleared for the new load.
        FreeApps.getInstance().cancelPendingRequests("myViewSeriesExams");
        viewSeriesExamsActivityModelArrayList.clear();

        // The single unfilled slot: the first test in the response is written into index 0. If the
        // response has no tests, this model stays as the only entry.
        ViewSeriesExamsActivityModel viewSeriesExamsActivityModel = new ViewSeriesExamsActivityModel();
        viewSeriesExamsActivityModel.setId("-1");
        viewSeriesExamsActivityModelArrayList.add(viewSeriesExamsActivityModel);
        mAdapter.notifyDataSetChanged();
        StringRequest strReq = new StringRequest(Request.Method.POST, Cofig.GET_SERIES_EXAM, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    String success = jObj.getString("Success");
                    String message = jObj.getString("Message");
                    // All three keys must be present even on failure, because getString throws
                    // JSONException for a missing key and the catch below then leaves the list
                    // unchanged.
                    String total_test = jObj.getString("total_test");

                    // The comparison ignores case, so "True" and "TRUE" also count as success.
                    if (success.equalsIgnoreCase("true")) {

                        oppsLayout.setVisibility(View.GONE);
                        list_view_updates.setVisibility(View.VISIBLE);

                        // data is read as a string and parsed again, which works whether it is a
                        // nested JSON array or text holding one.
                        String dataStr = jObj.getString("data");
                        JSONArray testsArray = new JSONArray(dataStr);

                        for (int i = 0; i < testsArray.length(); i++) {

                            JSONObject obj = testsArray.getJSONObject(i);
                            // Every branch writes into the last slot, which is index 0 on the
                            // first pass; the branches differ only in whether a new "-1" slot is
                            // appended. Trace with three tests: [ph]; i=0 fills and appends to
                            // give [t0, ph]; i=1 fills and appends to give [t0, t1, ph]; i=2 is
                            // last and fills without appending to give [t0, t1, t2]. With one test
                            // only this first branch runs, and nothing is appended.
                            if (i == 0 && testsArray.length() == 1) {

                                viewSeriesExamsActivityModelArrayList.get(0).setExamtype(obj.getString("examtype"));
                                viewSeriesExamsActivityModelArrayList.get(0).setId(obj.getString("id"));
                                viewSeriesExamsActivityModelArrayList.get(0).setIs_subscribed(obj.getString("is_subscribed"));
                                viewSeriesExamsActivityModelArrayList.get(0).setPrice(obj.getString("price"));
                                viewSeriesExamsActivityModelArrayList.get(0).setTitle(obj.getString("title"));
                                viewSeriesExamsActivityModelArrayList.get(0).setTotal_ts(obj.getString("total_ts"));
                                viewSeriesExamsActivityModelArrayList.get(0).setType(obj.getString("type"));
                                viewSeriesExamsActivityModelArrayList.get(0).setIs_complete(obj.getString("is_complete"));
                                viewSeriesExamsActivityModelArrayList.get(0).setDeauration(obj.getString("deauration"));

                                mAdapter.notifyDataSetChanged();

                            } else if (i == 0) {

                                // First of several tests: fill index 0, then append the slot that
                                // the next test will fill.
                                viewSeriesExamsActivityModelArrayList.get(0).setExamtype(obj.getString("examtype"));
                                viewSeriesExamsActivityModelArrayList.get(0).setId(obj.getString("id"));
                                viewSeriesExamsActivityModelArrayList.get(0).setIs_subscribed(obj.getString("is_subscribed"));
                                viewSeriesExamsActivityModelArrayList.get(0).setPrice(obj.getString("price"));
                                viewSeriesExamsActivityModelArrayList.get(0).setTitle(obj.getString("title"));
                                viewSeriesExamsActivityModelArrayList.get(0).setTotal_ts(obj.getString("total_ts"));
                                viewSeriesExamsActivityModelArrayList.get(0).setType(obj.getString("type"));
                                viewSeriesExamsActivityModelArrayList.get(0).setIs_complete(obj.getString("is_complete"));
                                viewSeriesExamsActivityModelArrayList.get(0).setDeauration(obj.getString("deauration"));

                                ViewSeriesExamsActivityModel viewSeriesExamsActivityModel = new ViewSeriesExamsActivityModel();
                                viewSeriesExamsActivityModel.setId("-1");
                                viewSeriesExamsActivityModelArrayList.add(viewSeriesExamsActivityModel);
                                mAdapter.notifyDataSetChanged();

                            } else if (i == testsArray.length() - 1) {

                                // Last of several tests: fill the trailing slot without appending,
                                // so no empty "-1" is left at the end.
                                viewSeriesExamsActivityModelArrayList.get(viewSeriesExamsActivityModelArrayList.size() - 1).setExamtype(obj.getString("examtype"));
                                viewSeriesExamsActivityModelArrayList.get(viewSeriesExamsActivityModelArrayList.size() - 1).setId(obj.getString("id"));
                                viewSeriesExamsActivityModelArrayList.get(viewSeriesExamsActivityModelArrayList.size() - 1).setIs_subscribed(obj.getString("is_subscribed"));
                                viewSeriesExamsActivityModelArrayList.get(viewSeriesExamsActivityModelArrayList.size() - 1).setPrice(obj.getString("price"));
                                viewSeriesExamsActivityModelArrayList.get(viewSeriesExamsActivityModelArrayList.size() - 1).setTitle(obj.getString("title"));
                                viewSeriesExamsActivityModelArrayList.get(viewSeriesExamsActivityModelArrayList.size() - 1).setTotal_ts(obj.getString("total_ts"));
                                viewSeriesExamsActivityModelArrayList.get(viewSeriesExamsActivityModelArrayList.size() - 1).setType(obj.getString("type"));
                                viewSeriesExamsActivityModelArrayList.get(viewSeriesExamsActivityModelArrayList.size() - 1).setIs_complete(obj.getString("is_complete"));
                                viewSeriesExamsActivityModelArrayList.get(viewSeriesExamsActivityModelArrayList.size() - 1).setDeauration(obj.getString("deauration"));

                                mAdapter.notifyDataSetChanged();

                            } else {

                                // Middle test: fill the trailing slot and append another one for
                                // the next iteration.
                                viewSeriesExamsActivityModelArrayList.get(viewSeriesExamsActivityModelArrayList.size() - 1).setExamtype(obj.getString("examtype"));
                                viewSeriesExamsActivityModelArrayList.get(viewSeriesExamsActivityModelArrayList.size() - 1).setId(obj.getString("id"));
                                viewSeriesExamsActivityModelArrayList.get(viewSeriesExamsActivityModelArrayList.size() - 1).setIs_subscribed(obj.getString("is_subscribed"));
                                viewSeriesExamsActivityModelArrayList.get(viewSeriesExamsActivityModelArrayList.size() - 1).setPrice(obj.getString("price"));
                                viewSeriesExamsActivityModelArrayList.get(viewSeriesExamsActivityModelArrayList.size() - 1).setTitle(obj.getString("title"));
                                viewSeriesExamsActivityModelArrayList.get(viewSeriesExamsActivityModelArrayList.size() - 1).setTotal_ts(obj.getString("total_ts"));
                                viewSeriesExamsActivityModelArrayList.get(viewSeriesExamsActivityModelArrayList.size() - 1).setType(obj.getString("type"));
                                viewSeriesExamsActivityModelArrayList.get(viewSeriesExamsActivityModelArrayList.size() - 1).setIs_complete(obj.getString("is_complete"));
                                viewSeriesExamsActivityModelArrayList.get(viewSeriesExamsActivityModelArrayList.size() - 1).setDeauration(obj.getString("deauration"));

                                ViewSeriesExamsActivityModel newViewSeriesExamsActivityModel = new ViewSeriesExamsActivityModel();
                                newViewSeriesExamsActivityModel.setId("-1");
                                viewSeriesExamsActivityModelArrayList.add(newViewSeriesExamsActivityModel);
                                mAdapter.notifyDataSetChanged();


                            }
                        }

                        // total_test is parsed with Integer.parseInt, so it must be decimal text.
                        // Example: total_test "10" with 4 tests returned gives n = 6, stored as
                        // "6" in total_ts of an id "-2" model appended after the tests. When the
                        // counts are equal, or total_test is smaller, nothing is appended.
                        if (Integer.parseInt(total_test) > testsArray.length()) {
                            int n = Integer.parseInt(total_test) - testsArray.length();
                            ViewSeriesExamsActivityModel moreTestsModel = new ViewSeriesExamsActivityModel();
                            moreTestsModel.setId("-2");
                            moreTestsModel.setTotal_ts("" + n);
                            viewSeriesExamsActivityModelArrayList.add(moreTestsModel);
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // On failure the list is hidden and oppsLayout is shown. The "-1"
                        // placeholder remains in the hidden list, and the server's Message appears
                        // as a toast.
                        oppsLayout.setVisibility(View.VISIBLE);
                        list_view_updates.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();

                    }

                } catch (JSONException e) {
                    // A JSON error is only logged. Tests written before the failing entry stay in
                    // the list, along with any trailing placeholder.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // This check is separate from the chain below: any error that carries an HTTP
                // response shows this dialog, and the chain can then show a second one. For
                // example, a ServerError shows the network message and then the admin message.
                if (error.networkResponse != null) {
                    FreeApps.showPromptDialog(ViewSeriesExamsActivityFinished.this, "Network Error", "Please Check your internet connectivity !", "Ok", PromptDialog.DIALOG_TYPE_WRONG);
                }
                // NoConnectionError is tested before NetworkError because in Volley it is a
                // subclass of NetworkError. An error of a type not listed here, such as a plain
                // VolleyError, gets no dialog from this chain.
                if (error instanceof TimeoutError) {
                    FreeApps.showPromptDialog(ViewSeriesExamsActivityFinished.this, "Network Error", "Please Check your internet connectivity !", "Ok", PromptDialog.DIALOG_TYPE_WRONG);
                } else if (error instanceof NoConnectionError) {
                    FreeApps.showPromptDialog(ViewSeriesExamsActivityFinished.this, "Network Error", "Please Check your internet connectivity !", "Ok", PromptDialog.DIALOG_TYPE_WRONG);
                } else if (error instanceof AuthFailureError) {
                    FreeApps.showPromptDialog(ViewSeriesExamsActivityFinished.this, "Error", "AuthFailureError. Please Contact to Admin !", "Ok", PromptDialog.DIALOG_TYPE_WRONG);
                } else if (error instanceof ServerError) {
                    FreeApps.showPromptDialog(ViewSeriesExamsActivityFinished.this, "Error", "AuthFailureError. Please Contact to Admin !", "Ok", PromptDialog.DIALOG_TYPE_WRONG);
                } else if (error instanceof NetworkError) {
                    FreeApps.showPromptDialog(ViewSeriesExamsActivityFinished.this, "Error", "AuthFailureError. Please Contact to Admin !", "Ok", PromptDialog.DIALOG_TYPE_WRONG);
                } else if (error instanceof ParseError) {
                    FreeApps.showPromptDialog(ViewSeriesExamsActivityFinished.this, "Error", "AuthFailureError. Please Contact to Admin !", "Ok", PromptDialog.DIALOG_TYPE_WRONG);
                }
            }
        }) {

            // Volley calls this when it builds the request body. seriesID is read from the static
            // field at that moment, and user_id comes from the login id saved in preferences.
            @Override
            protected Map<String, String> getParams() {
                // Posting params to activities url
                Map<String, String> params = new HashMap<>();
                params.put("series_id", seriesID);
                params.put("user_id", FreeApps.ReadStringPreferences(SharedPrefData.PREF_LOGINID));
                return params;
            }

        };
        // Queued under the tag that the top of this method cancels.
        FreeApps.getInstance().addToRequestQueue(strReq, "myViewSeriesExams");
    }

    /**
     * requestCode is not checked; only the result code selects the update. Both branches need data
     * to be present, with a position extra holding a decimal index that is used directly, so it
     * must fall inside the current list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 111 updates only is_complete, taking the value from isFinished.
        if (resultCode == 111) {
            String dataPosition = data.getStringExtra("position");
            String isFinished = data.getStringExtra("isFinished");

            int position = Integer.parseInt(dataPosition);
            viewSeriesExamsActivityModelArrayList.get(position).setIs_complete(isFinished);
            mAdapter.notifyDataSetChanged();


        }

        // Result 12 updates is_complete from iscompleted and is_subscribed from isSubscribed for
        // the same position.
        if (resultCode == 12) {
            String dataPosition = data.getStringExtra("position");
            String Issubscribed = data.getStringExtra("isSubscribed");
            String iscompleted = data.getStringExtra("iscompleted");

            int position = Integer.parseInt(dataPosition);
            viewSeriesExamsActivityModelArrayList.get(position).setIs_complete(iscompleted);
            viewSeriesExamsActivityModelArrayList.get(position).setIs_subscribed(Issubscribed);
            mAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Inflates the shared menu_all menu; returning true makes it display.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_all, menu);
        return true;
    }

    /**
     * Every item id goes to FreeApps.allSide, then the default handling still runs and provides
     * the return value.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        FreeApps.allSide(item.getItemId(), ViewSeriesExamsActivityFinished.this);
        return super.onOptionsItemSelected(item);
    }

    /**
     * Refreshes the badge when the screen returns. Visibility is set to VISIBLE explicitly because
     * onCreate or an earlier refresh may have set it to GONE.
     */
    @Override
    protected void onResume() {
        super.onResume();
        totalNotifications = FreeApps.getAllUnreadNotificationsCount(ViewSeriesExamsActivityFinished.this);

        if (totalNotifications > 0) {
            totalNotification.setText("" + totalNotifications);
            totalNotification.setVisibility(View.VISIBLE);
        } else {
            totalNotification.setVisibility(View.GONE);
        }


    }


    /**
     * Does the same refresh as onResume, triggered by a local broadcast. The action check repeats
     * the filter registered in onCreate, which already admits only RECEIVE_JSON.
     */
    private BroadcastReceiver bReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(ViewSeriesExamsActivityFinished.RECEIVE_JSON)) {
                totalNotifications = FreeApps.getAllUnreadNotificationsCount(ViewSeriesExamsActivityFinished.this);

                if (totalNotifications > 0) {
                    totalNotification.setText("" + totalNotifications);
                    totalNotification.setVisibility(View.VISIBLE);
                } else {
                    totalNotification.setVisibility(View.GONE);
                }


            }
        }
    };

    /**
     * Unregisters the receiver registered in onCreate, so the LocalBroadcastManager no longer
     * holds this activity's receiver.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        bManager.unregisterReceiver(bReceiver);
    }

    /**
     * Back simply finishes the activity, the same as the toolbar navigation button.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
