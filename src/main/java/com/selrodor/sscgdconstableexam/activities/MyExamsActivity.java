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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyExamsActivity extends AppCompatActivity {

    private ListView list_view_updates;
    public GetCatSeriesAdapter mAdapter;
    public ArrayList<GetCatSeriesModel> onlineTestExamSubModelArrayList;
    public ProgressDialog pDialog;
    /**
     * Other components send this action to have the badge count refreshed.
     */
    public static final String RECEIVE_JSON ="com.onlinexm.onlinexm.activities.MyExamsActivity";
    int totalNotifications =0;
    TextView totalNotification,titleToolbar;
    RelativeLayout relativeLayoutNoti;
    public LinearLayout oppsLayout;
    LocalBroadcastManager bManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_exams);

        // Installed before the rest of setup, so it also covers crashes from the calls that
        // follow.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));

        bManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(RECEIVE_JSON);
        // Registered here and removed in onDestroy. The two calls must stay paired on the same
        // bManager instance.
        bManager.registerReceiver(bReceiver, intentFilter);

        // Not cancelable, so the user cannot dismiss it while the request is pending. Only
        // hideDialog closes it.
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        // declare toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        totalNotification = toolbar.findViewById(R.id.totalNotification);
        titleToolbar = toolbar.findViewById(R.id.titleToolbar);
        titleToolbar.setText("My Exams");
        relativeLayoutNoti = toolbar.findViewById(R.id.relativeLayoutNoti);
        totalNotifications = FreeApps.getAllUnreadNotificationsCount(MyExamsActivity.this);
        // Only the initial hide is done here. The receiver and onResume set VISIBLE again when the
        // count rises.
        if (totalNotifications > 0){
            totalNotification.setText(""+totalNotifications);

        }else {
            totalNotification.setVisibility(View.GONE);
        }
        relativeLayoutNoti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is shown when any notifications exist, read or unread, while the badge
                // counts only unread ones.
                if (FreeApps.getAllNotificationsCount(getApplicationContext()) > 0){
                    new NotificationHelpPopup(MyExamsActivity.this).show(relativeLayoutNoti);
                }else {
                    Toast.makeText(getApplicationContext(),"No New Notification !",Toast.LENGTH_LONG).show();
                }
            }
        });
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Up navigation starts HomeActivity and finishes this screen, the same as the back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),HomeActivity.class);
                startActivity(intent);
                finish();
            }
        });

        oppsLayout = findViewById(R.id.oppsLayout);

        list_view_updates = findViewById(R.id.list_view_updates);

        onlineTestExamSubModelArrayList = new ArrayList<>();

        mAdapter = new GetCatSeriesAdapter(this, onlineTestExamSubModelArrayList);
        list_view_updates.setAdapter(mAdapter);


        getOnlinetestExamCatData();

    }

    /**
     * Refreshes the unread badge when a RECEIVE_JSON broadcast arrives. The count is read again
     * rather than taken from the intent.
     */
    private BroadcastReceiver bReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // RECEIVE_JSON is the only action in the filter. The check keeps other actions out if
            // more are added later.
            if (action.equals(RECEIVE_JSON)){
                totalNotifications = FreeApps.getAllUnreadNotificationsCount(MyExamsActivity.this);
                if (totalNotifications > 0){
                    totalNotification.setText(""+totalNotifications);
                    // Visibility is restored here because onCreate may have hidden the badge when
                    // the count was zero.
                    totalNotification.setVisibility(View.VISIBLE);
                }else {
                    totalNotification.setVisibility(View.GONE);
                }
            }
        }
    };

    private void getOnlinetestExamCatData() {
        pDialog.setMessage("Please Wait ...");
        showDialog();

        // Cancels an earlier request with the same tag, so two responses cannot both run the
        // parser against one placeholder list.
        FreeApps.getInstance().cancelPendingRequests("myOnlineTestExamCatOTS");

        // The list is reset to one placeholder row before the request goes out. The parser depends
        // on row 0 existing and on the last row being fillable, so this must run before any
        // response can arrive.
        onlineTestExamSubModelArrayList.clear();
        GetCatSeriesModel onlineTestExamSubModel = new GetCatSeriesModel();
        onlineTestExamSubModel.setId("-1");
        onlineTestExamSubModelArrayList.add(onlineTestExamSubModel);
        mAdapter.notifyDataSetChanged();


        StringRequest strReq = new StringRequest(Request.Method.POST,
                Cofig.GET_EXAM_VIEW2, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Response", "POST Load Response: " + response.toString());
                try {

                    // The dialog is dismissed before parsing, so a JSONException still leaves the
                    // screen usable.
                    hideDialog();
                    JSONObject result = new JSONObject(response);
                    Log.e("response", result.toString());
                    parseJsonFeedLatestNewsCatVise(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("jsonError", "" + e);

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Error", "Login Error: " + error.getMessage());

                hideDialog();

                // An HTTP status response shows a dialog here, and the instanceof chain below can
                // show a second one for the same error.
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null) {
                    Log.e("Volley", "Error. HTTP Status Code:"+networkResponse.statusCode);
                    FreeApps.showPromptDialog(MyExamsActivity.this, "Network Error","Please Check your internet connectivity !", "Ok", PromptDialog.DIALOG_TYPE_WRONG);
                }

                if (error instanceof TimeoutError) {
                    Log.e("Volley", "TimeoutError");
                    FreeApps.showPromptDialog(MyExamsActivity.this, "Network Error","Please Check your internet connectivity !", "Ok", PromptDialog.DIALOG_TYPE_WRONG);
                }else if (error instanceof NoConnectionError) {
                    Log.e("Volley", "NoConnectionError");
                    FreeApps.showPromptDialog(MyExamsActivity.this, "Network Error","Please Check your internet connectivity !", "Ok", PromptDialog.DIALOG_TYPE_WRONG);
                } else if (error instanceof AuthFailureError) {
                    Log.e("Volley", "AuthFailureError");
                    FreeApps.showPromptDialog(MyExamsActivity.this, "Error","AuthFailureError. Please Contact to Admin !", "Ok", PromptDialog.DIALOG_TYPE_WRONG);
                } else if (error instanceof ServerError) {
                    Log.e("Volley", "ServerError");
                    FreeApps.showPromptDialog(MyExamsActivity.this, "Error","AuthFailureError. Please Contact to Admin !", "Ok", PromptDialog.DIALOG_TYPE_WRONG);
                } else if (error instanceof NetworkError) {
                    Log.e("Volley", "NetworkError");
                    FreeApps.showPromptDialog(MyExamsActivity.this, "Error","AuthFailureError. Please Contact to Admin !", "Ok", PromptDialog.DIALOG_TYPE_WRONG);
                } else if (error instanceof ParseError) {
                    Log.e("Volley", "ParseError");
                    FreeApps.showPromptDialog(MyExamsActivity.this, "Error","AuthFailureError. Please Contact to Admin !", "Ok", PromptDialog.DIALOG_TYPE_WRONG);
                }

            }
        }) {

            /**
             * Passing the request params
             * */
            @Override
            protected Map<String, String> getParams() {
                // user_id comes from the stored login id and is read when Volley builds the body,
                // not when the request is created.
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id",FreeApps.ReadStringPreferences(SharedPrefData.PREF_LOGINID));

                Log.e("params", "" + params);

                return params;
            }

        };
        // The tag must match the one cancelled above so that a repeat call replaces the pending
        // request.
        FreeApps.getInstance().addToRequestQueue(strReq, "myOnlineTestExamCatOTS");

    }

    /**
     * Fills the list that getOnlinetestExamCatData left as one placeholder row (id "-1"). The
     * invariant is that the last row is always a placeholder waiting for the next item. Each
     * non-final item fills that last row and appends a fresh placeholder, so for 3 items the list
     * goes [P] -> [A,P] -> [A,B,P] -> [A,B,C]. For the final item nothing is appended, so the list
     * ends with exactly jsonArray.length() rows.
     */
    private void parseJsonFeedLatestNewsCatVise(JSONObject obj) {
        try {
            Log.e("response", obj.toString());

            // getString throws if "Success" or "Message" is missing. The catch then only logs, and
            // the list keeps whatever rows it already had.
            String success = obj.getString("Success");
            String message = obj.getString("Message");

            if (success.equalsIgnoreCase("true")) {
                list_view_updates.setVisibility(View.VISIBLE);
                String data = obj.getString("data");

                // The "data" value is read as a string and parsed again, so it must be a JSON
                // array or its string form. Anything else throws into the catch below, and the
                // placeholder row stays.
                JSONArray jsonArray = new JSONArray(data);

                // With an empty array the loop never runs, so the "-1" placeholder from the
                // request setup stays as the only row.
                for (int i = 0; i < jsonArray.length(); i++) {

                    // Any missing key in an item throws JSONException partway through. Rows filled
                    // before it stay, along with the current trailing placeholder.
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    // A single-item array is both first and last, so it fills row 0 and adds no
                    // placeholder. If this test came after the i == 0 branch, a trailing "-1" row
                    // would stay in the list.
                    if (i == 0 && jsonArray.length() == 1) {

                        onlineTestExamSubModelArrayList.get(0).setExamtype(jsonObject.getString("examtype"));
                        onlineTestExamSubModelArrayList.get(0).setId(jsonObject.getString("id"));
                        onlineTestExamSubModelArrayList.get(0).setTitle(jsonObject.getString("title"));
                        onlineTestExamSubModelArrayList.get(0).setTotal_ts(jsonObject.getString("totaltest"));
                        onlineTestExamSubModelArrayList.get(0).setType(jsonObject.getString("type"));
                        onlineTestExamSubModelArrayList.get(0).setPrice(jsonObject.getString("price"));
                        onlineTestExamSubModelArrayList.get(0).setIs_subscribed(jsonObject.getString("is_subscribed"));
                        onlineTestExamSubModelArrayList.get(0).setIs_complete(jsonObject.getString("is_complete"));
                        onlineTestExamSubModelArrayList.get(0).setIs_discount(jsonObject.getString("is_discount"));
                        onlineTestExamSubModelArrayList.get(0).setActual_price(jsonObject.getString("actual_price"));
                        onlineTestExamSubModelArrayList.get(0).setDescription(jsonObject.getString("description"));
                        onlineTestExamSubModelArrayList.get(0).setImage(jsonObject.getString("image"));
                        onlineTestExamSubModelArrayList.get(0).setBranch(jsonObject.getString("branch"));
                        onlineTestExamSubModelArrayList.get(0).setShare_url(jsonObject.getString("share_url"));

                        mAdapter.notifyDataSetChanged();

                    }else if (i==0) {

                        onlineTestExamSubModelArrayList.get(0).setExamtype(jsonObject.getString("examtype"));
                        onlineTestExamSubModelArrayList.get(0).setId(jsonObject.getString("id"));
                        onlineTestExamSubModelArrayList.get(0).setTitle(jsonObject.getString("title"));
                        onlineTestExamSubModelArrayList.get(0).setTotal_ts(jsonObject.getString("totaltest"));
                        onlineTestExamSubModelArrayList.get(0).setType(jsonObject.getString("type"));
                        onlineTestExamSubModelArrayList.get(0).setPrice(jsonObject.getString("price"));
                        onlineTestExamSubModelArrayList.get(0).setIs_subscribed(jsonObject.getString("is_subscribed"));
                        onlineTestExamSubModelArrayList.get(0).setIs_complete(jsonObject.getString("is_complete"));
                        onlineTestExamSubModelArrayList.get(0).setIs_discount(jsonObject.getString("is_discount"));
                        onlineTestExamSubModelArrayList.get(0).setActual_price(jsonObject.getString("actual_price"));
                        onlineTestExamSubModelArrayList.get(0).setDescription(jsonObject.getString("description"));
                        onlineTestExamSubModelArrayList.get(0).setImage(jsonObject.getString("image"));
                        onlineTestExamSubModelArrayList.get(0).setBranch(jsonObject.getString("branch"));
                        onlineTestExamSubModelArrayList.get(0).setShare_url(jsonObject.getString("share_url"));

                        GetCatSeriesModel onlineTestExamSubModel = new GetCatSeriesModel();
                        onlineTestExamSubModel.setId("-1");

                        onlineTestExamSubModelArrayList.add(onlineTestExamSubModel);

                        mAdapter.notifyDataSetChanged();

                    }else if (i == jsonArray.length()-1){

                        onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setExamtype(jsonObject.getString("examtype"));
                        onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setId(jsonObject.getString("id"));
                        onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setTitle(jsonObject.getString("title"));
                        onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setTotal_ts(jsonObject.getString("totaltest"));
                        onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setType(jsonObject.getString("type"));
                        onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setPrice(jsonObject.getString("price"));
                        onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setIs_subscribed(jsonObject.getString("is_subscribed"));
                        onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setIs_complete(jsonObject.getString("is_complete"));
                        onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setIs_discount(jsonObject.getString("is_discount"));
                        onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setActual_price(jsonObject.getString("actual_price"));
                        onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setDescription(jsonObject.getString("description"));
                        onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setImage(jsonObject.getString("image"));
                        onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setBranch(jsonObject.getString("branch"));
                        onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setShare_url(jsonObject.getString("share_url"));

                        mAdapter.notifyDataSetChanged();
                    }else {

                        onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setExamtype(jsonObject.getString("examtype"));
                        onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setId(jsonObject.getString("id"));
                        onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setTitle(jsonObject.getString("title"));
                        onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setTotal_ts(jsonObject.getString("totaltest"));
                        onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setType(jsonObject.getString("type"));
                        onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setPrice(jsonObject.getString("price"));
                        onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setIs_subscribed(jsonObject.getString("is_subscribed"));
                        onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setIs_complete(jsonObject.getString("is_complete"));
                        onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setIs_discount(jsonObject.getString("is_discount"));
                        onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setActual_price(jsonObject.getString("actual_price"));
                        onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setDescription(jsonObject.getString("description"));
                        onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setImage(jsonObject.getString("image"));
                        onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setBranch(jsonObject.getString("branch"));
                        onlineTestExamSubModelArrayList.get(onlineTestExamSubModelArrayList.size() - 1).setShare_url(jsonObject.getString("share_url"));


                        GetCatSeriesModel onlineTestExamSubModel = new GetCatSeriesModel();
                        onlineTestExamSubModel.setId("-1");

                        onlineTestExamSubModelArrayList.add(onlineTestExamSubModel);

                        mAdapter.notifyDataSetChanged();
                    }


                }

            } else {
                list_view_updates.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(),message,Toast.LENGTH_LONG).show();
            }


        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("jsonError", "" + e);
        }


    }

    // show dialog>loader;
    public void showDialog() {
        // The isShowing checks make repeated show and hide calls harmless.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    // hide dialog>loader;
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
    /**
     * Back always goes to HomeActivity instead of the previous screen in the task.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(),HomeActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        // Menu actions are handed to FreeApps.allSide before the default handling.
        FreeApps.allSide(item.getItemId(), this);
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the count again on every resume, so changes made while this screen was hidden show
        // up here.
        totalNotifications = FreeApps.getAllUnreadNotificationsCount(MyExamsActivity.this);
        if (totalNotifications > 0){
            totalNotification.setText(""+totalNotifications);
            totalNotification.setVisibility(View.VISIBLE);

        }else {
            totalNotification.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called after super.onDestroy. The receiver was registered once in onCreate, so one
        // unregister matches it.
        bManager.unregisterReceiver(bReceiver);
    }
}
