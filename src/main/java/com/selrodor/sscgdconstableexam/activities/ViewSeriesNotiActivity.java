/*
 * Shows one test series opened from a push notification and lets the user start it, subscribe to
 * it, pay for it or view its reports. onCreate reads the series id, the notification row id and a
 * return mode from the intent extras, sets up the toolbar's unread-notification badge, and then
 * calls getSeriesDetails. That request's response marks the notification row as read, fills the
 * header, price, description, image and test count, and labels the action button through
 * setMyText. The button's handler picks its path from that label: opening the series,
 * subscribeExam, a coupon dialog leading to applyCode, directPayment or directPayment1, or
 * getReports. The network callbacks and onActivityResult share the string fields isSubscribed,
 * iscompleted, newPrice, code1 and codetype1, and every change to isSubscribed or iscompleted is
 * followed by setMyText, so the button always shows the latest state.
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
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StrikethroughSpan;
import android.util.Base64;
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
import com.android.volley.toolbox.Volley;
import com.selrodor.sscgdconstableexam.R;
import com.selrodor.sscgdconstableexam.lazyloading.ImageLoader;
import com.selrodor.sscgdconstableexam.utilities.Cofig;
import com.selrodor.sscgdconstableexam.utilities.Database;
import com.selrodor.sscgdconstableexam.utilities.ExceptionHandler;
import com.selrodor.sscgdconstableexam.utilities.FreeApps;
import com.selrodor.sscgdconstableexam.utilities.JustifiedTextView;
import com.selrodor.sscgdconstableexam.utilities.NotificationHelpPopup;
import com.selrodor.sscgdconstableexam.utilities.SharedPrefData;
import com.rey.material.widget.ProgressView;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewSeriesNotiActivity extends AppCompatActivity{
    /**
     * These widgets belong to the payment dialog, not to the activity layout. They are looked up
     * again each time the Buy Now dialog is inflated, so the pay, cancel and apply-code callbacks,
     * and applyCode's response, always act on the most recently opened dialog.
     */
    Button payNowbutton,Cancel,buttonapplyCode;
    private TextView item_header_tv,subscriberstv,pricetv,buyButton,tt1;
    JustifiedTextView descriptiontv;
    private ProgressView circular_progress2;
    private ImageView imageViewMyImage;
    /**
     * All of these are filled from the series-details response or set as constants right after it.
     * isSubscribed and iscompleted hold "0" or "1" and are joined into the key that setMyText
     * switches on. type is derived from price as "free" or "paid". newPrice is the amount the
     * dialog will charge, which an accepted discount coupon can lower.
     */
    String tblId,iscompleted,isSubscribed,totaltest,price,newPrice,type,id,SriesName,description,image,dataFrom,examType,actual_price,is_discount;

    EditText editCoupan;
    RadioGroup radioGroup;

    private LinearLayout linearLayoutParent;
    /**
     * Set to 0 once the details arrive. It is forwarded to the payment screen as a string and
     * returned to the caller in onBackPressed's result.
     */
    int position;
    TextView messageAlert,titleAlert,titleToolbar;
    LinearLayout layoutCoupn;
    /**
     * Holds the most recently created payment dialog. The response handlers of applyCode,
     * directPayment and directPayment1 dismiss it or check whether it is showing, so they assume a
     * dialog has already been built.
     */
    AlertDialog alertDialog;
    AlertDialog.Builder alertDialogBuilder;
    LayoutInflater li;
    View promptsView;
    public ProgressDialog pDialog;
    /**
     * Coupon code and code type accepted by applyCode for the open dialog. Empty strings mean no
     * coupon. Both are reset each time the Buy Now dialog opens, so a coupon from a cancelled
     * dialog is not reused.
     */
    String code1="",codetype1="";
    ImageLoader loader;
    TextView totalNotification;
    RelativeLayout relativeLayoutNoti;
    /**
     * Last unread count shown on the toolbar badge. It is recomputed in onCreate, onResume and the
     * broadcast receiver rather than updated step by step.
     */
    int totalNotifications=0;
    LocalBroadcastManager bManager;
    /**
     * typeValue starts empty so that onBackPressed has a string to compare when the launching
     * intent carries no extras bundle at all.
     */
    String title,typeValue="";
    /**
     * Sets up the screen in a fixed order. It reads the extras, installs the crash handler,
     * registers for badge updates, builds the toolbar, creates the progress dialog, binds the
     * views, and only then requests the series details, because that request's callback writes
     * into the bound views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_exam2);
        loader=new ImageLoader(ViewSeriesNotiActivity.this);
        // The extras carry the return mode ("type"), the series id sent to the server, a title,
        // and tblId, which is the local pushnotifications row marked as read once the details
        // load.
        Bundle bundle=getIntent().getExtras();
        if(bundle!=null){
            typeValue=bundle.getString("type");
            id   = bundle.getString("id");
            title   = bundle.getString("title");
            tblId   = bundle.getString("tblId");
        }
        // Replaces the process-wide default handler for uncaught exceptions with an
        // ExceptionHandler bound to this activity. This affects every thread, not only this
        // screen.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        bManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(RECEIVE_JSON);
        // Registered here and unregistered in onDestroy. The pairing limits badge updates to the
        // lifetime of this activity instance.
        bManager.registerReceiver(bReceiver, intentFilter);

        Toolbar toolbar = findViewById(R.id.toolbar);
        totalNotification=toolbar.findViewById(R.id.totalNotification);
        titleToolbar=toolbar.findViewById(R.id.titleToolbar);
        relativeLayoutNoti=toolbar.findViewById(R.id.relativeLayoutNoti);
        // When the unread count is zero, the badge is hidden instead of showing "0". onResume and
        // the receiver both show it again when the count rises.
        totalNotifications = FreeApps.getAllUnreadNotificationsCount(ViewSeriesNotiActivity.this);
        if (totalNotifications > 0) {
            totalNotification.setText(""+totalNotifications);
        } else {
            totalNotification.setVisibility(View.GONE);
        }
        relativeLayoutNoti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup opens whenever any notification is stored, read or unread. This uses
                // the total count, while the badge uses the unread count, so the popup can open
                // even with no badge shown.
                if (FreeApps.getAllNotificationsCount(getApplicationContext()) > 0) {
                    NotificationHelpPopup notificationHelpPopup = new NotificationHelpPopup(ViewSeriesNotiActivity.this);
                    notificationHelpPopup.show(relativeLayoutNoti);
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), "No New Notification !", Toast.LENGTH_LONG);
                    toast.show();
                }
            }
        });
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar's up arrow goes through onBackPressed, so it follows the same home-or-result
        // rule as the system back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // One progress dialog is shared by every request on this screen. It cannot be cancelled,
        // so the user waits until a response or an error handler hides it.
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        // Must come before getSeriesDetails. The request's response handler writes into
        // item_header_tv, pricetv, descriptiontv and buyButton, which are bound here.
        getAlltheViews();
        getSeriesDetails(id);

    }

    /**
     * Posts the series id and the stored login id to GET_VIEW_SERIES. On a successful reply it
     * marks the notification read, copies the series fields into the activity's state, renders
     * them, and attaches the action button's click handler. A reply with Success other than "true"
     * only shows its Message as a toast. Network errors only hide the progress dialog.
     */
    private void getSeriesDetails(final String myID){
        pDialog.setMessage("Please Wait...");
        showDialog();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Cofig.GET_VIEW_SERIES,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        hideDialog();
                        if (response != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String status = jsonObject.getString("Success");
                                String message = jsonObject.getString("Message");
                                // Success and Message are read as strings, so a missing key throws
                                // JSONException. That exception is caught below, which leaves the
                                // screen unfilled.
                                if (status.equalsIgnoreCase("true")) {

                                    // Mark the opened push notification as read
                                    Database db=new Database(ViewSeriesNotiActivity.this);
                                    SQLiteDatabase sqlDB=null;
                                    try {
                                        sqlDB = db.getWritableDatabase();
                                        ContentValues cv = new ContentValues();
                                        cv.put("push_read", "1");
                                        // The where clause matches only a row that is not yet
                                        // read, so update returns a positive count only on the
                                        // first open. That keeps the stored total from being
                                        // decremented twice. Example: a stored total of 5 becomes
                                        // 4 on the first open and stays 4 when the same
                                        // notification is opened again.
                                        if (sqlDB.update("pushnotifications", cv, "id = ? AND (push_read IS NULL OR push_read != '1')", new String[]{tblId}) > 0) {
                                            FreeApps.writeIntPreference(SharedPrefData.PREF_TOTALNOTIFICATIONS, FreeApps.ReadIntPreferences(SharedPrefData.PREF_TOTALNOTIFICATIONS)-1);
                                        }
                                    } catch (SQLiteException e) {
                                        e.printStackTrace();
                                    } finally {
                                        // Closing in finally releases the database whether the
                                        // update succeeds or throws SQLiteException. An SQLite
                                        // failure is only printed, and the screen still goes on to
                                        // render the series.
                                        if (sqlDB != null && sqlDB.isOpen()) {
                                            sqlDB.close();
                                        }
                                    }

                                    // getString returns the text of the nested value, which is
                                    // then parsed a second time into its own object holding the
                                    // series fields.
                                    String data=jsonObject.getString("data");
                                    JSONObject jsonObject1 = new JSONObject(data);
                                    item_header_tv.setText(jsonObject1.getString("name"));
                                    titleToolbar.setText(jsonObject1.getString("name"));
                                    SriesName = jsonObject1.getString("name");
                                    description = jsonObject1.getString("description");
                                    image = jsonObject1.getString("image");
                                    isSubscribed = jsonObject1.getString("is_subscribed");
                                    // Completion is not read from the server here; it starts at
                                    // "0". It changes only when a child screen returns result code
                                    // 111 to onActivityResult.
                                    iscompleted = "0";
                                    totaltest = jsonObject1.getString("total_test");
                                    is_discount = jsonObject1.getString("is_discount");
                                    actual_price = jsonObject1.getString("actual_price");
                                    price = jsonObject1.getString("price");
                                    // A price of "0" or any negative value makes the series free;
                                    // any positive value makes it paid. Example: "0" gives free
                                    // and Subscribe Now, while "149" gives paid and Buy Now.
                                    Double pricedouble = Double.valueOf(price);
                                    if (pricedouble <= 0) {
                                        type = "free";
                                    } else {
                                        type = "paid";
                                    }
                                    position=0;
                                    dataFrom="catExam";
                                    examType="series";
                                    // newPrice starts equal to the server price, and the Buy Now
                                    // handler resets it to price again before each dialog.
                                    newPrice = price;

                                    if(!examType.equalsIgnoreCase("series")){
                                        tt1.setText("Total Subjects : ");
                                    }

                                    if (type.equalsIgnoreCase("free")) {
                                        pricetv.setText("Free");
                                    } else {
                                        if(is_discount.equalsIgnoreCase("yes")){
                                            // Both prices go into one string so that only the old
                                            // one is struck through. Example: actual_price "199"
                                            // and newPrice "99" give "199   99". indexOf("199") is
                                            // 0, so the span covers characters 0 to 3 and only the
                                            // 199 is crossed out.
                                            String actualNewPrice=actual_price+"   "+newPrice;
                                            SpannableStringBuilder builder = new SpannableStringBuilder(actualNewPrice);
                                            builder.setSpan(new StrikethroughSpan(), actualNewPrice.indexOf(actual_price), actualNewPrice.indexOf(actual_price) + String.valueOf(actual_price).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            pricetv.setText(builder);
                                        }else{
                                            pricetv.setText(newPrice);
                                        }
                                    }
                                    descriptiontv.setText(description);
                                    // The image address has its spaces turned into %20 by replace
                                    // before it is handed to the lazy loader.
                                    loader.DisplayImage(replace(image), imageViewMyImage);
                                    subscriberstv.setText(totaltest);
                                    // Runs after isSubscribed, iscompleted and type are all set,
                                    // because setMyText reads all three to choose the label.
                                    setMyText();

                                    // The handler decides its path from the button's current label
                                    // text, so the labels set by setMyText act as the screen's
                                    // state. Renaming a label in setMyText without changing it
                                    // here would send clicks down the wrong branch.
                                    buyButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // A subscribed, unfinished series opens
                                            // ViewSeriesExamsActivity with the series name, id and
                                            // total test count.
                                            if(buyButton.getText().toString().equalsIgnoreCase("Start")){
                                                Log.d("ssaassaas....",SriesName +"   aaa,"+id+"   aa,"+position);
                                                Intent intent = new Intent(getApplicationContext(), ViewSeriesExamsActivity.class);
                                                intent.putExtra("seriesName", SriesName);
                                                intent.putExtra("seriesID", id);
                                                intent.putExtra("total", totaltest);
                                                startActivity(intent);
                                            }else if(buyButton.getText().toString().equalsIgnoreCase("Buy Now")){
                                                // Each dialog starts from the full price, with no coupon kept from a cancelled one.
                                                newPrice = price;
                                                code1 = "";
                                                codetype1 = "";

                                                // The text is HTML, rendered through Html.fromHtml
                                                // below. It shows newPrice, which at this point is
                                                // the full price because of the reset just above.
                                                String text = "Welcome to Subscribe Screen of " + getString(R.string.app_name) +" for Online Test Series<br/><b> Amount \u20b9 : " + newPrice + " </b> <br/><b>Series Name : " + SriesName + "</b><br/>If you have Coupan Code provided by " + getString(R.string.app_name) + " ,Kindly put the details below to subscribe.";
                                                li = LayoutInflater.from(ViewSeriesNotiActivity.this);
                                                promptsView = li.inflate(R.layout.dialog_payment_popup, null);
                                                alertDialogBuilder = new AlertDialog.Builder(ViewSeriesNotiActivity.this);
                                                alertDialogBuilder.setView(promptsView);

                                                radioGroup = promptsView.findViewById(R.id.radioGroup);
                                                titleAlert = promptsView.findViewById(R.id.title);
                                                messageAlert = promptsView.findViewById(R.id.message);
                                                layoutCoupn   = promptsView.findViewById(R.id.layoutCoupn);
                                                Cancel   = promptsView.findViewById(R.id.cancelButton);
                                                payNowbutton   = promptsView.findViewById(R.id.payNowbutton);
                                                editCoupan   = promptsView.findViewById(R.id.editCoupan);
                                                buttonapplyCode   = promptsView.findViewById(R.id.applyCode);

                                                // The coupon row is made visible for every new
                                                // dialog. applyCode hides it once a discount is
                                                // accepted, so a second code cannot be applied in
                                                // the same dialog.
                                                layoutCoupn.setVisibility(View.VISIBLE);
                                                titleAlert.setText("Subscribe Series");
                                                messageAlert.setText(Html.fromHtml(text));
                                                payNowbutton.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        // The dialog is closed before the request is sent.
                                                        // directPayment's success path checks isShowing
                                                        // before dismissing it again.
                                                        alertDialog.dismiss();
                                                        radioGroup.getCheckedRadioButtonId();

                                                        // Passes the current newPrice, so a discount
                                                        // accepted earlier in this dialog is charged at the
                                                        // reduced amount. Of the coupon values,
                                                        // directPayment posts only the price.
                                                        directPayment(position,id,examType,code1,codetype1,newPrice,"paytm");


                                                    }
                                                });

                                                Cancel.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        alertDialog.dismiss();
                                                    }
                                                });

                                                buttonapplyCode.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        // The code is trimmed first, so input made only of
                                                        // spaces counts as empty and only shows the toast.
                                                        String stringeditCoupan=editCoupan.getText().toString().trim();
                                                        if (!stringeditCoupan.isEmpty()) {

                                                            // Checks the code against newPrice, with type
                                                            // "series" and the paytm method. The product name
                                                            // gets the same N_ prefix used by the subscribe and
                                                            // direct-payment requests.
                                                            applyCode(position,stringeditCoupan,"series",newPrice,id,"paytm","N_"+SriesName);
                                                        }else{
                                                            Toast toast = Toast.makeText(ViewSeriesNotiActivity.this, "Please Enter Coupan Code or Discount Code", Toast.LENGTH_LONG);
                                                            toast.show();
                                                        }
                                                    }
                                                });

                                                // Not cancelable, so the dialog closes only through
                                                // Cancel, Pay Now, or applyCode's non-discount path.
                                                alertDialogBuilder.setCancelable(false);
                                                alertDialog = alertDialogBuilder.create();
                                                alertDialog.show();

                                            }else if(buyButton.getText().toString().equalsIgnoreCase("Subscribe Now")){
                                                // A free series that is not yet subscribed is
                                                // subscribed directly, without a payment dialog.
                                                subscribeExam(position,id,examType,"N_"+SriesName);
                                            }else{
                                               // Any other label, such as View Reports, fetches the
                                               // series report using the series id as the quiz id.
                                               getReports(id);
                                            }

                                        }
                                    });

                                } else {
                                    Toast toast = Toast.makeText(ViewSeriesNotiActivity.this, message, Toast.LENGTH_LONG);
                                    toast.show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    // For every error type this handler only hides the progress dialog. The user
                    // sees no message, and the screen stays empty.
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        //Turning off progressbar
                        hideDialog();
                        NetworkResponse response = volleyError.networkResponse;
                        if (volleyError instanceof TimeoutError
                                || volleyError instanceof NoConnectionError
                                || volleyError instanceof AuthFailureError
                                || volleyError instanceof ServerError
                                || volleyError instanceof NetworkError
                                || volleyError instanceof ParseError) {

                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> hashMap = new HashMap<String, String>();
                // The body carries the series id and the login id read from shared preferences at
                // the moment Volley builds the request.
                hashMap.put("series_id", myID);
                hashMap.put("user_id", FreeApps.ReadStringPreferences(SharedPrefData.PREF_LOGINID));
                Log.d("fffff", String.valueOf(hashMap));
                Log.e("fffff", String.valueOf(hashMap));
                return hashMap;
            }
        };
        // Every request on this screen is queued under the same "subscribe" tag.
        FreeApps.getInstance().addToRequestQueue(stringRequest, "subscribe");
    }

    /**
     * Posts the login id and quiz id to VIEWREPORTS. On success it stores the quiz id and the
     * whole response JSON in shared preferences, then starts ResultAnSolutionActivityNew without
     * any extras, so the report data travels only through those preferences.
     */
    private void getReports(final String quizId) {
        pDialog.setMessage("Please Wait...");
        showDialog();
        FreeApps.getInstance().getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Cofig.VIEWREPORTS,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        hideDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("Success");
                            String message = jsonObject.getString("Message");
                            // On success the response is saved whole with jsonObject.toString(),
                            // not only its data part.
                            if (status.equalsIgnoreCase("true")) {
                                FreeApps.writeStringPreference(SharedPrefData.PREF_QUIZID, quizId);
                                FreeApps.writeStringPreference(SharedPrefData.PREF_RESPONSEDATA, jsonObject.toString());
                                Intent intent = new Intent(ViewSeriesNotiActivity.this, ResultAnSolutionActivityNew.class);
                                startActivity(intent);
                            } else {
                                Toast toast = Toast.makeText(ViewSeriesNotiActivity.this, message, Toast.LENGTH_LONG);
                                toast.show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        //Turning off progressbar
                        hideDialog();
                        NetworkResponse response = volleyError.networkResponse;
                        if (response != null) {
                            FreeApps.showPromptDialog(ViewSeriesNotiActivity.this, "Network Error", "Please Check your internet connectivity !", "Ok", PromptDialog.DIALOG_TYPE_WRONG);
                        }
                        // Timeout and no-connection errors get the connectivity prompt. Auth,
                        // server, network and parse errors get the contact-admin prompt.
                        if (volleyError instanceof TimeoutError) {
                            FreeApps.showPromptDialog(ViewSeriesNotiActivity.this, "Network Error", "Please Check your internet connectivity !", "Ok", PromptDialog.DIALOG_TYPE_WRONG);
                        } else if (volleyError instanceof NoConnectionError) {
                            FreeApps.showPromptDialog(ViewSeriesNotiActivity.this, "Network Error", "Please Check your internet connectivity !", "Ok", PromptDialog.DIALOG_TYPE_WRONG);
                        } else if (volleyError instanceof AuthFailureError) {
                            FreeApps.showPromptDialog(ViewSeriesNotiActivity.this, "Error", "AuthFailureError. Please Contact to Admin !", "Ok", PromptDialog.DIALOG_TYPE_WRONG);
                        } else if (volleyError instanceof ServerError) {
                            FreeApps.showPromptDialog(ViewSeriesNotiActivity.this, "Error", "AuthFailureError. Please Contact to Admin !", "Ok", PromptDialog.DIALOG_TYPE_WRONG);
                        } else if (volleyError instanceof NetworkError) {
                            FreeApps.showPromptDialog(ViewSeriesNotiActivity.this, "Error", "AuthFailureError. Please Contact to Admin !", "Ok", PromptDialog.DIALOG_TYPE_WRONG);
                        } else if (volleyError instanceof ParseError) {
                            FreeApps.showPromptDialog(ViewSeriesNotiActivity.this, "Error", "AuthFailureError. Please Contact to Admin !", "Ok", PromptDialog.DIALOG_TYPE_WRONG);
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("userid", FreeApps.ReadStringPreferences(SharedPrefData.PREF_LOGINID));
                hashMap.put("quizid", quizId);
                return hashMap;
            }
        };
        FreeApps.getInstance().addToRequestQueue(stringRequest, "subscribe");
    }

    /**
     * Builds a two-character key from isSubscribed followed by iscompleted. Example: subscribed
     * "1" and completed "0" give "10", which shows Start. "00" shows Subscribe Now for a free
     * series and Buy Now for a paid one, and "11" shows View Reports. Any other key, such as "01"
     * or a null flag that joins to "null0", leaves the button as it was.
     */
    private void setMyText() {
        switch(isSubscribed+iscompleted){
            case "00":
                // The case-insensitive match lets "Free" here match the lowercase "free" that
                // getSeriesDetails stores.
                if (type.equalsIgnoreCase("Free")) {
                    buyButton.setText("Subscribe Now");
                } else {
                    buyButton.setText("Buy Now");
                }
                break;
            case "10":
                buyButton.setText("Start");
                // Start and View Reports also repaint the button background. The "00" case sets
                // only the text.
                buyButton.setBackgroundColor(Color.parseColor("#9b614b"));
                break;
            case "11":
                buyButton.setText("View Reports");
                buyButton.setBackgroundColor(Color.parseColor("#9b614b"));
                break;
            default:
        }
    }

    /**
     * Binds the main layout's views into fields. It must run before any response handler writes to
     * them.
     */
    private void getAlltheViews() {
        item_header_tv  =findViewById(R.id.item_header_tv);
        pricetv  =findViewById(R.id.price);
        subscriberstv  =findViewById(R.id.subscriberstv);
        descriptiontv  =findViewById(R.id.description);
        imageViewMyImage  =findViewById(R.id.imageViewMyImage);
        circular_progress2  =findViewById(R.id.circular_progress2);
        linearLayoutParent=findViewById(R.id.linearLayoutParent);
        buyButton=findViewById(R.id.buyButton);
        tt1=findViewById(R.id.tt1);
    }

    /**
     * Splits the address on single spaces and joins the pieces with %20. Example: "img/a b.png"
     * becomes "img/a%20b.png". Each space becomes its own %20, so "a  b" becomes "a%20%20b".
     * String.split drops trailing empty pieces, so "a b " becomes "a%20b" and loses its trailing
     * space. href must not be null.
     */
    public String replace(String href){
        String[] parts = href.split(" ");
        StringBuilder builder = new StringBuilder(parts[0]);
        for (int i = 1; i < parts.length; i++) {
            builder.append("%20");
            builder.append(parts[i]);
        }
        return builder.toString();
    }

    /**
     * Posts the series id, the entered code, the current price and the product type to
     * APPLY_COUPON_CODE. A discount code keeps the dialog open with a lower price that Pay Now
     * will use. Any other accepted code closes the dialog and goes straight to directPayment1 with
     * the code, type and price the server returned.
     */
    private void applyCode(final int position, final String stringeditCoupan, final String examType, final String priceP, final String myID, final String paymentMethod, final String title) {
        pDialog.setMessage("Please Wait...");
        showDialog();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Cofig.APPLY_COUPON_CODE,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        hideDialog();
                        if (response != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // This reply puts its status under data with lowercase keys
                                // success and msg, unlike the other endpoints here, which use
                                // Success and Message at the top level.
                                JSONObject jsonObject1 = new JSONObject(jsonObject.getString("data"));
                                String status = jsonObject1.getString("success");
                                String message = jsonObject1.getString("msg");
                                if (status.equalsIgnoreCase("true")) {
                                    String codetype=jsonObject1.getString("codetype");
                                    String priceValue=jsonObject1.getString("price");
                                    String code=jsonObject1.getString("code");
                                    // Example: a 199 series with a discount code that the server
                                    // prices at "149" sets newPrice to "149". The dialog then
                                    // shows Total Amount : 149 and hides the coupon row, and a
                                    // later Pay Now sends 149.
                                    if(codetype.equalsIgnoreCase("discount")){
                                        newPrice=priceValue;
                                        code1=code;
                                        codetype1=codetype;
                                        String text = message+"<br/> <b> Total Amount : "+priceValue+" </b> <br/>" ;
                                        messageAlert.setText(Html.fromHtml(text));
                                        layoutCoupn.setVisibility(View.GONE);
                                    }else{
                                        alertDialog.dismiss();
                                        // Uses the code, code type and price returned by the
                                        // server, not the text the user typed, and carries
                                        // paymentMethod and the N_-prefixed title through to the
                                        // order.
                                        directPayment1(position,myID,examType,code,codetype,priceValue,paymentMethod,title);
                                    }
                                } else {
                                    // A rejected code shows the server's msg as a toast and leaves
                                    // the dialog open, so another code can be tried.
                                    Toast toast = Toast.makeText(ViewSeriesNotiActivity.this, message, Toast.LENGTH_LONG);
                                    toast.show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        //Turning off progressbar
                        hideDialog();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("id", myID);
                hashMap.put("code", stringeditCoupan);
                hashMap.put("price", priceP);
                hashMap.put("type", examType);
                Log.d("ssaassaas....",myID+"   aaa,"+stringeditCoupan+"   aa,"+priceP+"aaa   ,"+examType);
                return hashMap;
            }
        };
        FreeApps.getInstance().addToRequestQueue(stringRequest, "subscribe");
    }

    /**
     * Creates an order at BUY_NOW and sends the coupon code and code type along with it. The
     * server's subscription_type decides what happens next. "online" opens the payment screen,
     * which reports back through onActivityResult; any other value is treated as already granted,
     * and the subscription is marked locally at once.
     */
    private void directPayment1(final int position, final String id, final String examType, final String code, final String codetype, final String priceValue, final String paymentMethod, final String title) {
        pDialog.setMessage("Please Wait...");
        showDialog();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Cofig.BUY_NOW,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        hideDialog();
                        if (response != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);

                                String status = jsonObject.getString("Success");
                                String message = jsonObject.getString("Message");
                                if (status.equalsIgnoreCase("true")) {
                                    // applyCode has usually closed the dialog already before
                                    // calling this, so the isShowing check avoids a second
                                    // dismiss.
                                    if(alertDialog.isShowing()){alertDialog.dismiss();}

                                    String data=jsonObject.getString("data");
                                    JSONObject jsonObject1 = new JSONObject(data);
                                    String order_id = jsonObject1.getString("order_id");
                                    String productinfo = jsonObject1.getString("productinfo");
                                    String amount = jsonObject1.getString("amount");
                                    String firstname = jsonObject1.getString("firstname");
                                    String phone = jsonObject1.getString("phone");
                                    String email = jsonObject1.getString("email");
                                    String subscription_type = jsonObject1.getString("subscription_type");
                                    if(subscription_type.equalsIgnoreCase("online")){
                                        // The only caller passes "paytm". Any other method with an
                                        // online subscription leaves the order created but opens
                                        // no screen.
                                        if(paymentMethod.equalsIgnoreCase("paytm")){
                                            Intent intent=new Intent(ViewSeriesNotiActivity.this,PayWithPaytmVideo.class);
                                            intent.putExtra("name",firstname);
                                            intent.putExtra("email",email);
                                            intent.putExtra("amount",amount);
                                            intent.putExtra("phone",phone);
                                            intent.putExtra("id", FreeApps.ReadStringPreferences(SharedPrefData.PREF_LOGINID));
                                            intent.putExtra("productinfo",productinfo);
                                            intent.putExtra("position",""+position);
                                            intent.putExtra("order_id",order_id);
                                            // onActivityResult checks resultCode, not this request
                                            // code, so the payment screen must set result 110 for
                                            // its outcome to be handled.
                                            startActivityForResult(intent,110);
                                        }
                                    }else{
                                        // Sets isSubscribed to "1", and with iscompleted still
                                        // "0", setMyText turns the key into "10" and the button
                                        // into Start without reloading the details.
                                        isSubscribed = "1";
                                        setMyText();
                                        // examType comes from applyCode, which this screen always
                                        // calls with "series", so the series wording is the one
                                        // shown here.
                                        if (examType.equalsIgnoreCase("series")) {
                                            PromptDialog promptDialog = new PromptDialog(ViewSeriesNotiActivity.this);
                                            promptDialog.setDialogType(PromptDialog.DIALOG_TYPE_SUCCESS)
                                                    .setAnimationEnable(true)
                                                    .setTitleText("Subscribed !")
                                                    .setContentText("Congratulations..!!!\nYou have subscribed this online test series successfully, Now you can process to this series to start online test. Thank you\n")
                                                    .setPositiveListener("OK", new PromptDialog.OnPositiveListener() {
                                                        @Override
                                                        public void onClick(PromptDialog dialog) {
                                                            dialog.dismiss();
                                                        }
                                                    }).show();
                                        } else {
                                            PromptDialog promptDialog = new PromptDialog(ViewSeriesNotiActivity.this);
                                            promptDialog.setDialogType(PromptDialog.DIALOG_TYPE_SUCCESS)
                                                    .setAnimationEnable(true)
                                                    .setTitleText("Subscribed !")
                                                    .setContentText("Congratulations..!!!\nYou have subscribed this online Video successfully. Thank you\n")
                                                    .setPositiveListener("OK", new PromptDialog.OnPositiveListener() {
                                                        @Override
                                                        public void onClick(PromptDialog dialog) {
                                                            dialog.dismiss();
                                                        }
                                                    }).show();
                                        }
                                    }
                                } else {
                                    // A reply whose Success is not "true" shows a fixed error
                                    // prompt; the server's Message is read but not displayed.
                                    PromptDialog promptDialog = new PromptDialog(ViewSeriesNotiActivity.this);
                                    promptDialog.setDialogType(PromptDialog.DIALOG_TYPE_WRONG)
                                            .setAnimationEnable(true)
                                            .setTitleText("Error !")
                                            .setContentText("There is some error occured. Please ry after some time. \nThank You")
                                            .setPositiveListener("OK", new PromptDialog.OnPositiveListener() {
                                                @Override
                                                public void onClick(PromptDialog dialog) {
                                                    dialog.dismiss();
                                                }
                                            }).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        //Turning off progressbar
                        hideDialog();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("user_id", FreeApps.ReadStringPreferences(SharedPrefData.PREF_LOGINID));
                hashMap.put("product_id", id);
                hashMap.put("product_type", examType);
                hashMap.put("product_name",title);
                hashMap.put("code", code);
                hashMap.put("price", priceValue);
                hashMap.put("codetype", codetype);
                return hashMap;
            }
        };
        FreeApps.getInstance().addToRequestQueue(stringRequest, "subscribe");
    }

    /**
     * Checks isShowing so that a request started while another is in flight does not show the
     * shared dialog twice.
     */
    public void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * The isShowing check makes extra calls harmless, for example when both a first response and a
     * later one try to close the dialog.
     */
    public void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Creates an order at BUY_NOW and always opens the payment screen on success. The body carries
     * the login id, the series id, a fixed "series" product type, the N_-prefixed series name read
     * from the SriesName field, and the price argument. The code, codetype and examType arguments
     * are not posted.
     */
    private void directPayment(final int position, final String id, final String examType, final String code, final String codetype, final String price, final String paymentMethod) {
        pDialog.setMessage("Please Wait...");
        showDialog();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Cofig.BUY_NOW,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        hideDialog();
                        if (response != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String status = jsonObject.getString("Success");
                                String message = jsonObject.getString("Message");

                                if (status.equalsIgnoreCase("true")) {
                                    // Pay Now already dismissed the dialog before this request, so
                                    // this branch usually finds it closed.
                                    if(alertDialog.isShowing()){
                                        alertDialog.dismiss();
                                    }

                                    String data=jsonObject.getString("data");
                                    JSONObject jsonObject1 = new JSONObject(data);
                                    String order_id = jsonObject1.getString("order_id");
                                    String productinfo = jsonObject1.getString("productinfo");
                                    String amount = jsonObject1.getString("amount");
                                    String firstname = jsonObject1.getString("firstname");
                                    String phone = jsonObject1.getString("phone");
                                    String email = jsonObject1.getString("email");
                                    Intent intent=new Intent(ViewSeriesNotiActivity.this,PayWithPaytmVideo.class);
                                    intent.putExtra("name",firstname);
                                    intent.putExtra("email",email);
                                    intent.putExtra("amount",amount);
                                    intent.putExtra("phone",phone);
                                    intent.putExtra("id", FreeApps.ReadStringPreferences(SharedPrefData.PREF_LOGINID));
                                    intent.putExtra("productinfo",productinfo);
                                    intent.putExtra("position",""+position);
                                    intent.putExtra("order_id",order_id);
                                    // Any status result is handled in onActivityResult under
                                    // result code 110, where isSubscribed is updated only on
                                    // success.
                                    startActivityForResult(intent,110);
                                } else {
                                    Toast toast = Toast.makeText(ViewSeriesNotiActivity.this, message, Toast.LENGTH_LONG);
                                    toast.show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        //Turning off progressbar
                        hideDialog();
                        NetworkResponse response = volleyError.networkResponse;
                        if (volleyError instanceof TimeoutError
                                || volleyError instanceof NoConnectionError
                                || volleyError instanceof AuthFailureError
                                || volleyError instanceof ServerError
                                || volleyError instanceof NetworkError
                                || volleyError instanceof ParseError) {

                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("user_id", FreeApps.ReadStringPreferences(SharedPrefData.PREF_LOGINID));
                hashMap.put("product_id", id);
                hashMap.put("product_type", "series");
                hashMap.put("product_name","N_"+SriesName);
                hashMap.put("price", price);
                return hashMap;
            }
        };
        FreeApps.getInstance().addToRequestQueue(stringRequest, "subscribe");
    }

    /**
     * Subscribes the user to a free product at SUBSCRIBE_NOW. On success it sets isSubscribed to
     * "1" and relabels the button, which gives Start for an unfinished series. Failures from the
     * server show an error prompt, while network errors are only logged.
     */
    private void subscribeExam(final int position, final String id, final String examType, final String productName) {
        pDialog.setMessage("Subscribing...");
        showDialog();
        StringRequest strReq = new StringRequest(Request.Method.POST, Cofig.SUBSCRIBE_NOW, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response", "Subscribe Response: " + response.toString());
                hideDialog();
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("Success");
                        String message = jsonObject.getString("Message");
                        // Only a case-insensitive "true" counts as success. Any other value leaves
                        // isSubscribed unchanged and shows the error prompt.
                        if (status.equalsIgnoreCase("true")) {
                            isSubscribed="1";
                            setMyText();
                            if (examType.equalsIgnoreCase("series")) {
                                PromptDialog promptDialog = new PromptDialog(ViewSeriesNotiActivity.this);
                                promptDialog.setDialogType(PromptDialog.DIALOG_TYPE_SUCCESS)
                                        .setAnimationEnable(true)
                                        .setTitleText("Subscribed !")
                                        .setContentText("Congratulations..!!!\nYou have subscribed this online test series successfully, Now you can process to this series to start online test. Thank you\n")
                                        .setPositiveListener("OK", new PromptDialog.OnPositiveListener() {
                                            @Override
                                            public void onClick(PromptDialog dialog) {
                                                dialog.dismiss();
                                            }
                                        }).show();
                            } else {
                                PromptDialog promptDialog = new PromptDialog(ViewSeriesNotiActivity.this);
                                promptDialog.setDialogType(PromptDialog.DIALOG_TYPE_SUCCESS)
                                        .setAnimationEnable(true)
                                        .setTitleText("Subscribed !")
                                        .setContentText("Congratulations..!!!\nYou have subscribed this online test successfully, Now you can start this online test. Thank you\n")
                                        .setPositiveListener("OK", new PromptDialog.OnPositiveListener() {
                                            @Override
                                            public void onClick(PromptDialog dialog) {
                                                dialog.dismiss();
                                            }
                                        }).show();
                            }
                        } else {
                            PromptDialog promptDialog = new PromptDialog(ViewSeriesNotiActivity.this);
                            promptDialog.setDialogType(PromptDialog.DIALOG_TYPE_WRONG)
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
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //Check Errors
                Log.e("Error", "Login Error: " + error.getMessage());
                hideDialog();
                // The HTTP status is logged only when the error carries a response. Timeouts and
                // connection failures have none.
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
                //Sending Params to server
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", FreeApps.ReadStringPreferences(SharedPrefData.PREF_LOGINID));
                params.put("product_id", id);
                params.put("product_type", examType);
                params.put("product_name", productName);
                Log.e("params", "" + params);
                Log.d("ssaassaas....",FreeApps.ReadStringPreferences(SharedPrefData.PREF_LOGINID) +"   aaa,"+id+"   aa,"+examType+"aaa   ,"+productName);
                return params;
            }
        };
        FreeApps.getInstance().addToRequestQueue(strReq, "subscribe");
    }

    /**
     * When the screen was opened in "home" mode, it starts HomeActivity and does not call super,
     * so this activity is not finished here. Otherwise it returns result code 12 with the position
     * and both state flags, then finishes through super.
     */
    @Override
    public void onBackPressed() {
        if(typeValue.equalsIgnoreCase("home")){
            Intent intent=new Intent(ViewSeriesNotiActivity.this,HomeActivity.class);
            startActivity(intent);
        }else {
            Intent intent = new Intent();
            intent.putExtra("position", position);
            // The flags are sent as the strings "0" or "1", so the caller sees any subscription or
            // completion made on this screen.
            intent.putExtra("isSubscribed", isSubscribed);
            intent.putExtra("iscompleted", iscompleted);
            setResult(12, intent);
            super.onBackPressed();
        }
    }

    /**
     * Dispatches on resultCode alone. 111 comes back from a test screen with the completion flag;
     * 110 comes back from the payment screen with the transaction outcome. Any other code is
     * ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 111) {
            try {
                data.getStringExtra("position");
                // The isFinished extra becomes iscompleted. With isSubscribed "1", a value of "1"
                // turns the key into "11" and the button into View Reports.
                iscompleted=data.getStringExtra("isFinished");
                setMyText();
            }catch (ArrayIndexOutOfBoundsException e){}
        }
        if (resultCode == 110) {

            String message=data.getStringExtra("MESSAGE");
            String position=data.getStringExtra("position");
            String status=data.getStringExtra("status");

            String orderId=data.getStringExtra("orderId");
            String txnId=data.getStringExtra("txnId");
            String idUserId=data.getStringExtra("id");

            // The status comparison is case-insensitive. Only "success" grants the subscription,
            // "failed" shows a retry warning, and every other value is reported as a cancelled
            // transaction.
            if (status.equalsIgnoreCase("success")){
                Log.e("PaymentStatus",  "status : "+status+"\norderId : "+orderId+"\ntxnId : "+txnId+"\nidUserId : "+idUserId+"\nposition : "+position+"\nmessage : "+message);
                PromptDialog promptDialog = new PromptDialog(this);
                promptDialog.setDialogType(PromptDialog.DIALOG_TYPE_SUCCESS)
                        .setAnimationEnable(true)
                        .setTitleText("Confirmation !")
                        .setContentText("Congrts ! We got the payment. Now you can use our services")
                        .setPositiveListener("OK", new PromptDialog.OnPositiveListener() {
                            @Override
                            public void onClick(PromptDialog dialog) {
                                Integer.parseInt(position);
                                // The subscription flag is set only when the user taps OK on the
                                // confirmation, so the button stays Buy Now until then.
                                isSubscribed = "1";
                                setMyText();
                                dialog.dismiss();
                            }
                        }).show();
            }else if(status.equalsIgnoreCase("failed")){
                Log.e("PaymentStatus",  "status : "+status+"\norderId : "+orderId+"\ntxnId : "+txnId+"\nidUserId : "+idUserId+"\nposition : "+position+"\nmessage : "+message);
                PromptDialog promptDialog = new PromptDialog(this);
                promptDialog.setDialogType(PromptDialog.DIALOG_TYPE_WARNING)
                        .setAnimationEnable(true)
                        .setTitleText("Failed !")
                        .setContentText("Sorry ! Your Transaction is failed. Please retry")
                        .setPositiveListener("OK", new PromptDialog.OnPositiveListener() {
                            @Override
                            public void onClick(PromptDialog dialog) {
                                dialog.dismiss();
                            }
                        }).show();
            }else{
                Log.e("PaymentStatus",  "status : "+status+"\norderId : "+orderId+"\ntxnId : "+txnId+"\nidUserId : "+idUserId+"\nposition : "+position+"\nmessage : "+message);
                PromptDialog promptDialog = new PromptDialog(this);
                promptDialog.setDialogType(PromptDialog.DIALOG_TYPE_WRONG)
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

    /**
     * The action name a sender must use for the local broadcast that refreshes the badge. Both the
     * filter in onCreate and the check in onReceive compare against this constant.
     */
    public static final String RECEIVE_JSON = "com.onlinexm.onlinexm.activities.OnlineTestCatActivity";
    /**
     * Recounts unread notifications whenever the matching local broadcast arrives. It shows the
     * badge with the new count, or hides it when the count is zero.
     */
    private BroadcastReceiver bReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(RECEIVE_JSON)) {
                totalNotifications = FreeApps.getAllUnreadNotificationsCount(ViewSeriesNotiActivity.this);
                if (totalNotifications > 0) {
                    totalNotification.setText(""+totalNotifications);
                    totalNotification.setVisibility(View.VISIBLE);
                } else {
                    totalNotification.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Inflates the shared menu_all menu and returns true so that it is displayed.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_all, menu);
        return true;
    }

    /**
     * Hands every selected item id to FreeApps.allSide, then returns the default result, so the
     * home arrow and other system items still reach the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        FreeApps.allSide(id, ViewSeriesNotiActivity.this);
        return super.onOptionsItemSelected(item);
    }

    /**
     * Recounts unread notifications each time the screen returns to the foreground, because
     * notifications read on other screens change the count.
     */
    @Override
    protected void onResume() {
        super.onResume();
        totalNotifications = FreeApps.getAllUnreadNotificationsCount(ViewSeriesNotiActivity.this);
        if (totalNotifications > 0) {
            totalNotification.setText("" + totalNotifications);
            totalNotification.setVisibility(View.VISIBLE);
        } else {
            totalNotification.setVisibility(View.GONE);
        }
    }

    /**
     * Unregisters the receiver registered in onCreate, so the LocalBroadcastManager no longer
     * holds this destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        bManager.unregisterReceiver(bReceiver);
    }

    /**
     * Compresses the bitmap to PNG, where the quality value 100 has no effect because PNG is
     * lossless, then Base64-encodes the bytes. The DEFAULT flag inserts line breaks into the
     * output, so a receiver expecting one unbroken line would need the NO_WRAP flag instead.
     */
    public  String BitMapToString(Bitmap bitmap){
        ByteArrayOutputStream baos=new  ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG,100, baos);
        byte [] b=baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }
}
