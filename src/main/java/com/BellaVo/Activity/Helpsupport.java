/*
 * Shows a help screen whose list of issue types depends on the "val" intent extra, and lets the
 * user send a typed query about a chosen item to the server. onCreate styles the window and binds
 * the views through ButterKnife. setBodyUI then reads the device IP, the saved code and the
 * Android ID, fills the shared data list and attaches MyAdapter. Tapping a row opens a dialog
 * whose OK button hands parallel key and value lists to GetResponce on a background thread and
 * parses the first entry of the "help" array in the JSON reply. Toasts and the inactive-account
 * dialog are posted back to the UI thread through showToast and showDialog.
 */
package com.BellaVo.Activity;

import android.app.Activity;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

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

public class Helpsupport extends AppCompatActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.listsolu)
    ListView listsolu;

    /**
     * Set in setBodyUI and used only to read the current Wi-Fi IP address.
     */
    private WifiManager wm;
    /**
     * Dotted IPv4 text of the Wi-Fi connection, sent with each query as "loginip".
     */
    String devip;
    String deviceID;
    /**
     * Saved "MyCode" value, or "" when none is stored; sent as "mcode".
     */
    String mcode;
    Context ctx = this;
    /**
     * Row labels shown by MyAdapter; the clicked position indexes into this same list to pick the
     * subcategory.
     */
    ArrayList<String> data = new ArrayList<>();


    /**
     * Raw "val" extra; it decides which labels are loaded and is sent unchanged as "category".
     */
    String cate;

    SharedPreferences sharedPreferences;

    private GoogleProgressDialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enter animation; the back paths play the reverse pair.
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        setContentView(R.layout.activity_helpsupport);

        // On API 23 and up the window drops the translucent status flag, lays out behind the
        // status bar and tints it with colorPrimaryDark.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = this.getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;

            window.setAttributes(winParams);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            }
        }
        // Must follow setContentView so the bound views exist, and precede setBodyUI, which uses
        // toolbar, title and listsolu.
        ButterKnife.bind(this);
        setBodyUI();
    }

    private void setBodyUI() {


        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Help");
        getSupportActionBar().setHomeButtonEnabled(true); // for enable back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); // for enable back button

        wm = (WifiManager) ctx.getSystemService(WIFI_SERVICE);
        devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());

        sharedPreferences = getSharedPreferences( getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        mcode = sharedPreferences.getString("MyCode", "").toString();
        progressDialog = new GoogleProgressDialog(Helpsupport.this);

        deviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        // The two contains checks are independent: a value holding both words loads both lists
        // into data, and a value holding neither leaves the list with no adapter.
        cate = getIntent().getExtras().getString("val");
        if (cate.contains("recharge")) {

            data.add("Prepaid");
            data.add("Postpaid");
            data.add("DataCard");
            data.add("DTH");
            data.add("Landline");
            data.add("Electricity");
            data.add("Gas");
            data.add("Insurence");
            title.setText("Which of these  services did you try ?");
            listsolu.setAdapter(new MyAdapter());
        }

        if (cate.contains("transfermoney")) {

            data.add("Not able to transfer/receive Promo Balance");
            data.add("Facing problem to wallet to bank transfer");
            data.add("My issue is not listed above");
            title.setText("Are you facing one of these problem ?");
            listsolu.setAdapter(new MyAdapter());
        }
        // Each tap builds a fresh dialog, shows the tapped label and captures position i for the
        // request.
        listsolu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, final int i, long arg3) {

                final Dialog dialogHelp = new Dialog(Helpsupport.this, R.style.Theme_Dialog2);
                dialogHelp.setContentView(R.layout.customdialoghelp);

                final EditText query=(EditText)dialogHelp.findViewById(R.id.query);

                TextView tvCat=(TextView)dialogHelp.findViewById(R.id.tv_cat);
                Button btnOk=(Button) dialogHelp.findViewById(R.id.bt_ok);
                Button btnCancel=(Button) dialogHelp.findViewById(R.id.bt_cancle);
                tvCat.setText(data.get(i));

                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final String query1 = query.getText().toString();
                        // Only an exactly empty string is rejected; text of spaces alone is sent.
                        if(query1.equals("")){
                            Toast.makeText(getApplicationContext(),"Please Enter Your Query",Toast.LENGTH_SHORT).show();
                        }else {
                            progressDialog.show();
                            // key and data1 are parallel lists: index n of key names the value at
                            // index n of data1, e.g. index 0 pairs "url" with BaseUrl and index 7
                            // pairs "detail" with the typed query, so both must change together.
                            ArrayList<String> key = new ArrayList<>();
                            ArrayList<String> data1 = new ArrayList<>();
                            data1.add(ApiConstants.BaseUrl);
                            data1.add("help");
                            data1.add(mcode);
                            data1.add(deviceID);
                            data1.add(devip);
                            data1.add(cate);
                            data1.add(data.get(i));
                            data1.add(query1);
                            key.add("url");
                            key.add("OPERATIONNAME");
                            key.add("mcode");
                            key.add("deviceid");
                            key.add("loginip");
                            key.add("category");
                            key.add("subcategory");
                            key.add("detail");
                            // Unless a value contains the word "Toast", showToast only writes this
                            // to the log.
                            showToast("key=" + key + "data=" + data1);

                            // get() waits for the result of execute(), so that wait is kept on
                            // this thread instead of the UI thread.
                            Thread first = new Thread() {
                                @Override
                                public void run() {

                                    GetResponce getResponce = new GetResponce(ctx, key, data1);

                                    String result = null;
                                    try {
                                        result = getResponce.execute().get().toString();
                                        showToast(result);
                                        JSONObject jsonObject = new JSONObject(result);
                                        JSONArray jsonArray = jsonObject.getJSONArray("help");
                                        // Only the first element of the "help" array is read.
                                        JSONObject object = jsonArray.getJSONObject(0);

                                        // Matches any code containing the digit 1, e.g. "1", "10"
                                        // or "21" all take the success branch.
                                        if (object.getString("ResponseCode").contains("1")) {
                                            showToast("Toast " + object.getString("ResponseStatus"));

                                            progressDialog.dismiss();
                                            dialogHelp.dismiss();
                                        } else {
                                            progressDialog.dismiss();
                                            dialogHelp.dismiss();
                                            // The inactive-account message leads to showDialog,
                                            // which logs the user out; any other status is shown
                                            // as a toast.
                                            if (object.getString("ResponseStatus").contains("Your account not active")) {
                                                showDialog();
                                            } else {

                                                showToast("Toast " + object.getString("ResponseStatus"));

                                            }
                                        }
                                    } catch (InterruptedException e) {
                                        // On these failures the help dialog stays open, so the
                                        // typed query is kept for another try.
                                        showToast("Toast InterruptedException");

                                        progressDialog.dismiss();
                                    } catch (ExecutionException e) {
                                        showToast("Toast ExecutionException");

                                        progressDialog.dismiss();
                                    } catch (JSONException e) {

                                        e.printStackTrace();
                                        // Raised when the reply is not in the expected shape, e.g.
                                        // no "help" array or a missing "ResponseCode".
                                        showToast("Toast Error in sending mail, please contact to your admin");

                                        progressDialog.dismiss();
                                    }
                                }
                            };
                            first.start();
                        }
                        }


                });

                dialogHelp.show();

                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel closes both the progress dialog and the help dialog.
                        progressDialog.dismiss();
                        dialogHelp.dismiss();
                    }
                });
            }


        });

    }



    /**
     * Reads the outer data list directly, so the row count is whatever data holds when the list
     * asks.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call; casting ctx to Activity holds because ctx is
            // this activity.
            View view1 = ((Activity) ctx).getLayoutInflater().inflate(R.layout.dockslistlayout, null);
            TextView tv = view1.findViewById(R.id.tvitems);
            tv.setText(data.get(i));



            return view1;
        }

    }

    /**
     * Posts to the UI thread because it is called from the worker thread. The dialog cannot be
     * cancelled, so OK is the only way out: it opens Login, calls CommonUtils.logout and finishes
     * this screen.
     */
    private void showDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = new Dialog(Helpsupport.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(false);

                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.session, null, false);
                Button buttonOk = view.findViewById(R.id.btn_ok);
                buttonOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        startActivity(new Intent(Helpsupport.this, Login.class));
                        CommonUtils.logout(Helpsupport.this);
                        finish();
                    }
                });

                // Applies to the activity window, not to the dialog's window.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                dialog.setContentView(view);

                Window window = dialog.getWindow();
                // The dialog spans the full width, wraps its height and sits centred.
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT
                        , WindowManager.LayoutParams.WRAP_CONTENT);
               window.setGravity(Gravity.CENTER);

                dialog.show();
            }
        });
    }


    /**
     * A string containing "Toast" is shown as a toast with the text from its first space onward,
     * e.g. "Toast Sent" shows " Sent"; any other string is logged under the tag "result". Either
     * way the work runs on the UI thread, so callers on other threads may use it.
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {
                    String finalString = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, finalString, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                }
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // onBackPressed already sets this exit animation; the following call sets the same pair
        // again.
        onBackPressed();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Reverse of the enter animation set in onCreate.
        super.onBackPressed();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

}
