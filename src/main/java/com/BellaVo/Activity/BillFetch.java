/*
 * A bill-payment screen that collects a customer mobile number and account number, then either
 * fetches the bill from a server before paying or pays at once with an amount the user types,
 * depending on the "isbillfetch" intent extra. onCreate binds the views and calls setBodyUI1,
 * which reads the intent extras and login preferences, creates the two JSON request bodies and
 * picks the mode. Get Bill fills jsonObject and runs executeFetchBill, whose background step calls
 * executePost; a SUCCESS reply fills the biller views and enables Pay. Pay fills paybillObject and
 * runs the executePayBill task, which calls the executePayBill method and opens a summary or
 * report screen based on the status. setBodyUI1 must run before either button is tapped, because
 * the handlers write into the objects it creates and branch on the mode it reads.
 */
package com.BellaVo.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.BellaVo.Beans.BBPSFetchBillModel;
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

public class BillFetch extends AppCompatActivity {
    /**
     * Login preferences file named by R.string.sharedlogin; setBodyUI1 reads Msrno and Memberid
     * from it.
     */
    SharedPreferences settings;

    Toolbar toolbar;
    EditText cmobile, accountno, et_amount;
    Button Btnpaybill, Btngetbill;
    TextView txt_biller_name, txt_biller_amount, txt_biller_total, txt_biller_due_date,txt_bill_type;
    LinearLayout ll_biller_info;
    /**
     * Filled by setBodyUI1 from intent extras and preferences; msrno, billerid and displayvalue go
     * into both request bodies, billername and bill_type are passed on to the summary screen.
     */
    String memberid, msrno, displayvalue, displayname, billerid,bill_type,billername,subdivvalue;
    /**
     * Body of the fetch request. It is created once in setBodyUI1, so each Get Bill tap overwrites
     * the same six keys instead of adding new ones.
     */
    JsonObject jsonObject;
    /**
     * Set in setBodyUI1 to a subclass that only delegates showDialog; it is shown after a timeout
     * or a JSON error in either network method.
     */
    Demo demo = null;
    /**
     * Compared case-insensitively with "true" and "false". "true" means fetch first and pay the
     * fetched amount; "false" means pay directly with the typed amount. Any other value gets the
     * direct-pay layout, but the Pay handler matches neither branch and does nothing.
     */
    String isbillfetch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_fetch);
        // Slides this screen in from the right; onBackPressed and onSupportNavigateUp play the
        // reverse animation.
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);

        setContentView(R.layout.activity_bill_fetch);

        // Clears the translucent status bar flag, lets content lay out behind the status bar, and
        // tints the bar with colorPrimary.
        if (Build.VERSION.SDK_INT >= 23) {
            Window window = this.getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(winParams);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= 21) {
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
            }
        }


        if (android.os.Build.VERSION.SDK_INT > 9) {
            // permitAll turns off every StrictMode thread check for the main thread.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        // Keeps this activity as a Context for the demo dialog and for the report Intent built
        // inside runnables posted from background threads.
        activity = this;


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        cmobile = (EditText) findViewById(R.id.cmobile);
        accountno = (EditText) findViewById(R.id.accountno);
        Btnpaybill = (Button) findViewById(R.id.paybill);
        et_amount = (EditText) findViewById(R.id.et_amount);
        Btngetbill = (Button) findViewById(R.id.getbill);
        txt_biller_name = (TextView) findViewById(R.id.txt_biller_name);
        txt_biller_amount = (TextView) findViewById(R.id.txt_biller_amount);
        txt_biller_total = (TextView) findViewById(R.id.txt_biller_total);
        txt_biller_due_date = (TextView) findViewById(R.id.txt_biller_due_date);
        ll_biller_info = (LinearLayout) findViewById(R.id.ll_biller_info);
        txt_bill_type = (TextView) findViewById(R.id.txt_bill_type);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Pay Bill");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Pay starts disabled and grey; a successful fetch enables it, and setBodyUI1 enables it
        // at once in direct-pay mode.
        Btnpaybill.setEnabled(false);
        Btnpaybill.setBackgroundColor(getResources().getColor(R.color.colorGrey));

        // Must run before any click can arrive, since it creates jsonObject and paybillObject and
        // sets isbillfetch, which both handlers rely on.
        setBodyUI1();

        Btngetbill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and the first failure sets an error on its field and stops
                // the request: empty mobile, then a mobile shorter than 10 characters after
                // trimming, then an empty account number. For example, "98765 " trims to 5
                // characters and gets the valid-number error.
                if (TextUtils.isEmpty(cmobile.getText().toString())) {
                    cmobile.setError(getResources().getString(R.string.please_enter_number));
                    cmobile.setFocusable(true);
                } else if (cmobile.getText().toString().trim().length() < 10) {
                    cmobile.setError(getResources().getString(R.string.please_enter_valid_number));
                    cmobile.setFocusable(true);
                } else if (TextUtils.isEmpty(accountno.getText().toString())) {
                    accountno.setError(getResources().getString(R.string.please_enter_accountnumber));
                    accountno.setFocusable(true);

                } else if (TextUtils.isEmpty(accountno.getText().toString())) {
                    accountno.setError(getResources().getString(R.string.please_enter_validaccountnumber));
                    accountno.setFocusable(true);
                } else {
                    // subdivvalue comes straight from the intent extra here, while the fetch-mode
                    // pay body below sends it as an empty string.
                    jsonObject.addProperty("msrno", msrno);
                    jsonObject.addProperty("billerid", billerid);
                    jsonObject.addProperty("accountno", accountno.getText().toString());
                    jsonObject.addProperty("displayvalue", displayvalue);
                    jsonObject.addProperty("cmobile", cmobile.getText().toString());
                    jsonObject.addProperty("subdivvalue", subdivvalue);

                    // Each accepted tap starts a new task. Its modal, non-cancelable progress
                    // dialog keeps further taps from reaching this screen while the request runs.
                    new executeFetchBill().execute();
                }
            }
        });


        Btnpaybill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isbillfetch.equalsIgnoreCase("true")) {
                    if (TextUtils.isEmpty(cmobile.getText().toString())) {
                        cmobile.setError(getResources().getString(R.string.please_enter_number));
                        cmobile.setFocusable(true);
                    } else if (cmobile.getText().toString().trim().length() < 10) {
                        cmobile.setError(getResources().getString(R.string.please_enter_valid_number));
                        cmobile.setFocusable(true);
                    } else if (TextUtils.isEmpty(accountno.getText().toString())) {
                        accountno.setError(getResources().getString(R.string.please_enter_accountnumber));
                        accountno.setFocusable(true);

                    } else if (TextUtils.isEmpty(accountno.getText().toString())) {
                        accountno.setError(getResources().getString(R.string.please_enter_validaccountnumber));
                        accountno.setFocusable(true);
                    } else {
                        // In fetch mode the due date, amount and customer name are read back from
                        // the text views that the fetch response filled. For example, a fetched
                        // amount of "450" shown in txt_biller_amount is sent as "450".
                        paybillObject.addProperty("msrno", msrno);
                        paybillObject.addProperty("billerid", billerid);
                        paybillObject.addProperty("duedate", txt_biller_due_date.getText().toString());
                        paybillObject.addProperty("amount", txt_biller_amount.getText().toString());
                        paybillObject.addProperty("accountno", accountno.getText().toString());
                        paybillObject.addProperty("displayvalue", displayvalue);
                        paybillObject.addProperty("cmobile", cmobile.getText().toString());
                        paybillObject.addProperty("subdivvalue", "");
                        paybillObject.addProperty("cname", txt_biller_name.getText().toString());
                        new executePayBill().execute();
                    }
                } else if (isbillfetch.equalsIgnoreCase("false")) {
                    // Direct mode adds one more check, a non-empty typed amount. Because no fetch
                    // ran in this mode, the due date and name fields send whatever text those
                    // views hold.
                    if (TextUtils.isEmpty(cmobile.getText().toString())) {
                        cmobile.setError(getResources().getString(R.string.please_enter_number));
                        cmobile.setFocusable(true);
                    } else if (cmobile.getText().toString().trim().length() < 10) {
                        cmobile.setError(getResources().getString(R.string.please_enter_valid_number));
                        cmobile.setFocusable(true);
                    } else if (TextUtils.isEmpty(accountno.getText().toString())) {
                        accountno.setError(getResources().getString(R.string.please_enter_accountnumber));
                        accountno.setFocusable(true);

                    } else if (TextUtils.isEmpty(accountno.getText().toString())) {
                        accountno.setError(getResources().getString(R.string.please_enter_validaccountnumber));
                        accountno.setFocusable(true);
                    }else if (TextUtils.isEmpty(et_amount.getText().toString())) {
                        et_amount.setError("please enter billing amount");
                    }else {
                        paybillObject.addProperty("msrno", msrno);
                        paybillObject.addProperty("billerid", billerid);
                        paybillObject.addProperty("duedate", txt_biller_due_date.getText().toString());
                        // Unlike fetch mode, the amount is the user's typed value and subdivvalue
                        // is the intent extra.
                        paybillObject.addProperty("amount", et_amount.getText().toString());
                        paybillObject.addProperty("accountno", accountno.getText().toString());
                        paybillObject.addProperty("displayvalue", displayvalue);
                        paybillObject.addProperty("cmobile", cmobile.getText().toString());
                        paybillObject.addProperty("subdivvalue", subdivvalue);
                        paybillObject.addProperty("cname", txt_biller_name.getText().toString());
                        new executePayBill().execute();
                    }
                }

            }
        });

    }

    /**
     * Reads the screen's inputs from the launching intent and the login preferences, creates both
     * request bodies, and sets up the buttons for the mode named by isbillfetch.
     */
    private void setBodyUI1() {
        demo = new Demo() {
            @Override
            public void showDialog(Context activity) {
                super.showDialog(activity);
            }
        };
        settings = getSharedPreferences(getString(R.string.sharedlogin),
                Context.MODE_PRIVATE);

        // Extras missing from the intent leave their fields null; bill_type is shown as it is in
        // txt_bill_type.
        Intent b = getIntent();
        if (b != null) {
            billerid = b.getStringExtra("billerid");
            displayname = b.getStringExtra("displayname");
            displayvalue = b.getStringExtra("displayvalue");
            isbillfetch = b.getStringExtra("isbillfetch");
            billername = b.getStringExtra("billername");
            bill_type = b.getStringExtra("bill_type");
            subdivvalue = b.getStringExtra("subdivvalue");
        }

        // Missing preferences fall back to "", so an empty msrno would be sent in both requests.
        memberid = settings.getString("Memberid", "").toString();
        msrno = settings.getString("Msrno", "").toString();
        txt_bill_type.setText(bill_type);
        // The only place the two request bodies are created; every later tap reuses and overwrites
        // them.
        jsonObject = new JsonObject();
        paybillObject = new JsonObject();
        // Fetch mode shows Get Bill and leaves Pay disabled until a fetch succeeds. Any other
        // value enables Pay, hides Get Bill and shows the amount field.
        if (isbillfetch.equalsIgnoreCase("true")) {
            Btngetbill.setVisibility(View.VISIBLE);

        } else {
            Btnpaybill.setEnabled(true);
            Btnpaybill.setBackground(getResources().getDrawable(R.drawable.gradientextra1));
            Btngetbill.setVisibility(View.GONE);
            et_amount.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        return true;
    }

    /**
     * Runs the fetch request off the main thread with a progress dialog. The view updates are
     * posted from inside executePost, and its return value is ignored. The dialog closes when
     * executePost returns, which can happen before the worker thread it starts has updated the
     * views.
     */
    class executeFetchBill extends AsyncTask<Void, Void, Void> {
        final ProgressDialog pd = new ProgressDialog(BillFetch.this);

        @Override
        protected void onPreExecute() {

            pd.setMessage("Wait processing....");
            pd.show();
            // setCancelable(false) still applies after show, so Back cannot dismiss the dialog
            // mid-request.
            pd.setCancelable(false);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // The body is turned into JSON text when the task runs, so it carries the values
            // written just before execute().
            executePost("https://portal.example/api/paytmbbps.aspx/BillFetch", String.valueOf(jsonObject));
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            pd.cancel();
            super.onPostExecute(aVoid);
        }
    }


    /**
     * Posts urlParameters as JSON to targetURL and reads the reply one line at a time. Each line
     * must be a full JSON object whose "d" field holds a second JSON document with a "status".
     * SUCCESS fills the biller views and enables Pay, FAILURE shows the server message, and any
     * other status changes nothing. It returns the raw lines each followed by '\r', or null when
     * any exception is caught.
     */
    public String executePost(String targetURL, String urlParameters) {
        HttpURLConnection connection = null;
        try {
            //Create connection
            URL url = new URL(targetURL);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type",
                    "application/json");

            // The length is the byte count of the body in the platform default charset.
            connection.setRequestProperty("Content-Length",
                    "" + Integer.toString(urlParameters.getBytes().length));
            connection.setRequestProperty("Content-Language", "en-US");
            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            // Connect and read timeouts are 95000 ms each; hitting either lands in the
            // SocketTimeoutException branch.
            connection.setConnectTimeout(95000);//95 sec
            connection.setReadTimeout(95000);//95 sec

            //Send request
            DataOutputStream wr = new DataOutputStream(
                    connection.getOutputStream());
            // writeBytes writes the low eight bits of each char as one byte.
            wr.writeBytes(urlParameters);
            wr.flush();
            wr.close();

            //Get Response
            InputStream is = connection.getInputStream();
            BufferedReader rd;
            rd = new BufferedReader(new InputStreamReader(is));
            StringBuffer response = new StringBuffer();
            Log.d("res", String.valueOf(response));
            String line;

            // A reply split across several lines makes new JSONObject throw on the first partial
            // line, which goes to the JSONException branch and the demo dialog.
            while ((line = rd.readLine()) != null) {
                response.append(line);
                JSONObject json = new JSONObject(line);
                // The "d" field holds JSON as a string, so it is parsed a second time to reach
                // status, data and ref_id.
                String dataString = json.getString("d");
                dataString.replaceAll("^\"+|\"+$", "");
                JSONObject jsonresponse = new JSONObject(dataString);
                // Matches "SUCCESS" in any letter case; jsonresponse is captured by the runnables
                // below, so it must stay effectively final.
                if (jsonresponse.getString("status").equalsIgnoreCase("SUCCESS")) {
                    BillFetch.this.runOnUiThread(new Runnable() {
                        public void run() {
                            try {

                                Thread thread;
                                // The runnable posted to the UI thread starts a new worker thread
                                // that builds the model, and that thread posts the view updates
                                // back to the UI thread.
                                thread = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            BBPSFetchBillModel bbpsFetchBillModel = new BBPSFetchBillModel();
                                            // Reads minAmount, maxAmount, amount, "Name" and "Due
                                            // Date" (with a space) from data.bill_details,
                                            // biller_id from data.biller_details, and ref_id and
                                            // status from the top level. Any missing key throws
                                            // JSONException, which is only printed, and the views
                                            // stay unchanged.
                                            bbpsFetchBillModel.setMinAmount(jsonresponse.getJSONObject("data").getJSONObject("bill_details").getString("minAmount"));
                                            bbpsFetchBillModel.setMaxAmount(jsonresponse.getJSONObject("data").getJSONObject("bill_details").getString("maxAmount"));
                                            bbpsFetchBillModel.setAmount(jsonresponse.getJSONObject("data").getJSONObject("bill_details").getString("amount"));
                                            bbpsFetchBillModel.setName(jsonresponse.getJSONObject("data").getJSONObject("bill_details").getString("Name"));
                                            bbpsFetchBillModel.setDue_Date(jsonresponse.getJSONObject("data").getJSONObject("bill_details").getString("Due Date"));
                                            bbpsFetchBillModel.setRef_id(jsonresponse.getString("ref_id"));
                                            bbpsFetchBillModel.setStatus(jsonresponse.getString("status"));
                                            bbpsFetchBillModel.setBiller_id(jsonresponse.getJSONObject("data").getJSONObject("biller_details").getString("biller_id"));


                                            if (bbpsFetchBillModel.getStatus().equalsIgnoreCase("SUCCESS")) {
                                                BillFetch.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {

                                                        // The total view shows maxAmount, not amount. For
                                                        // example, a bill with amount "450" and maxAmount
                                                        // "500" shows 450 and 500, and a later Pay tap sends
                                                        // "450" from txt_biller_amount.
                                                        txt_biller_name.setText(bbpsFetchBillModel.getName());
                                                        txt_biller_amount.setText(bbpsFetchBillModel.getAmount());
                                                        txt_biller_total.setText(bbpsFetchBillModel.getMaxAmount());
                                                        txt_biller_due_date.setText(bbpsFetchBillModel.getDue_Date());
                                                        ll_biller_info.setVisibility(View.VISIBLE);
                                                        // Enabling Pay here is what unlocks payment in fetch
                                                        // mode.
                                                        Btnpaybill.setEnabled(true);
                                                        Btnpaybill.setBackground(getResources().getDrawable(R.drawable.gradientextra1));

                                                    }
                                                });
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                thread.start();


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                } else if (jsonresponse.getString("status").equalsIgnoreCase("FAILURE")) {
                    BillFetch.this.runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                Toast.makeText(BillFetch.this, jsonresponse.getString("message"), Toast.LENGTH_SHORT).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }
                // Each appended line is followed by '\r', so a one-line reply X comes back as
                // "X\r".
                response.append('\r');

            }
            rd.close();
            return response.toString();

        } catch (SocketTimeoutException e) {
            runOnUiThread(new Runnable() {
                public void run() {
                    demo.showDialog(activity);
                    e.printStackTrace();
                }
            });
            return null;
        } catch (MalformedURLException ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
            return null;
        } catch (UnknownHostException e) {
            e.printStackTrace();
            return null;
        } catch (IOException ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
            return null;
        } catch (final JSONException e) {
            runOnUiThread(new Runnable() {
                public void run() {
                    demo.showDialog(activity);
                    e.printStackTrace();
                }
            });
            return null;
        } catch (final Exception e) {
            runOnUiThread(new Runnable() {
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
     * Same pattern as executeFetchBill, but for the payment request; navigation after a reply
     * happens inside executePayBill.
     */
    class executePayBill extends AsyncTask<Void, Void, Void> {
        final ProgressDialog pd = new ProgressDialog(BillFetch.this);

        @Override
        protected void onPreExecute() {

            pd.setMessage("Wait processing....");
            pd.show();
            pd.setCancelable(false);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // paybillObject is serialized when the task runs, so it holds the values from the tap
            // that started it.
            executePayBill("https://portal.example/api/paytmbbps.aspx/BillPay", String.valueOf(paybillObject));
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            pd.cancel();
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Posts the payment body the same way executePost does and reads the same "d" envelope. "True"
     * clears the inputs, opens TransactionSummary and closes this screen; "false" shows the server
     * message; "PENDING" opens BBPSTransactionReport and closes this screen. All status checks
     * ignore letter case.
     */
    public String executePayBill(String targetURL, String urlParameters) {
        HttpURLConnection connection = null;
        try {
            //Create connection
            URL url = new URL(targetURL);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type",
                    "application/json");

            connection.setRequestProperty("Content-Length",
                    "" + Integer.toString(urlParameters.getBytes().length));
            connection.setRequestProperty("Content-Language", "en-US");
            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setConnectTimeout(95000);//95 sec
            connection.setReadTimeout(95000);//95 sec

            //Send request
            DataOutputStream wr = new DataOutputStream(
                    connection.getOutputStream());
            wr.writeBytes(urlParameters);
            wr.flush();
            wr.close();

            //Get Response
            InputStream is = connection.getInputStream();
            BufferedReader rd;
            rd = new BufferedReader(new InputStreamReader(is));
            StringBuffer response = new StringBuffer();
            Log.d("res", String.valueOf(response));
            String line;

            while ((line = rd.readLine()) != null) {
                response.append(line);
                JSONObject json = new JSONObject(line);
                String dataString = json.getString("d");
                dataString.replaceAll("^\"+|\"+$", "");
                JSONObject jsonresponse = new JSONObject(dataString);
                // Success here is the string "True", not the "SUCCESS" the fetch call uses.
                if (jsonresponse.getString("status").equalsIgnoreCase("True")) {
                    BillFetch.this.runOnUiThread(new Runnable() {
                        public void run() {
                            try {

                                Thread thread;
                                // Same hop as in executePost: a UI-thread runnable starts a worker
                                // thread that posts the navigation back to the UI thread.
                                thread = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {

                                            if (jsonresponse.getString("status").equalsIgnoreCase("True")) {
                                                BillFetch.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {

                                                        ll_biller_info.setVisibility(View.GONE);
                                                        Intent intent = new Intent(BillFetch.this, TransactionSummary.class);
                                                        intent.putExtra("accountno", accountno.getText().toString());
                                                        intent.putExtra("name", txt_biller_name.getText().toString());
                                                        // The amount comes from paybillObject, so the
                                                        // summary shows the value actually sent: the fetched
                                                        // amount in fetch mode or the typed amount in direct
                                                        // mode.
                                                        intent.putExtra("amount", paybillObject.get("amount").getAsString());
                                                        intent.putExtra("date", txt_biller_due_date.getText().toString());
                                                        intent.putExtra("billername", billername);
                                                        intent.putExtra("bill_type", bill_type);
                                                        et_amount.setText("");
                                                        accountno.setText("");
                                                        cmobile.setText("");
                                                        startActivity(intent);
                                                        // finish removes this screen from the back stack, so
                                                        // Back from the summary does not return to a cleared
                                                        // form.
                                                        finish();
                                                    }
                                                });
                                            } else if (jsonresponse.getString("status").equalsIgnoreCase("false")) {
                                                BillFetch.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            Toast.makeText(BillFetch.this, jsonresponse.getString("message"), Toast.LENGTH_SHORT).show();
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                thread.start();


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                } else if (jsonresponse.getString("status").equalsIgnoreCase("false")) {
                    BillFetch.this.runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                Toast.makeText(BillFetch.this, jsonresponse.getString("message"), Toast.LENGTH_SHORT).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else if (jsonresponse.getString("status").equalsIgnoreCase("PENDING")) {
                    BillFetch.this.runOnUiThread(new Runnable() {
                        public void run() {
                            startActivity(new Intent(activity, BBPSTransactionReport.class));
                            finish();

                        }
                    });
                }
                // Each line is followed by '\r', as in executePost.
                response.append('\r');

            }
            rd.close();
            return response.toString();

        } catch (SocketTimeoutException e) {
            runOnUiThread(new Runnable() {
                public void run() {
                    demo.showDialog(activity);
                    e.printStackTrace();
                }
            });
            return null;
        } catch (MalformedURLException ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
            return null;
        } catch (UnknownHostException e) {
            e.printStackTrace();
            // Host lookup and other I/O failures in the payment path tell the user to check the
            // transaction report instead of failing silently.
            showPayStatusUnknown();
            return null;
        } catch (IOException ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
            showPayStatusUnknown();
            return null;
        } catch (final JSONException e) {
            runOnUiThread(new Runnable() {
                public void run() {
                    demo.showDialog(activity);
                    e.printStackTrace();
                }
            });
            return null;
        } catch (final Exception e) {
            runOnUiThread(new Runnable() {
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
     * Assigned in onCreate; read by runnables posted from background threads in both network
     * methods.
     */
    private Context activity;
    /**
     * Body of the payment request. It is created in setBodyUI1 and its keys are overwritten on
     * each accepted Pay tap.
     */
    JsonObject paybillObject = null;

    /**
     * Called from the background thread in executePayBill, so the long toast is posted to the UI
     * thread through runOnUiThread.
     */
    private void showPayStatusUnknown() {
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(BillFetch.this, "Unable to confirm payment status. Please check the transaction report.", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Plays the slide-out animation on Back, mirroring the one set in onCreate.
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
}
