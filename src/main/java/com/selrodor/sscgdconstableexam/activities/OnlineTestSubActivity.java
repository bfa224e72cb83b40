/*
 * Fetches a list of test categories from the server and shows them in a grid, styling each tile by
 * its position and opening either CourseMenuActivity or ShowExamSeriesTestActivity when a tile is
 * tapped, depending on the title this screen was started with. onCreate reads that title, wires
 * the toolbar, creates the progress dialog and the adapter over a shared list, then fires the
 * single POST through getAllDataOfCat; the response callback refills that same list in place and
 * notifies the adapter. The unread-notification badge is kept current from three places: onCreate,
 * onResume, and a local broadcast receiver that is registered in onCreate and unregistered in
 * onDestroy. Both the toolbar navigation icon and the back key start HomeActivity and finish this
 * screen.
 */
package com.selrodor.sscgdconstableexam.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

public class OnlineTestSubActivity extends AppCompatActivity {
    private AdView mAdView;
    /**
     * Action string the receiver listens for on the local broadcast manager; it is the only action
     * in the filter, so a sender must use exactly this value for the badge to refresh.
     */
    public static final String RECEIVE_JSON = "com.onlinexm.onlinexm.activities.FreeDownloadSubActivity";
    TextView titleToolbar;
    RelativeLayout relativeLayoutNoti;
    LocalBroadcastManager bManager;

    /**
     * Shared by the adapter and the item click listener: grid positions index straight into it. It
     * is cleared and refilled in place rather than replaced, so the adapter built over it in
     * onCreate sees the new rows after notifyDataSetChanged.
     */
    private ArrayList<DownloadsSubModal> downloadsArrayList;
    private DownloadsSubAdapter dAdapter;
    private GridView gridView;
    /**
     * Last unread count read from FreeApps; rewritten by onCreate, onResume and the receiver
     * before each badge update.
     */
    int totalNotifications = 0;
    TextView totalNotification;
    String myTitle="";

    /**
     * Created in onCreate before getAllDataOfCat runs, since that method shows it immediately; it
     * is not cancelable, so it stays up until the response or error callback hides it.
     */
    public ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_online_test);

        // The menu hands in the title, which also picks the branch of the item click. With no
        // extras it stays empty; getString can still return null if "title" is missing from a
        // non-null bundle.
        Bundle b = getIntent().getExtras();
        if(b==null)
        {
            myTitle="";
        }else {
            myTitle = b.getString("title");
        }

        mAdView=findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Replaces the default uncaught exception handler for every thread of the process, not
        // just this screen, and does so again on each creation of this activity.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(
                OnlineTestSubActivity.this));
        bManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(RECEIVE_JSON);
        // The registration lasts until onDestroy, so the badge can also update while the screen is
        // paused; onResume covers any change made while no broadcast arrived.
        bManager.registerReceiver(bReceiver, intentFilter);

        Toolbar toolbar = findViewById(R.id.toolbar);
        totalNotification=toolbar.findViewById(R.id.totalNotification);
        titleToolbar=toolbar.findViewById(R.id.titleToolbar);
        relativeLayoutNoti=toolbar.findViewById(R.id.relativeLayoutNoti);
        titleToolbar.setText(myTitle);


        // Unread count drives the badge. Zero hides it here; onResume and the broadcast receiver
        // make it visible again.
        totalNotifications = FreeApps.getAllUnreadNotificationsCount(this);
        if(totalNotifications > 0) {
            totalNotification.setText(""+totalNotifications);
        } else {
            totalNotification.setVisibility(View.GONE);
        }

        relativeLayoutNoti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the total notification count, not the unread one, so the popup can open
                // even when the badge is hidden because nothing is unread.
                if (FreeApps.getAllNotificationsCount(getApplicationContext()) > 0) {
                    NotificationHelpPopup helpPopup = new NotificationHelpPopup(OnlineTestSubActivity.this);
                    helpPopup.show(relativeLayoutNoti);
                } else {
                    Toast.makeText(getApplicationContext(), "No New Notification !", Toast.LENGTH_LONG).show();

                }
            }
        });
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar was called on the
        // line before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The up arrow does not pop back through the stack; it starts HomeActivity and finishes
        // this screen, the same as onBackPressed.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                startActivity(intent);
                finish();
            }
        });


        // Must exist before getAllDataOfCat at the end of onCreate, because showDialog and
        // hideDialog dereference it.
        pDialog = new ProgressDialog(OnlineTestSubActivity.this);
        pDialog.setCancelable(false);
        downloadsArrayList = new ArrayList<>();
        dAdapter = new DownloadsSubAdapter(OnlineTestSubActivity.this, downloadsArrayList);
        gridView = findViewById(R.id.gridView1);
        gridView.setAdapter(dAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // position indexes downloadsArrayList, which holds rows in the same order as the
                // server's "data" array. The row id goes to the next screen as "data" and its name
                // as that screen's "title".
                String dataId = ""+downloadsArrayList.get(position).getId().toString();
                // The title received from the menu decides the target: only this exact text,
                // compared ignoring case, leads to CourseMenuActivity; every other title opens
                // ShowExamSeriesTestActivity.
                if(myTitle.equalsIgnoreCase("Ralways RRB Courses"))
                {
                    Intent i = new Intent(OnlineTestSubActivity.this, CourseMenuActivity.class);
                    i.putExtra("data",""+dataId);
                    i.putExtra("title",downloadsArrayList.get(position).getName().toString());
                    startActivity(i);
                }else {
                    Intent i = new Intent(OnlineTestSubActivity.this, ShowExamSeriesTestActivity.class);
                    i.putExtra("data",""+dataId);
                    i.putExtra("title",downloadsArrayList.get(position).getName().toString());
                    startActivity(i);
                }

            }

        });

        // The category list is requested once per creation; onResume refreshes only the badge, not
        // the grid.
        getAllDataOfCat();
    }




    /**
     * Posts an empty form to Cofig.GET_TEST_CAT1 and rebuilds the grid from the response's "data"
     * array. The request is queued through FreeApps' shared queue under the tag below.
     */
    private void getAllDataOfCat() {
        // Tag used to cancel the request
        String tag_json_obj = "chnagePassword";


        // The message is set before the first show so the dialog never appears without text.
        pDialog.setMessage("Please Wait ...");
        showDialog();


        // Volley delivers both listeners on the main thread, so the list, adapter and dialog can
        // be touched directly inside them.
        StringRequest strReq = new StringRequest(Request.Method.POST, Cofig.GET_TEST_CAT1, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("Response", "POST Load Response: " + response.toString());
                // Hidden before parsing so the dialog goes away even when parsing throws below.
                hideDialog();
                JSONObject jsonStr = null;
                try {
                    jsonStr = new JSONObject(response);


                    downloadsArrayList.clear();
                    Log.e("response",""+jsonStr);
                    // "Success" is read as a string and compared ignoring case, so a JSON boolean
                    // true and the string "true" both pass, since getString turns a boolean into
                    // its text.
                    String myResp=jsonStr.getString("Success");
                    String myMSg=jsonStr.getString("Message");
                    if(myResp.equalsIgnoreCase("true")){
                        // Reading "data" as a string and parsing it again accepts either a real
                        // JSON array or a string that holds array JSON.
                        String myData=jsonStr.getString("data");
                        JSONArray jsonArray=new JSONArray(myData);
                        Log.e("myDataLn",""+jsonArray.length());

                        for(int i = 0; i <jsonArray.length();i++)
                        {

                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            Log.e("myDataLn",""+jsonObject.toString());

                            DownloadsSubModal downloadsModal = new DownloadsSubModal();



                            // Tiles are styled by index, not by content: indexes 0 to 10 each get
                            // a fixed drawable, colour code and opacity, and any index from 11 up
                            // gets icon_a, "FFFFFF" and "33". This if stands apart from the chain
                            // that starts below, so index 0 also reaches that chain's final else,
                            // which sets the same values again. For example, index 8 gets icon_c
                            // with "f0d394" and "33", and index 12 gets icon_a with "FFFFFF" and
                            // "33".
                            if(i==0)
                            {
                                downloadsModal.setName(jsonObject.getString("title"));
                                downloadsModal.setId(jsonObject.getString("id"));

                                // Each tile's icon is decoded from resources, compressed to PNG
                                // and Base64-encoded inside this loop on the main thread, so the
                                // cost grows with the number of rows.
                                Bitmap bm = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.icon_a);
                                String myPic=BitMapToString(bm);
                                downloadsModal.setIcon(myPic);

                                downloadsModal.setColorcode("FFFFFF");
                                downloadsModal.setOpacity("33");
                            }
                            // Start of the chain that covers indexes 1 to 10; the final else
                            // catches index 0 and every index above 10.
                            if(i==1)
                            {
                                downloadsModal.setName(jsonObject.getString("title"));
                                downloadsModal.setId(jsonObject.getString("id"));

                                Bitmap bm = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.icon_b);
                                String myPic=BitMapToString(bm);
                                downloadsModal.setIcon(myPic);

                                downloadsModal.setColorcode("e5f5d2");
                                downloadsModal.setOpacity("4D");
                            }else if(i==2)
                            {
                                downloadsModal.setName(jsonObject.getString("title"));
                                downloadsModal.setId(jsonObject.getString("id"));

                                Bitmap bm = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.icon_c);
                                String myPic=BitMapToString(bm);
                                downloadsModal.setIcon(myPic);

                                downloadsModal.setColorcode("c0eef8");
                                downloadsModal.setOpacity("4D");
                            }
                            else if(i==3)
                            {
                                downloadsModal.setName(jsonObject.getString("title"));
                                downloadsModal.setId(jsonObject.getString("id"));

                                Bitmap bm = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.icon_d);
                                String myPic=BitMapToString(bm);
                                downloadsModal.setIcon(myPic);

                                downloadsModal.setColorcode("FFFFFF");
                                downloadsModal.setOpacity("33");
                            }
                            else if(i==4)
                            {
                                downloadsModal.setName(jsonObject.getString("title"));
                                downloadsModal.setId(jsonObject.getString("id"));

                                Bitmap bm = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.icon_e);
                                String myPic=BitMapToString(bm);
                                downloadsModal.setIcon(myPic);

                                downloadsModal.setColorcode("f0d394");
                                downloadsModal.setOpacity("33");
                            }
                            else if(i==5)
                            {
                                downloadsModal.setName(jsonObject.getString("title"));
                                downloadsModal.setId(jsonObject.getString("id"));

                                Bitmap bm = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.icon_f);
                                String myPic=BitMapToString(bm);
                                downloadsModal.setIcon(myPic);

                                downloadsModal.setColorcode("FFFFFF");
                                downloadsModal.setOpacity("33");
                            }
                            else if(i==6)
                            {
                                downloadsModal.setName(jsonObject.getString("title"));
                                downloadsModal.setId(jsonObject.getString("id"));

                                Bitmap bm = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.icon_g);
                                String myPic=BitMapToString(bm);
                                downloadsModal.setIcon(myPic);

                                downloadsModal.setColorcode("FFFFFF");
                                downloadsModal.setOpacity("33");
                            }
                            else if(i==7)
                            {
                                downloadsModal.setName(jsonObject.getString("title"));
                                downloadsModal.setId(jsonObject.getString("id"));

                                Bitmap bm = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.icon_h);
                                String myPic=BitMapToString(bm);
                                downloadsModal.setIcon(myPic);

                                downloadsModal.setColorcode("c0eef8");
                                downloadsModal.setOpacity("4D");
                            }
                            else if(i==8)
                            {
                                downloadsModal.setName(jsonObject.getString("title"));
                                downloadsModal.setId(jsonObject.getString("id"));

                                // Indexes 8 to 10 reuse drawables already used by earlier
                                // positions, paired with different colours.
                                Bitmap bm = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.icon_c);
                                String myPic=BitMapToString(bm);
                                downloadsModal.setIcon(myPic);

                                downloadsModal.setColorcode("f0d394");
                                downloadsModal.setOpacity("33");
                            }
                            else if(i==9)
                            {
                                downloadsModal.setName(jsonObject.getString("title"));
                                downloadsModal.setId(jsonObject.getString("id"));

                                Bitmap bm = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.icon_g);
                                String myPic=BitMapToString(bm);
                                downloadsModal.setIcon(myPic);

                                downloadsModal.setColorcode("FFFFFF");
                                downloadsModal.setOpacity("33");
                            }
                            else if(i==10)
                            {
                                downloadsModal.setName(jsonObject.getString("title"));
                                downloadsModal.setId(jsonObject.getString("id"));

                                Bitmap bm = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.icon_e);
                                String myPic=BitMapToString(bm);
                                downloadsModal.setIcon(myPic);

                                // Index 10 is the only position given colour "878787" and opacity
                                // "26".
                                downloadsModal.setColorcode("878787");
                                downloadsModal.setOpacity("26");
                            }
                            else
                            {
                                downloadsModal.setName(jsonObject.getString("title"));
                                downloadsModal.setId(jsonObject.getString("id"));

                                Bitmap bm = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.icon_a);
                                String myPic=BitMapToString(bm);
                                downloadsModal.setIcon(myPic);

                                downloadsModal.setColorcode("FFFFFF");
                                downloadsModal.setOpacity("33");
                            }



                            // Rows are added in server order, which keeps each grid position in
                            // step with the click listener's lookup.
                            downloadsArrayList.add(downloadsModal);


                        }
                        // A single notify after the whole loop redraws the grid once rather than
                        // once per row.
                        dAdapter.notifyDataSetChanged();
                        Log.e("myDataLn","notified");
                    }
                    else
                    {
                        // When "Success" is not true, the server's "Message" text is shown and the
                        // grid stays empty, because the list was already cleared.
                        Toast.makeText(getApplicationContext(),""+myMSg,Toast.LENGTH_LONG).show();
                    }




                } catch (JSONException e) {
                    // Missing keys or malformed JSON end up here; the error is only logged and the
                    // dialog is already hidden.
                    e.printStackTrace();
                    Log.e("jsonError",""+e);
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The error path hides the dialog too, so it never stays up after a failure; the
                // failure is only logged and the user gets no message.
                Log.e("Error", "Login Error: " + error.getMessage());
                hideDialog();

                // networkResponse is null when no HTTP reply arrived, such as on a timeout or with
                // no connection, so the status code is logged only when it exists.
                NetworkResponse response = error.networkResponse;

                if (response != null) {
                    Log.e("Volley", "Error. HTTP Status Code:" + response.statusCode);
                }

                // Order matters for logging: in Volley NoConnectionError is a subclass of
                // NetworkError, so it has to be tested first or it would be logged as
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

        }) {

            @Override
            protected Map<String, String> getParams() {

                // No form fields are added, so the POST body is an empty form.
                HashMap<String, String> strVal = new HashMap<>();


                Log.e("params",""+strVal);
                return strVal;
            }


        };

        // Adding request to volley request queue
        FreeApps.getInstance().addToRequestQueue(strReq, tag_json_obj);
    }

    /**
     * The isShowing check makes a repeated call harmless instead of stacking a second show.
     */
    public void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Both callbacks call this, and the check lets it run even if the dialog was never shown or is
     * already gone.
     */
    public void hideDialog() {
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
        // FreeApps.allSide acts on the item id with this activity as context, and the call still
        // falls through to the superclass afterwards.
        FreeApps.allSide(item.getItemId(), OnlineTestSubActivity.this);

        return super.onOptionsItemSelected(item);
    }





    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the badge when returning to this screen, since broadcasts may have been sent
        // while it was not visible. A positive count shows the badge again.
        totalNotifications = FreeApps.getAllUnreadNotificationsCount(this);
        if(totalNotifications > 0) {
            totalNotification.setText(""+totalNotifications);
            totalNotification.setVisibility(View.VISIBLE);
        } else {
            totalNotification.setVisibility(View.GONE);
        }
    }



    /**
     * Built as a field initializer, so it already exists when onCreate registers it.
     */
    private BroadcastReceiver bReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter holds only RECEIVE_JSON, so this check repeats the filter; the update
            // logic mirrors onResume, including making the badge visible again.
            if (intent.getAction().equals(RECEIVE_JSON)) {
                totalNotifications = FreeApps.getAllUnreadNotificationsCount(OnlineTestSubActivity.this);
                if(totalNotifications > 0) {
                    totalNotification.setText(""+totalNotifications);
                    totalNotification.setVisibility(View.VISIBLE);
                } else {
                    totalNotification.setVisibility(View.GONE);
                }


            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration made in onCreate; without it the local broadcast manager would
        // keep a reference to this receiver and its activity.
        bManager.unregisterReceiver(bReceiver);
    }


    /**
     * Turns a bitmap into text for setIcon: PNG is lossless, so the quality argument of 100 is
     * ignored, and Base64.DEFAULT inserts line breaks into the output.
     */
    public String BitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    @Override
    public void onBackPressed() {

        // Back does not return to the previous screen in the stack; like the toolbar arrow, it
        // starts HomeActivity and finishes this one.
        Intent i=new Intent(getApplicationContext(),HomeActivity.class);
        startActivity(i);
        this.finish();
    }
}
