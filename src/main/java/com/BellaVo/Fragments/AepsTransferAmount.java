/*
 * Shows the member's usable balance, takes an amount and a mode from a spinner, and sends the
 * amount either to the wallet ("tramwallet") or to a bank account ("trabank") through GetResponce.
 * On creation, setBodyUI reads the login values from shared preferences and calls aepsData.
 * aepsData fetches the balances and, once they are shown, calls getBankDetail to load the bank
 * fields that transferFromBank later sends. A click runs validationCheck, which stores the typed
 * text in amount and then picks a transfer method. Each request is built as two parallel lists of
 * key names and values and runs on its own worker thread. Results reach views and fields through
 * runOnUiThread, and a successful transfer calls aepsData again to refresh the balance.
 */
package com.BellaVo.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.BellaVo.R;
import com.BellaVo.Utills.ApiConstants;
import com.BellaVo.Utills.GetResponce;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class AepsTransferAmount extends Fragment implements View.OnClickListener {

    /**
     * Host activity, taken in onCreateView; used for the progress dialogs, the Wi-Fi service, the
     * spinner adapter and each GetResponce.
     */
    Context mContext;
    private View parentView;
    private EditText transactionAmount;
    private TextView total_transactionAmount;
    private Spinner spinner_mode;
    /**
     * Spinner entries from R.array.mode_list; validationCheck treats position 0 as no choice, 1 as
     * wallet and 2 as bank.
     */
    String[] ListMode;
    private WifiManager wm;
    private SharedPreferences sharedPreferences;
    /**
     * devip is the Wi-Fi address as dotted text, sent as loginip; mcode and memberid come from the
     * login preferences and default to an empty string when absent.
     */
    private String devip, mcode, memberid;
    private Button transferAmount;
    /**
     * Raw text from transactionAmount, set by validationCheck just before a transfer method reads
     * it; it is sent to the server as typed.
     */
    private String amount;
    /**
     * Bank details written by getBankDetail on the UI thread and sent by transferFromBank; they
     * stay null until that request has succeeded once.
     */
    private String selected_bankName, selected_bankAccount, selected_bankIfsc, selected_branchName, selected_custmorname;

    /**
     * Editor on the login preferences; aepsData commits the three balances through it.
     */
    private SharedPreferences.Editor editor;

    public AepsTransferAmount() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        parentView = inflater.inflate(R.layout.fragment_aeps_transfer_amount, container, false);
        // mContext must be set before setBodyUI runs, since that method uses it for the Wi-Fi
        // service and the adapter.
        mContext = getActivity();
        setBodyUI();
        return parentView;
    }


    /**
     * Binds the views, reads device and login values, fills the spinner and starts the balance
     * request; it relies on parentView and mContext already being set.
     */
    private void setBodyUI() {
        total_transactionAmount = (TextView) parentView.findViewById(R.id.total_transactionAmount);
        spinner_mode = (Spinner) parentView.findViewById(R.id.spinner_mode);
        transactionAmount = (EditText) parentView.findViewById(R.id.transactionAmount);
        transferAmount = (Button) parentView.findViewById(R.id.transferAmount);
        transferAmount.setOnClickListener(this);

        wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        // getIpAddress returns an int that Formatter turns into dotted text; with no Wi-Fi
        // connection the int is 0 and the text is all zeros.
        devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        sharedPreferences = getActivity().getSharedPreferences(getString(R.string.sharedlogin), 0);
        editor = sharedPreferences.edit();
        mcode = sharedPreferences.getString("MyCode", "").toString();
        memberid = sharedPreferences.getString("Memberid", "");


        ListMode = getResources().getStringArray(R.array.mode_list);
        ArrayAdapter aa = new ArrayAdapter(mContext, R.layout.spinner_textview, ListMode);
        aa.setDropDownViewResource(R.layout.spinner_textview);
        spinner_mode.setAdapter(aa);

        // Fills the field at once from preferences so it is not empty while aepsData runs; the
        // fetched usebal value then replaces it, and isValidAmount compares against whatever text
        // is shown.
        total_transactionAmount.setText(sharedPreferences.getString("useablebalance", ""));


        // Starts the aepsData then getBankDetail chain, so the bank fields that transferFromBank
        // needs are filled only when both requests succeed.
        aepsData();
    }

    @Override
    public void onClick(View v) {

        // Compared by identity, because only the transfer button registers this listener.
        if (v == transferAmount) {
            validationCheck();
        }
    }

    /**
     * Sends amount to the "tramwallet" operation using the six common pairs plus amount.
     */
    private void transferFromWallet() {
        // Made non-cancelable so the user cannot close it while the request runs; the worker
        // thread closes it.
        final ProgressDialog pd = new ProgressDialog(mContext);
        pd.setMessage("loading");
        pd.show();
        pd.setCancelable(false);

        final ArrayList<String> key;
        final ArrayList<String> data;
        key = new ArrayList<>();
        data = new ArrayList<>();

        // Each value lines up with the key at the same index below, so both lists must be appended
        // in the same order; "url" carries the base URL as the first pair.
        data.add(ApiConstants.BaseUrl);
        data.add("tramwallet");
        data.add(mcode);
        data.add(ApiConstants.deviceid);
        data.add(devip);
        data.add(memberid);
        data.add(amount);

        key.add("url");
        key.add("OperationName");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("memberid");
        key.add("amount");

        Log.d("params transfer amount from wallet", ApiConstants.BaseUrl + "...aepsbal..." + mcode + "..." + ApiConstants.deviceid + "..." + devip + "..." + memberid);
        // The request and the wait for its reply run on this worker thread, and anything that
        // touches views goes back through runOnUiThread.
        Thread thread = new Thread() {
            public void run() {
                GetResponce responce = new GetResponce(mContext, key, data);
                try {
                    String responcelistener = responce.execute().get().toString();
                    Log.d("response", responcelistener);
                    final JSONObject result = new JSONObject(responcelistener);
                    pd.cancel();

                    // contains is a plain substring test on the raw text, so any occurrence of
                    // Unknown leads here; the toast shows only when the first element's
                    // ResponseCode is "0".
                    if (responcelistener.contains("Unknown"))
                        if (result.getJSONArray("Unknown").getJSONObject(0).getString("ResponseCode").equalsIgnoreCase("0"))
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Toast.makeText(getActivity(), result.getJSONArray("Unknown").getJSONObject(0).getString("ResponseStatus"), Toast.LENGTH_SHORT).show();

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                    // Reached after the Unknown check as well; if the reply has no "tramwallet"
                    // array, getJSONArray throws JSONException, which is caught below without any
                    // message to the user.
                    JSONObject mJsonObject = result.getJSONArray("tramwallet").getJSONObject(0);
                    final String RESPONSE = mJsonObject.getString("RESPONSE");
                    final String RESP_MSG = mJsonObject.getString("RESP_MSG");

                    // Only a case-insensitive "SUCCESS" clears the form and resets the spinner;
                    // any other value just shows RESP_MSG.
                    if (RESPONSE.equalsIgnoreCase("SUCCESS")) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(), RESP_MSG, Toast.LENGTH_SHORT).show();
                                transactionAmount.setText("");
                                spinner_mode.setSelection(0);
                                // Refreshing through aepsData also reloads the bank details,
                                // because aepsData calls getBankDetail when it completes.
                                aepsData();
                            }
                        });
                    } else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(), RESP_MSG, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }


                } catch (InterruptedException mE) {
                    mE.printStackTrace();
                } catch (ExecutionException mE) {
                    mE.printStackTrace();
                } catch (JSONException mE) {
                    mE.printStackTrace();
                } catch (Exception mE) {
                    // The generic catch also takes the NullPointerException from getActivity()
                    // when the fragment is no longer attached, so in that case the reply is
                    // dropped.
                    mE.printStackTrace();
                } finally {
                    // The finally block cancels the dialog on every path, including failures that
                    // happen before the earlier cancel.
                    pd.cancel();
                }
            }
        };

        thread.start();
    }

    /**
     * Sends amount plus the five bank fields loaded by getBankDetail to the "trabank" operation;
     * if getBankDetail has not yet succeeded, those five values are null.
     */
    private void transferFromBank() {
        final ProgressDialog pd = new ProgressDialog(mContext);
        pd.setMessage("loading");
        pd.show();
        pd.setCancelable(false);

        final ArrayList<String> key;
        final ArrayList<String> data;
        key = new ArrayList<>();
        data = new ArrayList<>();

        data.add(ApiConstants.BaseUrl);
        data.add("trabank");
        data.add(mcode);
        data.add(ApiConstants.deviceid);
        data.add(devip);
        data.add(memberid);
        data.add(amount);

        // The five bank values follow the seven common ones, and their order must match the key
        // names added below: bankname, bankifsc, bankac, branchname, custmername.
        data.add(selected_bankName);
        data.add(selected_bankIfsc);
        data.add(selected_bankAccount);
        data.add(selected_branchName);
        data.add(selected_custmorname);

        key.add("url");
        key.add("OperationName");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("memberid");
        key.add("amount");

        key.add("bankname");
        key.add("bankifsc");
        key.add("bankac");
        key.add("branchname");
        key.add("custmername");

        Log.d("params transfer amount from bank", ApiConstants.BaseUrl + "...trabank..." + mcode + "..." + ApiConstants.deviceid + "..." + devip + "..." + memberid + "..." + amount + "..." + selected_bankName + "..." + selected_bankIfsc + "..." + selected_bankAccount + "...." + selected_branchName + "...." + selected_custmorname);
        Thread thread = new Thread() {
            public void run() {
                GetResponce responce = new GetResponce(mContext, key, data);
                try {
                    String responceLi = responce.execute().get().toString();
                    Log.d("response", responceLi);

                    // Any reply containing Unknown is treated as final: ResponseStatus is shown
                    // and the form is reset whatever ResponseCode holds, and the balance is not
                    // refreshed.
                    if(responceLi.contains("Unknown")){
                        JSONObject object=new JSONObject(responceLi);
                        pd.cancel();
                        JSONObject mJsonObject = object.getJSONArray("Unknown").getJSONObject(0);
                        mJsonObject.getString("ResponseCode");
                        final String responseStatus=mJsonObject.getString("ResponseStatus");

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(),responseStatus,Toast.LENGTH_SHORT).show();
                                transactionAmount.setText("");
                                spinner_mode.setSelection(0);
                            }
                        });

                    }
                    else {

                        // Otherwise the reply must carry a "trabank" array, and its first element
                        // decides success the same way as in the wallet transfer.
                        JSONObject object = new JSONObject(responceLi);
                        JSONObject mJsonObject = object.getJSONArray("trabank").getJSONObject(0);
                        final String RESPONSE = mJsonObject.getString("RESPONSE");
                        final String RESP_MSG = mJsonObject.getString("RESP_MSG");

                        if (RESPONSE.equalsIgnoreCase("SUCCESS")) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getActivity(), RESP_MSG, Toast.LENGTH_SHORT).show();
                                    transactionAmount.setText("");
                                    spinner_mode.setSelection(0);
                                    aepsData();
                                }
                            });
                        } else {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getActivity(), RESP_MSG, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }

                } catch (InterruptedException mE) {
                    mE.printStackTrace();
                } catch (ExecutionException mE) {
                    mE.printStackTrace();
                } catch (JSONException mE) {
                    mE.printStackTrace();
                } catch (Exception mE) {
                    mE.printStackTrace();
                } finally {
                    pd.cancel();
                }
            }
        };

        thread.start();
    }

    /**
     * Fetches the "aepsbal" balances with the six common pairs and no amount; called at start-up
     * and after each successful transfer.
     */
    private void aepsData() {
        final ProgressDialog pd = new ProgressDialog(mContext);
        pd.setMessage("loading");
        pd.show();
        pd.setCancelable(false);

        final ArrayList<String> key;
        final ArrayList<String> data;
        key = new ArrayList<>();
        data = new ArrayList<>();

        data.add(ApiConstants.BaseUrl);
        data.add("aepsbal");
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

        Log.d("params aeps balance", ApiConstants.BaseUrl + "...aepsbal..." + mcode + "..." + ApiConstants.deviceid + "..." + devip + "..." + memberid);
        Thread thread = new Thread() {
            public void run() {
                GetResponce responce = new GetResponce(mContext, key, data);
                try {
                    String responcelistener = responce.execute().get().toString();
                    Log.d("response", responcelistener);
                    JSONObject result = new JSONObject(responcelistener);
                    pd.cancel();
                    // Only the first element is read; an empty array makes getJSONObject(0) throw,
                    // and nothing is updated.
                    JSONObject mJsonObject = result.getJSONArray("aepsbal").getJSONObject(0);
                    final String usebal = mJsonObject.getString("usebal");
                    final String walletbal = mJsonObject.getString("walletbal");
                    final String fzbal = mJsonObject.getString("fzbal");

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // usebal becomes the on-screen balance that isValidAmount uses as the
                            // upper limit, and commit writes all three values to preferences
                            // synchronously.
                            total_transactionAmount.setText(usebal);
                            editor.putString("walletbal", walletbal);
                            editor.putString("usebal", usebal);
                            editor.putString("fzbal", fzbal);
                            editor.commit();
                            // getBankDetail starts only from here, after the balances are applied,
                            // so a failed balance request leaves the bank fields unset.
                            getBankDetail();
                        }
                    });

                } catch (InterruptedException mE) {
                    mE.printStackTrace();
                } catch (ExecutionException mE) {
                    mE.printStackTrace();
                } catch (JSONException mE) {
                    mE.printStackTrace();
                } catch (Exception mE) {
                    mE.printStackTrace();
                } finally {
                    pd.cancel();
                }
            }
        };
        thread.start();
    }

    /**
     * Loads the first record of "getbankdtl" into the selected_* fields that transferFromBank
     * sends.
     */
    private void getBankDetail() {
        final ProgressDialog pd = new ProgressDialog(mContext);
        pd.setMessage("loading");
        pd.show();
        pd.setCancelable(false);

        final ArrayList<String> key;
        final ArrayList<String> data;
        key = new ArrayList<>();
        data = new ArrayList<>();

        data.add(ApiConstants.BaseUrl);
        data.add("getbankdtl");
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

        Log.d("params get bank detail", ApiConstants.BaseUrl + "....getbankdtl..." + mcode + "..." + ApiConstants.deviceid + "..." + devip + "..." + memberid);
        Thread thread = new Thread() {
            public void run() {
                GetResponce responce = new GetResponce(mContext, key, data);
                try {
                    String responceLi = responce.execute().get().toString();
                    Log.d("response", responceLi);
                    JSONObject object = new JSONObject(responceLi);
                    pd.cancel();
                    JSONObject mJsonObject = object.getJSONArray("getbankdtl").getJSONObject(0);

                    final String bankname = mJsonObject.getString("bankname");
                    final String bankifsc = mJsonObject.getString("bankifsc");
                    final String bankac = mJsonObject.getString("bankac");
                    final String branchname = mJsonObject.getString("branchname");
                    final String custmername = mJsonObject.getString("custmername");

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {


                            // Written on the UI thread, the same thread on which validationCheck
                            // runs and so where transferFromBank reads them.
                            selected_bankName = bankname;
                            selected_bankIfsc = bankifsc;
                            selected_bankAccount = bankac;
                            selected_branchName = branchname;
                            selected_custmorname = custmername;

                        }
                    });

                } catch (InterruptedException mE) {
                    mE.printStackTrace();
                } catch (ExecutionException mE) {
                    mE.printStackTrace();
                } catch (JSONException mE) {
                    mE.printStackTrace();
                } catch (Exception mE) {
                    mE.printStackTrace();
                } finally {
                    pd.cancel();
                }
            }
        };
        thread.start();
    }

    /**
     * Accepts value only when it parses as a number no greater than the displayed balance; for
     * example "500" against "1200.50" gives 500 <= 1200.5, which is true. Text that fails to parse
     * on either side, including an empty balance, throws NumberFormatException and yields false.
     * Only the upper bound is checked, so "0" or "-5" pass.
     */
    private boolean isValidAmount(String value) {
        try {
            return Double.parseDouble(value) <= Double.parseDouble(total_transactionAmount.getText().toString());
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * The checks run in order, and the first failure shows a toast and stops: empty text, then a
     * value that is unparseable or above the balance, then spinner position 0. Position 1 sends to
     * the wallet and 2 to the bank; any other position does nothing.
     */
    private void validationCheck() {
        // Stored in the field before the checks because the transfer methods read amount from
        // there rather than taking it as a parameter.
        amount = transactionAmount.getText().toString();
        if (TextUtils.isEmpty(amount))
            Toast.makeText(getActivity(), "please enter amount", Toast.LENGTH_SHORT).show();

        else if (!isValidAmount(amount))
            Toast.makeText(getActivity(), "please fill correct amount", Toast.LENGTH_SHORT).show();

        else if (spinner_mode.getSelectedItemPosition() == 0)
            Toast.makeText(getActivity(), "please select transaction mode", Toast.LENGTH_SHORT).show();

        else if (spinner_mode.getSelectedItemPosition() == 1)
            transferFromWallet();

        else if (spinner_mode.getSelectedItemPosition() == 2)
            transferFromBank();

    }
}
