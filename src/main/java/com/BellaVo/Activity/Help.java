/*
 * Shows a help screen with five category rows: the recharge and money-transfer rows open
 * Helpsupport with a "val" extra, and the add-money, offers and other rows open a dialog that
 * sends the user's typed query to the server. setBodyUI gathers the request context once: member
 * code from the login preferences, the Android ID and the Wi-Fi IP. Each dialog's OK handler
 * builds parallel key and value lists from that context and runs GetResponce on a worker thread.
 * The first "help" entry of the reply decides between a status toast and, for an inactive account,
 * a forced-logout dialog. showToast and showDialog carry results back to the UI thread.
 */
package com.BellaVo.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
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
import android.widget.LinearLayout;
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

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Help extends AppCompatActivity {


    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.layhelprecharge)
    LinearLayout layhelprecharge;
    @BindView(R.id.layhelpaddmoney)
    LinearLayout layhelpaddmoney;
    @BindView(R.id.layhelpoffers)
    LinearLayout layhelpoffers;
    @BindView(R.id.layhelptransfermoney)
    LinearLayout layhelptransfermoney;
    @BindView(R.id.layhelpother)
    LinearLayout layhelpother;
    /**
     * Used only in setBodyUI, to read the current Wi-Fi IP address.
     */
    private WifiManager wm;
    /**
     * Sent with every help request as loginip and mcode; both stay null until setBodyUI has run in
     * onCreate.
     */
    String devip, mcode;
    private SharedPreferences sharedPreferences;
    /**
     * ctx and context both hold this activity; ctx builds GetResponce on worker threads and the
     * toasts in showToast.
     */
    Context ctx = this;
    Context context = this;
    /**
     * Shown when a query is submitted; every outcome of the worker thread dismisses it.
     */
    private GoogleProgressDialog progressDialog;
    SharedPreferences settings;
    /**
     * Sent as the deviceid value of each request.
     */
    String deviceID;
    /**
     * Each OK handler declares its own local data list, which shadows this field inside that
     * handler.
     */
    ArrayList<String> data = new ArrayList<>();


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Slide-in pair for entering; the reverse pair is applied when leaving in onBackPressed
        // and onSupportNavigateUp.
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        setContentView(R.layout.activity_help);

        // From API 23 on, content is laid out behind the status bar, and the status bar is tinted
        // colorPrimaryDark.
        if (Build.VERSION.SDK_INT >= 23) {

            Window window = getWindow();

// clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

// lay the content out behind the status bar
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            }
        }

        // Must follow setContentView, because binding looks up the toolbar and rows in the
        // inflated layout; setBodyUI, which runs next, needs toolbar to be set.
        ButterKnife.bind(this);

        setBodyUI();

    }


    /**
     * Installs the toolbar as the action bar with an up arrow, then loads the values every help
     * request sends.
     */
    private void setBodyUI() {

        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar set just above, so it is not null here.
        getSupportActionBar().setTitle("Help");

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        wm = (WifiManager) context.getSystemService(WIFI_SERVICE);
        devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());

        sharedPreferences = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);

        // Defaults to an empty string when no "MyCode" is stored, so requests then carry an empty
        // mcode.
        mcode = sharedPreferences.getString("MyCode", "").toString();

        progressDialog = new GoogleProgressDialog(this);
        settings = this.getSharedPreferences(this.getString(R.string.sharedlogin), Context.MODE_PRIVATE);

        // ANDROID_ID from the system settings provider is sent as the device identifier.
        deviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

    }

    /**
     * One handler for all five rows. The dialog is inflated on every click, but only the three
     * branches that collect a typed query show it.
     */
    @OnClick({R.id.layhelprecharge, R.id.layhelpaddmoney, R.id.layhelpoffers, R.id.layhelptransfermoney, R.id.layhelpother})
    public void onViewClicked(View view) {

        final Dialog dialogHelp = new Dialog(Help.this, R.style.Theme_Dialog2);
        dialogHelp.setContentView(R.layout.customdialoghelp);
        final EditText query = (EditText) dialogHelp.findViewById(R.id.query);
        final TextView categoryText = (TextView) dialogHelp.findViewById(R.id.tv_cat);
        final Button okButton = (Button) dialogHelp.findViewById(R.id.bt_ok);
        final Button cancelButton = (Button) dialogHelp.findViewById(R.id.bt_cancle);


        // Each case is chosen by the id of the tapped row.
        switch (view.getId()) {
            case R.id.layhelprecharge:
                // Recharge help is handled by Helpsupport; the extra "val" tells it the topic,
                // here "recharge".
                startActivity(new Intent(getApplicationContext(), Helpsupport.class).putExtra("val","recharge"));
                break;
            case R.id.layhelpaddmoney:
                // The dialog title names the category; Add Money also sends "Add Money" as the
                // category value.
                categoryText.setText("Add Money");

                // An empty query only shows a toast and leaves the dialog open; otherwise the
                // query is sent.
                okButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        String s = query.getText().toString();
                        if (s.equals("")) {
                            Toast.makeText(getApplicationContext(), "Please Enter Your Query", Toast.LENGTH_SHORT).show();
                        } else {
                            progressDialog.show();

                            // keys and data are parallel lists: keys.get(i) names data.get(i). So
                            // url→BaseUrl, OPERATIONNAME→"help", mcode, deviceid, loginip,
                            // category→"Add Money", subcategory→"" and detail→the typed text.
                            // Adding to one list without the other at the same position misaligns
                            // every later pair.
                            ArrayList<String> keys = new ArrayList<>();
                            ArrayList<String> data = new ArrayList<>();
                            data.add(ApiConstants.BaseUrl);

                            data.add("help");
                            data.add(mcode);
                            data.add(deviceID);
                            data.add(devip);
                            data.add("Add Money");
                            data.add("");
                            data.add(s);

                            keys.add("url");
                            keys.add("OPERATIONNAME");
                            keys.add("mcode");
                            keys.add("deviceid");
                            keys.add("loginip");
                            keys.add("category");
                            keys.add("subcategory");
                            keys.add("detail");
                            // Unless the text contains "Toast", showToast only logs this pairing
                            // under the "result" tag.
                            showToast("key="+ keys+"data="+data);

                            // get() below waits for the reply, so the request runs off the UI
                            // thread. UI work from here goes through showToast and showDialog,
                            // which post to the UI thread.
                            Thread background = new Thread() {
                                public void run() {

                                    GetResponce m = new GetResponce(ctx, keys, data);

                                    try {

                                        // get() blocks this worker until GetResponce finishes; an
                                        // interruption or a failure inside it lands in the
                                        // matching catch block below.
                                        String responce = (m.execute().get()).toString();
                                        showToast(responce);

                                        JSONObject obj = new JSONObject(responce);
                                        // Only the first element of the "help" array is read. A
                                        // missing key or an empty array throws JSONException,
                                        // which the last catch handles.
                                        JSONArray jSONArray = obj.getJSONArray("help");
                                        JSONObject jSONObject = jSONArray.getJSONObject(0);

                                        // Success is a substring test on the code: "1" passes, "0"
                                        // does not.
                                        if (jSONObject.getString("ResponseCode").contains("1")) {
                                            showToast("Toast " + jSONObject.getString("ResponseStatus"));
                                            progressDialog.dismiss();
                                            dialogHelp.dismiss();
                                        } else {
                                            progressDialog.dismiss();
                                            dialogHelp.dismiss();
                                            // An inactive-account status leads to a forced logout
                                            // through showDialog instead of a toast.
                                            if (jSONObject.getString("ResponseStatus").contains("Your account not active")) {
                                                showDialog();
                                            } else {
                                                showToast("Toast " + jSONObject.getString("ResponseStatus"));
                                            }
                                        }


                                    } catch (InterruptedException e) {
                                        // Each catch dismisses only the progress dialog, so the
                                        // query dialog stays open with the typed text.
                                        String message = "Toast InterruptedException";
                                        showToast(message);
                                        progressDialog.dismiss();
                                    } catch (ExecutionException e) {
                                        String message = "Toast ExecutionException";
                                        showToast(message);
                                        progressDialog.dismiss();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        // The "Toast " prefix makes showToast display the text
                                        // that follows the first space.
                                        String message = "Toast " + "Error in sending mail, please contact to your admin";
                                        showToast(message);
                                        progressDialog.dismiss();
                                    }

                                }

                            };

                            background.start();
                        }
                    }
                });
                // The dialog is shown after the OK listener is attached; the Cancel listener is
                // attached right after showing.
                dialogHelp.show();
                // Cancel only closes the dialog; no request is sent.
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialogHelp.dismiss();
                    }
                });


                break;
            case R.id.layhelpoffers:

                // Same flow as Add Money, with "Offers" as both the title and the category sent.
                categoryText.setText("Offers");

                okButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        String s = query.getText().toString();
                        if (s.equals("")) {
                            Toast.makeText(getApplicationContext(), "Please Enter Your Query", Toast.LENGTH_SHORT).show();
                        } else {
                            progressDialog.show();

                            ArrayList<String> keys = new ArrayList<>();
                            ArrayList<String> data = new ArrayList<>();
                            data.add(ApiConstants.BaseUrl);

                            data.add("help");
                            data.add(mcode);
                            data.add(deviceID);
                            data.add(devip);
                            // The category value differs by branch; the other fields and the key
                            // order are the same as in Add Money.
                            data.add("Offers");
                            data.add("");
                            data.add(s);

                            keys.add("url");
                            keys.add("OPERATIONNAME");
                            keys.add("mcode");
                            keys.add("deviceid");
                            keys.add("loginip");
                            keys.add("category");
                            keys.add("subcategory");
                            keys.add("detail");
                            showToast("key="+ keys+"data="+data);
                            progressDialog.show();
                            Thread background = new Thread() {
                                public void run() {

                                    GetResponce m = new GetResponce(ctx, keys, data);

                                    try {

                                        String responce = (m.execute().get()).toString();
                                        showToast(responce);

                                        JSONObject obj = new JSONObject(responce);
                                        JSONArray jSONArray = obj.getJSONArray("help");
                                        JSONObject jSONObject = jSONArray.getJSONObject(0);

                                        // The reply is read the same way as in Add Money.
                                        if (jSONObject.getString("ResponseCode").contains("1")) {
                                            showToast("Toast " + jSONObject.getString("ResponseStatus"));
                                            progressDialog.dismiss();
                                            dialogHelp.dismiss();
                                        } else {
                                            showToast("Toast " + jSONObject.getString("ResponseStatus"));
                                            progressDialog.dismiss();
                                            dialogHelp.dismiss();
                                            if (jSONObject.getString("ResponseStatus").contains("Your account not active")) {
                                                showDialog();
                                            } else {
                                                showToast("Toast " + jSONObject.getString("ResponseStatus"));
                                            }
                                        }


                                    } catch (InterruptedException e) {
                                        // Same failure handling as in Add Money: the query dialog
                                        // stays open.
                                        String message = "Toast InterruptedException";
                                        showToast(message);
                                        progressDialog.dismiss();
                                    } catch (ExecutionException e) {
                                        String message = "Toast ExecutionException";
                                        showToast(message);
                                        progressDialog.dismiss();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        String message = "Toast " + "Error in sending mail, please contact to your admin";
                                        showToast(message);
                                        progressDialog.dismiss();
                                    }

                                }

                            };

                            background.start();
                        }
                    }
                });
                dialogHelp.show();
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialogHelp.dismiss();
                    }
                });


                break;

            case R.id.layhelptransfermoney:
                // Money-transfer help also goes to Helpsupport, with val "transfermoney".
                startActivity(new Intent(getApplicationContext(), Helpsupport.class).putExtra("val","transfermoney"));
                break;
            case R.id.layhelpother:
                // Same flow as Add Money. The title reads "Others", but the category sent is
                // "Other Issue".
                categoryText.setText("Others");

                okButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        String s = query.getText().toString();
                        if (s.equals("")) {
                            Toast.makeText(getApplicationContext(), "Please Enter Your Query", Toast.LENGTH_SHORT).show();
                        } else {
                            progressDialog.show();

                            ArrayList<String> keys = new ArrayList<>();
                            ArrayList<String> data = new ArrayList<>();
                            data.add(ApiConstants.BaseUrl);

                            data.add("help");
                            data.add(mcode);
                            data.add(deviceID);
                            data.add(devip);
                            // This value, not the title text, is what the server receives as the
                            // category.
                            data.add("Other Issue");
                            data.add("");
                            data.add(s);

                            keys.add("url");
                            keys.add("OPERATIONNAME");
                            keys.add("mcode");
                            keys.add("deviceid");
                            keys.add("loginip");
                            keys.add("category");
                            keys.add("subcategory");
                            keys.add("detail");
                            showToast("key="+ keys+"data="+data);
                            progressDialog.show();
                            Thread background = new Thread() {
                                public void run() {

                                    GetResponce m = new GetResponce(ctx, keys, data);

                                    try {

                                        String responce = (m.execute().get()).toString();
                                        showToast(responce);

                                        JSONObject obj = new JSONObject(responce);
                                        JSONArray jSONArray = obj.getJSONArray("help");
                                        JSONObject jSONObject = jSONArray.getJSONObject(0);

                                        if (jSONObject.getString("ResponseCode").contains("1")) {
                                            showToast("Toast " + jSONObject.getString("ResponseStatus"));
                                            progressDialog.dismiss();
                                            dialogHelp.dismiss();
                                        } else {
                                            showToast("Toast " + jSONObject.getString("ResponseStatus"));
                                            progressDialog.dismiss();
                                            dialogHelp.dismiss();
                                            if (jSONObject.getString("ResponseStatus").contains("Your account not active")) {
                                                showDialog();
                                            } else {
                                                showToast("Toast " + jSONObject.getString("ResponseStatus"));
                                            }
                                        }


                                    } catch (InterruptedException e) {
                                        String message = "Toast InterruptedException";
                                        showToast(message);
                                        progressDialog.dismiss();
                                    } catch (ExecutionException e) {
                                        String message = "Toast ExecutionException";
                                        showToast(message);
                                        progressDialog.dismiss();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        String message = "Toast " + "Error in sending mail, please contact to your admin";
                                        showToast(message);
                                        progressDialog.dismiss();
                                    }

                                }

                            };

                            background.start();
                        }
                    }
                });
                dialogHelp.show();
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialogHelp.dismiss();
                    }
                });

                break;
        }
    }

    /**
     * Called from worker threads, so the dialog is built inside runOnUiThread. It cannot be
     * cancelled, so OK is its only exit.
     */
    private void showDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = new Dialog(Help.this);

                // requestWindowFeature must run before setContentView further down, or the window
                // feature cannot be applied.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(false);

                LayoutInflater inflater = (LayoutInflater) getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);

                // Inflated with no parent; the dialog window then sets the size below.
                View view = inflater.inflate(R.layout.session, null, false);
                Button btnok = (Button) view.findViewById(R.id.btn_ok);

                btnok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Login is started before CommonUtils.logout runs, and finish closes Help,
                        // so Back from Login does not come back here.
                        dialog.dismiss();
                        startActivity(new Intent(Help.this, Login.class));
                        CommonUtils.logout(Help.this);
                        finish();
                    }
                });

                // Sets the soft-input mode on the activity's window, not on the dialog's window.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                dialog.setContentView(view);
                Window window = dialog.getWindow();
                // Full screen width, with height fitted to the session layout, centred.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setGravity(Gravity.CENTER);
                dialog.show();
            }
        });
    }

    /**
     * A message containing "Toast" is shown as a toast made of everything from the first space on.
     * For example, "Toast Query sent" shows " Query sent", leading space included. Any other
     * message is only logged under the "result" tag. Worker threads can call this because it posts
     * to the UI thread.
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {

                if (toast.contains("Toast")) {
                    String weather = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, weather, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                }
            }
        });
    }

    /**
     * The toolbar up arrow acts like Back; returning true marks the up event as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        return true;
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity; the call after it sets the slide-out pair for that finish.
        super.onBackPressed();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);

    }
}
