/*
 * Lists the user's bill-payment transactions in a ListView. onCreate binds the toolbar and the
 * list, and setBodyUI reads the device IP and MyCode before calling getDownlineBankList. That
 * method sends a "bbpsreport" request through GetResponce on a worker thread. The reply's first
 * row decides the outcome: a list of BBPSTransactionBean rows, or a toast with the server's status
 * text. A GoogleProgressDialog stays up from the request until the worker thread finishes.
 */
package com.BellaVo.Activity;

import android.content.Context;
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.BellaVo.Adapter.BBPSTransactionAdapter;
import com.BellaVo.Beans.BBPSTransactionBean;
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

public class BBPSTransactionHistory extends AppCompatActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.listTransaction)
    ListView listTransaction;
    Context context = BBPSTransactionHistory.this;
    private WifiManager wm;
    private String devip;
    private String mcode;
    private SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    List<BBPSTransactionBean> bbpsTransactionBeanList;
    private GoogleProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bbpstransaction_history);
        if (Build.VERSION.SDK_INT >= 23) {
            Window window = getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(attributes);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            if (Build.VERSION.SDK_INT >= 21) {
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
            }
        }
        // Must run before setBodyUI, which passes the bound toolbar to setSupportActionBar.
        ButterKnife.bind(BBPSTransactionHistory.this);
        setBodyUI();
    }

    private void setBodyUI() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("BBPS Transaction History");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        sharedPreferences = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // MyCode identifies the user to the report call; a missing key gives an empty string.
        mcode = sharedPreferences.getString("MyCode", "").toString();
        bbpsTransactionBeanList = new ArrayList<>();
        progressDialog = new GoogleProgressDialog(this);
        getDownlineBankList();
    }

    private void getDownlineBankList() {
        progressDialog.show();
        // keys and value are parallel lists: entry i of keys names entry i of value, so both must
        // keep the same order and length.
        ArrayList<String> keys = new ArrayList<>();
        ArrayList<String> value = new ArrayList<>();
        value.add(ApiConstants.BaseUrl);
        value.add("bbpsreport");
        value.add(mcode);
        value.add(ApiConstants.deviceid);
        value.add(devip);
        Log.d("params downline bank", ApiConstants.BaseUrl + "..." + mcode + "..." + ApiConstants.deviceid + "..." + devip);
        keys.add("url");
        keys.add("OperationName");
        keys.add("mcode");
        keys.add("deviceid");
        keys.add("loginip");
        Thread thread = new Thread() {
            @Override
            public void run() {
                GetResponce getResponce = new GetResponce(BBPSTransactionHistory.this, keys, value);
                try {
                    // get() blocks until GetResponce has a result, which is why this runs on its
                    // own thread. A null result makes toString throw, and that error lands in the
                    // generic catch.
                    String response = getResponce.execute().get().toString();
                    progressDialog.dismiss();
                    Log.d("responseZZZZ", response);
                    JSONObject result = new JSONObject(response);
                    final JSONArray jsonArray = result.getJSONArray("bbpsreport");
                    // The first row's ResponseCode stands for the whole reply. An empty array
                    // throws here and is only printed.
                    String response_code = jsonArray.getJSONObject(0).getString("ResponseCode");
                    // Code "1" means rows are present; any other code shows the first row's
                    // ResponseStatus as a toast.
                    if (response_code.equalsIgnoreCase("1")) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            BBPSTransactionBean bbpsTran = new BBPSTransactionBean();
                            // A row missing any field, or with a non-numeric commission or amount,
                            // is skipped while the other rows are still added.
                            try {
                                bbpsTran.setAccount_no(jsonObject.getString("account_no"));
                                bbpsTran.setAgent_id(jsonObject.getString("agent_id"));
                                bbpsTran.setCommission(jsonObject.getDouble("commission"));
                                bbpsTran.setOpr_id(jsonObject.getString("opr_id"));
                                bbpsTran.setPaydate(jsonObject.getString("paydate"));
                                bbpsTran.setServicename(jsonObject.getString("servicename"));
                                bbpsTran.setStatus(jsonObject.getString("Status"));
                                bbpsTran.setTrans_amt(jsonObject.getDouble("trans_amt"));
                                bbpsTransactionBeanList.add(bbpsTran);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                BBPSTransactionAdapter bbpsTransactionAdapter = new BBPSTransactionAdapter(BBPSTransactionHistory.this, bbpsTransactionBeanList);
                                listTransaction.setAdapter(bbpsTransactionAdapter);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    String message = jsonArray.getJSONObject(0).getString("ResponseStatus");
                                    Toast.makeText(BBPSTransactionHistory.this, message, Toast.LENGTH_SHORT).show();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (InterruptedException e) {
                    // These toasts show only the exception's type name, posted through showToast.
                    showToast("InterruptedException");
                } catch (ExecutionException e) {
                    showToast("ExecutionException");
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Dismisses the dialog on every path, including failures before the first
                    // dismiss call.
                    progressDialog.dismiss();
                }
            }
        };
        thread.start();
    }

    /**
     * Posts the toast to the UI thread, so it can be called from the worker thread.
     */
    private void showToast(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BBPSTransactionHistory.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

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
