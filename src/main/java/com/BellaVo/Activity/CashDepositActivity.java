/*
 * Runs a two-step cash deposit screen: the form's mobile number, account number and amount are
 * checked and posted to request an OTP, and the reply's transaction ids are kept in fields. Those
 * ids and the typed OTP are then posted again to verify the deposit. A successful reply clears the
 * form and opens CashDepositSummary with the receipt details. Each POST runs in an AsyncTask
 * behind a non-cancelable progress dialog. Each reply is unwrapped from a "d" string, and its
 * "status" chooses between a next step on the UI thread and a toast. jsonObject and jsonObject2
 * hold the two request bodies, and dailog links the OTP dialog to the verify reply that dismisses
 * it.
 */
package com.BellaVo.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.BellaVo.Demo;
import com.BellaVo.R;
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
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class CashDepositActivity extends AppCompatActivity {

    EditText mobileNumber, AccountNumber, cashAmount;
    Button cash_Sumbit, Cash_Rest;
    Toolbar toolbar;
    /**
     * Set only by show_cash_deposit_OTP_Dialog; the verify reply handlers dismiss it on both
     * success and "false" status.
     */
    AlertDialog dailog;
    /**
     * msrno and memberid come from the login preferences. The other three are filled from the OTP
     * request reply and must be set before the verify request is built, since they are sent back
     * as fpid, ckpid and merchantTId.
     */
    String msrno, memberid, fingpayTransactionId, cdPkId, merchantTranId;
    /**
     * Created in setBodyUI1, which onCreate calls before any request can start, so the timeout and
     * JSON error paths can call showDialog on it.
     */
    Demo demo = null;
    /**
     * Holds the unwrapped JSON text of the last reply line read by either POST method.
     */
    private String resOperators;
    private Context activity;
    SharedPreferences settings;

    /**
     * jsonObject is the OTP request body and jsonObject2 is the verify body. Both are reused
     * across submits, and addProperty replaces an existing key, so a retry overwrites the earlier
     * values.
     */
    JsonObject jsonObject, jsonObject2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Entry animation; onBackPressed plays the reverse pair on the way out.
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        setContentView(R.layout.activity_cash_deposit);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            // Clears the translucent status bar flag and lays content out behind the bar, then
            // tints the bar with the primary color.
            winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(winParams);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }
        // A thread policy that permits everything means StrictMode does not flag disk or network
        // work on this thread.
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy =
                    new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        activity = this;
        toolbar = findViewById(R.id.toolbar);
        mobileNumber = findViewById(R.id.mobileNumber);
        AccountNumber = findViewById(R.id.AccountNumber);
        cashAmount = findViewById(R.id.cashAmount);
        cash_Sumbit = findViewById(R.id.cash_Sumbit);
        Cash_Rest = findViewById(R.id.Cash_Rest);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Cash Deposit");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Missing keys fall back to "", so an absent login sends empty msrno and memberid values
        // instead of failing.
        settings = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
        memberid = settings.getString("Memberid", "").toString();
        msrno = settings.getString("Msrno", "").toString();
        jsonObject = new JsonObject();
        jsonObject2 = new JsonObject();

        setBodyUI1();
        cash_Sumbit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure, which marks that field with
                // an error. The emptiness test uses the raw text but the length test uses trimmed
                // text. For example, "98765" is non-empty, but its trimmed length is 5, which is
                // under 10, so the invalid-number error is shown.
                if (TextUtils.isEmpty(mobileNumber.getText().toString())) {
                    mobileNumber.setError(getResources().getString(R.string.please_enter_number));
                    mobileNumber.setFocusable(true);
                } else if (mobileNumber.getText().toString().trim().length() < 10) {
                    mobileNumber.setError(getResources().getString(R.string.please_enter_valid_number));
                    mobileNumber.setFocusable(true);
                } else if (TextUtils.isEmpty(AccountNumber.getText().toString())) {
                    AccountNumber.setError(getResources().getString(R.string.please_enter_accountnumber));
                    AccountNumber.setFocusable(true);
                } else if (TextUtils.isEmpty(AccountNumber.getText().toString())) {
                    AccountNumber.setError(getResources().getString(R.string.please_enter_validaccountnumber));
                    AccountNumber.setFocusable(true);
                } else if (TextUtils.isEmpty(cashAmount.getText().toString())) {
                    cashAmount.setError(getResources().getString(R.string.please_enter_the_amount));
                    cashAmount.setFocusable(true);
                } else if (TextUtils.isEmpty(cashAmount.getText().toString())) {
                    cashAmount.setError(getResources().getString(R.string.please_enter_the_amount));
                    cashAmount.setFocusable(true);
                } else {
                    // Every request carries a fixed IIN value alongside the typed fields. The
                    // amount is sent as the raw text, with no numeric parsing.
                    jsonObject.addProperty("msrno", msrno);
                    jsonObject.addProperty("memberid", memberid);
                    jsonObject.addProperty("AccountNumber", AccountNumber.getText().toString());
                    jsonObject.addProperty("mobileNumber", mobileNumber.getText().toString());
                    jsonObject.addProperty("Amount", cashAmount.getText().toString());
                    jsonObject.addProperty("IIN", "508534");
                    // A new task instance is needed for each click, since an AsyncTask can be
                    // executed only once.
                    new executeCashDepositOTP().execute();
                }

            }
        });

        Cash_Rest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only clears the inputs; ids from an earlier OTP request stay in their fields.
                AccountNumber.setText("");
                cashAmount.setText("");
                mobileNumber.setText("");
            }
        });
    }

    private void setBodyUI1() {
        // The anonymous subclass only delegates to Demo.showDialog; the error paths use it to show
        // a dialog.
        this.demo = new Demo() {
            @Override
            public void showDialog(Context context) {
                super.showDialog(context);
            }
        };
        settings = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
        getIntent();
        // Reloads the same preference values that onCreate already read, so both reads give the
        // same result.
        memberid = settings.getString("Memberid", "").toString();
        msrno = settings.getString("Msrno", "").toString();
    }

    /**
     * Posts sendRequest as a JSON body to sendUrl and handles the OTP request reply. Each response
     * line is parsed on its own, and the UI side effects are posted to the main thread. It returns
     * the lines joined with '\r', or null if any exception is caught. It runs on the AsyncTask
     * worker thread.
     */
    public String executePost(String sendUrl, String sendRequest) {
        String returnResult = "";
        HttpURLConnection conn = null;
        String inputLine;
        try {
            URL url = new URL(sendUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            // The length is taken from getBytes() in the default charset, while writeBytes below
            // writes one byte per char.
            conn.setRequestProperty("Content-Length", "" + Integer.toString(sendRequest.getBytes().length));
            conn.setRequestProperty("Content-Language", "en-US");
            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            // Both the connect and the read limit are 95000 ms, which is 95 seconds. Going past
            // either one throws SocketTimeoutException, handled below.
            conn.setConnectTimeout(95000);
            conn.setReadTimeout(95000);
            //Send request
            DataOutputStream wr = new DataOutputStream(
                    conn.getOutputStream());
            wr.writeBytes(sendRequest);
            wr.flush();
            wr.close();

            //Get Response
            InputStream is = conn.getInputStream();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));
            StringBuffer response = new StringBuffer();
            Log.d("res", String.valueOf(response));
            while ((inputLine = rd.readLine()) != null) {
                response.append(inputLine);
                // Each line must be a JSON object whose "d" value is itself JSON text. For
                // example, {"d":"{\"status\":\"true\"}"} gives the string {"status":"true"}, which
                // is parsed again below.
                JSONObject js23 = new JSONObject(inputLine);
                String jobidString = js23.getString("d");
                jobidString.replaceAll("^\"+|\"+$", "");
                // Turns a quoted array such as "[...]" inside the text into a bare [...], so it
                // parses as an array and not as a string.
                String jsontime2 = jobidString.replaceAll("\"\\[", "[").replaceAll("\\]\"", "]");
                resOperators = jsontime2;
               // Declared final so that the anonymous Runnables below can read it.
               final JSONObject jsonObject = new JSONObject(resOperators);
                // Status is compared case-insensitively with "true" and "false". Any other value,
                // or a missing "data" object, gives the user no feedback.
                if (jsonObject.getString("status").equalsIgnoreCase("true")) {
                    runOnUiThread(new Runnable(){
                        @Override
                        public void run() {
                            try {
                                // The "data" lookup runs on a new thread, and its result is posted
                                // back to the UI thread. The three ids are stored there before the
                                // OTP dialog opens, so the dialog's send button reads filled
                                // fields.
                                Thread background = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            final JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if(jsonObject1 != null) {
                                                        try {
                                                            fingpayTransactionId = jsonObject1.getString("fingpayTransactionId");
                                                            cdPkId = jsonObject1.getString("cdPkId");
                                                            merchantTranId = jsonObject1.getString("merchantTranId");
                                                            show_cash_deposit_OTP_Dialog();
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                            });

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                background.start();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }else if (jsonObject.getString("status").equalsIgnoreCase("false")){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Shows the server's "message" text. A reply without "message"
                                // only prints a stack trace.
                                Toast.makeText(CashDepositActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                // Separates lines in the returned text, since readLine drops line terminators.
                response.append('\r');
            }
            rd.close();
         returnResult = response.toString();

        } catch (SocketTimeoutException e1) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    demo.showDialog(activity);
                    e1.printStackTrace();
                }
            });
            return null;
        } catch (MalformedURLException ex) {
            Logger.getLogger(getClass().getName()).
                    log(Level.SEVERE, null, ex);
            return null;
        } catch (UnknownHostException e) {
            e.printStackTrace();
            return null;
        } catch (IOException ex) {
            Logger.getLogger(getClass().getName()).
                    log(Level.SEVERE, null, ex);
            return null;
        } catch (JSONException e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    demo.showDialog(activity);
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
            // Runs after the normal return and after each catch return, so the connection is
            // released on every path.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return returnResult;
    }

    /**
     * Same request and "d" unwrapping as executePost, but for the OTP verify reply. On success it
     * opens the summary screen, and on "false" status it shows the message and closes the OTP
     * dialog.
     */
    public String executeSubmitOTPPost(String sendUrl, String sendRequest) {
        String returnResult = "";
        HttpURLConnection conn = null;
        String inputLine;
        try {
            URL url = new URL(sendUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("Content-Length", "" + Integer.toString(sendRequest.getBytes().length));
            conn.setRequestProperty("Content-Language", "en-US");
            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setConnectTimeout(95000);
            conn.setReadTimeout(95000);
            //Send request
            DataOutputStream wr = new DataOutputStream(
                    conn.getOutputStream());
            wr.writeBytes(sendRequest);
            wr.flush();
            wr.close();

            //Get Response
            InputStream is = conn.getInputStream();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));
            StringBuffer response = new StringBuffer();
            Log.d("res", String.valueOf(response));
            while ((inputLine = rd.readLine()) != null) {
                response.append(inputLine);
                JSONObject js23 = new JSONObject(inputLine);
                String jobidString = js23.getString("d");
                jobidString.replaceAll("^\"+|\"+$", "");
                String jsontime2 = jobidString.replaceAll("\"\\[", "[").replaceAll("\\]\"", "]");
                resOperators = jsontime2;
               final JSONObject jsonObject = new JSONObject(resOperators);

                if (jsonObject.getString("status").equalsIgnoreCase("true")) {
                    runOnUiThread(new Runnable(){
                        @Override
                        public void run() {
                            try {
                                Thread background = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            final JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // These locals shadow the merchantTranId field, so
                                                    // the field keeps the value from the OTP request.
                                                    // "message" holds the reply's mobileNumber and is
                                                    // passed on as cash_dep_mobile.
                                                    String message,accountNumber,bankRrn,merchantTranId,transactionTimestamp;
                                                    if(jsonObject1 != null) {
                                                        try {
                                                            message= jsonObject1.getString("mobileNumber");
                                                            accountNumber=jsonObject1.getString("accountNumber");
                                                            bankRrn=jsonObject1.getString("bankRrn");
                                                            merchantTranId=jsonObject1.getString("merchantTranId");
                                                            transactionTimestamp=jsonObject1.getString("transactionTimestamp");
                                                            // The form is cleared before the summary opens, so
                                                            // going back shows an empty form.
                                                            AccountNumber.setText("");
                                                            mobileNumber.setText("");
                                                            cashAmount.setText("");
                                                            // This code already runs on the UI thread, and
                                                            // runOnUiThread runs the action at once when called
                                                            // from the UI thread. So the dialog closes before
                                                            // startActivity.
                                                            runOnUiThread(new Runnable(){
                                                                @Override
                                                                public void run() {
                                                                    dailog.dismiss();
                                                                }
                                                            });
                                                            // CashDepositSummary reads these extra keys.
                                                            // transactionTimestamp is passed through as
                                                            // "bill_date".
                                                            Intent intent = new Intent(CashDepositActivity.this,CashDepositSummary.class);
                                                            intent.putExtra("cash_dep_mobile",message);
                                                            intent.putExtra("cash_dep_acc_no",accountNumber);
                                                            intent.putExtra("cash_dep_bank_rrn",bankRrn);
                                                            intent.putExtra("cash_dep_tra_id",merchantTranId);
                                                            intent.putExtra("bill_date",transactionTimestamp);
                                                            startActivity(intent);
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                            });

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                background.start();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }else if (jsonObject.getString("status").equalsIgnoreCase("false")){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The OTP dialog is dismissed after the toast, so the user must
                                // start over from the form to enter another OTP.
                                Toast.makeText(CashDepositActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                runOnUiThread(new Runnable(){
                                    @Override
                                    public void run() {
                                        dailog.dismiss();
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                response.append('\r');
            }
            rd.close();
            returnResult = response.toString();

        } catch (SocketTimeoutException e1) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    demo.showDialog(activity);
                    e1.printStackTrace();
                }
            });
            return null;
        } catch (MalformedURLException ex) {
            Logger.getLogger(getClass().getName()).
                    log(Level.SEVERE, null, ex);
            return null;
        } catch (UnknownHostException e) {
            e.printStackTrace();
            return null;
        } catch (IOException ex) {
            Logger.getLogger(getClass().getName()).
                    log(Level.SEVERE, null, ex);
            // Unlike executePost, an I/O failure here also warns the user. The verify request may
            // have been sent before the failure, and the message says to check the history before
            // retrying.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(CashDepositActivity.this, "Network error. Deposit status unknown, please check your transaction history before retrying.", Toast.LENGTH_LONG).show();
                }
            });
            return null;
        } catch (JSONException e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    demo.showDialog(activity);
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
            if (conn != null) {
                conn.disconnect();
            }
        }
        return returnResult;
    }


    /**
     * Builds the OTP entry dialog from genrate_otp_layout and stores it in dailog so the verify
     * reply can dismiss it. It is called on the UI thread after the OTP request reply has set the
     * three id fields.
     */
    private void show_cash_deposit_OTP_Dialog() {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.genrate_otp_layout, viewGroup, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
         EditText et_otp = dialogView.findViewById(R.id.et_otp);
        TextView btn_send = dialogView.findViewById(R.id.btn_send);
        TextView btn_cancel = dialogView.findViewById(R.id.btn_cancel);
        // Not cancelable, so back or an outside tap won't close it; only the cancel button or a
        // verify reply does.
        builder.setCancelable(false);
        builder.setView(dialogView);
        dailog = builder.create();
        // A transparent window background lets the inflated layout's own background show without
        // the default dialog frame.
        dailog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The OTP must be non-empty and at least 6 characters. For example, "1234" gives
                // the toast and sends nothing; there is no upper limit.
                if (TextUtils.isEmpty(et_otp.getText())) {
                    et_otp.setError("please enter otp");
                } else if (et_otp.getText().length() < 6) {
                    Toast.makeText(activity, "please input a valid otp!", Toast.LENGTH_SHORT).show();
                }else{
                    jsonObject2.addProperty("msrno", msrno);
                    jsonObject2.addProperty("memberid", memberid);
                    // Account, mobile and amount are read again from the form at send time, so
                    // edits made after the OTP request are what get verified.
                    jsonObject2.addProperty("AccountNumber", AccountNumber.getText().toString());
                    jsonObject2.addProperty("mobileNumber", mobileNumber.getText().toString());
                    jsonObject2.addProperty("Amount", cashAmount.getText().toString());
                    jsonObject2.addProperty("IIN", "508534");
                    jsonObject2.addProperty("OTP", et_otp.getText().toString());
                    // The ids saved from the OTP request reply link this verify call to that
                    // request.
                    jsonObject2.addProperty("ckpid", cdPkId);
                    jsonObject2.addProperty("fpid", fingpayTransactionId);
                    jsonObject2.addProperty("merchantTId",merchantTranId);
                    new executeVerifyOTP().execute();
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes the dialog. The saved ids and the form contents stay, so submitting
                // the form again requests a new OTP.
                dailog.dismiss();
            }
        });
        dailog.show();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        // Runs after onBackPressed, which already set the same exit animation.
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    /**
     * Sends the OTP request. The progress dialog shows on the UI thread before the work starts,
     * and onPostExecute cancels it once executePost returns. The OTP dialog may open later, since
     * executePost posts it through another thread.
     */
    class executeCashDepositOTP extends AsyncTask<Void, Void, Void> {
        /**
         * Created when the task is constructed, which happens in the click handler on the UI
         * thread.
         */
        final ProgressDialog pd = new ProgressDialog(CashDepositActivity.this);

        @Override
        protected void onPreExecute() {
            pd.setMessage("Wait processing....");
            pd.show();
            // Made non-cancelable after show(), so the user can't dismiss it while the request
            // runs.
            pd.setCancelable(false);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // String.valueOf calls the Gson object's toString, which gives its JSON text as the
            // request body. The returned string is not used.
            executePost("https://payments-api.example/CashApp/icicicashdeposit.aspx/GenrateOTP", String.valueOf(jsonObject));
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            pd.cancel();
            super.onPostExecute(result);
        }
    }
    /**
     * Sends the OTP verify request, using the same progress-dialog pattern as
     * executeCashDepositOTP.
     */
    class executeVerifyOTP extends AsyncTask<Void, Void, Void> {
        final ProgressDialog pd = new ProgressDialog(CashDepositActivity.this);

        @Override
        protected void onPreExecute() {
            pd.setMessage("Wait processing....");
            pd.show();
            pd.setCancelable(false);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // jsonObject2 must already hold the OTP and the three ids; the send button's handler
            // fills them just before this task starts.
            executeSubmitOTPPost("https://payments-api.example/CashApp/icicicashdeposit.aspx/VerifyOTP", String.valueOf(jsonObject2));
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            // Only the progress dialog closes here. The OTP dialog is closed by the reply
            // handlers, so it stays open after a timeout or an I/O failure.
            pd.cancel();
            super.onPostExecute(result);
        }
    }
}
