/*
 * Runs the customer lookup and fingerprint-capture start for balance enquiry, cash withdrawal and
 * Aadhaar pay on the AEPS service. A 10-digit mobile number triggers a search that fills and locks
 * the name, or marks the customer for registration, which then starts once a 12-digit Aadhaar
 * number is typed. The submit button validates the form and runs a KYC check. On success, the code
 * fetches capture options, copies the form into ApiConstants, and launches the chosen device's
 * capture app. Its result picks the next screen, using the service type stored on ApiConstants.
 * Network calls block on worker threads and hand UI work back through runOnUiThread, with
 * progressDialog shared by all of them.
 */
package com.BellaVo.Activity.AepsActivities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.BellaVo.Activity.Login;
import com.BellaVo.Adapter.SpinnerAdapter.SpinnerAdeptr;
import com.BellaVo.R;
import com.BellaVo.Utills.ApiConstants;
import com.BellaVo.Utills.CommonUtils;
import com.BellaVo.Utills.GetResponce;
import com.BellaVo.Utills.GoogleProgressDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SearchCustomer extends AppCompatActivity {
    /**
     * IIN of the chosen bank, taken from the IIN array at the same index as the selected bank
     * name; it stays null until a bank other than the first spinner entry is picked.
     */
    private String BankIIN;
    /**
     * Device identifier sent with the getrd request; set only when a device other than the first
     * spinner entry is picked.
     */
    private String DeviceName;
    Context context = this;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.mobile)
    EditText mobile;
    @BindView(R.id.name)
    EditText name;
    @BindView(R.id.adhar)
    EditText adhar;
    @BindView(R.id.withdrawal)
    RadioButton withdrawal;
    @BindView(R.id.balanceInfo)
    RadioButton balanceInfo;
    @BindView(R.id.btn_chk_member)
    Button btnChkMember;
    @BindView(R.id.spinner_bank)
    Spinner spinnerBank;
    @BindView(R.id.amount)
    EditText amount;
    @BindView(R.id.ll_amount)
    LinearLayout llAmount;
    WifiManager wm;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    private GoogleProgressDialog progressDialog;
    private String devicePackageName;
    private String LoginIp, mCode, msrno, agent_id, deviceid;
    /**
     * 1 means the searched customer already has a name on record; 2 means no name was found, so a
     * 12-digit Aadhaar entry triggers registeration(). searchCustomer() sets it.
     */
    private int regFlag = 1;
    private List<String> deviceName;
    /**
     * bankName and bankiin are parallel lists from two resource arrays, so index i of one must
     * describe the same bank as index i of the other.
     */
    private List<String> bankName;
    private List<String> bankiin;
    public static final String SEARCH_CUSTOMER = "SearchCustomer";
    /**
     * Used both as the operation name sent to the server and as the key under which the reply is
     * read.
     */
    public static final String GETRD = "getrd";
    @BindView(R.id.img_aeps)
    ImageView imgAeps;
    @BindView(R.id.spinner_device)
    Spinner spinnerDevice;
    AutoCompleteTextView autoCompleteTextView;
    RadioButton rb_aadhar_pay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The slide transition is set before the layout so the opening animation applies to this
        // screen.
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        setContentView(R.layout.activity_search_customer);


        // On API 23 and above the translucent status flag is cleared and the decor is laid out
        // full-screen and stable, so the status bar can take the primary colour.
        if (Build.VERSION.SDK_INT >= 23) {
            Window window = getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag:
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(layoutParams);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
            }

        }

        // Binding must come before setBodyUI(), which uses the bound toolbar, spinners, image and
        // edit texts right away.
        ButterKnife.bind(this);
        setBodyUI();
    }

    private void setBodyUI() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("AEPS");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        autoCompleteTextView = findViewById(R.id.autoCompleteTextView);

        rb_aadhar_pay = findViewById(R.id.rb_aadhar_pay);

        progressDialog = new GoogleProgressDialog(this);
        // Session values saved at login; each falls back to an empty string if missing, and they
        // are sent with every request below.
        sharedPreferences = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        mCode = sharedPreferences.getString("MyCode", "").toString();
        msrno = sharedPreferences.getString("Msrno", "").toString();
        agent_id = sharedPreferences.getString("Memberid", "").toString();
        wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // The Wi-Fi interface address is turned into dotted form and sent as the login IP with
        // each request.
        LoginIp = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        deviceid = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        Animation startAnimation = android.view.animation.AnimationUtils.loadAnimation(this, R.anim.fade_in);
        imgAeps.setAnimation(startAnimation);
        deviceName = new ArrayList<>();
        // Device names come from a resource array; position 0 acts as a placeholder, which
        // validationCheck() rejects.
        deviceName = Arrays.asList(this.getResources().getStringArray(R.array.device_list));

        SpinnerAdeptr adeptr = new SpinnerAdeptr(SearchCustomer.this, deviceName);
        spinnerDevice.setAdapter(adeptr);


        bankName = new ArrayList<>();
        bankiin = new ArrayList<>();
        bankName = Arrays.asList(this.getResources().getStringArray(R.array.aeps_bank_name));
        // Loaded from two arrays that must have the same length and order; see the bankName field.
        bankiin = Arrays.asList(this.getResources().getStringArray(R.array.aeps_bank_iin));
        SpinnerAdeptr adeptr1 = new SpinnerAdeptr(SearchCustomer.this, bankName);
        spinnerBank.setAdapter(adeptr1);

        // The same bank names feed a type-ahead box, giving a second way to pick the bank besides
        // the spinner.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>
                (this, android.R.layout.select_dialog_item, bankName);

        autoCompleteTextView.setThreshold(1);//will start working from first character
        autoCompleteTextView.setAdapter(adapter);//setting the adapter data into the AutoCompleteTextView
        autoCompleteTextView.setTextColor(Color.BLACK);
        spinnerDevice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Position 0 is skipped so the placeholder never becomes a device; the name sent
                // is the selected item's string plus "_PROTOBUF", e.g. an item "X" gives
                // "X_PROTOBUF".
                if (position != 0) {
                    DeviceName = spinnerDevice.getSelectedItem() + "_PROTOBUF";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        spinnerBank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Looks up the IIN at the same index as the chosen name; e.g. picking position 3
                // sets BankIIN to the fourth entry of the IIN array.
                if (position != 0) {
                    BankIIN = bankiin.get(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                String selection = (String) parent.getItemAtPosition(position);
                // Maps a suggestion back to its spinner index by exact text match, with the first
                // match winning. Selecting that index lets the bank spinner's listener set
                // BankIIN.
                for (int i = 0; i < bankName.size(); i++) {
                    if (bankName.get(i).equals(selection)) {
                        spinnerBank.setSelection(i);
                        break;
                    }
                }
            }
        });


        mobile.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change, so each edit that leaves exactly 10 characters, such as
                // replacing one digit, starts a new search.
                if (mobile.getText().toString().length() == 10) {
                    searchCustomer();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        adhar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Registration starts only after a search found no name (regFlag 2) and the
                // Aadhaar field reaches exactly 12 characters.
                if (adhar.getText().toString().length() == 12 && regFlag == 2) {
                    registeration();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        balanceInfo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Each of the three service buttons acts only on becoming checked: balance enquiry
                // hides the amount row, while withdrawal and Aadhaar pay show it.
                if (isChecked) {
                    llAmount.setVisibility(View.GONE);
                }
            }
        });

        withdrawal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    llAmount.setVisibility(View.VISIBLE);
                }
            }
        });


        rb_aadhar_pay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    llAmount.setVisibility(View.VISIBLE);
                }
            }
        });


    }

    /**
     * Sends the checkkyc request and, on RESP_CODE "0", moves on to getRdDataHash(). It is called
     * from executeCheckKYC and receives that task's dialog so the reply can dismiss it.
     */
    private void checkKYC(ProgressDialog pd) {
        // Keys and values are added in matching order, so the key at each index names the value at
        // the same index.
        ArrayList<String> strings = new ArrayList<>();  // Keys
        ArrayList<Object> objects = new ArrayList<>();     // Values
        objects.add(ApiConstants.BaseUrlAEPS);
        objects.add("checkkyc");
        objects.add(msrno);
        objects.add(mCode);
        objects.add(deviceid);
        objects.add(LoginIp);
        strings.add("url");
        strings.add("OperationName");
        strings.add("msrno");
        strings.add("mcode");
        strings.add("deviceid");
        strings.add("loginip");

        // GetResponce is an AsyncTask, and get() blocks until it finishes, so the wait happens on
        // this extra thread rather than the caller's.
        Thread th = new Thread() {
            public void run() {

                GetResponce getResponce = new GetResponce(SearchCustomer.this, strings, objects);
                AsyncTask<String, Void, String> execute = getResponce.execute();
                String response = null;
                try {
                    response = execute.get().toString();
                    Log.d("response", response);

                    pd.dismiss();
                    JSONObject jsonObject = new JSONObject(response);
                    // Only the first element of the checkkyc array is read.
                    final JSONObject jObj = jsonObject.getJSONArray("checkkyc").getJSONObject(0);
                    String status = jObj.getString("RESP_CODE");

                    // Code "0" continues the flow on the UI thread, since getRdDataHash() shows a
                    // dialog and reads views. Code "404" shows the server's status text, and any
                    // other code gives no visible reply.
                    if (status.equalsIgnoreCase("0")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    getRdDataHash();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    } else if (status.equalsIgnoreCase("404")) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                try {
                                    Toast.makeText(context, jObj.getString("status"), Toast.LENGTH_SHORT).show();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                    onRequestFailed();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                    onRequestFailed();
                } catch (JSONException e) {
                    e.printStackTrace();
                    onRequestFailed();
                } catch (Exception e) {
                    e.printStackTrace();
                    onRequestFailed();
                }
            }
        };
        th.start();
    }

    @OnClick(R.id.btn_chk_member)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.btn_chk_member) {
            validationCheck();
        }


    }

    /**
     * Checks fields in a fixed order and shows a toast for the first one that fails. Withdrawal
     * and Aadhaar pay also need an amount of at least 100, so "99" is rejected and "100" passes.
     * Only a fully valid form starts executeCheckKYC.
     */
    private void validationCheck() {
        if (balanceInfo.isChecked()) {
            // The service type is stored globally before validation, because onActivityResult()
            // reads it later to pick the next screen.
            ApiConstants.AepsService = "BALANCEINFO";
            if (TextUtils.isEmpty(mobile.getText().toString())) {
                Toast.makeText(SearchCustomer.this, "Please enter Mobile number", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(name.getText().toString())) {
                Toast.makeText(SearchCustomer.this, "Please enter Name", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(adhar.getText().toString())) {
                Toast.makeText(SearchCustomer.this, "Please enter Aadhaar Card Number", Toast.LENGTH_SHORT).show();
            } else if (spinnerBank.getSelectedItemPosition() == 0) {
                Toast.makeText(SearchCustomer.this, "Please Select Bank", Toast.LENGTH_SHORT).show();
            } else if (spinnerDevice.getSelectedItemPosition() == 0) {
                Toast.makeText(SearchCustomer.this, "Please Select Device", Toast.LENGTH_SHORT).show();
            } else {

                new executeCheckKYC().execute();

            }
        } else if (withdrawal.isChecked()) {
            ApiConstants.AepsService = "WITHDRAWAL";
            if (TextUtils.isEmpty(mobile.getText().toString())) {
                Toast.makeText(SearchCustomer.this, "Please enter Mobile number", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(name.getText().toString())) {
                Toast.makeText(SearchCustomer.this, "Please enter Name", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(adhar.getText().toString())) {
                Toast.makeText(SearchCustomer.this, "Please enter Aadhaar Card Number", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(amount.getText().toString())) {
                Toast.makeText(SearchCustomer.this, "Please Enter Amount", Toast.LENGTH_SHORT).show();
            } else if (Integer.parseInt(amount.getText().toString()) < 100) {
                Toast.makeText(SearchCustomer.this, "Please Enter Valid Amount", Toast.LENGTH_SHORT).show();
            } else if (spinnerBank.getSelectedItemPosition() == 0) {
                Toast.makeText(SearchCustomer.this, "Please Select Bank", Toast.LENGTH_SHORT).show();
            } else if (spinnerDevice.getSelectedItemPosition() == 0) {
                Toast.makeText(SearchCustomer.this, "Please Select Device", Toast.LENGTH_SHORT).show();
            } else {

                new executeCheckKYC().execute();

            }
        } else if (rb_aadhar_pay.isChecked()) {
            ApiConstants.AepsService = "AADHARWITHDRAWAL";
            if (TextUtils.isEmpty(mobile.getText().toString())) {
                Toast.makeText(SearchCustomer.this, "Please enter Mobile number", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(name.getText().toString())) {
                Toast.makeText(SearchCustomer.this, "Please enter Name", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(adhar.getText().toString())) {
                Toast.makeText(SearchCustomer.this, "Please enter Aadhaar Card Number", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(amount.getText().toString())) {
                Toast.makeText(SearchCustomer.this, "Please Enter Amount", Toast.LENGTH_SHORT).show();
            } else if (Integer.parseInt(amount.getText().toString()) < 100) {
                Toast.makeText(SearchCustomer.this, "Please Enter Valid Amount", Toast.LENGTH_SHORT).show();
            } else if (spinnerBank.getSelectedItemPosition() == 0) {
                Toast.makeText(SearchCustomer.this, "Please Select Bank", Toast.LENGTH_SHORT).show();
            } else if (spinnerDevice.getSelectedItemPosition() == 0) {
                Toast.makeText(SearchCustomer.this, "Please Select Device", Toast.LENGTH_SHORT).show();
            } else {
                new executeCheckKYC().execute();
            }

        }
    }

    /**
     * Looks up the customer by mobile number and reads the reply in one of three ways. The name is
     * filled and locked when the server has one, cleared and unlocked otherwise, or a session
     * dialog appears. regFlag records which case happened for the Aadhaar watcher.
     */
    private void searchCustomer() {
        progressDialog.show();
        ArrayList<String> strings = new ArrayList<>();  // Keys
        ArrayList<Object> objects = new ArrayList<>();     // Values
        objects.add(ApiConstants.BaseUrlAEPS);
        objects.add("search");
        objects.add(mCode);
        objects.add(deviceid);
        objects.add(LoginIp);
        objects.add(agent_id);
        objects.add(mobile.getText().toString());

        strings.add("url");
        strings.add("OperationName");
        strings.add("mcode");
        strings.add("deviceid");
        strings.add("loginip");
        strings.add("Agentd_id");
        strings.add("CUSTOMER_MOBILE");

        Thread th = new Thread() {
            public void run() {

                GetResponce getResponce = new GetResponce(SearchCustomer.this, strings, objects);
                AsyncTask<String, Void, String> execute = getResponce.execute();
                String response = null;
                try {
                    response = execute.get().toString();
                    // The dialog is dismissed before parsing, so a parse failure reaches
                    // onRequestFailed() with the dialog already gone.
                    progressDialog.dismiss();
                    Log.d("response", response);
                    final JSONObject result = new JSONObject(response);

                    // A reply whose raw text contains "status" anywhere is treated as an error.
                    // The search value is then parsed to tell a single object apart from an array.
                    if (response.contains("status")) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Object json = null;
                                try {
                                    json = new JSONTokener(result.getString("search")).nextValue();
                                    if (json instanceof JSONObject) {

                                        JSONObject oneObject = result.getJSONObject("search");
                                        // A single error object only shows its status text.
                                        Toast.makeText(SearchCustomer.this, oneObject.getString("status"), Toast.LENGTH_SHORT).show();

                                    } else if (json instanceof JSONArray) {
                                        JSONObject oneObject = result.getJSONArray("search").getJSONObject(0);
                                        // an array answer means the session has expired
                                        showDialog();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                try {
                                    JSONObject resultObj = result.getJSONObject("search");
                                    Toast.makeText(SearchCustomer.this, resultObj.getString("RESP_MSG"), Toast.LENGTH_SHORT).show();
                                    // DATA is parsed first to see its type. Only a JSON object can
                                    // carry a customer record, and any other type is treated as
                                    // "no customer".
                                    Object json = new JSONTokener(resultObj.getString("DATA")).nextValue();
                                    if (json instanceof JSONObject) {

                                        JSONObject dataObject = resultObj.getJSONObject("DATA");
                                        if (dataObject != null) {
                                            // A non-empty first name means the customer exists, so
                                            // the name is shown read-only and regFlag becomes 1.
                                            // An empty name unlocks the field and sets regFlag to
                                            // 2, so typing the Aadhaar number will register the
                                            // customer.
                                            if (!(TextUtils.isEmpty(dataObject.getString("SEDNER_FNAME")))) {
                                                name.setText(dataObject.getString("SEDNER_FNAME"));
                                                name.setEnabled(false);
                                                regFlag = 1;
                                            } else {
                                                name.setText("");
                                                name.setEnabled(true);
                                                regFlag = 2;
                                            }
                                            // The keyboard is hidden only when DATA is an object.
                                            CommonUtils.hideSoftKeyboard(SearchCustomer.this);
                                        }


                                    } else {
                                        name.setText("");
                                        name.setEnabled(true);
                                        regFlag = 2;

                                    }


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    onRequestFailed();
                                }
                            }
                        });
                    }


                } catch (InterruptedException e) {
                    e.printStackTrace();
                    onRequestFailed();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                    onRequestFailed();
                } catch (JSONException e) {
                    e.printStackTrace();
                    onRequestFailed();
                } catch (Exception e) {
                    e.printStackTrace();
                    onRequestFailed();
                }
            }
        };
        th.start();
    }

    /**
     * Shows a non-cancelable dialog, so the user can only leave through its button. That button
     * opens Login, clears the session through CommonUtils.logout and closes this screen. It hops
     * to the UI thread itself, so it can be called from anywhere.
     */
    private void showDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                final Dialog dialog = new Dialog(SearchCustomer.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(false);
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View dialogLayout = inflater.inflate(R.layout.session, null, false);
                Button button = dialogLayout.findViewById(R.id.btn_ok);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        startActivity(new Intent(SearchCustomer.this, Login.class));
                        CommonUtils.logout(SearchCustomer.this);
                        finish();
                    }
                });

                // Changes the soft-input mode of the activity window, not the dialog's.
                SearchCustomer.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                dialog.setContentView(dialogLayout);


                Window window = dialog.getWindow();
                // Stretches the dialog to the full screen width and centres it.
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                window.setGravity(Gravity.CENTER);
                dialog.show();

            }
        });
    }

    /**
     * Called from worker threads, so the dismiss and toast are posted to the UI thread.
     */
    private void onRequestFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                Toast.makeText(SearchCustomer.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Requests capture options (operation getrd) for the selected device. On success it copies the
     * form into ApiConstants for the next screens and launches the matching capture app through
     * getPid().
     */
    private void getRdDataHash() {
        progressDialog.show();
        ArrayList<String> strings = new ArrayList<>();  // Keys
        ArrayList<Object> objects = new ArrayList<>();     // Values
        objects.add(ApiConstants.BaseUrlAEPS);
        objects.add(GETRD);
        objects.add(mCode);
        objects.add(deviceid);
        objects.add(LoginIp);
        objects.add(agent_id);
        objects.add(mobile.getText().toString());
        // DeviceName is set by the device spinner; validationCheck() requires a non-zero device
        // position before this request is reached.
        objects.add(DeviceName);


        strings.add("url");
        strings.add("OperationName");
        strings.add("mcode");
        strings.add("deviceid");
        strings.add("loginip");
        strings.add("Agentd_id");
        strings.add("CUSTOMER_MOBILE");
        strings.add("Device");


        Thread th = new Thread() {
            public void run() {

                GetResponce getResponce = new GetResponce(SearchCustomer.this, strings, objects);
                AsyncTask<String, Void, String> execute = getResponce.execute();
                String response = null;
                try {
                    response = execute.get().toString();
                    progressDialog.dismiss();
                    Log.d("response", response);
                    final JSONObject result = new JSONObject(response);

                    // Same error test as in searchCustomer(), but here both object and array
                    // answers only show the status text.
                    if (response.contains("status")) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Object json = null;
                                try {
                                    json = new JSONTokener(result.getString(GETRD)).nextValue();
                                    if (json instanceof JSONObject) {

                                        JSONObject oneObject = result.getJSONObject(GETRD);
                                        Toast.makeText(SearchCustomer.this, oneObject.getString("status"), Toast.LENGTH_SHORT).show();

                                    } else if (json instanceof JSONArray) {
                                        JSONObject oneObject = result.getJSONArray(GETRD).getJSONObject(0);
                                        Toast.makeText(SearchCustomer.this, oneObject.getString("status"), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                try {
                                    JSONObject resultObj = result.getJSONObject(GETRD);
                                    Toast.makeText(SearchCustomer.this, resultObj.getString("RESP_MSG"), Toast.LENGTH_SHORT).show();

                                    JSONObject dataObject = resultObj.getJSONObject("DATA");
                                    if (dataObject != null) {
                                        // The server's capture options string is read before any
                                        // device choice, so a missing pidOpt key fails the whole
                                        // branch even for device position 2.
                                        String pidOpt = dataObject.getString("pidOpt");

                                        // These static fields carry the customer, amount and bank
                                        // IIN to the BalanceInfo and Withdrawal screens, which
                                        // read them after capture.
                                        ApiConstants.Aadhar = adhar.getText().toString();
                                        ApiConstants.mobile = mobile.getText().toString();
                                        ApiConstants.AgentName = name.getText().toString();
                                        ApiConstants.amount = amount.getText().toString();
                                        ApiConstants.iin = BankIIN;

                                        // Device position 1 sends the server-supplied options, and
                                        // position 2 sends a fixed options string. Any other
                                        // position launches nothing.
                                        if (spinnerDevice.getSelectedItemPosition() == 1) {
                                            devicePackageName = "com.mantra.rdservice";
                                            System.out.println("xxxxpkg" + devicePackageName);
                                            getPid(pidOpt);
                                        } else if (spinnerDevice.getSelectedItemPosition() == 2) {
                                            devicePackageName = "com.scl.rdservice";
                                            System.out.println("xxxxpkg" + devicePackageName);
                                            getPid("<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"0\" iCount=\"0\" iType=\"0\" pCount=\"0\" pType=\"0\" format=\"1\" pidVer=\"2.0\" timeout=\"10000\" otp=\"\" wadh=\"\" posh=\"UNKNOWN\"/></PidOptions>");
                                        }
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    onRequestFailed();
                                }
                            }
                        });
                    }


                } catch (InterruptedException e) {
                    e.printStackTrace();
                    onRequestFailed();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                    onRequestFailed();
                } catch (JSONException e) {
                    e.printStackTrace();
                    onRequestFailed();
                } catch (Exception e) {
                    e.printStackTrace();
                    onRequestFailed();
                }
            }
        };
        th.start();
    }

    /**
     * Registers the customer with the typed mobile number and name under operation custmerreg. On
     * success it locks the name field again. It is triggered only from the Aadhaar watcher when
     * regFlag is 2.
     */
    private void registeration() {
        progressDialog.show();
        ArrayList<String> strings = new ArrayList<>();  // Keys
        ArrayList<Object> objects = new ArrayList<>();     // Values
        objects.add(ApiConstants.BaseUrlAEPS);
        objects.add("custmerreg");
        objects.add(mCode);
        // Unlike the other requests, this one sends the device id held on ApiConstants, not the
        // local deviceid field.
        objects.add(ApiConstants.deviceid);
        objects.add(LoginIp);
        objects.add(agent_id);
        objects.add(mobile.getText().toString());
        objects.add(name.getText().toString());

        strings.add("url");
        strings.add("OperationName");
        strings.add("mcode");
        strings.add("deviceid");
        strings.add("loginip");
        strings.add("Agentd_id");
        strings.add("CUSTOMER_MOBILE");
        strings.add("CustmerName");

        Thread th = new Thread() {
            public void run() {

                GetResponce getResponce = new GetResponce(SearchCustomer.this, strings, objects);
                AsyncTask<String, Void, String> execute = getResponce.execute();
                String response = null;
                try {
                    response = execute.get().toString();
                    progressDialog.dismiss();
                    Log.d("response", response);
                    final JSONObject result = new JSONObject(response);

                    // Error replies show their status text whether the value is an object or an
                    // array.
                    if (response.contains("status")) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Object json = null;
                                try {
                                    json = new JSONTokener(result.getString("custmerreg")).nextValue();
                                    if (json instanceof JSONObject) {

                                        JSONObject oneObject = result.getJSONObject("custmerreg");
                                        Toast.makeText(SearchCustomer.this, oneObject.getString("status"), Toast.LENGTH_SHORT).show();

                                    } else if (json instanceof JSONArray) {
                                        JSONObject oneObject = result.getJSONArray("custmerreg").getJSONObject(0);
                                        Toast.makeText(SearchCustomer.this, oneObject.getString("status"), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                try {
                                    JSONObject resultObj = result.getJSONObject("custmerreg");
                                    Toast.makeText(SearchCustomer.this, resultObj.getString("RESP_MSG"), Toast.LENGTH_SHORT).show();
                                    // Locking the name after success keeps the registered name
                                    // from being edited before submission.
                                    name.setEnabled(false);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }


                } catch (InterruptedException e) {
                    e.printStackTrace();
                    onRequestFailed();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                    onRequestFailed();
                } catch (JSONException e) {
                    e.printStackTrace();
                    onRequestFailed();
                } catch (Exception e) {
                    e.printStackTrace();
                    onRequestFailed();
                }
            }
        };
        th.start();
    }

    /**
     * Sends the capture action to the package chosen in getRdDataHash() with the options as
     * PID_OPTIONS, under request code 1. A null options string does nothing. Any exception, such
     * as no app installed for that package, is only logged.
     */
    private void getPid(String pidOptions) {
        try {
            if (pidOptions != null) {
                Log.e("PidOptions", pidOptions);
                Intent intent = new Intent();
                intent.setPackage(devicePackageName);
                intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                intent.putExtra("PID_OPTIONS", pidOptions);
                startActivityForResult(intent, 1);
            }
        } catch (Exception e) {
            Log.e("Error", e.toString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, since getPid() is the only launcher for a result here.
        // A cancelled capture or a missing intent gives the "not captured" toast.
        if (resultCode == RESULT_OK && data != null) {
            ApiConstants.PidData = data.getStringExtra("PID_DATA");
            Log.d("pid", ApiConstants.PidData);
            // Success is judged by the text errCode="0" anywhere in the returned PID data.
            // Anything else shows the generic error.
            if (ApiConstants.PidData.contains("errCode=\"0\"")) {

                // Picks the next screen from the service type set in validationCheck().
                // BALANCEINFO opens BalanceInfo, and AADHARWITHDRAWAL and any other value open
                // Withdrawal with a matching "service" extra.
                if (ApiConstants.AepsService.equalsIgnoreCase("BALANCEINFO")) {
                    startActivity(new Intent(SearchCustomer.this, BalanceInfo.class));
                } else if (ApiConstants.AepsService.equalsIgnoreCase("AADHARWITHDRAWAL")) {
                    Intent intent = new Intent(SearchCustomer.this, Withdrawal.class);
                    intent.putExtra("service", "AADHARWITHDRAWAL");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(SearchCustomer.this, Withdrawal.class);
                    intent.putExtra("service", "WITHDRAWAL");
                    startActivity(intent);
                }
            } else {
                Toast.makeText(this, getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
            }

        } else {
            Toast.makeText(this, getString(R.string.not_fingerprint_captured), Toast.LENGTH_LONG).show();
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like back. The method returns true for every item, so no
        // menu item is passed on to the default handling.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
            finish();
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        // Plays the reverse slide so leaving mirrors the entry animation set in onCreate().
        super.onBackPressed();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    /**
     * Wraps checkKYC() with a blocking progress dialog. doInBackground only starts checkKYC's
     * thread and returns, so onPostExecute runs without waiting for the KYC reply; the reply path
     * also dismisses pd.
     */
    class executeCheckKYC extends AsyncTask<Void, Void, Void> {

        /**
         * Created with the task, so each submission gets its own dialog, passed into checkKYC().
         */
        final ProgressDialog pd = new ProgressDialog(SearchCustomer.this);

        @Override
        protected void onPreExecute() {

            pd.setMessage("Wait processing....");
            pd.show();
            // Set to non-cancelable so the user cannot dismiss the dialog and submit again while
            // the request is pending.
            pd.setCancelable(false);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... strings) {
            checkKYC(pd);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            pd.cancel();
            super.onPostExecute(result);
        }

    }


}
