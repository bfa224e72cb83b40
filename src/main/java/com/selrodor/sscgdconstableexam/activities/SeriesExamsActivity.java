/*
 * Shows one test series, using details passed in the launch intent's extras. setMyText labels the
 * action button from the subscription and completion flags. The click listener acts only on the
 * "View Reports" label, and only for a logged-in user. onActivityResult handles payment results
 * returned with code 110: on success it marks the series subscribed and recomputes the label.
 */
package com.selrodor.sscgdconstableexam.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.refactor.lib.colordialog.PromptDialog;

import com.selrodor.sscgdconstableexam.R;
import com.selrodor.sscgdconstableexam.lazyloading.ImageLoader;
import com.selrodor.sscgdconstableexam.utilities.ExceptionHandler;
import com.selrodor.sscgdconstableexam.utilities.FreeApps;
import com.selrodor.sscgdconstableexam.utilities.JustifiedTextView;
import com.selrodor.sscgdconstableexam.utilities.SharedPrefData;
import com.rey.material.widget.ProgressView;

public class SeriesExamsActivity extends AppCompatActivity {

    /**
     * Only id, isSubscribed, title, iscompleted, isFree, examType, position and tblId are set
     * here, from the extras; all the others stay null in this class.
     */
    String isSubscribed,is_discount,is_solution,categoryname,title,position,total_test,actual_price,id,language,categoryid,name,image,iscompleted,isFree,active_test,examType,tblId;
    private TextView item_header_tv;
    private ImageView imageViewMyImage;
    private TextView tvBy;
    private TextView total_ts,total_test_data;
    private TextView subscriberstv;
    private TextView price;
    private Button     buyNow;
    private LinearLayout linearLayoutParent;
    private ProgressView circular_progress2;
    ImageLoader loader;
    Toolbar toolbar;
    public ProgressDialog pDialog;
    private TextView description;
    LinearLayout layoutLanguage,layoutSolution,layouttotalQuestion;
    TextView languageTv,solutionexplationTv,totalQuestionTv;
    JustifiedTextView item_description1;
    String idP,total_video,descriptionP,priceP,total_question;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_series_noti);

        loader = new ImageLoader(SeriesExamsActivity.this);

        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);

        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));

        item_description1 = findViewById(R.id.item_description);

        // Without extras every field stays null. setMyText then switches on "nullnull", takes the
        // default branch and leaves the button text as it was.
        Bundle bundle = getIntent().getExtras();
        if (bundle!=null){
            id = bundle.getString("id");
            isSubscribed = bundle.getString("isSubscribed");
            title = bundle.getString("title");
            iscompleted = bundle.getString("iscompleted");
            isFree = bundle.getString("isFree");
            examType = bundle.getString("examType");
            position = bundle.getString("position");
            tblId = bundle.getString("tblId");

        }
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Must run before setMyText and the listener below, since buyNow is assigned inside it.
        getAlltheViews();

        setMyText();
        buyNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Compares against the flag that RegisterUserActivity sets to 1 after a successful
                // registration.
                if (FreeApps.ReadIntPreferences(SharedPrefData.PREF_ISLOGGEDIN) == 1) {

                    // The current label drives the action, so the button's text stands for its
                    // state. Only "View Reports" does something; any other label does nothing
                    // here.
                    switch (buyNow.getText().toString().trim()){
                        case "View Reports":{
                            Intent intent = new Intent(SeriesExamsActivity.this, ViewReportsActivity.class);
                            // The series id is sent under the key "quizid".
                            intent.putExtra("quizid", id);
                            startActivity(intent);
                        }
                        break;

                    }
                } else {
                    Toast.makeText(SeriesExamsActivity.this, "You are not Loggedin. Please Login first.", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    private void getAlltheViews() {
        item_header_tv = findViewById(R.id.item_header_tv);
        tvBy = findViewById(R.id.tvBy);
        total_ts = findViewById(R.id.total_ts);
        total_test_data = findViewById(R.id.total_test_data);
        price = findViewById(R.id.price);
        imageViewMyImage = findViewById(R.id.imageViewMyImage);
        circular_progress2 = findViewById(R.id.circular_progress2);
        buyNow = findViewById(R.id.buyNow);
        linearLayoutParent = findViewById(R.id.linearLayoutParent);
        subscriberstv = findViewById(R.id.subscriberstv);

        layoutLanguage = findViewById(R.id.layoutLanguage);
        layoutSolution = findViewById(R.id.layoutSolution);
        layouttotalQuestion = findViewById(R.id.layouttotalQuestion);

        languageTv = findViewById(R.id.languageTv);
        solutionexplationTv = findViewById(R.id.solutionexplationTv);
        totalQuestionTv = findViewById(R.id.totalQuestionTv);
    }

    /**
     * Splits on single spaces and joins the pieces with "%20", e.g. "Mock Test 1" becomes
     * "Mock%20Test%201". Two spaces in a row give "%20%20", trailing spaces are dropped by split,
     * and an empty input returns "".
     */
    public String replace(String string) {
        String[] str = string.split(" ");
        StringBuilder buffer;
        buffer = new StringBuilder(str[0]);
        for (int i = 1; i < str.length; i++) {
            buffer.append("%20").append(str[i]);
        }
        return buffer.toString();
    }

    private void setMyText() {
        // The key is the two flags joined as text: "00" is neither subscribed nor completed, "10"
        // is subscribed but not completed, and "11" is both. Any other pair, such as "01", keeps
        // the current label.
        switch (isSubscribed + iscompleted) {
            case "00":
                // In the "00" case, isFree equal to "free" (any case) gives a subscribe label; any
                // other value gives a purchase label.
                if (isFree.equalsIgnoreCase("free")){
                    buyNow.setText("Subscribe Now");
                }else {
                    buyNow.setText("Buy Now");
                }
                break;
            case "10":
                buyNow.setText("Process");
                break;
            case "11":
                buyNow.setText("View Reports");
                break;
            default:
                break;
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


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 110 is handled; any other result is ignored.
        if (resultCode == 110){

            data.getStringExtra("MESSAGE");
            final String position = data.getStringExtra("position");
            String status = data.getStringExtra("status");
            data.getStringExtra("orderId");
            data.getStringExtra("txnId");
            data.getStringExtra("id");

            if (status.equalsIgnoreCase("success")){
                // With iscompleted "0", recomputing the label turns the key into "10", so the
                // button now reads "Process".
                isSubscribed = "1";
                setMyText();
                new PromptDialog(SeriesExamsActivity.this)
                        .setDialogType(PromptDialog.DIALOG_TYPE_SUCCESS)
                        .setAnimationEnable(true)
                        .setTitleText("Confirmation !")
                        .setContentText("Congrts ! We got the payment. Now you can use our services")
                        .setPositiveListener("OK", new PromptDialog.OnPositiveListener() {
                            @Override
                            public void onClick(PromptDialog dialog) {
                                Integer.parseInt(position);
                                dialog.dismiss();
                            }
                        }).show();
            }else if (status.equalsIgnoreCase("failed")){
                new PromptDialog(SeriesExamsActivity.this)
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
            }else {
                new PromptDialog(SeriesExamsActivity.this)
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

    @Override
    public void onBackPressed() {
        finish();
    }
}
