/*
 * Loads video categories from the server with a Volley GET and shows them in a grid; tapping a
 * category opens VideoCatSeriesActivity with its id and title. onCreate sets up the toolbar and
 * unread badge, a non-cancelable progress dialog and an adapter over ourcoursemodallArrayList,
 * then starts getAllDataOfCat. The response listener refills that same list and notifies the
 * adapter, while the error listener maps Volley error types to prompt dialogs. Back and the
 * toolbar arrow both start HomeActivity and finish, and a local receiver registered in onCreate
 * and removed in onDestroy keeps the badge current.
 */
package com.selrodor.sscgdconstableexam.activities;

import android.app.Application;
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
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import cn.refactor.lib.colordialog.PromptDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.selrodor.sscgdconstableexam.R;
import com.selrodor.sscgdconstableexam.adapters.OnlineTestCatAdapter;
import com.selrodor.sscgdconstableexam.models.OnlineTestCatModel;
import com.selrodor.sscgdconstableexam.utilities.Cofig;
import com.selrodor.sscgdconstableexam.utilities.ExceptionHandler;
import com.selrodor.sscgdconstableexam.utilities.FreeApps;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoCategoryActivity extends AppCompatActivity {

    /**
     * Resolves to the simple name of android.app.Application, that is "Application", not to this
     * class's name.
     */
    public static final String TAG = Application.class.getSimpleName();

    TextView totalNotification;
    TextView titleToolbar;
    int totalNotifications = 0;
    private GridView gridView;
    /**
     * Action this screen's receiver listens for; the badge refreshes only on local broadcasts
     * carrying this exact string.
     */
    public static final String RECEIVE_JSON = "com.onlinexm.onlinexm.activities.ChangePasswordActivity";
    /**
     * Recomputes the unread count; a positive count is shown as text, and zero or less hides the
     * badge.
     */
    private BroadcastReceiver bReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(RECEIVE_JSON)) {
                totalNotifications = FreeApps.getAllUnreadNotificationsCount(VideoCategoryActivity.this);
                if (totalNotifications > 0) {
                    totalNotification.setText(totalNotifications + "");
                    totalNotification.setVisibility(View.VISIBLE);
                } else {
                    totalNotification.setVisibility(View.GONE);
                }
            }
        }
    };
    LocalBroadcastManager bManager;
    private RequestQueue mRequestQueue;
    /**
     * Created in onCreate before any request is made; it is shown while loading and dismissed by
     * either Volley listener or by onDestroy.
     */
    public ProgressDialog pDialog;

    /**
     * A single list shared with mAdapter. It is cleared and refilled in place, so the adapter sees
     * the new data after notifyDataSetChanged, and grid positions index into it directly.
     */
    private ArrayList<OnlineTestCatModel> ourcoursemodallArrayList;
    private OnlineTestCatAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_cat);
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));

        bManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(RECEIVE_JSON);
        bManager.registerReceiver(bReceiver, intentFilter);

        Toolbar toolbar = findViewById(R.id.toolbar);
        totalNotification = toolbar.findViewById(R.id.totalNotification);
        titleToolbar = toolbar.findViewById(R.id.titleToolbar);
        titleToolbar.setText("Video Category");

        // Only the zero case sets visibility here; a positive count relies on the badge's
        // visibility from the layout.
        totalNotifications = FreeApps.getAllUnreadNotificationsCount(VideoCategoryActivity.this);
        if (totalNotifications > 0) {
            totalNotification.setText(totalNotifications + "");
        } else {
            totalNotification.setVisibility(View.GONE);
        }

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(VideoCategoryActivity.this.getApplicationContext(), HomeActivity.class);
                startActivity(intent);
                finish();
            }
        });

        pDialog = new ProgressDialog(this);
        // Non-cancelable, so the user cannot dismiss it during the request; only hideDialog closes
        // it.
        pDialog.setCancelable(false);

        ourcoursemodallArrayList = new ArrayList<OnlineTestCatModel>();
        mAdapter = new OnlineTestCatAdapter(VideoCategoryActivity.this, ourcoursemodallArrayList);

        gridView = findViewById(R.id.gridView1);
        gridView.setAdapter(mAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {


                // The position comes from the grid and indexes the same list the adapter was built
                // on. The extras are "data" (the category id) and "title1" (the title).
                Intent intent = new Intent(VideoCategoryActivity.this, VideoCatSeriesActivity.class);

                intent.putExtra("data", ourcoursemodallArrayList.get(position).getId().toString());
                intent.putExtra("title1", ourcoursemodallArrayList.get(position).getTitle().toString());

                startActivity(intent);

            }

        });

        // Called once per creation, so a recreated activity fetches the categories again.
        getAllDataOfCat();
    }


    /**
     * Queues the request and returns at once; Volley delivers the response or error to the
     * listeners on the main thread, where the list and the dialogs are updated.
     */
    private void getAllDataOfCat() {

        pDialog.setMessage("Please Wait ...");
        // The dialog stays up until one of the listeners calls hideDialog.
        showDialog();

        // The request is sent through FreeApps' shared queue at the end of the method.
        RequestQueue requestQueue = FreeApps.getInstance().getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, Cofig.GET_CAT_VIDEO,
                new Response.Listener<String>() {
                    @Override


                    public void onResponse(String response) {

                        Log.e("Response", "POST Load Response: " + response.toString());
                        hideDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Cleared before parsing so that a repeated load replaces the entries
                            // rather than appending to them.
                            ourcoursemodallArrayList.clear();
                            Log.e("response", jsonObject.toString());
                            // getString throws JSONException when a key is missing, and the catch
                            // below only logs it. getString also turns a boolean true into "true",
                            // so the case-insensitive check accepts either form.
                            String success = jsonObject.getString("Success");
                            String message = jsonObject.getString("Message");

                            if (success.equalsIgnoreCase("true")) {
                                // data is read as text and parsed again; getString on an array
                                // value returns its JSON text, so this works whether the server
                                // sends an array or a string holding one.
                                String myData = jsonObject.getString("data");
                                JSONArray jsonArray = new JSONArray(myData);

                                Log.e("myDataLn", "" + jsonArray.length());
                                // Each element needs id, title, image and colorcode; a missing key
                                // throws and ends the loop, so the notify below is not reached.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject category = jsonArray.getJSONObject(i);
                                    OnlineTestCatModel model = new OnlineTestCatModel();

                                    model.setId(category.getString("id"));
                                    model.setTitle(category.getString("title"));
                                    model.setImage(category.getString("image"));
                                    model.setColorcode(category.getString("colorcode"));
                                    ourcoursemodallArrayList.add(model);
                                }
                                mAdapter.notifyDataSetChanged();
                            } else {
                                // When Success is not "true", the server's Message is shown as a
                                // toast.
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                            }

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
                NetworkResponse response = error.networkResponse;
                // A non-null networkResponse means the server answered with a status code; the
                // type checks below run independently of this check.
                if (response != null) {
                    Log.e("Volley", "Error. HTTP Status Code:" + response.statusCode);

                    FreeApps.showPromptDialog(VideoCategoryActivity.this, "Network Error", "Please Check your internet connectivity !", "Ok", PromptDialog.DIALOG_TYPE_WRONG);
                }

                // Order matters. In Volley, NoConnectionError is a subclass of NetworkError, so it
                // is tested first to get the connectivity message. Timeouts and missing
                // connections get that message, and the other types get the admin message.
                if (error instanceof TimeoutError) {
                    Log.e("Volley", "TimeoutError");
                    FreeApps.showPromptDialog(VideoCategoryActivity.this, "Network Error", "Please Check your internet connectivity !", "Ok", PromptDialog.DIALOG_TYPE_WRONG);
                } else if (error instanceof NoConnectionError) {
                    Log.e("Volley", "NoConnectionError");
                    FreeApps.showPromptDialog(VideoCategoryActivity.this, "Network Error", "Please Check your internet connectivity !", "Ok", PromptDialog.DIALOG_TYPE_WRONG);
                } else if (error instanceof AuthFailureError) {
                    Log.e("Volley", "AuthFailureError");
                    FreeApps.showPromptDialog(VideoCategoryActivity.this, "Error", "AuthFailureError. Please EAContact to Admin !", "Ok", PromptDialog.DIALOG_TYPE_WRONG);
                } else if (error instanceof ServerError) {
                    Log.e("Volley", "ServerError");
                    FreeApps.showPromptDialog(VideoCategoryActivity.this, "Error", "AuthFailureError. Please EAContact to Admin !", "Ok", PromptDialog.DIALOG_TYPE_WRONG);
                } else if (error instanceof NetworkError) {
                    Log.e("Volley", "NetworkError");
                    FreeApps.showPromptDialog(VideoCategoryActivity.this, "Error", "AuthFailureError. Please EAContact to Admin !", "Ok", PromptDialog.DIALOG_TYPE_WRONG);
                } else if (error instanceof ParseError) {
                    Log.e("Volley", "ParseError");
                    FreeApps.showPromptDialog(VideoCategoryActivity.this, "Error", "AuthFailureError. Please EAContact to Admin !", "Ok", PromptDialog.DIALOG_TYPE_WRONG);
                }

            }
        });

        // Adding request to request queue
        FreeApps.getInstance().addToRequestQueue(stringRequest, "getCatData");
    }

    /**
     * Guarded so that a second call while the dialog is showing does nothing.
     */
    public void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Guarded so that calls from both a listener and onDestroy are harmless.
     */
    public void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_all, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Starts HomeActivity explicitly and finishes, rather than returning to whatever screen
        // lies beneath.
        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Menu actions are delegated to FreeApps.allSide; the toolbar arrow is handled by its own
        // navigation listener.
        FreeApps.allSide(id, VideoCategoryActivity.this);
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the progress dialog if the activity is destroyed mid-request, since a dialog
        // left showing on a destroyed activity leaks its window.
        hideDialog();
        bManager.unregisterReceiver(bReceiver);
    }
}
