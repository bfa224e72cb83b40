/*
 * Runs one Paytm payment for a video purchase and reports the outcome back to the screen that
 * started it. onCreate reads the buyer and order details from the launching intent and passes them
 * to payWithPaytm, which builds the order map and opens the Paytm SDK payment flow. Success,
 * failure and a back-press cancel each show a dialog whose Ok button calls submitOnServer. That
 * method posts a numeric status to the app's server and, once the server answers, returns the
 * details with result code 110 and finishes. A success dialog appears only after a second status
 * query confirms TXN_SUCCESS and an amount equal to the one requested. One shared progress dialog
 * covers every network request.
 */
package com.selrodor.sscgdconstableexam.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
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
import com.selrodor.sscgdconstableexam.utilities.Cofig;
import com.selrodor.sscgdconstableexam.utilities.FreeApps;
import com.selrodor.sscgdconstableexam.utilities.SharedPrefData;
import com.paytm.pgsdk.PaytmMerchant;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayWithPaytmVideo extends AppCompatActivity {

    /**
     * Order and buyer details copied from the launching intent's extras. The SDK callbacks capture
     * payWithPaytm's same-named parameters, while onPressingBack reads these fields; both hold the
     * same values.
     */
    String firstname;
    String productinfo;
    String amount;
    String email;
    String phone;
    String userId;
    String position;
    String order_id;

    /**
     * strReq keeps the status-check request so its own success listener can refer to it.
     * mRequestQueue is assigned from the shared FreeApps queue, but requests are added through
     * FreeApps.addToRequestQueue.
     */
    StringRequest strReq;
    RequestQueue mRequestQueue;

    /**
     * Single progress dialog used by the status check and by submitOnServer; showDialog and
     * hideDialog check isShowing so repeated calls do nothing extra.
     */
    public ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before payWithPaytm runs so every callback can use it; setCancelable(false)
        // keeps the user from dismissing it while a request is pending.
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);

        // getExtras() is used without a null check, so the activity must be started with extras. A
        // missing key gives a null string, which is passed on into the order map.
        Bundle extras = getIntent().getExtras();
        firstname = extras.getString("name");
        email = extras.getString("email");
        amount = extras.getString("amount");
        phone = extras.getString("phone");
        userId = extras.getString("id");
        productinfo = extras.getString("productinfo");
        position = extras.getString("position");
        order_id = extras.getString("order_id");
        // Payment starts at once; no content view is set, so the user sees only the SDK screens
        // and dialogs.
        payWithPaytm(firstname, email, amount, phone, userId, productinfo, position, order_id);

    }

    /**
     * Builds the Paytm order parameters, registers the checksum generate and verify endpoints, and
     * launches the SDK payment screen; results arrive through the anonymous callback below.
     */
    private void payWithPaytm(String firstname, String email, String amount, String phone, String userId, String productinfo, String position, String order_id) {

        String mid = "YOUR_PAYTM_MID";


        // The production service sends the transaction to Paytm's live gateway.
        PaytmPGService Service = PaytmPGService.getProductionService();
        Map<String, String> paramMap = new HashMap<String, String>();

        // The same order_id goes into the order map, the later status query and the server report,
        // so all three refer to one order.
        paramMap.put("ORDER_ID", order_id);
        paramMap.put("MID", mid);
        paramMap.put("CUST_ID", userId);
        paramMap.put("CHANNEL_ID", "WAP");
        paramMap.put("INDUSTRY_TYPE_ID", "Retail109");
        paramMap.put("WEBSITE", "YOUR_PAYTM_WEBSITE");
        // TXN_AMOUNT is the string that isSameAmount later compares against the TXNAMOUNT returned
        // by the status query.
        paramMap.put("TXN_AMOUNT", amount);
        paramMap.put("THEME", "merchant");
        paramMap.put("EMAIL", email);
        paramMap.put("MOBILE_NO", phone);

        PaytmOrder Order = new PaytmOrder(paramMap);

        // The two URLs are the merchant endpoints the SDK calls to create and verify the checksum
        // for this parameter map; the third argument is passed as null.
        Service.initialize(Order, new PaytmMerchant(
                        "http://www.payments.example/paytm/generateChecksum.php",
                        "http://www.payments.example/paytm/verifyChecksum.php"),
                null);

        Service.startPaymentTransaction(this, true, true,
                new PaytmPaymentTransactionCallback() {

                    // inResponse is final so the nested Volley listener can still read TXNID from
                    // it after the status request returns.
                    public void onTransactionSuccess(final Bundle inResponse) {

                        // confirm the payment with Paytm's status API before reporting success
                        String checkStatus = "https://secure.paytm.in/oltp/HANDLER_INTERNAL/TXNSTATUS?JsonData={\"MID\":\"YOUR_PAYTM_MID\",\"ORDERID\":\"" + order_id + "\"}";

                        // Shown until either Volley listener runs, since both call hideDialog
                        // first.
                        pDialog.setMessage("Please Wait ...");
                        showDialog();
                        mRequestQueue = FreeApps.getInstance().getRequestQueue();

                        // A POST with an empty body, because getParams below returns an empty map;
                        // everything the query needs is in the URL.
                        strReq = new StringRequest(Request.Method.POST, checkStatus,
                                new Response.Listener<String>() {

                                    @Override
                                    public void onResponse(String response) {
                                        Log.d("Response", "POST Load Response: " + response.toString());
                                        hideDialog();

                                        try {
                                            // A reply missing TXNAMOUNT or STATUS throws
                                            // JSONException, which is only logged, so no dialog
                                            // appears and nothing is sent to the server.
                                            JSONObject jsonObj = new JSONObject(response);
                                            String txnAmount = jsonObj.getString("TXNAMOUNT");
                                            String txnStatus = jsonObj.getString("STATUS");
                                            // Example: requested amount "100" and TXNAMOUNT
                                            // "100.00" pass, because the comparison is numeric.
                                            // Any other status or amount skips the branch, and the
                                            // user gets no further dialog.
                                            if (txnStatus.equalsIgnoreCase("TXN_SUCCESS") && isSameAmount(txnAmount, amount))
                                            {

                                                final String mTXNId = inResponse.getString("TXNID");
                                                FreeApps.getInstance().addToRequestQueue(strReq, "registerUser");


                                                AlertDialog.Builder builder = new AlertDialog.Builder(PayWithPaytmVideo.this);
                                                builder.setTitle("Transaction successful !");
                                                builder.setCancelable(false);
                                                builder.setMessage("Thank You ! Your Transaction is done successfully of RS. " + amount + "\nTXNID : " + mTXNId + "\nOrder Id : " + order_id + "\n You can see this video from My Videos.\nThankYou");
                                                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                    public void onClick(final DialogInterface dialog, int which) {

                                                        // Status code 2 marks success. submitOnServer sends
                                                        // it with the gateway TXNID and returns to the
                                                        // caller only after the server answers. "" +
                                                        // position turns a null position into the text
                                                        // "null".
                                                        submitOnServer(2, "Your payment is done successfully !", "" + position, "success", order_id, mTXNId, userId);
                                                        dialog.dismiss();

                                                    }

                                                });

                                                builder.show();
                                                Toast.makeText(getApplicationContext(), "Payment Transaction is successful ", Toast.LENGTH_LONG).show();
                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Log.e("jsonError", "" + e);
                                        }
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Any HTTP error response first raises the connectivity prompt; a
                                // second prompt can then follow from the type checks below.
                                Log.e("Error", "Login Error: " + error.getMessage());
                                hideDialog();

                                final NetworkResponse response = error.networkResponse;
                                if (response != null) {
                                    Log.e("Volley", "Error. HTTP Status Code:" + response.statusCode);
                                    FreeApps.showPromptDialog(PayWithPaytmVideo.this, "Network Error", "Please Check your internet connectivity !", "Ok", PromptDialog.DIALOG_TYPE_WRONG);
                                }

                                // Timeouts and missing connections get the connectivity message.
                                // Auth, server, generic network and parse errors all share one
                                // message asking the user to contact the admin.
                                if (error instanceof TimeoutError) {
                                    Log.e("Volley", "TimeoutError");
                                    FreeApps.showPromptDialog(PayWithPaytmVideo.this, "Network Error", "Please Check your internet connectivity !", "Ok", PromptDialog.DIALOG_TYPE_WRONG);
                                } else if (error instanceof NoConnectionError) {
                                    Log.e("Volley", "NoConnectionError");
                                    FreeApps.showPromptDialog(PayWithPaytmVideo.this, "Network Error", "Please Check your internet connectivity !", "Ok", PromptDialog.DIALOG_TYPE_WRONG);
                                } else if (error instanceof AuthFailureError) {
                                    Log.e("Volley", "AuthFailureError");
                                    FreeApps.showPromptDialog(PayWithPaytmVideo.this, "Error", "AuthFailureError. Please Contact to Admin !", "Ok", PromptDialog.DIALOG_TYPE_WRONG);
                                } else if (error instanceof ServerError) {
                                    Log.e("Volley", "ServerError");
                                    FreeApps.showPromptDialog(PayWithPaytmVideo.this, "Error", "AuthFailureError. Please Contact to Admin !", "Ok", PromptDialog.DIALOG_TYPE_WRONG);
                                } else if (error instanceof NetworkError) {
                                    Log.e("Volley", "NetworkError");
                                    FreeApps.showPromptDialog(PayWithPaytmVideo.this, "Error", "AuthFailureError. Please Contact to Admin !", "Ok", PromptDialog.DIALOG_TYPE_WRONG);
                                } else if (error instanceof ParseError) {
                                    Log.e("Volley", "ParseError");
                                    FreeApps.showPromptDialog(PayWithPaytmVideo.this, "Error", "AuthFailureError. Please Contact to Admin !", "Ok", PromptDialog.DIALOG_TYPE_WRONG);
                                }
                            }
                        }) {
                            @Override
                            protected Map<String, String> getParams() {
                                // Empty map: the status query sends no form fields.
                                Map<String, String> params = new HashMap<String, String>();

                                Log.e("params", "" + params);
                                return params;
                            }

                        };

                        // The registerUser tag is the same one submitOnServer uses for its
                        // request.
                        FreeApps.getInstance().addToRequestQueue(strReq, "registerUser");
                    }

                    // A failure is still reported to the server, with status code 1 and the TXNID
                    // from the SDK bundle, once the user presses Ok.
                    public void onTransactionFailure(String inErrorMessage,
                                                     final Bundle inResponse) {

                        final String mTXNId = inResponse.getString("TXNID");

                        AlertDialog.Builder builder = new AlertDialog.Builder(PayWithPaytmVideo.this);
                        builder.setTitle("Transaction Failed !");
                        builder.setCancelable(false);
                        builder.setMessage("Sorry ! Your Transaction is Failed of RS. " + amount + "\nTXNID : " + mTXNId + "\nOrder Id : " + order_id + "\n You can reinitiate the transaction to continue this Video Series.\nThankYou");
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, int which) {

                                submitOnServer(1, "Your payment is failed !", "" + position, "failed", order_id, mTXNId, userId);
                                dialog.dismiss();

                            }

                        });

                        builder.show();

                        Toast.makeText(getBaseContext(), "Payment Transaction Failed ", Toast.LENGTH_LONG).show();

                    }

                    // Network, client-auth, UI and page-load errors are ignored here: no dialog,
                    // no server call, and the activity stays open.
                    public void networkNotAvailable() {
                    }

                    public void clientAuthenticationFailed(String inErrorMessage) {

                    }

                    public void someUIErrorOccurred(String inErrorMessage) {
                    }

                    public void onErrorLoadingWebPage(int iniErrorCode,
                                                      String inErrorMessage, String inFailingUrl) {
                    }

                    // Shows the same confirmation as the activity's own back handler. The dialog
                    // has only an Ok button and cannot be cancelled; Ok sends status 0 with an
                    // empty transaction id.
                    public void onBackPressedCancelTransaction() {

                        AlertDialog.Builder builder = new AlertDialog.Builder(PayWithPaytmVideo.this);
                        builder.setTitle("Transaction Warning !");
                        builder.setCancelable(false);
                        builder.setMessage("Do You Want to cancel this transaction ?");
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, int which) {

                                submitOnServer(0, "You Cancelled the transaction !", "" + position, "cancel", order_id, "", userId);
                                dialog.dismiss();
                            }

                        });

                        builder.show();
                    }

                });
    }

    /**
     * Posts the outcome to Cofig.BUYNOW_RESPONSE; the callers pass statusT as 0 for cancel, 1 for
     * failure and 2 for success. Any successful reply, whatever its body, returns the details with
     * result code 110 and closes the activity.
     */
    private void submitOnServer(int statusT, final String message, final String position, final String status, final String order_id, final String mTXNId, final String mId) {
        pDialog.setMessage("Please Wait...");
        showDialog();


        // The returned queue is not kept; the request is queued through addToRequestQueue at the
        // end.
        FreeApps.getInstance().getRequestQueue();

        StringRequest strReq = new StringRequest(Request.Method.POST,
                Cofig.BUYNOW_RESPONSE, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                hideDialog();
                // The result intent carries the message, position, status, order id, transaction
                // id and user id that were passed in.
                Intent i = new Intent();
                i.putExtra("MESSAGE", message);
                i.putExtra("position", position);
                i.putExtra("status", status);
                i.putExtra("orderId", order_id);
                i.putExtra("txnId", mTXNId);
                i.putExtra("id", mId);
                // finish() is reached only from this success listener, so the activity stays open
                // until the server answers.
                setResult(110, i);
                finish();

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // errors are not reported here; only the progress dialog is closed
                hideDialog();
                final NetworkResponse response = error.networkResponse;

                // Every branch is empty, so the type of error changes nothing and the activity
                // stays open.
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

                Map<String, String> params = new HashMap<>();
                // user_id is read from the saved login preference, not taken from the mId value
                // placed in the result.
                params.put("user_id", FreeApps.ReadStringPreferences(SharedPrefData.PREF_LOGINID));
                params.put("order_id", order_id);
                // The numeric status is sent as text; for example 2 becomes "2".
                params.put("response", "" + statusT);
                params.put("transaction_id", mTXNId);
                params.put("payment_method", "paytm");
                return params;
            }

        };

        // Adding request to request queue
        FreeApps.getInstance().addToRequestQueue(strReq, "registerUser");
    }

    /**
     * Compares the amounts as BigDecimal values, so "100" equals "100.00", and surrounding spaces
     * are trimmed away. A null or non-numeric value on either side gives false instead of
     * throwing.
     */
    private static boolean isSameAmount(String paidAmount, String expectedAmount) {
        if (paidAmount == null || expectedAmount == null) {
            return false;
        }
        try {
            return new BigDecimal(paidAmount.trim()).compareTo(new BigDecimal(expectedAmount.trim())) == 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    public void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Replaces the default back action, so leaving always goes through the cancel confirmation and
     * the server report.
     */
    @Override
    public void onBackPressed() {
        onPressingBack();

    }

    /**
     * Reads the fields set in onCreate rather than payWithPaytm's parameters; both hold the same
     * values.
     */
    private void onPressingBack() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Transaction Warning !");
        builder.setCancelable(false);
        builder.setMessage("Do You Want to cancel this transaction ?");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int which) {

                submitOnServer(0, "You Cancelled the transaction !", "" + position, "cancel", order_id, "", userId);
                dialog.dismiss();
            }

        });

        builder.show();
    }
}
