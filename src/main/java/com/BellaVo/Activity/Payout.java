/*
 * Lets a logged-in member send a payout of a typed amount to the bank account on file, confirmed
 * by a one-time code. setBodyUI reads the login values from SharedPreferences and gets the device
 * address. It then starts two requests at once: getBankDetail fills the account and IFSC fields,
 * and executeCheckBankDetails posts a JSON bank check whose "Failed" result leads to aepsData. On
 * submit, callApi asks the server for an OTP and stores it under "OTP". showOtpDialog compares the
 * typed code with that stored value, and on a match expressDmr sends the transfer. Network work
 * runs on worker threads, and each result reaches the views through runOnUiThread.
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
 * Screen state lives in instance fields that setBodyUI fills once. mcode, memberid, user_mobile,
 * msrno, deviceID and devip are read by every request builder, so none of those builders may run
 * before setBodyUI has finished.
 */
public class Payout extends AppCompatActivity {


    /**
     * Injected by ButterKnife.bind in onCreate, so it is null until that call.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;


    /**
     * Opened on "LoginPrefs". It supplies the login values and also holds the OTP that callApi
     * stores and showOtpDialog checks.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Set to this activity in onCreate. showOtpDialog casts it back to Activity to change the
     * window's soft-input mode.
     */
    Context mContext;
    /**
     * Used only to write the "OTP" entry after callApi gets a code.
     */
    private SharedPreferences.Editor editor;

    /**
     * Login values read in setBodyUI with "" as the default, so a missing entry is sent to the
     * server as an empty string, not null.
     */
    private String mcode,memberid,user_mobile;
    /**
     * Shared progress indicator for aepsData and expressDmr. The other requests create their own
     * ProgressDialog.
     */
    GoogleProgressDialog progressDialog;
    private WifiManager wm;
    /**
     * Wi-Fi IPv4 address in dotted form, sent as "loginip" with the GetResponce requests.
     */
    private String devip;
    /**
     * Last code returned by callApi. The same value is also saved in preferences, and that saved
     * copy is what the dialog compares against.
     */
    private String otp;
    /**
     * Request body for the bank check, holding only the "msrno" property.
     */
    JsonObject jsonObjectBankDetails;
    private String msrno;
    private String deviceID;
    /**
     * OTP dialog built by showOtpDialog. expressDmr dismisses it when a transfer result arrives,
     * so it must exist before expressDmr runs.
     */
    Dialog dialog;
    EditText edit_otp;


    /**
     * Account field, filled by getBankDetail and sent as "account" by expressDmr.
     */
    @BindView(R.id.et_acc)
    EditText etAcc;
    @BindView(R.id.et_ifsc)
    EditText etIfsc;
    @BindView(R.id.et_amt)
    EditText etAmt;
    @BindView(R.id.btn_reset)
    Button btnReset;
    @BindView(R.id.btn_submit)
    Button btnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Slides the screen in. The reverse animation pair is applied in onBackPressed and
        // onSupportNavigateUp.
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        setContentView(R.layout.activity_payout);

        int currentApiVersion = android.os.Build.VERSION.SDK_INT;

        // On API 23 and above, clears the translucent status flag and sets an explicit status bar
        // colour. The inner Lollipop check always passes here because API 23 is already higher.
        if (currentApiVersion >= android.os.Build.VERSION_CODES.M) {
            Window window = getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(winParams);
            // Lets content lay out under the status bar while the stable flag keeps insets fixed.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            }
        }

        // Must run after setContentView, which provides the views, and before setBodyUI, which
        // uses toolbar and the bound fields.
        ButterKnife.bind(this);
        mContext = Payout.this;

        // Everything that needs the bound views or the login values happens inside this call.
        setBodyUI();

    }

    /**
     * Sets up the toolbar, loads the login values and device identifiers, then starts both bank
     * requests. Both run at the same time, and each shows its own non-cancelable dialog.
     */
    private void setBodyUI() {


        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null only because setSupportActionBar ran on the line above.
        getSupportActionBar().setTitle("Payout");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled( true );

        progressDialog = new GoogleProgressDialog(mContext);

        // Mode 0 is the private mode, so these values belong to this app.
        sharedPreferences = getApplicationContext().getSharedPreferences(
                "LoginPrefs", 0);
        editor = sharedPreferences.edit();
        mcode = sharedPreferences.getString("MyCode", "").toString();
        memberid = sharedPreferences.getString("Memberid", "");
        user_mobile = sharedPreferences.getString("Mobile", "");
        msrno = sharedPreferences.getString("Msrno", "").toString();

        wm = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);

        // getIpAddress returns the address as an int, which formatIpAddress turns into dotted text
        // such as 192.168.1.5.
        devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        // ANDROID_ID is sent as "deviceid" only by aepsData. getBankDetail and expressDmr send
        // ApiConstants.deviceid instead.
        deviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        jsonObjectBankDetails = new JsonObject();
        // Gives the body {"msrno":"<value>"}. This must be set before executeCheckBankDetails
        // serialises it in doInBackground.
        jsonObjectBankDetails.addProperty("msrno", msrno);
        getBankDetail();

        // Starts the JSON bank check while the getBankDetail thread may still be running. No order
        // between their results is enforced.
        new executeCheckBankDetails().execute();
    }


    /**
     * Runs executeBankDetails off the UI thread behind a non-cancelable dialog. The string it
     * returns is discarded, because all UI feedback is posted from inside executeBankDetails.
     */
    class executeCheckBankDetails extends AsyncTask<Void, Void, Void> {
        final ProgressDialog pd = new ProgressDialog(Payout.this);

        @Override
        protected void onPreExecute() {
            pd.setMessage("Wait processing....");
            pd.show();
            pd.setCancelable(false);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // String.valueOf on the Gson object yields its JSON text, which becomes the POST body.
            executeBankDetails("https://service-host.example/mobileapp/Uidai.aspx/CheckBankDtl", String.valueOf(jsonObjectBankDetails));
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // cancel closes the dialog whether the request succeeded or returned null.
            pd.cancel();
            super.onPostExecute(result);
        }
    }

    /**
     * Posts requestBody as JSON to apiUrl and reads the reply line by line, acting on each line as
     * it arrives. Returns the collected text, or null if any exception was caught. On a "SUCCESS"
     * status it shows the server message. On "Failed" it shows the message and then calls aepsData
     * on the UI thread.
     */
    public String executeBankDetails(String apiUrl, String requestBody) {
        URL url;

        HttpURLConnection connection = null;
        try {
            url = new URL(apiUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            // The length is the byte count of the body. For {"msrno":"5"} that is 13.
            connection.setRequestProperty("Content-Length", "" + Integer.toString(requestBody.getBytes().length));
            connection.setRequestProperty("Content-Language", "en-US");
            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            // 95000 ms, so both connecting and each read may wait up to 95 seconds before a
            // SocketTimeoutException.
            connection.setConnectTimeout(95000);
            connection.setReadTimeout(95000);

            // Writing to getOutputStream sends the request, and closing it finishes the body
            // before the reply is read.
            DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
            wr.writeBytes(requestBody);
            wr.flush();
            wr.close();

            InputStream is = connection.getInputStream();

            BufferedReader rd = new BufferedReader(new InputStreamReader(is));
            // Read Server Response
            StringBuffer response = new StringBuffer();
            Log.d("res", String.valueOf(response));
            String line;

            // Each line must be a complete JSON object. A reply spread over several lines would
            // fail to parse and land in the JSONException handler.
            while ((line = rd.readLine()) != null) {

                response.append(line);
                // The server wraps its payload as a string in the "d" field, so the real object
                // has to be parsed a second time from that string.
                JSONObject jsonObject1 = new JSONObject(line);
                String success = jsonObject1.getString("d");
                success.replaceAll("^\"+|\"+$", "");

                // Unquote embedded arrays so the payload parses as JSON
                String data = success
                        .replaceAll("\"\\[", "[")
                        .replaceAll("\\]\"", "]");
                // Keeps the last unwrapped payload in the field.
                resOperators = data;

                // Parsing fails with a JSONException if "d" still holds escaped quotes or is not
                // an object. That ends the loop through the catch below.
                JSONObject jsonObject = new JSONObject(data);
                // Status matching ignores case. A status other than SUCCESS or Failed produces no
                // feedback.
                if (jsonObject.getJSONObject("response_status").getString("status").equalsIgnoreCase("SUCCESS")) {

                    // On SUCCESS, the message toast goes through a short-lived thread that posts
                    // back to the UI thread. So the toast always ends up on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            try {

                                new Thread(new Runnable() {
                                    public void run() {
                                        try {


                                            runOnUiThread(new Runnable() {
                                                public void run() {
                                                    if (jsonObject != null) {
                                                        try {
                                                            Toast.makeText(Payout.this, jsonObject.getJSONObject("response_status").getString("message"), Toast.LENGTH_SHORT).show();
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
                                }).start();


                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                        }
                    });

                } else if (jsonObject.getJSONObject("response_status").getString("status").equalsIgnoreCase("Failed")) {

                    // On a Failed status, the server message is shown first and then the balance
                    // query starts, both on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {


                                Toast.makeText(Payout.this, jsonObject.getJSONObject("response_status").getString("message"), Toast.LENGTH_SHORT).show();
                                // aepsData shows the shared progress dialog, which is why this
                                // call runs inside the UI-thread runnable.
                                aepsData();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }


                // Adds a carriage return after each line so that the returned text keeps the
                // server's line breaks.
                response.append('\r');
            }

            rd.close();
            return response.toString();

        } catch (SocketTimeoutException t1) {
            final SocketTimeoutException finalT = t1;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finalT.printStackTrace();
                }
            });
        } catch (MalformedURLException t2) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, t2);
        } catch (UnknownHostException t3) {
            t3.printStackTrace();
        } catch (IOException e) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, e);
        } catch (JSONException ex) {
            final JSONException finalEx = ex;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finalEx.printStackTrace();
                }
            });
        } catch (Exception ex) {
            final Exception finalEx1 = ex;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finalEx1.printStackTrace();
                }
            });
        } finally {
            // Runs on both success and failure, so the connection is released even when a catch
            // block has already logged an error.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    /**
     * Written by executeBankDetails with the unwrapped "d" payload. It starts empty.
     */
    String resOperators = "";

    /**
     * Queries the "aepsbal" operation for this member. If the reply text has no "ResponseCode" it
     * opens AepsWallet. With code "0" it shows the ResponseStatus, and with any other code it
     * shows nothing. The request runs on its own thread.
     */
    private void aepsData() {
        progressDialog.show();
        // key and data are filled in the same order, so each key names the value at the same
        // position. "OperationName" pairs with "aepsbal", for example.
        ArrayList<String> key = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        data.add(ApiConstants.BaseUrl);
        data.add("aepsbal");
        data.add(mcode);
        data.add(deviceID);
        data.add(devip);
        data.add(memberid);
        key.add("url");
        key.add("OperationName");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("memberid");

        Log.d("params aeps balance", ApiConstants.BaseUrl + "..." + "aepsbal" + "..." + mcode + "..." + ApiConstants.deviceid + "..." + devip + "..." + memberid);

        Thread th = new Thread() {

            @Override
            public void run() {
                GetResponce gr = new GetResponce(Payout.this, key, data);
                try {
                    gr.execute();
                    // get blocks this worker thread until GetResponce produces a result. Its
                    // InterruptedException and ExecutionException are caught below.
                    String response = gr.get().toString();
                    Log.d("response", response);
                    JSONObject jsonObject = new JSONObject(response);
                    progressDialog.dismiss();

                    // The array is read before the ResponseCode check. A reply without "aepsbal"
                    // therefore throws into the JSONException handler, and AepsWallet is never
                    // opened.
                    JSONArray jsonArray = jsonObject.getJSONArray("aepsbal");


                    // A plain text search on the raw reply, not a key lookup. A match anywhere in
                    // the text selects this branch.
                    if (response.contains("ResponseCode")) {
                        final JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                        final String ResponseCode = jsonObject1.getString("ResponseCode");
                        final String ResponseStatus = jsonObject1.getString("ResponseStatus");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (ResponseCode.equalsIgnoreCase("0")) {

                                    Toast.makeText(Payout.this, ResponseStatus, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } else {
                        // Started from the worker thread. The current screen stays on the back
                        // stack.
                        Intent intent = new Intent(Payout.this, AepsWallet.class);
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
                    // Dismisses the dialog on every path, including exceptions, and a second call
                    // after the earlier dismiss has no further effect.
                    progressDialog.dismiss();
                }
            }
        };
        th.start();
    }

    /**
     * Loads the saved bank record and copies its account number and IFSC into the form. It uses
     * only the first element of the "getbankdtl" array. The dialog is cancelled in finally, so a
     * failed request never leaves it open.
     */
    private void getBankDetail() {
        ProgressDialog pd = new ProgressDialog(mContext);
        pd.setMessage("loading");
        pd.show();
        pd.setCancelable(false);
        ArrayList<String> key = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        data.add(ApiConstants.BaseUrl);
        data.add("getbankdtl");
        data.add(mcode);
        // This request identifies the device by ApiConstants.deviceid rather than the ANDROID_ID
        // read in setBodyUI.
        data.add(ApiConstants.deviceid);
        data.add(devip);
        data.add(memberid);

        key.add("url");
        key.add("OperationName");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("memberid");

        Log.d("params get bank detail", ApiConstants.BaseUrl + "...." + "getbankdtl" + "..." + mcode + "..." + ApiConstants.deviceid + "..." + devip + "..." + memberid);

        Thread th = new Thread() {

            @Override
            public void run() {

                GetResponce gr = new GetResponce(mContext, key, data);
                try {
                    gr.execute();
                    String response = gr.get().toString();
                    Log.d("response", response);
                    JSONObject jsonObject = new JSONObject(response);
                    pd.cancel();
                    JSONArray jsonArray = jsonObject.getJSONArray("getbankdtl");
                    JSONObject jsonObjectBank = jsonArray.getJSONObject(0);

                    // getString throws when a key is missing. These reads therefore still require
                    // bankname, branchname and custmername to be present, even though their values
                    // are not kept.
                    jsonObjectBank.getString("bankname");
                    String getbankifsc = jsonObjectBank.getString("bankifsc");
                    String getbankac = jsonObjectBank.getString("bankac");
                    jsonObjectBank.getString("branchname");
                    jsonObjectBank.getString("custmername");
                    // Views may only be touched on the UI thread, so the two setText calls are
                    // posted there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            etAcc.setText(getbankac);
                            etIfsc.setText(getbankifsc);
                        }
                    });

                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    pd.cancel();
                }
            }
        };
        th.start();
    }


    /**
     * ButterKnife routes both buttons here. Submit checks, in order, the account, the IFSC and the
     * amount, and only calls callApi when all three pass.
     */
    @OnClick({ R.id.btn_reset, R.id.btn_submit })
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_reset:
                resetData();
                break;
            case R.id.btn_submit:
                // The literal text "null" counts as missing, the same as an empty field. That
                // covers a server value copied in by getBankDetail as the word null.
                if(etAcc.getText().toString().isEmpty()|| etAcc.getText().toString().equalsIgnoreCase("null")){
                    Toast.makeText(mContext, "please update your bank details", Toast.LENGTH_SHORT).show();

                }else if(etIfsc.getText().toString().isEmpty()||etIfsc.getText().toString().equalsIgnoreCase("null")) {
                    Toast.makeText(mContext, "lease update your bank details IFSC code", Toast.LENGTH_SHORT).show();
                }else {
                    // Only emptiness is checked here. The amount text is sent exactly as typed.
                    if(etAmt.getText().toString().isEmpty()){
                        etAmt.setError("please enter amount");
                    }else {
                        callApi();

                    }
                }
                break;
        }
    }

    /**
     * Asks the "otpsendpayoutdmr" operation to issue a code for this amount and mobile number. If
     * the reply carries that key, the code is saved and the OTP dialog opens. Otherwise the first
     * "Unknown" entry chooses a toast, and an empty reply shows "Server Error".
     */
    private void callApi() {
        ProgressDialog pd = new ProgressDialog(mContext);
        pd.setMessage("loading");
        pd.show();
        pd.setCancelable(false);
        ArrayList<String> key = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();

        data.add(ApiConstants.BaseUrl);
        data.add("otpsendpayoutdmr");
        data.add(etAmt.getText().toString());
        data.add(user_mobile);
        data.add(memberid);
        // The keys here are spelled OPERATIONNAME, Amount, Mobile and MemberId, which differs from
        // the other builders. They still pair with data by position.
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("Amount");
        key.add("Mobile");
        key.add("MemberId");

        Thread th = new Thread() {
            @Override
            public void run() {
                GetResponce gr = new GetResponce(mContext, key, data);
                try {
                    gr.execute();
                    String response = gr.get().toString();
                 // The dialog is cancelled as soon as a reply arrives, before it is parsed.
                 pd.cancel();

                    if (!TextUtils.isEmpty(response)) {
                        final JSONObject jsonObject = new JSONObject(response);
                        if (response.contains("otpsendpayoutdmr")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Runs on the UI thread and throws a JSONException if the
                                        // value is not readable as a string.
                                        otp = jsonObject.getString("otpsendpayoutdmr");

                                        // commit writes synchronously, so the code is saved before
                                        // showOtpDialog can compare against it.
                                        editor.putString("OTP",otp);
                                        editor.commit();
                                        showOtpDialog();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                        }  else if (response.contains("Unknown") && jsonObject.getJSONArray("Unknown").getJSONObject(0).getString("ResponseCode").equalsIgnoreCase("0")){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Toast.makeText(Payout.this, jsonObject.getJSONArray("Unknown").getJSONObject(0).getString("ResponseStatus"), Toast.LENGTH_SHORT).show();

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }else if (response.contains("Unknown") && jsonObject.getJSONArray("Unknown").getJSONObject(0).getString("ResponseStatus").equalsIgnoreCase("Surcharge not define.")){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    Toast.makeText(Payout.this, "Surcharge not define.", Toast.LENGTH_SHORT).show();


                                }
                            });
                        }else if (response.contains("Unknown") && jsonObject.getJSONArray("Unknown").getJSONObject(0).getString("ResponseStatus").equalsIgnoreCase("Wallet balance is insufficent for this transcation !")){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    Toast.makeText(Payout.this, "Wallet balance is insufficent for this transcation !", Toast.LENGTH_SHORT).show();


                                }
                            });
                        }

                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(Payout.this, "Server Error", Toast.LENGTH_SHORT).show();


                            }
                        });
                    }

                } catch (InterruptedException e) {
                    pd.cancel();
                    showToastOnUi("InterruptedException");
                } catch (ExecutionException e) {
                    pd.cancel();
                    showToastOnUi("ExecutionException");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        th.start();

    }

    /**
     * Builds and shows the OTP dialog on the UI thread. It can be called from worker threads. Its
     * buttons close it, resend the code through callApi, or check the typed code against the saved
     * "OTP" and call expressDmr on a match.
     */
    private void showOtpDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog = new Dialog(mContext);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Not cancelable, so back or an outside tap cannot close it. Only the close icon,
                // Cancel, Resend or a transfer result dismisses it.
                dialog.setCancelable(false);
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View alertLayout = inflater.inflate(R.layout.dialog_otp, null, false);


                Button btn_submitOtp = (Button) alertLayout.findViewById(R.id.btn_submitOtp);
                Button btncancel = (Button) alertLayout.findViewById(R.id.btn_cancelOtp);
                TextView tvResend = (TextView) alertLayout.findViewById(R.id.btn_resendOtp);
                edit_otp = (EditText) alertLayout.findViewById(R.id.edittext_otp);
                ImageView tvClose = (ImageView) alertLayout.findViewById(R.id.close);
                tvClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                btncancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                btn_submitOtp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (edit_otp.getText().toString().isEmpty()) {
                            Toast.makeText(mContext, getResources().getString(R.string.please_enter_otp), Toast.LENGTH_SHORT).show();
                        } else {
                            // Compares without case against the code callApi saved. An entry that
                            // was never saved defaults to "", which an empty field never reaches
                            // because of the check above.
                            if (edit_otp.getText().toString().equalsIgnoreCase(sharedPreferences.getString("OTP", ""))) {
                                expressDmr();

                            } else {
                                Toast.makeText(mContext, "Invalid OTP Number", Toast.LENGTH_SHORT).show();
                            }

                        }


                    }
                });
                tvResend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Closes this dialog before asking for a new code. A successful resend
                        // builds a fresh dialog and replaces the dialog field.
                        dialog.dismiss();
                        callApi();
                    }
                });

                ((Activity) mContext).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                dialog.setContentView(alertLayout);
                Window window = dialog.getWindow();
                // Full width and content height. setLayout is applied after setContentView so the
                // size fits the inflated layout.
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                window.setGravity(Gravity.CENTER);
                dialog.show();
            }
        });
    }

    /**
     * Sends the "trapayoutdmr" transfer using the current amount, account and IFSC text. The OTP
     * dialog stays open until a result arrives. ACCEPTED also clears the amount and hides the
     * keyboard. FAILURE, the surcharge error and any other status close the dialog and show a
     * message.
     */
    private void expressDmr() {

        progressDialog.show();

        ArrayList<String> key = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        data.add(ApiConstants.BaseUrl);
        data.add("trapayoutdmr");
        data.add(mcode);
        data.add(ApiConstants.deviceid);
        data.add(devip);
        // These values are read on the calling thread when the lists are built, so later edits to
        // the fields do not change this request.
        data.add(etAmt.getText().toString());
        data.add(etAcc.getText().toString());
        data.add(etIfsc.getText().toString());

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("amount");
        key.add("account");
        key.add("ifsc");

        Thread transaction = new Thread() {

            @Override
            public void run() {

                GetResponce gr = new GetResponce(mContext, key, data);
                try {
                    gr.execute();
                    String response = gr.get().toString();

                    Log.d("response dmr otpcheck", response);
                    progressDialog.dismiss();


                    // A reply without the operation key is not treated as a failure. The user is
                    // told the outcome is unknown, because the transfer may still have been
                    // applied.
                    if (response.contains("trapayoutdmr")) {
                        JSONObject jsonObject = new JSONObject(response);
                        final JSONObject jsonObject1 = jsonObject.getJSONObject("trapayoutdmr");
                        // Status matching ignores case. ACCEPTED and FAILURE are checked before
                        // the ResponseStatus case.
                        if (jsonObject1.getString("status").equalsIgnoreCase("ACCEPTED")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        dialog.dismiss();
                                        Toast.makeText(Payout.this, jsonObject1.getString("statusMessage"), Toast.LENGTH_SHORT).show();
                                        CommonUtils.hideSoftKeyboard(Payout.this);
                                        etAmt.setText("");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                        } else if (jsonObject1.getString("status").equalsIgnoreCase("FAILURE")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {

                                        Toast.makeText(mContext, jsonObject1.getString("statusMessage"), Toast.LENGTH_SHORT).show();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    dialog.dismiss();

                                }
                            });

                        }

                        else if (jsonObject1.optString("ResponseStatus").equalsIgnoreCase("Error | Surcharge Not Define")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(mContext, "Surcharge Not Define", Toast.LENGTH_SHORT).show();
                                    dialog.dismiss();
                                }
                            });

                        }else{
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {

                                        dialog.dismiss();
                                        // The fallback needs statusMessage. If it is missing, the
                                        // exception is printed, but the dialog has already been
                                        // dismissed.
                                        Toast.makeText(Payout.this, jsonObject1.getString("statusMessage"), Toast.LENGTH_SHORT).show();

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                        }

                    } else {
                        showToastOnUi("Transfer status unknown, please check your transaction history before retrying");
                    }


                } catch (InterruptedException e) {
                    progressDialog.dismiss();
                    showToastOnUi("InterruptedException");
                } catch (ExecutionException e) {
                    progressDialog.dismiss();
                    showToastOnUi("ExecutionException");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        transaction.start();
    }

    /**
     * Posts a short toast from any thread by handing it to the UI thread.
     */
    private void showToastOnUi(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Also clears the bank fields that getBankDetail filled. getBankDetail is called only from
     * setBodyUI, so Submit keeps rejecting the form until the user types them again or the screen
     * is recreated.
     */
    private void resetData() {

        etAcc.setText("");
        etIfsc.setText("");
        etAmt.setText("");
    }
    /**
     * Up navigation goes through onBackPressed, so both paths finish with the same reverse slide
     * animation.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        return true;
    }

    @Override
    public void onBackPressed() {
        // The transition override must come after super.onBackPressed so that it applies to the
        // finish that call triggers.
        super.onBackPressed();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
}
