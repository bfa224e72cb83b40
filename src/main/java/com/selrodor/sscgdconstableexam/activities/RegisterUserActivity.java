/*
 * Registers a new user: the button listener trims and checks the form fields in a fixed order, and
 * registerOnServer posts the accepted values as form parameters through the shared Volley queue
 * from FreeApps. A progress dialog is shown before the request is queued and hidden in both the
 * success and error listeners. A reply that parses as JSON goes to parseJsonFeed, which stores the
 * returned profile and turns on every notification flag in preferences. It then opens HomeActivity
 * as a fresh task and closes this screen. The radio buttons only change setChakedChackBox.
 */
package com.selrodor.sscgdconstableexam.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import cn.refactor.lib.colordialog.PromptDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.selrodor.sscgdconstableexam.R;
import com.selrodor.sscgdconstableexam.utilities.Cofig;
import com.selrodor.sscgdconstableexam.utilities.ExceptionHandler;
import com.selrodor.sscgdconstableexam.utilities.FreeApps;
import com.selrodor.sscgdconstableexam.utilities.SharedPrefData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterUserActivity extends AppCompatActivity {

    /**
     * Single dialog shared by showDialog and hideDialog; it cannot be cancelled, so it stays up
     * until a listener in registerOnServer hides it.
     */
    public ProgressDialog pDialog;
    LinearLayout loginLayout;
    private EditText myFName;
    private EditText myLName;
    private EditText myEmail;
    private EditText myPhoneNumber;
    private EditText myPassword;
    private EditText myRetypePassword;
    private EditText myCity;
    private EditText myState;
    private EditText myStateA;
    private Button loginButton;
    private CallbackManager callbackManager;
    /**
     * Holds "1" or ""; onCreate sets "1" and onRadioButtonClicked changes it.
     */
    String setChakedChackBox="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_user);
        setChakedChackBox = "1";

        // Installs a process-wide default handler, so it covers any thread that has no handler of
        // its own, not only the UI thread.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Register");
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar ran on the line
        // before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        loginLayout = findViewById(R.id.loginLayout);

        // The SDK is initialised before CallbackManager.Factory.create so that the manager is
        // built on an initialised SDK.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();

        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        // Must run before the listener is attached, because loginButton and every field used below
        // are only assigned inside getAllViews.
        getAllViews();
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears errors left by an earlier failed attempt, so only the field that fails
                // this time shows a message.
                myFName.setError(null);
                myLName.setError(null);
                myEmail.setError(null);
                myPhoneNumber.setError(null);
                myPassword.setError(null);
                myRetypePassword.setError(null);
                myCity.setError(null);

                // Trimming makes a whitespace-only entry count as empty. Both passwords are
                // trimmed, so " abc" and "abc" are treated as equal.
                final String myFNamee = myFName.getText().toString().trim();
                final String myLNamee = myLName.getText().toString().trim();
                final String myEmaill = myEmail.getText().toString().trim();
                final String myPhoneNumberr = myPhoneNumber.getText().toString().trim();
                final String myPasswordd = myPassword.getText().toString().trim();
                final String myRetypePasswordd = myRetypePassword.getText().toString().trim();
                final String myCityy = myCity.getText().toString().trim();

                // Checks stop at the first failure, which gets the error and the focus. The order
                // is first name, last name, city, email, phone, password, retype, then match, so a
                // bad phone number is only reported once the email passes.
                if (TextUtils.isEmpty(myFNamee)){
                    myFName.setError("Please Type Your First Name");
                    myFName.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(myLNamee)){
                    myLName.setError("Please Type Your Last Name");
                    myLName.requestFocus();
                    return;
                }

                if (TextUtils.isEmpty(myCityy)){
                    myCity.setError("Please Type Your City");
                    myCity.requestFocus();
                    return;
                }

                // First and last name are joined with one space, e.g. "First" and "Last" become
                // "First Last".
                final String name = myFNamee+" "+myLNamee;
                if (!isEmailVerified(myEmaill)){
                    myEmail.setError("Enter Valid Email Address");
                    myEmail.requestFocus();
                    return;
                }

                if (!isPhoneNumberValid(myPhoneNumberr)){
                    myPhoneNumber.setError("Enter Valid Phone Number");
                    myPhoneNumber.requestFocus();
                    return;
                }

                if (TextUtils.isEmpty(myPasswordd)){
                    myPassword.setError("Password is Empty");
                    myPassword.requestFocus();
                    return;
                }

                if (TextUtils.isEmpty(myRetypePasswordd)){
                    myRetypePassword.setError("Retype Password is Empty");
                    myRetypePassword.requestFocus();
                    return;
                }

                // Case-sensitive comparison of the trimmed values; the error goes on the retype
                // field.
                if (!myPasswordd.equals(myRetypePasswordd)){
                    myRetypePassword.setError("Password Not Matched");
                    myRetypePassword.requestFocus();
                    return;
                }

                // Reached only when every check above has passed.
                registerOnServer(name, myEmaill, myPhoneNumberr, myPasswordd,myCityy);

            }
        });

    }

    /**
     * Sends one POST request built from the validated values. The response listener hides the
     * dialog and passes JSON to parseJsonFeed. If the body is not valid JSON, the exception is
     * only printed and the user sees nothing more.
     */
    private void registerOnServer(final String name, final String email, final String phoneNumber, final String password, final String city) {

        pDialog.setMessage("Registering. Please Wait...");
        showDialog();

        FreeApps.getInstance().getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Cofig.USER_REGISTER1,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideDialog();
                        if (response != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                parseJsonFeed(jsonObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideDialog();
                // This test is separate from the type chain below, so an error that carries a
                // network response can also get a prompt from that chain.
                if (error.networkResponse != null) {
                    FreeApps.showPromptDialog(RegisterUserActivity.this, "Network Error", "Please Check your internet connectivity !", "Ok", PromptDialog.DIALOG_TYPE_WRONG);
                }

                // In Volley, NoConnectionError is a subclass of NetworkError, so this test must
                // stay ahead of the NetworkError branch or lost connections would get that
                // branch's message instead.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    FreeApps.showPromptDialog(RegisterUserActivity.this, "Network Error", "Please Check your internet connectivity !", "Ok", PromptDialog.DIALOG_TYPE_WRONG);
                } else if (error instanceof AuthFailureError) {
                    FreeApps.showPromptDialog(RegisterUserActivity.this, "Error", "AuthFailureError. Please Contact to Admin !", "Ok", PromptDialog.DIALOG_TYPE_WRONG);
                } else if (error instanceof ServerError) {
                    FreeApps.showPromptDialog(RegisterUserActivity.this, "Error", "AuthFailureError. Please Contact to Admin !", "Ok", PromptDialog.DIALOG_TYPE_WRONG);
                } else if (error instanceof NetworkError) {
                    FreeApps.showPromptDialog(RegisterUserActivity.this, "Error", "AuthFailureError. Please Contact to Admin !", "Ok", PromptDialog.DIALOG_TYPE_WRONG);
                } else if (error instanceof ParseError) {
                    FreeApps.showPromptDialog(RegisterUserActivity.this, "Error", "AuthFailureError. Please Contact to Admin !", "Ok", PromptDialog.DIALOG_TYPE_WRONG);
                }
            }
        }) {

            // Volley form-encodes this map into the POST body. confirmpassword repeats password
            // because the two were already checked to match. subject and state are sent empty,
            // student is sent as "0", and device_id and token_id come from stored preferences.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("name", name);
                params.put("phone", phoneNumber);
                params.put("email", email);
                params.put("password", password);
                params.put("confirmpassword", password);
                params.put("city",city);
                params.put("device_id",FreeApps.ReadStringPreferences(SharedPrefData.PREF_DEVICEID));
                params.put("token_id",FreeApps.ReadStringPreferences(SharedPrefData.PREF_FCMTOKENID));
                params.put("subject","");
                params.put("state","");
                params.put("student","0");
                params.put("mac_address",FreeApps.getMacAddr().toString());
                return params;
            }
        };
        // Queued under the tag "registerUser"; the dialog is already showing at this point.
        FreeApps.getInstance().addToRequestQueue(stringRequest, "registerUser");
    }

    /**
     * A reply counts as success only when "Success" equals "1", ignoring case. "data" is read as a
     * string and parsed again, which works whether the server sends an object or a string holding
     * one. Every key is read before anything is written, so a missing key throws, the error is
     * logged, and no preference changes.
     */
    private void parseJsonFeed(JSONObject jsonObject) {

        try {
            String Success = jsonObject.getString("Success");
            String Message = jsonObject.getString("Message");

            if (Success.equalsIgnoreCase("1")) {

                String dataObj = jsonObject.getString("data");
                JSONObject dataObj1 = new JSONObject(dataObj);
                String name = dataObj1.getString("name");
                String email = dataObj1.getString("email");
                String phone = dataObj1.getString("phone");
                String password = dataObj1.getString("password");
                String id = dataObj1.getString("id");
                String image = dataObj1.getString("image");
                String city = dataObj1.getString("city");
                String state = dataObj1.getString("state");

                // These writes run only after all eight data fields have been read.
                FreeApps.writeStringPreference(SharedPrefData.PREF_LOGINCITY, city);
                FreeApps.writeStringPreference(SharedPrefData.PREF_LOGINSTATE, state);
                FreeApps.writeIntPreference(SharedPrefData.PREF_ISNOTIVIDEO, 1);
                FreeApps.writeStringPreference(SharedPrefData.PREF_LOGINNAME, name);
                FreeApps.writeStringPreference(SharedPrefData.PREF_LOGINEMAIL, email);
                FreeApps.writeStringPreference(SharedPrefData.PREF_LOGINPASSWORD, password);
                FreeApps.writeStringPreference(SharedPrefData.PREF_LOGINPHONE, phone);
                FreeApps.writeStringPreference(SharedPrefData.PREF_LOGINID, id);
                FreeApps.writeStringPreference(SharedPrefData.PREF_LOGINIMAGE, image);
                // Marks the user as logged in; SeriesExamsActivity checks this value against 1
                // before it opens reports.
                FreeApps.writeIntPreference(SharedPrefData.PREF_ISLOGGEDIN, 1);

                Toast.makeText(getApplicationContext(), "Registered Successfully !", Toast.LENGTH_LONG).show();

                // Turns on every notification flag for a new account, PREF_ISNOTIVIDEO above
                // included.
                FreeApps.writeIntPreference(SharedPrefData.PREF_ISNOTIEXAM, 1);
                FreeApps.writeIntPreference(SharedPrefData.PREF_ISNOTIDOWNLOAD, 1);
                FreeApps.writeIntPreference(SharedPrefData.PREF_ISNOTIANY, 1);
                FreeApps.writeIntPreference(SharedPrefData.PREF_ISNOTIALERT, 1);
                FreeApps.writeIntPreference(SharedPrefData.PREF_ISNOTIACTIVE, 1);
                FreeApps.writeIntPreference(SharedPrefData.PREF_ISNOTIQUIZ, 1);
                FreeApps.writeIntPreference(SharedPrefData.PREF_ISNOTISERIES, 1);
                FreeApps.writeIntPreference(SharedPrefData.PREF_ISNOTIEXAMALERT, 1);
                FreeApps.writeIntPreference(SharedPrefData.PREF_ISNOTIJOBALERT, 1);
                FreeApps.writeIntPreference(SharedPrefData.PREF_ISNOTICURRENTAFFAIRS, 1);
                FreeApps.writeIntPreference(SharedPrefData.PREF_ISNOTINEWSALERT, 1);
                FreeApps.writeIntPreference(SharedPrefData.PREF_ISNOTISOUND, 1);
                FreeApps.writeIntPreference(SharedPrefData.PREF_ISNOTIVIBRATE, 1);
                FreeApps.writeIntPreference(SharedPrefData.PREF_ISALLOWNOTIFICATIONS, 1);

                Intent intent = new Intent(this, HomeActivity.class);
                // NEW_TASK with CLEAR_TASK empties the back stack, so pressing back in
                // HomeActivity does not return to this form. finish() also closes this screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();

            } else {
                // On failure the server's Message is passed through Html.fromHtml, so any markup
                // in it is shown formatted in the toast.
                Toast.makeText(getApplicationContext(), Html.fromHtml(Message), Toast.LENGTH_LONG).show();
            }


        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("jsonError", "" + e);
        }
    }

    /**
     * Returns false for empty input; otherwise returns whether the whole string matches Android's
     * built-in email pattern.
     */
    private boolean isEmailVerified(String email){
        if (!TextUtils.isEmpty(email)) {
            if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Checks only the length: the trimmed entry must be 10 or 11 characters. For example, a 9- or
     * 12-character entry fails.
     */
    private boolean isPhoneNumberValid(String phenNumber){
        if (!TextUtils.isEmpty(phenNumber)) {
            if (phenNumber.length()==10 || phenNumber.length()==11){
                return true;
            }else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Binds every field of the form. myState and myStateA are looked up but not read by the
     * validation above.
     */
    private void getAllViews() {
        myFName = findViewById(R.id.myFName);
        myLName = findViewById(R.id.myLName);
        myEmail = findViewById(R.id.myEmail);
        myPhoneNumber = findViewById(R.id.myPhoneNumber);
        myPassword = findViewById(R.id.myPassword);
        myRetypePassword = findViewById(R.id.myRetypePassword);
        myCity = findViewById(R.id.myCity);
        myState = findViewById(R.id.myState);
        myStateA = findViewById(R.id.myStateA);
        loginButton = findViewById(R.id.loginButton);
    }

    /**
     * The isShowing guard keeps a second call from showing the dialog again.
     */
    public void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * The guard makes a call while nothing is showing do nothing, so both listeners can call it
     * without checking.
     */
    public void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Casts the clicked view to RadioButton, so only radio buttons may be passed in. An unchecked
     * event leaves the value as it was.
     */
    public void onRadioButtonClicked(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch(view.getId()) {
            case R.id.radio_pirates:
                if (checked)
                    setChakedChackBox = "1";
                break;
            case R.id.radio_ninjas:
                if (checked)
                    setChakedChackBox = "";
                break;
        }
    }

}
