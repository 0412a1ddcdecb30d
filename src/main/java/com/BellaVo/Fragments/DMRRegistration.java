/*
 * A dialog-backed money-remitter sign-up screen that checks four text fields, posts them as a
 * "remitreg" request off the UI thread, and reads the JSON reply. If the remitter comes back
 * unverified, it opens an OTP dialog whose submit sends a "remitregval" request. The mobile number
 * and the mCode loaded from preferences are shared by both requests. The OTP step relies on the
 * form fields still holding their values, since they are cleared only after a final reply.
 */
package com.BellaVo.Fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.BellaVo.R;
import com.BellaVo.Utills.ApiConstants;
import com.BellaVo.Utills.CommonUtils;
import com.BellaVo.Utills.GetResponce;
import com.BellaVo.Utills.GoogleProgressDialog;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class DMRRegistration extends Fragment {

    @BindView(R.id.name)
    EditText name;
    @BindView(R.id.surname)
    EditText surname;
    @BindView(R.id.mob_nmbr)
    EditText mobNmbr;
    @BindView(R.id.pin_code)
    EditText pinCode;
    @BindView(R.id.register)
    Button register;
    @BindView(R.id.reset)
    Button reset;
    Unbinder unbinder;
    Context mContext;
    private View parentView;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    GoogleProgressDialog progressDialog;
    /**
     * Read once from the "LoginPrefs" preferences under "MyCode". It falls back to an empty string
     * when absent and is sent as "mcode" with both requests.
     */
    private String mCode;
    WifiManager wm;
    /**
     * Recomputed at the start of every request from the current Wi-Fi connection, so it reflects
     * the address at send time rather than at screen creation.
     */
    private String LoginIp;
    /**
     * Holds the most recently shown OTP dialog; each call to showOtpDialog replaces it, and
     * checkOtp dismisses whichever one is current.
     */
    Dialog dialog;
    EditText edit_otp;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout must be inflated before ButterKnife.bind, because binding looks the @BindView
        // ids up inside parentView.
        parentView = inflater.inflate(R.layout.fragment_dmrregistration, container, false);
        unbinder = ButterKnife.bind(this, parentView);

        mContext = getActivity();
        // Runs after mContext is set, since the progress dialog is built from it.
        setBodyUI();

        return parentView;
    }

    private void setBodyUI() {
        sharedPreferences = getActivity().getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // An empty default is stored as-is and still sent, so a missing preference does not stop
        // the request from being built.
        mCode = sharedPreferences.getString("MyCode", "");
        progressDialog = new GoogleProgressDialog(mContext);
    }

    @OnClick({R.id.register, R.id.reset})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Fields are checked in form order and only the first empty one gets an error. For
            // example, a filled name with an empty surname flags just surname, and the API is
            // called only when all four are non-empty.
            case R.id.register:
                if (name.getText().toString().isEmpty()) {
                    name.setError("please enter your name");
                } else if (surname.getText().toString().isEmpty()) {
                    surname.setError("please enter your surname");
                } else if (mobNmbr.getText().toString().isEmpty()) {
                    mobNmbr.setError("please enter mobile number");
                } else if (pinCode.getText().toString().isEmpty()) {
                    pinCode.setError("please enter your pin");
                }else {
                    callApi();
                }

                break;
            case R.id.reset:
                // Reset clears the fields only; any open progress or OTP dialog is left alone.
                resetData();
                break;
        }
    }

    private void callApi() {
        progressDialog.show();
        wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        LoginIp = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        // key and data are parallel lists paired by index, so both must be appended in the same
        // order. Index 0 pairs "url" with the base URL, and index 5 pairs "mobile" with the typed
        // number.
        ArrayList<String> key = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        data.add(ApiConstants.BaseUrl);
        data.add("remitreg");
        data.add(mCode);
        data.add(ApiConstants.deviceid);
        data.add(LoginIp);
        data.add(mobNmbr.getText().toString());
        data.add(name.getText().toString());
        data.add(surname.getText().toString());
        data.add(pinCode.getText().toString());

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("mobile");
        key.add("name");
        key.add("surname");
        key.add("pin");


        // The request and its wait run on a plain thread so the UI thread stays free. Every view
        // or Toast change is therefore posted back through runOnUiThread.
        Thread thread = new Thread() {
            public void run() {
                final GetResponce getResponce = new GetResponce(mContext, key, data);
                String response = null;
                try {
                    // The InterruptedException and ExecutionException catches below match a
                    // Future-style get() that waits for GetResponce to finish. Each failure path
                    // dismisses the progress dialog and reports through showToast.
                    response = getResponce.execute().get().toString();
                    Log.d("response dmr reg",response);
                    progressDialog.dismiss();
                    if (!TextUtils.isEmpty(response)) {
                        // Only a reply containing "remitreg" is parsed. Any other non-empty reply
                        // just dismisses the progress dialog and shows nothing.
                        if (response.contains("remitreg")) {
                            // jsonObject is used inside the posted Runnables, so it has to stay
                            // effectively final.
                            JSONObject jsonObject = new JSONObject(response).getJSONObject("remitreg");
                            if (jsonObject.has("statuscode")) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getActivity() == null) return; // the user has left the screen
                                        try {
                                            // A statuscode containing "TXN" is treated as success;
                                            // any other code shows the server's "status" text and
                                            // clears the form.
                                            if (jsonObject.getString("statuscode").contains("TXN")) {
                                                JSONObject remitter = jsonObject.getJSONObject("data").getJSONObject("remitter");
                                                String verified=remitter.getString("is_verified");
                                                String id=remitter.getString("id");
                                                // is_verified of "0" means the remitter still needs
                                                // an OTP, so the remitter id is handed to the
                                                // dialog. Any other value is reported as already
                                                // registered, and the fields are kept.
                                                if (verified.equalsIgnoreCase("0")){
                                                    showOtpDialog(id);
                                                }else {
                                                    Toast.makeText(getActivity(),"Remitter already registered",Toast.LENGTH_SHORT).show();
                                                }

                                            } else {
                                                Toast.makeText(getActivity(), jsonObject.getString("status"), Toast.LENGTH_SHORT).show();
                                                resetData();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                });
                            } else {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getActivity() == null) return; // the user has left the screen
                                        try {
                                            // Without a statuscode the reply is expected to carry
                                            // "ResponseStatus" instead. If that key is missing
                                            // too, getString throws and only the stack trace is
                                            // printed.
                                            Toast.makeText(getActivity(), jsonObject.getString("ResponseStatus"), Toast.LENGTH_SHORT).show();
                                            resetData();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                });

                            }

                        }

                    } else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() == null) return; // the user has left the screen
                                Toast.makeText(getActivity(), "Server Error", Toast.LENGTH_SHORT).show();
                                resetData();

                            }
                        });

                    }
                } catch (InterruptedException e) {
                    progressDialog.dismiss();
                    showToast("InterruptedException");
                } catch (ExecutionException e) {
                    progressDialog.dismiss();
                    showToast("ExecutionException");
                }catch (Exception e){
                    e.printStackTrace();
                    progressDialog.dismiss();
                    showToast("Server Error");
                }

            }
        };
        thread.start();
    }

    /**
     * The fields are cleared after a final outcome but not before the OTP step, because checkOtp
     * reads mobNmbr again.
     */
    private void resetData() {
            name.setText("");
            surname.setText("");
            mobNmbr.setText("");
            pinCode.setText("");
    }

    /**
     * Can be called from any thread; the Toast itself is always posted to the UI thread, and
     * nothing is posted once the fragment has no activity.
     */
    public void showToast(final String toast) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            public void run() {

                // Messages containing "Toast" have everything before the first space dropped, but
                // the space itself is kept. For example, "Toast Low balance" displays " Low
                // balance".
                if (toast.contains("Toast")) {
                    String bal_reply = toast.substring((toast.indexOf(' ')));

                    Toast.makeText(mContext, bal_reply, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
                    Log.d("result", toast);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbinding, the bound views must not be touched, which is why the posted Runnables
        // first check getActivity().
        unbinder.unbind();
    }
    /**
     * Builds the same parallel key/data layout as callApi, with operation "remitregval" and the
     * otp and remitter id in place of the name fields. It relies on mobNmbr still holding the
     * number used for registration.
     */
    private void checkOtp(String id,String otp) {
        progressDialog.show();
        wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        LoginIp = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        ArrayList<String> key = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        data.add(ApiConstants.BaseUrl);
        data.add("remitregval");
        data.add(mCode);
        data.add(ApiConstants.deviceid);
        data.add(LoginIp);
        data.add(mobNmbr.getText().toString());
        data.add(otp);
        data.add(id);

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("mobile");
        key.add("otp");
        key.add("remitterid");


        Thread thread = new Thread() {
            public void run() {
                final GetResponce getResponce = new GetResponce(mContext, key, data);
                String response = null;
                try {
                    response = getResponce.execute().get().toString();
                    Log.d("response dmr otpcheck",response);
                    progressDialog.dismiss();
                    // Unlike callApi, there is no empty check here; an empty reply simply fails
                    // the contains test and nothing more happens after the progress dialog closes.
                    if (response.contains("remitregval")) {
                        JSONObject jsonObject = new JSONObject(response).getJSONObject("remitregval");
                        // Any statuscode is enough to close the OTP dialog and clear the form. The
                        // server's "status" text is shown whether verification passed or not.
                        if (jsonObject.has("statuscode")) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() == null) return; // the user has left the screen
                                    try {
                                        dialog.dismiss();
                                        Toast.makeText(getActivity(), jsonObject.getString("status"), Toast.LENGTH_SHORT).show();
                                        // Hides the keyboard that showOtpDialog requested on the
                                        // host window.
                                        CommonUtils.hideSoftKeyboard(getActivity());
                                        resetData();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() == null) return; // the user has left the screen
                                    try {
                                        Toast.makeText(getActivity(), jsonObject.getString("ResponseStatus"), Toast.LENGTH_SHORT).show();
                                        resetData();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            });

                        }

                    }
                } catch (InterruptedException e) {
                    progressDialog.dismiss();
                    showToast("InterruptedException");
                } catch (ExecutionException e) {
                    progressDialog.dismiss();
                    showToast("ExecutionException");
                }catch (Exception e){
                    e.printStackTrace();
                    progressDialog.dismiss();
                    showToast("Server Error");
                }

            }
        };
        thread.start();
    }

    /**
     * Posts dialog creation to the UI thread, so the same method works whether it is called from a
     * background reply or directly.
     */
    private void showOtpDialog(String id) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog = new Dialog(mContext);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // A non-cancelable dialog ignores back presses and outside touches, so only the
                // close icon, cancel, submit or resend buttons dismiss it.
                dialog.setCancelable(false);
                LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                @SuppressLint("InflateParams")
                View dialogView = layoutInflater.inflate(R.layout.dialog_otp, null, false);
                Button btn_submitOtp = dialogView.findViewById(R.id.btn_submitOtp);
                Button btn_cancelOtp = dialogView.findViewById(R.id.btn_cancelOtp);
                TextView btn_resendOtp = dialogView.findViewById(R.id.btn_resendOtp);
                // Stored in a field so the submit listener reads the text current at click time.
                edit_otp = dialogView.findViewById(R.id.edittext_otp);
                ImageView close = dialogView.findViewById(R.id.close);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                btn_cancelOtp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                btn_submitOtp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // An empty OTP only shows a Toast and leaves the dialog open for another
                        // try.
                        if (edit_otp.getText().toString().isEmpty()) {
                            Toast.makeText(mContext, getResources().getString(R.string.please_enter_otp), Toast.LENGTH_SHORT).show();
                        } else {
                            // The dialog is dismissed before the request starts, so the progress
                            // dialog from checkOtp is not covered by it.
                            dialog.dismiss();
                            checkOtp(id,edit_otp.getText().toString());
                        }
                    }
                });
                btn_resendOtp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        // Resend re-sends the whole registration with the current field values. If
                        // the reply is still unverified, a fresh OTP dialog replaces the field
                        // dialog.
                        callApi();

                    }
                });

                ((Activity) mContext).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                dialog.setContentView(dialogView);
                Window window = dialog.getWindow();
                // The layout is set after setContentView so the dialog spans the full width and
                // wraps its height.
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                window.setGravity(Gravity.CENTER);
                dialog.show();
            }
        });
    }
}
