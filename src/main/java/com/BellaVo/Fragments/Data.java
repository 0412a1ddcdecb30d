/*
 * Collects a data card number, an operator and an amount, and the recharge button hands them to
 * the order page. onCreateView binds the views, then setBodyUI reads device details and the login
 * preferences and calls getOperators. getOperators fills the static operatorlist from a JSON
 * string cached in those preferences, keeping only operators of service type 3. operatorName and
 * operatorCode are never assigned in this class: onResume shows the name, and the recharge click
 * stops at the operator check until operatorCode holds a non-empty value.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.BellaVo.Activity.OrderPage;
import com.BellaVo.Activity.SelectOperatorDataCard;
import com.BellaVo.Beans.OperatorBean;
import com.BellaVo.R;
import com.BellaVo.Utills.GoogleProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Data extends Fragment {
    @BindView(R.id.dataCardNumber)
    EditText dataCardNumber;
    @BindView(R.id.Img_contact)
    ImageView ImgContact;
    @BindView(R.id.ll_operator)
    LinearLayout llOperator;
    @BindView(R.id.operator_text)
    TextView operatorText;
    @BindView(R.id.amount)
    EditText amount;
    @BindView(R.id.btn_recharge)
    AppCompatButton btnRecharge;
    @BindView(R.id.ll_main)
    LinearLayout llMain;
    @BindView(R.id.recentrecharge)
    ListView recentrecharge;
    @BindView(R.id.layRecent)
    RelativeLayout layRecent;
    /**
     * Static, so the list and the chosen operator are shared by all instances and outlive this
     * fragment's view.
     */
    public static List<OperatorBean> operatorlist;
    public static String operatorName;
    public static String operatorCode;
    SharedPreferences.Editor editor;
    String servicetype;
    private SharedPreferences sharedPreferences;
    private WifiManager wm;
    private String devip;
    private String deviceid;
    private View parentView;
    private Context ctx;
    private JSONObject jObj;
    private String resOperators;
    private String mcode;
    private GoogleProgressDialog progressDialog;
    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView; the bound view
     * fields are usable only between those two calls.
     */
    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fragment_data, container, false);
        unbinder = ButterKnife.bind(this, parentView);
        ctx = getActivity();
        setBodyUI();
        return parentView;
    }

    private void setBodyUI() {
        // A new list replaces the old one each time the view is created, so operators are not
        // duplicated when getOperators adds them again.
        operatorlist = new ArrayList<>();
        wm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        // getIpAddress returns the address packed in an int, and formatIpAddress turns it into
        // dotted text.
        devip = (android.text.format.Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress()));
        deviceid = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Mode 0 is Context.MODE_PRIVATE; mcode falls back to "" when "MyCode" was never saved.
        sharedPreferences = ctx.getSharedPreferences(getString(R.string.sharedlogin), 0);
        editor = sharedPreferences.edit();
        mcode = sharedPreferences.getString("MyCode", "").toString();
        progressDialog = new GoogleProgressDialog(ctx);
        // Same value that getOperators filters on, and it is passed on to the order page.
        servicetype = "3";
        // Runs last because it reads sharedPreferences, which is set above.
        getOperators();
    }

    @OnClick({R.id.ll_operator, R.id.operator_text, R.id.btn_recharge})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_operator:
            case R.id.operator_text:
                Intent goselectop = new Intent(ctx, SelectOperatorDataCard.class);
                startActivity(goselectop);
                break;
            case R.id.btn_recharge:
                // Checks run in order and only the first failure shows a toast. The number must be
                // 7 to 12 characters, inclusive: 6 digits shows "Enter card Number", and 12 digits
                // moves on to the operator check and then the amount check.
                if (dataCardNumber.getText().length() < 7 || dataCardNumber.getText().length() > 12) {
                    Toast.makeText(ctx, "Enter card Number", Toast.LENGTH_SHORT).show();
                    dataCardNumber.setFocusable(true);
                } else if (operatorCode == null || operatorCode.compareTo("") == 0) {
                    Toast.makeText(ctx, "Select Operator", Toast.LENGTH_SHORT).show();
                } else if (amount.getText().length() == 0 || amount.getText().toString().equals("")) {
                    Toast.makeText(ctx, "Enter Amount", Toast.LENGTH_SHORT).show();
                    amount.setFocusable(true);
                } else {
                    try {
                        // Promotion fields are fixed to "0" and papply to "N", so payamt equals
                        // the typed amount; an amount of 150 sends "150" as both amount and
                        // payamt.
                        Intent gotoorderpage = new Intent(ctx, OrderPage.class);
                        gotoorderpage.putExtra("cat", "datacard");
                        gotoorderpage.putExtra("datacard", "mob");
                        gotoorderpage.putExtra("number", dataCardNumber.getText().toString());
                        gotoorderpage.putExtra("papply", "N");
                        gotoorderpage.putExtra("op_name", operatorName);
                        gotoorderpage.putExtra("op_code", operatorCode);
                        gotoorderpage.putExtra("promoCode", "0");
                        gotoorderpage.putExtra("promoamt", "0");
                        gotoorderpage.putExtra("servicetype", servicetype);
                        gotoorderpage.putExtra("promotype", "0");
                        gotoorderpage.putExtra("service_name", "Datacard");
                        gotoorderpage.putExtra("amount", amount.getText().toString());
                        gotoorderpage.putExtra("promomessage", "");
                        gotoorderpage.putExtra("payamt", amount.getText().toString());
                        startActivity(gotoorderpage);
                    } catch (Exception e) {
                        // Any exception while building or starting the intent ends in this toast.
                        Toast.makeText(ctx, "request Failed", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    private void getOperators() {
        // With the default "", the JSONObject constructor throws JSONException. The catch below
        // only logs it, so operatorlist stays empty.
        resOperators = sharedPreferences.getString("resOperators", "");
        try {
            jObj = new JSONObject(resOperators);
            final JSONArray optrs = jObj.getJSONArray("optrs");
            // getOperators is called from onCreateView on the main thread, so runOnUiThread runs
            // the loop at once rather than posting it, and the list is filled before onCreateView
            // returns.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Each entry has its own try, so an entry missing one of the four keys is
                    // skipped while the rest still load. Entries with ServiceTypeID "3" and "1"
                    // yield one bean.
                    for (int i = 0; i < optrs.length(); i++) {
                        try {
                            JSONObject jsonObject = optrs.getJSONObject(i);
                            if (jsonObject.getString("ServiceTypeID").equalsIgnoreCase("3")) {
                                OperatorBean bean = new OperatorBean(jsonObject.getString("OperatorCode"), jsonObject.getString("OperatorName"),
                                        jsonObject.getString("ServiceTypeID"), jsonObject.getString("opcname"));
                                operatorlist.add(bean);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only operatorCode is tested, but operatorName is the text that is shown.
        if (operatorCode != null)
            operatorText.setText(operatorName);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields, so onViewClicked and onResume must not touch them again
        // until the next onCreateView.
        unbinder.unbind();
    }
}
