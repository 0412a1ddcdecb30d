/*
 * Shows a member's AEPS wallet balances and saved bank account, and lets the member replace that
 * account along with a passbook photo. Building the view binds the widgets, reads login codes from
 * shared preferences, then requests balances. Bank details are requested only after the balances
 * arrive, so the two calls run in sequence. Each request builds parallel key and value lists,
 * waits on GetResponce from a worker thread, reads the first element of a JSON array named after
 * the operation, and posts widget changes back to the UI thread. The update button switches
 * between view and edit mode by its own label.
 */
package com.BellaVo.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.BellaVo.R;
import com.BellaVo.Utills.ApiConstants;
import com.BellaVo.Utills.GetResponce;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AepsHome extends Fragment implements View.OnClickListener {
    Context mContext;
    private View parentView;
    private TextView aepsWalletBalance,UsableWalletBalance,FundRequestWalletBalance;
    private TextView bankName,branchName,ifscCode,accountNumber,AccountHolderName;
    private EditText branchName_editable,ifscCode_editable,accountNumber_editable,accountHolderName_editable;
    private LinearLayout ll_bankDetails,ll_bankDetailsEditable;
    private Button UpdateBankDetails;
    private Spinner spinner_bankName;
    /**
     * Bank names from the bank_name array resource; spinner positions index straight into it, and
     * onClick treats position 0 as no choice.
     */
    private String[] ListBanks;
    /**
     * Form values copied in onClick just before updateBankDetail reads them into the request.
     */
    private String selected_bankName, selected_bankIfsc, selected_bankAccount, selected_branchName, selected_custmorname;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * mcode and memberid come from the login preferences, deviceID is the ANDROID_ID; all three go
     * out with every request.
     */
    private String mcode,memberid,deviceID;
    private WifiManager wm;
    /**
     * Wi-Fi address in dotted text, sent as loginip.
     */
    private String devip;
    private Button upload3;
    private Bitmap bitmap;
    /**
     * Request code passed to the gallery picker and matched again in onActivityResult.
     */
    private static int RESULT_LOAD_IMAGE = 3;
    ImageView image3;
    /**
     * Base64 JPEG of the passbook photo; while it is null or empty, submitting is refused.
     */
    String finalImg3;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching; parentView must be set before setBodyUI, because every
        // lookup goes through it.
        parentView=inflater.inflate(R.layout.fragment_aeps_home, container, false);
        mContext=getActivity();
        setBodyUI();
        return parentView;
    }

    private void setBodyUI() {
        aepsWalletBalance=parentView.findViewById(R.id.aepsWalletBalance);
        UsableWalletBalance=parentView.findViewById(R.id.UsableWalletBalance);
        FundRequestWalletBalance=parentView.findViewById(R.id.FundRequestWalletBalance);
        bankName=parentView.findViewById(R.id.bankName);
        branchName=parentView.findViewById(R.id.branchName);
        ifscCode=parentView.findViewById(R.id.ifscCode);
        accountNumber=parentView.findViewById(R.id.accountNumber);
        AccountHolderName=parentView.findViewById(R.id.AccountHolderName);
        ll_bankDetails=parentView.findViewById(R.id.ll_bankDetails);

        //Editable Bank Details Views
        spinner_bankName=parentView.findViewById(R.id.spinner_bankName);
        branchName_editable=parentView.findViewById(R.id.branchName_editable);
        ifscCode_editable=parentView.findViewById(R.id.ifscCode_editable);
        accountNumber_editable=parentView.findViewById(R.id.accountNumber_editable);
        accountHolderName_editable=parentView.findViewById(R.id.accountHolderName_editable);
        ll_bankDetailsEditable=parentView.findViewById(R.id.ll_bankDetailsEditable);

        UpdateBankDetails=parentView.findViewById(R.id.UpdateBankDetails);

        UpdateBankDetails=parentView.findViewById(R.id.UpdateBankDetails);
        image3=parentView.findViewById(R.id.image3);
        upload3=parentView.findViewById(R.id.upload3);
        UpdateBankDetails.setOnClickListener(this);
        upload3.setOnClickListener(this);

        // ANDROID_ID stays the same across launches for this app on this device, so it identifies
        // the device to the server.
        deviceID = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        ListBanks = getResources().getStringArray(R.array.bank_name);
        // The same row layout serves both the closed spinner and its dropdown.
        ArrayAdapter bankValueadapter = new ArrayAdapter<>(mContext, R.layout.spinner_textview, ListBanks);
        bankValueadapter.setDropDownViewResource(R.layout.spinner_textview);
        spinner_bankName.setAdapter(bankValueadapter);

        wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        // formatIpAddress turns the int from WifiInfo into dotted text; with no Wi-Fi connection
        // the int is 0 and the result is 0.0.0.0.
        devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());

        // Mode 0 is a private preferences file named by the sharedlogin string resource; editor is
        // reused for every later write.
        sharedPreferences = getActivity().getSharedPreferences(getString(R.string.sharedlogin), 0);
        editor = sharedPreferences.edit();
        // Missing keys fall back to an empty string, so the requests still go out, carrying empty
        // codes.
        mcode = sharedPreferences.getString("MyCode", "").toString();
        memberid = sharedPreferences.getString("Memberid", "");
        // Starts the chain: balances first, then bank details from inside the balance callback.
        aepsData();
    }

    /**
     * Loads the picked image, shows it, and stores its Base64 form for the update request.
     */
    private void onSelectFromGalleryResult(Intent data) {
        if (data != null) {
            try {
                bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), data.getData());
            } catch (IOException e) {
                e.printStackTrace();
                // On a decode failure it returns early, so the image view and finalImg3 keep their
                // previous values.
                Toast.makeText(getActivity(), "Unable to load selected image", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        image3.setImageBitmap(bitmap);
        finalImg3 = getStringImage(bitmap);
    }

    /**
     * Toasts from any thread; if the fragment is already detached, getActivity is null and the
     * message is dropped.
     */
    private void showMessage(final String message) {
        final android.app.Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Encodes as JPEG at quality 90; Base64.DEFAULT wraps the output with a line break every 76
     * characters.
     */
    public String getStringImage(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 90, baos);
        byte[] imageBytes = baos.toByteArray();
        String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        return encodedImage;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK is the static Activity constant reached through an instance; a cancelled pick
        // returns RESULT_CANCELED and is ignored.
        if (requestCode == RESULT_LOAD_IMAGE && getActivity().RESULT_OK == resultCode) {
            if (data != null) {
                onSelectFromGalleryResult(data);
            }
        }
    }

    /**
     * Fetches the three wallet balances and, on success, chains into getBankDetail.
     */
    private void aepsData() {
        // The dialog is non-cancellable, so the user waits until one of the cancel calls below
        // runs.
        final ProgressDialog pd = new ProgressDialog(mContext);
        pd.setMessage("loading");
        pd.show();
        pd.setCancelable(false);
        // Entry i of key names entry i of data, so both lists must grow in the same order; the
        // first two pairs carry the URL and operation name.
        final ArrayList<String> key = new ArrayList<String>();
        final ArrayList<String> data = new ArrayList<String>();
        data.add(ApiConstants.BaseUrl);
        data.add("aepsbal");
        data.add(mcode);
        data.add(deviceID);
        data.add(devip);
        data.add(memberid);
        key.add("url");
        key.add("OperationName");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("memberid");
        Log.d("params aeps balance", ApiConstants.BaseUrl+"..."+"aepsbal"+"..."+mcode+"..."+ApiConstants.deviceid+"..."+devip+"..."+memberid);
        new Thread() {
            public void run() {
                // execute().get() blocks until the request finishes, which is why it runs on its
                // own thread rather than the UI thread.
                GetResponce getResponce = new GetResponce(mContext, key, data);
                try {
                    String res = getResponce.execute().get();
                    String res1 = res.toString();
                    Log.d("response", res1);
                    JSONObject json_object = new JSONObject(res1);
                    pd.cancel();
                    // Expects {"aepsbal":[{"usebal":…,"walletbal":…,"fzbal":…}]}; a missing key
                    // throws JSONException, which is caught below, so the labels stay unchanged
                    // and no bank request follows.
                    JSONArray getcircle = json_object.getJSONArray("aepsbal");
                    JSONObject circle = getcircle.getJSONObject(0);
                    final String usebal = circle.getString("usebal");
                    final String walletbal = circle.getString("walletbal");
                    final String fzbal = circle.getString("fzbal");

                    // View changes and the next request must start on the UI thread, since this
                    // code runs on the worker.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                                aepsWalletBalance.setText(walletbal);
                                UsableWalletBalance.setText(usebal);
                                FundRequestWalletBalance.setText(fzbal);

                                // commit writes the usable balance to preferences synchronously,
                                // under the key useablebalance.
                                editor.putString("useablebalance", usebal);
                                editor.commit();

                                getBankDetail();
                        }
                    });
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                } catch (ExecutionException e2) {
                    e2.printStackTrace();
                } catch (JSONException e3) {
                    e3.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // finally dismisses the dialog on every path; the earlier cancel has already
                    // closed it on success once the JSON parsed.
                    pd.cancel();
                }
            }
        }.start();
    }

    /**
     * Loads the saved bank account into both the read-only labels and the edit fields, then caches
     * part of it in preferences.
     */
    private void getBankDetail() {
        final ProgressDialog pd = new ProgressDialog(mContext);
        pd.setMessage("loading");
        pd.show();
        pd.setCancelable(false);
        final ArrayList<String> key = new ArrayList<String>();
        final ArrayList<String> data = new ArrayList<String>();
        data.add(ApiConstants.BaseUrl);
        data.add("getbankdtl");
        data.add(mcode);
        data.add(deviceID);
        data.add(devip);
        data.add(memberid);
        key.add("url");
        key.add("OperationName");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("memberid");
        Log.d("params get bank detail", ApiConstants.BaseUrl+"...."+"getbankdtl"+"..."+mcode+"..."+ApiConstants.deviceid+"..."+devip+"..."+memberid);
        new Thread() {
            public void run() {
                GetResponce getResponce = new GetResponce(mContext, key, data);
                try {
                    String res = getResponce.execute().get();
                    String res1 = res.toString();
                    Log.d("response", res1);
                    JSONObject json_object = new JSONObject(res1);
                    pd.cancel();
                    // Expects
                    // {"getbankdtl":[{"bankname","bankifsc","bankac","branchname","custmername"}]};
                    // any missing field aborts the whole update through the catch blocks.
                    JSONArray getcircle = json_object.getJSONArray("getbankdtl");
                    JSONObject circle = getcircle.getJSONObject(0);
                    final String bankname = circle.getString("bankname");
                    final String bankifsc = circle.getString("bankifsc");
                    final String bankac = circle.getString("bankac");
                    final String branchname = circle.getString("branchname");
                    final String custmername = circle.getString("custmername");

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                                bankName.setText(bankname);
                                ifscCode.setText(bankifsc);
                                ifscCode_editable.setText(bankifsc);
                                accountNumber.setText(bankac);
                                accountNumber_editable.setText(bankac);
                                AccountHolderName.setText(custmername);
                                accountHolderName_editable.setText(custmername);
                                branchName.setText(branchname);
                                branchName_editable.setText(branchname);
                                // Case-insensitive match against the resource list; if several
                                // names match, the last one wins, and with no match the spinner
                                // keeps its current position.
                                for (int i = 0; i < ListBanks.length; i++) {
                                    if (ListBanks[i].equalsIgnoreCase(bankname)) {
                                        spinner_bankName.setSelection(i);
                                    }
                                }

                                // Branch and holder names are shown but not stored; only bank
                                // name, IFSC and account number are cached.
                                editor.putString("bankName", bankname);
                                editor.putString("bankifsc", bankifsc);
                                editor.putString("bankac", bankac);
                                editor.commit();
                        }
                    });
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                } catch (ExecutionException e2) {
                    e2.printStackTrace();
                } catch (JSONException e3) {
                    e3.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    pd.cancel();
                }
            }
        }.start();
    }

    /**
     * Sends the edited bank account and passbook image; it relies on onClick having filled the
     * selected_ fields and finalImg3 first.
     */
    private void updateBankDetail() {
        final ProgressDialog pd = new ProgressDialog(mContext);
        pd.setMessage("loading");
        pd.show();
        pd.setCancelable(false);
        final ArrayList<String> key = new ArrayList<String>();
        final ArrayList<String> data = new ArrayList<String>();
        data.add(ApiConstants.BaseUrl);
        data.add("ubankdtl");
        data.add(mcode);
        data.add(deviceID);
        data.add(devip);
        data.add(memberid);
        data.add(selected_bankName);
        data.add(selected_bankIfsc);
        data.add(selected_bankAccount);
        data.add(selected_branchName);
        data.add(selected_custmorname);
        // The Base64 passbook image travels as the bankpassbook value.
        data.add(finalImg3);
        key.add("url");
        key.add("OperationName");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("memberid");
        key.add("bankname");
        key.add("bankifsc");
        key.add("bankac");
        key.add("branchname");
        key.add("custmername");
        key.add("bankpassbook");
        Log.d("params update bank detail", ApiConstants.BaseUrl+"...."+"ubankdtl"+"..."+mcode+"..."+ApiConstants.deviceid+"..."+devip+"..."+memberid);
        new Thread() {
            public void run() {
                GetResponce getResponce = new GetResponce(mContext, key, data);
                try {
                    String res = getResponce.execute().get();
                    String res1 = res.toString();
                    Log.d("response", res1);
                    JSONObject json_object = new JSONObject(res1);
                    pd.cancel();
                    JSONArray getcircle = json_object.getJSONArray("ubankdtl");
                    JSONObject circle = getcircle.getJSONObject(0);
                    final String response = circle.getString("RESPONSE");
                    final String msg = circle.getString("RESP_MSG");

                    // Any RESPONSE other than SUCCESS, compared ignoring case, is treated as
                    // failure and its RESP_MSG is shown.
                    if (response.equalsIgnoreCase("SUCCESS")) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                                // Restores view mode and reloads the details, then closes the host
                                // activity.
                                UpdateBankDetails.setText("Update Bank Details");
                                ll_bankDetails.setVisibility(View.VISIBLE);
                                ll_bankDetailsEditable.setVisibility(View.GONE);
                                getBankDetail();
                                getActivity().finish();
                            }
                        });
                    } else {
                        // Runs on the worker thread, so the message goes through showMessage to
                        // reach the UI thread.
                        showMessage(msg);
                    }
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                    // Network, thread and parse failures all show the same generic message.
                    showMessage("Unable to update bank details");
                } catch (ExecutionException e2) {
                    e2.printStackTrace();
                    showMessage("Unable to update bank details");
                } catch (JSONException e3) {
                    e3.printStackTrace();
                    showMessage("Unable to update bank details");
                } catch (Exception e) {
                    e.printStackTrace();
                    showMessage("Unable to update bank details");
                } finally {
                    pd.cancel();
                }
            }
        }.start();
    }

    /**
     * Handles the update and upload buttons, compared by identity.
     */
    @Override
    public void onClick(View v) {
        if(v==UpdateBankDetails) {
            // The button label acts as the mode flag: "Update Bank Details" means view mode, so
            // the text set after a successful update must match it, ignoring case.
            if (UpdateBankDetails.getText().toString().equalsIgnoreCase("Update Bank Details")) {
                UpdateBankDetails.setText("Submit");
                ll_bankDetails.setVisibility(View.GONE);
                ll_bankDetailsEditable.setVisibility(View.VISIBLE);
            } else {
                // Position 0 of the bank list counts as no selection.
                if (spinner_bankName.getSelectedItemPosition() == 0) {
                    Toast.makeText(getActivity(), "please select bank name", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(ifscCode_editable.getText().toString())) {
                    Toast.makeText(getActivity(), "please fill IFSC Code", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(accountNumber_editable.getText().toString())) {
                    Toast.makeText(getActivity(), "please fill Account Number", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(finalImg3)) {
                    Toast.makeText(getActivity(), "Please upload passbook image", Toast.LENGTH_SHORT).show();
                }
                else{
                    // Takes the name from ListBanks by the spinner position, which is valid
                    // because the adapter was built from the same array.
                    selected_bankName=ListBanks[spinner_bankName.getSelectedItemPosition()];
                    selected_bankIfsc=ifscCode_editable.getText().toString();
                    selected_bankAccount=accountNumber_editable.getText().toString();
                    selected_branchName=branchName_editable.getText().toString();
                    selected_custmorname=accountHolderName_editable.getText().toString();
                    updateBankDetail();
                }
            }
        }
        else if(v==upload3){
            // Opens the gallery picker; its result returns through onActivityResult with this
            // request code.
            Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(i, RESULT_LOAD_IMAGE);
        }
    }

    /**
     * When a pager shows this fragment again after its view exists, it rebinds the widgets and
     * refetches both requests; before onCreateView, parentView is null and nothing runs.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser && parentView!=null) {
            setBodyUI();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
}
