/*
 * Looks up a remitter by mobile number with the remitdtl operation and picks the next screen from
 * the reply's statuscode. The submit click requires a number of at least ten characters before
 * calling callApi. callApi sends merchant code, device id, Wi-Fi IP and mobile as parallel key and
 * value lists and waits for GetResponce on a worker thread. It then switches screens on the UI
 * thread. On TXN the number is saved as remitnumber in LoginPrefs for the DMR screens that follow,
 * and DMRProfile replaces this screen; on RNF DMRRegistration opens over it; other codes only
 * toast.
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

// First DMR step: the remitter's mobile. A known remitter opens DMRProfile (which reads the pref remitnumber), an unknown
// one DMRRegistration.
public class DMRLogin extends Fragment {
    Context mContext;
    private View parentView;
    private EditText mobNmbr;
    private GoogleProgressDialog progressDialog;
    private SharedPreferences sharedPreferences;
    private String mCode, LoginIp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fragment_dmr_login, container, false);
        mContext = getActivity();
        mobNmbr = parentView.findViewById(R.id.mob_nmbr);
        Button proceed = parentView.findViewById(R.id.btn_submit);
        progressDialog = new GoogleProgressDialog(mContext);
        sharedPreferences = getActivity().getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        // MyCode is read once when the view is created and sent as mcode with every lookup from
        // this screen.
        mCode = sharedPreferences.getString("MyCode", "");
        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = mobNmbr.getText().toString();
                // Only the length is checked: "98765" is refused, while eleven or more characters
                // pass, and the content is not checked here.
                if (mobile.isEmpty()) {
                    mobNmbr.setError("please enter mobile number");
                } else if (mobile.length() < 10) {
                    mobNmbr.setError("please enter valid mobile number");
                } else {
                    callApi(mobile);
                }
            }
        });
        return parentView;
    }

    /**
     * mobile is final so the UI-thread runnable can store it once the reply arrives.
     */
    private void callApi(final String mobile) {
        progressDialog.show();
        WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        LoginIp = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        // Keys and values share indexes, with index 5 pairing mobile with the typed number; both
        // lists must grow in the same order.
        final ArrayList<String> key = new ArrayList<>();
        final ArrayList<String> data = new ArrayList<>();
        data.add(ApiConstants.BaseUrl);
        data.add("remitdtl");
        data.add(mCode);
        data.add(ApiConstants.deviceid);
        data.add(LoginIp);
        data.add(mobile);
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("mobile");
        new Thread() {
            @Override
            public void run() {
                try {
                    String result = new GetResponce(mContext, key, data).execute().get();
                    Log.d("response", result);
                    // The dialog is dismissed before parsing, so a malformed reply still closes
                    // it; the catch covers failures that happen earlier.
                    progressDialog.dismiss();
                    // A reply without a remitdtl object throws into the catch, which only logs.
                    final JSONObject object = new JSONObject(result).getJSONObject("remitdtl");
                    // statuscode is read here on the worker thread, so the runnable only uses
                    // final values.
                    final String statuscode = object.optString("statuscode");
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() == null) return; // the user has left the screen
                            if (statuscode.equals("TXN")) {
                                // commit() finishes the write before returning, so DMRProfile,
                                // created on the next line, already sees the new number.
                                sharedPreferences.edit().putString("remitnumber", mobile).commit();
                                // No back stack entry is added, so pressing back on the profile
                                // does not return to this lookup.
                                getFragmentManager().beginTransaction().replace(R.id.frameDmr, new DMRProfile()).commit();
                            } else if (statuscode.equals("RNF")) {
                                Toast.makeText(mContext, object.optString("status"), Toast.LENGTH_SHORT).show();
                                // The back stack entry lets back return to this lookup after
                                // registration.
                                getFragmentManager().beginTransaction().replace(R.id.frameDmr, new DMRRegistration())
                                        .addToBackStack(null).commit();
                            } else {
                                // Every code other than TXN and RNF keeps this screen and only
                                // toasts the status.
                                Toast.makeText(mContext, object.optString("status"), Toast.LENGTH_SHORT).show();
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
