/*
 * Screen for sending an amount to a mobile number that the user types or picks from contacts.
 * onCreateView binds the views and loads the stored code before any click can arrive. A tap on
 * send runs validationCheck, which calls sendData only when every check passes. sendData posts the
 * request on a worker thread, then on the UI thread either opens Home or clears both fields. A
 * picked contact comes back through onActivityResult, which normalises its number into the mobile
 * field.
 */
package com.BellaVo.Fragments;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.BellaVo.Activity.Home;
import com.BellaVo.R;
import com.BellaVo.Utills.ApiConstants;
import com.BellaVo.Utills.GetResponce;
import com.BellaVo.Utills.GoogleProgressDialog;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransferMoney extends Fragment {

    Context mContext;

    private View parentView;
    Unbinder unbinder;
    @BindView(R.id.mobile)
    EditText mobile;
    @BindView(R.id.contacts)
    ImageView contacts;
    @BindView(R.id.ll_ddnumber)
    LinearLayout llDdnumber;
    @BindView(R.id.amount)
    EditText amount;
    @BindView(R.id.send)
    Button send;

    private GoogleProgressDialog progressDialog;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * rStatus is written on the worker thread in sendData and read by the Runnable it posts to the
     * UI thread; mCode is the stored code sent with each request.
     */
    private String rStatus, mCode;
    private WifiManager wm;
    private String LoginIp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fragment_transfer_money, container, false);
        // Binding must happen before setbodyUI or any click, since it fills the view fields; the
        // returned Unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, parentView);
        mContext = getActivity();
        setbodyUI();
        return parentView;
    }

    private void setbodyUI() {
        progressDialog = new GoogleProgressDialog(mContext);
        sharedPreferences = getActivity().getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // Read once when the view is created, so a later change is not seen until the view is
        // rebuilt.
        mCode = sharedPreferences.getString("MyCode", "").toString();
    }

    @OnClick({R.id.contacts, R.id.send})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.contacts:
                // Request code 2 marks the contact picker; the picked contact's URI comes back in
                // onActivityResult.
                startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 2);
                System.out.println("click");
                break;
            case R.id.send:
                validationCheck();
                break;
        }
    }


    /**
     * Checks run in order and stop at the first failure, showing one toast; the empty-amount check
     * must come before parseInt, which throws on empty text.
     */
    private void validationCheck() {
        if (TextUtils.isEmpty(mobile.getText().toString())) {
            Toast.makeText(mContext, getResources().getString(R.string.please_enter_mobile_number), Toast.LENGTH_LONG).show();
        } else if (mobile.getText().toString().length() < 10) {
            Toast.makeText(mContext, getResources().getString(R.string.please_enter_valid_mobile_number), Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(amount.getText().toString())) {
            Toast.makeText(mContext, getResources().getString(R.string.please_enter_amount), Toast.LENGTH_LONG).show();
        } else if (Integer.parseInt(amount.getText().toString()) < 1) {
            Toast.makeText(mContext, getResources().getString(R.string.please_enter_valid_amount), Toast.LENGTH_LONG).show();
        } else {
            sendData();
        }
    }


    //for send data url and all the parameters
    private void sendData() {
        progressDialog.show();
        ArrayList<String> key = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();
        wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        LoginIp = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        // key and data are parallel lists, so entry i of key names entry i of data; change both in
        // the same order.
        data.add(ApiConstants.BaseUrl);
        data.add("trf");
        data.add(mCode);
        data.add(ApiConstants.deviceid);
        data.add(LoginIp);
        data.add(mobile.getText().toString());
        data.add(amount.getText().toString());
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("tonumber");
        key.add("amount");

        // The request runs off the UI thread because get() blocks until the result is ready.
        Thread thread = new Thread() {

            public void run() {

                GetResponce getResponce = new GetResponce(getActivity(), key, data);
                try {
                    // Blocks this worker until GetResponce finishes and returns the raw reply
                    // text.
                    String response = getResponce.execute().get().toString();
                    Log.d("response", response);
                    progressDialog.dismiss();

                    JSONObject json = new JSONObject(response);
                    // Expects a reply shaped like
                    // {"trf":[{"ResponseCode":..,"ResponseStatus":..}]} and reads only the first
                    // element; a missing key throws JSONException.
                    JSONArray jsonArray = json.getJSONArray("trf");
                    final JSONObject obj = jsonArray.getJSONObject(0);

                    rStatus = obj.getString("ResponseStatus");
                    final Activity activity = getActivity();
                    // The fragment may have been detached while the request ran; with no activity
                    // there is nowhere to show the result, so the worker stops here.
                    if (activity == null) {
                        return;
                    }
                    // Success is decided by the code's text containing 1; the status message is
                    // shown in either case.
                    if (obj.getString("ResponseCode").contains("1")) {

                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(mContext, rStatus, Toast.LENGTH_SHORT).show();
                                activity.startActivity(new Intent(activity, Home.class));
                            }
                        });

                    } else {
                        progressDialog.dismiss();

                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(mContext, rStatus, Toast.LENGTH_SHORT).show();
                                // On failure both inputs are cleared so the user starts over.
                                mobile.setText("");
                                amount.setText("");
                            }
                        });
                    }
                } catch (InterruptedException e) {
                    final Activity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(mContext, "Toast InterruptedException", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    progressDialog.dismiss();

                } catch (ExecutionException e) {
                    progressDialog.dismiss();
                    final Activity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(mContext, "Toast ExecutionException", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
                progressDialog.dismiss();
            }
        };
        thread.start();
    }

    //for retrive the contact from mobile to the text view
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        // Only the result code is checked; the contact picker started with request code 2 is the
        // only activity this fragment launches for a result.
        if (resultCode == Activity.RESULT_OK) {

            Uri contactData = data.getData();
            ContentResolver cr = getActivity().getContentResolver();
            Cursor c = getActivity().managedQuery(contactData, null, null, null, null);
            while (c.moveToNext()) {
                String id = c.getString(c.getColumnIndex(Phone._ID));
                String name = c.getString(c.getColumnIndex(Phone.DISPLAY_NAME));
                String hasPhone = c.getString(c.getColumnIndex(Phone.HAS_PHONE_NUMBER));

                // HAS_PHONE_NUMBER comes back as text, 1 or 0, so it is parsed before comparing.
                if (Integer.parseInt(hasPhone) > 0) {
                    // You now have the number so now query it like this
                    Cursor phones = cr.query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + " = ?", new String[]{id}, null);

                    // Each of the contact's numbers is normalised and written to the field in
                    // turn, so the last one processed decides what remains, and a short last
                    // number leaves the field empty.
                    while (phones.moveToNext()) {
                        String phoneNumber = phones.getString(phones.getColumnIndex(Phone.NUMBER));

                        // Strips the +91 country code: +91 98765 43210 becomes 98765 43210, which
                        // has 10 digits and is accepted.
                        if (phoneNumber.startsWith("+91")) {
                            phoneNumber = phoneNumber.substring(3);
                        }
                        // A bare 91 prefix is only removed when more than ten digits remain, so
                        // 919876543210 becomes 9876543210 while the ten-digit 9198765432 is kept.
                        if (phoneNumber.startsWith("91") && deleteAllNonDigit(phoneNumber).length() > 10) {
                            phoneNumber = phoneNumber.substring(2);
                        }
                        if (deleteAllNonDigit(phoneNumber).length() < 10) {
                            Toast.makeText(getActivity(), "This is not a valid number select Another !!!!", 0).show();
                            mobile.setText("");
                        } else {
                            mobile.setText(deleteAllNonDigit(phoneNumber));
                            amount.requestFocus();
                        }
                    }
                }
            }

        }
    }


    /**
     * Removes every non-digit character, for example (987) 654-3210 becomes 9876543210.
     */
    private static String deleteAllNonDigit(String str) {
        return str.replaceAll("\\D", "");
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clears the bound view fields and click listeners; the next onCreateView binds fresh
        // views.
        unbinder.unbind();
    }
}
