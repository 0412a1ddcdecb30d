/*
 * Shows the current remitter's name, mobile and limits, and pages through their beneficiaries,
 * loading both from the "remitdtl" operation. Creating the view reads the merchant code and
 * remitter mobile from the "LoginPrefs" preferences and calls callApi. A success there runs
 * setData on the UI thread, which then calls getBeneficiaryList, so the beneficiary request only
 * starts after the remitter details are shown. Each request waits on a plain background thread and
 * hands its results back through runOnUiThread or a main-looper Handler, because views may only be
 * touched on the UI thread.
 */
package com.BellaVo.Fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.BellaVo.Adapter.BeniDetailAdapter;
import com.BellaVo.Beans.BenDetailsBean;
import com.BellaVo.R;
import com.BellaVo.Utills.ApiConstants;
import com.BellaVo.Utills.GetResponce;
import com.BellaVo.Utills.GoogleProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Must be hosted where the layout has a frameDmr container, since both buttons replace that
 * container's fragment.
 */
public class DMRProfile extends Fragment {
/**
 * Set in onCreateView and released in onDestroyView; unbinding nulls the bound view fields, which
 * is why the UI-thread callbacks check name and recyclerView for null.
 */
Unbinder unbinder;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.mobile_nmbr)
    TextView mobileNmbr;
    @BindView(R.id.total_consumedlimit)
    TextView totalConsumedlimit;
    @BindView(R.id.remainig_limit)
    TextView remainigLimit;
    @BindView(R.id.change_remitter)
    Button changeRemitter;
    @BindView(R.id.btn_add_ben)
    LinearLayout btnAddBen;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private View parentView;
    /**
     * Holds this fragment so it can be passed to the adapter from inside an anonymous Runnable,
     * where this means the Runnable.
     */
    private DMRProfile dmrProfile;
    private GoogleProgressDialog progressDialog;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    public static final String PREFS_NAME = "LoginPrefs";
    /**
     * mCode and mobile_number are read once in setBodyUI and reused by both requests, while
     * LoginIp is recomputed before each request.
     */
    private String mCode, mobile_number, LoginIp;
    private WifiManager wm;
  /**
   * Reused across beneficiary loads: it is cleared and refilled on the worker thread, then the
   * same list instance is given to the adapter.
   */
  private List<BenDetailsBean> data_arr;
    Context mContext;
    @BindView(R.id.beneficiary_list)
    ListView beneficiaryList;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fragment_dmrprofile, container, false);
        unbinder = ButterKnife.bind(this, parentView);
        mContext = getActivity();
        setBodyUI();
        return parentView;
    }

    private void setBodyUI() {
    data_arr = new ArrayList<>();
        dmrProfile = this;
        progressDialog = new GoogleProgressDialog(mContext);
        // Mode 0 is Context.MODE_PRIVATE. Missing keys come back as empty strings, so the request
        // then carries an empty mcode or mobile rather than failing here.
        sharedPreferences = getActivity().getSharedPreferences(PREFS_NAME, 0);
        editor = sharedPreferences.edit();
        mCode = sharedPreferences.getString("MyCode", "");
        mobile_number = sharedPreferences.getString("remitnumber", "").toString();
        // A horizontal layout plus PagerSnapHelper makes the beneficiary list scroll sideways and
        // settle on one item at a time.
        linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        // Called last because it reads mCode, mobile_number and progressDialog, which are set
        // above.
        callApi();
    }

    //====================================================================REMITTER DETAILS API=======================================================================
    public void callApi() {
        progressDialog.show();
        // key and data are filled in matching order, so index i of key names the value at index i
        // of data; a new field has to be appended to both lists at the same position.
        final ArrayList<String> key = new ArrayList<String>();
        final ArrayList<String> data = new ArrayList<String>();
        wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        // The current Wi-Fi connection's int IPv4 address is turned into dotted text and sent as
        // loginip.
        LoginIp = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        data.add(ApiConstants.BaseUrl);
        data.add("remitdtl");
        data.add(mCode);
        data.add(ApiConstants.deviceid);
        data.add(LoginIp);
        data.add(mobile_number);
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("mobile");
        // The request waits for its result with get(), so it runs on its own thread instead of
        // blocking the UI thread.
        Thread thread = new Thread() {
            @Override
            public void run() {
                GetResponce gs = new GetResponce(mContext, key, data);
                String result = null;
                try {
                    result = gs.execute().get().toString();
                    progressDialog.dismiss();
                    Log.d("response", result);
                    JSONObject object = new JSONObject(result).getJSONObject("remitdtl");
                    // compareTo returning 0 means the strings are equal. Statuscode "0" or "RNF"
                    // shows the server's status text and stops; any other value, including the
                    // empty string optString returns for an absent field, goes on to read
                    // data.remitter, and a missing data object throws a JSONException caught
                    // below.
                    if (object.optString("statuscode").compareTo("0") == 0 || object.optString("statuscode").compareTo("RNF") == 0) {
                        final String status = object.optString("status");
                        // Toasts must be shown from the UI thread
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mContext, status, Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        JSONObject dataObj = object.getJSONObject("data");
                        JSONObject obj = dataObj.getJSONObject("remitter");
                        setData(obj);
                    }
                } catch (InterruptedException e) {
                    // The two wait failures close the dialog and show the exception type's name
                    // through showToast, which posts to the main thread.
                    progressDialog.dismiss();
                    showToast("InterruptedException");
                } catch (ExecutionException e) {
                    progressDialog.dismiss();
                    showToast("ExecutionException");
                } catch (Exception e) {
                    // Any other failure, such as malformed JSON, is only logged after closing the
                    // dialog, so the user sees no message.
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }
        };
        thread.start();
    }

    /**
     * Posts to the UI thread because it is called from callApi's worker thread.
     */
    private void setData(final JSONObject obj) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The remitter id is committed synchronously before the view check, so it is saved
                // even when the screen's views are already gone.
                SharedPreferences.Editor editor = mContext.getSharedPreferences(PREFS_NAME, 0).edit();
                editor.putString("remiterid", obj.optString("id"));
                editor.commit();
                if (name == null) return; // the user has left the screen: its views are unbound

                name.setText(obj.optString("name"));
                mobileNmbr.setText(obj.optString("mobile"));
                // optInt gives 0 when consumedlimit is absent or not numeric; concatenating with
                // the empty string turns an int like 2500 into the text "2500", since setText with
                // an int would look up a string resource.
                totalConsumedlimit.setText(""+obj.optInt("consumedlimit"));
                remainigLimit.setText(obj.optString("remaininglimit"));
                // callApi already dismissed the progress dialog, and this request shows it again.
                getBeneficiaryList();
            }
        });
    }

    /**
     * Four of the six bound ids have no case below, so clicks on the text fields do nothing.
     */
    @OnClick({R.id.name, R.id.mobile_nmbr, R.id.total_consumedlimit, R.id.remainig_limit, R.id.change_remitter, R.id.btn_add_ben})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.change_remitter:
                // Not added to the back stack, so Back does not return to this profile after
                // changing remitter.
                getFragmentManager().beginTransaction().replace(R.id.frameDmr, new DMRLogin()).commit();
                break;
            case R.id.btn_add_ben:
                // Added to the back stack, so Back returns here from adding a beneficiary.
                getFragmentManager().beginTransaction().replace(R.id.frameDmr,new DMRAddBen()).addToBackStack(null).commit();
                break;
        }
    }


    //=================================================================GET BENEFICIARY LIST API=========================================================================
    private void getBeneficiaryList() {
        // Sends the same remitdtl request as callApi; the beneficiary array is read from that same
        // response shape.
        progressDialog.show();
        final ArrayList<String> key = new ArrayList<String>();
        final ArrayList<String> data = new ArrayList<String>();

        wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        LoginIp = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        data.add(ApiConstants.BaseUrl);
        data.add("remitdtl");
        data.add(mCode);
        data.add(ApiConstants.deviceid);
        data.add(LoginIp);
        data.add(mobile_number);
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("mobile");
        Thread thread = new Thread() {
            @Override
            public void run() {
                GetResponce gs = new GetResponce(mContext, key, data);
                String result = null;
                try {
                    result = gs.execute().get().toString();
                    Log.d("response", result);
                    progressDialog.dismiss();
                    JSONObject object = new JSONObject(result).getJSONObject("remitdtl");
                    // Only statuscode TXN builds the list; every other code, including an empty
                    // one, shows the status text instead.
                    if (object.optString("statuscode").compareTo("TXN") == 0) {
                        JSONObject mianObj = object.getJSONObject("data");
                        JSONObject RemitObj = mianObj.getJSONObject("remitter");
                        JSONArray benificaryArray = mianObj.getJSONArray("beneficiary");
                        // Cleared first so a repeated load replaces the entries instead of
                        // appending; a response with 3 beneficiaries leaves exactly 3 entries.
                        data_arr.clear();
                        for (int i = 0; i < benificaryArray.length(); i++) {
                            JSONObject Obj = benificaryArray.getJSONObject(i);
                            BenDetailsBean benDetailsBean = new BenDetailsBean();
                            benDetailsBean.setId(Obj.optString("id"));
                            benDetailsBean.setName(Obj.optString("name"));
                            benDetailsBean.setMobile(Obj.optString("mobile"));
                            benDetailsBean.setAccnt_nmber(Obj.optString("account"));
                            benDetailsBean.setBankname(Obj.optString("bank"));
                            benDetailsBean.setIfsc_code(Obj.optString("ifsc"));
                            benDetailsBean.setVerification_status(Obj.optString("imps"));
                            // Every bean also holds the remitter's id and mobile from the same
                            // response, alongside its own fields.
                            benDetailsBean.setRemitid(RemitObj.optString("id"));
                            benDetailsBean.setRemit_nmbr(RemitObj.optString("mobile"));
                            data_arr.add(benDetailsBean);
                        }
                        setBeneficiaryData(data_arr);
                    } else {
                        final String status = object.optString("status");
                        // Toasts must be shown from the UI thread
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mContext, status, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (InterruptedException e) {
                    progressDialog.dismiss();
                    showToast("InterruptedException");
                } catch (ExecutionException e) {
                    progressDialog.dismiss();
                    showToast("ExecutionException");
                } catch (Exception e) {
                    // Other failures, such as a JSON field of the wrong type, are only logged.
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * Runs on the UI thread because the RecyclerView may only be changed there; each load sets a
     * new adapter rather than updating the old one.
     */
    private void setBeneficiaryData(final List<BenDetailsBean> data_arr) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (recyclerView == null) return; // the user has left the screen: its views are unbound
                BeniDetailAdapter beniDetailAdapter = new BeniDetailAdapter(mContext, getActivity(),dmrProfile,mCode,data_arr);
                recyclerView.setAdapter(beniDetailAdapter);
            }
        });
    }

    /**
     * Uses a Handler on the main looper rather than getActivity(), so the worker threads can call
     * it to show a toast.
     */
    private void showToast(final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Responses still pending on the worker threads can arrive after this, and the null checks
        // in the UI callbacks cover that case.
        unbinder.unbind();
    }

}
