/*
 * Shows the video series of one category, loaded from a server in two tabs (free and paid), and
 * keeps a toolbar badge of unread notifications up to date. onCreate binds the views, reads the
 * category id and title from the launching intent, registers a local broadcast receiver and loads
 * the free tab. Each tab click resets the list to one placeholder row with id "-1" and calls
 * getOnlinetestExamCatData, which posts cat_id, type and user_id through the shared request queue.
 * The JSON reply goes to parseJsonFeedLatestNewsCatVise, which fills the placeholder row and grows
 * the list one row at a time. onActivityResult marks a row subscribed after a payment result, and
 * onDestroy unregisters the receiver that onCreate registered.
 */
package com.selrodor.sscgdconstableexam.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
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
 * Keeps the list, its adapter and the progress dialog as fields. The click listeners, the network
 * callbacks and onActivityResult therefore all work on the same list instance the adapter was
 * built with.
 */
public class VideoCatSeriesActivity extends AppCompatActivity {
    /**
     * Toolbar title, taken from the intent extra "title1" in onCreate; it stays an empty string
     * when the intent has no extras.
     */
    String title = "";
    /**
     * Category id, taken from the intent extra "data" and sent to the server as cat_id. It stays
     * an empty string when the intent has no extras.
     */
    String id = "";
    LocalBroadcastManager bManager;
    private BroadcastReceiver bReceiver;
    TextView totalNotification, titleToolbar, freeVideos, freeVideosCources;
    RelativeLayout relativeLayoutNoti;
    /**
     * Last value read from FreeApps.getAllUnreadNotificationsCount; it is refreshed in onCreate,
     * in onResume and on each matching broadcast.
     */
    int totalNotifications = 0;
    private AdView mAdView;
    /**
     * Action string the receiver filters on. A local broadcast must carry exactly this action for
     * the badge to refresh while the screen is open.
     */
    public static final String RECEIVE_JSON = "com.onlinexm.onlinexm.activities.OnlineTestCatActivity";
    private ListView list_view_updates;
    /**
     * Backing list shared with mAdapter. The adapter sees changes only after notifyDataSetChanged,
     * so each change below is followed by that call. Rows whose id is "-1" are placeholders added
     * before data arrives.
     */
    public ArrayList<GetCatVideosModel> onlineTestExamSubModelArrayList;
    public GetCatVideosAdapter mAdapter;

    /**
     * The receiver is built at construction, so it exists before onCreate registers it and can be
     * unregistered through the same reference in onDestroy.
     */
    public VideoCatSeriesActivity() {
        bReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Any other action is ignored; the filter registered in onCreate only admits
                // RECEIVE_JSON anyway.
                if (action.equals(  RECEIVE_JSON)) {
                    totalNotifications = FreeApps.getAllUnreadNotificationsCount(VideoCatSeriesActivity.this);
                    // The badge shows the number when it is positive and is hidden at zero. For
                    // example, 3 unread gives the text "3" and VISIBLE, while 0 gives GONE.
                    if (totalNotifications > 0) {
                        totalNotification.setText("" + totalNotifications);
                        totalNotification.setVisibility(View.VISIBLE);
                    } else {
                        totalNotification.setVisibility(View.GONE);
                    }
                }
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_series_video_new);
        mAdView = findViewById(R.id.adView);

        // Banner ad request with default settings, loaded as soon as the layout is set.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        freeVideos = findViewById(R.id.freeVideos);
        freeVideosCources = findViewById(R.id.freeVideosCources);

        // Extras may be absent, which leaves both fields empty. If the bundle lacks a key,
        // Bundle.getString returns null, and that null then reaches the toolbar title and the
        // cat_id parameter.
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            title = "";
            id = "";
        } else {
            id = extras.getString("data");
            title = extras.getString("title1");
        }
        // Installs ExceptionHandler as the process-wide default handler for uncaught exceptions on
        // every thread, not just on this screen.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(VideoCatSeriesActivity.this));

        // Registers with the app-local broadcast manager; onDestroy undoes this using the same
        // bReceiver instance.
        bManager = LocalBroadcastManager.getInstance(VideoCatSeriesActivity.this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(RECEIVE_JSON);
        bManager.registerReceiver( bReceiver, intentFilter);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The badge, the title and the notification area are looked up inside the toolbar view.
        // totalNotification, which the receiver writes to, is bound here.
        totalNotification = toolbar.findViewById(R.id.totalNotification);
        titleToolbar = toolbar.findViewById(R.id.titleToolbar);
        relativeLayoutNoti =toolbar.findViewById(R.id.relativeLayoutNoti);

        totalNotifications = FreeApps.getAllUnreadNotificationsCount(VideoCatSeriesActivity.this);
        // At start-up a positive count only sets the text and keeps whatever visibility the layout
        // gives the badge; zero hides it. onResume, which runs right after onCreate, sets VISIBLE
        // explicitly.
        if (totalNotifications > 0) {
            totalNotification.setText("" + totalNotifications);
        } else {
            totalNotification.setVisibility(View.GONE);
        }

        relativeLayoutNoti.setOnClickListener(new  View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The choice rests on the total notification count, not on the unread count used
                // for the badge. So the popup opens even when every notification has been read, as
                // long as at least one exists.
                if (FreeApps.getAllNotificationsCount(getApplicationContext())>0){
                    NotificationHelpPopup notificationHelpPopup=new NotificationHelpPopup(VideoCatSeriesActivity.this);
                    notificationHelpPopup.show(relativeLayoutNoti);
                }else {
                    Toast t=Toast.makeText(getApplicationContext(), "No New Notification !", Toast.LENGTH_LONG);
                    t.show();
                }
            }
        });
        // The title may be empty, or null when the extra was missing.
        titleToolbar.setText(title);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar on the line
        // above, so these two calls must stay in this order.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The navigation arrow closes this screen rather than navigating to a parent activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        // The progress dialog must exist before the first getOnlinetestExamCatData call at the end
        // of onCreate, because showDialog and hideDialog dereference it. It is not cancelable, so
        // the user waits until the response or error callback hides it.
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);

        list_view_updates = findViewById(R.id.list_view_updates);
        onlineTestExamSubModelArrayList = new ArrayList<>();
        // The adapter gets the activity, the shared list and the lifecycle. The list is only
        // cleared and refilled, never reassigned, so the object passed here stays the one being
        // edited.
        mAdapter = new GetCatVideosAdapter( VideoCatSeriesActivity.this, onlineTestExamSubModelArrayList, getLifecycle());

        list_view_updates.setAdapter(mAdapter);

        // The SDK level is read once and used by the tab listeners to pick setBackgroundDrawable
        // below Jelly Bean (API 16), where setBackground is not available.
        final int sdk = android.os.Build.VERSION.SDK_INT;
        freeVideos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets the list to a single placeholder row before fetching.
                // parseJsonFeedLatestNewsCatVise depends on exactly this starting state, since it
                // writes the first result into index 0.
                onlineTestExamSubModelArrayList.clear();
                GetCatVideosModel getCatSubModel = new GetCatVideosModel();
                getCatSubModel.setId("-1");
                onlineTestExamSubModelArrayList.add(getCatSubModel);
                mAdapter.notifyDataSetChanged();
                // Highlights the Free tab with the enabled drawable and white text, and greys out
                // the other tab.
                if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                    freeVideos.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_enable_mode));
                    freeVideos.setTextColor(Color.parseColor("#FFFFFF"));
                } else {
                    freeVideos.setBackground(getResources().getDrawable(R.drawable.button_background_enable_mode));
                    freeVideos.setTextColor(Color.parseColor("#FFFFFF"));
                }
                if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                    freeVideosCources.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_disable_mode));
                    freeVideosCources.setTextColor(Color.parseColor("#4c4c4c"));
                } else {
                    freeVideosCources.setBackground(getResources().getDrawable(R.drawable.button_background_disable_mode));
                    freeVideosCources.setTextColor(Color.parseColor("#4c4c4c"));
                }
                getOnlinetestExamCatData("Free");
            }
        });

        freeVideosCources.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same reset as the Free tab, mirrored: this tab gets the enabled style, and the
                // request is sent with type "paid" in lower case, as written.
                onlineTestExamSubModelArrayList.clear();
                GetCatVideosModel getCatSubModel = new GetCatVideosModel();
                getCatSubModel.setId("-1");
                onlineTestExamSubModelArrayList.add(getCatSubModel);
                mAdapter.notifyDataSetChanged();
                if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                    freeVideosCources.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_enable_mode));
                    freeVideosCources.setTextColor(Color.parseColor("#FFFFFF"));
                } else {
                    freeVideosCources.setBackground(getResources().getDrawable(R.drawable.button_background_enable_mode));
                    freeVideosCources.setTextColor(Color.parseColor("#FFFFFF"));
                }
                if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                    freeVideos.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_disable_mode));
                    freeVideos.setTextColor(Color.parseColor("#4c4c4c"));
                } else {
                    freeVideos.setBackground(getResources().getDrawable(R.drawable.button_background_disable_mode));
                    freeVideos.setTextColor(Color.parseColor("#4c4c4c"));
                }
                getOnlinetestExamCatData("paid");
            }
        });

        // Initial state on open: one placeholder row, the Free tab highlighted and a Free fetch.
        // These are the same steps the Free click performs.
        onlineTestExamSubModelArrayList.clear();
        GetCatVideosModel getCatSubModel = new GetCatVideosModel();
        getCatSubModel.setId("-1");
        onlineTestExamSubModelArrayList.add(getCatSubModel);
        mAdapter.notifyDataSetChanged();
        if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
            freeVideos.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_enable_mode));
            freeVideos.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            freeVideos.setBackground(getResources().getDrawable(R.drawable.button_background_enable_mode));
            freeVideos.setTextColor(Color.parseColor("#FFFFFF"));
        }
        if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
            freeVideosCources.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_disable_mode));
            freeVideosCources.setTextColor(Color.parseColor("#4c4c4c"));
        } else {
            freeVideosCources.setBackground(getResources().getDrawable(R.drawable.button_background_disable_mode));
            freeVideosCources.setTextColor(Color.parseColor("#4c4c4c"));
        }
        getOnlinetestExamCatData("Free");
    }

    /**
     * Posts the category request and hands the JSON body to parseJsonFeedLatestNewsCatVise. The
     * caller must already have reset the list to one placeholder row.
     */
    private void getOnlinetestExamCatData(final String payType) {
        String tag_json_obj = "myOnlineTestExamCat";
        // Cancels any still-pending request with the same tag, so switching tabs quickly drops the
        // earlier request before the new one is queued. Volley does not deliver callbacks for a
        // cancelled request, and this tag must match the one passed to addToRequestQueue below.
        FreeApps.getInstance().cancelPendingRequests(tag_json_obj);
        pDialog.setMessage("Please Wait ...");
        showDialog();
        StringRequest strReq = new StringRequest(Request.Method.POST, Cofig.VIDEO_CAT_SERIES_ALL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("Response", "POST Load Response: " + response.toString());
                // The dialog is hidden before parsing. A body that is not a JSON object is only
                // logged, and the list keeps its placeholder row.
                hideDialog();
                try {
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
                // Both checks below can fire. An error that carries a network response shows the
                // connectivity prompt first, and its error type can then show a second prompt.
                hideDialog();
                Log.e("Error", "Login Error: " + error.getMessage());
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null) {
                    Log.e("Volley", "Error. HTTP Status Code:" + networkResponse.statusCode);
                    FreeApps.showPromptDialog(VideoCatSeriesActivity.this, "Network Error", "Please Check your internet connectivity !", "Ok", PromptDialog.DIALOG_TYPE_WRONG);
                }

                // Timeouts and missing connections get the connectivity message; authentication,
                // server, other network and parse failures share the contact-admin message.
                // NoConnectionError is a subclass of NetworkError, so it has to be tested before
                // NetworkError to reach its own branch.
                if (error instanceof TimeoutError) {
                    Log.e("Volley", "TimeoutError");
                    FreeApps.showPromptDialog(VideoCatSeriesActivity.this, "Network Error", "Please Check your internet connectivity !", "Ok", PromptDialog.DIALOG_TYPE_WRONG);
                } else if (error instanceof NoConnectionError) {
                    Log.e("Volley", "NoConnectionError");
                    FreeApps.showPromptDialog(VideoCatSeriesActivity.this, "Network Error", "Please Check your internet connectivity !", "Ok", PromptDialog.DIALOG_TYPE_WRONG);
                } else if (error instanceof AuthFailureError) {
                    Log.e("Volley", "AuthFailureError");
                    FreeApps.showPromptDialog(VideoCatSeriesActivity.this, "Error", "AuthFailureError. Please Contact to Admin !", "Ok", PromptDialog.DIALOG_TYPE_WRONG);
                } else if (error instanceof ServerError) {
                    Log.e("Volley", "ServerError");
                    FreeApps.showPromptDialog(VideoCatSeriesActivity.this, "Error", "AuthFailureError. Please Contact to Admin !", "Ok", PromptDialog.DIALOG_TYPE_WRONG);
                } else if (error instanceof NetworkError) {
                    Log.e("Volley", "NetworkError");
                    FreeApps.showPromptDialog(VideoCatSeriesActivity.this, "Error", "AuthFailureError. Please Contact to Admin !", "Ok", PromptDialog.DIALOG_TYPE_WRONG);
                } else if (error instanceof ParseError) {
                    Log.e("Volley", "ParseError");
                    FreeApps.showPromptDialog(VideoCatSeriesActivity.this, "Error", "AuthFailureError. Please Contact to Admin !", "Ok", PromptDialog.DIALOG_TYPE_WRONG);
                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("cat_id", id);
                params.put("type", payType);
                params.put("user_id", FreeApps.ReadStringPreferences(SharedPrefData.PREF_LOGINID));
                Log.e("params", "" + params);

                return params;
            }

        };

        // Adding request to request queue
        FreeApps.getInstance().addToRequestQueue(strReq, tag_json_obj);
    }

    /**
     * Maps the reply into the shared list by filling the last row, then appending a fresh
     * placeholder after every item except the last. For three items: i=0 fills row 0 and appends
     * (size 2), i=1 fills row 1 and appends (size 3), and i=2 fills row 2 without appending,
     * leaving exactly three filled rows.
     */
    private void parseJsonFeedLatestNewsCatVise(JSONObject jObj) {
        // Counts the items seen. It stays 0 when Success is not "true" or the array is empty, and
        // that triggers the No Data toast.
        int totalData = 0;
        try {
            Log.e("response", jObj.toString());
            // Both Success and Message must be present. Otherwise getString throws, control jumps
            // to the catch, and the toast is skipped.
            String Success = jObj.getString("Success");
            String Message = jObj.getString("Message");
            if (Success.equalsIgnoreCase("true")) {
                list_view_updates.setVisibility(View.VISIBLE);
                // videodatas is read as a string and parsed again. This accepts either a real JSON
                // array or an array sent as a quoted string, since getString converts an array
                // value to its text.
                String data = jObj.getString("videodatas");
                JSONArray movieDataArray = new JSONArray(data);
                for (int i = 0; i < movieDataArray.length(); i++) {
                    totalData++;
                    // Every item must carry all fourteen keys read below. getString throws on a
                    // missing one, the loop stops, and the list keeps the rows filled so far plus
                    // a trailing placeholder.
                    JSONObject movieObj = movieDataArray.getJSONObject(i);
                    // Single-item case: the placeholder at row 0 becomes the only row, and no
                    // placeholder is appended.
                    if (i == 0 && movieDataArray.length() == 1) {
                        onlineTestExamSubModelArrayList.get(0).setId(movieObj.getString("id"));
                        onlineTestExamSubModelArrayList.get(0).setTitle(movieObj.getString("title"));
                        onlineTestExamSubModelArrayList.get(0).setType(movieObj.getString("type"));
                        onlineTestExamSubModelArrayList.get(0).setImage(movieObj.getString("image"));
                        onlineTestExamSubModelArrayList.get(0).setDescription(movieObj.getString("description"));
                        onlineTestExamSubModelArrayList.get(0).setDuration(movieObj.getString("duration"));
                        onlineTestExamSubModelArrayList.get(0).setVideo(movieObj.getString("video"));
                        onlineTestExamSubModelArrayList.get(0).setCustom_url(movieObj.getString("custom_url"));
                        onlineTestExamSubModelArrayList.get(0).setPay_type(movieObj.getString("pay_type"));
                        onlineTestExamSubModelArrayList.get(0).setTotal_videos(movieObj.getString("total_videos"));
                        onlineTestExamSubModelArrayList.get(0).setPrice(movieObj.getString("price"));
                        onlineTestExamSubModelArrayList.get(0).setDis_price(movieObj.getString("dis_price"));
                        onlineTestExamSubModelArrayList.get(0).setEnddate(movieObj.getString("enddate"));
                        onlineTestExamSubModelArrayList.get(0).setIs_subscribed(movieObj.getString("is_subscribed"));
                        mAdapter.notifyDataSetChanged();
                    } else if (i == 0) {
                        onlineTestExamSubModelArrayList.get(0).setId(movieObj.getString("id"));
                        onlineTestExamSubModelArrayList.get(0).setTitle(movieObj.getString("title"));
                        onlineTestExamSubModelArrayList.get(0).setType(movieObj.getString("type"));
                        onlineTestExamSubModelArrayList.get(0).setImage(movieObj.getString("image"));
                        onlineTestExamSubModelArrayList.get(0).setDescription(movieObj.getString("description"));
                        onlineTestExamSubModelArrayList.get(0).setDuration(movieObj.getString("duration"));
                        onlineTestExamSubModelArrayList.get(0).setVideo(movieObj.getString("video"));
                        onlineTestExamSubModelArrayList.get(0).setCustom_url(movieObj.getString("custom_url"));
                        onlineTestExamSubModelArrayList.get(0).setPay_type(movieObj.getString("pay_type"));
                        onlineTestExamSubModelArrayList.get(0).setTotal_videos(movieObj.getString("total_videos"));
                        onlineTestExamSubModelArrayList.get(0).setPrice(movieObj.getString("price"));
                        onlineTestExamSubModelArrayList.get(0).setDis_price(movieObj.getString("dis_price"));
                        onlineTestExamSubModelArrayList.get(0).setEnddate(movieObj.getString("enddate"));
                        onlineTestExamSubModelArrayList.get(0).setIs_subscribed(movieObj.getString("is_subscribed"));
                        GetCatVideosModel getCatExamSubModel = new GetCatVideosModel();
                        getCatExamSubModel.setId("-1");
                        onlineTestExamSubModelArrayList.add(getCatExamSubModel);
                        mAdapter.notifyDataSetChanged();
                    } else if (i == movieDataArray.length() - 1) {
                        onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setId(movieObj.getString("id"));
                        onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setTitle(movieObj.getString("title"));
                        onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setType(movieObj.getString("type"));
                        onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setImage(movieObj.getString("image"));
                        onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setDescription(movieObj.getString("description"));
                        onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setDuration(movieObj.getString("duration"));
                        onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setVideo(movieObj.getString("video"));
                        onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setCustom_url(movieObj.getString("custom_url"));
                        onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setPay_type(movieObj.getString("pay_type"));
                        onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setTotal_videos(movieObj.getString("total_videos"));
                        onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setPrice(movieObj.getString("price"));
                        onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setDis_price(movieObj.getString("dis_price"));
                        onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setEnddate(movieObj.getString("enddate"));
                        onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setIs_subscribed(movieObj.getString("is_subscribed"));
                        mAdapter.notifyDataSetChanged();
                    } else {
                        onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setId(movieObj.getString("id"));
                        onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setTitle(movieObj.getString("title"));
                        onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setType(movieObj.getString("type"));
                        onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setImage(movieObj.getString("image"));
                        onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setDescription(movieObj.getString("description"));
                        onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setDuration(movieObj.getString("duration"));
                        onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setVideo(movieObj.getString("video"));
                        onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setCustom_url(movieObj.getString("custom_url"));
                        onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setPay_type(movieObj.getString("pay_type"));
                        onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setTotal_videos(movieObj.getString("total_videos"));
                        onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setPrice(movieObj.getString("price"));
                        onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setDis_price(movieObj.getString("dis_price"));
                        onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setEnddate(movieObj.getString("enddate"));
                        onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setIs_subscribed(movieObj.getString("is_subscribed"));
                        GetCatVideosModel getCatExamSubModel = new GetCatVideosModel();
                        getCatExamSubModel.setId("-1");
                        onlineTestExamSubModelArrayList.add(getCatExamSubModel);
                        mAdapter.notifyDataSetChanged();

                    }
                }
            }
            // Reached for an empty array and for a reply whose Success is not "true". It is not
            // reached when parsing threw earlier.
            if (totalData == 0) {
                Toast t = Toast.makeText(getApplicationContext(), "No Data Available", 2000);
                t.show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("jsonError", "" + e);
        }
    }

    /**
     * Created in onCreate and shared by each request and its callbacks.
     */
    public ProgressDialog pDialog;

    /**
     * The check keeps repeated calls from showing a dialog that is already open.
     */
    public void showDialog() {

        if (!pDialog.isShowing())

            pDialog.show();

    }

    /**
     * Dismisses only when showing, so both the response and error paths can call it without
     * checking first.
     */
    public void hideDialog() {

        if (pDialog.isShowing())

            pDialog.dismiss();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflates the menu_all resource; returning true makes the menu show.
        getMenuInflater().inflate(R.menu.menu_all, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This local id is the menu item id and shadows the category id field. FreeApps.allSide
        // receives it and acts on the item before the default handling runs.
        int id = item.getItemId();
        FreeApps.allSide(id, VideoCatSeriesActivity.this);
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // Refreshes the badge each time the screen comes back to the foreground. Unlike onCreate,
        // it sets VISIBLE explicitly when the count is positive.
        super.onResume();
        totalNotifications = FreeApps.getAllUnreadNotificationsCount(VideoCatSeriesActivity.this);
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
        // Pairs with the registration in onCreate. Without it, the local manager would keep a
        // reference to this receiver after the activity is destroyed.
        bManager.unregisterReceiver(bReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 110 is handled. In that case the intent must be non-null and carry
        // status and position, because both are dereferenced without a check.
        if (resultCode == 110) {
            data.getStringExtra("MESSAGE");
            String position = data.getStringExtra("position");
            String status = data.getStringExtra("status");
            String order_id = data.getStringExtra("orderId");
            String txnId = data.getStringExtra("txnId");
            data.getStringExtra("id");

            // On "success", position is parsed as the list index of the bought series: for
            // example, "2" marks row 2 subscribed with "1", and the adapter redraws. A non-numeric
            // position throws NumberFormatException.
            if (status.equalsIgnoreCase("success")) {
                int pos = Integer.parseInt(position);
                onlineTestExamSubModelArrayList.get(pos).setIs_subscribed("1");
                mAdapter.notifyDataSetChanged();
                new PromptDialog(VideoCatSeriesActivity.this)
                        .setDialogType(PromptDialog.DIALOG_TYPE_SUCCESS)
                        .setAnimationEnable(true)
                        .setTitleText("Success !")
                        .setContentText("Thank you..!!! you transaction has been successful. your transaction id : "+txnId+" and order id : "+order_id+" \nNow you can Process for the series videos. \n\nThank you")
                        .setPositiveListener("OK", new PromptDialog.OnPositiveListener() {
                            @Override
                            public void onClick(PromptDialog dialog) {
                                dialog.dismiss();
                            }
                        }).show();
            } else if (status.equalsIgnoreCase("failed")) {
                new PromptDialog(VideoCatSeriesActivity.this)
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
                new PromptDialog(VideoCatSeriesActivity.this)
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
    public void  onBackPressed() {
        // Back closes this activity with finish.
        finish();
    }
}
