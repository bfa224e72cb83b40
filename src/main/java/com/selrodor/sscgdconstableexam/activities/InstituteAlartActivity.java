/*
 * Fetches the institute alerts for the logged-in user and lists them through
 * InstituteAlertAdapter, which is bound to alertsArrayList. onCreate sets the fixed toolbar title,
 * the progress dialog and the list, then calls getAllAlerts once. The request sends the stored
 * login id. The reply either refills the shared list and notifies the adapter, or shows the server
 * message or a network error prompt. The dialog appears before sending and each callback hides it.
 */
package com.selrodor.sscgdconstableexam.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import cn.refactor.lib.colordialog.PromptDialog;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selrodor.sscgdconstableexam.R;
import com.selrodor.sscgdconstableexam.adapters.InstituteAlertAdapter;
import com.selrodor.sscgdconstableexam.models.Alert_Detail;
import com.selrodor.sscgdconstableexam.utilities.Cofig;
import com.selrodor.sscgdconstableexam.utilities.ExceptionHandler;
import com.selrodor.sscgdconstableexam.utilities.FreeApps;
import com.selrodor.sscgdconstableexam.utilities.SharedPrefData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the institute alerts from Cofig.INSTITUTE_ALERTS; a tap on a card opens ReadMoreActivity.
 */
public class InstituteAlartActivity extends AppCompatActivity {

    /**
     * Owned by this activity and shared with mAdapter, which renders its current contents.
     */
    private ArrayList<Alert_Detail> alertsArrayList;
    private InstituteAlertAdapter mAdapter;
    public ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_institute_alart);
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Institute Alerts");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        pDialog = new ProgressDialog(this);
        // Cannot be dismissed by the user; hideDialog in each callback removes it.
        pDialog.setCancelable(false);
        alertsArrayList = new ArrayList<>();
        mAdapter = new InstituteAlertAdapter(this, alertsArrayList);
        ListView listView = findViewById(R.id.listViewAlerts);
        listView.setAdapter(mAdapter);

        // Loaded only on creation; returning to the screen does not reload it.
        getAllAlerts();
    }

    /**
     * POSTs user_id to Cofig.INSTITUTE_ALERTS; the reply's data is an array of
     * {id, title, center, published_date, type, image}.
     */
    private void getAllAlerts() {
        pDialog.setMessage("Please Wait...");
        showDialog();
        StringRequest strReq = new StringRequest(Request.Method.POST, Cofig.INSTITUTE_ALERTS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Runs first so the dialog never stays up after any reply.
                        hideDialog();
                        try {
                            JSONObject jObj = new JSONObject(response);
                            String success = jObj.getString("Success");
                            String message = jObj.getString("Message");
                            if (success.equalsIgnoreCase("true")) {
                                // Parsing data from its string form accepts an array sent directly
                                // or as encoded text.
                                JSONArray jArray = new JSONArray(jObj.getString("data"));
                                // Cleared so each successful load replaces the rows.
                                alertsArrayList.clear();
                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject obj = jArray.getJSONObject(i);
                                    Alert_Detail alert = new Alert_Detail();
                                    alert.setTitle(obj.getString("title"));
                                    alert.setCenter(obj.getString("center"));
                                    alert.setPublished_date(obj.getString("published_date"));
                                    alert.setType(obj.getString("type"));
                                    // All five fields must be present. A missing key throws and
                                    // ends the loop, and notifyDataSetChanged is skipped for this
                                    // reply.
                                    alert.setImage(obj.getString("image"));
                                    alertsArrayList.add(alert);
                                }
                                // Needed because alertsArrayList was changed in place; the adapter
                                // redraws from it.
                                mAdapter.notifyDataSetChanged();
                            } else {
                                // When Success is not "true" in any letter case, the server's
                                // Message is shown and the rows stay as they were.
                                Toast.makeText(InstituteAlartActivity.this, message, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideDialog();
                // Any Volley error lands here with one generic message.
                FreeApps.showPromptDialog(InstituteAlartActivity.this, "Network Error",
                        "Please Check your internet connectivity !", "Ok", PromptDialog.DIALOG_TYPE_WRONG);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The login id is read from preferences when Volley builds the body, so it uses
                // whatever value is stored at send time.
                params.put("user_id", FreeApps.ReadStringPreferences(SharedPrefData.PREF_LOGINID));
                return params;
            }
        };
        // Added to the app's shared queue with the tag instituteAlerts.
        FreeApps.getInstance().addToRequestQueue(strReq, "instituteAlerts");
    }

    public void showDialog() {
        // Guarded so a repeated call while visible does nothing.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    public void hideDialog() {
        // Guarded so a call when already hidden does nothing.
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
