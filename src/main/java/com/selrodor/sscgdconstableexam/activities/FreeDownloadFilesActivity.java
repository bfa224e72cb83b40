/*
 * Loads the file list of one download category and shows it through CareerAdapter1, which is bound
 * to filesArrayList. onCreate reads the category id and name, builds the toolbar, progress dialog
 * and list, then calls getAllFiles once. The Volley reply either refills the shared list and
 * notifies the adapter, or shows the server message or a network error dialog. The progress dialog
 * is shown before the request and hidden in both callbacks.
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
import com.selrodor.sscgdconstableexam.adapters.CareerAdapter1;
import com.selrodor.sscgdconstableexam.models.DownloadCategoryModal;
import com.selrodor.sscgdconstableexam.utilities.Cofig;
import com.selrodor.sscgdconstableexam.utilities.ExceptionHandler;
import com.selrodor.sscgdconstableexam.utilities.FreeApps;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the files of one download category (extras "id", "name") from Cofig.DOWNLOAD_FILES; each
 * row's Download button opens the file in MyWebActivity.
 */
public class FreeDownloadFilesActivity extends AppCompatActivity {

    /**
     * Same instance the adapter was built with; it is refreshed in place.
     */
    private ArrayList<DownloadCategoryModal> filesArrayList;
    private CareerAdapter1 mAdapter;
    public ProgressDialog pDialog;
    /**
     * id is sent as cat_id and name becomes the toolbar title; both stay null if the intent has no
     * extras.
     */
    String id, name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_download_files);
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            id = extras.getString("id");
            name = extras.getString("name");
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(name);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        pDialog = new ProgressDialog(this);
        // Non-cancellable, so the screen stays blocked until a callback hides the dialog.
        pDialog.setCancelable(false);
        filesArrayList = new ArrayList<>();
        mAdapter = new CareerAdapter1(this, filesArrayList);
        ListView listView = findViewById(R.id.listViewFiles);
        listView.setAdapter(mAdapter);

        getAllFiles();
    }

    /**
     * POSTs cat_id to Cofig.DOWNLOAD_FILES; the reply's data is an array of {id, title, file_url}.
     */
    private void getAllFiles() {
        pDialog.setMessage("Please Wait ...");
        showDialog();
        StringRequest strReq = new StringRequest(Request.Method.POST, Cofig.DOWNLOAD_FILES,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Hidden before parsing, so even a reply that throws JSONException clears
                        // the dialog.
                        hideDialog();
                        try {
                            JSONObject jObj = new JSONObject(response);
                            String success = jObj.getString("Success");
                            String message = jObj.getString("Message");
                            if (success.equalsIgnoreCase("true")) {
                                // data may arrive as an array or as a string holding one; reading
                                // it with getString and then parsing covers both.
                                JSONArray jArray = new JSONArray(jObj.getString("data"));
                                // Cleared so a reload replaces rather than appends: a reply with
                                // two files leaves exactly two rows.
                                filesArrayList.clear();
                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject jb = jArray.getJSONObject(i);
                                    DownloadCategoryModal model = new DownloadCategoryModal();
                                    // id, title and file_url are all required. A missing key
                                    // throws, the remaining items are not added, and the adapter
                                    // is not notified for this reply.
                                    model.setId(jb.getString("id"));
                                    model.setTitle(jb.getString("title"));
                                    model.setFile_url(jb.getString("file_url"));
                                    filesArrayList.add(model);
                                }
                                mAdapter.notifyDataSetChanged();
                            } else {
                                // A false Success flag shows the server message; the list keeps
                                // whatever it showed before.
                                Toast.makeText(FreeDownloadFilesActivity.this, message, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideDialog();
                // Any Volley failure, such as no connection or a timeout, shows the same prompt;
                // no new request is started here.
                FreeApps.showPromptDialog(FreeDownloadFilesActivity.this, "Network Error",
                        "Please Check your internet connectivity !", "Ok", PromptDialog.DIALOG_TYPE_WRONG);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the body; id is read then, so it is null if the
                // extra was absent.
                Map<String, String> params = new HashMap<>();
                params.put("cat_id", id);
                return params;
            }
        };
        // Queued in the app-wide request queue under the tag downloadFiles.
        FreeApps.getInstance().addToRequestQueue(strReq, "downloadFiles");
    }

    public void showDialog() {
        // Shows only when not already visible.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    public void hideDialog() {
        // Does nothing if the dialog is already hidden.
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
