/*
 * Lists the videos for one subject of a video series. onCreate reads the subject id, title and
 * series id that the subjects screen passes in, sets up the same toolbar notification badge and
 * popup, and binds a GetVideoListAdapter to videoArrayList. getSubjectVideos then POSTs both ids
 * and rebuilds the list in place from the VideoData array, copying seven string fields per video.
 * The badge is refreshed in onCreate, in onResume, and by a local broadcast receiver that is
 * registered in onCreate and unregistered in onDestroy. This screen sets no item click handler.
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
import com.selrodor.sscgdconstableexam.adapters.GetVideoListAdapter;
import com.selrodor.sscgdconstableexam.models.VideoListModel;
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

public class VideoSeriesSubjectsVideoListActivity extends AppCompatActivity {

    /**
     * The adapter holds this same instance, so the list must be cleared and refilled in place for
     * notifyDataSetChanged to show new data.
     */
    private ArrayList<VideoListModel> videoArrayList;
    private GetVideoListAdapter dAdapter;
    private ListView listView;
    /**
     * Same action string as the subjects screen, so one local broadcast refreshes the badge on
     * both screens.
     */
    public static final String RECEIVE_JSON = "com.onlinexm.onlinexm.activities.ViewSeriesExamsActivity";
    LocalBroadcastManager bManager;
    RelativeLayout relativeLayoutNoti;
    TextView totalNotification;
    int totalNotifications = 0;
    /**
     * Subject id from the "content" extra, sent to the server as subjectid. It stays null without
     * extras.
     */
    String id = null;
    /**
     * Series id from the "seriesIdValue" extra, sent as series_id.
     */
    String seriesId = null;
    String title = null;
    TextView titleToolbar;
    public ProgressDialog pDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_video_list);
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));

        //registering local broadcast manager
        bManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(RECEIVE_JSON);
        // This registration is paired with unregisterReceiver in onDestroy.
        bManager.registerReceiver(bReceiver, intentFilter);

        Toolbar toolbar = findViewById(R.id.toolbar);

        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            id = null;
            seriesId = null;
            title = null;
        } else {
            // These keys must match the extras put by VideoSeriesSubjectsActivity's item click
            // listener.
            id = extras.getString("content");
            title = extras.getString("title1");
            seriesId = extras.getString("seriesIdValue");
        }

        totalNotification = toolbar.findViewById(R.id.totalNotification);
        titleToolbar = toolbar.findViewById(R.id.titleToolbar);
        titleToolbar.setText("Videos List");
        relativeLayoutNoti = toolbar.findViewById(R.id.relativeLayoutNoti);
        totalNotifications = FreeApps.getAllUnreadNotificationsCount(VideoSeriesSubjectsVideoListActivity.this);
        if (totalNotifications > 0) {
            // The int is concatenated into a string so that setText does not treat it as a
            // resource id.
            totalNotification.setText("" + totalNotifications);
        } else {
            totalNotification.setVisibility(View.GONE);
        }
        relativeLayoutNoti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup depends on the total notification count, not the unread count that
                // drives the badge.
                if (FreeApps.getAllNotificationsCount(VideoSeriesSubjectsVideoListActivity.this.getApplicationContext()) > 0) {

                    NotificationHelpPopup hp = new NotificationHelpPopup(VideoSeriesSubjectsVideoListActivity.this);
                    hp.show(relativeLayoutNoti);
                } else {
                    Toast.makeText(VideoSeriesSubjectsVideoListActivity.this.getApplicationContext(), "No New Notification !", Toast.LENGTH_LONG).show();

                }
            }
        });

        // This must run before getSupportActionBar on the next line, which needs the toolbar
        // installed as the action bar.
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        pDialog = new ProgressDialog(this);
        // The dialog cannot be cancelled by the user. Only hideDialog, called from both request
        // listeners, closes it.
        pDialog.setCancelable(false);
        videoArrayList = new ArrayList<VideoListModel>();

        dAdapter = new GetVideoListAdapter(this, videoArrayList);
        // The view with this id in activity_view_video_list must be a ListView, because it is
        // assigned to a ListView field.
        listView = findViewById(R.id.gridView1);
        listView.setAdapter(dAdapter);

        // The fetch starts after the list and the adapter exist, since the response handler fills
        // and notifies them.
        getSubjectVideos();

    }

    private BroadcastReceiver bReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(RECEIVE_JSON)) {

                totalNotifications = FreeApps.getAllUnreadNotificationsCount(VideoSeriesSubjectsVideoListActivity.this);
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
     * Sends one POST to Cofig.GET_VIDEO_LIST carrying the subject and series ids, then rebuilds
     * videoArrayList from the reply. The dialog is shown first and hidden by whichever listener
     * runs.
     */
    private void getSubjectVideos() {

        pDialog.setMessage("Please Wait ...");
        showDialog();
        RequestQueue queue = FreeApps.getInstance().getRequestQueue();
        StringRequest postRequest = new StringRequest(Request.Method.POST, Cofig.GET_VIDEO_LIST,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response", "POST Load Response: " + response.toString());
                        // The dialog is hidden before parsing, so a JSON failure cannot leave it
                        // open.
                        hideDialog();
                        try {
                            JSONObject jobject = new JSONObject(response);
                            // Clearing here stops a repeated call from appending duplicate videos.
                            videoArrayList.clear();
                            Log.e("response", jobject.toString());
                            // A missing "Success" or "Message" key throws JSONException and skips
                            // the rest of the handler. A boolean true is coerced to the string
                            // "true" and passes the check.
                            String success = jobject.getString("Success");
                            String Message = jobject.getString("Message");

                            if (success.equalsIgnoreCase("true")) {


                                String videoData = jobject.getString("VideoData");
                                // VideoData is read as text and parsed again, which accepts either
                                // a real JSON array or a string holding one.
                                JSONArray jar = new JSONArray(videoData);
                                Log.e("myDataLn", jar.length() + "");
                                for (int i = 0; i < jar.length(); i++) {
                                    JSONObject jVideo = jar.getJSONObject(i);

                                    VideoListModel videoListModel = new VideoListModel();
                                    // All seven keys are read with getString. If any key is
                                    // missing in any element, the exception ends the loop at that
                                    // element and skips the notify call below.
                                    videoListModel.setId(jVideo.getString("id"));
                                    videoListModel.setTitle(jVideo.getString("title"));
                                    videoListModel.setImage(jVideo.getString("image"));
                                    videoListModel.setDescription(jVideo.getString("description"));
                                    videoListModel.setDuration(jVideo.getString("duration"));
                                    videoListModel.setVideo(jVideo.getString("video"));
                                    videoListModel.setCustom_url(jVideo.getString("custom_url"));
                                    videoArrayList.add(videoListModel);
                                }
                                // One notify after the loop redraws the list once for all videos.
                                dAdapter.notifyDataSetChanged();
                                Log.e("myDataLn", "notified");


                            } else {
                                // When Success is not "true", the server's Message is shown and
                                // the list stays empty.
                                Toast.makeText(getApplicationContext(), Message, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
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
                        // networkResponse is null when no HTTP reply arrived, so the status code
                        // is logged only when it exists.
                        NetworkResponse response = error.networkResponse;

                        if (response != null)
                            Log.e("Volley", "Error. HTTP Status Code:" + response.statusCode);
                        // NoConnectionError is a subclass of NetworkError in Volley, so it has to
                        // be checked before the NetworkError branch.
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
                params.put("subjectid", id);
                params.put("series_id", seriesId);

                Log.e("params", "" + params);
                return params;
            }

            ;
        };
        // Allows 60000 ms per attempt and keeps the library's default retry count and backoff
        // multiplier.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding the request to the queue
        queue.add(postRequest);
    }

    public void showDialog() {
        // The guards on show and dismiss make both helpers no-ops when the dialog is already in
        // the requested state.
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

        // This local id shadows the subject id field, which getParams still reads unchanged.
        int id = item.getItemId();
        FreeApps.allSide(id, this);
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onResume() {
        super.onResume();
        totalNotifications = FreeApps.getAllUnreadNotificationsCount(VideoSeriesSubjectsVideoListActivity.this);
        // Re-checks unread count on return, showing or hiding the badge.
        if (totalNotifications > 0) {

            totalNotification.setText("" + totalNotifications);
            totalNotification.setVisibility(View.VISIBLE);

        } else {
            totalNotification.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering here matches the registration in onCreate and stops broadcasts from
        // reaching this destroyed activity's views.
        super.onDestroy();
        //unregister bManager
        bManager.unregisterReceiver(bReceiver);
    }

    @Override
    public void onBackPressed() {
        // Back finishes this activity and returns to the subjects grid below it.
        finish();
    }


}
