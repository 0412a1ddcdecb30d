/*
 * Collects a landline recharge request and passes it on to OrderPage. When the view is created it
 * reads the device's Wi-Fi IP address and the stored "MyCode" value, then fetches operators on a
 * background thread, keeping only those whose ServiceTypeID is "6". The static operatorCode and
 * operatorName fields are never assigned here; onResume and the recharge handler read whatever
 * value they hold when they run. The recharge button checks the STD code and number, then the
 * operator, then the amount, and sends everything as Intent extras with the promotion fields set
 * to no promotion.
 */
package com.BellaVo.Fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.BellaVo.Activity.OrderPage;
import com.BellaVo.Activity.SelectOperatorLandLine;
import com.BellaVo.Beans.OperatorBean;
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

/**
 * Fragment for Land Line Recharge
 */
public class LandLine extends Fragment {

    /**
     * Filled in onViewClicked just before OrderPage is launched; mobilenumber holds the STD code
     * and the number joined by a hyphen.
     */
    String mobilenumber, amt, std_code;
    SharedPreferences.Editor editor;
    private Context ctx;
    private SharedPreferences sharedPreferences;
    /**
     * deviceid comes from ANDROID_ID; mcode is the stored "MyCode" value, or an empty string when
     * none is saved.
     */
    private String deviceid, mcode;
    private WifiManager wm;
    private String devip;

    private View parentView;

    /**
     * Static, so every LandLine instance shares this list. Each new view replaces it with an empty
     * list in setBodyUI, and getOperators then appends only operators of service type "6".
     */
    public static List<OperatorBean> operatorlist;
    /**
     * No code here assigns this, so null means no operator has been chosen; the recharge handler
     * treats null and empty the same way.
     */
    public static String operatorCode;
    public static String operatorName;
    @BindView(R.id.std_code)
    EditText stdCode;
    @BindView(R.id.landlinenumber)
    EditText landlinenumber;
    @BindView(R.id.operator_text)
    TextView operatorText;
    @BindView(R.id.ll_operator)
    LinearLayout llOperator;
    @BindView(R.id.acnumber)
    EditText acnumber;
    @BindView(R.id.amount)
    EditText amount;
    @BindView(R.id.promo_submit)
    AppCompatButton promoSubmit;
    @BindView(R.id.promo_layout)
    LinearLayout promoLayout;
    @BindView(R.id.datarecharge)
    AppCompatButton datarecharge;
    @BindView(R.id.midl)
    LinearLayout midl;
    Unbinder unbinder;

    /**
     * Set to "6" in setBodyUI, the same value getOperators uses to filter operators, and passed to
     * OrderPage as the "servicetype" extra.
     */
    String servicetype;

    private GoogleProgressDialog progressDialog;

    public LandLine() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        parentView = inflater.inflate(R.layout.fragment_land_line, container, false);
        // The binding fills the @BindView fields and attaches the click handlers; the Unbinder is
        // kept so onDestroyView can release them.
        unbinder = ButterKnife.bind(this, parentView);

        // Every later system service, preference, dialog and Intent call uses this activity
        // context.
        ctx = getActivity();
        /**
         * method to initiate body UI elements
         */
        setBodyUI();

        return parentView;
    }


    /**
     * method to initiate body UI elements
     */
    private void setBodyUI() {

        // Starts from an empty list each time, so operators from an earlier view are not kept.
        operatorlist = new ArrayList<>();
        /**
         * get ip address and android id of the device
         */
        wm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        deviceid = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        sharedPreferences = ctx.getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // Read before getOperators runs, because the request sends this value as "mcode".
        mcode = sharedPreferences.getString("MyCode", "").toString();

        progressDialog = new GoogleProgressDialog(ctx);

        // The string "6" is both the filter value for operators and the value passed on to
        // OrderPage.
        servicetype = "6";
        /**
         * @WebService getting operators list
         */
        getOperators();
    }

    @OnClick({R.id.ll_operator, R.id.operator_text, R.id.datarecharge})
    public void onViewClicked(View view) {
        // The operator row and the operator label both open the same selection screen.
        switch (view.getId()) {
            case R.id.ll_operator:
                startActivity(new Intent(ctx, SelectOperatorLandLine.class));
                break;
            case R.id.operator_text:
                startActivity(new Intent(ctx, SelectOperatorLandLine.class));
                break;
            case R.id.datarecharge:
                // The checks run in order: the number must have at least 7 characters and the STD
                // code must not be empty, then an operator, then an amount. For example, STD "080"
                // with number "2345678" passes this first check.
                if (landlinenumber.getText().length() >= 7 && stdCode.getText().toString().compareTo("") != 0) {
                    if (operatorCode != null) {
                        if (operatorCode.compareTo("") != 0) {
                            if (amount.getText().length() != 0 && (amount.getText().toString() != "")) {
                                try {
                                    std_code = stdCode.getText().toString();
                                    // For example, "080" and "2345678" become "080-2345678", which
                                    // is sent as the "number" extra.
                                    mobilenumber = std_code.concat("-" + landlinenumber.getText().toString());

                                    amt = amount.getText().toString();
                                    // "papply" is "N" and the promo fields are "0" or empty, so
                                    // "payamt" is the same as the entered amount.
                                    Intent intent = new Intent(ctx, OrderPage.class);
                                    intent.putExtra("cat", "landline");
                                    intent.putExtra("number", mobilenumber);
                                    intent.putExtra("papply", "N");
                                    intent.putExtra("op_name", operatorName);
                                    intent.putExtra("op_code", operatorCode);
                                    intent.putExtra("promoCode", "0");
                                    intent.putExtra("acno", acnumber.getText().toString());
                                    intent.putExtra("promoamt", "0");
                                    intent.putExtra("servicetype", servicetype);
                                    intent.putExtra("promotype", "0");
                                    intent.putExtra("service_name", "Landline");
                                    intent.putExtra("amount", amt);
                                    intent.putExtra("promomessage", "");
                                    intent.putExtra("payamt", amt);
                                    startActivity(intent);

                                } catch (Exception e) {
                                    // Any failure while building or starting the OrderPage Intent
                                    // shows this toast instead.
                                    Toast.makeText(ctx, "request Failed", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(ctx, "Enter Amount", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(ctx, "Select Operator", Toast.LENGTH_SHORT).show();

                        }
                    } else {
                        Toast.makeText(ctx, "Select Operator", Toast.LENGTH_SHORT).show();

                    }
                } else {
                    Toast.makeText(ctx, "Enter LandLine Number", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


    /*****************************Web Service Initializing****************************************/

    /**
     * Method to fetch Operator list
     */
    private void getOperators() {
        // Shown on the calling thread; it is dismissed either after a response arrives or in
        // showOperatorsError.
        progressDialog.show();
        /**
         * Prepare parameter list
         */
        ArrayList<String> key = new ArrayList<String>();
        // key and data are parallel lists: key[i] names data[i], so both must be added in the same
        // order. For example, index 1 pairs "OperationName" with "optrs".
        ArrayList<String> data = new ArrayList<String>();
        data.add(ApiConstants.BaseUrl);
        data.add("optrs");
        data.add(mcode);
        data.add(ApiConstants.deviceid);
        data.add(devip);

        key.add("url");
        key.add("OperationName");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");

        Log.d("params get operators and circle", ApiConstants.BaseUrl + "....optrs..." + mcode + "..." + ApiConstants.deviceid + "..." + devip);

        // execute().get() blocks until the request finishes, so it runs on its own thread and
        // leaves the UI thread free.
        new Thread() {

            public void run() {
                GetResponce res = new GetResponce(ctx, key,
                        data);
                try {
                    // Waits here for the request result before parsing it.
                    String response = res.execute().get().toString();
                    progressDialog.dismiss();

                    Log.d("response", response);

                    // The response must be a JSON object with an "optrs" array; if either is
                    // missing, a JSONException is thrown and handled by showOperatorsError.
                    JSONObject mainobj = new JSONObject(response);
                    final JSONArray optrs = mainobj.getJSONArray("optrs");
                    // The list is appended on the UI thread.
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {

                            for (int i = 0; i < optrs.length(); i++) {
                                try {
                                    JSONObject o = optrs.getJSONObject(i);

                                    // A JSONException for one entry skips only that entry; the
                                    // rest are still added.
                                    if (o.getString("ServiceTypeID").equalsIgnoreCase("6")) {
                                        // The arguments are operator code, name, service type and
                                        // opcname, in that order.
                                        OperatorBean optr = new OperatorBean(o.getString("OperatorCode"),
                                                o.getString("OperatorName"),
                                                o.getString("ServiceTypeID"),
                                                o.getString("opcname"));
                                        operatorlist.add(optr);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // Every failure path shows the same error.
                    showOperatorsError();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                    showOperatorsError();
                } catch (JSONException e) {
                    e.printStackTrace();
                    showOperatorsError();
                } catch (Exception e) {
                    e.printStackTrace();
                    showOperatorsError();
                }
            }
        }.start();
    }

    private void showOperatorsError() {
        // runOnUiThread needs a host activity, so nothing is shown once the fragment is detached.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                progressDialog.dismiss();
                Toast.makeText(ctx, "request Failed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the name is displayed, and it is refreshed each time the fragment resumes.
        if (operatorCode != null) {
            operatorText.setText(operatorName);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this call the bound view fields are null, so the views must not be used again
        // until onCreateView runs.
        unbinder.unbind();
    }

}
