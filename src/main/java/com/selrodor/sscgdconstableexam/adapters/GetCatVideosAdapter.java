/*
 * Fills a list with rows that each show a video series card, a single video card, or only a banner
 * ad, and handles the purchase, subscription and playback actions those rows offer. getView binds
 * one GetCatVideosModel per row and wires click listeners that open other screens or call
 * subscribeExam and buyNow. Those two send Volley POST requests, showing the shared progress
 * dialog before the request and hiding it when a response or error arrives. A successful
 * subscription flips the row's is_subscribed flag and refreshes the list, and a successful buy
 * request opens the Paytm payment screen. The buy flow needs buyNow to run first, because it
 * builds the alertDialog and sets the newPrice that directPayment's success path later reads.
 */
package com.selrodor.sscgdconstableexam.adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.RadioGroup;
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
import com.selrodor.sscgdconstableexam.activities.PayWithPaytmVideo;
import com.selrodor.sscgdconstableexam.activities.VideoNotiYoutubeActivity;
import com.selrodor.sscgdconstableexam.activities.VideoSeriesDetailsActivity;
import com.selrodor.sscgdconstableexam.activities.VideoSeriesSubjectsActivity;
import com.selrodor.sscgdconstableexam.lazyloading.ImageLoader;
import com.selrodor.sscgdconstableexam.models.GetCatVideosModel;
import com.selrodor.sscgdconstableexam.utilities.Cofig;
import com.selrodor.sscgdconstableexam.utilities.FreeApps;
import com.selrodor.sscgdconstableexam.utilities.SharedPrefData;
import com.selrodor.sscgdconstableexam.videoplayer.PlayerActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * BaseAdapter over a caller-owned list; the adapter changes entries in place (is_subscribed)
 * rather than copying the list.
 */
public class GetCatVideosAdapter extends BaseAdapter {
    /**
     * Discounted price from the latest buyNow call; kept as a field so the pay button listener
     * reads the value that buyNow set.
     */
    String newPrice;
    /**
     * Backing rows; getCount, getItem and getView all read this list directly, so positions here
     * are the list positions.
     */
    private ArrayList<GetCatVideosModel> onlineTestExamSubModelArrayList;
    /**
     * One progress dialog shared by both network requests, shown and hidden through showDialog and
     * hideDialog.
     */
    public ProgressDialog pDialog;
    public static final String API_KEY = "YOUR_API_KEY";
    ImageLoader loader;
    Context context;
    AlertDialog.Builder alertDialogBuilder;
    AlertDialog alertDialog;
    LayoutInflater li;
    Button Cancel;
    TextView titleAlert, messageAlert;
    /**
     * Passed to directPayment as its code and code type arguments.
     */
    String code1 = "", codetype1 = "";
    RadioGroup radioGroup;
    private Activity activity;
    private Lifecycle lifecycle;
    Button payNowbutton;
    View promptsView;

    /**
     * Builds one ImageLoader and one progress dialog per adapter, both tied to the hosting
     * activity.
     */
    public GetCatVideosAdapter(Activity activity, ArrayList<GetCatVideosModel> onlineTestExamSubModelArrayList, Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
        this.activity = activity;
        this.onlineTestExamSubModelArrayList = onlineTestExamSubModelArrayList;
        loader = new ImageLoader(activity);
        pDialog = new ProgressDialog(activity);
        // The dialog cannot be dismissed by the user, so it stays up until a response or error
        // callback calls hideDialog.
        pDialog.setCancelable(false);
    }

    @Override
    public int getCount() {
        return onlineTestExamSubModelArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return onlineTestExamSubModelArrayList.get(position);
    }

    /**
     * Uses the position as the id, so ids shift whenever rows are added or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the row's child views in the inflated view's tag so recycled rows skip repeated
     * findViewById lookups.
     */
    public static class ViewHolder {
        CardView cardViewParent;
        ImageView imageView;
        public TextView title;
        public TextView totalTests;
        public TextView totalPrice;
        TextView viewButton;
        TextView buyButton;
        ImageView youTubeThumbnailView;

        /**
         * Looked up on every getView call rather than when the row is inflated.
         */
        private AdView mAdView;
        CardView cardViewVideo;
        ImageView imageViewVideo;
        TextView titleVideo;
        TextView playVideo;
    }

    /**
     * Reuses convertView when given, then binds one model: series rows show the parent card, video
     * rows show the video card, and id "-1" rows hide both so only the ad remains. Listeners are
     * reattached on every bind so they capture the current position and model.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        LayoutInflater mInflater = activity.getLayoutInflater();

        // A null convertView means no recycled row is available, so the layout is inflated and its
        // holder is stored in the tag for later reuse.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.item_get_cat_series_layout_video, null);
            holder.cardViewParent = convertView.findViewById(R.id.cardViewParent);
            holder.imageView = convertView.findViewById(R.id.imageView);
            holder.title = convertView.findViewById(R.id.title);
            holder.totalTests = convertView.findViewById(R.id.totalTests);
            holder.totalPrice = convertView.findViewById(R.id.totalPrice);
            holder.viewButton = convertView.findViewById(R.id.viewButton);
            holder.buyButton = convertView.findViewById(R.id.buyButton);
            holder.youTubeThumbnailView = convertView.findViewById(R.id.youtube_thumbnail);
            holder.cardViewVideo = convertView.findViewById(R.id.cardViewVideo);
            holder.imageViewVideo = convertView.findViewById(R.id.imageViewVideo);
            holder.titleVideo = convertView.findViewById(R.id.titleVideo);
            holder.playVideo = convertView.findViewById(R.id.playVideo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Final so the anonymous click listeners below can capture this row's model.
        final GetCatVideosModel onlineTestExamSubModel = onlineTestExamSubModelArrayList.get(position);
        // Effectively final copy of the holder for use inside the buy button listener.
        ViewHolder finalHolder = holder;

        // Every row, including id "-1" rows, builds a fresh AdRequest and loads the banner each
        // time it is bound.
        holder.mAdView = convertView.findViewById(R.id.adView);
        holder.mAdView.setVisibility(View.GONE);
        final AdRequest adRequest = new AdRequest.Builder().build();
        holder.mAdView.setVisibility(View.VISIBLE);
        holder.mAdView.loadAd(adRequest);

        // Rows with id "-1" show only the ad
        if (!onlineTestExamSubModel.getId().equalsIgnoreCase("-1")) {

            // Series rows show the parent card and hide the video card, since a recycled view may
            // still have the opposite visibility from another row.
            if (onlineTestExamSubModel.getType().equalsIgnoreCase("series")) {
                holder.cardViewParent.setVisibility(View.VISIBLE);
                holder.cardViewVideo.setVisibility(View.GONE);

                holder.title.setText(onlineTestExamSubModel.getTitle());


                loader.DisplayImage(onlineTestExamSubModel.getImage(), holder.imageView);

                holder.viewButton.setVisibility(View.VISIBLE);

                // Free series show a plain "Price : Free" label; any other pay_type goes to the
                // struck-through price branch.
                if (onlineTestExamSubModel.getPay_type().equalsIgnoreCase("Free")) {

                    holder.totalTests.setText("Total Videos : " + onlineTestExamSubModel.getTotal_videos());
                    holder.totalPrice.setText("Price : Free");

                    holder.viewButton.setText("Series Details");
                    // Inside the Free branch the inner pay_type check always matches, so an
                    // unsubscribed row is labelled "Subscribe" and a subscribed one "Process".
                    if (onlineTestExamSubModel.getIs_subscribed().equalsIgnoreCase("0")) {
                        if (onlineTestExamSubModel.getPay_type().equalsIgnoreCase("Free")) {
                            holder.buyButton.setText("Subscribe");
                        } else {
                            holder.buyButton.setText("Buy");
                        }
                    } else {
                        holder.buyButton.setText("Process");
                    }
                } else {
                    // Builds "Price : <price> <dis_price>" and strikes through the original price,
                    // e.g. price "500" and dis_price "299" give "Price : 500 299" with the span
                    // covering indices 8 to 11, the "500".
                    String priceText = "Price : " + onlineTestExamSubModel.getPrice() + " " + onlineTestExamSubModel.getDis_price();
                    SpannableStringBuilder spannableString = new SpannableStringBuilder(priceText);
                    // indexOf finds the first occurrence of the price text, so the span covers
                    // that first match in the label.
                    spannableString.setSpan(new StrikethroughSpan(), priceText.indexOf(onlineTestExamSubModel.getPrice()), priceText.indexOf(onlineTestExamSubModel.getPrice()) + String.valueOf(onlineTestExamSubModel.getPrice()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.totalPrice.setText(spannableString);

                    holder.totalTests.setText("Total Videos : " + onlineTestExamSubModel.getTotal_videos());

                    holder.viewButton.setText("Series Details");

                    // In this paid branch the pay_type is not Free, so an unsubscribed row gets
                    // "Buy" and a subscribed one gets "Process".
                    if (onlineTestExamSubModel.getIs_subscribed().equalsIgnoreCase("0")) {

                        if (onlineTestExamSubModel.getPay_type().equalsIgnoreCase("Free")) {
                            holder.buyButton.setText("Subscribe");
                        } else {
                            holder.buyButton.setText("Buy");
                        }


                    } else {

                        holder.buyButton.setText("Process");
                    }
                }

            } else if(onlineTestExamSubModel.getType().equalsIgnoreCase("video")){

                // Video rows swap the cards so only the video card is visible.
                holder.cardViewParent.setVisibility(View.GONE);
                holder.cardViewVideo.setVisibility(View.VISIBLE);

                holder.titleVideo.setText(onlineTestExamSubModel.getTitle());

                    // A non-empty custom_url is used as a YouTube video id: the row shows the
                    // YouTube thumbnail built from that id and hides the local image and play
                    // button; otherwise it shows the model's own image and play button.
                    if(!onlineTestExamSubModel.getCustom_url().equalsIgnoreCase("")){
                        holder.playVideo.setVisibility(View.GONE);
                        holder.imageViewVideo.setVisibility(View.GONE);
                        holder.youTubeThumbnailView.setVisibility(View.VISIBLE);
                        loader.DisplayImage("https://img.youtube.com/vi/"+onlineTestExamSubModel.getCustom_url()+"/0.jpg", holder.youTubeThumbnailView);

                    }
                    else{
                        holder.playVideo.setVisibility(View.VISIBLE);
                        holder.imageViewVideo.setVisibility(View.VISIBLE);
                        holder.youTubeThumbnailView.setVisibility(View.GONE);
                        loader.DisplayImage(onlineTestExamSubModel.getImage(), holder.imageViewVideo);
                    }


            }

            // The thumbnail opens the YouTube screen with the custom_url as the video id and empty
            // type and tblId extras.
            holder.youTubeThumbnailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(activity, VideoNotiYoutubeActivity.class);
                    intent.putExtra("type", "");
                    intent.putExtra("videotype", "youtube");
                    intent.putExtra("url", onlineTestExamSubModel.getCustom_url());
                    intent.putExtra("title", onlineTestExamSubModel.getTitle());
                    intent.putExtra("tblId", "");
                    activity.startActivity(intent);



                }
            });

            holder.imageViewVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Playback of the model's own video needs the stored logged-in flag to equal
                    // 1, and the player starts at position 0.
                    if (FreeApps.ReadIntPreferences(SharedPrefData.PREF_ISLOGGEDIN) == 1) {

                        activity.startActivity(PlayerActivity.getVideoPlayerIntent(activity,onlineTestExamSubModel.getVideo(),onlineTestExamSubModel.getTitle(),0));

                    } else {
                        Toast.makeText(activity, "You are not Loggedin. Please Login first.", Toast.LENGTH_LONG).show();


                    }
                }
            });

            // Same login check and player launch as tapping the video image.
            holder.playVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (FreeApps.ReadIntPreferences(SharedPrefData.PREF_ISLOGGEDIN) == 1) {

                        activity.startActivity(PlayerActivity.getVideoPlayerIntent(activity,onlineTestExamSubModel.getVideo(),onlineTestExamSubModel.getTitle(),0));

                    } else {
                        Toast.makeText(activity, "You are not Loggedin. Please Login first.", Toast.LENGTH_LONG).show();


                    }
                }
            });

            // Dispatches on the button's current label, which getView set from pay_type and
            // is_subscribed, so the action always matches what the user sees on the recycled row.
            holder.buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (FreeApps.ReadIntPreferences(SharedPrefData.PREF_ISLOGGEDIN) == 1) {


                        // A label other than these three falls through with no action.
                        switch (finalHolder.buyButton.getText().toString()) {
                            case "Subscribe":
                                subscribeExam(position, onlineTestExamSubModel.getId(), onlineTestExamSubModel.getType(), onlineTestExamSubModel.getTitle());
                                break;
                            case "Buy":
                                buyNow(position, onlineTestExamSubModel.getId(), onlineTestExamSubModel.getType(), onlineTestExamSubModel.getTitle(), onlineTestExamSubModel.getDis_price());
                                break;
                            case "Process":
                                // The position is passed as a string.
                                startProcess(onlineTestExamSubModel.getTitle(), onlineTestExamSubModel.getId(), position + "",onlineTestExamSubModel.getTotal_videos());
                                break;
                        }
                    } else {
                        Toast.makeText(activity, "You are not Loggedin. Please Login first.", Toast.LENGTH_LONG).show();


                    }

                }
            });


            // Opens the series details screen with every model field the screen may need, plus
            // "catExam" as the data source tag.
            holder.viewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, VideoSeriesDetailsActivity.class);
                    intent.putExtra("id", onlineTestExamSubModel.getId());
                    intent.putExtra("title", onlineTestExamSubModel.getTitle());
                    intent.putExtra("image", onlineTestExamSubModel.getImage());
                    intent.putExtra("description", onlineTestExamSubModel.getDescription());
                    intent.putExtra("pay_type", onlineTestExamSubModel.getPay_type());
                    intent.putExtra("total_videos", onlineTestExamSubModel.getTotal_videos());
                    intent.putExtra("price", onlineTestExamSubModel.getPrice());
                    intent.putExtra("dis_price", onlineTestExamSubModel.getDis_price());
                    intent.putExtra("enddate", onlineTestExamSubModel.getEnddate());
                    intent.putExtra("is_subscribed", onlineTestExamSubModel.getIs_subscribed());

                    intent.putExtra("dataFrom", "catExam");
                    // Started for a result with request code 12, so the hosting activity's
                    // onActivityResult receives the outcome.
                    activity.startActivityForResult(intent, 12);
                }
            });
        }
        else{
            // Rows with id "-1" hide both cards, and skip the listener setup above.
            holder.cardViewParent.setVisibility(View.GONE);
            holder.cardViewVideo.setVisibility(View.GONE);
        }

        return convertView;
    }


    /**
     * Guards against showing an already visible dialog when requests overlap.
     */
    public void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Only dismisses when showing, so error and success callbacks can both call it without
     * failing.
     */
    public void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }


    /**
     * Posts a subscription for the row's product with product_type fixed to "video". On a
     * "Success" of "true", the row is marked subscribed in place so the next bind relabels its
     * button "Process".
     */
    private void subscribeExam(final int position, final String id, final String examtype, final String productName) {
        pDialog.setMessage("Subscribing...");
        showDialog();

        StringRequest strReq = new StringRequest(Request.Method.POST,
                Cofig.SUBSCRIBE_NOW, new Response.Listener<String>() {

            @Override
            public void onResponse(final String response) {
                Log.d("params", "Subscribe Response: " + response.toString());
                // The dialog is hidden before parsing, so it closes even when the JSON is
                // malformed and the exception is only printed.
                hideDialog();


                if (response != null) {

                    try {
                        JSONObject jobj = new JSONObject(response);
                        final String Success = jobj.getString("Success");
                        final String Message = jobj.getString("Message");

                        if (Success.equalsIgnoreCase("true")) {


                            // Changes the shared model object and then rebinds visible rows
                            // through notifyDataSetChanged.
                            onlineTestExamSubModelArrayList.get(position).setIs_subscribed("1");
                            notifyDataSetChanged();


                            // Only series subscriptions show the success dialog; other types are
                            // updated silently.
                            if (examtype.equalsIgnoreCase("series")) {
                                new PromptDialog(activity).setDialogType(PromptDialog.DIALOG_TYPE_SUCCESS).setAnimationEnable(true).setTitleText("Subscribed !").setContentText("Congratulations..!!!\nYou have subscribed this online video series successfully, Now you can process to this series to play series video. Thank you\n")
                                        .setPositiveListener("OK", new PromptDialog.OnPositiveListener() {
                                            @Override
                                            public void onClick(PromptDialog dialog) {
                                                dialog.dismiss();


                                            }
                                        }).show();
                            }
                        } else {
                            // Any "Success" value other than "true" shows a generic error dialog,
                            // and the server's Message is not shown.
                            new PromptDialog(activity).setDialogType(PromptDialog.DIALOG_TYPE_WRONG).setAnimationEnable(true).setTitleText("Error !").setContentText("There is Some error. Please try after some time ! \nThank You")
                                    .setPositiveListener("OK", new PromptDialog.OnPositiveListener() {
                                        @Override
                                        public void onClick(PromptDialog dialog) {
                                            dialog.dismiss();
                                        }
                                    }).show();

                        }

                    } catch (JSONException e) {
                        // JSON error
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures are only logged by type, with the HTTP status when a response
                // exists; the user sees no message beyond the dialog closing.
                Log.e("Error", "Login Error: " + error.getMessage());
                hideDialog();

                // networkResponse is null for failures with no HTTP reply, such as a timeout or no
                // connection, hence the check.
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

            // Volley sends these as form fields of the POST body; user_id comes from the stored
            // login id.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", FreeApps.ReadStringPreferences(SharedPrefData.PREF_LOGINID));
                params.put("product_id", id);
                params.put("product_type", "video");
                params.put("product_name", productName);
                Log.e("params", "" + params);


                return params;
            }

        };

        // Adding request to request queue
        FreeApps.getInstance().addToRequestQueue(strReq, "subscribe");
    }


    /**
     * Shows a non-cancelable confirmation dialog with the amount and product name, and starts the
     * payment request only when the pay button is pressed. examtype "series" labels the product
     * "Video Series" and anything else "Video".
     */
    private void buyNow(final int position, final String myID, final String examtype, final String name, final String newPrice) {

        String examLabel="";

        if(examtype.equalsIgnoreCase("series"))
            examLabel="Video Series";
        else
            examLabel="Video";

        // Stored on the adapter before the listener is built, and read back through
        // GetCatVideosAdapter.this.newPrice when the pay button is clicked.
        this.newPrice = newPrice;
        // HTML with a bold amount line, a blank line, then the product name, rendered by
        // Html.fromHtml below.
        String message = "<b> Amount : " + this.newPrice + " </b>" + " <br/>" +"<br/>"+ examLabel+" Name : " + name;
        li = LayoutInflater.from(activity);
        promptsView = li.inflate(R.layout.content_dialog_video, null);
        alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setView(promptsView);

        radioGroup = promptsView.findViewById(R.id.radioGroup);
        titleAlert = promptsView.findViewById(R.id.title);
        messageAlert = promptsView.findViewById(R.id.message);
        Cancel = promptsView.findViewById(R.id.cancelButton);
        payNowbutton = promptsView.findViewById(R.id.payNowbutton);
        titleAlert.setText("Buy Online Video Series");
        messageAlert.setText(Html.fromHtml(message));
        // Closes the confirmation dialog first, then posts the buy request with "paytm" as the pay
        // type.
        payNowbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();

                radioGroup.getCheckedRadioButtonId();

                directPayment(position, myID, examtype, code1, codetype1, GetCatVideosAdapter.this.newPrice, "paytm", name);


            }
        });
        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        // Non-cancelable, so the dialog closes only through the pay or cancel buttons.
        alertDialogBuilder.setCancelable(false);
        alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }


    /**
     * Posts the buy request for the product at the given price. On success it parses the nested
     * order data and, for online subscriptions, opens the Paytm payment screen for a result. A
     * failed "Success" shows the server message as a toast.
     */
    private void directPayment(final int position, final String id, final String examType, final String code, final String codeType, final String price, final String paytype, final String title) {

        pDialog.setMessage("Please Wait...");
        showDialog();


            StringRequest strReq = new

                    StringRequest(Request.Method.POST,
                            Cofig.BUY_NOW, new Response.Listener<String>() {

                        @Override
                        public void onResponse(final String response) {
                            // Hides the progress dialog before parsing, so it closes on any
                            // response.
                            hideDialog();

                            if (response != null) {

                                try {
                                    JSONObject jobj = new JSONObject(response);
                                    final String Success = jobj.getString("Success");
                                    final String Message = jobj.getString("Message");

                                        if (Success.equalsIgnoreCase("true")) {

                                            // The confirmation dialog is normally already
                                            // dismissed by the pay button; the check keeps this
                                            // from failing if it is not showing.
                                            if (alertDialog.isShowing())
                                                alertDialog.dismiss();

                                            // "data" is read as a string and parsed again below,
                                            // so a missing key or malformed order object raises a
                                            // JSONException that is only printed.
                                            final String data = jobj.getString("data");

                                                try {


                                                    JSONObject orderData = new JSONObject(data);
                                                    String order_id = orderData.getString("order_id");
                                                    String productinfo = orderData.getString("productinfo");
                                                    String amount = orderData.getString("amount");
                                                    String firstname = orderData.getString("firstname");
                                                    String phone = orderData.getString("phone");
                                                    String email = orderData.getString("email");
                                                    String subscriptionType = orderData.getString("subscription_type");

                                                        // Only subscription_type "online" starts payment;
                                                        // any other value leaves the user on the list with
                                                        // no further action.
                                                        if (subscriptionType.equalsIgnoreCase("online")) {


                                                            Intent intent = new Intent(activity, PayWithPaytmVideo.class);
                                                            intent.putExtra("name", firstname);
                                                            intent.putExtra("email", email);
                                                            intent.putExtra("amount", amount);
                                                            intent.putExtra("phone", phone);
                                                            intent.putExtra("id", FreeApps.ReadStringPreferences(SharedPrefData.PREF_LOGINID));
                                                            intent.putExtra("productinfo", productinfo);
                                                            // The row position travels as a string so the result
                                                            // handler can locate the purchased row.
                                                            intent.putExtra("position",position+"");
                                                            intent.putExtra("order_id", order_id);
                                                            // Request code 110 marks payment results in the
                                                            // hosting activity's onActivityResult.
                                                            activity.startActivityForResult(intent, 110);


                                                        }


                                                } catch (JSONException e) {
                                                    // JSON error
                                                    e.printStackTrace();

                                                }

                                        }
                                        else {
                                            // Shows the server's Message text as given.
                                            Toast.makeText(activity, Message, Toast.LENGTH_LONG).show();
                                        }



                                } catch (JSONException e) {
                                    // JSON error
                                    e.printStackTrace();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {

                            // Errors only close the progress dialog; none of the error type
                            // branches below report anything to the user.
                            hideDialog();

                            NetworkResponse networkResponse = error.networkResponse;
                            if (error instanceof TimeoutError) {

                            } else if (error instanceof NoConnectionError) {

                            } else if (error instanceof AuthFailureError) {

                            } else if (error instanceof ServerError) {

                            } else if (error instanceof NetworkError) {

                            } else if (error instanceof ParseError) {

                            }


                        }
                    }) {

                // Same fields as the subscribe request plus the price chosen in buyNow.
                @Override
                protected Map<String, String> getParams() {

                    Map<String, String> params = new HashMap<String, String>();
                    params.put("user_id", FreeApps.ReadStringPreferences(SharedPrefData.PREF_LOGINID));
                    params.put("product_id", id);
                    params.put("product_type", "video");
                    params.put("product_name", title);
                    params.put("price", price);


                    return params;
                }

            };

            // Adding request to request queue
            FreeApps.getInstance().addToRequestQueue(strReq, "subscribe");

    }


    /**
     * Opens the subjects screen of a subscribed series with its name, id and total video count; it
     * needs no network call.
     */
    private void startProcess(String title, String cat_id, String position,String total) {

        Intent intent = new Intent(activity, VideoSeriesSubjectsActivity.class);
        intent.putExtra("seriesName", title);
        intent.putExtra("seriesID", cat_id);
        intent.putExtra("total", total);
        activity.startActivity(intent);
    }

}
