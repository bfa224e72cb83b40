/*
 * Shows the details of one video series opened from a notification, and lets the user subscribe to
 * it, buy it, or go on to its subjects. onCreate reads the series id, title and notification row
 * id from the intent extras and wires the toolbar's unread-notification badge. It then calls
 * getSeriesDetails, which posts to the server and, on success, marks the notification row read,
 * fills the views and labels the buy button. When tapped, the button's label alone picks the next
 * step: subscribeExam for free series; buyNow, then directPayment, then a payment activity for
 * paid ones; or startProcess once subscribed. The payment outcome returns through
 * onActivityResult, while a local broadcast and onResume keep the badge count current.
 */
package com.selrodor.sscgdconstableexam.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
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
import com.selrodor.sscgdconstableexam.lazyloading.ImageLoader;
import com.selrodor.sscgdconstableexam.utilities.Cofig;
import com.selrodor.sscgdconstableexam.utilities.Database;
import com.selrodor.sscgdconstableexam.utilities.ExceptionHandler;
import com.selrodor.sscgdconstableexam.utilities.FreeApps;
import com.selrodor.sscgdconstableexam.utilities.JustifiedTextView;
import com.selrodor.sscgdconstableexam.utilities.NotificationHelpPopup;
import com.selrodor.sscgdconstableexam.utilities.SharedPrefData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoSeriesNotiDetailsActivity extends AppCompatActivity {

    /**
     * Action the local receiver listens for; any LocalBroadcastManager broadcast with this action
     * makes the badge recount unread notifications.
     */
    public static final String RECEIVE_JSON = "com.onlinexm.onlinexm.activities.OnlineTestCatActivity";
    public ProgressDialog pDialog;
    /**
     * No statement in the class assigns this, so every place that passes it on sees the int
     * default 0.
     */
    int position;
    /**
     * Filled from the first element of the server's videoSeries array in getSeriesDetails;
     * newPrice starts as dis_price and is the amount buyNow and directPayment charge.
     */
    String image, description, type, total_videos, price, newPrice, dis_price, enddate, is_subscribed, id;
    JustifiedTextView descriptiontv;
    ImageLoader loader;
    private ImageView imageViewMyImage;
    private TextView buyButton;
    private TextView subscriberstv, pricetv;
    TextView titleAlert, messageAlert;
    /**
     * Forwarded unchanged to directPayment as code and codeType; directPayment does not put them
     * into its request parameters.
     */
    String code1 = "", codetype1 = "";
    RadioGroup radioGroup;
    View promptsView;
    LayoutInflater li;
    AlertDialog.Builder alertDialogBuilder;
    AlertDialog alertDialog;
    Button Cancel, payNowbutton;
    LocalBroadcastManager bManager;
    /**
     * Last unread count read from FreeApps, shown in the toolbar badge and refreshed in onCreate,
     * onResume and the receiver.
     */
    int totalNotifications = 0;
    TextView totalNotification;
    RelativeLayout relativeLayoutNoti;
    TextView titleToolbar;
    String pay_type;
    String title;
    /**
     * The empty default holds only when the intent has no extras; a bundle without a "type" key
     * sets this to null through Bundle.getString.
     */
    String typeValue = "";
    /**
     * Row id in the local pushnotifications table for the notification that opened this screen;
     * used to mark that row read.
     */
    String tblId;
    /**
     * Set to "1" after a successful subscribe or payment; read by setMyText and returned to the
     * caller in onBackPressed.
     */
    String isSubscribed;
    private TextView item_header_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_series_video);
        loader = new ImageLoader(this);

        // All four keys come from the launching intent; id is later sent as series_id and tblId
        // selects the notification row to mark read.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            typeValue = extras.getString("type");
            id = extras.getString("id");
            title = extras.getString("title");
            tblId = extras.getString("tblId");
        }

        // Replaces the default uncaught-exception handler for every thread of the process, not
        // just for this screen.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        bManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(RECEIVE_JSON);
        // Registered here and unregistered in onDestroy; the two calls must stay paired so the
        // receiver does not outlive the activity.
        bManager.registerReceiver(bReceiver, intentFilter);
        Toolbar toolbar = findViewById(R.id.toolbar);
        totalNotification = toolbar.findViewById(R.id.totalNotification);
        titleToolbar = toolbar.findViewById(R.id.titleToolbar);
        relativeLayoutNoti = toolbar.findViewById(R.id.relativeLayoutNoti);
        totalNotifications = FreeApps.getAllUnreadNotificationsCount(VideoSeriesNotiDetailsActivity.this);
        if (totalNotifications > 0) {
            // The int is concatenated with "" so that setText gets a CharSequence rather than
            // being treated as a resource id.
            totalNotification.setText(totalNotifications + "");
        } else {
            totalNotification.setVisibility(View.GONE);
        }

        relativeLayoutNoti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the count of all notifications, not just unread ones, so the popup still
                // opens when every notification has been read.
                if (FreeApps.getAllNotificationsCount(getApplicationContext()) > 0) {
                    NotificationHelpPopup popUp = new NotificationHelpPopup(VideoSeriesNotiDetailsActivity.this);
                    popUp.show(relativeLayoutNoti);

                } else {
                    Toast.makeText(getApplicationContext(), "No New Notification !", Toast.LENGTH_LONG).show();
                }
            }
        });
        titleToolbar.setText(title);
        setSupportActionBar(toolbar);
        // Safe to dereference here because setSupportActionBar has just installed the toolbar as
        // the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // Not cancelable, so the user cannot dismiss it while a request is in flight; only
        // hideDialog closes it.
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        item_header_tv = findViewById(R.id.item_header_tv);
        pricetv = findViewById(R.id.price);
        subscriberstv = findViewById(R.id.subscriberstv);
        descriptiontv = findViewById(R.id.description);
        imageViewMyImage = findViewById(R.id.imageViewMyImage);
        buyButton = findViewById(R.id.buyButton);

        // Starts the only network call made on creation; the views and the buy button stay
        // unfilled until it succeeds.
        getSeriesDetails(id);
    }

    /**
     * Posts series_id and user_id to GET_VIEW_VIDEO_SERIES. When Success is "true", it marks the
     * notification read, copies the first series into fields, fills the views and arms the buy
     * button. Any other status toasts the server's Message. A JSONException is only printed, which
     * leaves the screen as laid out with no button action.
     */
    private void getSeriesDetails(final String myID) {
        pDialog.setMessage("Please Wait...");
        showDialog();
        StringRequest strRequest = new StringRequest(Request.Method.POST,
                Cofig.GET_VIEW_VIDEO_SERIES, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                // The dialog is hidden before parsing, so it closes even when the response is
                // malformed.
                hideDialog();
                if (response != null) {
                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        // getString throws JSONException when a key is missing; that jumps to the
                        // catch below and skips everything after it.
                        String status = jsonObj.getString("Success");
                        String message = jsonObj.getString("Message");
                        if (status.equalsIgnoreCase("true")) {
                            // mark the opened notification as read
                            Database db = new Database(VideoSeriesNotiDetailsActivity.this);
                            SQLiteDatabase database = null;
                            try {
                                database = db.getWritableDatabase();
                                ContentValues initialValues = new ContentValues();
                                initialValues.put("push_read", "1");
                                // The where clause matches only unread rows, so the preference
                                // counter drops once per notification. Example: counter 3 and row
                                // unread gives 1 updated row, and the counter becomes 2; reopening
                                // the same notification updates 0 rows and leaves it at 2.
                                if (database.update("pushnotifications", initialValues, "id = ? AND (push_read IS NULL OR push_read != '1')", new String[]{tblId}) > 0) {
                                    FreeApps.writeIntPreference(SharedPrefData.PREF_TOTALNOTIFICATIONS, FreeApps.ReadIntPreferences(SharedPrefData.PREF_TOTALNOTIFICATIONS) - 1);
                                }

                            } catch (SQLiteException e) {
                                // A database failure is only printed; loading the series details
                                // continues regardless.
                                e.printStackTrace();
                            } finally {
                                // Closed in finally, so the handle is released whether or not
                                // update threw.
                                if (database != null && database.isOpen()) {
                                    database.close();
                                }
                            }
                            String videoSeries = jsonObj.getString("videoSeries");
                            // videoSeries arrives as a string holding a JSON array, so it is
                            // parsed a second time here.
                            JSONArray jsonArray = new JSONArray(videoSeries);

                            // Only the first series is used; an empty array throws JSONException,
                            // which is caught below.
                            JSONObject jsonObject = jsonArray.getJSONObject(0);

                            image = jsonObject.getString("image");
                            description = jsonObject.getString("description");
                            pay_type = jsonObject.getString("pay_type");
                            total_videos = jsonObject.getString("total_videos");
                            price = jsonObject.getString("price");
                            dis_price = jsonObject.getString("dis_price");
                            enddate = jsonObject.getString("enddate");
                            is_subscribed = jsonObject.getString("is_subscribed");

                            // newPrice starts as the discounted price; buyNow later stores the
                            // value it is given, which is this same field.
                            newPrice = dis_price;
                            descriptiontv.setText(description);
                            item_header_tv.setText(title);
                            // replace turns spaces in the image URL into %20 before the loader
                            // fetches it.
                            loader.DisplayImage(replace(image), imageViewMyImage);


                            // Because strikeVal begins with price, indexOf(price) is 0, so the
                            // strike covers exactly the original price. Example: price "500" and
                            // dis_price "299" give "500   299" with characters 0 to 3 struck.
                            String strikeVal = price + "   " + dis_price;
                            Spannable spannable = new SpannableStringBuilder(strikeVal);
                            spannable.setSpan(new StrikethroughSpan(), strikeVal.indexOf(price),
                                    strikeVal.indexOf(price) + String.valueOf(price).length(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                            // A "Free" pay type shows plain text instead of the struck price pair;
                            // the comparison ignores case.
                            if (pay_type.equalsIgnoreCase("Free")) {
                                pricetv.setText("Free");
                            } else {
                                pricetv.setText(spannable);
                            }

                            // Only "0" counts as not subscribed; any other value labels the button
                            // Process.
                            if (is_subscribed.equalsIgnoreCase("0")) {
                                if (pay_type.equalsIgnoreCase("Free")) {
                                    buyButton.setText("Subscribe");
                                } else {
                                    buyButton.setText("Buy");
                                }
                            } else {
                                buyButton.setText("Process");
                            }
                            // subscriberstv is given the total_videos value from the response.
                            subscriberstv.setText(total_videos);

                            // The listener is attached only on a successful load, so tapping the
                            // button earlier does nothing.
                            buyButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The login flag must read exactly 1; any other value only
                                    // shows the toast.
                                    if (FreeApps.ReadIntPreferences(SharedPrefData.PREF_ISLOGGEDIN) == 1) {
                                        // Dispatch depends on the exact label text set above, so
                                        // renaming a label without changing its case here disables
                                        // that action.
                                        switch (buyButton.getText().toString()) {
                                            case "Buy":
                                                buyNow(position, id, "series", title, newPrice);
                                                break;
                                            case "Subscribe":
                                                subscribeExam(position, id, "series", title);
                                                break;
                                            case "Process":
                                                // position is turned into a string for the call, but
                                                // startProcess does not forward it.
                                                startProcess(title, id, position + "", total_videos);
                                                break;
                                        }
                                    } else {
                                        Toast.makeText(VideoSeriesNotiDetailsActivity.this, "You are not Loggedin. Please Login first.", Toast.LENGTH_LONG).show();

                                    }
                                }
                            });
                        } else {
                            Toast.makeText(VideoSeriesNotiDetailsActivity.this, message, Toast.LENGTH_LONG).show();
                        }
                    } catch (final JSONException e) {
                        e.printStackTrace();

                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                hideDialog();
                // Each error type takes no action beyond closing the dialog, so the user sees no
                // message on failure.
                NetworkResponse networkResponse = error.networkResponse;
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                } else if (error instanceof AuthFailureError) {
                } else if (error instanceof ServerError) {
                } else if (error instanceof NetworkError) {
                } else if (error instanceof ParseError) {
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // series_id is the id from the intent, and user_id is the stored login id.
                Map<String, String> jsonParams = new HashMap<String, String>();
                jsonParams.put("series_id", myID);
                jsonParams.put("user_id", FreeApps.ReadStringPreferences(SharedPrefData.PREF_LOGINID));
                Log.d("fffff", String.valueOf(jsonParams));
                Log.e("fffff", String.valueOf(jsonParams));
                return jsonParams;
            }
        };
        // Queued under the tag "subscribe", the same tag the other two requests in this class use.
        FreeApps.getInstance().addToRequestQueue(strRequest, "subscribe");
    }

    /**
     * Opens VideoSeriesSubjectsActivity with the series name, id and total as extras; the position
     * argument is not passed along.
     */
    private void startProcess(String name, String id, String position, String total) {
        Intent i = new Intent(VideoSeriesNotiDetailsActivity.this, VideoSeriesSubjectsActivity.class);
        i.putExtra("seriesName", name);
        i.putExtra("seriesID", id);
        i.putExtra("total", total);
        startActivity(i);
    }

    /**
     * Posts the user id, product id, product type "video" and product name to SUBSCRIBE_NOW. On
     * success it sets isSubscribed to "1", relabels the button through setMyText and shows a
     * success dialog. Any other status shows a generic error dialog instead of the server's
     * Message.
     */
    private void subscribeExam(final int position, final String id, final String examtype, final String productName) {
        pDialog.setMessage("Subscribing...");
        showDialog();
        StringRequest strRequest = new StringRequest(Request.Method.POST,
                Cofig.SUBSCRIBE_NOW, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Logs the raw server reply before the dialog is hidden.
                Log.d("params", "Subscribe Response: " + response.toString());
                hideDialog();
                if (response != null) {
                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        String status = jsonObj.getString("Success");
                        String message = jsonObj.getString("Message");
                        if (status.equalsIgnoreCase("true")) {

                            // Must be set before setMyText, which switches on this value to pick
                            // the Process label.
                            isSubscribed = "1";
                            setMyText();
                            // The button handler always passes "series", so the success dialog
                            // shows on every successful subscribe from this screen.
                            if (examtype.equalsIgnoreCase("series")) {
                                new PromptDialog(VideoSeriesNotiDetailsActivity.this)
                                        .setDialogType(PromptDialog.DIALOG_TYPE_SUCCESS)
                                        .setAnimationEnable(true)
                                        .setTitleText("Subscribed !")
                                        .setContentText("Congratulations..!!!\n" +
                                                "You have subscribed this online video series successfully, " +
                                                "Now you can process to this series to play series video. Thank you\n")
                                        .setPositiveListener("OK", new PromptDialog.OnPositiveListener() {
                                            @Override
                                            public void onClick(PromptDialog dialog) {
                                                dialog.dismiss();
                                            }
                                        }).show();
                            }
                        } else {
                            new PromptDialog(VideoSeriesNotiDetailsActivity.this)
                                    .setDialogType(PromptDialog.DIALOG_TYPE_WRONG)
                                    .setAnimationEnable(true)
                                    .setTitleText("Error !")
                                    .setContentText("There is Some error. Please try after some time ! \nThank You")
                                    .setPositiveListener("OK", new PromptDialog.OnPositiveListener() {
                                        @Override
                                        public void onClick(PromptDialog dialog) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                        }
                    } catch (final JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Error", "Login Error: " + error.getMessage());
                hideDialog();
                NetworkResponse networkResponse = error.networkResponse;
                // The HTTP status is logged only when the server actually answered;
                // connection-level errors carry no networkResponse.
                if (networkResponse != null) {
                    Log.e("Volley", "Error. HTTP Status Code:" + networkResponse.statusCode);
                }
                // The branches only log the error type; the user gets no feedback beyond the
                // closed dialog.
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
                Map<String, String> jsonParams = new HashMap<String, String>();
                jsonParams.put("user_id", FreeApps.ReadStringPreferences(SharedPrefData.PREF_LOGINID));
                jsonParams.put("product_id", id);
                // The product type is sent as "video" even though callers pass "series" as
                // examtype.
                jsonParams.put("product_type", "video");
                jsonParams.put("product_name", productName);
                Log.e("params", jsonParams + "");
                return jsonParams;
            }
        };
        FreeApps.getInstance().addToRequestQueue(strRequest, "subscribe");
    }

    /**
     * Builds a non-cancelable confirmation dialog that shows the amount and product name. "Pay
     * now" closes it and calls directPayment with the mode "paytm". Example: price "299" and name
     * "Maths" with examtype "series" display a bold "Amount : 299", a blank line, then "Video
     * Series Name : Maths".
     */
    private void buyNow(final int position, final String myID, final String examtype, final String name, String price) {
        String productType = "";
        // "series" gives the label "Video Series"; any other examtype gives "Video".
        if (examtype.equalsIgnoreCase("series")) {
            productType = "Video Series";
        } else {
            productType = "Video";
        }
        // Stored in the field so the pay-now click handler charges the amount that was displayed.
        this.newPrice = price;
        String strike2 = "<b> Amount : " + newPrice + " </b> <br/><br/>" + productType + " Name : " + name;
        li = LayoutInflater.from(this);
        promptsView = li.inflate(R.layout.content_dialog_video, null);
        alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptsView);

        radioGroup = promptsView.findViewById(R.id.radioGroup);
        titleAlert = promptsView.findViewById(R.id.title);
        messageAlert = promptsView.findViewById(R.id.message);

        Cancel = promptsView.findViewById(R.id.cancelButton);
        payNowbutton = promptsView.findViewById(R.id.payNowbutton);
        titleAlert.setText("Buy Online Video Series");
        // Html.fromHtml renders the bold tag and line breaks built into strike2.
        messageAlert.setText(Html.fromHtml(strike2));
        payNowbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the request starts, so a second tap cannot send a
                // duplicate request from the same dialog.
                alertDialog.dismiss();
                final int selectedId = radioGroup.getCheckedRadioButtonId();

                // The mode sent onward is fixed at "paytm" whatever the radio group holds.
                directPayment(position, myID, examtype, code1, codetype1, newPrice, "paytm", name);
            }
        });

        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        // With cancelling disabled, only Cancel or Pay now closes the dialog.
        alertDialogBuilder.setCancelable(false);
        // create alert dialog
        alertDialog = alertDialogBuilder.create();
        // show it
        alertDialog.show();
    }

    /**
     * Posts the user id, product id, type "video", name and price to BUY_NOW; code, codeType,
     * paymentMode and examType are not sent. On success it reads the order data object and, when
     * subscription_type is "online", starts PayWithPaytmVideo for a result with request code 110.
     * Failures toast the server's Message or, for network errors, just close the progress dialog.
     */
    private void directPayment(final int position, final String id, final String examType,
                               final String code, final String codeType, final String price, final String paymentMode, final String title) {
        pDialog.setMessage("Please Wait...");
        showDialog();
        StringRequest strRequest = new StringRequest(Request.Method.POST,
                Cofig.BUY_NOW, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                hideDialog();
                if (response != null) {
                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        String status = jsonObj.getString("Success");
                        String message = jsonObj.getString("Message");
                        if (status.equalsIgnoreCase("true")) {
                            // The pay-now click already dismissed this dialog; the isShowing check
                            // keeps the call harmless either way.
                            if (alertDialog.isShowing()) {
                                alertDialog.dismiss();
                            }
                            // data is a JSON object delivered as a string, so it is parsed a
                            // second time.
                            String userAnswers = jsonObj.getString("data");
                            JSONObject jsonObject = new JSONObject(userAnswers);
                            String orderId = jsonObject.getString("order_id");
                            String productinfo = jsonObject.getString("productinfo");
                            String amount = jsonObject.getString("amount");
                            String firstname = jsonObject.getString("firstname");
                            String phone = jsonObject.getString("phone");
                            String email = jsonObject.getString("email");
                            String transaction_type = jsonObject.getString("subscription_type");
                            // Any other subscription_type ends the flow here with no further
                            // screen or message.
                            if (transaction_type.equalsIgnoreCase("online")) {
                                Intent i = new Intent(VideoSeriesNotiDetailsActivity.this, PayWithPaytmVideo.class);
                                i.putExtra("name", firstname);
                                i.putExtra("email", email);
                                i.putExtra("amount", amount);
                                i.putExtra("phone", phone);
                                // The id extra is the stored login id, not the product id.
                                i.putExtra("id", FreeApps.ReadStringPreferences(SharedPrefData.PREF_LOGINID));
                                i.putExtra("productinfo", productinfo);
                                i.putExtra("position", position + "");
                                i.putExtra("order_id", orderId);
                                // The payment screen's reply is handled in onActivityResult, which
                                // checks the result code 110.
                                startActivityForResult(i, 110);
                            }
                        } else {
                            Toast.makeText(VideoSeriesNotiDetailsActivity.this, message, Toast.LENGTH_LONG).show();
                        }
                    } catch (final JSONException e) {
                        e.printStackTrace();

                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                hideDialog();
                NetworkResponse networkResponse = error.networkResponse;
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                } else if (error instanceof AuthFailureError) {
                } else if (error instanceof ServerError) {
                } else if (error instanceof NetworkError) {
                } else if (error instanceof ParseError) {
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Parameter values come from the final arguments captured when the request was
                // built.
                Map<String, String> jsonParams = new HashMap<String, String>();
                jsonParams.put("user_id", FreeApps.ReadStringPreferences(SharedPrefData.PREF_LOGINID));
                jsonParams.put("product_id", id);
                jsonParams.put("product_type", "video");
                jsonParams.put("product_name", title);
                jsonParams.put("price", price);
                return jsonParams;
            }
        };
        FreeApps.getInstance().addToRequestQueue(strRequest, "subscribe");
    }

    /**
     * Guarded by isShowing, so repeated calls from the three requests that share pDialog do not
     * stack dialogs.
     */
    public void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Safe to call when the dialog is already hidden, which happens when a response arrives after
     * the dialog was closed.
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
    public boolean onOptionsItemSelected(MenuItem item) {
        // FreeApps.allSide acts on the item id; the superclass result is still returned, so
        // home/up handling is kept.
        int id = item.getItemId();
        FreeApps.allSide(id, this);
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The badge is set visible again here because onCreate or an earlier refresh may have
        // hidden it.
        totalNotifications = FreeApps.getAllUnreadNotificationsCount(VideoSeriesNotiDetailsActivity.this);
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
        // Pairs with the registration in onCreate.
        bManager.unregisterReceiver(bReceiver);
    }

    /**
     * Recounts unread notifications whenever a RECEIVE_JSON broadcast arrives and shows or hides
     * the badge with the same rule as onResume.
     */
    private BroadcastReceiver bReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(RECEIVE_JSON)) {
                totalNotifications = FreeApps.getAllUnreadNotificationsCount(VideoSeriesNotiDetailsActivity.this);
                if (totalNotifications > 0) {
                    totalNotification.setText(totalNotifications + "");
                    totalNotification.setVisibility(View.VISIBLE);
                } else {
                    totalNotification.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Splits on single spaces and rejoins the pieces with %20; no other characters are encoded.
     * Example: "a b.jpg" becomes "a%20b.jpg", and "a  b" splits into "a", "", "b", giving
     * "a%20%20b". Trailing spaces vanish because String.split drops trailing empty strings.
     */
    public String replace(String href) {
        String[] splitString = href.split(" ");
        StringBuilder builder = new StringBuilder(splitString[0]);
        for (int i = 1; i < splitString.length; i++) {
            builder.append("%20");
            builder.append(splitString[i]);
        }
        return builder.toString();
    }

    /**
     * "1" sets the Process label and a brown background; "0" chooses Subscribe Now or Buy Now from
     * type; any other value leaves the button unchanged.
     */
    private void setMyText() {
        switch (isSubscribed) {
            case "0":
                if (type.equalsIgnoreCase("Free")) {
                    buyButton.setText("Subscribe Now");
                } else {
                    buyButton.setText("Buy Now");
                }
                break;
            case "1":
                buyButton.setText("Process");
                buyButton.setBackgroundColor(Color.parseColor("#9b614b"));
                break;
        }


    }

    /**
     * Acts only when the result code is 110, which the payment screen sets with extras MESSAGE,
     * position, status, orderId, txnId and id. The status chooses the dialog: "success" confirms
     * and, once the user taps OK, marks the series subscribed; "failed" warns; anything else is
     * reported as cancelled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 110) {
            String message = data.getStringExtra("MESSAGE");
            String position = data.getStringExtra("position");
            String status = data.getStringExtra("status");
            String orderId = data.getStringExtra("orderId");
            String txnId = data.getStringExtra("txnId");
            String idUserId = data.getStringExtra("id");

            if (status.equalsIgnoreCase("success")) {
                Log.e("PaymentStatus", "status : " + status + "\norderId : " + orderId + "\ntxnId : " + txnId + "\nidUserId : " + idUserId + "\nposition : " + position + "\nmessage : " + message);
                new PromptDialog(this)
                        .setDialogType(PromptDialog.DIALOG_TYPE_SUCCESS)
                        .setAnimationEnable(true)
                        .setTitleText("Confirmation !")
                        .setContentText("Congrts ! We got the payment. " +
                                "Now you can use our services")
                        .setPositiveListener("OK", new PromptDialog.OnPositiveListener() {
                            @Override
                            public void onClick(PromptDialog dialog) {
                                int p = (Integer.parseInt(position));
                                // The button changes to Process only after the user taps OK, not
                                // as soon as the result arrives.
                                isSubscribed = "1";
                                setMyText();
                                dialog.dismiss();
                            }
                        }).show();
            } else if (status.equalsIgnoreCase("failed")) {
                Log.e("PaymentStatus", "status : " + status + "\norderId : " + orderId + "\ntxnId : " + txnId + "\nidUserId : " + idUserId + "\nposition : " + position + "\nmessage : " + message);
                new PromptDialog(this)
                        .setDialogType(PromptDialog.DIALOG_TYPE_WARNING)
                        .setAnimationEnable(true)
                        .setTitleText("Failed !")
                        .setContentText("Sorry ! Your Transaction is failed. Please retry")
                        .setPositiveListener("OK", new PromptDialog.OnPositiveListener() {
                            @Override
                            public void onClick(PromptDialog dialog) {
                                dialog.dismiss();
                            }
                        }).show();
            } else {
                Log.e("PaymentStatus", "status : " + status + "\norderId : " + orderId + "\ntxnId : " + txnId + "\nidUserId : " + idUserId + "\nposition : " + position + "\nmessage : " + message);
                new PromptDialog(this)
                        .setDialogType(PromptDialog.DIALOG_TYPE_WRONG)
                        .setAnimationEnable(true)
                        .setTitleText("Canceled !")
                        .setContentText("Sorry ! You Canceled the current transaction." )
                        .setPositiveListener("OK", new PromptDialog.OnPositiveListener() {
                            @Override
                            public void onClick(PromptDialog dialog) {
                                dialog.dismiss();
                            }
                        }).show();
            }
        }
    }

    /**
     * When opened with type "home", it starts HomeActivity and skips super, so this screen is not
     * finished. Otherwise it returns result code 12 with position, isSubscribed and iscompleted
     * "1", then finishes through super.
     */
    @Override
    public void onBackPressed() {
        if (typeValue.equalsIgnoreCase("home")) {
            startActivity(new Intent(VideoSeriesNotiDetailsActivity.this, HomeActivity.class));
        } else {
            Intent i = new Intent();
            i.putExtra("position", position);
            i.putExtra("isSubscribed", isSubscribed);
            i.putExtra("iscompleted", "1");
            setResult(12, i);
            super.onBackPressed();
        }
    }
}
