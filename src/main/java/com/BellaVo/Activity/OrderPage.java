/*
 * Reads the order from intent string extras and shows the amounts in rupees. On the pay button it
 * builds parallel key and value lists for GetResponce and runs the request on a worker thread. It
 * parses the first entry of the "recharge" array and returns to the main thread to report it. The
 * wallet balance lives in the login preferences under "Balance": it is shown at start and
 * overwritten with the server's figure when a recharge succeeds.
 */
package com.BellaVo.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.BellaVo.R;
import com.BellaVo.Utills.ApiConstants;
import com.BellaVo.Utills.GetResponce;
import com.BellaVo.Utills.GoogleProgressDialog;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

// Confirms a recharge (mobile, DTH, data card, landline) and pays it from the main wallet with the form operation
// "recharge"; shows the server's answer, and a paid order returns to Home
public class OrderPage extends AppCompatActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.operator_text)
    TextView operatorText;
    @BindView(R.id.service_text)
    TextView serviceText;
    @BindView(R.id.number_text)
    TextView numberText;
    @BindView(R.id.amount_text)
    TextView amountText;
    @BindView(R.id.surcharge_text)
    TextView surchargeText;
    @BindView(R.id.ordertotal_text)
    TextView ordertotalText;
    @BindView(R.id.promo_text)
    TextView promoText;
    @BindView(R.id.promo_type_message)
    TextView promoTypeMessage;
    @BindView(R.id.check_wallet)
    CheckBox checkWallet;
    @BindView(R.id.mybal)
    TextView mybal;
    @BindView(R.id.makepaymant_btn)
    Button makepaymantBtn;
    @BindView(R.id.midl)
    LinearLayout midl;

    /**
     * Login preferences: supply the member code sent as mcode and hold the wallet balance.
     */
    private SharedPreferences sharedPreferences;
    private GoogleProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        setContentView(R.layout.activity_order_page);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Order Summary");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sharedPreferences = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
        progressDialog = new GoogleProgressDialog(this);

        // A missing extra becomes "" and an unparsable number becomes 0, so the screen fills even
        // when some extras are absent.
        operatorText.setText(extra("op_name"));
        serviceText.setText(extra("service_name"));
        numberText.setText(extra("number"));
        amountText.setText(rupees(number(extra("amount"))));
        // Surcharge is the pay amount minus the recharge amount: amount "100" and payamt "102.5"
        // give ₹ 2.50 here and ₹ 102.50 as the order total.
        surchargeText.setText(rupees(number(extra("payamt")) - number(extra("amount"))));
        ordertotalText.setText(rupees(number(extra("payamt"))));
        promoText.setText(extra("promoamt"));
        promoTypeMessage.setText(extra("promomessage"));
        mybal.setText(rupees(number(sharedPreferences.getString("Balance", "0"))));
        checkWallet.setChecked(true);
    }

    @OnClick(R.id.makepaymant_btn)
    public void onViewClicked(View view) {
        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // key and data are parallel lists: the value at index i belongs to the key at index i, so
        // every add to one must be matched by an add to the other in the same order.
        ArrayList<String> key = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        key.add("url");
        data.add(ApiConstants.BaseUrl);
        key.add("OperationName");
        data.add("recharge");
        key.add("mcode");
        data.add(sharedPreferences.getString("MyCode", ""));
        key.add("deviceid");
        data.add(ApiConstants.deviceid);
        key.add("loginip");
        // The login IP is the device's current Wi-Fi address, formatted as dotted text.
        data.add(Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress()));
        // Each pair maps a request key to the intent extra that supplies it; amount sends payamt,
        // the total including surcharge, not the bare recharge amount.
        for (String[] pair : new String[][] {{"number", "number"}, {"operator", "op_code"}, {"circle", "cir_code"},
                {"servicetype", "servicetype"}, {"amount", "payamt"}, {"account", "acno"}}) {
            key.add(pair[0]);
            data.add(extra(pair[1]));
        }
        progressDialog.show();
        // The request and parsing run off the main thread; only the toast, the balance update and
        // navigation go back to it through runOnUiThread.
        new Thread() {
            @Override
            public void run() {
                // Stays as the toast text when the request or parsing throws, for example on a
                // reply without a "recharge" array.
                String message = "request Failed";
                String balance = null;
                try {
                    String response = new GetResponce(OrderPage.this, key, data).execute().get().toString();
                    JSONObject object = new JSONObject(response).getJSONArray("recharge").getJSONObject(0);
                    message = object.getString("ResponseStatus");
                    // Only ResponseCode "1" yields a new balance; any other code shows
                    // ResponseStatus and leaves the user on this page.
                    if (object.getString("ResponseCode").equals("1")) balance = object.getString("Balance");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final String finalMessage = message;
                final String newBalance = balance;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        Toast.makeText(OrderPage.this, finalMessage, Toast.LENGTH_LONG).show();
                        // A non-null balance marks success: it replaces the stored balance, then
                        // CLEAR_TOP removes the activities above an existing Home so back does not
                        // return to this order.
                        if (newBalance != null) {
                            sharedPreferences.edit().putString("Balance", newBalance).apply();
                            Intent intent = new Intent(OrderPage.this, Home.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Intent string extra by name, or "" when absent.
     */
    private String extra(String name) {
        String value = getIntent().getStringExtra(name);
        return value == null ? "" : value;
    }

    /**
     * Parses a decimal, returning 0 for empty or non-numeric text such as "" or "abc".
     */
    private static double number(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Two decimals after the rupee sign; Locale.ROOT keeps the decimal point a dot whatever the
     * device locale, so 5 gives "₹ 5.00".
     */
    private static String rupees(double amount) {
        return String.format(Locale.ROOT, "\u20B9 %.2f", amount);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        // Plays the reverse of the opening slide animation.
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        return true;
    }
}
