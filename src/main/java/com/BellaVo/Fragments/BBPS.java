/*
 * Lets the user pick a biller service, check whether it is available, fetch a bill and pay it, all
 * from one fragment. onCreateView binds the views and calls setBodyUI, which reads preferences and
 * resources, wires both spinners and calls getService to fill the service list from the server.
 * Choosing a service sets skey and calls checkBill, which shows the input rows and buttons for
 * that key. Get Bill runs getBill, then dialogPayBill, then paybill, while Pay Bill calls paybill
 * directly with the typed amount. Fields skey, ac, bu and subcode are set by different steps and
 * read later by the request builders. Each request runs on a new Thread and posts UI changes back
 * through runOnUiThread.
 */
package com.BellaVo.Fragments;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.BellaVo.Activity.BBPSTransactionHistory;
import com.BellaVo.Activity.BbpsTransactionSuccess;
import com.BellaVo.R;
import com.BellaVo.Utills.ApiConstants;
import com.BellaVo.Utills.GetResponce;
import com.BellaVo.Utills.GoogleProgressDialog;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The selected service and the entered account data live in fields rather than being passed along,
 * so each request method sends whatever the earlier selection and click steps last stored.
 */
@SuppressLint({"DefaultLocale", "WrongConstant"})
public class BBPS extends Fragment {
    // ButterKnife fills these view fields in onCreateView and clears them in onDestroyView, so
    // they are usable only between those two calls.
    @BindView(R.id.spinnerServiceName)
    Spinner spinnerServiceName;
    @BindView(R.id.accountTextName)
    TextView accountTextName;
    @BindView(R.id.ll_mobile)
    LinearLayout llMobile;
    @BindView(R.id.ll_amount)
    LinearLayout llAmount;
    @BindView(R.id.ll_billingUnit)
    LinearLayout llBillingUnit;
    @BindView(R.id.btn_payBill)
    Button btnPayBill;
    @BindView(R.id.btn_getBill)
    Button btnGetBill;
    @BindView(R.id.ll_next)
    LinearLayout llNext;
    @BindView(R.id.transactionHistory)
    ImageView transactionHistory;
    @BindView(R.id.accountId)
    EditText accountId;
    @BindView(R.id.mobile)
    EditText mobile;
    @BindView(R.id.amount)
    EditText amount;
    @BindView(R.id.billingUnit)
    EditText billingUnit;
    @BindView(R.id.ll_subDivision)
    LinearLayout llSubDivision;
    @BindView(R.id.spinner_subdivision)
    Spinner spinnerSubdivision;
    private View parentView;
    Unbinder unbinder;
    Context context;
    // Used only to read the current Wi-Fi address into devip.
    private WifiManager wm;
    private SharedPreferences sharedPreferences;
    // Dotted address string from the Wi-Fi connection, sent as loginip in every request.
    private String devip;
    // Member code read from the login preferences under "MyCode", or an empty string when that
    // entry is absent, and sent as mcode in every request.
    private String mcode;
    String[] list_serviceName;
    String[] list_serviceKey;
    // Subdivision names and ids are read in parallel, so spinner position i is turned into an id
    // by reading list_subdivisionId[i].
    String[] list_subdivisionName;
    String[] list_subdivisionId;
    private GoogleProgressDialog progressDialog;
    // ServiceName, ServiceKey and txtplace are parallel lists with a placeholder at index 0, so
    // service spinner position i reads entry i of each list.
    private ArrayList<String> ServiceName;
    private ArrayList<String> ServiceKey;
    private ArrayList<String> txtplace;
    // Key of the chosen service, set only when a non-placeholder entry is picked, and sent as
    // spkey in every request after the service list.
    private String skey;
    SharedPreferences.Editor editor;
    // Sent as jhasubcode. Only JBE uses a real subdivision id here; for the other services it is
    // filled with skey.
    private String subcode;
    private String ac;
    // Sent as billingunit. Only MDE takes it from the billing unit field; for the other services
    // it is filled with skey.
    private String bu;


    // Inflates the layout and binds the views before setBodyUI runs, because setBodyUI attaches
    // adapters and listeners to the bound spinners.
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        // Inflate the layout for this fragment
        parentView = inflater.inflate(R.layout.fragment_bb, container, false);
        unbinder = ButterKnife.bind(this, parentView);
        // Kept as the Context for toasts, dialogs and intents, including those built on the
        // background request threads.
        context = getActivity();
        setBodyUI();

        return parentView;

    }

    // Prepares the shared lists, device address, member code and spinners, then starts the service
    // list request.
    private void setBodyUI() {
        progressDialog = new GoogleProgressDialog(context);
        ServiceName = new ArrayList<>();
        ServiceKey = new ArrayList<>();
        txtplace = new ArrayList<>();

        // One placeholder goes into each list so that server entries appended later keep the same
        // index in all three lists, and so the spinner position matches that index.
        ServiceName.add("Select Service Name");
        ServiceKey.add("Select Service Name");
        txtplace.add("Select Service Name");
        wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        // The preferences file name comes from a string resource, so it must match the name used
        // where the member code is written.
        sharedPreferences = context.getSharedPreferences(getResources().getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        mcode = sharedPreferences.getString("MyCode", "").toString();

        // The subdivision arrays feed the subdivision spinner, while the service spinner is filled
        // from the server lists in getService.
        list_serviceName = getResources().getStringArray(R.array.servicename);
        list_serviceKey = getResources().getStringArray(R.array.servicekey);
        list_subdivisionName = getResources().getStringArray(R.array.sudivision_name);
        list_subdivisionId = getResources().getStringArray(R.array.subdivision_id);

        // Position i of the subdivision spinner shows list_subdivisionName[i], which lines up with
        // list_subdivisionId[i] only while both resource arrays are kept in the same order.
        ArrayAdapter adapterServiceName = new ArrayAdapter(getActivity(), R.layout.spinner_textview, list_subdivisionName);
        adapterServiceName.setDropDownViewResource(R.layout.spinner_textview);
        spinnerSubdivision.setAdapter(adapterServiceName);

        spinnerServiceName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the placeholder, so it sets nothing. Picking position 2, for
                // example, sets skey to ServiceKey.get(2) and labels the account field with
                // txtplace.get(2).
                if (i != 0) {
                    skey = ServiceKey.get(i);
                    accountTextName.setText(txtplace.get(i));

                    // Every change of service runs a new availability check, and that check
                    // rebuilds the visible rows.
                    checkBill();

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinnerSubdivision.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The placeholder at position 0 leaves subcode unchanged; Get Bill reads the
                // selected position again anyway before it sends the request.
                if (i != 0) {
                    subcode = list_subdivisionId[i];

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        getService();

    }

    // ButterKnife sends clicks on the get bill, pay bill and history views here, and the view id
    // chooses the branch.
    @OnClick({R.id.btn_getBill, R.id.btn_payBill, R.id.transactionHistory})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_getBill:
               // The account field is checked first and then the mobile field, so only the first
               // empty one is reported.
               if (TextUtils.isEmpty(accountId.getText().toString())) {
                    Toast.makeText(context, "please fill all fields", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(mobile.getText().toString())) {
                    Toast.makeText(context, "please fill Mobile Number", Toast.LENGTH_SHORT).show();
                } else {
                    ac = accountId.getText().toString();
                    // JBE needs a subdivision and MDE needs a billing unit. For any other key both
                    // extra request fields are set to skey.
                    if (skey.equalsIgnoreCase("JBE")) {
                        if (spinnerSubdivision.getSelectedItemPosition() > 0) {
                            // Reads the id from the current spinner position rather than relying
                            // on the listener's last value.
                            subcode = list_subdivisionId[spinnerSubdivision.getSelectedItemPosition()];
                            getBill();
                        } else {
                            Toast.makeText(context, "please select Subdivision name", Toast.LENGTH_SHORT).show();
                        }
                    } else if (skey.equalsIgnoreCase("MDE")) {
                        if (TextUtils.isEmpty(billingUnit.getText().toString())) {
                            Toast.makeText(context, "please enter billing untits", Toast.LENGTH_SHORT).show();
                        } else {
                            // For MDE, subcode was already set to skey by checkBill, so only bu is
                            // taken from the input here.
                            bu = billingUnit.getText().toString();
                            getBill();
                        }
                    } else {
                        // Gives both extra parameters a value for services that have neither a
                        // subdivision nor a billing unit.
                        subcode = skey;
                        bu = skey;
                        ac = accountId.getText().toString();
                        getBill();
                    }
                }
                break;
            case R.id.btn_payBill:
                // The direct Pay Bill path is shown only for MGE, PGE and UGE. Only the account
                // field is checked; the amount is passed exactly as typed.
                if (TextUtils.isEmpty(accountId.getText().toString())) {
                    Toast.makeText(context, "please fill all fields", Toast.LENGTH_SHORT).show();
                } else {
                    ac = accountId.getText().toString();
                    // No bill was fetched on this path, so the reference id is an empty string.
                    paybill(amount.getText().toString(), "");
                }
                break;
            case R.id.transactionHistory:
                startActivity(new Intent(context, BBPSTransactionHistory.class));
                break;
        }
    }

    // Sends a fetchbill request for the current service and account. A TXN status code opens the
    // bill dialog, and any other code shows the server's status text.
    private void getBill() {
        progressDialog.show();

        ArrayList<String> key = new ArrayList<>();
        final ArrayList<String> data = new ArrayList<>();
        // The data and key lists are filled in the same order, so each key sits at the same index
        // as its value: url first, then OperationName, then the parameters.
        data.add(ApiConstants.BbpsUrl);
        data.add("fetchbill");
        data.add(mcode);
        data.add(ApiConstants.deviceid);
        data.add(devip);
        data.add(skey);
        data.add(ac);
        data.add(mobile.getText().toString());
        data.add(bu);
        data.add(subcode);

        key.add("url");
        key.add("OperationName");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("spkey");
        key.add("account");
        key.add("custmermobile");
        key.add("billingunit");
        key.add("jhasubcode");

        Log.d("params fetchbill", ApiConstants.BbpsUrl + "....fetchbill..." + mcode + "..." + ApiConstants.deviceid + "..." + devip + "..."+ skey + "..." + ac + "..." + mobile.getText().toString() + "..." + bu + "..." + subcode);
        new Thread() {
            @Override
            public void run() {
                // The key and data lists are captured by the thread and built fresh on each call,
                // so repeated clicks do not share lists.
                GetResponce ws = new GetResponce(context, key, data);
                try {
                    // Waits for the result on this worker thread, so the UI thread is not held
                    // while the request runs.
                    String response = ws.execute().get().toString();
                    // Dismisses the progress dialog before parsing, so it also closes when parsing
                    // throws.
                    progressDialog.dismiss();
                    Log.d("response", response);
                    JSONObject jsonObject = new JSONObject(response);
                    // Expects {"fetchbill":{"statuscode":..,"status":..,"data":{..}}}. A missing
                    // key throws JSONException, which is only printed by the catches below.
                    final JSONObject fetchbill = jsonObject.getJSONObject("fetchbill");
                    final String statuscode = fetchbill.getString("statuscode");
                    final String status = fetchbill.getString("status");
                    // Parsing stays on the worker thread; only the toast or dialog work is posted
                    // to the main thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The status code is compared without regard to case, so "txn" also
                            // counts as TXN.
                            if (statuscode.equalsIgnoreCase("TXN")) {
                                try {
                                    JSONObject jsonObject = fetchbill.getJSONObject("data");
                                    final String dueAmount = jsonObject.getString("dueamount");
                                    final String dueDate = jsonObject.getString("duedate");
                                    final String customerName = jsonObject.getString("customername");
                                    final String billNumber = jsonObject.getString("billnumber");
                                    final String billDate = jsonObject.getString("billdate");
                                    final String billPeriod = jsonObject.getString("billperiod");
                                    // The reference id from the fetched bill is passed on to
                                    // paybill through the dialog.
                                    final String referenceId = jsonObject.getString("reference_id");
                                    dialogPayBill(dueAmount, dueDate, customerName, billNumber, billDate, billPeriod, referenceId);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(context, status, Toast.LENGTH_SHORT).show();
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
        }.start();
    }

    // Shows the fetched bill in a dialog that only its close button or its pay button can dismiss.
    private void dialogPayBill(String dueAmount, String dueDate, String customerName, String billNumber, String billDate, String billPeriod, final String referenceId) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        @SuppressLint({"ResourceType", "InflateParams"}) View view = LayoutInflater.from(context).inflate(R.layout.dialog_pay_bill, null, false);
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        // Back presses and touches outside the dialog do not close it.
        alertDialog.setCancelable(false);
        ImageView closeButton = view.findViewById(R.id.close);
        TextView mDueAmount = view.findViewById(R.id.dueAmount);
        TextView mDueDate = view.findViewById(R.id.dueDate);
        TextView mCustomerName = view.findViewById(R.id.customerName);
        TextView mBillNumber = view.findViewById(R.id.billNumber);
        TextView mBillDate = view.findViewById(R.id.billDate);
        TextView mBillPeriod = view.findViewById(R.id.billPeriod);
        Button mPayBill = view.findViewById(R.id.paybill_btn);
        mDueAmount.setText(dueAmount);
        mDueDate.setText(dueDate);
        mCustomerName.setText(customerName);
        mBillNumber.setText(billNumber);
        mBillDate.setText(billDate);
        mBillPeriod.setText(billPeriod);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        mPayBill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pays the exact due amount from the fetched bill with its reference id. The
                // account, service key, billing unit and subcode come from the fields set before
                // getBill.
                paybill(dueAmount, referenceId);
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    // Sends a paybill request and handles two response shapes. An array under "paybill" is used
    // when the body contains the text ResponseCode, and an object with statuscode, status and data
    // is used otherwise.
    private void paybill(String dueAmount, String referenceId) {
        progressDialog.show();
        ArrayList<String> key = new ArrayList<>();
        final ArrayList<String> data = new ArrayList<>();
        // Twelve values go in the same order as the twelve keys below, with the amount placed
        // right after the account.
        data.add(ApiConstants.BbpsUrl);
        data.add("paybill");
        data.add(mcode);
        data.add(ApiConstants.deviceid);
        data.add(devip);
        data.add(skey);
        data.add(ac);
        data.add(dueAmount);
        data.add(mobile.getText().toString());
        data.add(referenceId);
        data.add(bu);
        data.add(subcode);

        key.add("url");
        key.add("OperationName");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("spkey");
        key.add("account");
        key.add("amount");
        key.add("custmermobile");
        key.add("refrenceid");
        key.add("billingunit");
        key.add("jhasubcode");


        new Thread() {
            @Override
            public void run() {
                GetResponce ws = new GetResponce(context, key, data);
                try {
                    String response = ws.execute().get().toString();
                    progressDialog.dismiss();
                    Log.d("response paybill", response);
                    // The body is parsed before the emptiness check, so an empty body throws here
                    // and is handled by payBillFailed.
                    JSONObject jsonObject = new JSONObject(response);
                    if (!TextUtils.isEmpty(response)) {
                        // The choice is made by searching the raw text, not by the JSON type of
                        // "paybill".
                        if (response.contains("ResponseCode")) {
                            JSONArray jsonArray =  jsonObject.getJSONArray("paybill");
                            // Only the first array element is read.
                            JSONObject paybill = jsonArray.getJSONObject(0);
                            // The ResponseCode value is discarded; this call only throws when the
                            // field is absent.
                            paybill.getString("ResponseCode");
                            final String ResponseStatus = paybill.getString("ResponseStatus");
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context, ResponseStatus, Toast.LENGTH_SHORT).show();
                                    // After the status toast, the transaction history screen opens
                                    // whatever the status says.
                                    startActivity(new Intent(context, BBPSTransactionHistory.class));
                                }
                            });
                        } else {
                            JSONObject paybill = jsonObject.getJSONObject("paybill");
                            final String statuscode = paybill.getString("statuscode");
                            final String status = paybill.getString("status");
                            // The data object is read before the status code is checked, so a
                            // response without data goes to payBillFailed even when the code is
                            // not TXN.
                            final JSONObject jsonObject1 = paybill.getJSONObject("data");
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (statuscode.equalsIgnoreCase("TXN")) {
                                        Toast.makeText(context, status, Toast.LENGTH_SHORT).show();
                                        try {
                                            // The success screen gets ten extras named after the
                                            // response's data keys; any one that is missing throws
                                            // and stops the launch.
                                            Intent intent = new Intent(context, BbpsTransactionSuccess.class);
                                            intent.putExtra("ipay_id", jsonObject1.getString("ipay_id"));
                                            intent.putExtra("agent_id", jsonObject1.getString("agent_id"));
                                            intent.putExtra("opr_id", jsonObject1.getString("opr_id"));
                                            intent.putExtra("account_no", jsonObject1.getString("account_no"));
                                            intent.putExtra("sp_key", jsonObject1.getString("sp_key"));
                                            intent.putExtra("trans_amt", jsonObject1.getString("trans_amt"));
                                            intent.putExtra("charged_amt", jsonObject1.getString("charged_amt"));
                                            intent.putExtra("opening_bal", jsonObject1.getString("opening_bal"));
                                            intent.putExtra("datetime", jsonObject1.getString("datetime"));
                                            intent.putExtra("status", jsonObject1.getString("status"));
                                            startActivity(intent);
                                            // Closes the host activity after starting the success
                                            // screen, so pressing back does not return to this
                                            // form.
                                            getActivity().finish();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        Toast.makeText(context, status, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    } else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, "Server Error", Toast.LENGTH_SHORT).show();
                            }
                        });

                    }

                } catch (InterruptedException e) {
                    // Every failure in paybill goes to payBillFailed, which shows a message,
                    // unlike the other requests, which only print.
                    payBillFailed(e);
                } catch (ExecutionException e) {
                    payBillFailed(e);
                } catch (JSONException e) {
                    payBillFailed(e);
                } catch (Exception e) {
                    payBillFailed(e);
                }
            }
        }.start();
    }

    // Called on the worker thread. It returns early when the fragment has no activity, and
    // otherwise dismisses the progress dialog and shows a message on the main thread, because the
    // failure may occur before the dialog was dismissed.
    private void payBillFailed(Exception e) {
        e.printStackTrace();
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                Toast.makeText(context, "Server Error", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // Fetches the biller list and appends each entry after the placeholders. If the server returns
    // two entries, each list ends with three items and spinner positions 1 and 2 map to them.
    private void getService() {
        progressDialog.show();
        ArrayList<String> key = new ArrayList<>();
        final ArrayList<String> data = new ArrayList<>();
        data.add(ApiConstants.BbpsUrl);
        data.add("elebiller");
        data.add(mcode);
        data.add(ApiConstants.deviceid);
        data.add(devip);

        key.add("url");
        key.add("OperationName");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");

        // Only the five common parameters are sent, because no service has been chosen yet.
        Log.d("params getService", ApiConstants.BbpsUrl + "....elebiller..." + mcode + "..." + ApiConstants.deviceid + "..." + devip);
        new Thread() {
            @Override
            public void run() {
                GetResponce ws = new GetResponce(context, key, data);
                try {
                    String response = ws.execute().get().toString();
                    progressDialog.dismiss();
                    Log.d("response", response);
                    // An empty body leaves only the placeholder entry in the service spinner, with
                    // no message shown.
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray = jsonObject.getJSONArray("elebiller");
                        // The lists are filled on the worker thread, and the adapter is created
                        // afterward on the main thread.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            ServiceName.add(jsonObject1.getString("servicename"));
                            ServiceKey.add(jsonObject1.getString("servicekey"));
                            txtplace.add(jsonObject1.getString("txtplace"));
                        }

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The adapter shows the ServiceName list, so its positions match
                                // ServiceKey and txtplace.
                                ArrayAdapter subTypeAdapter1 = new ArrayAdapter(context, R.layout.spinner_textview, ServiceName);
                                subTypeAdapter1.setDropDownViewResource(R.layout.spinner_textview);
                                spinnerServiceName.setAdapter(subTypeAdapter1);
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
        }.start();
    }

    // Asks the server about the chosen service key. Depending on the first data entry's is_down
    // value, it shows the form with the rows that key needs or hides the whole form.
    private void checkBill() {
        progressDialog.show();
        ArrayList<String> key = new ArrayList<>();
        final ArrayList<String> data = new ArrayList<>();
        data.add(ApiConstants.BbpsUrl);
        data.add("chkbiller");
        data.add(mcode);
        data.add(ApiConstants.deviceid);
        data.add(devip);
        data.add(skey);

        key.add("url");
        key.add("OperationName");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("spkey");

        // Sends the common parameters plus spkey, which holds the newly selected skey.
        Log.d("params chkbiller", ApiConstants.BbpsUrl + "....chkbiller..." + mcode + "..." + ApiConstants.deviceid + "..." + devip + "..." + skey);
        new Thread() {
            @Override
            public void run() {
                GetResponce ws = new GetResponce(context, key, data);
                try {
                    String response = ws.execute().get().toString();
                    progressDialog.dismiss();
                    Log.d("response", response);
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject chkbiller = jsonObject.getJSONObject("chkbiller");
                        JSONArray data = chkbiller.getJSONArray("data");
                        // Only the first entry of the data array is checked. The value "0" shows
                        // the form and any other value hides it.
                        if(data.getJSONObject(0).getString("is_down").equalsIgnoreCase("0")){
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    llNext.setVisibility(View.VISIBLE);
                                    // MGE, PGE and UGE pay directly with a typed amount and no
                                    // fetched bill, so both extra parameters are set to skey here.
                                    if (skey.equalsIgnoreCase("MGE")  ||  skey.equalsIgnoreCase("PGE") ||  skey.equalsIgnoreCase("UGE")) {
                                        btnPayBill.setVisibility(View.VISIBLE);
                                        llBillingUnit.setVisibility(View.GONE);
                                        llSubDivision.setVisibility(View.GONE);
                                        btnGetBill.setVisibility(View.GONE);
                                        llAmount.setVisibility(View.VISIBLE);
                                        bu = skey;
                                        subcode = skey;
                                    }
                                    else if (skey.equalsIgnoreCase("JBE")) {
                                        btnPayBill.setVisibility(View.GONE);
                                        llBillingUnit.setVisibility(View.GONE);
                                        llSubDivision.setVisibility(View.VISIBLE);
                                        btnGetBill.setVisibility(View.VISIBLE);
                                        llAmount.setVisibility(View.GONE);
                                        bu = skey;
                                    }  else if (skey.equalsIgnoreCase("MDE")) {
                                        btnPayBill.setVisibility(View.GONE);
                                        llBillingUnit.setVisibility(View.VISIBLE);
                                        llSubDivision.setVisibility(View.GONE);
                                        btnGetBill.setVisibility(View.VISIBLE);
                                        llAmount.setVisibility(View.GONE);
                                        subcode = skey;
                                    }  else {
                                        llAmount.setVisibility(View.GONE);
                                        btnGetBill.setVisibility(View.VISIBLE);
                                        btnPayBill.setVisibility(View.GONE);
                                        llBillingUnit.setVisibility(View.GONE);
                                        llSubDivision.setVisibility(View.GONE);
                                    }
                                }
                            });

                        }
                        else {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The whole next section is hidden, so neither button can be
                                    // used for this service.
                                    llNext.setVisibility(View.GONE);
                                }
                            });
                        }
                    }else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // An empty availability response keeps the current layout and only
                                // shows this message.
                                Toast.makeText(context, "Server Not Responding", Toast.LENGTH_SHORT).show();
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
        }.start();
    }

    // Unbinding clears the ButterKnife-bound view fields, so code that runs after this must not
    // touch them.
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }


}
