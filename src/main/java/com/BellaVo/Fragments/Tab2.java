/*
 * Shows a three-column grid of payment options and opens a follow-on screen when one is tapped,
 * but only after a KYC check passes. onCreateView reads login values from the LoginPrefs
 * preferences, builds two JSON request bodies and binds the grid adapter. The adapter reports taps
 * back through onItemOnClick. Each handled tap first calls demo.executeVideoKYCStatusCheck and
 * continues only if demo.status then reads "true". Positions 0–4 start an activity directly,
 * position 5 fetches a balance on a plain thread, and positions 6–8 run an AsyncTask that posts to
 * a getkycstatus endpoint and picks a screen from the reply.
 */
package com.BellaVo.Fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.BellaVo.Activity.AepsActivities.SearchCustomer;
import com.BellaVo.Activity.AepsActivity;
import com.BellaVo.Activity.CashDepositActivity;
import com.BellaVo.Activity.DMR;
import com.BellaVo.Activity.ExpressDMR;
import com.BellaVo.Activity.ExpressPayout;
import com.BellaVo.Activity.ICICIUserCheckActivity;
import com.BellaVo.Activity.NewAeps;
import com.BellaVo.Activity.Payout;
import com.BellaVo.Adapter.PayAdapter;
import com.BellaVo.Demo;
import com.BellaVo.R;
import com.BellaVo.Utills.ApiConstants;
import com.BellaVo.Utills.GetResponce;
import com.BellaVo.Utills.GoogleProgressDialog;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PayAdapter.InteractionListener so the adapter can call onItemOnClick with the tapped
 * grid index. setBodyUI registers this fragment as that listener.
 */
public class Tab2 extends Fragment implements PayAdapter.InteractionListener {

    private View parentView;
    /**
     * Host activity, cast in onCreate. Every method below uses it as the Context for dialogs,
     * intents, toasts and runOnUiThread. Those calls assume the fragment is attached and that the
     * host is an AppCompatActivity, because the cast throws ClassCastException otherwise.
     */
    private AppCompatActivity activity;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * Copied from LoginPrefs in onCreateView. A missing key yields an empty string rather than
     * null, so the request bodies then carry "" for that field.
     */
    private String mcode, memberid, MemberTypeID;
    private GoogleProgressDialog progressDialog;
    private WifiManager wm;
    /**
     * Wi-Fi IPv4 address in dotted form, sent as loginip by aepsData.
     */
    private String devip;
    private String user_id;
    private SharedPreferences sharedPreferences;
    /**
     * Assigned in onCreateView. onItemOnClick reads its status field right after each
     * executeVideoKYCStatusCheck call. The POST helpers call its showDialog on timeouts and on
     * replies that do not parse.
     */
    Demo demo = null;
    /**
     * jsonObject carries memberid and msrno and is the body for the video KYC check.
     * kycCheckJsonObject carries only msrno and is the body for the three getkycstatus posts. Both
     * are Gson objects sent as their toString() text.
     */
    JsonObject jsonObject,kycCheckJsonObject;
    private String msr;
    /**
     * Returned by ButterKnife.bind and released in onDestroyView, so the bound recyclerView is not
     * kept once the view is destroyed.
     */
    Unbinder unbinder;
    private PayAdapter payAdapter;


    /**
     * Stores the tab index under "pos" in the argument bundle, which Android keeps across fragment
     * re-creation. Nothing in this class reads it back.
     */
    public static Fragment getInstance(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("pos", position);

        Fragment fragment = new Tab2();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured here, before onCreateView runs, because onCreateView needs activity for the
        // progress dialog and the preferences.
        activity = (AppCompatActivity) getActivity();

    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fragment_tab2, container, false);
        unbinder = ButterKnife.bind(this, parentView);
        // Anonymous subclass whose two overrides only call super, so it behaves exactly like Demo.
        demo  = new Demo() {
            @Override
            public void showDialog(Context context)
            {
                super.showDialog(context);
            }
            @Override
            public String executeVideoKYCStatusCheck(Activity activity, String url1, String params)
            {
                return super.executeVideoKYCStatusCheck(activity, url1,params   );
            }

        };


        progressDialog = new GoogleProgressDialog(activity);
        sharedPreferences = activity.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        // Uses the application context for the Wi-Fi service. formatIpAddress reads the int low
        // byte first, so 0x0100A8C0 becomes 192.168.0.1. With no Wi-Fi address the result is
        // 0.0.0.0.
        wm = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        mcode = sharedPreferences.getString("MyCode","").toString();
        memberid = sharedPreferences.getString("Memberid","");
        msr = sharedPreferences.getString("Msrno","");
        jsonObject = new JsonObject();
        kycCheckJsonObject = new JsonObject();
        jsonObject.addProperty("memberid",memberid);
        jsonObject.addProperty("msrno",msr);
        kycCheckJsonObject.addProperty("msrno",msr);
        // Must run after ButterKnife.bind, because setBodyUI uses the bound recyclerView.
        setBodyUI();
        return parentView;
    }


    private void setBodyUI(){
        // Icons are matched to titles by index: the adapter receives payment_list and this array
        // side by side. Adding a title therefore means adding a bitmap, or null, at the same
        // index. There are twelve slots, nine drawables followed by three nulls, and send_money is
        // used at both index 0 and index 8.
        Bitmap[] bmpArray = {

                BitmapFactory.decodeResource(getResources(), R.drawable.send_money),
                BitmapFactory.decodeResource(getResources(), R.drawable.aeps_pay),
                BitmapFactory.decodeResource(getResources(), R.drawable.wallet),

                BitmapFactory.decodeResource(getResources(), R.drawable.wallet_main),
                BitmapFactory.decodeResource(getResources(), R.drawable.wallet_aeps),
                BitmapFactory.decodeResource(getResources(), R.drawable.mpos),
                BitmapFactory.decodeResource(getResources(), R.drawable.main_wallet),
                BitmapFactory.decodeResource(getResources(), R.drawable.aeps_wallet),
                BitmapFactory.decodeResource(getResources(), R.drawable.send_money),

                // remaining slots have no icon
                null,
                null,
                null,

    };
        payAdapter = new PayAdapter(activity, getResources().getStringArray(R.array.payment_list), bmpArray);
        // Uses three columns, so positions 0–2 fill the first row, 3–5 the second and 6–8 the
        // third. onItemOnClick receives the flat adapter index, not a row and column.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        payAdapter.setListInteractionListener(this);
        recyclerView.setAdapter(payAdapter);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView.
        unbinder.unbind();
    }

    /**
     * Every branch runs the same video KYC check with jsonObject and decides from demo.status as
     * it stands right after the call returns. The positions map as follows: 0 DMR, 1
     * SearchCustomer, 2 ExpressPayout, 3 Payout, 4 ExpressDMR, 5 aepsData, 6 icicikycAepsCheck, 7
     * icicikycStatusCheck, 8 kycStatusCheck. Any other position, such as the three icon-less
     * slots, does nothing.
     */
    @Override
    public void onItemOnClick(int position) {
        if(position==0){

            demo. executeVideoKYCStatusCheck(activity , "https://portal.example/KycApi/CentralKYC.aspx/CheckStatus"
                    ,String.valueOf(jsonObject.toString()));

            // The comparison ignores case, so "True" or "TRUE" also passes the gate.
            if(demo.status.equalsIgnoreCase("true")){

                activity.startActivity(new Intent(activity, DMR.class));
                }
        }else if(position==1){

            demo. executeVideoKYCStatusCheck(activity , "https://portal.example/KycApi/CentralKYC.aspx/CheckStatus"
                    ,String.valueOf(jsonObject.toString()));

            if(demo.status.equalsIgnoreCase("true")){

                activity.startActivity(new Intent(activity, SearchCustomer.class));
            }
            }else if(position==2){

            demo. executeVideoKYCStatusCheck(activity , "https://portal.example/KycApi/CentralKYC.aspx/CheckStatus"
                    ,String.valueOf(jsonObject.toString()));

            if(demo.status.equalsIgnoreCase("true")){

                activity.startActivity(new Intent(activity, ExpressPayout.class));
            }
            }else if(position==3){

            demo. executeVideoKYCStatusCheck(activity , "https://portal.example/KycApi/CentralKYC.aspx/CheckStatus"
                    ,String.valueOf(jsonObject.toString()));

            if(demo.status.equalsIgnoreCase("true")){

                activity.startActivity(new Intent(activity, Payout.class));
            }
            }else if(position==4){

            demo. executeVideoKYCStatusCheck(activity , "https://portal.example/KycApi/CentralKYC.aspx/CheckStatus"
                    ,String.valueOf(jsonObject.toString()));

            if(demo.status.equalsIgnoreCase("true")){

                activity.startActivity(new Intent(activity, ExpressDMR.class));
            }
            }else if(position==5){
            demo. executeVideoKYCStatusCheck(activity , "https://portal.example/KycApi/CentralKYC.aspx/CheckStatus"
                    ,String.valueOf(jsonObject.toString()));

            if(demo.status.equalsIgnoreCase("true")){

            // aepsData makes its own balance request and then shows either a toast or
            // AepsActivity.
            aepsData();
            }

            }else if(position==6){
            demo. executeVideoKYCStatusCheck(activity , "https://portal.example/KycApi/CentralKYC.aspx/CheckStatus"
                    ,String.valueOf(jsonObject.toString()));

            if(demo.status.equalsIgnoreCase("true")){

                // The task posts kycCheckJsonObject and opens NewAeps only if the reply's inner
                // status is "true".
                new icicikycAepsCheck().execute();
            }
            }
            else if(position==7){
            demo. executeVideoKYCStatusCheck(activity , "https://portal.example/KycApi/CentralKYC.aspx/CheckStatus"
                    ,String.valueOf(jsonObject.toString()));

            if(demo.status.equalsIgnoreCase("true")){

                // Same post and body as position 6, but a "true" status leads to
                // ICICIUserCheckActivity.
                new icicikycStatusCheck().execute();
            }
        }else if(position==8){
            demo. executeVideoKYCStatusCheck(activity , "https://portal.example/KycApi/CentralKYC.aspx/CheckStatus"
                    ,String.valueOf(jsonObject.toString()));

            if(demo.status.equalsIgnoreCase("true")){
                // Same post and body again, but a "true" status leads to CashDepositActivity.
                new kycStatusCheck().execute();
            }

        }


    }
    /**
     * Blocking JSON POST that is called from kycStatusCheck.doInBackground, so it runs on a worker
     * thread. Each response line is parsed as an object whose "d" member is itself JSON text. The
     * inner object's status then picks the UI action: "true" opens CashDepositActivity, "false"
     * shows a toast, and any other value does nothing. Returns the lines joined with '\r' after
     * each, or null if any exception is caught, because res is set only after the loop ends.
     */
    public String executePostKycStatus(String targetURL, String urlParameters) {
        HttpURLConnection connection = null;
        String res = null;
        try {
            //Create connection
            URL url = new URL(targetURL);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type",
                    "application/json");

            // The length counts the body encoded with the platform default charset. writeBytes
            // below writes one byte per char, so the two agree when the body is ASCII, as the
            // msrno JSON is.
            connection.setRequestProperty("Content-Length",
                    "" + Integer.toString(urlParameters.getBytes().length));
            connection.setRequestProperty("Content-Language", "en-US");

            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setDoOutput(true);

            // Sets 65,000 ms for both connect and read, so a silent server can hold the background
            // task for just over a minute in each phase before SocketTimeoutException.
            connection.setConnectTimeout(65000);
            connection.setReadTimeout(65000);

            //Send request
            DataOutputStream wr = new DataOutputStream(
                    connection.getOutputStream());
            wr.writeBytes(urlParameters);
            wr.flush();
            wr.close();
            //Get Response
            InputStream is = connection.getInputStream();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));
            StringBuffer response = new StringBuffer();

            Log.d("res", String.valueOf(response));
            String line;
            while ((line = rd.readLine()) != null) {
                response.append(line);

                // Expects the server to send one complete JSON object per line; a reply split
                // across lines fails here with JSONException. For example, the line
                // {"d":"{\"status\":\"true\"}"} gives s = {"status":"true"}.
                JSONObject jsonObject = new JSONObject(line);

                String s = jsonObject.getString("d");

                s.replaceAll("^\"+|\"+$", "");

                JSONObject js = new JSONObject(s);

                if(js.getString("status").equalsIgnoreCase("true")){
                    // This runs on the worker thread, so starting the activity and showing the
                    // toast are posted to the UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                activity.startActivity(new Intent(activity, CashDepositActivity.class));
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });

                }else if(js.getString("status").equalsIgnoreCase("false")){
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                                Toast.makeText(activity, "Please complete your on board kyc first", Toast.LENGTH_SHORT).show();

                        }
                    });
                }
                response.append('\r');
            }
            rd.close();
            res = response.toString();

        } catch (SocketTimeoutException exp) {
            // Timeouts and unparsable replies both reach the user through demo.showDialog.
            // Host-lookup and other I/O failures are only logged, so the user sees just the
            // progress dialog close.
            demo. showDialog(activity);
            exp.printStackTrace();
        } catch (MalformedURLException ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
        } catch (UnknownHostException che) {

            che.printStackTrace();
        } catch (IOException ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
        } catch (JSONException e) {
            demo. showDialog(activity);
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            // Runs on every exit path, so the connection is released even when parsing throws.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return res;
    }


    /**
     * Same request, parsing, return value and error handling as executePostKycStatus. Only the
     * success screen differs: a "true" status opens ICICIUserCheckActivity. Called from
     * icicikycStatusCheck on its worker thread.
     */
    public String executeIciciPostKycStatus(String targetURL, String urlParameters) {
        HttpURLConnection connection = null;
        String res = null;
        try {
            //Create connection
            URL url = new URL(targetURL);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type",
                    "application/json");

            connection.setRequestProperty("Content-Length",
                    "" + Integer.toString(urlParameters.getBytes().length));
            connection.setRequestProperty("Content-Language", "en-US");

            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setDoOutput(true);

            connection.setConnectTimeout(65000);
            connection.setReadTimeout(65000);

            //Send request
            DataOutputStream wr = new DataOutputStream(
                    connection.getOutputStream());
            wr.writeBytes(urlParameters);
            wr.flush();
            wr.close();
            //Get Response
            InputStream is = connection.getInputStream();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));
            StringBuffer response = new StringBuffer();

            Log.d("res", String.valueOf(response));
            String line;
            while ((line = rd.readLine()) != null) {
                response.append(line);

                JSONObject jsonObject = new JSONObject(line);

                String s = jsonObject.getString("d");

                s.replaceAll("^\"+|\"+$", "");

                JSONObject js = new JSONObject(s);

                // Status is compared case-insensitively. A reply with no "status" key throws
                // JSONException and shows demo's dialog.
                if(js.getString("status").equalsIgnoreCase("true")){
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                activity.startActivity(new Intent(activity, ICICIUserCheckActivity.class));
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });

                }else if(js.getString("status").equalsIgnoreCase("false")){
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "Please complete your on board kyc first", Toast.LENGTH_SHORT).show();

                        }
                    });
                }
                response.append('\r');
            }
            rd.close();
            res = response.toString();

        } catch (SocketTimeoutException exp) {
            demo. showDialog(activity);
            exp.printStackTrace();
        } catch (MalformedURLException ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
        } catch (UnknownHostException che) {

            che.printStackTrace();
        } catch (IOException ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
        } catch (JSONException e) {
            demo. showDialog(activity);
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (connection != null) {
                connection.disconnect();
            }
        }
        return res;
    }


    /**
     * Same flow again, with NewAeps as the screen opened on a "true" status. Called from
     * icicikycAepsCheck on its worker thread.
     */
    public String executeIciciPostAeps(String targetURL, String urlParameters) {
        HttpURLConnection connection = null;
        String res = null;
        try {
            //Create connection
            URL url = new URL(targetURL);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type",
                    "application/json");

            connection.setRequestProperty("Content-Length",
                    "" + Integer.toString(urlParameters.getBytes().length));
            connection.setRequestProperty("Content-Language", "en-US");

            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setDoOutput(true);

            connection.setConnectTimeout(65000);
            connection.setReadTimeout(65000);

            //Send request
            DataOutputStream wr = new DataOutputStream(
                    connection.getOutputStream());
            wr.writeBytes(urlParameters);
            wr.flush();
            wr.close();
            //Get Response
            InputStream is = connection.getInputStream();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));
            StringBuffer response = new StringBuffer();

            Log.d("res", String.valueOf(response));
            String line;
            while ((line = rd.readLine()) != null) {
                response.append(line);

                JSONObject jsonObject = new JSONObject(line);

                String s = jsonObject.getString("d");

                s.replaceAll("^\"+|\"+$", "");

                JSONObject js = new JSONObject(s);

                if(js.getString("status").equalsIgnoreCase("true")){
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                activity.startActivity(new Intent(activity, NewAeps.class));
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });

                }else if(js.getString("status").equalsIgnoreCase("false")){
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "Please complete your on board kyc first", Toast.LENGTH_SHORT).show();

                        }
                    });
                }
                response.append('\r');
            }
            rd.close();
            res = response.toString();

        } catch (SocketTimeoutException exp) {
            demo. showDialog(activity);
            exp.printStackTrace();
        } catch (MalformedURLException ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
        } catch (UnknownHostException che) {

            che.printStackTrace();
        } catch (IOException ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
        } catch (JSONException e) {
            demo. showDialog(activity);
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (connection != null) {
                connection.disconnect();
            }
        }
        return res;
    }

    /**
     * Fetches the AEPS balance through GetResponce, which takes two parallel lists: keys in
     * nameValuePairs1 and values at the same index in data1. The pairs are url→BaseUrl,
     * OperationName→"aepsbal", mcode, deviceid, loginip→devip and memberid. The request runs on a
     * new Thread so that the wait on responce.execute().get() blocks that thread instead of the
     * UI.
     */
    private void aepsData ()
    {
        // Shown on the calling thread before the worker starts. It is dismissed on both the
        // success and failure paths of the worker.
        progressDialog.show();
        final ArrayList nameValuePairs1 = new ArrayList();
        final ArrayList<String> data1 = new ArrayList<>();


        // Order matters: each value must sit at the same index as its key in nameValuePairs1
        // below, or the server receives mismatched fields.
        data1.add(ApiConstants.BaseUrl);
        data1.add("aepsbal");

        data1.add(mcode);
        data1.add(ApiConstants.deviceid);
        data1.add(devip);
        data1.add(memberid);


        nameValuePairs1.add("url");
        nameValuePairs1.add("OperationName");
        nameValuePairs1.add("mcode");
        nameValuePairs1.add("deviceid");
        nameValuePairs1.add("loginip");
        nameValuePairs1.add("memberid");


        Log.d("params aeps balance",""+ApiConstants.BaseUrl+"...aepsbal..."+mcode+"..."+ApiConstants.deviceid+"..."+devip+"..."+memberid);
        Thread thread = new Thread() {
            public void run() {
                GetResponce responce = new GetResponce(activity, nameValuePairs1, data1);
                try {

                    String response = responce.execute().get().toString();
                    Log.d("response",response);
                    JSONObject   jsonObject =  new JSONObject(response);
                    // Dismissed as soon as the reply parses, and again in finally, which covers
                    // the paths that throw before this point.
                    progressDialog.dismiss();

                    // A reply without an "aepsbal" array throws JSONException here and ends with
                    // only a logged stack trace.
                    final JSONArray jsonArray = jsonObject.getJSONArray("aepsbal");


                    // Tests the raw reply text, not the parsed object. Any reply containing
                    // "ResponseCode" takes this branch and reads element 0, but only ResponseCode
                    // "0" shows its ResponseStatus as a toast; other codes show nothing. A reply
                    // without that text opens AepsActivity.
                    if (response.contains("ResponseCode")) {
                        JSONObject   jsonObject1 = jsonArray.getJSONObject(0);
                        String ResponseCode = jsonObject1.getString("ResponseCode");
                        String ResponseStatus = jsonObject1.getString("ResponseStatus");
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (ResponseCode.equalsIgnoreCase("0")) {
                                    Toast.makeText(activity, ResponseStatus, Toast.LENGTH_SHORT).show();


                                }

                            }
                        });
                    }

                    else{
                        // Uses the fragment's startActivity, which needs the fragment to still be
                        // attached when the reply arrives.
                        Intent intent = new Intent(activity, AepsActivity.class);
                        startActivity(intent);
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
        thread.start();


    }


    /**
     * Inner, non-static task, so it can read activity and kycCheckJsonObject and call
     * executeIciciPostAeps. It shows a progress dialog for the length of the request. The helper's
     * returned string is ignored, because every UI decision happens inside the helper.
     */
    class icicikycAepsCheck extends AsyncTask<Void, Void, Void> {
        final ProgressDialog pd = new ProgressDialog(activity);
        @Override
        protected void onPreExecute() {
            pd.setMessage("Wait processing....");
            pd.show();
            // Called after show() but still applies to the visible dialog, so the back button
            // cannot dismiss it while the request runs.
            pd.setCancelable(false);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... unused) {
           executeIciciPostAeps("https://portal.example/MobileApp/IciciAeps.aspx/getkycstatus",
                    String.valueOf(kycCheckJsonObject.toString()));
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            // Closes the dialog whatever the outcome, because the helper catches its own
            // exceptions and they never reach this method.
            pd.cancel();
            super.onPostExecute(unused);

        }
    }
    /**
     * Same pattern as icicikycAepsCheck, calling executeIciciPostKycStatus with the same URL and
     * body, so only the success screen differs.
     */
    class icicikycStatusCheck extends AsyncTask<Void, Void, Void> {
        final ProgressDialog pd = new ProgressDialog(activity);
        @Override
        protected void onPreExecute() {
            pd.setMessage("Wait processing....");
            pd.show();
            pd.setCancelable(false);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... unused) {
           executeIciciPostKycStatus("https://portal.example/MobileApp/IciciAeps.aspx/getkycstatus",
                    String.valueOf(kycCheckJsonObject.toString()));
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            pd.cancel();
            super.onPostExecute(unused);

        }
    }
    /**
     * Third task against the same getkycstatus URL and msrno body. It calls executePostKycStatus,
     * whose success screen is CashDepositActivity, and closes its dialog in onPostExecute like the
     * other two.
     */
    class kycStatusCheck extends AsyncTask<Void, Void, Void> {
        final ProgressDialog pd = new ProgressDialog(activity);
        @Override
        protected void onPreExecute() {
            pd.setMessage("Wait processing....");
            pd.show();
            pd.setCancelable(false);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... unused) {
            executePostKycStatus("https://portal.example/MobileApp/IciciAeps.aspx/getkycstatus",
                    String.valueOf(kycCheckJsonObject.toString()));
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            pd.cancel();
            super.onPostExecute(unused);

        }
    }






}
