/*
 * Collects a DTH subscriber number, operator and amount, then starts the order screen with them.
 * On view creation it reads the cached operator JSON from preferences, keeps only entries with
 * ServiceTypeID 5 in the static operatorlist, and clears the operator label. The public static
 * operatorName and operatorCode are read when recharging and on resume, but nothing in this class
 * assigns them. The recharge button checks number length, operator and amount before passing
 * everything to OrderPage as intent extras.
 */
package com.BellaVo.Fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.BellaVo.Activity.OrderPage;
import com.BellaVo.Activity.SelectOperatorDTH;
import com.BellaVo.Beans.OperatorBean;
import com.BellaVo.R;
import com.BellaVo.Utills.GoogleProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DTH extends Fragment {

    @BindView(R.id.operator_text)
    TextView operatorText;
    @BindView(R.id.Img_contact)
    ImageView ImgContact;
    @BindView(R.id.DTHNumber)
    EditText DTHNumber;
    @BindView(R.id.amount)
    EditText amount;
    @BindView(R.id.btn_recharge)
    AppCompatButton btnRecharge;
    @BindView(R.id.ll_operator)
    LinearLayout llOperator;
    @BindView(R.id.recentrecharge)
    ListView recentrecharge;
    @BindView(R.id.layRecent)
    RelativeLayout layRecent;
    @BindView(R.id.ll_main)
    LinearLayout llMain;
    Unbinder unbinder;
    private View parentView;
    Context context;

    private SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    private String devip;
    private String mcode;

    private WifiManager wm;
    private String servicetype;
    private String resOperators;
    private JSONObject jObj;
    /**
     * Static, so one list is shared by all instances; it is replaced with a new empty list each
     * time setBodyUI runs.
     */
    public static List<OperatorBean> operatorlist;
    private GoogleProgressDialog progressDialog;
    /**
     * Read by onResume for the label and sent as op_name; kept in step with operatorCode, which
     * gates recharge.
     */
    public static String operatorName;
    public static String operatorCode;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fragment_dth, container, false);
        unbinder = ButterKnife.bind(this, parentView);

        context = getActivity();
        setBodyUI();

        operatorText.setText("");

        return parentView;
    }

    private void setBodyUI() {
        operatorlist = new ArrayList<>();
        wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Computed once when the view is created and not refreshed afterwards.
        devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        sharedPreferences = context.getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        progressDialog = new GoogleProgressDialog(context);
        mcode = sharedPreferences.getString("MyCode", "").toString();
        // The same value is used to filter operators and is passed to OrderPage as the servicetype
        // extra.
        servicetype = "5";
        getOperators();
    }

    @OnClick({R.id.operator_text, R.id.ll_operator, R.id.btn_recharge})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_recharge:
                // The number must be 7 to 12 characters inclusive, so length 6 or 13 is rejected.
                // The operator code must be non-null and non-empty and the amount non-empty. The
                // amount is not parsed, so any text passes.
                if ((DTHNumber.getText().length() < 7) || DTHNumber.getText().length() > 12) {
                    Toast.makeText(context, "Enter DTH Number", Toast.LENGTH_SHORT).show();
                } else if (operatorCode == null) {
                    Toast.makeText(context, "Select Operator", Toast.LENGTH_SHORT).show();
                } else if (operatorCode.compareTo("") == 0) {
                    Toast.makeText(context, "Select Operator", Toast.LENGTH_SHORT).show();
                } else if (amount.getText().length() == 0 || amount.getText().toString().equals("")) {
                    Toast.makeText(context, "Enter Amount", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // The promo extras are fixed at no promotion, and payamt repeats the
                        // entered amount.
                        Intent intent = new Intent(context, OrderPage.class);
                        intent.putExtra("cat", "dth");
                        intent.putExtra("number", DTHNumber.getText().toString());
                        intent.putExtra("papply", "N");
                        intent.putExtra("op_name", operatorName);
                        intent.putExtra("op_code", operatorCode);
                        intent.putExtra("promoCode", "0");
                        intent.putExtra("promoamt","0");
                        intent.putExtra("servicetype",servicetype);
                        intent.putExtra("promotype","0");
                        intent.putExtra("service_name","DTH");
                        intent.putExtra("amount",amount.getText().toString());
                        intent.putExtra("promomessage","");
                        intent.putExtra("payamt",amount.getText().toString());
                        startActivity(intent);
                    } catch (Exception ex) {
                        Toast.makeText(context, "request Failed", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // The label and its surrounding layout both open the operator selector.
            case R.id.operator_text:
                Intent intent = new Intent(context, SelectOperatorDTH.class);
                startActivity(intent);
                break;
            case R.id.ll_operator:
                Intent intent1 = new Intent(context, SelectOperatorDTH.class);
                startActivity(intent1);
                break;
        }
    }

    /**
     * Parses the resOperators JSON saved in preferences. An empty or missing value makes the
     * JSONObject constructor throw, which is caught and logged, leaving operatorlist empty.
     */
    private void getOperators() {
        resOperators = sharedPreferences.getString("resOperators", "");
        try {
            jObj = new JSONObject(resOperators);
            final JSONArray optrs = jObj.getJSONArray("optrs");
            // Called from onCreateView on the UI thread, so runOnUiThread runs the loop at once.
            // Each entry is parsed on its own, so one malformed entry is skipped without losing
            // the rest.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < optrs.length(); i++) {
                        try {
                            JSONObject opt = optrs.getJSONObject(i);
                            if (opt.getString("ServiceTypeID").equalsIgnoreCase("5")) {
                                OperatorBean bean = new OperatorBean(opt.getString("OperatorCode"), opt.getString("OperatorName"), opt.getString("ServiceTypeID"), opt.getString("opcname"));
                                operatorlist.add(bean);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
            });

        } catch (JSONException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The label is updated only once a code exists, showing the name stored alongside it.
        if (operatorCode != null)
            operatorText.setText(operatorName);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
