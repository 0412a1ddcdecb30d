/*
 * Lets a logged-in user replace their MPIN. setBodyUI reads the device's Wi-Fi IP address and the
 * stored member code and mobile number. Tapping the change button runs changePin, which checks the
 * three fields, builds parallel key and value lists and sends them on a background thread through
 * GetResponce. The JSON reply is read on the UI thread: the ResponseStatus of the first changempin
 * entry is shown as a toast, and on the success message the new PIN is saved to preferences and
 * the screen is closed. showToast sends each message either to a toast or to the log, depending on
 * its text.
 */
package com.BellaVo.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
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

public class ChangeMpin extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.old_pin)
    EditText oldPin;
    @BindView(R.id.new_pin)
    EditText newPin;
    @BindView(R.id.confirm_mPin)
    EditText confirmMPin;
    @BindView(R.id.change)
    AppCompatButton change;
    @BindView(R.id.midl)
    LinearLayout midl;

    /**
     * Set in setBodyUI and changePin, then read by the request thread and its UI callback.
     */
    String devip, mcode, mobile, oldpassword, newpassword;
    private GoogleProgressDialog progressDialog;
    private WifiManager wm;
    private SharedPreferences sharedPreferences;
    Context ctx = ChangeMpin.this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        setContentView(R.layout.change_mpin);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags &= ~bits;
            window.setAttributes(winParams);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
            }
        }
        ButterKnife.bind(this);
        setBodyUI();
    }

    private void setBodyUI() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Change Mpin");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        wm = (WifiManager) ctx.getSystemService(WIFI_SERVICE);
        // Formatter.formatIpAddress turns the integer Wi-Fi address into dotted IPv4 form for the
        // loginip parameter.
        devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        progressDialog = new GoogleProgressDialog(this);
        sharedPreferences = getSharedPreferences(getString(R.string.sharedlogin), 0);
        // Missing keys yield the default empty string, which is sent as is in the request.
        mcode = sharedPreferences.getString("MyCode", "").toString();
        mobile = sharedPreferences.getString("Mobile", "").toString();
    }

    /**
     * Only the change button reaches this method, through the listener attached in
     * ChangeMpin_ViewBinding.
     */
    @OnClick(R.id.change)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.change:
                changePin();
                break;
        }
    }

    private void changePin() {
        // The checks run in order and stop at the first failure, so only one message shows at a
        // time; the new and confirm fields must then match character for character through
        // compareTo.
        if (oldPin.getText().length() == 0 || oldPin.getText().toString() == "") {
            showToast("Toast Enter Old Pin");
        } else if (newPin.getText().length() == 0 || newPin.getText().toString() == "") {
            showToast("Toast Enter New Pin");
        } else if (confirmMPin.getText().length() == 0 || confirmMPin.getText().toString() == "") {
            showToast("Toast Please Conform Pin");
        } else if (newPin.getText().toString().compareTo(confirmMPin.getText().toString()) != 0) {
            showToast("Toast Pin Not Match");
        } else {
            oldpassword = oldPin.getText().toString();
            newpassword = newPin.getText().toString();
            // Shown before the thread starts and dismissed at the end of its run, whether the call
            // succeeded or one of the caught exceptions occurred.
            progressDialog.show();
            // key and data are positional pairs: the key at index i names the value at index i, so
            // both lists must grow in the same order; for example, index 5 pairs oldpin with the
            // old PIN.
            final ArrayList key = new ArrayList();
            final ArrayList data = new ArrayList();
            data.add(ApiConstants.BaseUrl);
            data.add("changempin");
            data.add(mcode);
            data.add(ApiConstants.deviceid);
            data.add(devip);
            data.add(oldpassword);
            data.add(newpassword);
            data.add(mobile);

            key.add("url");
            key.add("OPERATIONNAME");
            key.add("mcode");
            key.add("deviceid");
            key.add("loginip");
            key.add("oldpin");
            key.add("newpin");
            key.add("mobile");

            // PINs are left out of the log
            Log.d("params change mpin", ApiConstants.BaseUrl + "..." + "changempin..." + mcode + "..." + ApiConstants.deviceid + "..." + devip + "..." + mobile);

            // The request runs off the main thread because task.execute().get() blocks until the
            // response arrives.
            Thread t = new Thread() {
                public void run() {
                    GetResponce task = new GetResponce(ctx, key, data);
                    try {
                        String result = task.execute().get().toString();
                        Log.d("response", result);
                        // A reply that is not a JSON object throws JSONException here and only
                        // prints a stack trace, with no toast.
                        final JSONObject jobj = new JSONObject(result);
                        runOnUiThread(new Runnable() {
                            public void run() {
                                try {
                                    // Only the first entry of the changempin array is read.
                                    JSONArray jsonArray = jobj.getJSONArray("changempin");
                                    JSONObject jongetData = jsonArray.getJSONObject(0);
                                    Toast.makeText(ChangeMpin.this, jongetData.getString("ResponseStatus"), Toast.LENGTH_SHORT).show();
                                    // Success is matched on the trimmed status text, ignoring
                                    // case, so " Pin Changed Successfully " counts; any other
                                    // wording leaves the screen open.
                                    if (jongetData.getString("ResponseStatus").trim().equalsIgnoreCase("pin changed successfully")) {
                                        // commit writes synchronously, so the stored Mpin is
                                        // updated before the screen goes back.
                                        sharedPreferences.edit().putString("Mpin", newpassword).commit();
                                        onBackPressed();
                                        finish();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    } catch (InterruptedException e) {
                        showToast("Toast InterruptedException");
                    } catch (ExecutionException e) {
                        showToast("Toast ExecutionException");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    progressDialog.dismiss();
                }
            };
            t.start();
        }
    }

    /**
     * Returns false when there is no active network, and also when one exists but is not
     * connected.
     */
    public boolean isConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * Safe to call from the request thread, because the work is posted to the UI thread.
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                // A message containing "Toast" is shown from its first space onward, so "Toast Pin
                // Not Match" displays " Pin Not Match" with a leading space; any other message is
                // only logged.
                if (toast.contains("Toast")) {
                    String strs = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, strs, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast.toString());
                }
            }
        });
    }

    public boolean onSupportNavigateUp() {
        onBackPressed();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        return true;
    }

    /**
     * super.onBackPressed finishes the activity, and the following call swaps in the reverse slide
     * animation.
     */
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
}
