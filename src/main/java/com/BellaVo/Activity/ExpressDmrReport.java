/*
 * Loads the signed-in member's Express/Payout transaction report from the server and shows it as a
 * list. onCreate styles the window and calls setBodyUI, which reads the stored member code and id
 * and the device's Wi-Fi IP, then calls getList. getList builds the request and runs it on a
 * background thread. That thread parses the JSON reply into ExpressDmrReportBean rows and sets the
 * adapter on the UI thread. Any failure goes to onListError, and back or up navigation plays the
 * reverse slide animation.
 */
package com.BellaVo.Activity;

import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.BellaVo.Adapter.ExpressDmrReportAdapter;
import com.BellaVo.Beans.ExpressDmrReportBean;
import com.BellaVo.R;
import com.BellaVo.Utills.ApiConstants;
import com.BellaVo.Utills.GetResponce;
import com.BellaVo.Utills.GoogleProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpressDmrReport extends AppCompatActivity {


    /**
     * Created once in setBodyUI and filled only by the worker thread in getList, so running
     * getList again would add to the rows already there.
     */
    private List<ExpressDmrReportBean> expressDmrReportBeans;
    private GoogleProgressDialog progressDialog;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private WifiManager wm;
    /**
     * Read once in setBodyUI and sent with every request; mcode and memId become empty strings
     * when the preference keys are absent.
     */
    private String devip, mcode, memId;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        setContentView(R.layout.activity_express_dmr_report);
        //Change Status bar Color
        if (Build.VERSION.SDK_INT >= 19) {
            Window w = getWindow();
            WindowManager.LayoutParams winParams = w.getAttributes();
            winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            w.setAttributes(winParams);
            w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

            if (Build.VERSION.SDK_INT >= 21) {
                w.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
            }


        } else {
            // Older devices get a plain fullscreen window instead of a coloured status bar.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setBodyUI();

    }

    /**
     * All fields must be set before getList runs, because the request reads mcode, devip and memId
     * and the thread uses progressDialog and listView.
     */
    private void setBodyUI() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        listView = findViewById(R.id.listView);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Express/Payout Report");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        expressDmrReportBeans = new ArrayList<>();
        wm = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        sharedPreferences = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
        mcode = sharedPreferences.getString("MyCode", "").toString();
        memId = sharedPreferences.getString("Memberid", "");
        progressDialog = new GoogleProgressDialog(this);

        getList();
    }

    private void getList() {
        progressDialog.show();
        // key and data are parallel lists in which entry i of key names entry i of data, so "url"
        // pairs with BaseUrl and "OperationName" with "xpressdmrreport". Adding or reordering an
        // entry in one list needs the same change in the other.
        final ArrayList<String> key = new ArrayList<String>();
        final ArrayList<String> data = new ArrayList<String>();
        data.add(ApiConstants.BaseUrl);
        data.add("xpressdmrreport");
        data.add(mcode);
        data.add(ApiConstants.deviceid);
        data.add(devip);
        data.add(memId);


        key.add("url");
        key.add("OperationName");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("memberid");
        Log.d("params aeps transaction", ApiConstants.BaseUrl + "...aepswallethistory..." + mcode + "..." + devip + "..." + memId);

        // The request and parsing run on a plain thread, so every change to views or toasts goes
        // through runOnUiThread.
        new Thread() {
            @Override
            public void run() {
                GetResponce getResponce = new GetResponce(ExpressDmrReport.this, key, data);
                try {
                    String response = getResponce.execute().get().toString();
                    progressDialog.dismiss();
                    Log.d("response", response);
                    JSONObject jsonObject1 = new JSONObject(response);
                    // The reply is checked for an "Unknown" array first. If its first object
                    // carries the no-transaction status, a toast is shown and the thread stops.
                    // Any other "Unknown" reply falls through to the "xpressdmrreport" lookup,
                    // which throws JSONException when that array is missing and ends in
                    // onListError.
                    if (response.contains("Unknown")){
                        JSONArray getrequest=jsonObject1.getJSONArray("Unknown");
                        JSONObject jsonObject=getrequest.getJSONObject(0);

                        if (jsonObject.getString("ResponseStatus").equalsIgnoreCase("No Transcation found")){
                            runOnUiThread(new Runnable() {
                                public void run(){
                                    Toast.makeText(ExpressDmrReport.this, "No Transcation found", Toast.LENGTH_SHORT).show();
                                }
                            });
                            // The dialog was already dismissed above, so returning here leaves the
                            // screen with an empty list.
                            return;
                        }
                    }


                    JSONArray jsonArray = jsonObject1.getJSONArray("xpressdmrreport");
                    // Every element must hold all seven keys, or getString or getInt throws and
                    // the whole report fails with no rows shown. getInt truncates a fractional
                    // Amount, so 150.75 is stored as 150.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        ExpressDmrReportBean expressDmrReportBean = new ExpressDmrReportBean();

                        expressDmrReportBean.setAgentOrderId(jsonObject.getString("AgentOrderId"));
                        expressDmrReportBean.setAmount(jsonObject.getInt("Amount"));
                        expressDmrReportBean.setBeneAC(jsonObject.getString("BeneAC"));
                        expressDmrReportBean.setIfsc(jsonObject.getString("Ifsc"));
                        expressDmrReportBean.setMemberID(jsonObject.getString("MemberID"));
                        expressDmrReportBean.setCreatedate(jsonObject.getString("Createdate"));
                        expressDmrReportBean.setStatus(jsonObject.getString("Status"));
                        expressDmrReportBeans.add(expressDmrReportBean);
                    }
                    // The adapter is built only after the loop has finished, so the list shows the
                    // full set at once.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            ExpressDmrReportAdapter dhanPeAdapter = new ExpressDmrReportAdapter(ExpressDmrReport.this, expressDmrReportBeans);
                            listView.setAdapter(dhanPeAdapter);

                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    onListError();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                    onListError();
                } catch (JSONException e) {
                    e.printStackTrace();
                    onListError();
                } catch (Exception e) {
                    e.printStackTrace();
                    onListError();
                }
            }
        }.start();
    }

    /**
     * Dismisses the dialog too, because a failure can happen before the dismiss call in the worker
     * thread.
     */
    private void onListError() {
        runOnUiThread(new Runnable() {
            public void run() {
                progressDialog.dismiss();
                Toast.makeText(ExpressDmrReport.this, "Unable to load report", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The up arrow reuses the back handling, so the same exit animation is applied.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
}
