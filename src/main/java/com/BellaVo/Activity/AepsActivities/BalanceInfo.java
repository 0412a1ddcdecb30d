/*
 * Runs an AEPS balance enquiry as soon as the screen opens and fills a receipt with the result.
 * balanceInfo collects the member's code and id from "LoginPrefs", the Wi-Fi IP, and the
 * customer's IIN, Aadhaar number, mobile and captured PID data held in static ApiConstants fields,
 * and sends them with GetResponce. The call blocks on a worker thread. Parsing and view updates
 * then run on the UI thread, and either a status toast or the filled receipt fields follow. Back
 * and the toolbar home arrow both leave the screen with the reverse slide.
 */
package com.BellaVo.Activity.AepsActivities;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.format.Formatter;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.BellaVo.R;
import com.BellaVo.Utills.ApiConstants;
import com.BellaVo.Utills.GetResponce;
import com.BellaVo.Utills.GoogleProgressDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

// AEPS balance enquiry result: posts the captured fingerprint with the balinfo operation and shows the account balance
public class BalanceInfo extends AppCompatActivity {

    TextView date, orderId, status, agent, mobile, rrn, stan, amount, remarks, txtBal;
    private GoogleProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        super.onCreate(savedInstanceState);
        // Uses the withdrawal receipt layout, so the view ids below come from that layout.
        setContentView(R.layout.activity_withdrawal);
        Toolbar toolbar = findViewById(R.id.toolbar);
        date = findViewById(R.id.date);
        orderId = findViewById(R.id.orderId);
        status = findViewById(R.id.status);
        agent = findViewById(R.id.agent);
        mobile = findViewById(R.id.mobile);
        rrn = findViewById(R.id.rrn);
        stan = findViewById(R.id.stan);
        amount = findViewById(R.id.amount);
        remarks = findViewById(R.id.remarks);
        txtBal = findViewById(R.id.txt_bal);
        Button ok = findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("AEPS");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        progressDialog = new GoogleProgressDialog(this);
        balanceInfo();
    }

    private void balanceInfo() {
        progressDialog.show();
        SharedPreferences sharedPreferences = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // keys and parmValues are paired by index, so entry i of one goes with entry i of the
        // other. For example, index 1 pairs "OperationName" with "balinfo" and index 9 pairs
        // "BiometricData" with the PID data. Adding or reordering an entry in only one list shifts
        // every pair after it.
        final ArrayList<String> keys = new ArrayList<>();
        final ArrayList<String> parmValues = new ArrayList<>();
        parmValues.add(ApiConstants.BaseUrlAEPS);
        parmValues.add("balinfo");
        parmValues.add(sharedPreferences.getString("MyCode", ""));
        parmValues.add(ApiConstants.deviceid);
        parmValues.add(Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress()));
        parmValues.add(sharedPreferences.getString("Memberid", ""));
        parmValues.add(ApiConstants.iin);
        parmValues.add(ApiConstants.Aadhar);
        parmValues.add(ApiConstants.mobile);
        parmValues.add(Withdrawal.cleanForJSON(ApiConstants.PidData));

        keys.add("url");
        keys.add("OperationName");
        keys.add("mcode");
        keys.add("deviceid");
        keys.add("loginip");
        keys.add("Agentd_id");
        keys.add("IIN");
        keys.add("AadharNumber");
        keys.add("mobileNumber");
        keys.add("BiometricData");

        new Thread() {
            public void run() {
                try {
                    // get() blocks this worker thread until the request's result is available,
                    // which is why the whole exchange runs inside a separate Thread.
                    final String result = new GetResponce(BalanceInfo.this, keys, parmValues).execute().get();
                    progressDialog.dismiss();
                    Log.d("response", result);
                    // Parsing happens here, so a result that is not JSON throws into the outer
                    // catch and shows the generic toast.
                    final JSONObject object = new JSONObject(result);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // If the word "status" appears anywhere in the raw text, the reply
                                // is treated as an error. On that path "balinfo" is a string
                                // holding either an array or one object; nextValue returns
                                // whichever it is, and for an array only the first element's
                                // status is shown.
                                if (result.contains("status")) {
                                    Object json = new JSONTokener(object.getString("balinfo")).nextValue();
                                    JSONObject error = json instanceof JSONArray ? ((JSONArray) json).getJSONObject(0) : (JSONObject) json;
                                    Toast.makeText(BalanceInfo.this, error.getString("status"), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // On success "balinfo" is an object whose RESP_MSG, RESPONSE and
                                // DATA fields fill the receipt.
                                JSONObject jsonObject = object.getJSONObject("balinfo");
                                Toast.makeText(BalanceInfo.this, jsonObject.getString("RESP_MSG"), Toast.LENGTH_SHORT).show();
                                JSONObject dataObject = jsonObject.getJSONObject("DATA");
                                date.setText(dataObject.getString("txnDate"));
                                orderId.setText(dataObject.getString("RetailerTxnId"));
                                // The agent name and mobile shown come from the static
                                // ApiConstants values, not from the reply.
                                agent.setText(ApiConstants.AgentName);
                                mobile.setText(ApiConstants.mobile);
                                amount.setText(dataObject.getString("BalanceAmountActual"));
                                txtBal.setText(dataObject.getString("TxnAmount"));
                                rrn.setText(dataObject.getString("RRN"));
                                stan.setText(dataObject.getString("STAN"));
                                remarks.setText(jsonObject.getString("RESP_MSG"));
                                status.setText(jsonObject.getString("RESPONSE"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The dialog is dismissed here as well, because the failure may have
                            // happened before the earlier dismiss ran.
                            progressDialog.dismiss();
                            Toast.makeText(BalanceInfo.this, "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }.start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home arrow is acted on, but true is returned for every item.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // The reverse slide and finish follow the default back handling.
        super.onBackPressed();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }
}
