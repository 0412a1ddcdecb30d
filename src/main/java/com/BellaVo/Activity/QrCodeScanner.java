/*
 * Opens a ZXing QR scan as soon as the screen starts and, when the scanned text ends in ten
 * digits, sends a transfer of the amount passed in the launching intent to that number. The scan
 * result is shown in a dialog whose OK button either submits the transfer or closes the screen.
 * The transfer reply decides whether to open Home or just finish. The request runs on a worker
 * thread through GetResponce, and toasts and navigation are posted back to the UI thread.
 */
package com.BellaVo.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.BellaVo.R;
import com.BellaVo.Utills.ApiConstants;
import com.BellaVo.Utills.GetResponce;
import com.BellaVo.Utills.GoogleProgressDialog;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QrCodeScanner extends AppCompatActivity {
    private IntentIntegrator qrScan;
    /**
     * Ten-digit number taken from the end of the scanned text. It is null whenever the text does
     * not end that way, and OK then closes the screen.
     */
    private String mobile;
    private LayoutInflater inflater;
    private AlertDialog alertDialog;
    private SharedPreferences.Editor editor;
    private SharedPreferences sharedPreferences;
    private GoogleProgressDialog progressDialog;
    private WifiManager wm;
    private String mCode,amount;
    private String LoginIp;
    /**
     * Status text from the transfer reply, written on the worker thread and read by the UI tasks
     * it posts.
     */
    private String rStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code_scanner);
        init();

    }

    private void init() {
        progressDialog = new GoogleProgressDialog(this);
        // Reads MyCode from the preferences named "LoginPrefs" and sends it as mcode.
        sharedPreferences = getSharedPreferences("LoginPrefs", MODE_PRIVATE);
        editor = sharedPreferences.edit();
        mCode = sharedPreferences.getString("MyCode", "").toString();
        // Amount supplied by the caller as the "amount" extra and sent unchanged.
        amount=getIntent().getStringExtra("amount");
        //Initialize To zxing
        qrScan = new IntentIntegrator(this);
        // Starts the scanner right away; its answer comes back through onActivityResult.
        qrScan.initiateScan();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Null for results that do not come from the scan, which then go to the default handling.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            // if qrcode has nothing in it
            if (result.getContents() == null) {

                Toast.makeText(this, getResources().getString(R.string.result_not_found), Toast.LENGTH_LONG).show();
                infoDailog(getResources().getString(R.string.qr_code_is_invalid));
                mobile = null;
            } else {
                // if qr contains data
                Toast.makeText(this, result.getContents(), Toast.LENGTH_LONG).show();
                infoDailog(result.getContents());
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void infoDailog(String _str) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_qr_scanner);
        Button ok_qr = dialog.findViewById(R.id.ok_qr);
        TextView info_qr = dialog.findViewById(R.id.info_qr);
        info_qr.setText(_str);
        // Example: text "ID:0123456789" yields the tail "0123456789", which matches ten digits and
        // becomes mobile. Text shorter than ten characters, or with any non-digit in its last ten,
        // leaves mobile null.
        String tail = _str.length() >= 10 ? _str.substring(_str.length() - 10) : "";
        mobile = tail.matches("\\d{10}") ? tail : null;
        ok_qr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed after either choice; a send carries on in the
                // background.
                if (mobile != null) {
                    sendData();
                } else {
                    finish();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void sendData() {
        progressDialog.show();
        ArrayList<String> KEYS = new ArrayList<>();
        ArrayList<String> VALUES = new ArrayList<>();
        // The device's Wi-Fi IPv4 address is read fresh on each send and goes out as loginip.
        wm = (WifiManager) getSystemService(WIFI_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
            LoginIp = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        }
        VALUES.add(ApiConstants.BaseUrl);
        VALUES.add("trfRT");
        VALUES.add(mCode);
        VALUES.add(ApiConstants.deviceid);
        VALUES.add(LoginIp);
        VALUES.add(mobile);
        VALUES.add(amount);
        // Keys pair with VALUES by position. This operation uses the upper-case key OPERATIONNAME.
        KEYS.add("url");
        KEYS.add("OPERATIONNAME");
        KEYS.add("mcode");
        KEYS.add("deviceid");
        KEYS.add("loginip");
        KEYS.add("tonumber");
        KEYS.add("amount");

        Thread td = new Thread(){
            @Override
            public void run() {
                GetResponce getResponce=new GetResponce(QrCodeScanner.this,KEYS,VALUES);

                JSONObject response;

                JSONArray balanceArray;
                try {
                    String result = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
                        // get() blocks until the request completes, which is why it runs on this
                        // thread.
                        result = getResponce.execute().get().toString();
                    }
                    Log.d("response",result);
                    progressDialog.dismiss();
                    response = new JSONObject(result);
                    balanceArray = response.getJSONArray("trfRT");
                    JSONObject subBalanceObj = balanceArray.getJSONObject(0);
                    rStatus = subBalanceObj.getString("ResponseStatus");
                    // Success is any ResponseCode containing the digit 1, so "1" and "10" both
                    // count. Success opens Home and closes this screen, while any other code only
                    // closes it; both paths toast ResponseStatus first.
                    if (subBalanceObj.getString("ResponseCode").contains("1")) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(QrCodeScanner.this, rStatus, Toast.LENGTH_SHORT).show();
                                QrCodeScanner.this.startActivity(new Intent(QrCodeScanner.this, Home.class));
                                QrCodeScanner.this.finish();
                            }
                        });
                    } else {
                        progressDialog.dismiss();
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(QrCodeScanner.this, rStatus, Toast.LENGTH_SHORT).show();
                                QrCodeScanner.this.finish();
                            }
                        });
                    }
                } catch (InterruptedException e) {
                    // toasts need the UI thread
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(QrCodeScanner.this, "Toast InterruptedException", Toast.LENGTH_SHORT).show();
                        }
                    });
                    progressDialog.dismiss();
                } catch (ExecutionException e) {
                    progressDialog.dismiss();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(QrCodeScanner.this, "Toast ExecutionException", Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
                // Final dismissal after the success or failure branches; earlier calls may already
                // have closed the dialog.
                progressDialog.dismiss();

            }
        };
        td.start();
    }
}
