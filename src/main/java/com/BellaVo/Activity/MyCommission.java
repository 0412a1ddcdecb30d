/*
 * Shows the logged-in member's commission list. On creation it styles the status bar, binds the
 * views and sets up the toolbar. It then reads the device's Wi-Fi IP and the saved member code,
 * and getListData sends both in a request on a worker thread. The reply's mycomm array is copied
 * into the shared contents list, and the UI-thread adapter reads that list, so setList must run
 * only after the list is filled. A reply for an inactive account ends in a dialog that logs the
 * user out and opens Login.
 */
package com.BellaVo.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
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
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCommission extends AppCompatActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    Context ctx = this;
    @BindView(R.id.listfund)
    ListView listfund;
    @BindView(R.id.midl)
    LinearLayout midl;
    @BindView(R.id.norecord)
    RelativeLayout norecord;
    /**
     * devip is the Wi-Fi IPv4 address as dotted text and mcode is the saved member code; setBodyUI
     * sets both and the request sends them.
     */
    private String devip, mcode;
    private WifiManager wm;
    private SharedPreferences sharedPreferences;
    /**
     * One map per commission entry, with keys opname, mycomm and sertyp; the worker thread fills
     * this list and the adapter reads it.
     */
    ArrayList<HashMap<String, String>> contents = new ArrayList<>();
    private GoogleProgressDialog progressDialog;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        setContentView(R.layout.activity_my_commission);
        // From Android M on, clears the translucent status flag, lets the layout draw behind the
        // status bar and colours the bar with colorPrimaryDark.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(winParams);
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            }
        }
        // Binding must follow setContentView, because the views are looked up in the inflated
        // layout, and it must precede setBodyUI, which uses toolbar.
        ButterKnife.bind(this);
        setBodyUI();
    }

    private void setBodyUI() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("My Commission");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        wm = (WifiManager) ctx.getSystemService(WIFI_SERVICE);
        // The connection's IP is an int; Formatter turns it into dotted IPv4 text such as
        // 192.168.1.5.
        devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        sharedPreferences = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        // Falls back to an empty member code when nothing is saved under MyCode.
        mcode = sharedPreferences.getString("MyCode", "").toString();
        progressDialog = new GoogleProgressDialog(this);
        // Fetching starts only after devip, mcode and progressDialog are set, since getListData
        // uses all three.
        getListData();
    }

    /**
     * Shows the progress dialog, then sends the request and handles the reply on a new thread; UI
     * work goes back through showToast, showDialog and setList.
     */
    private void getListData() {
        progressDialog.show();
        // key and data are parallel lists: the name at each index in key goes with the value at
        // the same index in data, so entries must be added to both in the same order.
        final ArrayList key = new ArrayList();
        final ArrayList data = new ArrayList();
        data.add(ApiConstants.BaseUrl);
        data.add("mycomm");
        data.add(mcode);
        data.add(ApiConstants.deviceid);
        data.add(devip);
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        Thread thread = new Thread() {
            public void run() {
                GetResponce task = new GetResponce(ctx, key, data);
                String res = null;
                try {
                    // get() blocks this worker thread until the task's result is ready, which is
                    // why the call is not made on the UI thread.
                    res = task.execute().get().toString();
                    // The raw reply has no Toast marker, so showToast only logs it.
                    showToast(res);
                    JSONObject jobj = new JSONObject(res);
                    JSONArray jsonArray = jobj.getJSONArray("mycomm");
                    JSONObject json = jsonArray.getJSONObject(0);
                    // Only the first entry's ResponseCode decides success, and any code containing
                    // the digit 1 counts; after that, every entry of the array is read.
                    if (json.getString("ResponseCode").contains("1")) {
                        for (int i = 0; i <jsonArray.length(); i++) {
                            JSONObject jobject = jsonArray.getJSONObject(i);
                            HashMap<String, String> maps = new HashMap<String, String>();
                            maps.put("opname", jobject.getString("OperatorName"));
                            maps.put("mycomm", jobject.getString("MyCommission"));
                            maps.put("sertyp", jobject.getString("ServiceType"));
                            contents.add(maps);
                        }
                   // Runs after the loop so the adapter sees the complete contents list.
                   setList();
                    }
                    else {
                        progressDialog.dismiss();
                        // Matches by substring, so any status text containing this phrase goes to
                        // the logout dialog; other statuses are shown as a toast.
                        if (json.getString("ResponseStatus").contains("Your account not active")) {
                          showDialog();
                        }else {
                            // The Toast prefix makes showToast display the status rather than log
                            // it.
                            showToast("Toast " + json.getString("ResponseStatus"));
                        }
                    }
                } catch (InterruptedException e) {
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    // A malformed reply or missing key only prints the stack trace, and contents
                    // keeps whatever was added before the failure.
                    e.printStackTrace();
                }
                progressDialog.dismiss();
            }
        };
        thread.start();
    }

    /**
     * Shows a dialog that cannot be cancelled, built on the UI thread; its OK button opens Login,
     * logs the user out through CommonUtils and closes this screen.
     */
    private void showDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = new Dialog(MyCommission.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(false);
                final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View dialogView = inflater.inflate(R.layout.session, null, false);
                Button btnok = dialogView.findViewById(R.id.btn_ok);
                btnok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        startActivity(new Intent(MyCommission.this, Login.class));
                        CommonUtils.logout(MyCommission.this);
                        finish();
                    }
                });
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                dialog.setContentView(dialogView);

                Window window = dialog.getWindow();
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                window.setGravity(Gravity.CENTER);
                dialog.show();
            }
        });
    }
    /**
     * Shows text containing Toast as a short toast, and otherwise logs it under the tag result;
     * the work is posted to the UI thread, so the worker thread can call it.
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {
                    // Keeps everything from the first space on, so Toast ExecutionException is
                    // shown as ExecutionException with a leading space.
                    String s = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, s, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                }

            }
        });
    }

    /**
     * On the UI thread, attaches a new adapter, shows the no-record view when contents is empty
     * and hides the progress dialog.
     */
    public void setList() {
        runOnUiThread(new Runnable() {
            public void run() {
                listfund.setAdapter(new ListViewAdapter());
                if (contents.size() == 0) {
                    norecord.setVisibility(View.VISIBLE);
                } else {
                    norecord.setVisibility(View.GONE);
                }
                progressDialog.dismiss();

            }
        });
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public boolean onSupportNavigateUp() {
        // Goes through the back behaviour, which also applies the reverse slide transition.
        onBackPressed();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        return true;
    }
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    /**
     * Serves the contents list to listfund, one row per map, by position.
     */
    class ListViewAdapter extends BaseAdapter {
        LayoutInflater inflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        public class ViewHolder {
            TextView opname, mycomm, surcharge, sertype;
        }

        @Override
        public int getCount() {
            return contents.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            // A row's id is its position.
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = new ViewHolder();
            View rowView;
            rowView = inflater.inflate(R.layout.mycommlist, null);
            holder.opname = (TextView) rowView.findViewById(R.id.opname);
            holder.mycomm = (TextView) rowView.findViewById(R.id.mycomm);
             holder.sertype = (TextView) rowView.findViewById(R.id.sertyp);
            // The row's view id is set to its position.
            rowView.setId(i);
            HashMap<String, String> obj = new HashMap<String, String>(contents.get(i));
            holder.sertype.setText(obj.get("sertyp"));
            holder.mycomm.setText(obj.get("mycomm"));
            holder.opname.setText(obj.get("opname"));


            return rowView;
        }
    }
}
