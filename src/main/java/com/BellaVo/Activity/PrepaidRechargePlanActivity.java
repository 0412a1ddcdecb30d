/*
 * Fetches recharge plans for a phone number and operator from a remote plans service and lists
 * them; tapping a plan returns its amount to the caller. onCreate styles the status bar, relaxes
 * StrictMode and reads the operator and number from the intent. It then maps the operator label to
 * the name the service expects and sends the request. The reply is parsed with Gson in onSuccess,
 * which either shows the service's own message or builds the list adapter. The adapter reports
 * taps through onItemOnClick, which sets the result and finishes.
 */
package com.BellaVo.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BellaVo.Adapter.SpinnerAdapter.DataPlanRecyclerAdapter;
import com.BellaVo.Beans.BrowsePlanModel;
import com.BellaVo.R;
import com.BellaVo.ServerRequest.BaseRequestData;
import com.BellaVo.ServerRequest.RequestedServiceDataModel;
import com.BellaVo.ServerRequest.ResponseDelegate;
import com.BellaVo.Utills.Util;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class PrepaidRechargePlanActivity extends AppCompatActivity implements ResponseDelegate, DataPlanRecyclerAdapter.InteractionListener {


    Toolbar toolbar;
    RecyclerView recyclerView;
    private String operator,tel;
    SharedPreferences settings;
    String msrno, memberid;
    private List<BrowsePlanModel> browsePlanModels;
    BrowsePlanModel browsePlanModel;
    private DataPlanRecyclerAdapter dataPlanRecyclerAdapter;
    private RequestedServiceDataModel requestedServiceDataModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Slide-in animation on entry; onBackPressed and onSupportNavigateUp apply the reverse
        // pair on the way out.
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        setContentView(R.layout.activity_browse_plan);

        //status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window w = getWindow(); // in Activity's onCreate() for instance
            WindowManager.LayoutParams attrs = w.getAttributes();
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            w.setAttributes(attrs);
            w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                w.setStatusBarColor( ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }


        // A VmPolicy built with no detections enables no VM checks, and the permit-all thread
        // policy lets disk and network work run on the main thread without StrictMode penalties.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Recharge Plans");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        settings = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
        memberid = settings.getString("Memberid", "").toString();
        msrno = settings.getString("Msrno", "").toString();

        browsePlanModels = new ArrayList<>();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The launching intent must supply operator, or the equalsIgnoreCase chain below throws;
        // tel is sent on unchanged.
        operator = getIntent().getStringExtra("operator");
        tel=getIntent().getStringExtra("tel");

        // Matching ignores case and stops at the first hit. Several labels collapse to one service
        // name, and entries mapping a label to itself still fix its capitalisation. Any label not
        // listed is sent exactly as received.
        if (operator.equalsIgnoreCase("BSNL Special (STV)")) {
            operator = "Bsnl";

        } else if (operator.equalsIgnoreCase("BSNL TopUp")) {
            operator = "Bsnl";

        } else if (operator.equalsIgnoreCase("Tata Docomo")) {
            operator = "Tata Docomo";

        } else if (operator.equalsIgnoreCase("Reliance JIO")) {
            operator = "Jio";

        } else if (operator.equalsIgnoreCase("Airtel")) {
            operator = "Airtel";

        } else if (operator.equalsIgnoreCase("Idea")) {
            operator = "Idea";

        } else  if (operator.equalsIgnoreCase("Vodafone")) {
            operator = "Vodafone";

        } else if (operator.equalsIgnoreCase("Tata Indicom")) {
            operator = "Tata Indicom";

        } else if (operator.equalsIgnoreCase("MTS")) {
            operator = "MTS";

        }
        else if (operator.equalsIgnoreCase("MTNL DELHI")) {
            operator = "MTNL";

        } else if (operator.equalsIgnoreCase("MTNL Top Up")) {
            operator = "MTNL";

        }else if (operator.equalsIgnoreCase("T24")) {
            operator = "Idea";

        }else if (operator.equalsIgnoreCase("T24 Special")) {
            operator = "Idea";

        }else if (operator.equalsIgnoreCase("Tata Walky")) {
            operator = "Idea";

        }else if (operator.equalsIgnoreCase("MTNL")) {
            operator = "MTNL";

        }else if (operator.equalsIgnoreCase("Aircel")) {
            operator = "Idea";

        }else if (operator.equalsIgnoreCase("Uninor")) {
            operator = "Idea";

        }else if (operator.equalsIgnoreCase("Uninor Special")) {
            operator = "Idea";

        }else if (operator.equalsIgnoreCase("Videocon")) {
            operator = "Videocon";

        }else if (operator.equalsIgnoreCase("Virgin CDMA")) {
            operator = "Idea";

        }else if (operator.equalsIgnoreCase("Virgin GSM")) {
            operator = "Idea";

        }else if (operator.equalsIgnoreCase("BPL Loop")) {
            operator = "Idea";

        }else if (operator.equalsIgnoreCase("Loop Mobile")) {
            operator = "Idea";

        }
        serverRequestForGetDataPlans("YOUR_MEMBER_ID",tel,operator);

    }

    /**
     * position indexes the records of the model the adapter was built from, so the amount is the
     * Rs of the tapped row. The caller gets it under the "amount" extra with RESULT_OK.
     */
    @Override
    public void onItemOnClick(int position, BrowsePlanModel browsePlanModel) {
        Intent intent = new Intent(this, Mobile.class);
        intent.putExtra("amount", browsePlanModel.getRecords().get(position).getRs());
        setResult(RESULT_OK, intent);
        finish();

    }

    private void serverRequestForGetDataPlans(String user,String num,String opt) {
        // When offline, only a toast is shown and nothing is sent, so the list stays empty.
        if (Util.isOnline(this)) {

            // The activity is passed as both constructor arguments, so as the ResponseDelegate it
            // is the object that handles the reply.
            requestedServiceDataModel = new RequestedServiceDataModel("https://plans-api.example/api/", this, this);
            BaseRequestData baseRequestData = new BaseRequestData();
            baseRequestData.setWebservice("GetPlanDetails.aspx");
            // Tag 100 is the value onSuccess checks to recognise this reply; replies with any
            // other tag are ignored there.
            baseRequestData.setTag(100);
            baseRequestData.setServiceType(1);

            requestedServiceDataModel.putQurry("memberid", user);
            requestedServiceDataModel.putQurry("tel", num);
            requestedServiceDataModel.putQurry("operator", opt);

            requestedServiceDataModel.setUser("mplan");
            requestedServiceDataModel.setWebServiceType("");
            requestedServiceDataModel.setBaseRequestData(baseRequestData);
            requestedServiceDataModel.execute();
        }else {

            Toast.makeText(this, "Please Check Your Internet Connection!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSuccess(String data, BaseRequestData baseRequestData) {
        // A status-1 reply whose first record has no Rs and record status 0 is treated as a
        // message from the service. Its Desc is shown, or else its Msg. Any other status-1 reply,
        // including one with an empty record list, fills the list. Example: a first record with Rs
        // null, status 0 and Desc "none" shows "none" and leaves the list empty.
        if (baseRequestData.getTag() == 100) {
            try {
                browsePlanModel = new Gson().fromJson(data, BrowsePlanModel.class);

                if (browsePlanModel != null) {
                    if (browsePlanModel.getStatus() == 1) {
                        if (browsePlanModel.getStatus() == 1) {

                            if (!browsePlanModel.getRecords().isEmpty() && browsePlanModel.getRecords().get(0).getRs() == null &&
                                    browsePlanModel.getRecords().get(0).getStatus() == 0) {

                                if (browsePlanModel.getRecords().get(0).getDesc() != null) {
                                    Toast.makeText(this, browsePlanModel.getRecords().get(0).getDesc(), Toast.LENGTH_SHORT).show();
                                } else if (browsePlanModel.getRecords().get(0).getMsg() != null) {
                                    Toast.makeText(this, browsePlanModel.getRecords().get(0).getMsg(), Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                dataPlanRecyclerAdapter = new DataPlanRecyclerAdapter(this, browsePlanModel);
                                dataPlanRecyclerAdapter.setListInteractionListener(this);
                                recyclerView.setAdapter(dataPlanRecyclerAdapter);

                            }

                        } else if (browsePlanModel.getStatus() == 0) {
                            Toast.makeText(PrepaidRechargePlanActivity.this, "No Data Plans", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(PrepaidRechargePlanActivity.this, "No Data Plans", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(PrepaidRechargePlanActivity.this, "No Data Plans found!", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        e.printStackTrace();
                    }
                });

            }

        }

    }

    @Override
    public void onFailure(String data, BaseRequestData baseRequestData) {
        Toast.makeText(PrepaidRechargePlanActivity.this, "No Data Plans found!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onNoNetwork(String data, BaseRequestData baseRequestData) {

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
