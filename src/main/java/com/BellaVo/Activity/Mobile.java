/*
 * Runs a mobile recharge form: the user types or picks a number, chooses prepaid or postpaid,
 * picks operator and circle on a separate screen, and either types an amount or takes one from a
 * plan screen. The recharge button checks the form and hands everything to OrderPage. Operator and
 * circle lists are parsed from a JSON string cached in shared preferences into static lists. Form
 * values live in public static fields, so they outlive this activity instance; when the screen is
 * relaunched with extras, those extras are written back into the statics and the fields.
 */
package com.BellaVo.Activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.BellaVo.Beans.CircleBean;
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
 * setContentView must run before ButterKnife.bind, and bind must run before any bound view below
 * is touched.
 */
public class Mobile extends AppCompatActivity {
    @BindView(R.id.mobileNumber)
    EditText mobileNumber;
    @BindView(R.id.browse)
    LinearLayout browse;
    @BindView(R.id.img_operator)
    ImageView imgOperator;
    @BindView(R.id.operator_text)
    TextView operatorText;
    @BindView(R.id.ll_operator)
    LinearLayout llOperator;
    @BindView(R.id.amount)
    EditText amount;
    @BindView(R.id.recentrecharge)
    ListView recentrecharge;
    @BindView(R.id.layRecent)
    RelativeLayout layRecent;
    @BindView(R.id.ll_main)
    LinearLayout llMain;
    @BindView(R.id.rg)
    RadioGroup rg;
    @BindView(R.id.radioPre)
    RadioButton radioPre;
    @BindView(R.id.radioPost)
    RadioButton radioPost;
    @BindView(R.id.ll_recharge)
    LinearLayout llRecharge;
    @BindView(R.id.btn_recharge)
    AppCompatButton btnRecharge;
    @BindView(R.id.Img_contact)
    ImageView ImgContact;
    /**
     * Request codes that onActivityResult switches on to tell a picked contact from a picked plan
     * amount.
     */
    static final int PICK_CONTACT = 1;
    static final int PICK_AMOUNT = 2;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    private Context context = this;

    /**
     * Parsed form of the cached operator and circle JSON, kept after getOperators runs.
     */
    private JSONObject jObj;
    private GoogleProgressDialog progressDialog;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private String mcode, opsele;
    private String deviceid;
    private String devip;
    private String resOperators;
    private WifiManager wm;
    private String service_name;
    /**
     * Static, so these lists and selections are held at class level rather than per instance.
     * onCreate rebuilds the three lists each time, while the string fields carry the last chosen
     * operator, circle, number and amount between launches.
     */
    public static List<OperatorBean> Prepaid;
    public static List<OperatorBean> Postpaid;
    public static List<CircleBean> Circle;
    /**
     * The operator and circle values are written by the launch extras in setBodyUI and read back
     * when the recharge intent and the plan intent are built.
     */
    public static String operatorcode;
    /**
     * Holds "1" for prepaid or "2" for postpaid. It is reset to "1" on every setBodyUI and
     * switched by the radio listener.
     */
    public static String servicetype;
    public static String operatorname;
    public static String circlecode;
    public static String circlename;
    public static String mobile;
    public static String amt;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The forward animation pair here is mirrored by the reverse pair used on back and up
        // navigation.
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        setContentView(R.layout.activity_mobile2);
        // On API 23 and above, clears translucent status and lets the layout draw under the status
        // bar, then colours the bar with colorPrimaryDark.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(winParams);
            View view = window.getDecorView();
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            }
        }
        ButterKnife.bind(this);
        // Runs after binding because it reads and wires the bound views.
        setBodyUI();
    }

    /**
     * Sets up the toolbar, loads the cached login preferences, fills the operator and circle
     * lists, restores form values from launch extras, and wires the radio group and number
     * listeners.
     */
    private void setBodyUI() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Mobile Recharge");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        deviceid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        progressDialog=new GoogleProgressDialog(context);
        // Mode 0 is a private preferences file named by a string resource. It is shared with
        // whatever wrote "MyCode" and "resOperators".
        sharedPreferences = context.getSharedPreferences(context.getString(R.string.sharedlogin), 0);
        opsele = sharedPreferences.getString("prepost", null);
        mcode = sharedPreferences.getString("MyCode", "").toString();
        // Fresh lists are created before getOperators fills them, so entries from an earlier
        // instance are dropped, not duplicated.
        Prepaid = new ArrayList<>();
        Postpaid = new ArrayList<>();
        Circle = new ArrayList<>();

        // This must be read before the reset to "1" two lines down, because servicetype still
        // holds the value left by the previous instance. It is true only when extras exist and
        // that value was "2".
        boolean postpaid = getIntent().getExtras() != null && "2".equals(servicetype); // back from SelectOperatorActivity

        radioPre.setSelected(true);
        radioPre.setChecked(true);
        // The default is prepaid, matching the radio button checked just above.
        servicetype = "1";
        service_name = "Prepaid-Mobile";
        // The listener keeps servicetype and service_name in step with the checked button. Each
        // branch also forces the other button unchecked.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (radioPre.isChecked()) {
                    servicetype = "1";
                    service_name = "Prepaid-Mobile";
                    radioPre.setChecked(true);
                    radioPost.setChecked(false);
                }
                if (radioPost.isChecked()) {
                    servicetype = "2";
                    service_name = "Postpaid-Mobile";
                    radioPre.setChecked(false);
                    radioPost.setChecked(true);
                }

            }
        });
        // This is called after the listener is registered, so checking postpaid here fires the
        // listener and switches servicetype to "2" and service_name to the postpaid label.
        radioPost.setChecked(postpaid);

        // Each extra overwrites its static field even when it is missing, so an absent key resets
        // that field to null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mobile = extras.getString("mobile");
            circlename = extras.getString("circlename");
            circlecode = extras.getString("circlecode");
            operatorname = extras.getString("operatorname");
            operatorcode = extras.getString("operatorcode");
            amt = extras.getString("amt");
            if (amt != null) {
                amount.setText(amt);
            }
            if (mobile != null) {
                mobileNumber.setText(mobile);
            }
            if (operatorname != null) {
                // The label shows the operator and circle joined by a dash, for example
                // "OperatorX-CircleY". The recharge check later relies on this label being
                // non-empty.
                operatorText.setText(operatorname + "-" + circlename);
                // The plan-browse link is offered only for prepaid.
                if (servicetype.equalsIgnoreCase("1")) {
                    browse.setVisibility(View.VISIBLE);
                }
            }


        }
        // The operator lists must be filled after the lists are recreated above.
        getOperators();

        mobileNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reveals the recharge section as soon as the text reaches exactly ten characters.
                // Nothing here hides it again if the text gets shorter.
                if (mobileNumber.getText().toString().length() == 10) {
                    llRecharge.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }
            private void getOPC() {

        //Params
        ArrayList<String> params = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();

        values.add(ApiConstants.BaseUrl);
        values.add("opcdata");
        values.add(mcode);
        values.add(ApiConstants.deviceid);
        values.add(devip);
        values.add(mobileNumber.getText().toString());
        params.add("url");
        params.add("OperationName");
        params.add("mcode");
        params.add("deviceid");
        params.add("loginip");
        params.add("mobile");
        Log.d("params get op n cr",ApiConstants.BaseUrl + "...." + "opcdata" + "..." + mcode + "..." + ApiConstants.deviceid + "..." + devip + "..." + mobileNumber.getText().toString());
        Thread thread = new Thread() {
            @Override
            public void run() {

                GetResponce getResponce = new GetResponce(Mobile.this, params, values);
                try {
                    String response = getResponce.execute().get().toString();
                    Log.d("response opcdata", response);
                    if (response.contains("ResponseCode")) {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray = jsonObject.getJSONArray("opcdata");
                        JSONObject object = jsonArray.getJSONObject(0);
                        if (object.getString("ResponseCode").equalsIgnoreCase("1")) {
                            operatorcode = object.getString("operatorcode");
                            circlecode = object.getString("circlecode");

                        }
                        final String finalOperatorcode = operatorcode;
                        final String finalCirclecode = circlecode;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (servicetype.equalsIgnoreCase("1")) {
                                    for (int j = 0; j < Prepaid.size(); j++) {
                                        if (finalOperatorcode.equalsIgnoreCase(Prepaid.get(j).getOperatorCode())) {
                                            operatorText.setText(Prepaid.get(j).getOpcname());
                                            Log.d("prepaidlistInner",finalOperatorcode + "..." + Prepaid.get(j).getOpcname() + "..." + Prepaid.get(j).getOperatorCode());
                                            operatorname = Prepaid.get(j).getOpcname();
                                        }
                                        Log.d("prepaidlist",finalOperatorcode + "..." + Prepaid.get(j).getOpcname() + "..." + Prepaid.get(j).getOperatorCode());
                                    }
                                } else if (servicetype.equalsIgnoreCase("2")) {
                                    for (int j = 0; j < Postpaid.size(); j++) {
                                        if (finalOperatorcode.equalsIgnoreCase(Postpaid.get(j).getOperatorCode())) {
                                            operatorText.setText(Postpaid.get(j).getOpcname());
                                            operatorname = Postpaid.get(j).getOpcname();
                                        }
                                    }
                                }

                                for (int j = 0; j < Circle.size(); j++) {
                                    if (Circle.get(j).getCirclecode().equalsIgnoreCase(finalCirclecode)) {
                                        operatorText.setText(operatorText.getText().toString()+"-"+Circle.get(j).CircleName);
                                        circlename = Circle.get(j).CircleName;
                                        if (servicetype.equalsIgnoreCase("1")) {
                                            browse.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            }
                        });

                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(Mobile.this, "Operator not found", Toast.LENGTH_SHORT).show();
                            }
                        });

                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        thread.start();
    }

    /**
     * Builds Prepaid, Postpaid and Circle from the JSON cached under "resOperators". If nothing is
     * cached, the default "" makes the JSONObject constructor throw; the exception is caught below
     * and the three lists stay empty.
     */
    private void getOperators() {
        resOperators = sharedPreferences.getString("resOperators", "");
        try {
            jObj = new JSONObject(resOperators);
            // Both the "optrs" and "circle" arrays must be present, or the method stops here with
            // the lists empty.
            final JSONArray optrs = jObj.getJSONArray("optrs");
            final JSONArray circle = jObj.getJSONArray("circle");
            // This is called from onCreate on the UI thread, so runOnUiThread runs the block
            // immediately and the lists are full before setBodyUI continues.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Operators are split by ServiceTypeID: "1" goes to Prepaid, "2" to
                        // Postpaid, and any other value is skipped. One try covers the whole loop,
                        // so a malformed entry stops the remaining operators from loading.
                        for (int i = 0; i < optrs.length(); i++) {
                            JSONObject jsonObject = optrs.getJSONObject(i);
                            if (jsonObject.getString("ServiceTypeID").equalsIgnoreCase("1")) {
                                OperatorBean operatorBean = new OperatorBean(jsonObject.getString("OperatorCode"), jsonObject.getString("OperatorName"), jsonObject.getString("ServiceTypeID"), jsonObject.getString("opcname"));
                                Prepaid.add(operatorBean);
                            } else if (jsonObject.getString("ServiceTypeID").equalsIgnoreCase("2")) {
                                OperatorBean operatorBean = new OperatorBean(jsonObject.getString("OperatorCode"), jsonObject.getString("OperatorName"), jsonObject.getString("ServiceTypeID"), jsonObject.getString("opcname"));
                                Postpaid.add(operatorBean);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Each circle entry has its own try, so a malformed entry skips only that
                    // circle and the rest still load.
                    for (int i = 0; i < circle.length(); i++) {
                        try {
                            JSONObject jsonObject = circle.getJSONObject(i);
                            CircleBean circleBean = new CircleBean(jsonObject.getString("CircleID"), jsonObject.getString("Circlecode"), jsonObject.getString("CircleName"));
                            Circle.add(circleBean);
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

    /**
     * One handler serves the recharge button, the plan-browse link and the three operator views.
     * The three operator views share identical logic.
     */
    @OnClick({R.id.btn_recharge, R.id.img_operator, R.id.ll_operator, R.id.operator_text, R.id.browse})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.browse:
                isValidatemPlan();
                break;
            case R.id.btn_recharge:
                // Checks run in a fixed order: a non-empty number, at least ten characters, a
                // non-empty operator label, then a non-empty amount. The first failure shows its
                // toast and stops. For example, "12345" with everything else filled only reports
                // an invalid number.
                if (!TextUtils.isEmpty(mobileNumber.getText().toString())) {
                    if (mobileNumber.getText().toString().length() >= 10) {
                        if (!TextUtils.isEmpty(operatorText.getText().toString())) {
                            if (!TextUtils.isEmpty(amount.getText().toString())) {
                                try {
                                    // The promo fields are sent with fixed values ("N", "0" and an
                                    // empty message), and the payable amount equals the entered
                                    // amount. Operator and circle come from the static fields, not
                                    // from the visible label.
                                    Intent intent = new Intent(Mobile.this, OrderPage.class);
                                    intent.putExtra("cat", "mob");
                                    intent.putExtra("number", mobileNumber.getText().toString());
                                    intent.putExtra("papply", "N");
                                    intent.putExtra("op_name", operatorname);
                                    intent.putExtra("op_code", operatorcode);
                                    intent.putExtra("cir_code", circlecode);
                                    intent.putExtra("promoCode", "0");
                                    intent.putExtra("promoamt", "0");
                                    intent.putExtra("servicetype", servicetype);
                                    intent.putExtra("promotype", "0");
                                    intent.putExtra("service_name", service_name);
                                    intent.putExtra("amount", amount.getText().toString());
                                    intent.putExtra("promomessage", "");
                                    intent.putExtra("payamt", amount.getText().toString());
                                    startActivity(intent);
                                } catch (Exception e) {
                                    Toast.makeText(Mobile.this, "request Failed", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(this, "Please Enter Amount", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(this, "Please Select Operator and Circle", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(this, "Enter valid Mobile Number", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "Enter valid Mobile Number", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.img_operator:
                // Saves the number and the current amount into the statics before opening the
                // operator picker, so those values are still present when this screen is launched
                // again.
                if (!TextUtils.isEmpty(mobileNumber.getText().toString())) {
                    if (mobileNumber.getText().toString().length() >= 10) {
                        mobile = mobileNumber.getText().toString();
                        amt = amount.getText().toString();
                        startActivity(new Intent(this, SelectOperatorActivity.class));
                    } else {
                        Toast.makeText(this, "Enter valid Mobile Number", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "Enter valid Mobile Number", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_operator:
                // Same checks and hand-off as the operator image above.
                if (!TextUtils.isEmpty(mobileNumber.getText().toString())) {
                    if (mobileNumber.getText().toString().length() >= 10) {
                        mobile = mobileNumber.getText().toString();
                        amt = amount.getText().toString();
                        startActivity(new Intent(this, SelectOperatorActivity.class));
                    } else {
                        Toast.makeText(this, "Enter valid Mobile Number", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "Enter valid Mobile Number", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.operator_text:
                // Same checks and hand-off as the operator image above.
                if (!TextUtils.isEmpty(mobileNumber.getText().toString())) {
                    if (mobileNumber.getText().toString().length() >= 10) {
                        mobile = mobileNumber.getText().toString();
                        amt = amount.getText().toString();
                        startActivity(new Intent(this, SelectOperatorActivity.class));
                    } else {
                        Toast.makeText(this, "Enter valid Mobile Number", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "Enter valid Mobile Number", Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    /**
     * Opens the plan list for the current operator, number and circle only after checking the
     * number is present, has at least ten characters, and that an operator label exists. The
     * chosen amount comes back through onActivityResult under PICK_AMOUNT.
     */
    private void isValidatemPlan() {

        if (TextUtils.isEmpty(mobileNumber.getText())) {
            Toast.makeText(context, "please input a mobile number", Toast.LENGTH_SHORT).show();
        } else if (mobileNumber.getText().length() < 10) {
            Toast.makeText(context, "please input a valid mobile number", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(operatorText.getText())) {
            Toast.makeText(context, "please select operator first!", Toast.LENGTH_SHORT).show();
        } else {
            Intent inRp = new Intent(context, PrepaidRechargePlanActivity.class);
            inRp.putExtra("operator", operatorname);
            inRp.putExtra("tel", mobileNumber.getText().toString());
            // The key is spelled "cricle", so the receiving screen must read that exact key.
            inRp.putExtra("cricle", circlename);
            startActivityForResult(inRp, PICK_AMOUNT);
        }
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        // Dispatches on the request code. The PICK_CONTACT branch reads contact rows, and the
        // PICK_AMOUNT branch copies the returned amount into the amount field.
        switch (reqCode) {
            case (PICK_CONTACT):
                if (resultCode == RESULT_OK) {
                    // This branch assumes data is present whenever the result is OK.
                    Uri contactData = data.getData();
                    ContentResolver cr = getContentResolver();
                    @SuppressWarnings("deprecation")
                    Cursor c = managedQuery(contactData, null, null, null, null);
                    // For each contact row that reports a phone number, every one of its phone
                    // rows is processed in turn. Each row overwrites or clears the number field,
                    // so the last phone row decides what remains.
                    while (c.moveToNext()) {

                        String contactId = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
                        String name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        // HAS_PHONE_NUMBER comes back as a string and is parsed to an int. Zero
                        // skips the phone lookup.
                        int hasPhone = Integer.parseInt(c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)));

                        if (hasPhone > 0) {
                            // Phone rows are matched by CONTACT_ID using a bound argument.
                            Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
                            while (phones.moveToNext()) {
                                String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                // Strips a country prefix. "+91 12345 67890" loses "+91" and
                                // becomes " 12345 67890". A leading "91" is dropped only when the
                                // number has more than ten digits, so "91-1234567890" becomes
                                // "-1234567890", while a ten-digit "9123456789" is kept whole.
                                if (phoneNumber.startsWith("+91")) phoneNumber = phoneNumber.substring(3);
                                else if (phoneNumber.startsWith("91") && deleteAllNonDigit(phoneNumber).length() > 10) phoneNumber = phoneNumber.substring(2);


                                // deleteAllNonDigit keeps at most the last ten digits, so only
                                // numbers with fewer than ten digits fail here. For example,
                                // "12345" clears the field and shows the toast.
                                if (deleteAllNonDigit(phoneNumber).length() < 10 || deleteAllNonDigit(phoneNumber).length() > 10) {
                                    Toast.makeText(this, "This is not a valid number select Another !!!!", Toast.LENGTH_SHORT).show();
                                    mobileNumber.setText("");
                                } else {
                                    // Writes the ten-digit form. This reaches length ten, so the
                                    // text watcher reveals the recharge section.
                                    mobileNumber.setText(deleteAllNonDigit(phoneNumber));
                                    mobileNumber.requestFocus();
                                    progressDialog.show();
                                    String url = "http://sms-gateway.example/apisms/mapp.aspx?from=123&message=5%20MNP%209000000000%20" + deleteAllNonDigit(phoneNumber);
                                    progressDialog.dismiss();
                                }
                            }
                        }
                    }
                }
                break;
            case (PICK_AMOUNT):
                if (resultCode == RESULT_OK) {
                    // The plan screen returns the chosen amount as the "amount" extra.
                    String imei = data.getStringExtra("amount");
                    amount.setText(imei);
                }
        }

    }

    /**
     * When the screen returns with exactly ten characters already in the field, such as a restored
     * number, the recharge section is shown again. The text watcher only fires on edits.
     */
    @Override
    protected void onResume() {
        if (mobileNumber.getText().toString().length() == 10) {
            llRecharge.setVisibility(View.VISIBLE);
        }

        super.onResume();
    }

    // Keeps only the digits and returns the last ten of them
    private static String deleteAllNonDigit(String str) {
        str = str.replaceAll("\\D", "");
        if (str.length() < 10) {
            return str;
        }
        str = str.substring(str.length() - 10, str.length());
        return str;
    }

    /**
     * The up arrow behaves like the back key. Returning true tells the toolbar the navigation was
     * handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Replays the reverse animation pair so leaving mirrors the slide used when the screen
        // opened.
        super.onBackPressed();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }
}
