/*
 * Shows one video series passed in through intent extras (title, image, description, prices, video
 * count, subscription flag) and lets a logged-in user subscribe to it, buy it, or open it.
 * onCreate fills the views and labels a single action button, whose click handler dispatches on
 * that label to subscribeExam, buyNow or startProcess. buyNow shows a confirmation dialog whose
 * pay button calls directPayment, which posts an order and starts a payment activity; that
 * activity's result comes back in onActivityResult. Both network calls share the progress dialog
 * pDialog, and a successful subscribe or payment sets isSubscribed to "1" and relabels the button
 * through setMyText. A local broadcast receiver and onResume keep the toolbar's
 * unread-notification badge current.
 */
package com.selrodor.sscgdconstableexam.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.selrodor.sscgdconstableexam.utilities.ExceptionHandler;
import com.selrodor.sscgdconstableexam.utilities.FreeApps;
import com.selrodor.sscgdconstableexam.utilities.JustifiedTextView;
import com.selrodor.sscgdconstableexam.utilities.NotificationHelpPopup;
import com.selrodor.sscgdconstableexam.utilities.SharedPrefData;
import com.rey.material.widget.ProgressView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoSeriesDetailsActivity extends AppCompatActivity {

    private TextView pricetv, item_header_tv,
            subscriberstv, tt1, buyButton;
    private ProgressView circular_progress2;
    JustifiedTextView descriptiontv;
    private LinearLayout linearLayoutParent;
    private ImageView imageViewMyImage;

    /**
     * Filled from the launching intent's extras in onCreate. is_subscribed from the intent decides
     * the first button label, while isSubscribed is written only after a successful subscribe or
     * payment and is what setMyText reads.
     */
    String id, title, image, description, type, pay_type, price, dis_price, total_videos, enddate, actual_price, newPrice,
    is_discount,is_subscribed, isSubscribed, dataFrom;
    /**
     * Never assigned in this class, so it keeps the int default 0 when forwarded to subscribeExam,
     * buyNow, startProcess and the payment activity.
     */
    int position;
    TextView totalNotification;
    RelativeLayout relativeLayoutNoti;

    /**
     * Latest unread-notification count, re-read in onCreate, onResume and the broadcast receiver
     * before the badge is updated.
     */
    int totalNotifications = 0;
    /**
     * Action name the receiver registers for; any local broadcast carrying this action triggers a
     * badge refresh.
     */
    public static final String RECEIVE_JSON = "com.onlinexm.onlinexm.activities.OnlineTestCatActivity";
    LocalBroadcastManager bManager;

    TextView titleToolbar;

    /**
     * One progress dialog shared by subscribeExam and directPayment through showDialog and
     * hideDialog.
     */
    public ProgressDialog pDialog;

    /**
     * Created in onCreate before the header image is requested through it.
     */
    ImageLoader loader;

    //INFLATE LAYOUT
    LayoutInflater li;
    /**
     * These dialog views are re-inflated and reassigned on each buyNow call, so they always refer
     * to the most recently built purchase dialog.
     */
    View promptsView;
    TextView titleAlert, messageAlert;
    Button Cancel, payNowbutton;
    EditText editCoupan;
    LinearLayout layoutCoupn;
    Button buttonapplyCode;
    RadioGroup radioGroup;
    /**
     * Both stay empty strings in this class and are handed to directPayment as the code and code
     * type.
     */
    String code1 = "", codetype1 = "";
    /**
     * Read by the pay and cancel buttons and by directPayment's response handler; create() in
     * buyNow assigns it before any of those can run.
     */
    AlertDialog alertDialog;
    AlertDialog.Builder alertDialogBuilder;
    String iscompleted, totaltest, examType;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_view_series_video);

        loader = new ImageLoader(this);

        // getExtras returns null when the intent carries no extras, and in that case every field
        // below stays null.
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            id = bundle.getString("id");
            title = bundle.getString("title");
            image = bundle.getString("image");
            description = bundle.getString("description");
            pay_type = bundle.getString("pay_type");
            total_videos = bundle.getString("total_videos");
            price = bundle.getString("price");
            dis_price = bundle.getString("dis_price");
            enddate = bundle.getString("enddate");
            is_subscribed = bundle.getString("is_subscribed");
            dataFrom = bundle.getString("dataFrom");
            // The discounted price becomes the amount buyNow charges; for price "500" and
            // dis_price "299" the order is placed for "299".
            newPrice = dis_price;
        }

        // Installs the handler for uncaught exceptions on every thread of the process, not only
        // this activity's.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(VideoSeriesDetailsActivity.this));

        bManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(RECEIVE_JSON);
        // Registered here and unregistered in onDestroy; bReceiver is a field initializer, so it
        // already exists by the time onCreate runs.
        bManager.registerReceiver(bReceiver, intentFilter);

        final Toolbar toolbar = findViewById(R.id.toolbar);

        totalNotification = toolbar.findViewById(R.id.totalNotification);
        titleToolbar = toolbar.findViewById(R.id.titleToolbar);
        relativeLayoutNoti = toolbar.findViewById(R.id.relativeLayoutNoti);
        // The badge shows the unread count, while the click handler below checks the total count,
        // so the popup can open even when every notification has been read.
        totalNotifications = FreeApps.getAllUnreadNotificationsCount(this);

        // A zero count hides the badge; onResume and the receiver make it visible again when
        // unread items appear.
        if (totalNotifications > 0) {
            totalNotification.setText("" + totalNotifications);
        } else {
            totalNotification.setVisibility(View.GONE);
        }

        relativeLayoutNoti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FreeApps.getAllNotificationsCount(getApplicationContext()) > 0) {
                    new NotificationHelpPopup(VideoSeriesDetailsActivity.this).show(relativeLayoutNoti);
                } else {
                    Toast.makeText(getApplicationContext(), "No New Notification !", Toast.LENGTH_LONG).show();
                }
            }
        });

        titleToolbar.setText(title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The up arrow finishes the activity, the same as onBackPressed.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Created before any request can run; it is not cancelable, so a pending request keeps it
        // on screen until a listener hides it.
        pDialog = new ProgressDialog(VideoSeriesDetailsActivity.this);
        pDialog.setCancelable(false);
        item_header_tv = findViewById(R.id.item_header_tv);
        pricetv = findViewById(R.id.price);

        subscriberstv = findViewById(R.id.subscriberstv);

        descriptiontv = findViewById(R.id.description);
        imageViewMyImage = findViewById(R.id.imageViewMyImage);
        circular_progress2 = findViewById(R.id.circular_progress2);

        linearLayoutParent = findViewById(R.id.linearLayoutParent);

        buyButton = findViewById(R.id.buyButton);
        tt1 = findViewById(R.id.tt1);
        descriptiontv.setText(description);

        item_header_tv.setText(title);
        // Spaces in the image url are encoded first, as replace shows.
        loader.DisplayImage(replace(image), imageViewMyImage);
        String data = price + "   " + dis_price;
        SpannableStringBuilder sb2 = new SpannableStringBuilder(data);
        // data always starts with price, so indexOf(price) is 0 and only the original price is
        // struck through: "500   299" gets a strikethrough over characters 0 to 3, leaving "299"
        // plain.
        sb2.setSpan(new StrikethroughSpan(), data.indexOf(price), data.indexOf(price) + String.valueOf(price).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // A free series shows the word Free instead of the two prices; the match ignores case.
        if (pay_type.equalsIgnoreCase("Free")) {
            pricetv.setText("Free");
        } else {
            pricetv.setText(sb2);
        }

        // Only the string "0" counts as not subscribed; "1" or any other value labels the button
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

        // The video count is shown in the subscriberstv view.
        subscriberstv.setText(total_videos);

        // The handler dispatches on the button's current text, so whichever label onCreate or
        // setMyText last set decides which action runs; a label matching none of the three cases
        // does nothing.
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a stored value of exactly 1 counts as logged in; any other value shows the
                // toast and sends no request.
                int isLoggedin = FreeApps.ReadIntPreferences(SharedPrefData.PREF_ISLOGGEDIN);
                if (isLoggedin == 1) {
                    switch (buyButton.getText().toString()) {
                        case "Subscribe":
                            subscribeExam(position, id, "series", title);
                            break;

                        case "Buy":
                            buyNow(position, id, "series", title, newPrice);
                            break;

                        case "Process":
                            startProcess(title, id, position + "", total_videos);
                            break;

                        default:
                            break;
                    }
                } else {
                    Toast.makeText(VideoSeriesDetailsActivity.this, "You are not Loggedin. Please Login first.", Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    /**
     * Opens the series' subject list, passing its title, id and video count under the keys
     * seriesName, seriesID and total.
     */
    private void startProcess(String title, String id, String position, String total_videos) {
        Intent intent1 = new Intent(VideoSeriesDetailsActivity.this, VideoSeriesSubjectsActivity.class);
        intent1.putExtra("seriesName", title);
        intent1.putExtra("seriesID", id);
        intent1.putExtra("total", total_videos);
        startActivity(intent1);
    }

    //    SendData to server
    private void subscribeExam(final int position, final String id, final String examtype, final String productName) {
        // directPayment queues its request under this same tag.
        String tag_string_req = "subscribe";
        pDialog.setMessage("Subscribing...");
        showDialog();

        StringRequest strReq = new StringRequest(Request.Method.POST, Cofig.SUBSCRIBE_NOW,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d("params", "Subscribe Response: " + response.toString());
                        // Dismissed before parsing, so a malformed response still clears the
                        // spinner even though the catch below only prints a stack trace.
                        hideDialog();
                        try {
                            if (response != null) {
                                JSONObject jobj = new JSONObject(response);
                                // Success arrives as a string compared ignoring case, so "true"
                                // and "TRUE" both count; getString throws if either key is absent,
                                // which lands in the catch with no message shown.
                                String resultStatus = jobj.getString("Success");
                                String resultMessage = jobj.getString("Message");
                                if (resultStatus.equalsIgnoreCase("true")) {
                                    // Recording the subscription and relabeling the button to
                                    // Process makes the next click open the series directly.
                                    isSubscribed = "1";
                                    setMyText();

                                    // The only caller passes "series", so from this screen the
                                    // success dialog follows every successful subscribe.
                                    if (examtype.equalsIgnoreCase("series")) {
                                        new PromptDialog(VideoSeriesDetailsActivity.this)
                                                .setDialogType(PromptDialog.DIALOG_TYPE_SUCCESS)
                                                .setAnimationEnable(true)
                                                .setTitleText("Subscribed !")
                                                .setContentText("Congratulations..!!!\nYou have subscribed this " +
                                                        "online video series successfully, Now you can process to this " +
                                                        "series to play series video. Thank you\n")
                                                .setPositiveListener("OK", new PromptDialog.OnPositiveListener() {
                                                    @Override
                                                    public void onClick(PromptDialog dialog) {
                                                        dialog.dismiss();
                                                    }
                                                }).show();
                                    }
                                } else {

                                    new PromptDialog(VideoSeriesDetailsActivity.this)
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
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged, by category; the user sees the spinner close but no
                // message.
                Log.e("Error", "Login Error: " + error.getMessage());
                hideDialog();
                NetworkResponse response = error.networkResponse;
                if (response != null) {
                    Log.e("Volley", "Error. HTTP Status Code:" + response.statusCode);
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
                // Posting parameters to subscribe url
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", FreeApps.ReadStringPreferences(SharedPrefData.PREF_LOGINID));
                params.put("product_id", id);
                // product_type is fixed to video whatever examtype is.
                params.put("product_type", "video");
                params.put("product_name", productName);

                Log.e("params", "" + params);

                return params;
            }

        };
        // The method returns as soon as the request is queued; the listeners above run when the
        // response or error arrives.
        FreeApps.getInstance().

                addToRequestQueue(strReq, tag_string_req);
    }

    //    BUY EXAM NOW
    private void buyNow(final int position, final String myID, final String examtype, final String productName, String totalAmount) {


        String examTypeName = "";
        // Chooses the label used in the dialog message; from this screen examtype is always
        // "series", giving Video Series.
        if (examtype.equalsIgnoreCase("series")) {
            examTypeName = "Video Series";
        } else {
            examTypeName = "Video";
        }

        // Stored in the field so the pay button's listener sends the same amount the dialog shows.
        newPrice = totalAmount;

        // For newPrice "299" and title "Maths" this renders a bold "Amount : 299" line, a blank
        // line, then "Video Series Name : Maths".
        String message = "<b> Amount : " + newPrice + " </b>" +
                " <br/><br/>" + examTypeName + " Name : " + productName;

        li = LayoutInflater.from(VideoSeriesDetailsActivity.this);
        // Inflated with a null parent because the dialog supplies its own container.
        promptsView = li.inflate(R.layout.content_dialog_video, null);
        alertDialogBuilder = new AlertDialog.Builder(VideoSeriesDetailsActivity.this);
        alertDialogBuilder.setView(promptsView);

        radioGroup = promptsView.findViewById(R.id.radioGroup);
        titleAlert = promptsView.findViewById(R.id.title);
        messageAlert = promptsView.findViewById(R.id.message);
        Cancel = promptsView.findViewById(R.id.cancelButton);
        payNowbutton = promptsView.findViewById(R.id.payNowbutton);



        titleAlert.setText("Buy Online Video Series");
        messageAlert.setText(Html.fromHtml(message));


        // The listener reads alertDialog at click time, after create() below has assigned it.
        payNowbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The purchase dialog closes before the request starts, so the progress dialog
                // takes its place.
                alertDialog.dismiss();

                radioGroup.getCheckedRadioButtonId();

                // Payment always goes through Paytm
                directPayment(position, myID, examtype, code1, codetype1, newPrice, "paytm", productName);
            }
        });

        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        // With back press and outside touches not closing it, only the two buttons dismiss the
        // dialog.
        alertDialogBuilder.setCancelable(false);
        // create alert dialog
        alertDialog = alertDialogBuilder.create();
        // show it
        alertDialog.show();

    }

    //    CREATE ORDER AND PAY THROUGH PAYTM
    private void directPayment(final int position, final String id, final String examtype, final String code,
                               final String codeType, final String price, final String method,
                               final String productName) {
        String tag_string_req = "subscribe";
        pDialog.setMessage("Please Wait...");
        showDialog();

        // A positive reply carries the order id and payer details that the payment activity needs.
        StringRequest strReq = new StringRequest(Request.Method.POST, Cofig.BUY_NOW,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        hideDialog();
                        try {
                            if (response != null) {
                                JSONObject jobj = new JSONObject(response);
                                String resultStatus = jobj.getString("Success");
                                String resultMessage = jobj.getString("Message");
                                if (resultStatus.equalsIgnoreCase("true")) {
                                    // The pay button has already dismissed it, so this guard only
                                    // closes a dialog that is still on screen.
                                    if (alertDialog.isShowing()) {
                                        alertDialog.dismiss();
                                    }

                                    // org.json's getString returns the text form of a nested
                                    // object as well, so data parses whether the server sends an
                                    // object or an encoded string.
                                    String data = jobj.getString("data");
                                    JSONObject data1 = new JSONObject(data);
                                    String order_id = data1.getString("order_id");
                                    String productinfo = data1.getString("productinfo");
                                    String amount = data1.getString("amount");
                                    String firstname = data1.getString("firstname");
                                    String phone = data1.getString("phone");
                                    String email = data1.getString("email");

                                    String subscription_type = data1.getString("subscription_type");
                                    Intent intent;
                                    // Only the "online" type (any case) starts the payment
                                    // activity; any other value ends here with nothing shown.
                                    if (subscription_type.equalsIgnoreCase("online")) {
                                        intent = new Intent(VideoSeriesDetailsActivity.this, PayWithPaytmVideo.class);
                                        intent.putExtra("name", firstname);
                                        intent.putExtra("email", email);
                                        intent.putExtra("amount", amount);
                                        intent.putExtra("phone", phone);
                                        intent.putExtra("id", FreeApps.ReadStringPreferences(SharedPrefData.PREF_LOGINID));
                                        intent.putExtra("productinfo", productinfo);
                                        intent.putExtra("position", position + "");
                                        intent.putExtra("order_id", order_id);
                                        // Request code 110; onActivityResult tests the result code
                                        // against the same number.
                                        startActivityForResult(intent, 110);
                                    }

                                } else {

                                    // Shows the server's own Message text when Success is not
                                    // true.
                                    Toast.makeText(VideoSeriesDetailsActivity.this, resultMessage, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Every error branch below is empty, so any failure only dismisses the spinner.
                hideDialog();
                NetworkResponse response = error.networkResponse;
                if (error instanceof TimeoutError) {
                } else if (error instanceof NoConnectionError) {
                } else if (error instanceof AuthFailureError) {
                } else if (error instanceof ServerError) {
                } else if (error instanceof NetworkError) {
                } else if (error instanceof ParseError) {
                }
            }
        }) {


            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to buy url
                Map<String, String> params = new HashMap<String, String>();
                // Posts the user id from preferences, the product id and name, the fixed type
                // video and the amount shown in the buy dialog.
                params.put("user_id", FreeApps.ReadStringPreferences(SharedPrefData.PREF_LOGINID));
                params.put("product_id", id);
                params.put("product_type", "video");
                params.put("product_name", productName);
                params.put("price", price);

                return params;
            }

        };
        FreeApps.getInstance().

                addToRequestQueue(strReq, tag_string_req);
    }

    /**
     * The isShowing checks let a show or hide be requested repeatedly without showing twice or
     * dismissing a dialog that is not showing.
     */
    public void showDialog() {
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
        // Handle action bar item clicks here.
        FreeApps.allSide(item.getItemId(), VideoSeriesDetailsActivity.this);
        // Every item id goes to FreeApps.allSide, and the superclass result is returned either
        // way.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on each return to the screen so reads made elsewhere are reflected; unlike
        // onCreate, this path also makes the badge visible again.
        totalNotifications = FreeApps.getAllUnreadNotificationsCount(this);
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
        // Paired with the registration in onCreate so the destroyed activity stops receiving
        // broadcasts.
        bManager.unregisterReceiver(bReceiver);
    }

    private BroadcastReceiver bReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Repeats onResume's badge update whenever a matching broadcast arrives while the
            // activity exists.
            if (intent.getAction().equals(RECEIVE_JSON)) {
                totalNotifications = FreeApps.getAllUnreadNotificationsCount(VideoSeriesDetailsActivity.this);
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
    public void onBackPressed() {
        // Finishes without calling super, matching the toolbar's up arrow.
        finish();
    }

    // Encodes spaces in the image url as %20
    public String replace(String originalString) {

        // Example: "a b  c.jpg" splits into "a", "b", "", "c.jpg" and is rebuilt as
        // "a%20b%20%20c.jpg"; trailing spaces are dropped because split discards trailing empty
        // strings.
        String[] parts = originalString.split(" ");

        // For a url without spaces split returns the string whole, so it comes back unchanged.
        StringBuilder builder = new StringBuilder(parts[0]);

        for (int i = 1; i < parts.length; i++) {
            builder.append("%20");
            builder.append(parts[i]);
        }

        return builder.toString();
    }

    /**
     * Only "0" and "1" change the button; any other value leaves it as it is. For "1" the label
     * becomes Process, which the click handler maps to startProcess, and the background is
     * recolored.
     */
    private void setMyText() {

        switch (isSubscribed) {

            case "0":

                // The label here depends on whether type equals Free, ignoring case.
                if (type.equalsIgnoreCase("Free")) {
                    buyButton.setText("Subscribe Now");
                } else {
                    buyButton.setText("Buy Now");
                }

                break;

            case "1":
                buyButton.setText("Process");
                int myColorr = Color.parseColor("#9b614b");
                buyButton.setBackgroundColor(myColorr);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The result code, not the request code, is compared with 110, so the payment activity
        // must finish with result code 110 for anything below to run; other codes are ignored.
        if (resultCode == 110) {
            String message = data.getStringExtra("MESSAGE");
            final String position = data.getStringExtra("position");
            String status = data.getStringExtra("status");
            String orderId = data.getStringExtra("orderId");
            String txnId = data.getStringExtra("txnId");
            String idUserId = data.getStringExtra("id");

            // success and failed match ignoring case; any other status is reported as a cancelled
            // transaction.
            if (status.equalsIgnoreCase("success")) {
                Log.e("PaymentStatus", "status : " + status + "\norderId : " + orderId + "\ntxnId : " + txnId + "" +
                        "\nidUserId : " + idUserId +
                        "\nposition : " + position + "\nmessage : " + message);

                new PromptDialog(this)
                        .setDialogType(PromptDialog.DIALOG_TYPE_SUCCESS)
                        .setAnimationEnable(true)
                        .setTitleText("Confirmation !")
                        .setContentText("Congrts ! We got the payment. Now you can use our services")
                        .setPositiveListener("OK", new PromptDialog.OnPositiveListener() {
                            @Override
                            public void onClick(PromptDialog dialog) {

                                Integer.parseInt(position);
                                // Confirming the dialog marks the series subscribed and relabels
                                // the button to Process, so the next click opens the series
                                // instead of asking for payment.
                                isSubscribed = "1";
                                setMyText();
                                dialog.dismiss();

                            }
                        }).show();
            } else if (status.equalsIgnoreCase("failed")) {
                Log.e("PaymentStatus", "status : " + status + "\norderId : " + orderId + "\ntxnId : " + txnId + "" +
                        "\nidUserId : " + idUserId +
                        "\nposition : " + position + "\nmessage : " + message);

                // A failed payment changes no state; the button keeps its Buy label, so the user
                // can retry from the same screen.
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
                Log.e("PaymentStatus", "status : " + status + "\norderId : " + orderId + "\ntxnId : " + txnId + "" +
                        "\nidUserId : " + idUserId +
                        "\nposition : " + position + "\nmessage : " + message);
                new PromptDialog(this)
                        .setDialogType(PromptDialog.DIALOG_TYPE_WRONG)
                        .setAnimationEnable(true)
                        .setTitleText("Canceled !")
                        .setContentText("Sorry ! You Canceled the current transaction.")
                        .setPositiveListener("OK", new PromptDialog.OnPositiveListener() {
                            @Override
                            public void onClick(PromptDialog dialog) {
                                dialog.dismiss();
                            }
                        }).show();

            }
        }
    }
}
