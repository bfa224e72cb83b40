/*
 * Shows the subjects of one video series as a coloured grid and opens the video list for the
 * subject the user taps. onCreate reads the series extras, sets up the toolbar notification badge,
 * binds a VideoTopicAdapter to topicArrayList, and then calls getSeriesSubjects. That method POSTs
 * the series id and rebuilds the list in place from the response's subjectData array, giving each
 * entry a colour and opacity chosen by its position. The unread badge is refreshed in three
 * places: onCreate, onResume, and a local broadcast receiver that onCreate registers and onDestroy
 * unregisters.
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
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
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
import com.selrodor.sscgdconstableexam.adapters.VideoTopicAdapter;
import com.selrodor.sscgdconstableexam.models.TopicModal;
import com.selrodor.sscgdconstableexam.utilities.Cofig;
import com.selrodor.sscgdconstableexam.utilities.ExceptionHandler;
import com.selrodor.sscgdconstableexam.utilities.FreeApps;
import com.selrodor.sscgdconstableexam.utilities.NotificationHelpPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoSeriesSubjectsActivity extends AppCompatActivity {

    /**
     * The adapter holds this same list instance, so the response handler clears and refills it in
     * place rather than replacing it. A new ArrayList assigned here would not reach the adapter,
     * and the grid would stop updating.
     */
    private ArrayList<TopicModal> topicArrayList;
    private VideoTopicAdapter dAdapter;
    private GridView gridView;
    /**
     * Any local broadcast with this action makes bReceiver re-read the unread count. The video
     * list screen declares the same string, so one broadcast refreshes the badge on both screens
     * while both are registered.
     */
    public static final String RECEIVE_JSON = "com.onlinexm.onlinexm.activities.ViewSeriesExamsActivity";
    LocalBroadcastManager bManager;
    TextView totalNotification;
    int totalNotifications = 0;
    /**
     * Series id taken from the "seriesID" extra. getParams sends it as series_id, and a tap
     * forwards it as "seriesIdValue". It stays null when the activity starts without extras.
     */
    String id = null;
    String title = null;
    TextView titleToolbar;
    public ProgressDialog pDialog;
    RelativeLayout relativeLayoutNoti;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_series_exams_video);
        // The default handler is static in Thread, so it applies to every thread in the process
        // that has no handler of its own, not only to this activity's thread.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));

        //registering local broadcast manager
        bManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(RECEIVE_JSON);
        // This registration is paired with unregisterReceiver in onDestroy. Without that call, the
        // receiver would outlive the activity and keep touching its views.
        bManager.registerReceiver(bReceiver, intentFilter);

        Toolbar toolbar = findViewById(R.id.toolbar);

        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            id = null;
            title = null;
        } else {
            id = extras.getString("seriesID");
            title = extras.getString("seriesName");
        }

        totalNotification = toolbar.findViewById(R.id.totalNotification);
        titleToolbar = toolbar.findViewById(R.id.titleToolbar);
        titleToolbar.setText("Select Subject");
        relativeLayoutNoti = toolbar.findViewById(R.id.relativeLayoutNoti) ;
        totalNotifications = FreeApps.getAllUnreadNotificationsCount(VideoSeriesSubjectsActivity.this);
        // A zero count hides the badge; onResume and the receiver re-check and show it again.
        if (totalNotifications > 0) {
            // Concatenating with "" turns the int into text. TextView.setText(int) would treat the
            // number as a string resource id instead.
            totalNotification.setText("" + totalNotifications);
        } else {
            totalNotification.setVisibility(View.GONE);
        }
        relativeLayoutNoti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup depends on the total notification count, while the badge uses the
                // unread count. For example, if there are three read notifications and no unread
                // ones, the badge is hidden but a tap still opens the popup.
                if(FreeApps.getAllNotificationsCount(VideoSeriesSubjectsActivity.this.getApplicationContext())>0) {

                    NotificationHelpPopup hp = new NotificationHelpPopup(VideoSeriesSubjectsActivity.this);
                    hp.show(relativeLayoutNoti);
                }else{
                    Toast.makeText(VideoSeriesSubjectsActivity.this.getApplicationContext(), "No New Notification !", Toast.LENGTH_LONG).show();

                }
            }
        });

        // This must run before getSupportActionBar on the next line, which relies on the toolbar
        // already being installed as the action bar.
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The up arrow simply finishes this activity and returns to whatever screen is
                // below it on the stack.
                finish();

            }
        });
        pDialog = new ProgressDialog(this);
        // A non-cancelable dialog cannot be dismissed with back while the request is in flight.
        // Only hideDialog closes it, and both request listeners call that.
        pDialog.setCancelable(false);
        topicArrayList = new ArrayList<TopicModal>();

        dAdapter = new VideoTopicAdapter(this, topicArrayList);
        gridView = findViewById(R.id.gridView1);
        // The adapter is attached while the list is still empty. The grid fills only when
        // getSeriesSubjects later calls notifyDataSetChanged.
        gridView.setAdapter(dAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent,
                                    final View view, int position, long id) {
                // Position indexes topicArrayList directly, which holds because the grid's
                // adapter is backed by that list.
                String content = topicArrayList.get(position).getId().toString();
                // The extra keys "content", "seriesIdValue" and "title1" must match the keys read
                // in VideoSeriesSubjectsVideoListActivity.onCreate.
                Intent intent = new Intent(VideoSeriesSubjectsActivity.this, VideoSeriesSubjectsVideoListActivity.class);
                intent.putExtra("content", content);
                intent.putExtra("seriesIdValue",VideoSeriesSubjectsActivity.this.id);
                intent.putExtra("title1", topicArrayList.get(position).getName().toString());
                startActivity(intent);
            }
        });
        // The fetch starts last, after the adapter and the list exist, because the response
        // handler writes to both.
        getSeriesSubjects();

    }

    private BroadcastReceiver bReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The filter registers only RECEIVE_JSON, so this check only guards against any other
            // action reaching the receiver.
            if (intent.getAction().equals(RECEIVE_JSON)) {

                totalNotifications = FreeApps.getAllUnreadNotificationsCount(VideoSeriesSubjectsActivity.this);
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
     * Sends one POST to Cofig.GET_VIDEO_SERIES_SUBJECT with series_id and rebuilds topicArrayList
     * from the reply. The progress dialog is shown before the request is queued. Both the success
     * and the error listener hide it.
     */
    private void getSeriesSubjects() {

        pDialog.setMessage("Please Wait ...");
        showDialog();
        // Takes the shared queue from the FreeApps instance instead of building a new one with
        // Volley.newRequestQueue for each call.
        RequestQueue queue = FreeApps.getInstance().getRequestQueue();
        StringRequest postRequest = new StringRequest(Request.Method.POST, Cofig.GET_VIDEO_SERIES_SUBJECT,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response", "POST Load Response: " + response.toString());
                        // The dialog is hidden before parsing, so a JSONException further down
                        // cannot leave it on screen.
                        hideDialog();
                        try {
                            JSONObject jobject = new JSONObject(response);
                            // Clearing here, after the reply parses as JSON, stops a repeated call
                            // from appending duplicates to the old entries.
                            topicArrayList.clear();
                            Log.e("response", jobject.toString());
                            // getString throws if "Success" or "Message" is absent, which sends
                            // control to the catch block. It also coerces non-string values, so a
                            // JSON boolean true reads as "true" and passes the case-insensitive
                            // check.
                            String success = jobject.getString("Success");
                            String Message = jobject.getString("Message");

                            if (success.equalsIgnoreCase("true")) {


                                String subjectData = jobject.getString("subjectData");
                                // getString returns the array's JSON text, and the JSONArray
                                // constructor parses it back. This works whether the server sends
                                // subjectData as a real array or as a string containing one.
                                JSONArray jar = new JSONArray(subjectData);
                                Log.e("myDataLn", jar.length() + "");
                                for (int i = 0; i < jar.length(); i++) {
                                    JSONObject jTopic = jar.getJSONObject(i);

                                    TopicModal topicModal = new TopicModal();
                                    // The colour and opacity pairs at indexes 6 to 10 repeat those
                                    // at 0 to 4, and index 5 matches the final else. For example,
                                    // index 7 gets 4285f4/50, the same as index 1. Index 13 gets
                                    // 00a652/33, because positions past 11 do not cycle back.
                                    if (i == 0) {
                                        topicModal.setName(jTopic.getString("name"));
                                        topicModal.setId(jTopic.getString("id"));
                                        topicModal.setColorcode("ff8329");
                                        topicModal.setOpacity("33");
                                    }
                                    // Colours and opacities are assigned by position: indexes 0 to
                                    // 10 get fixed pairs, and index 11 onward share the final else
                                    // pair.
                                    else if (i == 1) {
                                        topicModal.setName(jTopic.getString("name"));
                                        topicModal.setId(jTopic.getString("id"));
                                        topicModal.setColorcode("4285f4");
                                        topicModal.setOpacity("50");
                                    } else if (i == 2) {
                                        topicModal.setName(jTopic.getString("name"));
                                        topicModal.setId(jTopic.getString("id"));
                                        topicModal.setColorcode("069f93");
                                        topicModal.setOpacity("50");
                                    } else if (i == 3) {
                                        topicModal.setName(jTopic.getString("name"));
                                        topicModal.setId(jTopic.getString("id"));
                                        topicModal.setColorcode("ff8329");
                                        topicModal.setOpacity("50");
                                    } else if (i == 4) {
                                        topicModal.setName(jTopic.getString("name"));
                                        topicModal.setId(jTopic.getString("id"));
                                        topicModal.setColorcode("878787");
                                        topicModal.setOpacity("26");
                                    } else if (i == 5) {
                                        topicModal.setName(jTopic.getString("name"));
                                        topicModal.setId(jTopic.getString("id"));
                                        topicModal.setColorcode("00a652");
                                        topicModal.setOpacity("33");
                                    } else if (i == 6) {
                                        topicModal.setName(jTopic.getString("name"));
                                        topicModal.setId(jTopic.getString("id"));
                                        topicModal.setColorcode("ff8329");
                                        topicModal.setOpacity("33");
                                    } else if (i == 7) {
                                        topicModal.setName(jTopic.getString("name"));
                                        topicModal.setId(jTopic.getString("id"));
                                        topicModal.setColorcode("4285f4");
                                        topicModal.setOpacity("50");
                                    } else if (i == 8) {
                                        topicModal.setName(jTopic.getString("name"));
                                        topicModal.setId(jTopic.getString("id"));
                                        topicModal.setColorcode("069f93");
                                        topicModal.setOpacity("50");
                                    } else if (i == 9) {
                                        topicModal.setName(jTopic.getString("name"));
                                        topicModal.setId(jTopic.getString("id"));
                                        topicModal.setColorcode("ff8329");
                                        topicModal.setOpacity("50");
                                    } else if (i == 10) {
                                        topicModal.setName(jTopic.getString("name"));
                                        topicModal.setId(jTopic.getString("id"));
                                        topicModal.setColorcode("878787");
                                        topicModal.setOpacity("26");
                                    } else {
                                        // Every subject from index 11 on ends here.
                                        topicModal.setName(jTopic.getString("name"));
                                        topicModal.setId(jTopic.getString("id"));
                                        topicModal.setColorcode("00a652");
                                        topicModal.setOpacity("33");
                                    }

                                    // Each entry is added in response order, so grid position i
                                    // matches array index i. The item click listener relies on
                                    // that.
                                    topicArrayList.add(topicModal);
                                }
                                // A single notify after the loop redraws the grid once for all
                                // subjects rather than once per item.
                                dAdapter.notifyDataSetChanged();
                                Log.e("myDataLn", "notified");


                            } else {
                                // When Success is not "true", the server's Message is shown as a
                                // toast and the list stays empty from the clear above.
                                Toast.makeText(getApplicationContext(), Message, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            // A parse failure is only logged. The user gets no message, and the
                            // grid keeps whatever the list held when the exception was thrown.
                            e.printStackTrace();
                            Log.e("jsonError", e + "");

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Error", "Login Error: " + error.getMessage());
                        hideDialog();
                        // networkResponse is null when no HTTP reply arrived, for example on a
                        // timeout or with no connection, so the status code is logged only when a
                        // reply exists.
                        NetworkResponse response = error.networkResponse;

                        if (response != null)
                            Log.e("Volley", "Error. HTTP Status Code:" + response.statusCode);
                        // Volley's NoConnectionError extends NetworkError, so it must be tested
                        // before the NetworkError branch or it would be logged as a generic
                        // NetworkError.
                        if (error instanceof TimeoutError) {
                            Log.e("Volley", "TimeoutError");
                        } else if (error instanceof NoConnectionError) {
                            Log.e("Volley", "NoConnectionError");
                        } else if (error instanceof AuthFailureError) {
                            Log.e("Volley", "AuthFailureError");
                        } else if (error instanceof ServerError) {
                            Log.e("Volley", "ServerError");
                        } else if (error instanceof NetworkError) {
                            Log.e("Volley", "NetworkError");
                        } else if (error instanceof ParseError) {
                            Log.e("Volley", "ParseError");
                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("series_id",VideoSeriesSubjectsActivity.this.id);

                Log.e("params", "" + params);
                return params;
            }

            ;
        };
        // Sets a 60000 ms socket timeout and keeps the library's default retry count and backoff
        // multiplier.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding the request to the queue
        queue.add(postRequest);
    }

    public void showDialog() {
        // The guard stops a second show call on a dialog that is already visible.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    public void hideDialog() {
        // The guard lets hideDialog be called from both listeners and from onDestroy when the
        // dialog is already gone.
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_all, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // This local id shadows the series id field, so the field and the value sent by getParams
        // are left unchanged.
        int id = item.getItemId();
        FreeApps.allSide(id, this);
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onResume() {
        super.onResume();
        totalNotifications = FreeApps.getAllUnreadNotificationsCount(VideoSeriesSubjectsActivity.this);
        // Refreshes the count missed while paused; a positive count shows the badge again.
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
        // The dialog is dismissed before the activity goes away. A request that finishes later
        // finds it already hidden and skips dismiss.
        hideDialog();
        //unregister bManager
        bManager.unregisterReceiver(bReceiver);
    }

    @Override
    public void onBackPressed() {
        // Back finishes only this activity and does nothing else.
        finish();
    }


}
