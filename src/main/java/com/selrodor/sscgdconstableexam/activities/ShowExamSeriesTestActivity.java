/*
 * Shows one exam category's items in a list and switches between an online test series view and a
 * practice test view using two generated buttons. onCreate reads the category id and title from
 * the intent extras and wires the toolbar, the unread-notification badge and the adapter over a
 * shared list. It then builds the buttons and clicks the first one. Each click resets the list to
 * a single placeholder row with id "-1", records the choice in preferences and posts a Volley
 * request; the response parser then fills the placeholder and grows the list one row at a time. A
 * local broadcast and onResume both refresh the badge, and onActivityResult marks a row subscribed
 * after a successful transaction result.
 */
package com.selrodor.sscgdconstableexam.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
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
import com.selrodor.sscgdconstableexam.adapters.GetCatSeriesAdapter;
import com.selrodor.sscgdconstableexam.models.GetCatSeriesModel;
import com.selrodor.sscgdconstableexam.utilities.Cofig;
import com.selrodor.sscgdconstableexam.utilities.ExceptionHandler;
import com.selrodor.sscgdconstableexam.utilities.FreeApps;
import com.selrodor.sscgdconstableexam.utilities.NotificationHelpPopup;
import com.selrodor.sscgdconstableexam.utilities.SharedPrefData;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowExamSeriesTestActivity extends AppCompatActivity {

    /**
     * Holds the view value of the latest request. getParams reads this field when Volley builds
     * the POST body instead of capturing a local value, so it must be set before the request is
     * queued.
     */
    String finalMyView = "";
    public HorizontalScrollView horizontalScrollView;

    public ProgressDialog pDialog;
    /**
     * Button labels. Each array index becomes the button id, and getOnlinetestExamCatData maps id
     * 0 to the "series" view and id 1 to "quiz", so adding a label here needs a matching case in
     * that switch.
     */
    String[] myHeaderData = {"Online Test Series    ", "  Practice Tests    "};
    String title = "";
    /**
     * Category id from the "data" extra. It is posted as catid with every request and stays empty
     * when the activity starts with no extras.
     */
    String id = "";
    TextView totalNotification, titleToolbar;
    /**
     * Last unread count read from FreeApps; it is refreshed in onCreate, in onResume and on each
     * matching broadcast.
     */
    int totalNotifications = 0;
    /**
     * Action the local receiver listens for. A sender must broadcast through LocalBroadcastManager
     * with exactly this string for the badge to refresh.
     */
    public static final String RECEIVE_JSON = "com.onlinexm.onlinexm.activities.OnlineTestCatActivity";
    LocalBroadcastManager bManager;
    RelativeLayout relativeLayoutNoti;

    /**
     * Backing list shared by the adapter, the response parser and onActivityResult. Every update
     * changes this one instance in place and is followed by notifyDataSetChanged, so the adapter
     * always sees the current rows.
     */
    public ArrayList<GetCatSeriesModel> onlineTestExamSubModelArrayList;
    public GetCatSeriesAdapter mAdapter;
    private ListView list_view_updates;

    private AdView mAdView;

    //BroadcastReceiver
    private BroadcastReceiver bReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Checks the action first. It then shows the badge with the count when the count is
            // positive, or removes the badge from layout at zero.
            if (intent.getAction().equals(RECEIVE_JSON)) {
                totalNotifications = FreeApps.getAllUnreadNotificationsCount(ShowExamSeriesTestActivity.this);
                if (totalNotifications > 0) {
                    totalNotification.setText(totalNotifications + "");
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
        setContentView(R.layout.activity_show_series_test);

        // Starts an ad load as soon as the layout exists; nothing else in this activity waits on
        // its result.
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        Bundle extras = getIntent().getExtras();

        // With no extras, title and id stay empty, so the request still goes out, but with an
        // empty catid.
        if (extras == null) {
            title = "";
            id = "";
        } else {
            // Bundle.getString returns null for an absent key. A caller that sends extras without
            // "data" or "title" therefore leaves that field null, and the POST map then carries a
            // null catid.
            id = extras.getString("data");
            title = extras.getString("title");
        }

        // Installs a process-wide default handler for uncaught exceptions on every thread,
        // replacing any earlier default. Each creation of this activity installs a new handler
        // constructed with this instance.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(ShowExamSeriesTestActivity.this));
        bManager = LocalBroadcastManager.getInstance(this);

        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(RECEIVE_JSON);
        // Registered here and unregistered in onDestroy, so the receiver stays active for the
        // whole activity lifetime, including while it is in the background.
        bManager.registerReceiver(bReceiver, intentFilter);

        Toolbar toolbar = findViewById(R.id.toolbar);
        totalNotification = toolbar.findViewById(R.id.totalNotification);
        titleToolbar = toolbar.findViewById(R.id.titleToolbar);
        relativeLayoutNoti = toolbar.findViewById(R.id.relativeLayoutNoti);

        // Initial badge state. A positive count only sets the text and keeps the layout's own
        // visibility, while zero hides the badge; onResume repeats this and sets VISIBLE
        // explicitly.
        totalNotifications = FreeApps.getAllUnreadNotificationsCount(ShowExamSeriesTestActivity.this);
        if (totalNotifications > 0) {
            totalNotification.setText(totalNotifications + "");
        } else {
            totalNotification.setVisibility(View.GONE);
        }

        relativeLayoutNoti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the total notification count, not the unread count, so the popup opens even
                // when every notification has already been read.
                if (FreeApps.getAllNotificationsCount(getApplicationContext()) > 0) {
                    NotificationHelpPopup notiPopup;
                    notiPopup = new NotificationHelpPopup(ShowExamSeriesTestActivity.this);
                    notiPopup.show(relativeLayoutNoti);
                } else {
                    Toast.makeText(getApplicationContext(), "No New Notification !", Toast.LENGTH_LONG).show();
                }
            }
        });

        titleToolbar.setText(title);

        setSupportActionBar(toolbar);

        // setSupportActionBar must run first, otherwise getSupportActionBar returns null at this
        // point.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The up arrow closes this activity instead of navigating to a declared parent.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        horizontalScrollView = findViewById(R.id.horizontalScrollView);

        // Not cancelable, so the spinner blocks the screen until the response or error listener
        // calls hideDialog.
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);

        list_view_updates = findViewById(R.id.list_view_updates);
        onlineTestExamSubModelArrayList = new ArrayList<>();
        // The adapter holds this same list instance, so later clear and add calls need only
        // notifyDataSetChanged.
        mAdapter = new GetCatSeriesAdapter(ShowExamSeriesTestActivity.this, onlineTestExamSubModelArrayList);
        list_view_updates.setAdapter(mAdapter);


        // Must run last, because it clicks the first button, and that click uses mAdapter, the
        // list and pDialog set up above.
        getAllHeaderCatLatestNews();
    }

    /**
     * Builds one button per label in a horizontal row, with all buttons sharing one LayoutParams
     * object, and attaches the row to the scroll view after the loop. Button 0 is clicked inside
     * the loop, before the row is on screen and before button 1 exists. That first click therefore
     * styles only button 0; button 1 keeps the disabled drawable and #011f43 text until a later
     * click restyles both.
     */
    private void getAllHeaderCatLatestNews() {

        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        final int sdk = android.os.Build.VERSION.SDK_INT;

        // Height 60 and margins 7 are raw pixels, because LayoutParams takes pixel values, so the
        // buttons' physical size varies with screen density.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 60);
        layoutParams.setMargins(7, 0, 7, 0);

        for (int i = 0; i < myHeaderData.length; i++) {
            Button button = new Button(this);
            button.setText(myHeaderData[i]);
            button.setLayoutParams(layoutParams);
            button.setTextSize(12);
            button.setAllCaps(true);
            button.setPadding(10, 0, 10, 0);
            button.setGravity(Gravity.CENTER);

            button.setTextColor(Color.parseColor("#011f43"));

            // The id equals the loop index, and the click listener sends button.getId() as the
            // request selector, so ids 0 and 1 must stay aligned with the switch in
            // getOnlinetestExamCatData.
            button.setId(i);

            // setBackground exists only from Jelly Bean (API 16) on; older devices need the
            // deprecated setBackgroundDrawable.
            if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                button.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_disable_mode));
            } else {
                button.setBackground(getResources().getDrawable(R.drawable.button_background_disable_mode));
            }
            linearLayout.addView(button);

            // Passes the row and the index so the listener can later restyle every sibling and
            // highlight the button at position i.
            setClickListener(sdk, linearLayout, button, i);

            if (i == 0) {
                // performClick runs the listener synchronously, so the first request is sent while
                // onCreate is still running.
                button.performClick();
            }
        }
        horizontalScrollView.addView(linearLayout);

    }

    /**
     * On each click the listener resets the list to one placeholder, records the choice, fires the
     * request and then restyles the row. The response parser reads index 0 without checking the
     * size, so the placeholder added here is what keeps the list non-empty when a reply arrives.
     */
    private void setClickListener(final int sdk, final LinearLayout linearLayout, final Button button, final int i) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clearing before the request removes the other tab's rows at once; the "-1" row
                // that follows is the slot the parser overwrites first.
                onlineTestExamSubModelArrayList.clear();
                GetCatSeriesModel getCatSeriesModel = new GetCatSeriesModel();
                getCatSeriesModel.setId("-1");
                onlineTestExamSubModelArrayList.add(getCatSeriesModel);
                mAdapter.notifyDataSetChanged();

                // Records a clicked flag of 1 and the selected tab index in preferences through
                // FreeApps before the request is sent.
                FreeApps.writeIntPreference(SharedPrefData.PREF_BUTTONCLICKED, 1);
                FreeApps.writeIntPreference(SharedPrefData.PREF_BUTTONCLICKEDCATID, button.getId());

                getOnlinetestExamCatData(button.getId());

                int childCount = linearLayout.getChildCount();
                // Walks the children present at click time. The button at index i gets the enabled
                // drawable with white text, and every other button gets the disabled drawable with
                // #4c4c4c text.
                for (int j = 0; j < childCount; j++) {
                    View view = linearLayout.getChildAt(j);

                    if (j == i) {
                        if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                            view.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_enable_mode));
                            ((Button) view).setTextColor(Color.parseColor("#FFFFFF"));
                        } else {
                            view.setBackground(getResources().getDrawable(R.drawable.button_background_enable_mode));
                            ((Button) view).setTextColor(Color.parseColor("#FFFFFF"));
                        }
                    } else {
                        if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                            view.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_disable_mode));
                            ((Button) view).setTextColor(Color.parseColor("#4c4c4c"));
                        } else {
                            view.setBackground(getResources().getDrawable(R.drawable.button_background_disable_mode));
                            ((Button) view).setTextColor(Color.parseColor("#4c4c4c"));
                        }
                    }
                }
            }
        });
    }

    /**
     * Getting the series or quiz list of the category
     */
    private void getOnlinetestExamCatData(int id) {

        // Cancels any request still queued under the same tag, so after rapid tab switches only
        // the latest reply fills the list. Without this, an older reply could land in the list
        // just rebuilt for the new tab.
        FreeApps.getInstance().cancelPendingRequests("myOnlineTestExamCat");

        String url = "";
        String view = "";
        // Both ids use the same URL and differ only in view. Any other id leaves url empty.
        switch (id) {
            case 0:
                url = Cofig.GET_CAT_SERIES_ALL;
                view = "series";
                break;
            case 1:
                url = Cofig.GET_CAT_SERIES_ALL;
                view = "quiz";
                break;
        }

        // Shown before queuing; both listeners call hideDialog, so every outcome dismisses it.
        showDialog();

        // Copied to the field because getParams runs later, when Volley builds the body. The
        // parameter named id in this method is the tab index, not the category id that is posted
        // as catid.
        finalMyView = view;
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("Response", "POST Load Response: " + response.toString());
                hideDialog();

                try {
                    JSONObject obj = new JSONObject(response);
                    Log.e("response", obj.toString());
                    // A body that is not a JSON object is logged and ignored here, which leaves
                    // the placeholder row in the list and shows no toast.
                    parseJsonFeedLatestNewsCatVise(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("jsonError", "" + e);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                hideDialog();
                Log.e("Error", "Login Error: " + error.getMessage());

                // This check and the type chain below are independent, so an error that carries an
                // HTTP response and also matches one of the types shows two prompts.
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null) {
                    Log.e("Volley", "Error. HTTP Status Code:" + networkResponse.statusCode);
                    FreeApps.showPromptDialog(ShowExamSeriesTestActivity.this, "Network Error", "Please Check your internet connectivity !", "Ok", PromptDialog.DIALOG_TYPE_WRONG);
                }

                // Timeouts and missing connections ask the user to check connectivity, while auth,
                // server, network and parse errors share one contact-admin message. In Volley,
                // NoConnectionError is a subclass of NetworkError, so it must be tested before
                // NetworkError to reach its own branch.
                if (error instanceof TimeoutError) {
                    Log.e("Volley", "TimeoutError");
                    FreeApps.showPromptDialog(ShowExamSeriesTestActivity.this, "Network Error", "Please Check your internet connectivity !", "Ok", PromptDialog.DIALOG_TYPE_WRONG);
                } else if (error instanceof NoConnectionError) {
                    Log.e("Volley", "NoConnectionError");
                    FreeApps.showPromptDialog(ShowExamSeriesTestActivity.this, "Network Error", "Please Check your internet connectivity !", "Ok", PromptDialog.DIALOG_TYPE_WRONG);
                } else if (error instanceof AuthFailureError) {
                    Log.e("Volley", "AuthFailureError");
                    FreeApps.showPromptDialog(ShowExamSeriesTestActivity.this, "Error", "AuthFailureError. Please Contact to Admin !", "Ok", PromptDialog.DIALOG_TYPE_WRONG);
                } else if (error instanceof ServerError) {
                    Log.e("Volley", "ServerError");
                    FreeApps.showPromptDialog(ShowExamSeriesTestActivity.this, "Error", "AuthFailureError. Please Contact to Admin !", "Ok", PromptDialog.DIALOG_TYPE_WRONG);
                } else if (error instanceof NetworkError) {
                    Log.e("Volley", "NetworkError");
                    FreeApps.showPromptDialog(ShowExamSeriesTestActivity.this, "Error", "AuthFailureError. Please Contact to Admin !", "Ok", PromptDialog.DIALOG_TYPE_WRONG);
                } else if (error instanceof ParseError) {
                    Log.e("Volley", "ParseError");
                    FreeApps.showPromptDialog(ShowExamSeriesTestActivity.this, "Error", "AuthFailureError. Please Contact to Admin !", "Ok", PromptDialog.DIALOG_TYPE_WRONG);
                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters
                Map<String, String> params = new HashMap<String, String>();
                // Uses the activity field, not this method's tab-index parameter, so catid is
                // always the category taken from the intent.
                params.put("catid", ShowExamSeriesTestActivity.this.id);
                // Posts the stored login id as user_id without checking it.
                params.put("user_id", FreeApps.ReadStringPreferences(SharedPrefData.PREF_LOGINID));
                params.put("view", finalMyView);
                Log.e("params", "" + params);
                return params;
            }

        };

        // Adding request to request queue
        FreeApps.getInstance().addToRequestQueue(strReq, "myOnlineTestExamCat");
    }

    /**
     * Fills the shared list in place from the reply and expects exactly one placeholder row on
     * entry. Each array element overwrites the last row, and every element except the final one
     * then appends a new placeholder, so N elements end as exactly N rows. For three elements the
     * list goes [P] -> [A,P] -> [A,B,P] -> [A,B,C].
     */
    private void parseJsonFeedLatestNewsCatVise(JSONObject obj) {
        try {
            Log.e("response", obj.toString());
            // getString throws when the key is missing, which jumps to the catch; then nothing is
            // shown and the placeholder stays.
            String success = obj.getString("Success");
            String message = obj.getString("Message");
            int count = 0;

            // Any Success value other than "true" (case-insensitive) skips parsing, so count stays
            // 0, the no-data toast shows and the placeholder row remains.
            if (success.equalsIgnoreCase("true")) {
                list_view_updates.setVisibility(View.VISIBLE);
                // Parsing json
                String dataObj = obj.getString("data");
                // Read as a string and then reparsed, so "data" works whether the server sends the
                // array inline or as a JSON-encoded string.
                JSONArray feedArray = new JSONArray(dataObj);

                for (int i = 0; i < feedArray.length(); i++) {

                    JSONObject feedObj = feedArray.getJSONObject(i);

                    // Counts elements only to tell an empty array apart; once the loop finishes
                    // without an exception, it equals feedArray.length().
                    count++;
                    // A single-element array is both first and last, so it fills the placeholder
                    // at index 0 and appends nothing.
                    if (i == 0 && feedArray.length() == 1) {

                        onlineTestExamSubModelArrayList.get(0).setExamtype(feedObj.getString("examtype"));
                        onlineTestExamSubModelArrayList.get(0).setId(feedObj.getString("id"));
                        onlineTestExamSubModelArrayList.get(0).setTitle(feedObj.getString("title"));
                        onlineTestExamSubModelArrayList.get(0).setTotal_ts(feedObj.getString("totaltest"));
                        onlineTestExamSubModelArrayList.get(0).setType(feedObj.getString("type"));
                        onlineTestExamSubModelArrayList.get(0).setPrice(feedObj.getString("price"));
                        onlineTestExamSubModelArrayList.get(0).setIs_subscribed(feedObj.getString("is_subscribed"));
                        onlineTestExamSubModelArrayList.get(0).setIs_complete(feedObj.getString("is_complete"));
                        onlineTestExamSubModelArrayList.get(0).setIs_discount(feedObj.getString("is_discount"));
                        onlineTestExamSubModelArrayList.get(0).setActual_price(feedObj.getString("actual_price"));
                        onlineTestExamSubModelArrayList.get(0).setDescription(feedObj.getString("description"));
                        onlineTestExamSubModelArrayList.get(0).setImage(feedObj.getString("image"));
                        onlineTestExamSubModelArrayList.get(0).setBranch(feedObj.getString("branch"));
                        onlineTestExamSubModelArrayList.get(0).setShare_url(feedObj.getString("share_url"));


                        mAdapter.notifyDataSetChanged();

                    } else if (i == 0) {

                        // First of several elements: fills index 0, the placeholder added on
                        // click, then appends a new placeholder for the next element.
                        onlineTestExamSubModelArrayList.get(0).setExamtype(feedObj.getString("examtype"));
                        onlineTestExamSubModelArrayList.get(0).setId(feedObj.getString("id"));
                        onlineTestExamSubModelArrayList.get(0).setTitle(feedObj.getString("title"));
                        onlineTestExamSubModelArrayList.get(0).setTotal_ts(feedObj.getString("totaltest"));
                        onlineTestExamSubModelArrayList.get(0).setType(feedObj.getString("type"));
                        onlineTestExamSubModelArrayList.get(0).setPrice(feedObj.getString("price"));
                        onlineTestExamSubModelArrayList.get(0).setIs_subscribed(feedObj.getString("is_subscribed"));
                        onlineTestExamSubModelArrayList.get(0).setIs_complete(feedObj.getString("is_complete"));
                        onlineTestExamSubModelArrayList.get(0).setIs_discount(feedObj.getString("is_discount"));
                        onlineTestExamSubModelArrayList.get(0).setActual_price(feedObj.getString("actual_price"));
                        onlineTestExamSubModelArrayList.get(0).setDescription(feedObj.getString("description"));
                        onlineTestExamSubModelArrayList.get(0).setImage(feedObj.getString("image"));
                        onlineTestExamSubModelArrayList.get(0).setBranch(feedObj.getString("branch"));
                        onlineTestExamSubModelArrayList.get(0).setShare_url(feedObj.getString("share_url"));
                        GetCatSeriesModel getCatSeriesModel = new GetCatSeriesModel();
                        getCatSeriesModel.setId("-1");
                        onlineTestExamSubModelArrayList.add(getCatSeriesModel);
                        mAdapter.notifyDataSetChanged();

                    } else if (i == feedArray.length() - 1) {


                        // Last of several elements: fills the trailing placeholder and appends
                        // nothing, so the finished list has no "-1" row.
                        onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setExamtype(feedObj.getString("examtype"));
                        onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setId(feedObj.getString("id"));
                        onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setTitle(feedObj.getString("title"));
                        onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setTotal_ts(feedObj.getString("totaltest"));
                        onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setType(feedObj.getString("type"));
                        onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setPrice(feedObj.getString("price"));
                        onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setIs_subscribed(feedObj.getString("is_subscribed"));
                        onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setIs_complete(feedObj.getString("is_complete"));
                        onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setIs_discount(feedObj.getString("is_discount"));
                        onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setActual_price(feedObj.getString("actual_price"));
                        onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setDescription(feedObj.getString("description"));
                        onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setImage(feedObj.getString("image"));
                        onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setBranch(feedObj.getString("branch"));
                        onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setShare_url(feedObj.getString("share_url"));
                        mAdapter.notifyDataSetChanged();
                    } else {


                        // Middle element: fills the trailing placeholder, then appends a fresh one
                        // for the next element. A missing key in any element throws and ends the
                        // loop, leaving the earlier rows filled and one placeholder at the end.
                        onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setExamtype(feedObj.getString("examtype"));
                        onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setId(feedObj.getString("id"));
                        onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setTitle(feedObj.getString("title"));
                        onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setTotal_ts(feedObj.getString("totaltest"));
                        onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setType(feedObj.getString("type"));
                        onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setPrice(feedObj.getString("price"));
                        onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setIs_subscribed(feedObj.getString("is_subscribed"));
                        onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setIs_complete(feedObj.getString("is_complete"));
                        onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setIs_discount(feedObj.getString("is_discount"));
                        onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setActual_price(feedObj.getString("actual_price"));
                        onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setDescription(feedObj.getString("description"));
                        onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setImage(feedObj.getString("image"));
                        onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setBranch(feedObj.getString("branch"));
                        onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setShare_url(feedObj.getString("share_url"));
                        GetCatSeriesModel getCatSeriesModel = new GetCatSeriesModel();
                        getCatSeriesModel.setId("-1");
                        onlineTestExamSubModelArrayList.add(getCatSeriesModel);
                        mAdapter.notifyDataSetChanged();


                    }

                }
            }
            // Reached both for an empty array and for a reply whose Success is not true.
            if (count == 0) {
                Toast.makeText(getApplicationContext(), "No Data Available", 2000).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("jsonError", "" + e);
        }
    }

    /**
     * Showing Dialog
     */
    public void showDialog() {
        // Guards against showing the dialog twice when a click arrives while a request is still
        // running.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Hiding Dialog
     */
    public void hideDialog() {
        // Dismisses only a visible dialog, so a repeated call does nothing.
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu shared across screens; every item selection goes through
        // onOptionsItemSelected below.
        getMenuInflater().inflate(R.menu.menu_all, menu);
        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Hands the selected item id and this activity to FreeApps.allSide, then returns the
        // superclass result instead of consuming the event here.
        FreeApps.allSide(id, ShowExamSeriesTestActivity.this);
        return super.onOptionsItemSelected(item);
    }

    /**
     * Refreshing the unread notification count on the TextView
     */
    @Override protected void onResume() {
        super.onResume();

        // Runs each time the screen returns to the foreground, so counts changed on other screens
        // show here; unlike onCreate, it sets VISIBLE explicitly when the count is positive.
        totalNotifications = FreeApps.getAllUnreadNotificationsCount(ShowExamSeriesTestActivity.this);
        if (totalNotifications > 0) {
            totalNotification.setText(totalNotifications + "");
            totalNotification.setVisibility(View.VISIBLE);
        } else {
            totalNotification.setVisibility(View.GONE);
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate. Without it, the receiver, and this activity
        // through it, would stay registered after destruction.
        bManager.unregisterReceiver(bReceiver);
    }

    /**
     * Reacts only to result code 110 and ignores every other code. It expects position, status,
     * orderId and txnId string extras, and a null data intent or status, or a non-numeric
     * position, throws here.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == 110) {
            String message = data.getStringExtra("MESSAGE");

            String position = data.getStringExtra("position");
            String status = data.getStringExtra("status");
            String orderId = data.getStringExtra("orderId");
            String txnId = data.getStringExtra("txnId");
            String id = data.getStringExtra("id");

            if (status.equalsIgnoreCase("success")) {
                // position arrives as a string index into the shared list. Setting is_subscribed
                // to "1" in place and notifying the adapter updates that row without fetching the
                // list again.
                int pos = Integer.parseInt(position);
                onlineTestExamSubModelArrayList.get(pos).setIs_subscribed("1");
                mAdapter.notifyDataSetChanged();

                new PromptDialog(this).setDialogType(PromptDialog.DIALOG_TYPE_SUCCESS)
                        .setAnimationEnable(true)
                        .setTitleText("Success !")
                        .setContentText("Thank you..!!! you transaction has been successful. your transaction id : " + txnId + " and order id : " + orderId + " \nNow you can Process for the test. \n\nThank you")
                        .setPositiveListener("OK", new PromptDialog.OnPositiveListener() {
                            @Override public void onClick(PromptDialog dialog) {
                                dialog.dismiss();
                            }

                        }).show();

            } else if (status.equalsIgnoreCase("failed")) {

                new PromptDialog(this).setDialogType(PromptDialog.DIALOG_TYPE_WARNING)
                        .setAnimationEnable(true)
                        .setTitleText("Failed !")
                        .setContentText("Sorry, Your transaction is failed, please try again..!!")
                        .setPositiveListener("OK", new PromptDialog.OnPositiveListener() {
                            @Override public void onClick(PromptDialog dialog) {
                                dialog.dismiss();
                            }
                        }).show();

            } else {

                // Any status other than success or failed, including an empty one, is reported as
                // a cancellation.
                new PromptDialog(this).setDialogType(PromptDialog.DIALOG_TYPE_WRONG)
                        .setAnimationEnable(true)
                        .setTitleText("Cancelled !")
                        .setContentText("Sorry, You have cancelled this transaction, please try again..!!")
                        .setPositiveListener("OK", new PromptDialog.OnPositiveListener() {
                            @Override public void onClick(PromptDialog dialog) {
                                dialog.dismiss();
                            }
                        }).show();
            }

        }

    }


    /**
     * Encodes the bitmap as PNG, which is lossless, so the quality value 100 is ignored. It then
     * Base64-encodes the bytes with DEFAULT flags, which inserts line breaks into the output.
     */
    public String BitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }


    @Override public void onBackPressed() {
        // Finishes directly, the same as the toolbar up arrow.
        finish();
    }

}
