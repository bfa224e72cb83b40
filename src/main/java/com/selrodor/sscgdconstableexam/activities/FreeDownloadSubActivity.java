/*
 * Shows a grid of download categories fetched from a server, plus a toolbar badge with the unread
 * notification count. onCreate wires up the ad banner, the local broadcast receiver, the toolbar
 * and the grid, then calls getAllDataOfCat. That method's POST response fills downloadsArrayList,
 * and because the adapter holds the same list, calling notifyDataSetChanged redraws the grid.
 * Tapping a cell opens FreeDownloadFilesActivity with that entry's id and name. The badge count is
 * recomputed in onCreate, in onResume and on each RECEIVE_JSON broadcast, and the system back key
 * and the toolbar arrow both go to HomeActivity and finish this screen.
 */
package com.selrodor.sscgdconstableexam.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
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
import com.selrodor.sscgdconstableexam.adapters.DownloadsSubAdapter;
import com.selrodor.sscgdconstableexam.models.DownloadsSubModal;
import com.selrodor.sscgdconstableexam.utilities.Cofig;
import com.selrodor.sscgdconstableexam.utilities.ExceptionHandler;
import com.selrodor.sscgdconstableexam.utilities.FreeApps;
import com.selrodor.sscgdconstableexam.utilities.NotificationHelpPopup;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FreeDownloadSubActivity extends AppCompatActivity {
    private GridView gridView;
    private DownloadsSubAdapter dAdapter;
    /**
     * The same list instance is handed to DownloadsSubAdapter in onCreate, so it must be changed
     * in place (clear, add) rather than reassigned, or the grid would keep showing the old list.
     */
    private ArrayList<DownloadsSubModal> downloadsArrayList;
    /**
     * Progress dialog shown while the category request is in flight; showDialog and hideDialog
     * check isShowing so repeated calls neither stack nor fail.
     */
    public ProgressDialog pDialog;
    private AdView mAdView;
    LocalBroadcastManager bManager;
    TextView totalNotification, titleToolbar;
    /**
     * Last unread count read from FreeApps; onCreate, onResume and the receiver each overwrite it
     * before updating the badge.
     */
    int totalNotifications = 0;
    RelativeLayout relativeLayoutNoti;
    /**
     * The receiver only reacts to this exact action, so a sender must broadcast it through
     * LocalBroadcastManager with this string for the badge to refresh.
     */
    public final static String RECEIVE_JSON = "com.onlinexm.onlinexm.activities.FreeDownloadSubActivity";
    /**
     * Recomputes the unread count on each broadcast and shows or hides the badge to match.
     */
    private BroadcastReceiver bReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(RECEIVE_JSON)) {
                totalNotifications = FreeApps.getAllUnreadNotificationsCount(FreeDownloadSubActivity.this);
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
        setContentView(R.layout.activity_free_download_achievements);
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Thread.setDefaultUncaughtExceptionHandler sets the handler for the whole process, so
        // uncaught exceptions on any thread without its own handler go to this ExceptionHandler
        // instance.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        bManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(RECEIVE_JSON);
        // Registered with the local manager here and unregistered from the same bManager in
        // onDestroy; the pair must stay matched.
        bManager.registerReceiver(bReceiver, intentFilter);
        Toolbar toolbar = findViewById(R.id.toolbar);
        totalNotification = toolbar.findViewById(R.id.totalNotification);
        titleToolbar = toolbar.findViewById(R.id.titleToolbar);
        relativeLayoutNoti = toolbar.findViewById(R.id.relativeLayoutNoti);
        titleToolbar.setText("Free Downloads");
        totalNotifications = FreeApps.getAllUnreadNotificationsCount(this);
        // On a positive count only the text is set and visibility is left to the layout; onResume,
        // which always runs after onCreate, then sets VISIBLE or GONE explicitly.
        if (totalNotifications > 0) {
            totalNotification.setText(totalNotifications + "");

        } else {
            totalNotification.setVisibility(View.GONE);

        }
        relativeLayoutNoti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks the total count, not the unread count, so the popup opens whenever any
                // notification exists even while the badge is hidden; with zero a toast is shown
                // instead.
                if (FreeApps.getAllNotificationsCount(getApplicationContext()) > 0) {
                    NotificationHelpPopup notificationHelpPopup;
                    notificationHelpPopup = new NotificationHelpPopup(FreeDownloadSubActivity.this);
                    notificationHelpPopup.show(relativeLayoutNoti);
                } else {
                    Toast.makeText(getApplicationContext(), "No New Notification !", Toast.LENGTH_LONG).show();
                }
            }
        });
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Set after setSupportActionBar, so this listener is the one the toolbar keeps for the up
        // arrow, sending the user to HomeActivity the same way onBackPressed does.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                startActivity(intent);
                finish();
            }
        });
        pDialog = new ProgressDialog(FreeDownloadSubActivity.this);
        // Not cancelable, so the back key cannot close it; it stays until hideDialog runs from the
        // response, the error callback or onDestroy.
        pDialog.setCancelable(false);
        downloadsArrayList = new ArrayList<>();
        dAdapter = new DownloadsSubAdapter(FreeDownloadSubActivity.this, downloadsArrayList);
        gridView = findViewById(R.id.gridView1);
        gridView.setAdapter(dAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {


                // The position indexes the same list the adapter displays, so it always matches
                // the tapped cell; the id and name go to the next screen under the keys "id" and
                // "name".
                String myid = downloadsArrayList.get(position).getId().toString();
                Intent intent = new Intent(FreeDownloadSubActivity.this, FreeDownloadFilesActivity.class);
                intent.putExtra("id", myid);
                intent.putExtra("name",
                        downloadsArrayList.get(position).getName().toString());
                startActivity(intent);
            }
        });
        // Runs once per creation of the activity; onResume refreshes only the badge, not the grid.
        getAllDataOfCat();
    }

    /**
     * Posts request=downloadcat to Cofig.DOWNLOADCAT and expects a JSON object with "Success",
     * "Message" and "data". When Success is "true", each element of the data array becomes one
     * DownloadsSubModal with a title, an id and a locally chosen icon and style; otherwise Message
     * is shown as a toast. The dialog is shown before queuing and hidden in both callbacks.
     */
    private void getAllDataOfCat() {
        pDialog.setMessage("Please Wait ...");
        showDialog();
        // rQueue is not used further; the request is queued through
        // FreeApps.getInstance().addToRequestQueue below.
        RequestQueue rQueue = FreeApps.getInstance().getRequestQueue();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                Cofig.DOWNLOADCAT, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("Response", "POST Load Response: " + response.toString());
                // Dismissed before parsing, so the dialog closes even when the body is not valid
                // JSON and the catch block runs.
                hideDialog();
                try {
                    JSONObject jObj = new JSONObject(response);
                    // Cleared only after the body parses as a JSON object but before any field is
                    // read, so a later missing key leaves the list empty.
                    downloadsArrayList.clear();
                    Log.e("response", jObj.toString());
                    String success = jObj.getString("Success");
                    String message = jObj.getString("Message");
                    // equalsIgnoreCase accepts "true" in any letter case, and getString also turns
                    // a JSON boolean true into "true".
                    if (success.equalsIgnoreCase("true")) {
                        // The data value is read as a string and parsed again; this works whether
                        // the server sends a real array or a string holding array text.
                        String myData = jObj.getString("data");

                        JSONArray jArray = new JSONArray(myData);
                        Log.e("myDataLn", "" + jArray.length());

                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject jb = jArray.getJSONObject(i);
                            DownloadsSubModal model = new DownloadsSubModal();
                            // Styling is picked by array index, not by anything in the item:
                            // indices 0 to 10 each have a fixed icon, colour code and opacity, and
                            // every index from 11 up takes the else branch. For example, the third
                            // item (i == 2) gets icon_c with "FFFFFF" and "33".
                            if (i == 0) {
                                model.setName(jb.getString("title"));
                                model.setId(jb.getString("id"));
                                Resources res = getApplicationContext().getResources();
                                Bitmap src = BitmapFactory.decodeResource(res,
                                        R.drawable.icon_a);
                                // Each icon is decoded from resources and turned into a Base64 PNG
                                // string, so the model carries the image as text rather than as a
                                // Bitmap.
                                model.setIcon(BitMapToString(src));
                                model.setColorcode("c0eef8");
                                model.setOpacity("4D");
                            } else if (i == 1) {
                                model.setName(jb.getString("title"));
                                model.setId(jb.getString("id"));
                                Resources res = getApplicationContext().getResources();
                                Bitmap src = BitmapFactory.decodeResource(res,
                                        R.drawable.icon_b);
                                model.setIcon(BitMapToString(src));
                                model.setColorcode("FFFFFF");
                                model.setOpacity("33");
                            } else if (i == 2) {
                                model.setName(jb.getString("title"));
                                model.setId(jb.getString("id"));
                                Resources res = getApplicationContext().getResources();
                                Bitmap src = BitmapFactory.decodeResource(res,
                                        R.drawable.icon_c);
                                model.setIcon(BitMapToString(src));
                                model.setColorcode("FFFFFF");
                                model.setOpacity("33");
                            } else if (i == 3) {
                                model.setName(jb.getString("title"));
                                model.setId(jb.getString("id"));
                                Resources res = getApplicationContext().getResources();
                                Bitmap src = BitmapFactory.decodeResource(res,
                                        R.drawable.icon_d);
                                model.setIcon(BitMapToString(src));
                                model.setColorcode("c0eef8");
                                model.setOpacity("73");
                            } else if (i == 4) {
                                model.setName(jb.getString("title"));
                                model.setId(jb.getString("id"));
                                Resources res = getApplicationContext().getResources();
                                Bitmap src = BitmapFactory.decodeResource(res,
                                        R.drawable.icon_e);
                                model.setIcon(BitMapToString(src));
                                model.setColorcode("f0d394");
                                model.setOpacity("73");
                            } else if (i == 5) {
                                model.setName(jb.getString("title"));
                                model.setId(jb.getString("id"));
                                Resources res = getApplicationContext().getResources();
                                Bitmap src = BitmapFactory.decodeResource(res,
                                        R.drawable.icon_f);
                                model.setIcon(BitMapToString(src));
                                model.setColorcode("FFFFFF");
                                model.setOpacity("33");
                            } else if (i == 6) {
                                model.setName(jb.getString("title"));
                                model.setId(jb.getString("id"));
                                Resources res = getApplicationContext().getResources();
                                Bitmap src = BitmapFactory.decodeResource(res,
                                        R.drawable.icon_g);
                                model.setIcon(BitMapToString(src));
                                model.setColorcode("FFFFFF");
                                model.setOpacity("33");
                            } else if (i == 7) {
                                model.setName(jb.getString("title"));
                                model.setId(jb.getString("id"));
                                Resources res = getApplicationContext().getResources();
                                Bitmap src = BitmapFactory.decodeResource(res,
                                        R.drawable.icon_h);
                                model.setIcon(BitMapToString(src));
                                model.setColorcode("c0eef8");
                                model.setOpacity("73");
                            } else if (i == 8) {
                                // Index 8 reuses icon_c, the same drawable as index 2, but with
                                // its own colour code and opacity.
                                model.setName(jb.getString("title"));
                                model.setId(jb.getString("id"));
                                Resources res = getApplicationContext().getResources();
                                Bitmap src = BitmapFactory.decodeResource(res,
                                        R.drawable.icon_c);
                                model.setIcon(BitMapToString(src));
                                model.setColorcode("069f93");
                                model.setOpacity("50");
                            } else if (i == 9) {
                                model.setName(jb.getString("title"));
                                model.setId(jb.getString("id"));
                                Resources res = getApplicationContext().getResources();
                                Bitmap src = BitmapFactory.decodeResource(res,
                                        R.drawable.icon_g);
                                model.setIcon(BitMapToString(src));
                                model.setColorcode("FFFFFF");
                                model.setOpacity("33");
                            } else if (i == 10) {
                                model.setName(jb.getString("title"));
                                model.setId(jb.getString("id"));
                                Resources res = getApplicationContext().getResources();
                                Bitmap src = BitmapFactory.decodeResource(res,
                                        R.drawable.icon_e);
                                model.setIcon(BitMapToString(src));
                                model.setColorcode("FFFFFF");
                                model.setOpacity("33");
                            } else {
                                // Fallback for every index of 11 or more, so arrays of any length
                                // still get an icon and style.
                                model.setName(jb.getString("title"));
                                model.setId(jb.getString("id"));
                                Resources res = getApplicationContext().getResources();
                                Bitmap src = BitmapFactory.decodeResource(res,
                                        R.drawable.icon_a);
                                model.setIcon(BitMapToString(src));
                                model.setColorcode("f0d394");
                                model.setOpacity("73");
                            }

                            downloadsArrayList.add(model);
                        }
                        // Called once after the whole loop rather than after each add, so the grid
                        // redraws a single time with all categories.
                        dAdapter.notifyDataSetChanged();
                        Log.e("myDataLn", "notified");

                    } else

                    {
                        // On an unsuccessful result the server's Message text is shown; the list
                        // was already cleared above but the adapter is not notified on this path.
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // JSON errors are only logged; no message reaches the user beyond the dialog
                    // closing.
                    e.printStackTrace();
                    Log.e("jsonError", "" + e);
                }

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Error", "Login Error: " + error.getMessage());
                hideDialog();
                // networkResponse is null when no HTTP response arrived, such as on a timeout or
                // with no connection, so the status code is logged only when one exists.
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null) {
                    Log.e("Volley", "Error. HTTP Status Code:" + networkResponse.statusCode);
                }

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
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("request", "downloadcat");

                Log.e("params", "" + params);
                return params;
            }

        };
        // Adding request to request queue
        FreeApps.getInstance().addToRequestQueue(strReq, "chnagePassword");
    }

    /**
     * Guarded by isShowing so a second call while the dialog is visible does nothing.
     */
    public void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Guarded by isShowing so calling it from both a callback and onDestroy is harmless.
     */
    public void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the shared menu_all menu; returning true makes the menu visible.
        getMenuInflater().inflate(R.menu.menu_all, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item id is handed to FreeApps.allSide with this activity; the super call
        // still runs for the default handling of the item.
        FreeApps.allSide(item.getItemId(), this);
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Repeats the badge update so the count is current after returning from another screen,
        // for example one where notifications were read.
        totalNotifications = FreeApps.getAllUnreadNotificationsCount(this);
        if (totalNotifications > 0) {
            totalNotification.setText(totalNotifications + "");
            totalNotification.setVisibility(View.VISIBLE);

        } else {
            totalNotification.setVisibility(View.GONE);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any dialog still showing so its window is not left attached to the destroyed
        // activity.
        hideDialog();


        // Matches the registerReceiver call in onCreate; without it the local manager would keep a
        // reference to this activity's receiver.
        bManager.unregisterReceiver(bReceiver);
    }

    /**
     * Encodes the bitmap as PNG and returns the bytes as Base64 text; used for every category icon
     * set in getAllDataOfCat.
     */
    public String BitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 is ignored for this format.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        // Base64.DEFAULT wraps its output with line breaks, so the returned string can contain
        // newline characters.
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour: it always opens HomeActivity and finishes this
        // screen, the same action as the toolbar arrow.
        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        startActivity(intent);
        finish();
    }
}
