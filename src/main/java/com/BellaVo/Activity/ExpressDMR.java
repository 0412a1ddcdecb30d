/*
 * Runs a bank-transfer screen. On start it posts the member's msrno to a bank-details check; a
 * "Failed" status from that check triggers a balance query that can open AepsWallet. The user can
 * validate an account number and IFSC code through a second JSON POST, which fills in and locks
 * the beneficiary name. Submit requests an OTP through GetResponce and stores it in the
 * "LoginPrefs" preferences, then shows a dialog whose matching entry starts the transfer call.
 * Session values are read once in setBodyUI, network calls run off the main thread, and their
 * results are posted back as Snackbars.
 */
package com.BellaVo.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.BellaVo.R;
import com.BellaVo.Utills.ApiConstants;
import com.BellaVo.Utills.CommonUtils;
import com.BellaVo.Utills.GetResponce;
import com.BellaVo.Utills.GoogleProgressDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity holding the transfer form; the field values and both JSON request bodies are shared
 * between the click handlers and the worker threads below.
 */
public class ExpressDMR extends AppCompatActivity  {
    /**
     * Injected by ButterKnife.bind in onCreate; these views stay null until that call, so nothing
     * may touch them earlier.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.et_acc)
    EditText etAcc;
    @BindView(R.id.et_ifsc)
    EditText etIfsc;
    @BindView(R.id.et_amt)
    EditText etAmt;
    @BindView(R.id.btn_submit)
    Button btnSubmit;
    @BindView(R.id.btn_reset)
    Button btnReset;

    /**
     * Looked up by id rather than injected; its enabled state and label mark whether the account
     * was validated, and resetData restores them.
     */
    Button btn_validate_account;
    /**
     * Opened on "LoginPrefs"; besides the session values it stores the last OTP under "OTP", which
     * the dialog's submit handler reads back.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Read once in setBodyUI with "" as the default, so later changes to the preferences are not
     * seen by this screen.
     */
    private String mcode, memberid, user_mobile,msrno;
    /**
     * Dotted Wi-Fi IPv4 address, sent as "loginip" in the balance and transfer calls.
     */
    private String devip;
    /**
     * OTP dialog, created in showOtpDialog; expressDmr dismisses it, which relies on showOtpDialog
     * having run first (expressDmr is only reached from that dialog's submit button).
     */
    Dialog dialog;
    /**
     * otp holds the last code returned by the OTP request; deviceID is the ANDROID_ID sent as
     * "deviceid".
     */
    private String otp,deviceID;
    /**
     * edit_otp is rebound on every new dialog; et_name receives the beneficiary name from a
     * successful validation.
     */
    EditText edit_otp,et_name;
    private SharedPreferences.Editor editor;
    private WifiManager wm;
    /**
     * Request bodies built with Gson; addProperty on an existing key replaces its value, so
     * repeated validate clicks overwrite the four account fields instead of adding new ones.
     */
    JsonObject jsonObjectBankDetails,jsonObjectValidateAccount;
    /**
     * Receives the normalised "d" payload from the last bank-details response.
     */
    String resOperators= "";
    /**
     * The activity itself, set in onCreate before setBodyUI so the progress dialog and the
     * GetResponce calls get a live context.
     */
    Context mContext;
    /**
     * Shared by aepsData and expressDmr; each shows it before starting its worker thread and
     * dismisses it when the response arrives.
     */
    GoogleProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Slide-in animation for entering; onBackPressed plays the mirrored pair.
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        setContentView(R.layout.activity_express_dmr);
        // On API 23 and above it clears the translucent status flag, lets content lay out under
        // the status bar, and tints the bar with colorPrimaryDark.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final Window window = this.getWindow();
            final WindowManager.LayoutParams winParams = window.getAttributes();
            winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(winParams);

            // add LAYOUT_FULLSCREEN and LAYOUT_STABLE
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

            // change the color
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(ContextCompat.getColor(this,R.color.colorPrimaryDark));
            }
        }

        // Must run before setBodyUI, which reads toolbar and etAcc through the injected fields.
        ButterKnife.bind(this);
        mContext = this;
        // Sets up the toolbar, loads session values and starts the bank-details check.
        setBodyUI();
    }

    /**
     * Wires the toolbar and validate button, loads the session values, builds the bank-details
     * body and starts its check; the check therefore runs again each time the activity is created.
     */
    private void setBodyUI() {
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar was just called
        // with the bound toolbar.
        getSupportActionBar().setTitle("Express DMR");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        btn_validate_account = (Button) findViewById(R.id.btn_validate_account);
        et_name = (EditText) findViewById(R.id.et_name);

        progressDialog = new GoogleProgressDialog(mContext);
        // Mode 0 is MODE_PRIVATE; the keys read below return "" when absent.
        sharedPreferences = getApplicationContext().getSharedPreferences("LoginPrefs", 0);
        editor = sharedPreferences.edit();
        mcode = sharedPreferences.getString("MyCode", "").toString();
        memberid = sharedPreferences.getString("Memberid", "");
        user_mobile = sharedPreferences.getString("Mobile", "");
        msrno = sharedPreferences.getString("Msrno", "").toString();
        wm = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());

        jsonObjectBankDetails = new JsonObject();
        jsonObjectValidateAccount = new JsonObject();



        // The bank-details body is just {"msrno": value}; it is serialized in doInBackground.
        jsonObjectBankDetails.addProperty("msrno",msrno);

        //get device ID
        deviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        // Fire-and-forget: the task's result is ignored and the response is handled inside
        // executeBankDetails.
        new executeCheckBankDetails().execute();

        btn_validate_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // Only the first empty field gets an error, account number before IFSC; the values are
            // sent as typed, without trimming.
            if (TextUtils.isEmpty(etAcc.getText())) {
                    etAcc.setError("please input account number");
                } else if (TextUtils.isEmpty(etIfsc.getText())) {
                    etIfsc.setError("please input IFSC code");

                } else {
                    {

                        // The four properties are set before execute() because
                        // executeValidateAccount serializes this object on its background thread.
                        jsonObjectValidateAccount.addProperty("AccountNumber", etAcc.getText().toString());
                        jsonObjectValidateAccount.addProperty("IFSCCode", etIfsc.getText().toString());
                        jsonObjectValidateAccount.addProperty("MemberId", memberid);
                        jsonObjectValidateAccount.addProperty("MsrNo", msrno);
                        new executeValidateAccount().execute();
                    }
                }
            }
        });
    }

    /**
     * Wraps executeBankDetails in an AsyncTask so the blocking HTTP call stays off the main thread
     * while a non-cancelable progress dialog covers the screen.
     */
    class executeCheckBankDetails extends AsyncTask<Void, Void, Void> {

        /**
         * Created when the task is constructed on the main thread, so onPreExecute and
         * onPostExecute both work on this same instance.
         */
        final ProgressDialog pd = new ProgressDialog(ExpressDMR.this);

        @Override
        protected void onPreExecute() {
            pd.setMessage("Wait processing....");
            pd.show();
            pd.setCancelable(false);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The returned raw text is discarded; all UI feedback is posted from inside
            // executeBankDetails.
            executeBankDetails("https://payments.example/app/Uidai.aspx/CheckBankDtl", jsonObjectBankDetails.toString());
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Closes the dialog after the request finishes, whether it returned text or null.
            pd.cancel();
            super.onPostExecute(result);
        }
    }

    /**
     * POSTs the JSON body, then reads the response one line at a time. Each line is parsed as an
     * object whose "d" string is itself JSON, unwrapped and checked on response_status.status. It
     * returns the concatenated raw lines, or null when any exception is caught.
     */
    public String executeBankDetails(String your_url, String jsonResponse) {
        StringBuffer chaine = new StringBuffer("");
        HttpURLConnection connection = null;
        try {
            URL url = new URL(your_url);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            // Declares the body length as the byte count of the JSON string in the default
            // charset.
            connection.setRequestProperty("Content-Length", "" + Integer.toString(jsonResponse.getBytes().length));
            connection.setRequestProperty("Content-Language", "en-US");
            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            // Both timeouts are in milliseconds, so the connection may wait 95 seconds to connect
            // and another 95 to read.
            connection.setConnectTimeout(95000);
            connection.setReadTimeout(95000);

            //Send request
            DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
            wr.writeBytes(jsonResponse);
            wr.flush();
            wr.close();

            //Get Response
            InputStream is = connection.getInputStream();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));
            String line;
            Log.d("res", String.valueOf(chaine));
            // Each line must be a complete JSON object; a reply spread over several lines makes
            // new JSONObject throw, which the JSONException handler below catches.
            while ((line = rd.readLine()) != null) {
                chaine.append(line);
                JSONObject objectcost = new JSONObject(line);
                // The payload arrives as a string under "d", so it needs a second parse.
                final String jsonObject =objectcost.getString("d");

                String res =jsonObject.replaceAll("^\"+|\"+$", "");

                // Turns quoted arrays back into real ones: "data":"[{...}]" becomes "data":[{...}]
                // after this and the next replaceAll, so the string can be parsed as one object.
                String result =jsonObject.replaceAll("\"\\[" ,"[");
                final String output = resOperators = result.replaceAll("\\]\"" ,"]");
                final JSONObject jsonObject1 = new JSONObject(output);
                // Status is compared case-insensitively: SUCCESS shows the message, Failed shows
                // it and runs aepsData, and any other status does nothing.
                if (jsonObject1.getJSONObject("response_status").getString("status").equalsIgnoreCase("SUCCESS")) {
                        // The message ends up on the main thread after a hop through a short-lived
                        // thread that posts back to it; Snackbar has to be created there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread t1 = new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (jsonObject1 != null) {
                                                            try {
                                                                Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content),
                                                                        jsonObject1.getJSONObject("response_status").getString("message"), Snackbar.LENGTH_SHORT);
                                                                snackbar.show();
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }

                                                        }
                                                    }
                                                });
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    t1.start();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else if (jsonObject1.getJSONObject("response_status").getString("status").equalsIgnoreCase("Failed")) {
                        // aepsData is called from inside this main-thread runnable, which lets it
                        // show the shared progress dialog.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content),
                                            jsonObject1.getJSONObject("response_status").getString("message"), Snackbar.LENGTH_SHORT);
                                    snackbar.show();
                                    aepsData();


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    }
                }
            rd.close();

            // Reached only when every line parsed; the finally block still disconnects.
            return chaine.toString();
        } catch (SocketTimeoutException e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    e.printStackTrace();
                }
            });
        } catch (MalformedURLException ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
        } catch (JSONException e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    e.printStackTrace();
                }
            });
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Null signals that an exception was caught; the callers ignore the value either way.
        return null;

    }
    /**
     * Same pattern as executeCheckBankDetails, but runs executeAccountAPI with the
     * validate-account body.
     */
    class executeValidateAccount extends AsyncTask<Void, Void, Void> {

        final ProgressDialog pd = new ProgressDialog(ExpressDMR.this);

        @Override
        protected void onPreExecute() {
            pd.setMessage("Wait processing....");
            pd.show();
            pd.setCancelable(false);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Serializes the body here, so it holds whatever the click handler set just before
            // execute().
            executeAccountAPI("https://payments.example/API/AccountValidate.aspx", jsonObjectValidateAccount.toString());

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            pd.cancel();
            super.onPostExecute(result);
        }
    }
    /**
     * POSTs the account number, IFSC and member ids and reads a plain JSON reply line by line,
     * using top-level "status", "BeneName" and "message". It returns the raw text, or null on any
     * caught exception.
     */
    public String executeAccountAPI(String your_url, String jsonResponse) {
        StringBuffer chaine = new StringBuffer("");
        HttpURLConnection connection = null;
        try {
            URL url = new URL(your_url);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Content-Language", "en-US");
            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setConnectTimeout(95000);
            connection.setReadTimeout(95000);

            //Send request
            DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
            wr.writeBytes(jsonResponse);
            wr.flush();
            wr.close();

            //Get Response
            InputStream is = connection.getInputStream();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));
            String line;
            Log.d("res", String.valueOf(chaine));
            while ((line = rd.readLine()) != null) {
                chaine.append(line);
                // Declared final so the main-thread runnables below can read it after this loop
                // iteration.
                final JSONObject result = new JSONObject(line);
                // SUCCESS locks the validate button as verified and fills the name; FAILURE shows
                // the server message; any other status leaves the form unchanged.
                if (result.getString("status").equalsIgnoreCase("SUCCESS")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread t1 = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Green background, disabled state and new label
                                                // together mark the account as verified until
                                                // resetData runs.
                                                btn_validate_account.setBackgroundColor(getResources().getColor(R.color.green_text));
                                                btn_validate_account.setEnabled(false);
                                                btn_validate_account.setText("Already Verified");
                                                Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content),
                                                        "Account Validate Successfully!", Snackbar.LENGTH_SHORT);
                                                snackbar.show();
                                                try {
                                                    // If "BeneName" is missing, the exception is caught
                                                    // and the name keeps its old text, but the next line
                                                    // still disables editing.
                                                    et_name.setText(result.getString("BeneName"));
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                et_name.setEnabled(false);
                                            }
                                        });
                                    }
                                });
                                t1.start();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else if (result.getString("status").equalsIgnoreCase("FAILURE")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content),
                                        result.getString("message"), Snackbar.LENGTH_SHORT);
                                snackbar.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }
            }
            // Closes the reader once the server ends the stream.
            rd.close();

            return chaine.toString();
        } catch (SocketTimeoutException e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    e.printStackTrace();
                }
            });
        } catch (MalformedURLException ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
        } catch (JSONException e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    e.printStackTrace();
                }
            });
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Null here means an exception was caught above; the task ignores it.
        return null;

    }
    /**
     * ButterKnife routes clicks from both buttons here and the id picks the action.
     */
    @OnClick({R.id.btn_submit, R.id.btn_reset})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                // Checks emptiness only, in the order account, IFSC, amount; the amount is sent as
                // typed, and a separately validated account is not required.
                if (etAcc.getText().toString().isEmpty()){
                    etAcc.setError("please enter account number");
                }else if (etIfsc.getText().toString().isEmpty()){
                    etIfsc.setError("please enter IFSC code");
                }else if (etAmt.getText().toString().isEmpty()){
                    etAmt.setError("please enter amount");
                }else {
                    callApi();
                }
                break;
            case R.id.btn_reset:
                // Clears the form without any network call.
                resetData();
                break;
        }
    }
    /**
     * Queries the balance through GetResponce. nameList and valueList are parallel, so index i of
     * one names index i of the other, and the first pair carries the base URL. Adding or
     * reordering a parameter means changing both lists at the same index.
     */
    private void aepsData(){
        progressDialog.show();

        ArrayList<String> nameList = new ArrayList<>();
        ArrayList<String> valueList = new ArrayList<>();

        valueList.add(ApiConstants.BaseUrl);
        valueList.add("aepsbal");
        valueList.add(mcode);
        valueList.add(deviceID);
        valueList.add(devip);
        valueList.add(memberid);

        nameList.add("url");
        nameList.add("OperationName");
        nameList.add("mcode");
        nameList.add("deviceid");
        nameList.add("loginip");
        nameList.add("memberid");

        Log.d("params aeps balance" , ApiConstants.BaseUrl+"..."+ "aepsbal"+"..."+mcode+"..."+ ApiConstants.deviceid+"..."+devip+"..."+memberid );

        // Runs on its own thread because get() waits for the GetResponce result and would freeze
        // the main thread.
        Thread t = new Thread() {
            @Override
            public void run() {
                GetResponce getResponce = new GetResponce(ExpressDMR.this, nameList, valueList);
                try {
                    String response = getResponce.execute().get().toString();
                    Log.d("response", response);
                    final JSONObject obj = new JSONObject(response);
                    // Dismissed right after the response arrives and again in finally, so the
                    // dialog closes even if parsing throws.
                    progressDialog.dismiss();
                    // Expects {"aepsbal":[{...}]}; a missing array throws JSONException, which is
                    // caught, and nothing is shown.
                    JSONArray responseObj = obj.getJSONArray("aepsbal");
                    // The test is a plain substring search over the whole reply. With it present,
                    // only the first array element is read, and its status is shown only when
                    // ResponseCode is "0"; without it the wallet screen opens.
                    if (response.contains("ResponseCode")) {
                        JSONObject objResponse = responseObj.getJSONObject(0);
                        final String ResponseCode = objResponse.getString("ResponseCode");
                        final String ResponseStatus = objResponse.getString("ResponseStatus");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (ResponseCode.equalsIgnoreCase("0")) {
                                    Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content),
                                            ResponseStatus, Snackbar.LENGTH_SHORT);
                                    snackbar.show();
                                }
                            }
                        });
                    } else {
                        // Reached when the reply has no "ResponseCode" text at all.
                        Intent intent = new Intent(ExpressDMR.this, AepsWallet.class);
                        startActivity(intent);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    progressDialog.dismiss();
                }
            }
        };
        t.start();
    }
    /**
     * Requests an OTP for the entered amount and, on success, stores it and opens the OTP dialog;
     * it uses its own progress dialog rather than the shared one.
     */
    private void callApi() {

        final ProgressDialog pd = new ProgressDialog(mContext);
        pd.setMessage("loading");
        pd.show();
        pd.setCancelable(false);

        ArrayList<String> nameList = new ArrayList<>();
        ArrayList<String> valueList = new ArrayList<>();

        // Parallel to nameList below by index; "url" comes first, as in the other GetResponce
        // calls.
        valueList.add(ApiConstants.BaseUrl);
        valueList.add("otpsendxpressdmr");
        valueList.add(etAmt.getText().toString());
        valueList.add(user_mobile);
        valueList.add(memberid);

        nameList.add("url");
        nameList.add("OPERATIONNAME");
        nameList.add("Amount");
        nameList.add("Mobile");
        nameList.add("MemberId");

        // Worker thread, because get() blocks until the response arrives.
        Thread t = new Thread() {
            @Override
            public void run() {
                GetResponce getResponce = new GetResponce(mContext, nameList, valueList);
                try {
                    String response = getResponce.execute().get().toString();
                    // Cancelled before parsing so the spinner never stays up on an unhandled
                    // reply.
                    pd.cancel();
                    // An empty reply shows "Server Error" and clears the form.
                    if (!TextUtils.isEmpty(response)) {
                        final JSONObject obj = new JSONObject(response);
                        // Substring test for the operation key; when present, its value is the OTP
                        // itself.
                        if (response.contains("otpsendxpressdmr")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        otp = obj.getString("otpsendxpressdmr");
                                        // commit writes synchronously, so the stored OTP is in
                                        // place before the dialog's submit button can read it
                                        // back.
                                        editor.putString("OTP", otp);
                                        editor.commit();
                                        showOtpDialog();

                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }
                                }
                            });
                        } else if (response.contains("Unknown") && obj.getJSONArray("Unknown").getJSONObject(0).getString("ResponseCode").equalsIgnoreCase("0")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content),
                                                obj.getJSONArray("Unknown").getJSONObject(0).getString("ResponseStatus"), Snackbar.LENGTH_SHORT);
                                        snackbar.show();
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }
                                }
                            });
                        } else if (response.contains("Unknown") && obj.getJSONArray("Unknown").getJSONObject(0).getString("ResponseStatus").equalsIgnoreCase("Surcharge not define.")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content),
                                            "Surcharge not define." , Snackbar.LENGTH_SHORT);
                                    snackbar.show();
                                }
                            });
                        } else if (response.contains("Unknown") && obj.getJSONArray("Unknown").getJSONObject(0).getString("ResponseStatus").equalsIgnoreCase("Wallet balance is insufficent for this transcation !")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content),
                                            "Wallet balance is insufficent for this transcation !" , Snackbar.LENGTH_SHORT);
                                    snackbar.show();
                                }
                            });
                        }

                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content),
                                        "Server Error", Snackbar.LENGTH_SHORT);
                                snackbar.show();
                                resetData();
                            }
                        });

                    }
                } catch (InterruptedException e) {
                    // Cancelled here too, because the cancel inside the try is skipped when get()
                    // throws.
                    pd.cancel();
                    Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content),
                            "InterruptedException", Snackbar.LENGTH_SHORT);
                    snackbar.show();
                } catch (ExecutionException e) {
                    pd.cancel();
                    Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content),
                            "ExecutionException", Snackbar.LENGTH_SHORT);
                    snackbar.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        t.start();
    }

    /**
     * Builds a new non-cancelable OTP dialog on the main thread, so it can be called from any
     * thread; each call replaces the dialog and edit_otp fields.
     */
    private void showOtpDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog = new Dialog(mContext);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(false);
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(LAYOUT_INFLATER_SERVICE);
                View dialogLayout = inflater.inflate(R.layout.dialog_otp, null, false);
                final Button submitOTP = (Button) dialogLayout.findViewById(R.id.btn_submitOtp);
                Button cancelOTP = (Button) dialogLayout.findViewById(R.id.btn_cancelOtp);
                TextView resendOTP = (TextView) dialogLayout.findViewById(R.id.btn_resendOtp);
                edit_otp = (EditText) dialogLayout.findViewById(R.id.edittext_otp);
                ImageView close = dialogLayout.findViewById(R.id.close);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Close and cancel only dismiss; the stored OTP stays until the next
                        // request overwrites it.
                        dialog.dismiss();
                    }
                });
                cancelOTP.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                submitOTP.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Empty input shows a prompt, a case-insensitive match with the stored
                        // "OTP" starts the transfer, and anything else is rejected.
                        if (edit_otp.getText().toString().isEmpty()) {
                            Toast.makeText(mContext, getResources().getString(R.string.please_enter_otp), Toast.LENGTH_SHORT).show();
                        } else if (edit_otp.getText().toString().equalsIgnoreCase(sharedPreferences.getString("OTP", ""))) {
                            expressDmr();
                        } else {
                            Toast.makeText(mContext, "Invalid OTP Number", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                resendOTP.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Resend dismisses first; a successful callApi stores a new OTP and builds
                        // a fresh dialog.
                        dialog.dismiss();
                        callApi();
                    }
                });
                ((Activity) mContext).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                dialog.setContentView(dialogLayout);
                Window window = dialog.getWindow();
                // The layout is set after setContentView so the dialog spans the screen width and
                // wraps its height.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setGravity(Gravity.CENTER);
                dialog.show();
            }
        });


    }

    /**
     * Sends the transfer with the amount, account and IFSC as they currently appear in the form,
     * then handles the reply by status.
     */
    private void expressDmr() {
        // Called from the dialog's click handler, so the shared dialog is shown on the main
        // thread.
        progressDialog.show();
        ArrayList<String> nameList = new ArrayList<>();
        ArrayList<String> valueList = new ArrayList<>();

        // Parallel to nameList by index; the credentials come from the session, the rest from the
        // edit texts.
        valueList.add(ApiConstants.BaseUrl);
        valueList.add("traxpressdmr");
        valueList.add(mcode);
        valueList.add(deviceID);
        valueList.add(devip);
        valueList.add(etAmt.getText().toString());
        valueList.add(etAcc.getText().toString());
        valueList.add(etIfsc.getText().toString());

        nameList.add("url");
        nameList.add("OPERATIONNAME");
        nameList.add("mcode");
        nameList.add("deviceid");
        nameList.add("loginip");
        nameList.add("amount");
        nameList.add("account");
        nameList.add("ifsc");

        Thread t = new Thread() {
            @Override
            public void run() {
                GetResponce getResponce = new GetResponce(mContext, nameList, valueList);
                try {
                    String response = getResponce.execute().get().toString();
                    Log.d("response dmr otpcheck", response);
                    // Dismissed before parsing; the catch blocks dismiss it again for the paths
                    // that skip this line.
                    progressDialog.dismiss();
                    // Expects {"traxpressdmr":{"status":..,"statusMessage":..}}; without that key
                    // the reply falls to the last else.
                    if (response.contains("traxpressdmr")) {
                        JSONObject obj = new JSONObject(response);
                        final JSONObject jsonObject = obj.getJSONObject("traxpressdmr");
                        // ACCEPTED closes the dialog, shows the message, hides the keyboard and
                        // clears the form.
                        if (jsonObject.getString("status").equalsIgnoreCase("ACCEPTED")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        dialog.dismiss();
                                        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content),
                                                jsonObject.getString("statusMessage"), Snackbar.LENGTH_SHORT);
                                        snackbar.show();
                                        CommonUtils.hideSoftKeyboard(ExpressDMR.this);
                                        resetData();
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }
                                }
                            });
                        } else if (jsonObject.getString("status").equalsIgnoreCase("FAILURE")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content),
                                                jsonObject.getString("statusMessage"), Snackbar.LENGTH_SHORT);
                                        snackbar.show();
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }
                                    dialog.dismiss();
                                }
                            });
                        }

                            else if (jsonObject.optString("ResponseStatus").equalsIgnoreCase("Error | Surcharge Not Define")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content),
                                                "Surcharge Not Define", Snackbar.LENGTH_SHORT);
                                        snackbar.show();
                                        dialog.dismiss();
                                }
                            });
                        }
                        else {
                            // Any other status closes the dialog and clears the form; if
                            // "statusMessage" is missing, the exception skips the Snackbar and
                            // resetData, leaving the form filled.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        dialog.dismiss();
                                        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content),
                                                jsonObject.getString("statusMessage"), Snackbar.LENGTH_SHORT);
                                        snackbar.show();
                                        resetData();
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }
                                }
                            });
                        }
                    } else {
                        // With no operation key the outcome is unknown, so the user is told to
                        // check history and the OTP dialog stays open.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content),
                                        "Transfer status unknown, please check your transaction history before retrying", Snackbar.LENGTH_LONG);
                                snackbar.show();
                            }
                        });
                    }
                } catch (InterruptedException e) {
                    // Dismissed here because the dismiss inside the try is skipped when get()
                    // throws.
                    progressDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content),
                            "InterruptedException", Snackbar.LENGTH_SHORT);
                    snackbar.show();
                } catch (ExecutionException e) {
                    progressDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content),
                            "ExecutionException", Snackbar.LENGTH_SHORT);
                    snackbar.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        t.start();
    }

    /**
     * Clears all four fields, re-enables the name field and validate button, and restores the
     * button label.
     */
    private void resetData() {
        etAcc.setText("");
        etIfsc.setText("");
        etAmt.setText("");
        et_name.setText("");
        et_name.setEnabled(true);
        btn_validate_account.setEnabled(true);
        btn_validate_account.setText("Validate Account");
    }

    /**
     * The toolbar's up arrow behaves like back; returning true marks the navigation as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Plays the mirror of the entry animation from onCreate.
        super.onBackPressed();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
}
