/*
 * Registers a new member under the logged-in account and walks the user through it in a fixed
 * order. Member types come from the server. States and cities come from local string arrays.
 * Picking a member type fetches the account's remaining count for that type, and a positive count
 * loads the packages. Submit validates the form, posts it, and on success posts the count back.
 * Each network step builds parallel key and value lists, runs a GetResponce on a new thread, waits
 * on its result there, parses the JSON and hands view changes to the UI thread. The spinner
 * listeners fill the shared selected* fields that validation and the submit read.
 */
package com.BellaVo.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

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

/**
 * Selection state lives in fields rather than being read from the spinners at submit time, so
 * every spinner listener must keep its field in step with the current position.
 */
public class NewMemberRegistration extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.remaining_retailer)
    TextView remainingRetailer;
    @BindView(R.id.member_type)
    Spinner memberType;
    @BindView(R.id.package_type)
    Spinner packageType;
    @BindView(R.id.firstName)
    EditText firstName;
    @BindView(R.id.lastName)
    EditText lastName;
    @BindView(R.id.mobile)
    EditText mobile;
    @BindView(R.id.email)
    EditText email;
    @BindView(R.id.address)
    EditText address;
    @BindView(R.id.state)
    Spinner state;
    @BindView(R.id.city)
    Spinner city;
    @BindView(R.id.submit)
    Button submit;
    @BindView(R.id.reset)
    Button reset;

    /**
     * memType and memberId are parallel: index 0 holds the placeholder pair ("Member Type",
     * "none") and index i > 0 holds the name and id of the i-th server entry, so a spinner
     * position indexes both lists directly.
     */
    List<String> memType;

    /**
     * Backed by the statename resource array; its order must match the state_id array because the
     * state listener reads both at the same position.
     */
    List<String> stateName;
    /**
     * cityName and cityId are rebuilt on each state choice with a placeholder at index 0, so city
     * spinner position i maps to cityId.get(i).
     */
    List<String> cityName;
    List<String> cityId;
    List<String> memberId;
    /**
     * packType and packageId follow the same placeholder-at-zero layout as memType and memberId,
     * rebuilt by each getPackage call.
     */
    List<String> packType;
    List<String> packageId;

    Context activity;
    private GoogleProgressDialog progressDialog;
    private String emailPattern;
    private SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    private WifiManager wm;
    /**
     * The selected* values are null while their spinner sits on its placeholder row, which
     * validationCheck treats as not chosen; RemainingRetailer holds the raw "Remaningcount" string
     * and Response holds the last "RESPONSE" value of the count update.
     */
    private String devip, mcode, memberid, Response, selectedStateId, selectedStateName, selectedMemberId, selectedCityId, selectedCityName,
            selectedMemberName, selectedPackageId, RemainingRetailer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Slide-in animation for entry; onBackPressed plays the reverse pair on exit.
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        setContentView(R.layout.activity_new_member_registration);
        View decorView;
        // On API 23 and above the translucent-status flag is cleared and the layout is drawn
        // behind a coloured status bar.
        if (Build.VERSION.SDK_INT >= 23) {
            Window window = getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(winParams);
            decorView = window.getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
            }
        }
        // Binding must happen after setContentView and before setBodyUI, which uses the bound
        // views.
        ButterKnife.bind(this);
        activity = this;
        setBodyUI();
    }

    /**
     * Sets up the toolbar, the email regex, the state spinner, device and login values and all
     * four spinner listeners, then starts the member type request.
     */
    private void setBodyUI() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("New Member Registration");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]+";

        stateName = new ArrayList<String>();
        stateName = Arrays.asList(getResources().getStringArray(R.array.statename));
        SpinnerAdeptr spinAdp1 = new SpinnerAdeptr(NewMemberRegistration.this, stateName);
        state.setAdapter(spinAdp1);

        // Formatter.formatIpAddress turns the Wi-Fi connection's integer IPv4 address into dotted
        // text, which is sent as "loginip" in several requests.
        wm = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        sharedPreferences = getSharedPreferences(getString(R.string.sharedlogin), 0);
        editor = sharedPreferences.edit();

        progressDialog = new GoogleProgressDialog(this);
        // mcode and memberid come from the login preferences and fall back to empty strings when
        // absent; every request below sends one or both.
        mcode = sharedPreferences.getString("MyCode", "").toString();
        memberid = sharedPreferences.getString("Memberid", "");
        Log.d("memberId", memberid);

        getMemberType();
        memberType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the placeholder, so the id is cleared to make validation reject
                // it. Any real type stores its id and name and then requests the remaining count.
                // A type other than "5" first hides the count text and shows submit, and the count
                // response can still change both afterwards.
                if (i != 0) {
                    selectedMemberId = memberId.get(i);
                    selectedMemberName = memType.get(i);
                    if (selectedMemberId.equalsIgnoreCase("5")) {
                        getRemainingRetailer();
                    } else {
                        remainingRetailer.setVisibility(View.GONE);
                        submit.setVisibility(View.VISIBLE);
                        getRemainingRetailer();
                    }

                } else {
                    selectedMemberId = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i != 0) {
                    // The position indexes the state_id and statename arrays directly because the
                    // state adapter was built from statename in the same order.
                    selectedStateId = getResources().getStringArray(R.array.state_id)[i];
                    selectedStateName = getResources().getStringArray(R.array.statename)[i];
                    // New lists replace the old ones, so changing state drops the previous state's
                    // cities. The city spinner's listener then reads these fresh lists.
                    cityName = new ArrayList<String>();
                    cityId = new ArrayList<String>();
                    cityName.add("select City");
                    cityId.add("0");
                    Log.d("selectedStateId", selectedStateId);


                    // city_state_id, cityname and cityid are parallel arrays. Each j whose state
                    // id equals the chosen one adds cityname[j] and cityid[j] after the
                    // placeholder. If two cities match, they land at positions 1 and 2 and the
                    // spinner shows three rows.
                    for (int j = 0; j < getResources().getStringArray(R.array.city_state_id).length; j++) {
                        if (getResources().getStringArray(R.array.city_state_id)[j].equalsIgnoreCase(selectedStateId)) {
                            Log.d("cityId", (getResources().getStringArray(R.array.city_state_id)[j] + "..." + getResources().getStringArray(R.array.cityname)[j]));
                            cityName.add(getResources().getStringArray(R.array.cityname)[j]);
                            cityId.add(getResources().getStringArray(R.array.cityid)[j]);
                        }

                    }
                    SpinnerAdeptr spinAdp = new SpinnerAdeptr(NewMemberRegistration.this, cityName);
                    city.setAdapter(spinAdp);
                } else {
                    selectedStateId = null;

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Reads from the lists built for the current state; position 0 clears the city so
                // a state change without a new city choice fails validation.
                if (i != 0) {
                    selectedCityId = cityId.get(i);
                    selectedCityName = cityName.get(i);
                    Log.d("city", selectedCityId + "..." + selectedCityName);
                } else {
                    selectedCityId = null;

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        packageType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // packageId only has entries once getPackage has run, which happens only after a
                // positive remaining count.
                if (i != 0) {
                    selectedPackageId = packageId.get(i);
                } else {
                    selectedPackageId = null;

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Resets the member type lists to just the placeholder, then on a background thread requests
     * the "mmtype" operation and fills the spinner from the returned "mmtype" array. The progress
     * dialog is dismissed once the JSON parses and again in finally, so it closes even when
     * parsing fails.
     */
    private void getMemberType() {
        progressDialog.show();
        // key and data are parallel: the i-th key names the i-th value, starting with the "url"
        // and "OperationName" pair.
        final ArrayList<String> key = new ArrayList<>();
        final ArrayList<String> data = new ArrayList<>();
        data.add(ApiConstants.BaseUrl);
        data.add("mmtype");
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

        Log.d("params get Membertype", ApiConstants.BaseUrl + "...." + "mmtype" + "..." + mcode + "..." + ApiConstants.deviceid + "..." + devip + "..." + memberid);


        memType = new ArrayList<String>();
        memberId = new ArrayList<String>();
        memType.add("Member Type");
        memberId.add("none");

        // get() blocks, so the request waits on this new thread rather than on the UI thread.
        Thread t = new Thread() {
            public void run() {
                GetResponce responseAsyncTask = new GetResponce(NewMemberRegistration.this, key, data);
                try {
                    String response = responseAsyncTask.execute().get().toString();
                    Log.d("response", response);
                    JSONObject jsonObject = new JSONObject(response);
                    progressDialog.dismiss();
                    JSONArray jsonArray = jsonObject.getJSONArray("mmtype");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        final JSONObject obj = jsonArray.getJSONObject(i);

                        // Each element posts two tasks in order: append its name and id, then
                        // rebuild the adapter. Posts from one thread run in order, so after the
                        // last element the spinner shows every type. With three types it ends at
                        // four rows and the adapter is set three times.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    memType.add(obj.getString("membertype"));
                                    memberId.add(obj.getString("membertypeid"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SpinnerAdeptr spinAdp1 = new SpinnerAdeptr(NewMemberRegistration.this, memType);
                                memberType.setAdapter(spinAdp1);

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
                } finally {
                    progressDialog.dismiss();
                }
            }
        };
        t.start();
    }

    /**
     * Sends the "checkrtid" operation with the account's member id and the chosen member type id,
     * and reads the first entry of the "checkrtid" array. Its "Remaningcount" decides whether the
     * user may continue.
     */
    private void getRemainingRetailer() {

        progressDialog.show();
        final ArrayList<String> key = new ArrayList<>();
        final ArrayList<String> data = new ArrayList<>();
        data.add(ApiConstants.BaseUrl);
        data.add("checkrtid");
        data.add(memberid);
        data.add(selectedMemberId);

        key.add("url");
        key.add("OperationName");
        key.add("memberid");
        key.add("membertypeid");

        Log.d("params Remaining Retailer", ApiConstants.BaseUrl + "...." + "checkrtid" + "..." + memberid);


        Thread t = new Thread() {
            public void run() {
                GetResponce responseAsyncTask = new GetResponce(NewMemberRegistration.this, key, data);
                try {
                    String response = responseAsyncTask.execute().get().toString();
                    Log.d("response", response);
                    JSONObject jsonObject = new JSONObject(response);
                    progressDialog.dismiss();
                    JSONArray jsonarr = jsonObject.getJSONArray("checkrtid");
                    JSONObject jsonObj = jsonarr.getJSONObject(0);
                    RemainingRetailer = jsonObj.getString("Remaningcount");
                    // The server can send the literal text "null" as the count, which goes
                    // straight to the blocking dialog. A number is shown, then "3" reveals submit
                    // and loads packages, while "0" hides submit and opens the dialog.
                    if (!RemainingRetailer.equalsIgnoreCase("null")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                remainingRetailer.setText("Remaining Count : " + RemainingRetailer);
                                remainingRetailer.setVisibility(View.VISIBLE);
                                if (Integer.parseInt(RemainingRetailer) > 0) {
                                    submit.setVisibility(View.VISIBLE);
                                    getPackage();
                                } else {
                                    submit.setVisibility(View.GONE);
                                    dialogPP();
                                }

                            }
                        });
                    } else {
                        // the dialog has to be built on the UI thread
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialogPP();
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
                } finally {
                    progressDialog.dismiss();
                }
            }
        };
        t.start();
    }

    /**
     * Shows a non-cancelable dialog whose only button leaves the screen through onBackPressed.
     * Setting cancelable to false means neither back nor an outside tap can dismiss it and return
     * to the form.
     */
    public void dialogPP() {
        CommonUtils.hideSoftKeyboard(this);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dialog_pp, null);
        dialogBuilder.setView(dialogView);

        final AlertDialog dialog = dialogBuilder.create();
        dialog.setCancelable(false);


        Button basicplan_btn = (Button) dialogView.findViewById(R.id.btn_plan);


        basicplan_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        dialog.show();
    }

    /**
     * Posts the "updatertcount" operation with the stored RemainingRetailer as "totalcount" plus
     * the member and member type ids. It reuses the count fetched by the last
     * getRemainingRetailer, so it depends on that call having finished for the current member
     * type.
     */
    private void updateRemainingRetailer(final String msg) {
        progressDialog.show();
        final ArrayList<String> key = new ArrayList<>();
        final ArrayList<String> data = new ArrayList<>();
        data.add(ApiConstants.BaseUrl);
        data.add("updatertcount");
        data.add(RemainingRetailer);
        data.add(memberid);
        data.add(selectedMemberId);

        key.add("url");
        key.add("OperationName");
        key.add("totalcount");
        key.add("memberid");
        key.add("membertypeid");

        Log.d("params update RetailerCount", ApiConstants.BaseUrl + "...." + "updatertcount" + "..." + memberid);


        Thread t = new Thread() {
            public void run() {
                GetResponce responseAsyncTask = new GetResponce(NewMemberRegistration.this, key, data);
                try {
                    String response = responseAsyncTask.execute().get().toString();
                    Log.d("response", response);
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("updatertcount");
                    progressDialog.show();
                    JSONObject obj = jsonArray.getJSONObject(0);
                    // Stored in a field so the UI-thread task below can compare it. Only
                    // "SUCCESS", in any letter case, toasts the caller's message and leaves the
                    // screen; anything else is silent.
                    Response = obj.getString("RESPONSE");

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (Response.equalsIgnoreCase("SUCCESS")) {
                                Toast.makeText(NewMemberRegistration.this, msg, Toast.LENGTH_SHORT).show();
                                onBackPressed();
                                finish();
                            }
                        }
                    });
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
        t.start();
    }


    /**
     * Requests the "package" operation for the chosen member type, sent as "newmmid", and fills
     * the package spinner the same way getMemberType fills the type spinner. It does not show the
     * progress dialog itself but dismisses it after the JSON parses.
     */
    private void getPackage() {
        final ArrayList<String> key = new ArrayList<>();
        final ArrayList<String> data = new ArrayList<>();
        data.add(ApiConstants.BaseUrl);
        data.add("package");
        data.add(mcode);
        data.add(ApiConstants.deviceid);
        data.add(devip);
        data.add(memberid);
        data.add(selectedMemberId);

        key.add("url");
        key.add("OperationName");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("memberid");
        key.add("newmmid");

        Log.d("params get package", ApiConstants.BaseUrl + "...." + "package" + "..." + mcode + "..." + ApiConstants.deviceid + "..." + devip + "..." + memberid + "..." + selectedMemberId);


        // Fresh lists mean that choosing another member type replaces the packages of the previous
        // one. Until the response arrives, packageId holds only the placeholder.
        packType = new ArrayList<String>();
        packageId = new ArrayList<String>();
        packType.add("Package Type");
        packageId.add("0");

        Thread t = new Thread() {
            public void run() {
                GetResponce responseAsyncTask = new GetResponce(NewMemberRegistration.this, key, data);
                try {
                    String response = responseAsyncTask.execute().get().toString();
                    Log.d("response package", response);
                    JSONObject jsonObject = new JSONObject(response);
                    progressDialog.dismiss();
                    JSONArray jsonArray = jsonObject.getJSONArray("package");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        final JSONObject obj = jsonArray.getJSONObject(i);

                        // Same ordered pair of posts as in getMemberType: append, then rebuild the
                        // adapter, so the spinner grows by one row per package.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    packType.add(obj.getString("PackageName"));
                                    packageId.add(obj.getString("PackageID"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SpinnerAdeptr spinAdp1 = new SpinnerAdeptr(NewMemberRegistration.this, packType);
                                packageType.setAdapter(spinAdp1);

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
        t.start();
    }


    /**
     * Sends the "newreg" operation with eighteen parallel key and value pairs covering the
     * account, device, selected type, package, state and city, plus the typed name, mobile, email
     * and address. Callers run validationCheck first, so no selected id is null here.
     */
    private void submitApi() {
        progressDialog.show();
        final ArrayList<String> key = new ArrayList<>();
        final ArrayList<String> data = new ArrayList<>();
        data.add(ApiConstants.BaseUrl);
        data.add("newreg");
        data.add(mcode);
        data.add(ApiConstants.deviceid);
        data.add(devip);
        data.add(memberid);
        data.add(selectedMemberId);
        data.add(selectedMemberName);
        data.add(selectedPackageId);
        data.add(firstName.getText().toString());
        data.add(lastName.getText().toString());
        data.add(selectedStateId);
        data.add(selectedStateName);
        data.add(selectedCityId);
        data.add(selectedCityName);
        data.add(mobile.getText().toString());
        data.add(email.getText().toString());
        data.add(address.getText().toString());


        key.add("url");
        key.add("OperationName");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("memberid");
        key.add("newmmid");
        key.add("newmmname");
        key.add("packageid");
        key.add("fname");
        key.add("lastname");
        key.add("sid");
        key.add("sname");
        key.add("cid");
        key.add("cname");
        key.add("mobile");
            key.add("email");
            key.add("address");

            Log.d("params submit", ApiConstants.BaseUrl + "...." + "newreg" + "..." + mcode + "..." + ApiConstants.deviceid + "..." +
                    devip + "..." + memberid + "..." + selectedMemberId + "..." + selectedMemberName + "..." + selectedPackageId + "..." +
                    firstName.getText().toString() + "..." + lastName.getText().toString() + "..." + selectedStateId + "..." + selectedStateName + "..." +
                    selectedCityId + "..." + selectedCityName + "..." + mobile.getText().toString());


            Thread t = new Thread() {
                public void run() {
                    GetResponce responseAsyncTask = new GetResponce(NewMemberRegistration.this, key, data);
                    try {
                        // The raw response is checked for "newreg" or "Unknown" before the
                        // matching array is read. A body with neither shows nothing.
                        String response = responseAsyncTask.execute().get().toString();
                        Log.d("responsell", response);
                        progressDialog.dismiss();
                        JSONObject jsonObject = new JSONObject(response);
                        if (response.contains("newreg")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("newreg");
                            final JSONObject obj = jsonArray.getJSONObject(0);
                            // On "SUCCESS" the server's RESP_MSG is toasted and
                            // updateRemainingRetailer receives the same message. Any other
                            // response only toasts RESP_MSG and leaves the form filled in for
                            // another try.
                            if (obj.getString("RESPONSE").equalsIgnoreCase("SUCCESS")) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // Order here: toast, go back, start the count update,
                                            // which keeps its own reference to the activity, and
                                            // then finish.
                                            Toast.makeText(NewMemberRegistration.this, obj.getString("RESP_MSG"), Toast.LENGTH_SHORT).show();
                                            onBackPressed();
                                            updateRemainingRetailer(obj.getString("RESP_MSG"));
                                            finish();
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
                                            Toast.makeText(NewMemberRegistration.this, obj.getString("RESP_MSG"), Toast.LENGTH_SHORT).show();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }


                        } else if (response.contains("Unknown")) {
                            // For an "Unknown" reply the text shown is that entry's
                            // "ResponseStatus" rather than RESP_MSG.
                            JSONArray jsonArray = jsonObject.getJSONArray("Unknown");
                            final JSONObject obj = jsonArray.getJSONObject(0);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Toast.makeText(NewMemberRegistration.this, obj.getString("ResponseStatus"), Toast.LENGTH_SHORT).show();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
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
                        // a toast can only be shown from the UI thread
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(NewMemberRegistration.this, "something went wrong", Toast.LENGTH_SHORT).show();
                            }
                        });
                        e.printStackTrace();
                    }
                }
            };
            t.start();
        }


    /**
     * ButterKnife routes clicks on the submit button here; the id check keeps other ids out if
     * more are added to the annotation.
     */
    @OnClick({R.id.submit})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.submit) {
            validationCheck();
        }

    }

    /**
     * Checks run in form order and stop at the first failure, so the user sees one toast at a
     * time. TextUtils.isEmpty counts both null and "" as empty, which covers spinners left on
     * their placeholder. The email must be non-empty and also match emailPattern, and only a fully
     * valid form reaches submitApi.
     */
    private void validationCheck() {

        if (TextUtils.isEmpty(selectedMemberId)) {
            Toast.makeText(this, "Please select Member Type", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(selectedPackageId)) {
            Toast.makeText(this, "Please select Package", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(firstName.getText().toString())) {
            Toast.makeText(this, "Please Enter First Name", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(lastName.getText().toString())) {
            Toast.makeText(this, "Please Enter Last Name", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(selectedStateId)) {
            Toast.makeText(this, "Please Select State", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(selectedCityId)) {
            Toast.makeText(this, "Please Select City", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mobile.getText().toString())) {
            Toast.makeText(this, "Please Enter Mobile number", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(email.getText().toString())) {
            Toast.makeText(this, "Please Enter Email Address", Toast.LENGTH_SHORT).show();
        } else if (!email.getText().toString().matches(emailPattern)) {
            Toast.makeText(this, "Please Enter Valid Email Address", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(address.getText().toString())) {
            Toast.makeText(this, "Please Enter Address", Toast.LENGTH_SHORT).show();
        } else {
            submitApi();
        }
    }

    /**
     * The toolbar's up arrow behaves like back, and returning true marks the navigation as
     * handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        return true;
    }

    /**
     * The reverse slide pair is applied after super so the closing transition mirrors the one used
     * in onCreate.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }


}
