/*
 * Fetches the member's "listtrabank" entries through GetResponce and shows them in a ListView
 * through WithdrawRequestAdapter. onCreateView sets mContext, and setBodyUI then reads the login
 * values, creates the bean list and starts getWithdrawRequestList. That method builds parallel key
 * and value lists and runs the request on a worker thread. It turns each JSON element into a
 * WithdrawRequestBean and sets a new adapter on the UI thread.
 */
package com.BellaVo.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.BellaVo.Adapter.WithdrawRequestAdapter;
import com.BellaVo.Beans.WithdrawRequestBean;
import com.BellaVo.R;
import com.BellaVo.Utills.ApiConstants;
import com.BellaVo.Utills.GetResponce;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AepsWithdrawRequest extends Fragment {

    Context mContext;
    private View parentView;
    private WifiManager wm;
    private SharedPreferences sharedPreferences;
    private String devip, mcode, memberid;
    private ListView list;

    WithdrawRequestAdapter withdrawRequestAdapter;
    /**
     * Filled on the worker thread and then handed to the adapter on the UI thread.
     */
    List<WithdrawRequestBean> withdrawRequestBeans;

    public AepsWithdrawRequest() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        parentView = inflater.inflate(R.layout.fragment_aeps_withdraw_request, container, false);
        mContext = getActivity();
        setBodyUI();
        return parentView;
    }


    private void setBodyUI() {
        list = (ListView) parentView.findViewById(R.id.withdrawRequest_List);
        wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        // The Wi-Fi address as dotted text, sent as loginip; it is all zeros when there is no
        // Wi-Fi connection.
        devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        sharedPreferences = getActivity().getSharedPreferences(getString(R.string.sharedlogin), 0);
        mcode = sharedPreferences.getString("MyCode", "").toString();
        memberid = sharedPreferences.getString("Memberid", "");

        // Created before the request starts, because the worker thread clears and appends to it.
        withdrawRequestBeans=new ArrayList<>();
        getWithdrawRequestList();
    }

    private void getWithdrawRequestList() {
        final ProgressDialog pd = new ProgressDialog(mContext);
        pd.setMessage("loading");
        pd.show();
        pd.setCancelable(false);

        final ArrayList<String> key;
        final ArrayList<String> data;
        key = new ArrayList<>();
        data = new ArrayList<>();

        data.add(ApiConstants.BaseUrl);
        data.add("listtrabank");
        data.add(mcode);
        data.add(ApiConstants.deviceid);
        data.add(devip);
        data.add(memberid);

        // Each key names the value at the same index in data, so both lists must keep the same
        // order.
        key.add("url");
        key.add("OperationName");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("memberid");

        Log.d("params withdraw request", ApiConstants.BaseUrl + "....listtrabank..." + mcode + "..." + ApiConstants.deviceid + "..." + devip + "..." + memberid);
        Thread thread = new Thread() {
            public void run() {
                GetResponce responce = new GetResponce(mContext, key, data);
                try {
                    String responceLi = responce.execute().get().toString();
                    Log.d("response", responceLi);
                    JSONObject object = new JSONObject(responceLi);
                    pd.cancel();
                    // A reply without a "listtrabank" array throws JSONException, and the list
                    // keeps its previous rows.
                    JSONArray mArray = object.getJSONArray("listtrabank");
                    // Cleared first so that a repeat call replaces the rows instead of adding to
                    // them.
                    withdrawRequestBeans.clear();
                    for (int i = 0; i < mArray.length(); i++) {
                        JSONObject j = mArray.getJSONObject(i);
                        final WithdrawRequestBean bean = new WithdrawRequestBean();
                        bean.setTxnid(j.getString("txnid"));
                        // amount is parsed from a string, so "250" becomes 250.0; a non-numeric
                        // value throws NumberFormatException, which the generic catch takes, so no
                        // adapter is set; the other fields are stored as text.
                        bean.setAmount(Double.parseDouble(j.getString("amount")));
                        bean.setBank(j.getString("bank"));
                        bean.setAc(j.getString("ac"));
                        bean.setAdate(j.getString("adate"));
                        bean.setStattus(j.getString("Stattus"));

                        withdrawRequestBeans.add(bean);
                    }

                    // The adapter is built only after every element has parsed, and it is set on
                    // the UI thread because views may only change there.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            withdrawRequestAdapter=new WithdrawRequestAdapter(mContext,withdrawRequestBeans);
                            list.setAdapter(withdrawRequestAdapter);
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
                    // The finally block cancels the dialog on every path, including failures that
                    // happen before the earlier cancel.
                    pd.cancel();
                }
            }
        };
        thread.start();
    }
}
