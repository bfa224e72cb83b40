/*
 * Shows the exams of one test series as a list. onCreate reads the series id, name and test total
 * from the launching intent, sets up the toolbar with a notification badge, then calls
 * getOnlinetestExamCatData. That method seeds the list with a placeholder row and posts the series
 * and user ids through the shared Volley queue, and the JSON reply goes to
 * parseJsonFeedLatestNewsCatVise, which fills the rows and sets a footer counting tests still to
 * come. The badge is refreshed from FreeApps' unread count in onCreate, onResume and a local
 * broadcast receiver that is registered in onCreate and unregistered in onDestroy.
 */
package com.selrodor.sscgdconstableexam.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.selrodor.sscgdconstableexam.adapters.SeriesExamsAdapter;
import com.selrodor.sscgdconstableexam.models.SeriesExamsModel;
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

/**
 * Extends AppCompatActivity so the layout's Toolbar can become the support action bar that carries
 * the up arrow and the menu_all items.
 */
public class ViewSeriesExamsActivity extends AppCompatActivity {

    /**
     * Handed to mAdapter at creation and then changed in place, with notifyDataSetChanged after
     * each change, so the list view follows the parse step by step.
     */
    private ArrayList<SeriesExamsModel> onlineTestExamSubModelArrayList;
    private ListView list_view_updates;
    private SeriesExamsAdapter mAdapter;

    public ProgressDialog pDialog;

    /**
     * Static and public, so they outlive this instance and are shared by every instance; getParams
     * reads seriesID when the request is built, so the latest opened series wins.
     */
    public static String seriesID, seriesName;

    /**
     * total_test arrives as a string and is parsed with Integer.parseInt on every successful
     * reply; it stays null when the intent has no extras.
     */
    String id, title, position, st_value, total_test;
    TextView totalNotification, titleToolbar, footerHeaderText;
    int totalNotifications = 0;
    RelativeLayout relativeLayoutNoti;

    public LinearLayout oppsLayout;

    LocalBroadcastManager bManager;

    /**
     * Action string the local broadcast must carry for bReceiver to refresh the badge; senders
     * have to use this exact value.
     */
    public static final String RECEIVE_JSON = "com.onlinexm.onlinexm.activities.ViewSeriesExamsActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_series_exams);

        // Replaces the process-wide default handler for all threads with one built around this
        // activity.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        bManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(RECEIVE_JSON);
        // bReceiver is a field initializer, so it already exists here even though it is declared
        // further down; onDestroy must undo this registration.
        bManager.registerReceiver(bReceiver, intentFilter);

        Toolbar toolbar = findViewById(R.id.toolbar);

        Bundle extras = getIntent().getExtras();
        // With no extras, id and title are cleared but seriesID, seriesName and total_test keep
        // whatever they held before.
        if (extras == null) {
            id = null;
            title = null;
        } else {
            id = extras.getString("seriesID");
            title = extras.getString("seriesName");
            total_test = extras.getString("total");
            seriesName = title;
            seriesID = id;
        }

        totalNotification = toolbar.findViewById(R.id.totalNotification);
        titleToolbar = toolbar.findViewById(R.id.titleToolbar);
        titleToolbar.setText(title);
        relativeLayoutNoti = toolbar.findViewById(R.id.relativeLayoutNoti);
        // Badge shows the unread count and is hidden at zero; onResume and the broadcast receiver
        // show it again.
        totalNotifications = FreeApps.getAllUnreadNotificationsCount(ViewSeriesExamsActivity.this);
        if (totalNotifications > 0) {
            totalNotification.setText("" + totalNotifications);
        } else {
            totalNotification.setVisibility(View.GONE);
        }

        relativeLayoutNoti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tests the count of all notifications, not the unread count used for the badge,
                // so the popup can open while the badge is hidden.
                if (FreeApps.getAllNotificationsCount(getApplicationContext()) > 0) {
                    NotificationHelpPopup notificationPopup = new NotificationHelpPopup(ViewSeriesExamsActivity.this);
                    notificationPopup.show(relativeLayoutNoti);
                } else {
                    Toast.makeText(getApplicationContext(), "No New Notification !", Toast.LENGTH_LONG).show();
                }
            }
        });

        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null only because setSupportActionBar ran on the previous
        // line.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Non-cancelable, so only hideDialog can close it. This class never calls showDialog.
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);

        list_view_updates = findViewById(R.id.list_view_updates);
        onlineTestExamSubModelArrayList = new ArrayList<>();
        mAdapter = new SeriesExamsAdapter(ViewSeriesExamsActivity.this, onlineTestExamSubModelArrayList);
        list_view_updates.setAdapter(mAdapter);


        // The footer is inflated with the application context and no parent, so it takes no layout
        // params from the list.
        LayoutInflater mInflater = (LayoutInflater) this.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View footer_item = mInflater.inflate(R.layout.footer_layout, null, false);
        // Below Lollipop the footer is never attached; footerHeaderText is still looked up from
        // it, so later setText calls work but show nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            list_view_updates.addFooterView(footer_item);
        }

        footerHeaderText = footer_item.findViewById(R.id.item_header_tvss);
        // Runs last, after the adapter and footer exist, because the request and its parse touch
        // both.
        getOnlinetestExamCatData();
    }

    private void getOnlinetestExamCatData() {
        // Cancels any earlier request with the same tag so an older reply does not land in the
        // list that is about to be rebuilt.
        FreeApps.getInstance().cancelPendingRequests("myOnlineTestExamCat");
        onlineTestExamSubModelArrayList.clear();
        // The parse step relies on the list starting with exactly this one row with id "-1"; it
        // fills it in at index 0 and only appends after it.
        SeriesExamsModel placeholderModel = new SeriesExamsModel();
        placeholderModel.setId("-1");
        onlineTestExamSubModelArrayList.add(placeholderModel);
        mAdapter.notifyDataSetChanged();


        // Volley runs the POST off the main thread and delivers onResponse and onErrorResponse on
        // the main thread, so both may touch views directly.
        final StringRequest strReq = new StringRequest(Request.Method.POST, Cofig.GET_SERIES_EXAM, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Response", "POST Load Response: " + response.toString());
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.e("response", jsonObject.toString());
                    // A reply that is not a JSON object ends in the catch below, leaving the
                    // single placeholder row in the list.
                    parseJsonFeedLatestNewsCatVise(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("jsonError", "" + e);
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Error", "Login Error: " + error.getMessage());
                NetworkResponse response = error.networkResponse;
                // Any error that carries an HTTP response shows the network prompt here, and a
                // matching subclass below can then show a second prompt on top of it.
                if (response != null) {
                    Log.e("Volley", "Error. HTTP Status Code:" + response.statusCode);
                    FreeApps.showPromptDialog(ViewSeriesExamsActivity.this ,"Network Error", "Please Check your internet connectivity !", "Ok", PromptDialog.DIALOG_TYPE_WRONG);
                }
                // NoConnectionError is a subclass of NetworkError in Volley, so it must be tested
                // before the NetworkError branch or it would never be reached; Auth, Server,
                // Network and Parse errors all show the same admin prompt.
                if (error instanceof TimeoutError) {
                    Log.e("Volley", "TimeoutError");
                    FreeApps.showPromptDialog(ViewSeriesExamsActivity.this ,"Network Error", "Please Check your internet connectivity !", "Ok", PromptDialog.DIALOG_TYPE_WRONG);
                } else if (error instanceof NoConnectionError) {
                    Log.e("Volley", "NoConnectionError");
                    FreeApps.showPromptDialog(ViewSeriesExamsActivity.this ,"Network Error", "Please Check your internet connectivity !", "Ok", PromptDialog.DIALOG_TYPE_WRONG);
                } else if (error instanceof AuthFailureError) {
                    Log.e("Volley", "AuthFailureError");
                    FreeApps.showPromptDialog(ViewSeriesExamsActivity.this ,"Error", "AuthFailureError. Please Contact to Admin !", "Ok", PromptDialog.DIALOG_TYPE_WRONG);
                } else if (error instanceof ServerError) {
                    Log.e("Volley", "ServerError");
                    FreeApps.showPromptDialog(ViewSeriesExamsActivity.this ,"Error", "AuthFailureError. Please Contact to Admin !", "Ok", PromptDialog.DIALOG_TYPE_WRONG);
                } else if (error instanceof NetworkError) {
                    Log.e("Volley", "NetworkError");
                    FreeApps.showPromptDialog(ViewSeriesExamsActivity.this ,"Error", "AuthFailureError. Please Contact to Admin !", "Ok", PromptDialog.DIALOG_TYPE_WRONG);
                } else if (error instanceof ParseError) {
                    Log.e("Volley", "ParseError");
                    FreeApps.showPromptDialog(ViewSeriesExamsActivity.this ,"Error", "AuthFailureError. Please Contact to Admin !", "Ok", PromptDialog.DIALOG_TYPE_WRONG);
                }

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Uses the static seriesID rather than the instance id, and the user id saved
                // under PREF_LOGINID in shared preferences.
                params.put("series_id", seriesID);
                params.put("user_id", FreeApps.ReadStringPreferences(SharedPrefData.PREF_LOGINID));
                Log.e("params", "" + params);
                return params;
            }
        };

        // The tag given here is the one cancelled at the top of this method on the next call.
        FreeApps.getInstance().addToRequestQueue(strReq, "myOnlineTestExamCat");
    }

    private void parseJsonFeedLatestNewsCatVise(JSONObject jsonObject) {
        try {
            Log.e("response", jsonObject.toString());
            // Success and Message are both read before the check, so a reply lacking either key
            // throws and goes straight to the catch with nothing shown.
            String status = jsonObject.getString("Success");
            String msg = jsonObject.getString("Message");
            if (status.equalsIgnoreCase("true")) {
                list_view_updates.setVisibility(View.VISIBLE);
                String dataStr = jsonObject.getString("data");
                // getString returns the text of the data value whether it is sent as a JSON string
                // or as an array, and that text is parsed again into an array.
                JSONArray arr = new JSONArray(dataStr);
                // Footer appears only when fewer exams came back than the total passed in; for
                // example total "10" and 4 exams give "6 more tests will be uploaded in this test
                // series", the stray closing bold tag being dropped by Html.fromHtml.
                if (arr.length() < Integer.parseInt(total_test)) {
                    footerHeaderText.setVisibility(View.VISIBLE);
                    if (arr.length() < 2) {
                        st_value = "" + String.valueOf(Integer.parseInt(total_test) - arr.length()) + "</b> more tests will be uploaded in this test series";
                    } else {
                        st_value = "" + String.valueOf(Integer.parseInt(total_test) - arr.length()) + "</b> more tests will be uploaded in this test series";
                    }
                    footerHeaderText.setVisibility(View.VISIBLE);
                    footerHeaderText.setText(Html.fromHtml(st_value));

                } else {
                    footerHeaderText.setVisibility(View.GONE);
                }

                // Fills the current last row, then appends a fresh "-1" row unless this is the
                // final exam; for 3 exams the list goes [P] to [A,P] to [A,B,P] to [A,B,C], ending
                // with one row per exam and no placeholder.
                for (int loop = 0; loop < arr.length(); loop++) {
                    JSONObject json_series_obj = arr.getJSONObject(loop);
                    // A single exam fills the seed row and appends nothing, so the list ends with
                    // one row; with zero exams the loop never runs and the "-1" row stays.
                    if (loop == 0 && arr.length() == 1) {
                        onlineTestExamSubModelArrayList.get(0).setImage(json_series_obj.getString("image"));
                        onlineTestExamSubModelArrayList.get(0).setId(json_series_obj.getString("id"));
                        onlineTestExamSubModelArrayList.get(0).setTitle(json_series_obj.getString("title"));
                        onlineTestExamSubModelArrayList.get(0).setTotalsubject(json_series_obj.getString("totalsubject"));
                        onlineTestExamSubModelArrayList.get(0).setTotalquestion(json_series_obj.getString("totalquestion"));
                        onlineTestExamSubModelArrayList.get(0).setIs_complete(json_series_obj.getString("is_complete"));
                        // refreshing list view
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // First of several exams: index 0 is still the seed row, so it is filled
                        // by index and a new "-1" row is added for the next pass.
                        if (loop == 0) {
                            onlineTestExamSubModelArrayList.get(0).setImage(json_series_obj.getString("image"));
                            onlineTestExamSubModelArrayList.get(0).setId(json_series_obj.getString("id"));
                            onlineTestExamSubModelArrayList.get(0).setTitle(json_series_obj.getString("title"));
                            onlineTestExamSubModelArrayList.get(0).setTotalsubject(json_series_obj.getString("totalsubject"));
                            onlineTestExamSubModelArrayList.get(0).setTotalquestion(json_series_obj.getString("totalquestion"));
                            onlineTestExamSubModelArrayList.get(0).setIs_complete(json_series_obj.getString("is_complete"));
                            SeriesExamsModel placeholderModel = new SeriesExamsModel();
                            placeholderModel.setId("-1");
                            onlineTestExamSubModelArrayList.add(placeholderModel);
                            // refreshing list view
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // Final exam fills the "-1" row added on the previous pass and adds
                            // none after it; a missing key on any pass throws, leaving the rows
                            // filled so far plus one "-1" row.
                            if (loop == arr.length() - 1) {
                                onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setImage(json_series_obj.getString("image"));
                                onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setId(json_series_obj.getString("id"));
                                onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setTitle(json_series_obj.getString("title"));
                                onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setTotalsubject(json_series_obj.getString("totalsubject"));
                                onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setTotalquestion(json_series_obj.getString("totalquestion"));
                                onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setIs_complete(json_series_obj.getString("is_complete"));
                                // refreshing list view
                                mAdapter.notifyDataSetChanged();
                            } else {
                                onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setImage(json_series_obj.getString("image"));
                                onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setId(json_series_obj.getString("id"));
                                onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setTitle(json_series_obj.getString("title"));
                                onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setTotalsubject(json_series_obj.getString("totalsubject"));
                                onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setTotalquestion(json_series_obj.getString("totalquestion"));
                                onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setIs_complete(json_series_obj.getString("is_complete"));
                                SeriesExamsModel placeholderModel = new SeriesExamsModel();
                                placeholderModel.setId("-1");
                                onlineTestExamSubModelArrayList.add(placeholderModel);
                                // refreshing list view
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }

            } else {
                // On a non-true Success the whole list, footer included, is hidden and the
                // server's Message is shown as a toast.
                list_view_updates.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("jsonError", "" + e);
        }
    }


    /**
     * The guard avoids calling show twice on the dialog.
     */
    public void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Only dismisses when showing, so calling it with the dialog already closed does nothing.
     */
    public void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_all, menu);
        // Returning true makes the inflated menu_all items appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        FreeApps.allSide(item.getItemId(), ViewSeriesExamsActivity.this);

        // Every item id is first passed to FreeApps.allSide; the value returned to the framework
        // is the base class result, not a flag from allSide.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Unlike onCreate, this also sets the badge VISIBLE, so a badge hidden at zero reappears
        // once unread notifications exist.
        totalNotifications = FreeApps.getAllUnreadNotificationsCount(ViewSeriesExamsActivity.this);
        if (totalNotifications > 0) {
            totalNotification.setText("" + totalNotifications);
            totalNotification.setVisibility(View.VISIBLE);
        } else {
            totalNotification.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it the LocalBroadcastManager singleton
        // would keep referencing this finished activity.
        bManager.unregisterReceiver(bReceiver);
    }

    private BroadcastReceiver bReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Updates the badge when a local broadcast with RECEIVE_JSON arrives.
            if (intent.getAction().equals(RECEIVE_JSON)) {
                // Same badge rule as onResume: text and VISIBLE above zero, GONE at zero.
                totalNotifications = FreeApps.getAllUnreadNotificationsCount(ViewSeriesExamsActivity.this);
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // ExamInstructionActivity answers 111 with the row's position and its finished state.
        if (resultCode == 111) {
            // The position extra is a string that must parse to an int and index an existing row;
            // for "2" the third row gets the isFinished value, and notifyDataSetChanged redraws
            // it.
            int position = Integer.parseInt(data.getStringExtra("position"));
            onlineTestExamSubModelArrayList.get(position).setIs_complete(data.getStringExtra("isFinished"));
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // Closes the screen the same way as the toolbar's navigation click.
        finish();
    }

}
