/*
 * Runs a payout screen that collects a beneficiary name, account number, IFSC code and amount, and
 * sends them through three server calls. The validate button posts the account details as JSON on
 * a background task; a SUCCESS reply fills in the beneficiary name, locks that field and marks the
 * button as verified. Submit checks all four fields, then callApi asks for an OTP on a worker
 * thread, stores the returned OTP in the "LoginPrefs" preferences and opens the OTP dialog. A
 * matching OTP starts expressDmr, which sends the transfer with the stored member code, device id
 * and Wi-Fi IP. Results are shown through runOnUiThread, and resetData clears the form after a
 * terminal outcome.
 */
package com.BellaVo.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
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

import com.BellaVo.Demo;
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

import org.json.JSONException;
import org.json.JSONObject;

public class ExpressPayout extends AppCompatActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.btn_reset)
    Button btnReset;
    @BindView(R.id.btn_submit)
    Button btnSubmit;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_acc)
    EditText etAcc;
    @BindView(R.id.et_ifsc)
    EditText etIfsc;
    @BindView(R.id.et_amt)
    EditText etAmt;
    /**
     * Reused for every validation click; Gson's addProperty replaces a member with the same name,
     * so repeated clicks overwrite the four values rather than adding more.
     */
    JsonObject jsonObjectValidateAccount;
    /**
     * Spinner shared by expressDmr and by the JSON error path of callApi, separate from the local
     * ProgressDialogs those calls and the validate task create.
     */
    GoogleProgressDialog progressDialog;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * Read once in setBodyUI from "LoginPrefs"; each is an empty string when the key is absent.
     */
    private String mcode, user_mobile, msrno, memberid;
    /**
     * Held in a field so the callbacks of expressDmr can dismiss the OTP dialog once the transfer
     * result arrives; each showOtpDialog call replaces it.
     */
    Dialog dialog;
    EditText edit_otp;
    /**
     * Last OTP taken from the server; the dialog compares input against the copy saved in
     * preferences, not this field.
     */
    private String otp;
    Context mContext;
    /**
     * Looked up with findViewById in setBodyUI rather than bound by ButterKnife.
     */
    Button btn_validate_account;
    private WifiManager wm;
    /**
     * Dotted IPv4 text of the Wi-Fi address, sent as "loginip" with each transfer.
     */
    private String devip;
    /**
     * Its showDialog is shown on a validation timeout and when a reply cannot be parsed as JSON.
     */
    Demo demo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enter animation; the back paths play the mirrored pair when leaving.
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        setContentView(R.layout.activity_express_payout);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // clear FLAG_TRANSLUCENT_STATUS flag:
            Window window = getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // AND with the complement clears only the translucent-status bit and leaves every
            // other window flag as it was.
            layoutParams.flags &=
                    ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(layoutParams);
            // LAYOUT_FULLSCREEN with LAYOUT_STABLE lets content lay out behind the status bar
            // while keeping insets stable as system bars change.
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            }

        }
        // Must follow setContentView so the @BindView fields and the @OnClick handler resolve
        // against the inflated layout; setBodyUI relies on toolbar and the edit texts being bound.
        ButterKnife.bind(this);
        mContext = this;
        setBodyUI();
    }

    private void setBodyUI() {
        btn_validate_account = (Button) findViewById(R.id.btn_validate_account);
        // Anonymous subclass that only delegates to the base showDialog.
        demo = new Demo() {
            @Override
            public void showDialog(Context context) {
                super.showDialog(context);
            }
        };
        // The toolbar must already be bound here; after setSupportActionBar, getSupportActionBar
        // returns it, and the home-as-up arrow routes to onSupportNavigateUp.
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Express Payout");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        progressDialog = new GoogleProgressDialog(mContext);
        // Mode 0 is MODE_PRIVATE; the editor is only used to store the OTP.
        sharedPreferences = getApplicationContext().getSharedPreferences("LoginPrefs", 0);
        editor = sharedPreferences.edit();
        mcode = sharedPreferences.getString("MyCode", "").toString();
        memberid = sharedPreferences.getString("Memberid", "");
        user_mobile = sharedPreferences.getString("Mobile", "");
        msrno = sharedPreferences.getString("Msrno", "");
        wm = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());

        jsonObjectValidateAccount = new JsonObject();
        btn_validate_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only account number and IFSC are needed here, checked in that order; the first
                // empty field gets the error and nothing is sent.
                if (TextUtils.isEmpty(etAcc.getText()))
                    etAcc.setError("please input account number");
                else if (TextUtils.isEmpty(etIfsc.getText()))
                    etIfsc.setError("please input IFSC code");
                else {
                    // Serialized later as a compact object, for example
                    // {"AccountNumber":"…","IFSCCode":"…","MemberId":"…","MsrNo":"…"}.
                    jsonObjectValidateAccount.addProperty("AccountNumber", etAcc.getText().toString());
                    jsonObjectValidateAccount.addProperty("IFSCCode", etIfsc.getText().toString());
                    jsonObjectValidateAccount.addProperty("MemberId", memberid);
                    jsonObjectValidateAccount.addProperty("MsrNo", msrno);
                    // A fresh task per click, since an AsyncTask instance can run only once.
                    new executeValidateAccount().execute();

                }

            }
        });
    }

    /**
     * Shows a modal spinner while executeAccountAPI runs on a background thread; the returned
     * string is discarded because every UI change for the reply is posted from inside
     * executeAccountAPI.
     */
    class executeValidateAccount extends AsyncTask<Void, Void, Void> {
        /**
         * Built when the task is constructed in the click handler, so the dialog is created on the
         * main thread.
         */
        final ProgressDialog pd = new ProgressDialog(ExpressPayout.this);

        @Override
        protected void onPreExecute() {
            this.pd.setMessage("Wait loading....");
            this.pd.show();
            this.pd.setCancelable(false);
            super.onPreExecute();
        }


        @Override
        protected Void doInBackground(Void... arg0) {

            // String.valueOf calls JsonObject.toString, giving the compact JSON text that becomes
            // the request body.
            executeAccountAPI("https://payout-api.example/API/AccountValidate.aspx", String.valueOf(jsonObjectValidateAccount));
            return null;

        }

        @Override
        protected void onPostExecute(Void x) {

            // Reached on every outcome, because executeAccountAPI catches all exceptions and
            // returns null instead of throwing.
            pd.cancel();
            super.onPostExecute(x);

        }
    }

    /**
     * Posts json to apiUrl, then reads the reply line by line, parsing each line as its own JSON
     * object and reacting to its "status". Returns the lines joined with '\r' after each, or null
     * when any exception is caught; the connection is disconnected in finally on every exit path.
     * It blocks, so it is called off the main thread.
     */
    public String executeAccountAPI(String apiUrl, String json) {

        HttpURLConnection connection = null;

        try {
            //Connect
            connection = (HttpURLConnection) new URL(apiUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Content-Language", "en-US");
            connection.setUseCaches(false);
            connection.setDoInput(true);
            // setDoOutput(true) is required for writing a request body; setDoInput(true) allows
            // the reply to be read.
            connection.setDoOutput(true);

            //Set Timeout
            connection.setConnectTimeout(95000);
            connection.setReadTimeout(95000);
            //Write to OutputStream
            //Send request
            DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
            wr.writeBytes(json);
            wr.flush();
            wr.close();

            // HttpURLConnection throws an IOException here for error statuses of 400 and above,
            // which lands in the IOException catch and returns null.
            InputStream is = connection.getInputStream();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));
            String line;
            StringBuffer response = new StringBuffer();
            Log.d("res", String.valueOf(response));
            while ((line = rd.readLine()) != null) {
                response.append(line);
                // Each line has to be a complete JSON object with a "status" key; otherwise a
                // JSONException ends the read and the demo dialog is shown.
                JSONObject result = new JSONObject(line);

                // Compared case-insensitively; a status other than SUCCESS or FAILURE changes
                // nothing on screen, though the line is still appended.
                if (result.getString("status").equalsIgnoreCase("SUCCESS")) {
                    // The update reaches the main thread after a hop through a short-lived thread;
                    // view changes have to run on the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        runOnUiThread(new Runnable() {
                                            public void run() {

                                                try {
                                                    // Marks the account as verified and blocks a second
                                                    // validation until resetData restores the button.
                                                    btn_validate_account.setBackgroundColor(getResources().getColor(R.color.green_text));
                                                    btn_validate_account.setEnabled(false);
                                                    btn_validate_account.setText("Already Verified");

                                                    // If "BeneName" is missing, the button has already
                                                    // changed; the exception is caught and the name
                                                    // field is still locked below.
                                                    etName.setText(result.getString("BeneName"));
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                // Outside the try, so the name field is locked even
                                                // when the name could not be read; resetData unlocks
                                                // it.
                                                etName.setEnabled(false);
                                            }
                                        });
                                    }
                                }).start();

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
                                // Shows the server's "message"; a missing key is caught and no
                                // toast appears.
                                Toast.makeText(ExpressPayout.this, result.getString("message"), Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                // Separator after each line, so two lines come back as "line1\rline2\r".
                response.append('\r');
            }

            rd.close();
            return response.toString();

        } catch (SocketTimeoutException e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    demo.showDialog(ExpressPayout.this);
                    e.printStackTrace();
                }
            });
            return null;

        } catch (MalformedURLException ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
            return null;

        } catch (UnknownHostException ex) {

            ex.printStackTrace();
            return null;

        } catch (IOException ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
            return null;

        } catch (JSONException e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    demo.showDialog(ExpressPayout.this);
                    e.printStackTrace();
                }
            });
            return null;

        } catch (Exception e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    e.printStackTrace();
                }
            });
            return null;

        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * ButterKnife routes clicks on both buttons here by view id.
     */
    @OnClick({R.id.btn_reset, R.id.btn_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_reset:
                resetData();
                break;
            case R.id.btn_submit:
                // Fields are checked in order name, account, IFSC, amount; only the first empty
                // one gets an error. Validation is not required first, so a typed name also
                // passes.
                if (etName.getText().toString().isEmpty())
                    etName.setError("please enter beneficiary name");
                else if (etAcc.getText().toString().isEmpty())
                    etAcc.setError("please enter account number");
                else if (etIfsc.getText().toString().isEmpty())
                    etIfsc.setError("please enter IFSC code");
                else if (etAmt.getText().toString().isEmpty())
                    etAmt.setError("please enter amount");
                else {
                    callApi();
                }
                break;
        }
    }

    /**
     * Requests an OTP for the amount typed; the local spinner is non-cancelable and is cancelled
     * by the worker thread once the reply or a failure arrives.
     */
    private void callApi() {
        final ProgressDialog pd = new ProgressDialog(mContext);
        pd.setMessage("loading");
        pd.show();
        pd.setCancelable(false);
        // Raw lists filled in the same order, so index i of key pairs with index i of value; for
        // example index 2 pairs "Amount" with the typed amount.
        final ArrayList key = new ArrayList();
        final ArrayList value = new ArrayList();

        value.add(ApiConstants.BaseUrl);
        value.add("otpsendxpresspayout");
        value.add(etAmt.getText().toString());
        value.add(user_mobile);
        value.add(memberid);

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("Amount");
        key.add("Mobile");
        key.add("MemberId");
        // Runs on a worker thread because request.get() blocks until the request finishes, which
        // would otherwise stall the main thread.
        Thread thread = new Thread() {
            @Override
            public void run() {

                GetResponce getResponce = new GetResponce(mContext, key, value);
                try {
                    AsyncTask<String, String, String> request = getResponce.execute();
                    // A null result throws here and falls into the last catch, which only cancels
                    // the spinner.
                    final String response = request.get().toString();
                    Log.d("response dmr reg", response);
                    pd.cancel();
                    // An empty reply shows "Server Error" and clears the form.
                    if (!TextUtils.isEmpty(response)) {
                        final JSONObject obj = new JSONObject(response);
                        // The raw text is searched for the key before reading it; a reply whose
                        // "otpsendxpresspayout" holds a string makes that string the stored OTP.
                        if (response.contains("otpsendxpresspayout")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // the OTP from the server is stored and later compared with the user's input
                                        otp = obj.getString("otpsendxpresspayout");
                                        // commit writes synchronously, so the OTP is in
                                        // preferences before the dialog can compare against it.
                                        editor.putString("OTP", otp);
                                        editor.commit();
                                        showOtpDialog();

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else if (response.contains("Unknown") && obj.getJSONArray("Unknown").getJSONObject(0).getString("ResponseCode").equalsIgnoreCase("0")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    try {
                                        Toast.makeText(ExpressPayout.this, obj.getJSONArray("Unknown").getJSONObject(0).getString("ResponseStatus"), Toast.LENGTH_SHORT).show();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else if (response.contains("Unknown") && obj.getJSONArray("Unknown").getJSONObject(0).getString("ResponseStatus").equalsIgnoreCase("Surcharge not define.")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ExpressPayout.this, "Surcharge not define.", Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else if (response.contains("Unknown") && obj.getJSONArray("Unknown").getJSONObject(0).getString("ResponseStatus").equalsIgnoreCase("Wallet balance is insufficent for this transcation !")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ExpressPayout.this, "Wallet balance is insufficent for this transcation !", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ExpressPayout.this, "Server Error", Toast.LENGTH_SHORT).show();
                                resetData();
                            }
                        });
                    }
                } catch (InterruptedException e) {
                    pd.cancel();
                    showToastOnUi("InterruptedException");
                } catch (ExecutionException e) {
                    pd.cancel();
                    showToastOnUi("ExecutionException");
                } catch (JSONException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            demo.showDialog(mContext);
                            progressDialog.dismiss();
                            e.printStackTrace();
                        }
                    });
                } catch (Exception e) {
                    pd.cancel();
                    e.printStackTrace();
                }
            }

        };
        thread.start();
    }

    /**
     * Posts its work to the main thread, so it can be called from a worker thread as well as from
     * the main thread.
     */
    private void showOtpDialog() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new dialog each time, replacing the field; resend dismisses the old one before
                // asking for another.
                dialog = new Dialog(mContext);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Back does not close it; only the cross, Cancel, resend or a transfer outcome
                // does.
                dialog.setCancelable(false);
                LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(LAYOUT_INFLATER_SERVICE);
                View dialogView = layoutInflater.inflate(R.layout.dialog_otp, null, false);

                Button btn_submit = dialogView.findViewById(R.id.btn_submitOtp);
                Button btn_cancel = dialogView.findViewById(R.id.btn_cancelOtp);
                TextView btn_resend = dialogView.findViewById(R.id.btn_resendOtp);
                edit_otp = dialogView.findViewById(R.id.edittext_otp);
                ImageView cross = dialogView.findViewById(R.id.close);

                cross.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                btn_submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Empty input is rejected first, so the empty default from getString can
                        // never match.
                        if (edit_otp.getText().toString().isEmpty()) {
                            Toast.makeText(mContext, getResources().getString(R.string.please_enter_otp), Toast.LENGTH_SHORT).show();
                        } else {
                            // Case-insensitive comparison with the OTP saved by callApi; resend
                            // overwrites it, so only the latest OTP matches.
                            if (edit_otp.getText().toString().equalsIgnoreCase(sharedPreferences.getString("OTP", ""))) {
                                // The dialog stays open until expressDmr gets a result.
                                expressDmr();
                            } else {
                                Toast.makeText(mContext, "Invalid OTP Number", Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                });

                btn_resend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        // Fetches a new OTP, saves it over the old one and opens a new dialog.
                        callApi();
                    }
                });
                ((Activity) mContext).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                dialog.setContentView(dialogView);
                Window window = dialog.getWindow();
                // Full width and wrap-content height, centered; set after setContentView so the
                // dialog window has content to size.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setGravity(Gravity.CENTER);
                dialog.show();
            }
        });
    }

    /**
     * Sends the transfer using the field values at the moment the OTP is accepted; the shared
     * spinner is shown from the click, on the main thread.
     */
    private void expressDmr() {
        progressDialog.show();
        // Nine paired entries in the same order, for example index 5 pairs "amount" with the typed
        // amount.
        final ArrayList key = new ArrayList();
        final ArrayList value = new ArrayList();
        value.add(ApiConstants.BaseUrl);
        value.add("traxpresspayout");
        value.add(mcode);
        value.add(ApiConstants.deviceid);
        value.add(devip);
        value.add(etAmt.getText().toString());
        value.add(etAcc.getText().toString());
        value.add(etIfsc.getText().toString());
        value.add(etName.getText().toString());

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("amount");
        key.add("account");
        key.add("ifsc");
        key.add("benename");

        // Worker thread for the same blocking get() as in callApi.
        Thread thread = new Thread() {
            @Override
            public void run() {

                GetResponce getResponce = new GetResponce(mContext, key, value);
                try {
                    AsyncTask<String, String, String> request = getResponce.execute();
                    final String response = request.get().toString();
                    Log.d("response dmr otpcheck", response);
                    progressDialog.dismiss();
                    // Without the key in the raw reply the outcome cannot be read, so the user is
                    // told to check history and the OTP dialog stays open.
                    if (response.contains("traxpresspayout")) {
                        final JSONObject obj = new JSONObject(response);
                        JSONObject jsonObject = obj.getJSONObject("traxpresspayout");
                        // A missing "status" throws JSONException and shows the demo dialog;
                        // ACCEPTED dismisses the dialog, shows statusMessage, hides the keyboard
                        // and clears the form.
                        if (jsonObject.getString("status").equalsIgnoreCase("ACCEPTED")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        dialog.dismiss();
                                        Toast.makeText(ExpressPayout.this, jsonObject.getString("statusMessage"), Toast.LENGTH_SHORT).show();
                                        CommonUtils.hideSoftKeyboard(ExpressPayout.this);
                                        resetData();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                        } else if (jsonObject.getString("status").equalsIgnoreCase("FAILURE")) {
                            // FAILURE shows a fixed message and closes the dialog but keeps the
                            // form filled for another attempt.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(mContext, "Service Provider Down", Toast.LENGTH_SHORT).show();
                                    dialog.dismiss();
                                }
                            });

                        } else if (jsonObject.optString("ResponseStatus").equalsIgnoreCase("Error | Surcharge Not Define")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(mContext, "Surcharge Not Define", Toast.LENGTH_SHORT).show();
                                    dialog.dismiss();
                                }
                            });
                        } else {
                            // Any other status shows statusMessage and clears the form; if that
                            // key is missing, the exception is caught after the dialog closes and
                            // the form is kept.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        dialog.dismiss();
                                        Toast.makeText(ExpressPayout.this, jsonObject.getString("statusMessage"), Toast.LENGTH_SHORT).show();
                                        resetData();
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
                } catch (JSONException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            demo.showDialog(mContext);
                            progressDialog.dismiss();
                            e.printStackTrace();
                        }
                    });
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            e.printStackTrace();
                        }
                    });
                }
            }

        };
        thread.start();
    }

    /**
     * Lets worker threads show a toast, since a Toast must be shown from the main thread.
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
     * Clears all four inputs and unlocks the name field and validate button; every caller runs on
     * the main thread, as view changes require.
     */
    private void resetData() {
        etAcc.setText("");
        etIfsc.setText("");
        etAmt.setText("");
        etName.setText("");
        etName.setEnabled(true);
        btn_validate_account.setEnabled(true);
        btn_validate_account.setText("Validate Account");
    }

    /**
     * The toolbar's up arrow acts as back; returning true marks it handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        return true;
    }

    /**
     * Plays the reverse of the enter animation from onCreate as the screen finishes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
}
