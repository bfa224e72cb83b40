/*
 * Feeds a list of exam, quiz and test-series cards to an Android ListView and runs the purchase
 * and exam actions behind each card's buttons. getView binds one model per row and picks the price
 * text, counts and buy-button label from the model's exam type, its free or paid type, and its
 * subscription and completion flags. A buy-button click dispatches on that label to the subscribe,
 * buy, start or report flow. Each flow posts a Volley form request, and its callback updates the
 * shared list, refreshes the adapter or launches another activity. The buy flow shares dialog
 * views, the current price and any accepted code between buyNow, applyCode and the two payment
 * methods through instance fields, so buyNow must build the dialog before the others touch it.
 */
package com.selrodor.sscgdconstableexam.adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.refactor.lib.colordialog.PromptDialog;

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
import com.selrodor.sscgdconstableexam.activities.ExamInstructionActivity;
import com.selrodor.sscgdconstableexam.activities.PayWithPaytmVideo;
import com.selrodor.sscgdconstableexam.activities.ResultAnSolutionActivityNew;
import com.selrodor.sscgdconstableexam.activities.ViewSeriesActivity;
import com.selrodor.sscgdconstableexam.activities.ViewSeriesExamsActivity;
import com.selrodor.sscgdconstableexam.lazyloading.ImageLoader;
import com.selrodor.sscgdconstableexam.models.GetCatSeriesModel;
import com.selrodor.sscgdconstableexam.utilities.Cofig;
import com.selrodor.sscgdconstableexam.utilities.FreeApps;
import com.selrodor.sscgdconstableexam.utilities.SharedPrefData;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the caller's list directly, not a copy. Callbacks write subscription changes straight into
 * the list's models and then call notifyDataSetChanged, so the caller sees the same updated
 * objects.
 */
public class GetCatSeriesAdapter extends BaseAdapter {

    /**
     * Row data, indexed by the adapter position. Async callbacks reuse the position captured at
     * click time to find their model, so the list must not be reordered or shrunk while a request
     * is in flight.
     */
    private ArrayList<GetCatSeriesModel> onlineTestExamSubModelArrayList;
    private Activity activity;
    /**
     * One shared progress dialog for every network call in this adapter. It is non-cancelable, so
     * only hideDialog in a response or error callback removes it.
     */
    public ProgressDialog pDialog;

    Context context;
    ImageLoader loader;
    Button Cancel,buttonapplyCode;
    EditText editCoupan;
    TextView messageAlert;
    LinearLayout layoutCoupn;
    TextView titleAlert;
    /**
     * The purchase dialog built by buyNow. applyCode, directPayment and directPayment1 dismiss it
     * or update views inside it, so none of them may run before buyNow has created it.
     */
    AlertDialog alertDialog;
    AlertDialog.Builder alertDialogBuilder;
    LayoutInflater li;
    View promptsView;
    RadioGroup radioGroup;
    Button payNowbutton;
    /**
     * The amount the Pay Now button sends. buyNow sets it to the list price, and a successful
     * discount code in applyCode replaces it with the server's reduced price.
     */
    String  newPrice;
    /**
     * Code and code type kept from the last accepted discount in applyCode; they are handed to
     * directPayment when Pay Now is pressed.
     */
    String code1 ="",codetype1 ="";

    /**
     * The activity is needed for inflating rows, showing dialogs and toasts, and launching screens
     * with startActivityForResult, so results come back to this same activity.
     */
    public GetCatSeriesAdapter(Activity activityC, ArrayList<GetCatSeriesModel> onlineTestExamArrayList) {
        this.activity = activityC;
        this.onlineTestExamSubModelArrayList = onlineTestExamArrayList;
        loader = new ImageLoader(activity);

        // Built once here and reused by showDialog and hideDialog, so that overlapping calls see
        // one isShowing state.
        pDialog = new ProgressDialog(this.activity);
        pDialog.setCancelable(false);
    }

    @Override
    public int getCount() {
        return onlineTestExamSubModelArrayList.size();
    }

    @Override
    public Object getItem(int location) {
        return onlineTestExamSubModelArrayList.get(location);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        LayoutInflater mInflater = activity.getLayoutInflater();

        // A new row is inflated only when the ListView has no view to recycle; otherwise the
        // cached holder from setTag is reused, which avoids a findViewById pass on every scroll.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so layout params from the item's root element are not
            // applied against the list.
            convertView = mInflater.inflate(R.layout.item_get_cat_series_layout1, null);
            holder.cardViewParent = convertView.findViewById(R.id.cardViewParent);
            holder.imageView = convertView.findViewById(R.id.imageView);
            holder.title = convertView.findViewById(R.id.title);
            holder.totalTests = convertView.findViewById(R.id.totalTests);
            holder.totalPrice= convertView.findViewById(R.id.totalPrice);
            holder.viewButton = convertView.findViewById(R.id.viewButton);
            holder.buyButton = convertView.findViewById(R.id.buyButton);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Captured as final so that the click listeners created below act on this row's model, not
        // on whatever the recycled view shows later.
        final GetCatSeriesModel onlineTestExamSubModel = onlineTestExamSubModelArrayList.get(position);

        // Load the ad in the row's ad view.
        holder.mAdView = convertView.findViewById(R.id.adView);
        // The ad view is looked up on every bind and a fresh request is loaded each time a row is
        // shown, including rows whose card is hidden below.
        holder.mAdView.setVisibility(View.GONE);
        AdRequest adRequest = new AdRequest.Builder().build();
        holder.mAdView.setVisibility(View.VISIBLE);
        holder.mAdView.loadAd(adRequest);

        // An id of "-1" marks an entry that gets no card: the card is hidden and no listeners are
        // attached. Any other id is shown as a full card.
        if(!onlineTestExamSubModel.getId().equalsIgnoreCase("-1")){
            holder.cardViewParent.setVisibility(View.VISIBLE);
            holder.title.setText(onlineTestExamSubModel.getTitle());
            loader.DisplayImage(onlineTestExamSubModel.getImage(), holder.imageView);

            // Exam type is matched case-insensitively, so "Series" and "series" both take this
            // branch. Only series rows keep the details button visible.
            if(onlineTestExamSubModel.getExamtype().equalsIgnoreCase("Series")){
                holder.viewButton.setVisibility(View.VISIBLE);
                // Free items show a fixed "Free" price and ignore both price fields.
                if(onlineTestExamSubModel.getType().equalsIgnoreCase("free")) {
                    holder.totalTests.setText("Total Test : "+onlineTestExamSubModel.getTotal_ts());
                    holder.totalPrice.setText("Price : Free");
                    holder.viewButton.setText("Series Details");
                }else{
                    // With a discount, the string holds the old and new amounts side by side, and
                    // a span strikes through only the old one.
                    if (onlineTestExamSubModel.getIs_discount().equalsIgnoreCase("yes")) {
                        String beforePriceStr = "Price : " + onlineTestExamSubModel.getActual_price()+" " + onlineTestExamSubModel.getPrice();
                        SpannableStringBuilder sb = new SpannableStringBuilder(beforePriceStr);
                        StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
                        // The span covers the first occurrence of the actual price. With actual
                        // "500" and price "300", the text is "Price : 500 300", indexOf gives 8,
                        // and the span covers 8 to 11, the "500". If the new price string also
                        // contained the old one earlier in the text, indexOf would still find the
                        // first occurrence.
                        sb.setSpan(strikethroughSpan, beforePriceStr.indexOf(onlineTestExamSubModel.getActual_price()), beforePriceStr.indexOf(onlineTestExamSubModel.getActual_price())+ String.valueOf(onlineTestExamSubModel.getActual_price()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.totalPrice.setText(sb);
                        holder.totalTests.setText("Total Test : "+onlineTestExamSubModel.getTotal_ts());
                    } else {
                        // Without a discount, the series branch shows the actual_price field.
                        holder.totalPrice.setText("Price : " + onlineTestExamSubModel.getActual_price());
                        holder.totalTests.setText("Total Test : "+onlineTestExamSubModel.getTotal_ts());
                    }
                    holder.viewButton.setText("Series Details");
                }
            }else if(onlineTestExamSubModel.getExamtype().equalsIgnoreCase("quiz")){
                // Quiz rows hide the details button, so the buy button is their only action.
                holder.viewButton.setVisibility(View.GONE);

                // Quizzes label their count "Total Subject" when free but "Total Test" when paid.
                if(onlineTestExamSubModel.getType().equalsIgnoreCase("free")) {
                    holder.totalTests.setText("Total Subject : "+onlineTestExamSubModel.getTotal_ts());
                    holder.totalPrice.setText("Price : Free");
                }else{
                    if (onlineTestExamSubModel.getIs_discount().equalsIgnoreCase("yes")) {
                        String beforePriceStr = "Price : " + onlineTestExamSubModel.getActual_price()+" " + onlineTestExamSubModel.getPrice();
                        SpannableStringBuilder sb = new SpannableStringBuilder(beforePriceStr);
                        StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
                        sb.setSpan(strikethroughSpan, beforePriceStr.indexOf(onlineTestExamSubModel.getActual_price()), beforePriceStr.indexOf(onlineTestExamSubModel.getActual_price())+ String.valueOf(onlineTestExamSubModel.getActual_price()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.totalPrice.setText(sb);
                        holder.totalTests.setText("Total Test : "+onlineTestExamSubModel.getTotal_ts());
                    } else {
                        // Without a discount, the quiz branch shows the price field.
                        holder.totalPrice.setText("Price : " + onlineTestExamSubModel.getPrice());
                        holder.totalTests.setText("Total Test : "+onlineTestExamSubModel.getTotal_ts());
                    }

                }
            }else{
                // Any exam type other than series or quiz also hides the details button. The "View
                // Exam" label set below is therefore never visible.
                holder.viewButton.setVisibility(View.GONE);
                if(onlineTestExamSubModel.getType().equalsIgnoreCase("free")) {
                    holder.totalTests.setText("Total Subject : "+onlineTestExamSubModel.getTotal_ts());
                    holder.viewButton.setText("View Exam");
                    holder.totalPrice.setText("Price : Free");
                }else{
                    if (onlineTestExamSubModel.getIs_discount().equalsIgnoreCase("yes")) {
                        String beforePriceStr = "Price : " + onlineTestExamSubModel.getActual_price()+" " + onlineTestExamSubModel.getPrice();
                        SpannableStringBuilder sb = new SpannableStringBuilder(beforePriceStr);
                        StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
                        sb.setSpan(strikethroughSpan, beforePriceStr.indexOf(onlineTestExamSubModel.getActual_price()), beforePriceStr.indexOf(onlineTestExamSubModel.getActual_price())+ String.valueOf(onlineTestExamSubModel.getActual_price()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.totalTests.setText("Total Subject : "+onlineTestExamSubModel.getTotal_ts());
                        holder.totalPrice.setText(sb);
                    } else {
                        holder.totalTests.setText("Total Subject : "+onlineTestExamSubModel.getTotal_ts());
                        holder.totalPrice.setText("Price : " + onlineTestExamSubModel.getPrice());
                    }
                    holder.viewButton.setText("View Exam");
                }
            }

            // Concatenates the two flag strings, so is_subscribed "1" and is_complete "0" give
            // "10". The resulting label is what the click handler dispatches on.
            String key = onlineTestExamSubModel.getIs_subscribed() + onlineTestExamSubModel.getIs_complete();
            // "00" means not subscribed, so it offers Subscribe for free items and Buy for paid
            // ones. "10" means subscribed but not done, which offers Start. "11" means completed,
            // which offers reports.
            switch (key) {
                case "00":
                    if(onlineTestExamSubModel.getType().equalsIgnoreCase("free")) {
                        holder.buyButton.setText("Subscribe");
                    }else{
                        holder.buyButton.setText("Buy");
                    }
                    break;
                // Quizzes get "Start Exam" and every other type gets "Start". The two labels lead
                // to different screens in the click handler.
                case "10":
                    if(onlineTestExamSubModel.getExamtype().equalsIgnoreCase("quiz")){
                        holder.buyButton.setText("Start Exam");
                        holder.buyButton.setBackgroundColor(Color.parseColor("#FF3F5039"));
                    }else {
                        holder.buyButton.setText("Start");
                        holder.buyButton.setBackgroundColor(Color.parseColor("#FF3F5039"));
                    }
                    break;
                case "11":
                    holder.buyButton.setText("View Reports");
                    holder.buyButton.setBackgroundColor(Color.parseColor("#FF3F5039"));
                    break;
            }
            // Copied into a final local so the anonymous listener can read the holder's button
            // text when clicked.
            final ViewHolder viewHolder = holder;
            // The listener is replaced on every bind, so a recycled row never keeps the previous
            // item's click behaviour.
            holder.buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A stored login flag of 1 is required for every buy-button action; otherwise
                    // only a toast is shown.
                    if(FreeApps.ReadIntPreferences(SharedPrefData.PREF_ISLOGGEDIN) == 1){
                        // Dispatch depends on the exact label text, so the labels set in the
                        // switch above and the case strings here must stay identical. A label that
                        // matches no case does nothing.
                        String key = viewHolder.buyButton.getText().toString();
                        switch (key){
                            case "Subscribe":
                                // Free item: a one-step server subscription, with no payment
                                // dialog.
                                subscribeExam(position,onlineTestExamSubModel.getId(),onlineTestExamSubModel.getExamtype() ,onlineTestExamSubModel.getTitle());
                                break;
                            case "Buy":
                                // Paid item: opens the coupon and payment dialog with the model's
                                // price as the starting amount.
                                buyNow(position,onlineTestExamSubModel.getId(),onlineTestExamSubModel.getExamtype() ,onlineTestExamSubModel.getTitle(), onlineTestExamSubModel.getPrice());
                                break;
                            case "Start Exam":
                                // Only quiz rows receive this label, so the inner check always
                                // passes for rows bound above.
                                if(onlineTestExamSubModel.getExamtype().equalsIgnoreCase("quiz")){
                                    startExam(position+"", onlineTestExamSubModel.getId(),onlineTestExamSubModel.getExamtype());
                                }
                                break;
                            case "Start":
                                // Series rows open the list of exams in the series, passing the
                                // total count from the model.
                                startProcess(onlineTestExamSubModel.getTitle(),onlineTestExamSubModel.getId(),position+"",onlineTestExamSubModel.getTotal_ts());
                                break;
                            case "View Reports":
                                // Completed items fetch their report from the server before
                                // opening the result screen.
                                getReports(onlineTestExamSubModel.getId());
                                break;
                        }
                    }else {
                        Toast toast = Toast.makeText(activity, "You are not Loggedin. Please Login first.", Toast.LENGTH_LONG);
                        toast.show();
                    }
                }
            });

            // Sends the whole model to the details screen as string extras. "dataFrom" tells that
            // screen the request came from this category list.
            holder.viewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent i = new Intent(activity, ViewSeriesActivity.class);
                    i.putExtra("id",onlineTestExamSubModel.getId());
                    i.putExtra("title",onlineTestExamSubModel.getTitle());
                    i.putExtra("image",onlineTestExamSubModel.getImage());
                    i.putExtra("is_subscribed",onlineTestExamSubModel.getIs_subscribed());
                    i.putExtra("totaltest",onlineTestExamSubModel.getTotal_ts());

                    i.putExtra("is_discount",onlineTestExamSubModel.getIs_discount());
                    i.putExtra("actual_price",onlineTestExamSubModel.getActual_price());
                    i.putExtra("price",onlineTestExamSubModel.getPrice());
                    i.putExtra("type",onlineTestExamSubModel.getType());
                    i.putExtra("description",onlineTestExamSubModel.getDescription());
                    i.putExtra("is_completed",onlineTestExamSubModel.getIs_complete());
                    i.putExtra("position",position+"");
                    i.putExtra("examType",onlineTestExamSubModel.getExamtype());
                    i.putExtra("dataFrom","catExam");
                    // Started for a result with request code 12, so the hosting activity can react
                    // when the details screen returns.
                    activity.startActivityForResult(i,12);
                }
            });
        }else {
            // The card is hidden while the row view itself stays in the list.
            holder.cardViewParent.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Posts the user and quiz ids to the reports endpoint. On "Success" equal to "true", it saves
     * the quiz id and the full response JSON to preferences and opens the result screen; otherwise
     * it toasts the server message.
     */
    private void getReports(final String quizid) {
        pDialog.setMessage("Please Wait...");
        showDialog();
        // Uses the app-wide request queue from FreeApps instead of creating a new queue per call.
        RequestQueue mRequestQueue = FreeApps.getInstance().getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Cofig.VIEWREPORTS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response", "POST Load Response: " + response.toString());
                hideDialog();
                try {
                    JSONObject res = new JSONObject(response);
                    Log.e("response", res.toString());

                    // getString throws when a key is absent. The exception is caught and logged
                    // below, and since the progress dialog is already hidden, the user sees no
                    // further feedback.
                    String success = res.getString("Success");
                    String message = res.getString("Message");

                    if (success.equalsIgnoreCase("true")) {
                        // Both values are written to preferences before the result activity
                        // starts, so they are in place when that screen opens.
                        FreeApps.writeStringPreference(SharedPrefData.PREF_QUIZID, quizid);
                        FreeApps.writeStringPreference(SharedPrefData.PREF_RESPONSEDATA, res.toString());

                        Intent i = new Intent(activity, ResultAnSolutionActivityNew.class);
                        activity.startActivity(i);
                    } else {
                        Toast toast = Toast.makeText(activity, message, Toast.LENGTH_LONG);
                        toast.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("jsonError",""+e);
                }
            }
        }, new Response.ErrorListener() {
            // An HTTP status response and a timeout or no-connection error can each show a prompt,
            // so one failure may raise two dialogs.
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Error", "Login Error: " + error.getMessage());
                hideDialog();
                // networkResponse is null when no HTTP response arrived, such as on a timeout, so
                // the status code is logged only when present.
                NetworkResponse response = error.networkResponse;
                if (response != null) {
                    Log.e("Volley", "Error. HTTP Status Code:" + response.statusCode);
                    FreeApps.showPromptDialog(activity,"Network Error", "Please Check your internet connectivity !","Ok", PromptDialog.DIALOG_TYPE_WRONG);
                }
                if (error instanceof TimeoutError) {
                    Log.e("Volley", "TimeoutError");
                    FreeApps.showPromptDialog(activity,"Network Error", "Please Check your internet connectivity !","Ok", PromptDialog.DIALOG_TYPE_WRONG);

                } else if (error instanceof NoConnectionError) {
                    Log.e("Volley", "NoConnectionError");
                    FreeApps.showPromptDialog(activity,"Network Error", "Please Check your internet connectivity !","Ok", PromptDialog.DIALOG_TYPE_WRONG);

                } else if (error instanceof AuthFailureError) {
                    Log.e("Volley", "AuthFailureError");
                    FreeApps.showPromptDialog(activity,"Error", "AuthFailureError. Please Contact to Admin !","Ok", PromptDialog.DIALOG_TYPE_WRONG);

                } else if (error instanceof ServerError) {
                    Log.e("Volley", "ServerError");
                    FreeApps.showPromptDialog(activity,"Error", "AuthFailureError. Please Contact to Admin !","Ok", PromptDialog.DIALOG_TYPE_WRONG);

                } else if (error instanceof NetworkError) {
                    Log.e("Volley", "NetworkError");
                    FreeApps.showPromptDialog(activity,"Error", "AuthFailureError. Please Contact to Admin !","Ok", PromptDialog.DIALOG_TYPE_WRONG);

                } else if (error instanceof ParseError) {
                    Log.e("Volley", "ParseError");
                    FreeApps.showPromptDialog(activity,"Error", "AuthFailureError. Please Contact to Admin !","Ok", PromptDialog.DIALOG_TYPE_WRONG);

                }
            }
        }) {
            // Volley calls getParams when it builds the POST body and sends these values
            // form-encoded. The user id is read from preferences at send time, not at click time.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("userid", FreeApps.ReadStringPreferences(SharedPrefData.PREF_LOGINID));
                params.put("quizid", quizid);
                Log.e("params", ""+params);
                return params;
            }
        };
        // Sets a 60 000 ms timeout and one retry with a backoff multiplier of 1.0, so the second
        // attempt also waits 60 seconds.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
        mRequestQueue.add(stringRequest);
    }

    /**
     * Builds and shows the purchase dialog and wires its three buttons. Pay Now calls
     * directPayment with the current newPrice and any stored code. Apply calls applyCode, which
     * may change the price shown in the dialog or go straight to directPayment1.
     */
    private void buyNow(final int position, final String pId,  final String examtype, final String examName, String examPrice){
        // The label ends up as "Series" when the exam type is series and as "Exam" otherwise.
        // Replacing "Series" in "Exam" leaves it unchanged.
        String type = "Exam";
        if(examtype.equalsIgnoreCase("series")){
            type = type.replace("Exam", "Series");
        }else {
            type = type.replace("Series","Exam");
        }
        // Resets the payable amount to this item's price each time the dialog opens, which drops
        // any discount from an earlier dialog.
        newPrice = examPrice;

        // HTML, so the amount line is bold and the parts break onto separate lines once passed
        // through Html.fromHtml below.
        String message = "<b> Amount : "+newPrice+" </b> <br/><br/>"+type+" Name : "+examName+"<br/>" +
                "if you have coupon code or discount code provided by "+activity.getString(R.string.app_name)+", <br/> Apply it here:";
        // The dialog's views are written to instance fields so that applyCode's callback can later
        // change the message and hide the coupon row.
        li = LayoutInflater.from(activity);
        promptsView = li
                .inflate(R.layout.content_dialog,
                        null);
        alertDialogBuilder = new AlertDialog.Builder(activity);
        // use content_dialog as the layout of the alert dialog
        alertDialogBuilder.setView(promptsView);
        radioGroup = promptsView.findViewById(R.id.radioGroup);
        titleAlert = promptsView.findViewById(R.id.title);
        messageAlert = promptsView.findViewById(R.id.message);
        layoutCoupn = promptsView.findViewById(R.id.layoutCoupn);
        Cancel = promptsView.findViewById(R.id.cancelButton);
        payNowbutton = promptsView.findViewById(R.id.payNowbutton);
        editCoupan = promptsView.findViewById(R.id.editCoupan);
        buttonapplyCode = promptsView.findViewById(R.id.applyCode);

        // The coupon row starts visible each time. applyCode hides it after a discount code is
        // accepted.
        layoutCoupn.setVisibility(View.VISIBLE);
        titleAlert.setText("Buy Online Test " + type);
        messageAlert.setText(Html.fromHtml(message));

        payNowbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissed before the request is sent, so the payment callbacks only dismiss it
                // again if it is still showing.
                alertDialog.dismiss();
                radioGroup.getCheckedRadioButtonId();
                // Sends the current newPrice, which already includes any discount accepted
                // earlier, together with the stored code and code type.
                directPayment(position,pId,examtype,code1,codetype1,newPrice,"paytm",examName);
            }
        });
        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        // Blank input after trimming is rejected locally with a toast, and no request is sent.
        buttonapplyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The price sent for validation is the current newPrice, so a second code is
                // checked against an already discounted amount.
                String code = editCoupan.getText().toString().trim();
                if (!code.isEmpty()) {
                    applyCode(position,code,examtype,newPrice,pId,"paytm",examName);
                } else {
                    Toast toast = Toast.makeText(activity, "Please Enter Coupan Code or Discount Code", Toast.LENGTH_LONG);
                    toast.show();
                }
            }
        });
        // Not cancelable, so the dialog closes only through Cancel, Pay Now or a successful
        // non-discount code.
        alertDialogBuilder.setCancelable(false);
        // create alert dialog
        alertDialog = alertDialogBuilder.create();
        // show it
        alertDialog.show();
    }
    /**
     * Checks a code with the server for this product. A "discount" result updates the price and
     * message in the open dialog and leaves it open. Any other accepted code type closes the
     * dialog and goes straight to directPayment1 with the returned code, type and price.
     */
    private void applyCode(final int position,final String code, final String examtype,final String price, final String pid, final String method, final String name) {
        pDialog.setMessage("Please Wait...");
        showDialog();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Cofig.APPLY_COUPON_CODE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideDialog();
                // Unlike the other endpoints, the result here sits in a nested "data" object with
                // lowercase "success" and "msg" keys.
                if (response!=null) {
                    try {
                        JSONObject res=new JSONObject(response);
                        Log.e("Response_apply", "Buy Now Response: " + response.toString());

                        // getString on a nested object returns its JSON text, so re-parsing works
                        // whether "data" arrives as an object or as a string.
                        JSONObject data=new JSONObject(res.getString("data"));

                        String success=data.getString("success");
                        String msg=data.getString("msg");
                        if (success.equalsIgnoreCase("true")) {
                            String codetype=data.getString("codetype");
                            String price=data.getString("price");
                            String code=data.getString("code");
                            // Only the discount type keeps the user in the dialog. For example, if
                            // the server returns price "250", newPrice becomes "250" and Pay Now
                            // will charge that amount.
                            if (codetype.equalsIgnoreCase("discount")) {
                                newPrice=price;
                                code1=code;
                                codetype1=codetype;
                                msg = msg + "<br/> <b> Total Amount : " + price + " </b> <br/>";
                                messageAlert.setText(Html.fromHtml(msg));
                                // Hiding the coupon row stops a second code from being applied in
                                // the same dialog.
                                layoutCoupn.setVisibility(View.GONE);
                            }else {
                                // For non-discount codes, payment starts at once with the server's
                                // values rather than the dialog's fields.
                                alertDialog.dismiss();
                                directPayment1(position,pid,examtype,code,codetype,price,method,name);
                            }

                        } else {
                            Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_LONG);
                            toast.show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every failure type only hides the progress dialog here, so the purchase dialog
                // stays open and can be retried.
                hideDialog();
                NetworkResponse response = error.networkResponse;
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                } else if (error instanceof AuthFailureError) {

                } else if (error instanceof ServerError) {

                } else if (error instanceof NetworkError) {

                } else if (error instanceof ParseError) {

                }
            }
        }) {
            // Sends the product id, the code, the current price and the exam type used by the
            // validation endpoint.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id", pid);
                params.put("code", code);
                params.put("price", price);
                params.put("type", examtype);
                return params;
            }
        };
        // Queued through FreeApps with the tag "subscribe", the same tag used by the other
        // purchase requests.
        FreeApps.getInstance().addToRequestQueue(stringRequest, "subscribe");
    }

    /**
     * Creates an order for a product bought with a code. An "online" subscription type opens the
     * payment screen, and only when the method is "paytm". Any other type marks the row subscribed
     * at once and shows a success prompt.
     */
    private void directPayment1(final int position,final String pid,final String examtype,final String code,final String codetype,final String price, final String method, final String title) {
        pDialog.setMessage("Please Wait...");
        showDialog();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Cofig.BUY_NOW, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideDialog();
                if (response!=null) {
                    try {
                        JSONObject res=new JSONObject(response);
                        Log.e("Response_buy", "Buy Now Response: " + response.toString());

                        String success=res.getString("Success");
                        String msg=res.getString("Message");
                        if (success.equalsIgnoreCase("true")) {
                            // The dialog was already dismissed in applyCode. The isShowing check
                            // keeps this from acting on a closed dialog.
                            if(alertDialog.isShowing()) {
                                alertDialog.dismiss();
                            }

                            String myData=res.getString("data");
                            JSONObject data=new JSONObject(myData);
                            String order_id=data.getString("order_id");
                            String productinfo=data.getString("productinfo");
                            String amount=data.getString("amount");
                            String firstname=data.getString("firstname");
                            String phone=data.getString("phone");
                            String email=data.getString("email");

                            String subscription_type = data.getString("subscription_type");
                            // For online orders, the order, amount and buyer details from the
                            // response become extras for the payment screen. It returns to the
                            // hosting activity with request code 110, and the row position travels
                            // as a string.
                            if(subscription_type.equalsIgnoreCase("online")){

                                if(method.equalsIgnoreCase("paytm")){
                                    Intent i = new Intent(activity, PayWithPaytmVideo.class);
                                    i.putExtra("name",firstname);
                                    i.putExtra("email", email);
                                    i.putExtra("amount",amount);
                                    i.putExtra("phone",phone);
                                    i.putExtra("id",FreeApps.ReadStringPreferences(SharedPrefData.PREF_LOGINID));
                                    i.putExtra("productinfo",productinfo);
                                    i.putExtra("position",position+"");
                                    i.putExtra("order_id",order_id);
                                    activity.startActivityForResult(i,110);
                                }
                            }else {

                                // Writes the new flag into the shared model and refreshes, so the
                                // row's next bind builds key "10" and shows Start.
                                onlineTestExamSubModelArrayList.get(position).setIs_subscribed("1");
                                notifyDataSetChanged();
                                if(examtype.equalsIgnoreCase("series")) {
                                    new PromptDialog(activity).setDialogType(PromptDialog.DIALOG_TYPE_SUCCESS).setAnimationEnable(true)
                                            .setTitleText("Subscribed !").setContentText("Congratulations..!!!\n" + "You have subscribed this online test series successfully, Now you can process to this series to start online test. Thank you\n")
                                            .setPositiveListener("OK", new PromptDialog.OnPositiveListener() {
                                                @Override
                                                public void onClick(PromptDialog dialog) {
                                                    dialog.dismiss();
                                                }
                                            }).show();
                                }else {
                                    new PromptDialog(activity).setDialogType(PromptDialog.DIALOG_TYPE_SUCCESS).setAnimationEnable(true)
                                            .setTitleText("Subscribed !").setContentText("Congratulations..!!!\n" + "You have subscribed this online test successfully, Now you can start this online test. Thank you\n")
                                            .setPositiveListener("OK", new PromptDialog.OnPositiveListener() {
                                                @Override
                                                public void onClick(PromptDialog dialog) {
                                                    dialog.dismiss();
                                                }
                                            }).show();
                                }
                            }
                        } else {
                            Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_LONG);
                            toast.show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideDialog();
                NetworkResponse response = error.networkResponse;
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                } else if (error instanceof AuthFailureError) {

                } else if (error instanceof ServerError) {

                } else if (error instanceof NetworkError) {

                } else if (error instanceof ParseError) {

                }
            }
        }) {
            // Unlike directPayment, this request carries the real exam type and the code and code
            // type returned by applyCode.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("user_id", FreeApps.ReadStringPreferences(SharedPrefData.PREF_LOGINID));
                params.put("product_id", pid);
                params.put("product_type",examtype );
                params.put("product_name",title );
                params.put("code",code);
                params.put("price", price);
                params.put("codetype", codetype);
                return params;
            }
        };
        FreeApps.getInstance().addToRequestQueue(stringRequest, "subscribe");
    }

    /**
     * Same order flow as directPayment1, used by Pay Now. The payment screen opens for every
     * "online" response, whatever the method.
     */
    private void directPayment(final int position,final String pid,final String examtype,final String code,final String codetype,final String price, final String method, final String title) {
        pDialog.setMessage("Please Wait...");
        showDialog();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Cofig.BUY_NOW, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideDialog();
                if (response!=null) {
                    try {
                        JSONObject res=new JSONObject(response);

                        String success=res.getString("Success");
                        String msg=res.getString("Message");
                        // A "Success" other than "true" only shows the server message, and the row
                        // stays unchanged.
                        if (success.equalsIgnoreCase("true")) {
                            if(alertDialog.isShowing()) {
                                alertDialog.dismiss();
                            }

                            String myData=res.getString("data");
                            JSONObject data=new JSONObject(myData);
                            String order_id=data.getString("order_id");
                            String productinfo=data.getString("productinfo");
                            String amount=data.getString("amount");
                            String firstname=data.getString("firstname");
                            String phone=data.getString("phone");
                            String email=data.getString("email");

                            String subscription_type = data.getString("subscription_type");
                            if(subscription_type.equalsIgnoreCase("online")){

                                Intent i = new Intent(activity, PayWithPaytmVideo.class);
                                i.putExtra("name",firstname);
                                i.putExtra("email", email);
                                i.putExtra("amount",amount);
                                i.putExtra("phone",phone);
                                i.putExtra("id",FreeApps.ReadStringPreferences(SharedPrefData.PREF_LOGINID));
                                i.putExtra("productinfo",productinfo);
                                i.putExtra("position",position+"");
                                i.putExtra("order_id",order_id);
                                activity.startActivityForResult(i,110);
                            }else {
                                // A non-online order, for example one fully covered by the code,
                                // subscribes the row locally without a payment screen.
                                onlineTestExamSubModelArrayList.get(position).setIs_subscribed("1");
                                notifyDataSetChanged();
                                if(examtype.equalsIgnoreCase("series")) {
                                    new PromptDialog(activity).setDialogType(PromptDialog.DIALOG_TYPE_SUCCESS).setAnimationEnable(true)
                                            .setTitleText("Subscribed !").setContentText("Congratulations..!!!\n" + "You have subscribed this online test series successfully, Now you can process to this series to start online test. Thank you\n")
                                            .setPositiveListener("OK", new PromptDialog.OnPositiveListener() {
                                                @Override
                                                public void onClick(PromptDialog dialog) {
                                                    dialog.dismiss();
                                                }
                                            }).show();
                                }else {
                                    new PromptDialog(activity).setDialogType(PromptDialog.DIALOG_TYPE_SUCCESS).setAnimationEnable(true)
                                            .setTitleText("Subscribed !").setContentText("Congratulations..!!!\n" + "You have subscribed this online test successfully, Now you can start this online test. Thank you\n")
                                            .setPositiveListener("OK", new PromptDialog.OnPositiveListener() {
                                                @Override
                                                public void onClick(PromptDialog dialog) {
                                                    dialog.dismiss();
                                                }
                                            }).show();
                                }
                            }
                        } else {
                            Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_LONG);
                            toast.show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideDialog();
                NetworkResponse response = error.networkResponse;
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
                Map<String, String> params = new HashMap<>();

                // Sends the user, product, name and price. The product type is fixed to "series"
                // whatever the row's exam type, and no code fields are included.
                params.put("user_id", FreeApps.ReadStringPreferences(SharedPrefData.PREF_LOGINID));
                params.put("product_id", pid);
                params.put("product_type", "series");
                params.put("product_name",title );
                params.put("price", price);
                return params;
            }
        };
        FreeApps.getInstance().addToRequestQueue(stringRequest, "subscribe");
    }

    /**
     * Subscribes the user to a free item. On success the row's flag is set to "1" and a series or
     * test message is shown; otherwise a generic error prompt appears.
     */
    private void subscribeExam(final int position,final String pid,final String examtype,final String name){
        pDialog.setMessage("Subscribing...");
        showDialog();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Cofig.SUBSCRIBE_NOW, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response", "Subscribe Response: " + response.toString());
                hideDialog();
                if (response != null) {
                    JSONObject resp = null;
                    try {
                        resp = new JSONObject(response);
                        String success = resp.getString("Success");
                        String message = resp.getString("Message");

                        if(success.equalsIgnoreCase("true")){
                            // The row's model is updated in place, so the Subscribe button turns
                            // into Start on the next bind without reloading the list.
                            onlineTestExamSubModelArrayList.get(position).setIs_subscribed("1");
                            notifyDataSetChanged();
                            if(examtype.equalsIgnoreCase("series")) {
                                new PromptDialog(activity).setDialogType(PromptDialog.DIALOG_TYPE_SUCCESS).setAnimationEnable(true)
                                        .setTitleText("Subscribed !").setContentText("Congratulations..!!!\n" + "You have subscribed this online test series successfully, Now you can process to this series to start online test. Thank you\n")
                                        .setPositiveListener("OK", new PromptDialog.OnPositiveListener() {
                                            @Override
                                            public void onClick(PromptDialog dialog) {
                                                dialog.dismiss();
                                            }
                                        }).show();
                            }else {
                                new PromptDialog(activity).setDialogType(PromptDialog.DIALOG_TYPE_SUCCESS).setAnimationEnable(true)
                                        .setTitleText("Subscribed !").setContentText("Congratulations..!!!\n" + "You have subscribed this online test successfully, Now you can start this online test. Thank you\n")
                                        .setPositiveListener("OK", new PromptDialog.OnPositiveListener() {
                                            @Override
                                            public void onClick(PromptDialog dialog) {
                                                dialog.dismiss();
                                            }
                                        }).show();
                            }
                        }else {
                            new PromptDialog(activity).setDialogType(PromptDialog.DIALOG_TYPE_WRONG).setAnimationEnable(true)
                                    .setTitleText("Error !").setContentText("There is Some error. Please try after some time ! \nThank You")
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
                // Failures are only logged, so after the progress dialog closes, the user sees no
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
            // The name is sent along with the ids and exam type as product_name.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();


                params.put("user_id", FreeApps.ReadStringPreferences(SharedPrefData.PREF_LOGINID));
                params.put("product_id", pid);
                params.put("product_type",examtype );
                params.put("product_name",name);
                Log.e("params", ""+params);
                return params;
            }
        };

        FreeApps.getInstance().addToRequestQueue(stringRequest,"subscribe");

    }

    /**
     * Both helpers check isShowing first, so repeated calls neither stack the dialog nor dismiss
     * one that is already closed.
     */
    public void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    public void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Opens the instruction screen for a quiz. seriesId "0" and from "catExam" tell that screen
     * the quiz was started outside any series.
     */
    private void startExam(String position,String pId, String examType) {
        Intent i = new Intent(activity, ExamInstructionActivity.class);
        i.putExtra("position",position);
        i.putExtra("pId",pId);
        i.putExtra("examType",examType);
        i.putExtra("seriesId","0");
        i.putExtra("from","catExam");
        activity.startActivityForResult(i,111);
        // Finishes the hosting activity right after launching, so Back does not return to this
        // list.
        activity.finish();
    }

    /**
     * Opens the exams of a series by name, id and total count. The position is only logged and is
     * not passed on.
     */
    private void startProcess(String name, String seriesID, String position, String total) {
        Log.d("ssaassaas....",name+"   aaa,"+seriesID+"   aa,"+position);
        Intent i = new Intent(activity, ViewSeriesExamsActivity.class);
        i.putExtra("seriesName",name);
        i.putExtra("seriesID",seriesID);
        i.putExtra("total",total);
        activity.startActivity(i);
    }

    /**
     * Caches each row's views in the row's tag so that recycled rows skip the findViewById
     * lookups.
     */
    public static class ViewHolder {
        CardView cardViewParent;
        ImageView imageView;
        public TextView title;
        public TextView totalTests;
        public TextView totalPrice;
        TextView viewButton;
        TextView buyButton;
        private AdView mAdView;
    }
}
