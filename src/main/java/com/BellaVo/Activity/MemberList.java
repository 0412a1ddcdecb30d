/*
 * Shows the member list returned by the "listreg" operation. setBodyUI sets up the toolbar with an
 * up arrow, reads MyCode and Memberid from the preferences named by R.string.sharedlogin along
 * with the Wi-Fi IP, then calls getmemberList. That method sends the request on a worker thread
 * and turns each element of the response's "listreg" array into a MemberListBean. On the UI thread
 * it then shows either the list through MemberListAdapter or the no-record text. Any exception
 * goes instead to showLoadFailed, which hides the list and shows the no-record text.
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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.BellaVo.Adapter.MemberListAdapter;
import com.BellaVo.Beans.MemberListBean;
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

public class MemberList extends AppCompatActivity {

    Context context = this;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.memberList)
    ListView memberList;
    @BindView(R.id.no_record)
    TextView noRecord;
    private SharedPreferences sharedPreferences;
    private String devip,mcode,memberid;
    private WifiManager wm;
    /**
     * Filled by getmemberList and handed to the adapter; it is created once in setBodyUI, so any
     * further load would append to it.
     */
    private List<MemberListBean> memberListBeans;
    private GoogleProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_list);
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
        // Binding must come before setBodyUI, which uses toolbar.
        ButterKnife.bind(this);
        setBodyUI();
    }

    private void setBodyUI() {
        setSupportActionBar(toolbar);
        // Relies on setSupportActionBar above having installed the toolbar as the action bar.
        getSupportActionBar().setTitle("Member List");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        progressDialog=new GoogleProgressDialog(this);
        wm = (WifiManager) context.getSystemService(WIFI_SERVICE);
        devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());

        sharedPreferences = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        // Missing keys read as empty strings and are sent as such.
        mcode = sharedPreferences.getString("MyCode","").toString();
        memberid=sharedPreferences.getString("Memberid","");
        memberListBeans=new ArrayList<>();
        getmemberList();

    }

    /**
     * Shows the progress dialog, then fetches and parses on a worker thread; the dialog is
     * dismissed on both the success and failure paths.
     */
    private void getmemberList() {
        progressDialog.show();
        final ArrayList<String> key = new ArrayList<>();
        // Keys and values are appended in matching order, so index 3 pairs deviceid with
        // ApiConstants.deviceid; the six pairs must stay aligned.
        final ArrayList<String> data = new ArrayList<>();
        data.add(ApiConstants.BaseUrl);
        data.add("listreg");
        data.add(mcode);
        data.add(ApiConstants.deviceid);
        data.add(devip);
        data.add(memberid);
        key.add("url");
        key.add("OperationName");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("memberid");
        Log.d("params get MemberList", ApiConstants.BaseUrl+"....listreg..."+mcode+"..."+ApiConstants.deviceid+"..."+devip+"..."+memberid);
        new Thread() {
            @Override
            public void run() {
                GetResponce getResponce = new GetResponce(MemberList.this, key, data);
                try {
                    String response = getResponce.execute().get().toString();
                    Log.d("response", response);
                    JSONObject jsonObject=new JSONObject(response);
                    // Dismissed only after the response parses as a JSON object; a malformed body
                    // skips this and goes to showLoadFailed.
                    progressDialog.dismiss();
                    // getJSONArray throws if the response has no listreg array, which also ends in
                    // showLoadFailed.
                    JSONArray jsonArray=jsonObject.getJSONArray("listreg");
                    for (int i=0;i<jsonArray.length();i++){
                        JSONObject data=jsonArray.getJSONObject(i);
                        MemberListBean memberListBean=new MemberListBean();
                        // Every field is read with getString, which throws when a key is missing.
                        // One incomplete element aborts the whole load, and the beans already
                        // added stay in the list but are hidden by showLoadFailed.
                        memberListBean.setMembertype(data.getString("MemberType"));
                        memberListBean.setMemberid(data.getString("MemberID"));
                        memberListBean.setName(data.getString("MemberName"));
                        memberListBean.setEmail(data.getString("Email"));
                        memberListBean.setMobile(data.getString("Mobile"));
                        memberListBean.setStatus(data.getString("ActiveStatus"));
                        memberListBean.setAddress(data.getString("Address"));
                        memberListBeans.add(memberListBean);
                    }
                    // Views may only be changed on the UI thread, so visibility and the adapter
                    // are set from here.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                           // An empty listreg array, such as [], gives size 0 and shows the
                           // no-record text; one or more elements show the list instead.
                           if (memberListBeans.size()==0){
                               noRecord.setVisibility(View.VISIBLE);
                               memberList.setVisibility(View.GONE);
                           }else {
                               noRecord.setVisibility(View.GONE);
                               memberList.setVisibility(View.VISIBLE);
                           }
                           MemberListAdapter memberListAdapter=new MemberListAdapter(MemberList.this,memberListBeans);
                           memberList.setAdapter(memberListAdapter);
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    showLoadFailed();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                    showLoadFailed();
                } catch (JSONException e) {
                    e.printStackTrace();
                    showLoadFailed();
                }catch (Exception e) {
                    e.printStackTrace();
                    showLoadFailed();
                }

            }
        }.start();
    }

    /**
     * Failure counterpart of the success block: it runs on the UI thread, closes the dialog and
     * shows the no-record text in place of the list.
     */
    private void showLoadFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                noRecord.setVisibility(View.VISIBLE);
                memberList.setVisibility(View.GONE);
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
