/*
 * Shows the result of an AEPS cash withdrawal. On creation the screen reads the login code, member
 * id and Wi-Fi IP, and picks one of two requests from the "service" intent extra. The request
 * sends the Aadhar number, IIN, mobile, biometric data and amount held in ApiConstants. Each
 * request runs on a plain worker thread that blocks on GetResponce, then returns to the UI thread
 * to show either a status toast or the receipt fields. The progress dialog is shown before the
 * thread starts and dismissed once a reply or a failure arrives. The OK button, the toolbar Up
 * arrow and Back all close the screen with a reverse slide animation.
 */
package com.BellaVo.Activity.AepsActivities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.format.Formatter;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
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
import com.BellaVo.Utills.GetResponce;
import com.BellaVo.Utills.GoogleProgressDialog;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Withdrawal extends AppCompatActivity {

    Context context = this;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.date)
    TextView date;
    @BindView(R.id.orderId)
    TextView orderId;
    @BindView(R.id.status)
    TextView status;
    @BindView(R.id.agent)
    TextView agent;
    @BindView(R.id.mobile)
    TextView mobile;
    @BindView(R.id.rrn)
    TextView rrn;
    @BindView(R.id.stan)
    TextView stan;
    @BindView(R.id.amount)
    TextView amount;
    @BindView(R.id.remarks)
    TextView remarks;
    @BindView(R.id.ok)
    Button ok;
    @BindView(R.id.txt_bal)
    TextView txtBal;
    /**
     * mCode and agent_id come from LoginPrefs, LoginIp from the Wi-Fi connection, and service from
     * the launching intent. setBodyUI sets all four before either request is built, and the
     * requests read them as they stand.
     */
    private String mCode, agent_id, LoginIp, service;
    private SharedPreferences sharedPreferences;
    /**
     * Shared by both request paths: shown on the UI thread before the worker thread starts, then
     * dismissed from the worker or from onRequestFailed.
     */
    private GoogleProgressDialog progressDialog;
    private WifiManager wm;
    public static final String WITHDRAWL = "withdrawal";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Sets the slide-in-from-right animation for this screen's entrance; the exit paths below
        // use the mirrored pair.
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal);
        // From API 23 on, drops the translucent status bar flag, lets content lay out under the
        // status bar, and paints the bar with the primary colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final Window window = this.getWindow();
            final WindowManager.LayoutParams attrs = window.getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setAttributes(attrs);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
            }
        }
        // Binding must happen before setBodyUI, which uses the toolbar at once and, through the
        // requests, the receipt TextViews.
        ButterKnife.bind(this);
        setBodyUI();
    }

    private void setBodyUI() {
        setSupportActionBar(toolbar);
        // Home-as-up shows the toolbar arrow, which onOptionsItemSelected receives as
        // android.R.id.home.
        getSupportActionBar().setTitle("AEPS");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressDialog = new GoogleProgressDialog(this);
        // Both ids are read with empty-string defaults, so a missing login gives empty values
        // rather than null; the trailing toString calls return the same text.
        sharedPreferences = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        mCode = sharedPreferences.getString("MyCode", "").toString();
        agent_id = sharedPreferences.getString("Memberid", "").toString();
        wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // formatIpAddress turns the int address of the current Wi-Fi connection into dotted IPv4
        // text, which both requests send as loginip.
        LoginIp = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());

        Intent intent = getIntent();
        if(intent != null){
            service = intent.getStringExtra("service");
        }
        // The match ignores case, so "AADHARWITHDRAWAL" or "aadharWithdrawal" sends the aadharpay
        // operation; any other value sends balwd.
        if(service.equalsIgnoreCase("AADHARWITHDRAWAL")){
            aadharWithdrawal();
        }else{
            withdrawal();
        }
    }

    // Escapes characters that may not appear raw inside a JSON string value.
    public static String cleanForJSON(String string) {

        // Null and empty input both return an empty string, so callers never get null back.
        if (string == null || string.length() == 0) {
            return "";
        }
        int i;
        int len = string.length();
        // The capacity of len + 4 only sizes the first buffer; the StringBuilder grows when many
        // characters need escaping.
        StringBuilder sb = new StringBuilder(len + 4);
        String t;

        for (i = 0; i < len; i += 1) {
            char c = string.charAt(i);

            // Backslash, quote and slash gain a leading backslash, so a"b becomes a\"b. The five
            // named control characters become their two-character escapes, for example a newline
            // becomes \n.
            switch (c) {
                case '\\':
                case '"':
                    sb.append('\\');
                    sb.append(c);
                    break;
                case '/':
                    sb.append('\\');
                    sb.append(c);
                    break;
                case '\b':
                    sb.append("\\b");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\f':
                    sb.append("\\f");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                default:
                    if (c < ' ') {

                        t = "000" + String.format("X", c);
                        sb.append("\\u" + t.substring(t.length() - 4));
                    } else {
                        sb.append(c);
                    }
            }
        }

        return sb.toString();
    }

    /**
     * Sends the balwd operation and renders its reply. It returns at once, and all results reach
     * the screen through runOnUiThread.
     */
    private void withdrawal() {
        progressDialog.show();

        ArrayList<String> keys = new ArrayList<>();
        final ArrayList<String> parmValues = new ArrayList<>();

        // Escaped so quotes, backslashes, slashes and control characters in the PID data reach
        // GetResponce as escaped text.
        String pidData = cleanForJSON(ApiConstants.PidData);

        // parmValues and keys are parallel lists: the value at index i belongs to the key at index
        // i, so both must gain entries in the same order. For example, index 1 pairs OperationName
        // with balwd, and index 10 pairs Amount with ApiConstants.amount.
        parmValues.add(ApiConstants.BaseUrlAEPS);
        parmValues.add("balwd");
        parmValues.add(mCode);
        parmValues.add(ApiConstants.deviceid);
        parmValues.add(LoginIp);
        parmValues.add(agent_id);
        parmValues.add(ApiConstants.iin);
        parmValues.add(ApiConstants.Aadhar);
        parmValues.add(ApiConstants.mobile);
        parmValues.add(pidData);
        parmValues.add(ApiConstants.amount);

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
        keys.add("Amount");

        // A separate thread is used because get() below blocks until the request finishes, and
        // that wait must stay off the UI thread.
        new Thread() {
            public void run() {
                final GetResponce responce = new GetResponce(Withdrawal.this, keys, parmValues);
                try {
                    // execute().get() waits for GetResponce to finish and yields its result; an
                    // interrupt or a failed task lands in the catch blocks below.
                    final String result = responce.execute().get().toString();
                    progressDialog.dismiss();
                    Log.d("response", result);

                    final JSONObject  object = new JSONObject(result);
                    // The raw text is checked, so the word status anywhere in the reply, at any
                    // depth, picks the toast-only branch; otherwise the reply is read as a full
                    // receipt.
                    if(result.contains("status")){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // getString renders the balwd value as text, and the tokener
                                    // parses it again to tell a single object from an array. For
                                    // an array only the first element's status is shown, and an
                                    // empty array throws into the catch.
                                    Object json = new JSONTokener(object.getString("balwd")).nextValue();                                     if (json instanceof JSONObject){
                                        JSONObject jsonObject = object.getJSONObject("balwd");
                                        Toast.makeText(Withdrawal.this, jsonObject.getString("status"), Toast.LENGTH_SHORT).show();
                                    } else if (json instanceof JSONArray) {
                                        JSONArray array = object.getJSONArray("balwd");
                                        JSONObject jsonObject = array.getJSONObject(0);
                                        Toast.makeText(Withdrawal.this, jsonObject.getString("status"), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    // Parse errors inside the UI runnables are only logged: the
                                    // dialog is already dismissed and no message appears.
                                    e.printStackTrace();
                                }
                            }
                        });
                    }else{
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // This branch toasts RESP_MSG, then copies fields from
                                    // balwd.DATA into the views. A missing key throws
                                    // JSONException part-way, leaving the earlier views already
                                    // filled.
                                    JSONObject jsonObject = object.getJSONObject("balwd");
                                    Toast.makeText(Withdrawal.this, jsonObject.getString("RESP_MSG"), Toast.LENGTH_SHORT).show();
                                    JSONObject dataObject = jsonObject.getJSONObject("DATA");
                                    if(dataObject != null){
                                        date.setText(dataObject.getString("txnDate"));
                                        orderId.setText(dataObject.getString("RetailerTxnId"));
                                        // Agent name and mobile come from ApiConstants, not from
                                        // the reply.
                                        agent.setText(ApiConstants.AgentName);
                                        mobile.setText(ApiConstants.mobile);
                                        amount.setText(dataObject.getString("BalanceAmountActual"));
                                        txtBal.setText(dataObject.getString("TxnAmount"));
                                        rrn.setText(dataObject.getString("RRN"));
                                        stan.setText(dataObject.getString("STAN"));
                                        remarks.setText(jsonObject.getString("RESP_MSG"));
                                        status.setText(jsonObject.getString("RESPONSE"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // Any failure on the worker thread, including a reply that is not a JSON
                    // object, goes to onRequestFailed, which reports the outcome as unknown rather
                    // than failed.
                    onRequestFailed();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                    onRequestFailed();
                } catch (JSONException e) {
                    e.printStackTrace();
                    onRequestFailed();
                } catch (Exception e) {
                    e.printStackTrace();
                    onRequestFailed();
                }
            }
        }.start();
    }

    /**
     * Posts to the UI thread so the worker can call it. It dismisses the dialog again in case the
     * failure came before the dismiss in the request, and warns the user to check history before
     * retrying, since the withdrawal may already have gone through.
     */
    private void onRequestFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                Toast.makeText(Withdrawal.this, "Transaction status unknown, please check the transaction history before retrying", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same flow as withdrawal but with OperationName aadharpay; the reply is still read from the
     * balwd key in both branches.
     */
    private void aadharWithdrawal() {
        progressDialog.show();

        ArrayList<String> keys = new ArrayList<>();
        final ArrayList<String> parmValues = new ArrayList<>();

        String pidData = cleanForJSON(ApiConstants.PidData);

        parmValues.add(ApiConstants.BaseUrlAEPS);
        parmValues.add("aadharpay");
        parmValues.add(mCode);
        parmValues.add(ApiConstants.deviceid);
        parmValues.add(LoginIp);
        parmValues.add(agent_id);
        parmValues.add(ApiConstants.iin);
        parmValues.add(ApiConstants.Aadhar);
        parmValues.add(ApiConstants.mobile);
        parmValues.add(pidData);
        parmValues.add(ApiConstants.amount);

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
        keys.add("Amount");

        new Thread() {
            public void run() {
                final GetResponce responce = new GetResponce(Withdrawal.this, keys, parmValues);
                try {
                    final String result = responce.execute().get().toString();
                    // Dismissed from this worker thread as soon as a reply arrives, before it is
                    // parsed.
                    progressDialog.dismiss();
                    Log.d("response", result);

                    final JSONObject  object = new JSONObject(result);
                    // The same raw-text check as in withdrawal decides between the toast-only
                    // branch and the receipt branch.
                    if(result.contains("status")){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Object json = new JSONTokener(object.getString("balwd")).nextValue();                                     if (json instanceof JSONObject){
                                        JSONObject jsonObject = object.getJSONObject("balwd");
                                        Toast.makeText(Withdrawal.this, jsonObject.getString("status"), Toast.LENGTH_SHORT).show();
                                    } else if (json instanceof JSONArray) {
                                        JSONArray array = object.getJSONArray("balwd");
                                        JSONObject jsonObject = array.getJSONObject(0);
                                        Toast.makeText(Withdrawal.this, jsonObject.getString("status"), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }else{
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject jsonObject = object.getJSONObject("balwd");
                                    Toast.makeText(Withdrawal.this, jsonObject.getString("RESP_MSG"), Toast.LENGTH_SHORT).show();
                                    JSONObject dataObject = jsonObject.getJSONObject("DATA");
                                    if(dataObject != null){
                                        date.setText(dataObject.getString("txnDate"));
                                        orderId.setText(dataObject.getString("RetailerTxnId"));
                                        agent.setText(ApiConstants.AgentName);
                                        mobile.setText(ApiConstants.mobile);
                                        amount.setText(dataObject.getString("BalanceAmountActual"));
                                        txtBal.setText(dataObject.getString("TxnAmount"));
                                        rrn.setText(dataObject.getString("RRN"));
                                        stan.setText(dataObject.getString("STAN"));
                                        remarks.setText(jsonObject.getString("RESP_MSG"));
                                        status.setText(jsonObject.getString("RESPONSE"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    onRequestFailed();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                    onRequestFailed();
                } catch (JSONException e) {
                    e.printStackTrace();
                    onRequestFailed();
                } catch (Exception e) {
                    e.printStackTrace();
                    onRequestFailed();
                }
            }
        }.start();
    }

    /**
     * Bound to the OK button through Withdrawal_ViewBinding; its only case closes the screen the
     * same way as Back.
     */
    @OnClick(R.id.ok)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ok:
                onBackPressed();
                break;
        }
    }

    /**
     * The Up arrow finishes the screen with the reverse slide. Every item, handled or not, returns
     * true, so the event is always reported as consumed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
            finish();
        }
        return true;
    }

    /**
     * Finishes with the pull-in-left animation, the mirror of the entrance animation set in
     * onCreate.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }
}
