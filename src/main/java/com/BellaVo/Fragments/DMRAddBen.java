/*
 * Collects a beneficiary's name, mobile, account, IFSC and bank, and posts them as the
 * addbeneficiary operation along with the stored merchant code and the remitter's number and id.
 * onCreateView binds the fields and reads MyCode once from LoginPrefs. The submit click calls
 * callApi only when name, account and IFSC are all filled. callApi builds parallel key and value
 * lists and waits for GetResponce on a worker thread. It then hands the parsed reply to the UI
 * thread, which toasts the status and pops the back stack on statuscode TXN.
 */
package com.BellaVo.Fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.BellaVo.R;
import com.BellaVo.Utills.ApiConstants;
import com.BellaVo.Utills.GetResponce;
import com.BellaVo.Utills.GoogleProgressDialog;

import java.util.ArrayList;

import org.json.JSONObject;

// Adds a beneficiary to the remitter DMRProfile shows (prefs remitnumber, remiterid), then goes back to the profile
public class DMRAddBen extends Fragment {
    /**
     * Set to the hosting activity in onCreateView; callApi uses it for the Wi-Fi service, the
     * request and the toast, so callApi can only run after the view exists.
     */
    Context mContext;
    private View parentView;
    /**
     * Only name, account and ifsc are checked before sending; mobile and bank go out as typed,
     * even when empty.
     */
    private EditText name, mobile, account, ifsc, bank;
    private GoogleProgressDialog progressDialog;
    private SharedPreferences sharedPreferences;
    /**
     * mCode is read once per view; LoginIp is looked up again on every submit.
     */
    private String mCode, LoginIp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fragment_dmr_add_ben, container, false);
        mContext = getActivity();
        name = parentView.findViewById(R.id.name);
        mobile = parentView.findViewById(R.id.mob_nmbr);
        account = parentView.findViewById(R.id.et_acc);
        ifsc = parentView.findViewById(R.id.et_ifsc);
        bank = parentView.findViewById(R.id.et_bank);
        Button add = parentView.findViewById(R.id.btn_submit);
        progressDialog = new GoogleProgressDialog(mContext);
        // This is the same prefs file that DMRLogin writes remitnumber into, which callApi reads
        // back.
        sharedPreferences = getActivity().getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        mCode = sharedPreferences.getString("MyCode", "");
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first empty field, so one click marks
                // one error; with both name and account empty, only name is flagged.
                if (name.getText().toString().isEmpty()) {
                    name.setError("please enter beneficiary name");
                } else if (account.getText().toString().isEmpty()) {
                    account.setError("please enter account number");
                } else if (ifsc.getText().toString().isEmpty()) {
                    ifsc.setError("please enter IFSC code");
                } else {
                    callApi();
                }
            }
        });
        return parentView;
    }

    private void callApi() {
        progressDialog.show();
        WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        LoginIp = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        // Both lists are filled in the same order, so each key sits at the same index as its
        // value; index 5 pairs mobile with the remitter's number and index 8 pairs benemobile with
        // the typed mobile. Adding to one list without the other shifts every later pair.
        final ArrayList<String> key = new ArrayList<>();
        final ArrayList<String> data = new ArrayList<>();
        data.add(ApiConstants.BaseUrl);
        data.add("addbeneficiary");
        data.add(mCode);
        data.add(ApiConstants.deviceid);
        data.add(LoginIp);
        // remitnumber is saved by DMRLogin on a TXN reply; if it was never saved, the empty
        // default is sent.
        data.add(sharedPreferences.getString("remitnumber", ""));
        data.add(sharedPreferences.getString("remiterid", ""));
        data.add(name.getText().toString());
        data.add(mobile.getText().toString());
        data.add(account.getText().toString());
        data.add(ifsc.getText().toString());
        data.add(bank.getText().toString());
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("mobile");
        key.add("remitterid");
        key.add("name");
        key.add("benemobile");
        key.add("account");
        key.add("ifsc");
        key.add("bank");
        // The request blocks in get() until the reply is in, so it runs on its own thread rather
        // than on the UI thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    String result = new GetResponce(mContext, key, data).execute().get();
                    Log.d("response", result);
                    // The dialog is dismissed before parsing, so it closes even when the reply is
                    // malformed; the catch dismisses it for failures that happen before this line.
                    progressDialog.dismiss();
                    // The reply must be a JSON object holding an addbeneficiary object; anything
                    // else throws into the catch, which only logs, so the user sees no message.
                    final JSONObject object = new JSONObject(result).getJSONObject("addbeneficiary");
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The server's status text is toasted for every parsed reply, whether
                            // it succeeded or not.
                            Toast.makeText(mContext, object.optString("status"), Toast.LENGTH_SHORT).show();
                            // Only TXN leaves the form, returning to the screen beneath it on the
                            // back stack; any other code keeps the entries for correction.
                            if (object.optString("statuscode").equals("TXN") && getActivity() != null) { // not once the user has left the screen
                                getFragmentManager().popBackStack();
                            }
                        }
                    });
                } catch (Exception e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
