package com.BellaVo.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.TextUtils;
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.BellaVo.Adapter.SpinnerAdapter.SpinnerAdeptr;
import com.BellaVo.R;
import com.BellaVo.Utills.ApiConstants;
import com.BellaVo.Utills.GetResponce;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Keeps every piece of one KYC attempt in instance fields, because each step runs in a separate
 * callback or thread and reads what an earlier step left behind.
 */
public class EKYCActivity extends AppCompatActivity {

    Toolbar toolbar;

    TextView txt_aadhar, txt_balance, txt_mini, txt_withdraw;

    /**
     * Loaded from the login preferences in setBodyUI, with an empty string when a key is absent,
     * and sent with the status, OTP and verify requests.
     */
    String memberid, msrno, mcode, memname;
    /**
     * Filled only by parseMantraXml from the capture XML and read only by the isMantra branch of
     * validationCheck2; a field stays null when its attribute or tag is absent. mantra_errInfo is
     * the only errInfo field in any group, so it is the only branch that sends a parsed errinfo
     * value.
     */
    String mantra_dataText, mantra_type, mantra_mi, mantra_rdsId, mantra_rdsVer, mantra_dpId, mantra_mc, mantra_dc;
    String mantra_ci, mantra_textSkey, mantra_textHMAC, mantra_qScore, mantra_nmPoints, mantra_pCount, mantra_pType, mantra_iCount, mantra_iType, mantra_fCount, mantra_fType, mantra_errCode, mantra_errInfo, mantra_value;

    /**
     * Same role as the mantra group, but filled by parseMorphoXml; it has no errInfo field, so
     * validationCheck2 sends an empty errinfo for this device.
     */
    String morpho_dataText, morpho_type, morpho_mi, morpho_rdsId, morpho_rdsVer, morpho_dpId, morpho_mc, morpho_dc;
    String morpho_ci, morpho_textSkey, morpho_textHMAC, morpho_qScore, morpho_nmPoints, morpho_pCount, morpho_pType, morpho_iCount, morpho_iType, morpho_fCount, morpho_fType, morpho_errCode, morpho_value;

    /**
     * Filled by parseStartekXml and read by the isStartek branch of validationCheck2.
     */
    String startek_dataText, startek_type, startek_mi, startek_rdsId, startek_rdsVer, startek_dpId, startek_mc, startek_dc;
    String startek_ci, startek_textSkey, startek_textHMAC, startek_qScore, startek_nmPoints, startek_pCount, startek_pType, startek_iCount, startek_iType, startek_fCount, startek_fType, startek_errCode, startek_value;

    /**
     * Filled by parseTatvikXml and read by the isTatvik branch of validationCheck2.
     */
    String tatvik_dataText, tatvik_type, tatvik_mi, tatvik_rdsId, tatvik_rdsVer, tatvik_dpId, tatvik_mc, tatvik_dc;
    String tatvik_ci, tatvik_textSkey, tatvik_textHMAC, tatvik_qScore, tatvik_nmPoints, tatvik_pCount, tatvik_pType, tatvik_iCount, tatvik_iType, tatvik_fCount, tatvik_fType, tatvik_errCode, tatvik_value;

    /**
     * Filled by parseDigital_PersonaXml and read by the isDigital_Parsona branch of
     * validationCheck2.
     */
    String digital_persona_dataText, digital_persona_type, digital_persona_mi, digital_persona_rdsId, digital_persona_rdsVer, digital_persona_dpId, digital_persona_mc, digital_persona_dc;
    String digital_persona_ci, digital_persona_textSkey, digital_persona_textHMAC, digital_persona_qScore, digital_persona_nmPoints, digital_persona_pCount, digital_persona_pType, digital_persona_iCount, digital_persona_iType, digital_persona_fCount, digital_persona_fType, digital_persona_errCode, digital_persona_value;

    /**
     * Each of the five device methods sets its own flag and clears the other four, so at most one
     * of them is true. inserttask, onresult and validationCheck2 test the flags in the same order,
     * so the chosen device decides the PID options, the parser and the field group. All flags
     * start false, so before a device method runs none of those branches does anything.
     */
    boolean isMini, isMorpho, isMantra, isStartek, isTatvik, isDigital_Parsona;
    /**
     * Position 0 counts as "no device" and validationCheck rejects it; positions 1 to 5 select the
     * five device methods in the OTP dialog's submit handler.
     */
    Spinner spinnerDevice;
    /**
     * Set by each device method and used by getPid as the explicit package of the capture intent,
     * so only that app is asked to handle it.
     */
    private String devicePackageName;
    /**
     * Set in onCreate and used as the context for the OTP dialog, its inflater and the soft-input
     * change.
     */
    private Context activity;

    // EditText
    EditText et_mobile, et_aadhar, et_matm_serial_key, et_pan_card, edit_otp;

    // TextView
    TextView txt_amount;

    // Button
    Button btn_chk;

    /**
     * Comes from a string-array resource, so its order must match the position-to-device mapping
     * used in showOtpDialog.
     */
    private List<String> deviceName;

    SharedPreferences  settings;

    /**
     * primaryKeyId and encodeFPTxnId come from the data object of a successful OTP response and
     * are sent back in the verify request. They stay null until that response arrives.
     */
    private String aadharNumber, primaryKeyId, encodeFPTxnId;
    /**
     * Per-device PidOptions XML strings, set by the device methods and passed to getPid by
     * inserttask depending on the flag.
     */
    String pin,pidOption2,tatvikPID, digital_personaPID, startekPID;
    ArrayList<String> bank, iin;
    /**
     * Compiled once in setBodyUI and used by validationCheck for the PAN format check.
     */
    Pattern pattern;
    /**
     * jsonObject is the OTP request body: validationCheck fills it and the resend link sends it
     * again unchanged. jsonObject2 is the verify body: it is created once and refilled on each
     * submit, and because addProperty replaces a member of the same name, a repeated submit
     * overwrites the earlier values.
     */
    JsonObject jsonObject, jsonObject2;
    /**
     * ANDROID_ID of this device, read in setBodyUI and sent as "deviceid" in the status request.
     */
    String deviceID;
    boolean isSelect1 = true, isSelect2, isSelect3, isSelect4;
    /**
     * Copy of the last successful capture XML; onresult passes it to the parser picked by the
     * device flag.
     */
    String piddata;
    /**
     * The OTP dialog currently on screen. showOtpDialog replaces it and
     * executePostVerify_and_CompleteKYC dismisses it, so it must exist before a verify response is
     * handled.
     */
    Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_e_kyc_main);

        if (Build.VERSION.SDK_INT >= 23) {
            Window window = this.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            // Masks off a single flag bit from the window's current flags while keeping all the
            // others. The decor view is then laid out fullscreen and stable, so content can extend
            // under the status bar, whose color is set next.
            attributes.flags &= (0xFBFFFFFF);
            window.setAttributes(attributes);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            if (Build.VERSION.SDK_INT >= 21)
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }

        // Stored as a Context field so the OTP dialog code, which runs inside Runnables, can reach
        // the activity.
        activity = EKYCActivity.this;
        // Installs a VM policy built with no detections, replacing whatever VM policy the process
        // had.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        setBodyUI();
    }

    /**
     * Binds the views, sets up the toolbar, loads the member identity, prepares the PAN pattern
     * and the device spinner, and wires the check button. checkStatus runs last so the EditTexts
     * it may fill are already bound.
     */
    private void setBodyUI() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Main page
        txt_aadhar = (TextView) findViewById(R.id.txt_aadhar);
        txt_balance = (TextView) findViewById(R.id.txt_balance);
        txt_mini = (TextView) findViewById(R.id.txt_mini);
        txt_withdraw = (TextView) findViewById(R.id.txt_withdraw);
        // Main page
        spinnerDevice = (Spinner)findViewById(R.id.spinnerDevice);
        // EditText
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        et_aadhar = (EditText) findViewById(R.id.et_aadhar);
        et_matm_serial_key = (EditText) findViewById(R.id.et_matm_serial_key);
        et_pan_card = (EditText) findViewById(R.id.et_pan_card);
        // TextView
        txt_amount = (TextView) findViewById(R.id.txt_amount);
        // Button
        btn_chk = (Button) findViewById(R.id.btn_chk);

        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar just installed by setSupportActionBar, so these
        // calls configure the title and the up arrow handled by onSupportNavigateUp.
        getSupportActionBar().setTitle("E-KYC");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Read once here; checkStatus sends this value as the device id of the status request.
        deviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        // SharedPreferences
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);

        // String
        memberid = settings.getString("Memberid", "").toString();
        msrno = settings.getString("Msrno", "").toString();
        memname = settings.getString("MemberName", "").toString();
        mcode = settings.getString("MyCode", "").toString();

        // jsonObject
        jsonObject = new JsonObject();
        bank = new ArrayList<>();
        iin = new ArrayList<>();

        if (android.os.Build.VERSION.SDK_INT > 9) {
            // A permitAll thread policy turns off StrictMode checks such as network and disk
            // access for the thread that sets it, here the main thread. The SDK check only skips
            // this on very old API levels.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // Arrays.asList returns a fixed-size list backed by the resource array; the adapter shows
        // the items in this order.
        deviceName = Arrays.asList(getResources().getStringArray(R.array.device_list));

        // Pattern
        pattern = Pattern.compile("(([A-Za-z]{5})([0-9]{4})([a-zA-Z]))");

        // The adapter displays deviceName, so spinner position i is entry i of the resource array.
        SpinnerAdeptr spinnerAdeptr = new SpinnerAdeptr(this, deviceName);
        spinnerDevice.setAdapter(spinnerAdeptr);

        // The button only validates; a successful validation starts the OTP request.
        btn_chk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                validationCheck();
            }
        });

        // Created once so every submit reuses the same object; see the note on its field for how
        // repeated submits overwrite members.
        jsonObject2 = new JsonObject();

        // Started last so the views it may fill are already bound.
        checkStatus();

    }

    /**
     * Queries the member's KYC status and reacts to it, showing a non-cancelable progress dialog
     * while the request runs on a new Thread.
     */
    private void checkStatus() {
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("loading");
        pd.show();
        pd.setCancelable(false);
        // data and key are built in the same order, so the value at index i matches the key at
        // index i, for example "mcode" at index 2 with mcode.
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> key = new ArrayList<>();
        data.add(ApiConstants.BaseUrl);
        data.add("aepskyccheckstatus");
        data.add(mcode);
        data.add(deviceID);
        data.add(msrno);
        data.add(memberid);

        key.add("url");
        key.add("OperationName");
        key.add("mcode");
        key.add("deviceid");
        key.add("msrno");
        key.add("memberid");

        Log.d("params aeps status", ApiConstants.BaseUrl+"..."+"aepskyccheckstatus"+"..."+mcode+"..."+ApiConstants.deviceid+"..."+msrno+"..."+memberid);

        // The request runs on a separate Thread because the response is read synchronously below,
        // which would otherwise block the UI thread.
        new Thread() {
            @Override
            public void run() {

                final GetResponce post = new GetResponce(EKYCActivity.this, key, data);

                try {
                    // execute().get() waits for the result on this worker thread; failures come
                    // back as the exceptions caught at the end.
                    final String response = post.execute().get().toString();
                    Log.d("response", response);

                    pd.dismiss();

                    // The body is parsed before the contains test, so a non-JSON reply throws
                    // JSONException and goes to showStatusError.
                    final JSONObject object = new JSONObject(response);

                    // The raw text is checked for the key first; only then is the first element of
                    // that array read. getJSONArray throws if the value is not an array.
                    if (response.contains("aepskyccheckstatus")) {
                        final JSONObject jobj = object.getJSONArray("aepskyccheckstatus").getJSONObject(0);
                        String status = null;

                        // getString throws JSONException when "Statu" is missing, which leads to
                        // the error toast; a present but empty value leaves status null.
                        if (!TextUtils.isEmpty(jobj.getString("Statu"))) {
                            status = jobj.getString("Statu");
                        }

                        // An empty status or "Rejected" in any case takes this branch. It reads
                        // "rejection", which throws JSONException into the error path if that key
                        // is missing.
                        if (TextUtils.isEmpty(status) || status.equalsIgnoreCase("Rejected")) {
                            String reason = jobj.getString("rejection");

                        } else {
                            // A final copy is needed because the anonymous Runnable can only
                            // capture final or effectively final locals.
                            final String status1 = status;
                            // Toasts and EditText updates must run on the UI thread, so the result
                            // is posted there.
                            EKYCActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    Toast.makeText(EKYCActivity.this, "Your AEPS KYC status is : " + status1, Toast.LENGTH_SHORT).show();
                                    // Status comparisons ignore case; a status other than Pending
                                    // or Approved only gets the toast.
                                    if(status1.equalsIgnoreCase("Pending")) {
                                        // nothing to fill in while the KYC is pending
                                    }else if(status1.equalsIgnoreCase("Approved")) {

                                        try {
                                            // All three values are read before any field is set,
                                            // so a missing key throws before any setText runs and
                                            // leaves all three fields unchanged.
                                            final String pan = jobj.getString("Pan_Number");
                                            final String mobile = jobj.getString("Contact_Number");
                                            final String aadhar =jobj.getString("Addr_Proof_Num");
                                             et_aadhar.setText(aadhar);
                                             et_mobile.setText(mobile);
                                             et_pan_card.setText(pan);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }
                            });
                        }

                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // Every failure path ends in showStatusError, which closes the dialog and
                    // shows a generic message.
                    showStatusError(pd);

                } catch (ExecutionException e) {
                    e.printStackTrace();
                    showStatusError(pd);

                } catch (JSONException e) {
                    e.printStackTrace();
                    showStatusError(pd);
                } catch (Exception e) {
                    e.printStackTrace();
                    showStatusError(pd);
                }
            }
        }.start();
    }

    /**
     * Runs on the UI thread because it is called from the worker thread; it closes the status
     * dialog and shows the generic error toast.
     */
    private void showStatusError(final ProgressDialog pd) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pd.dismiss();
                Toast.makeText(EKYCActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * POSTs the JSON body and reads the reply line by line. Each line is a JSON object whose "d"
     * member is a string holding a second JSON object with status, message and data. On "true" it
     * stores the ids and opens the OTP dialog; on "false" it only shows the message; any other
     * status does nothing. It returns the collected lines, each followed by '\r', or null after
     * any exception. It runs on the caller's thread, here the doInBackground of executeForKYCOTP.
     */
    public String executePostForKYCOTP(String targetURL, String urlParameters) {
        HttpURLConnection connection = null;
        try {
            //Create connection
            URL url = new URL(targetURL);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type","application/json");
            // The length is the byte count of the body, measured with the platform default
            // charset.
            connection.setRequestProperty("Content-Length", "" + Integer.toString(urlParameters.getBytes().length));
            connection.setRequestProperty("Content-Language", "en-US");
            connection.setUseCaches (false);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            // Both the connect and read timeouts are 95000 ms, that is 95 seconds each.
            connection.setConnectTimeout(95000);
            connection.setReadTimeout(95000);

            //Send request
            DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
            wr.writeBytes(urlParameters);
            wr.flush();
            wr.close();
            //Get Response
            InputStream is = connection.getInputStream();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));

            StringBuffer response = new StringBuffer();
            Log.d("res",String.valueOf(response));
            String line;
            // Each line must be a complete JSON object. A reply split across several lines throws
            // JSONException on the first partial line, and the method returns null.
            while ((line = rd.readLine()) != null) {
                response.append(line);
                JSONObject json = new JSONObject(line);
                // The reply is decoded twice: for example
                // {"d":"{\"status\":\"true\",\"message\":\"...\"}"} gives the string under "d",
                // which is then parsed again as its own JSON object.
                String responseBankData = json.getString("d");
                responseBankData.replaceAll("^\"+|\"+$", "");
                final JSONObject jsonObject = new JSONObject(responseBankData);
                // status is compared as text, ignoring case; getString throws JSONException into
                // the catch below if status is missing.
                if (jsonObject.getString("status").equalsIgnoreCase("true")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Toast.makeText(EKYCActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                // getJSONObject throws JSONException when "data" is missing or not
                                // an object, so in that case the catch below runs and no OTP
                                // dialog appears.
                                JSONObject jsonObject1=jsonObject.getJSONObject("data");
                                if(jsonObject1!=null) {
                                    // These three values are read later by validationCheck2 when
                                    // the verify request is built.
                                    aadharNumber = et_aadhar.getText().toString();
                                    primaryKeyId=jsonObject1.getString("primaryKeyId");
                                    encodeFPTxnId=jsonObject1.getString("encodeFPTxnId");
                                    // showOtpDialog posts its own Runnable, so calling it here
                                    // from the UI thread only queues the dialog creation.
                                    showOtpDialog();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }else if(jsonObject.getString("status").equalsIgnoreCase("false")){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Toast.makeText(EKYCActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }
                // '\r' separates lines in the returned text.
                response.append('\r');
            }

            rd.close();
            return response.toString();

        } catch (final SocketTimeoutException e) {
            // Every catch returns null; the caller in executeForKYCOTP ignores the return value,
            // so a failure here shows nothing to the user.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    e.printStackTrace();
                }
            });
            return null;
        }catch (final MalformedURLException e) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, e);
            return null;
        }catch (final UnknownHostException e) {
            e.printStackTrace();
            return null;
        }
        catch (final IOException e) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, e);
            return null;
        }
        catch (final JSONException e) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    e.printStackTrace();
                }
            });

            return null;

        } catch (Exception e) {

            e.printStackTrace();

            return null;

        } finally {

            // The connection is released in finally, whether the exchange succeeded or failed.
            if(connection != null) {
                connection.disconnect();

            }

        }

    }
    /**
     * Same transport and two-level "d" decoding as executePostForKYCOTP, but for the verify step.
     * On "true" it shows the message, closes the OTP dialog and finishes the activity; on "false"
     * it shows the message and closes the dialog, so the user has to start again from the check
     * button. It is called from validationCheck2 on the onresult background thread and returns the
     * collected lines or null.
     */
    public String executePostVerify_and_CompleteKYC(String targetURL, String urlParameters) {
        HttpURLConnection connection = null;
        try {
            //Create connection
            URL url = new URL(targetURL);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type","application/json");
            // Content-Length is the byte count of the JSON body produced from jsonObject2.
            connection.setRequestProperty("Content-Length", "" + Integer.toString(urlParameters.getBytes().length));
            connection.setRequestProperty("Content-Language", "en-US");
            connection.setUseCaches (false);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setConnectTimeout(95000);
            connection.setReadTimeout(95000);

            //Send request
            DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
            wr.writeBytes(urlParameters);
            wr.flush();
            wr.close();
            //Get Response
            InputStream is = connection.getInputStream();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));

            StringBuffer response = new StringBuffer();
            Log.d("res",String.valueOf(response));
            String line;
            // As in the OTP call, each line must be a full JSON object whose "d" string holds the
            // inner status object.
            while ((line = rd.readLine()) != null) {
                response.append(line);
                JSONObject json = new JSONObject(line);
                String responseBankData = json.getString("d");
                responseBankData.replaceAll("^\"+|\"+$", "");
                final JSONObject jsonObject = new JSONObject(responseBankData);
                if (jsonObject.getString("status").equalsIgnoreCase("true")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Toast.makeText(EKYCActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();

                                aadharNumber = et_aadhar.getText().toString();
                                // dialog must have been created by showOtpDialog before this runs;
                                // it is the field from the latest OTP dialog.
                                dialog.dismiss();
                                // Finishing here ends the e-KYC screen after a successful
                                // verification.
                                finish();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }else if(jsonObject.getString("status").equalsIgnoreCase("false")){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Toast.makeText(EKYCActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                // On "false" the activity stays open; primaryKeyId and
                                // encodeFPTxnId keep their values until a new OTP response
                                // replaces them.
                                dialog.dismiss();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }
                response.append('\r');
            }

            rd.close();
            return response.toString();

        } catch (final SocketTimeoutException e) {

            e.printStackTrace();

            return null;

        } catch (final MalformedURLException e) {

            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, e);

            return null;
        } catch (final UnknownHostException e) {
            e.printStackTrace();

            return null;

        } catch (final IOException e) {

            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, e);

            return null;

        }
        catch (Exception e) {

            e.printStackTrace();

            return null;

        } finally {

            if(connection != null) {
                connection.disconnect();
            }
        }
    }
    /**
     * Builds a new non-cancelable OTP dialog on the UI thread each time it is called, replacing
     * the dialog and edit_otp fields that later steps read.
     */
    private void showOtpDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog=new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Back presses and outside taps do not close it; only the close icon, the cancel
                // button, resend or a verify response dismiss it.
                dialog.setCancelable(false);
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.dialog_otp, null, false);
                Button btn_submitOtp=(Button)view.findViewById(R.id.btn_submitOtp);
                Button btn_cancelOtp=(Button)view.findViewById(R.id.btn_cancelOtp);
                TextView resendOtp=(TextView)view.findViewById(R.id.btn_resendOtp);
                // edit_otp is reassigned with each new dialog; validationCheck2 later reads the
                // OTP from it.
                edit_otp=(EditText)view.findViewById(R.id.edittext_otp);
                ImageView close=(ImageView)view.findViewById(R.id.close);

                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                btn_cancelOtp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                btn_submitOtp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only emptiness is checked; any non-empty text goes on to capture.
                        if(edit_otp.getText().toString().isEmpty()){
                            Toast.makeText(activity,getResources().getString(R.string.please_enter_otp),Toast.LENGTH_SHORT).show();
                        }else {
                            // Positions 1 to 5 map to the five device methods in spinner order.
                            // Any other position matches no branch, so the click does nothing.
                            if (spinnerDevice.getSelectedItemPosition() == 1) {
                                mantraDevice();
                            } else if (spinnerDevice.getSelectedItemPosition() == 2) {
                                morphoDevice();
                            } else if (spinnerDevice.getSelectedItemPosition() == 3) {
                                startekDevice();
                            } else if (spinnerDevice.getSelectedItemPosition() == 4) {
                                tatvikDevice();
                            } else if (spinnerDevice.getSelectedItemPosition() == 5) {
                                digital_personaDevice();
                            }
                        }
                    }
                });
                resendOtp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Resend closes this dialog and sends the same jsonObject as the last
                        // validation; a true reply then opens a fresh dialog.
                        dialog.dismiss();
                        new executeForKYCOTP().execute();
                    }
                });

                ((Activity) activity).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE |WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

                dialog.setContentView(view);
                Window window = dialog.getWindow();
                // The dialog spans the full width and wraps its height, centered on screen.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setGravity(Gravity.CENTER);
                dialog.show();
            }
        });
    }
    /**
     * Selects the isMantra path: sets the flags and target package, then stores PID options that
     * ask for one finger (fCount 1), no iris or face (iCount 0, pCount 0), pidVer 2.0, a 10000 ms
     * timeout, env P and the given wadh. It then starts inserttask to launch the capture.
     */
    private void mantraDevice() {
        isMantra = true;
        isMorpho = false;
        isStartek = false;
        isTatvik = false;
        isDigital_Parsona = false;
        devicePackageName = "com.mantra.rdservice";
        System.out.println("xxxxpkg" + devicePackageName);
        pin = "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"0\" iCount=\"0\" iType=\"0\" pCount=\"0\" pType=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\"  env=\"P\" otp=\"\" wadh=\"E0jzJ/P8UopUHAieZn8CKqS4WPMi5ZSYXgfnlfkWjrc=\" posh=\"UNKNOWN\"/> </PidOptions>";
        new inserttask().execute();

    }

    /**
     * Selects the isMorpho path with the same capture settings as mantraDevice, except that its
     * options string has no env attribute. The string is stored in pidOption2, which inserttask
     * passes to getPid for this flag.
     */
    private void morphoDevice() {
        isMantra = false;
        isMorpho = true;
        isStartek = false;
        isTatvik = false;
        isDigital_Parsona = false;
        devicePackageName = "com.scl.rdservice";
        System.out.println("xxxxpkg" + devicePackageName);
        pidOption2 = "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"0\" iCount=\"0\" iType=\"0\" pCount=\"0\" pType=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" otp=\"\" wadh=\"E0jzJ/P8UopUHAieZn8CKqS4WPMi5ZSYXgfnlfkWjrc=\" posh=\"UNKNOWN\"/></PidOptions>";
        new inserttask().execute();

    }

    /**
     * Selects the isStartek path with the same options text as mantraDevice, stored in startekPID.
     */
    private void startekDevice() {
        isMantra = false;
        isMorpho = false;
        isStartek = true;
        isTatvik = false;
        isDigital_Parsona = false;
        devicePackageName = "com.acpl.registersdk";
        System.out.println("xxxxpkg" + devicePackageName);
        startekPID = "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"0\" iCount=\"0\" iType=\"0\" pCount=\"0\" pType=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\"  env=\"P\" otp=\"\" wadh=\"E0jzJ/P8UopUHAieZn8CKqS4WPMi5ZSYXgfnlfkWjrc=\" posh=\"UNKNOWN\"/> </PidOptions>";
        new inserttask().execute();

    }

    /**
     * Selects the isTatvik path; like morphoDevice, its options string has no env attribute.
     */
    private void tatvikDevice() {

        isMantra = false;
        isMorpho = false;
        isStartek = false;
        isTatvik = true;
        isDigital_Parsona = false;
        devicePackageName = "com.tatvik.bio.tmf20";
        System.out.println("xxxxpkg" + devicePackageName);
        tatvikPID = "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"0\" iCount=\"0\" iType=\"0\" pCount=\"0\" pType=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" otp=\"\" wadh=\"E0jzJ/P8UopUHAieZn8CKqS4WPMi5ZSYXgfnlfkWjrc=\" posh=\"UNKNOWN\"/></PidOptions>";
        new inserttask().execute();

    }
    /**
     * Uses the same package name as startekDevice, so the same capture app receives the intent;
     * only isDigital_Parsona decides which parser and field group handle the result.
     */
    private void digital_personaDevice() {
        isMantra = false;
        isMorpho = false;
        isStartek = false;
        isTatvik = false;
        isDigital_Parsona = true;
        devicePackageName = "com.acpl.registersdk";
        System.out.println("xxxxpkg" + devicePackageName);
        digital_personaPID = "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"0\" iCount=\"0\" iType=\"0\" pCount=\"0\" pType=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\"  env=\"P\" otp=\"\" wadh=\"E0jzJ/P8UopUHAieZn8CKqS4WPMi5ZSYXgfnlfkWjrc=\" posh=\"UNKNOWN\"/> </PidOptions>";
        new inserttask().execute();

    }

    /**
     * Checks the inputs in a fixed order (mobile, Aadhaar, PAN present, PAN format, device chosen)
     * and shows a toast for the first failure only. Mobile and Aadhaar are only checked for
     * emptiness. When all checks pass it fills jsonObject and starts the OTP request.
     */
    private void validationCheck() {
        // The matcher is built before the empty check; an empty PAN is caught by the earlier
        // branch, so the format toast only appears for non-empty input.
        Matcher matcher = pattern.matcher(et_pan_card.getText().toString());

        if (TextUtils.isEmpty(et_mobile.getText().toString())){
            Toast.makeText(this, "Please enter Mobile number", Toast.LENGTH_SHORT).show();
        }else if (TextUtils.isEmpty(et_aadhar.getText().toString())) {
            Toast.makeText(this, "Please enter Aadhaar Card Number", Toast.LENGTH_SHORT).show();

        }else if (TextUtils.isEmpty(et_pan_card.getText().toString())) {
            Toast.makeText(this, "please enter PAN number", Toast.LENGTH_SHORT).show();
        }
        else if (!matcher.matches()) {

            Toast.makeText(this, "please enter valid PAN number", Toast.LENGTH_SHORT).show();
        }else if (spinnerDevice.getSelectedItemPosition() == 0){
            Toast.makeText(this, "Please Select Device", Toast.LENGTH_SHORT).show();
        }
        else {


            // Repeated taps overwrite these members in the same jsonObject, which the resend link
            // also reuses.
            jsonObject.addProperty("AadharNumber",et_aadhar.getText().toString());
            jsonObject.addProperty("mobileNumber",et_mobile.getText().toString());
            jsonObject.addProperty("PAN",et_pan_card.getText().toString());
            jsonObject.addProperty("msrno",msrno);
            jsonObject.addProperty("memberid",memberid);
            jsonObject.addProperty("MATMSerial",et_matm_serial_key.getText().toString());


            // Runs the OTP POST off the UI thread; the reply handling inside executePostForKYCOTP
            // decides whether the OTP dialog appears.
            new executeForKYCOTP().execute();
        }


    }
    /**
     * Builds jsonObject2 from the field group of whichever device flag is set, together with the
     * user's inputs, the ids from the OTP response and the typed OTP, then posts it to the verify
     * endpoint. It runs on the onresult background thread. If no flag is set, nothing is sent. The
     * skey, data and hmac texts must have been set by the parser, because replaceAll is called on
     * them directly.
     */
    private void validationCheck2(ProgressDialog pd) {
        if (isMorpho) {
            // Each tab, newline and carriage return is removed from the session key, PID data and
            // HMAC text; for example "AB\r\nCD" becomes "ABCD".
            String regexString = morpho_textSkey.replaceAll("[\\t\\n\\r]", "");
            String regexStringData = morpho_dataText.replaceAll("[\\t\\n\\r]", "");
            String regexStringHmac = morpho_textHMAC.replaceAll("[\\t\\n\\r]", "");
            jsonObject2.addProperty("msrno",msrno);
            jsonObject2.addProperty("memberid",memberid);
            jsonObject2.addProperty("PidDatatype",morpho_type);
            jsonObject2.addProperty("Piddata",regexStringData);
            jsonObject2.addProperty("ci",morpho_ci);
            jsonObject2.addProperty("dc",morpho_dc);
            jsonObject2.addProperty("dpID",morpho_dpId);
            jsonObject2.addProperty("errCode",morpho_errCode);
            // No errInfo is parsed for this device, so an empty string is sent.
            jsonObject2.addProperty("errinfo","");
            jsonObject2.addProperty("fcount",morpho_fCount);
            jsonObject2.addProperty("ftype",morpho_fType);
            jsonObject2.addProperty("hmac",regexStringHmac);
            jsonObject2.addProperty("icount",morpho_iCount);
            jsonObject2.addProperty("mc",morpho_mc);
            jsonObject2.addProperty("mi",morpho_mi);
            jsonObject2.addProperty("nmpoints",morpho_nmPoints);
            jsonObject2.addProperty("pcount",morpho_pCount);
            jsonObject2.addProperty("ptype",morpho_pType);
            jsonObject2.addProperty("qscore",morpho_qScore);
            jsonObject2.addProperty("rdsID",morpho_rdsId);
            jsonObject2.addProperty("rdsVer",morpho_rdsVer);
            jsonObject2.addProperty("sessionKey",regexString);
            // deviceIMEI carries the value of the Param whose name is srno, taken from the capture
            // XML.
            jsonObject2.addProperty("deviceIMEI",morpho_value);
            jsonObject2.addProperty("AadharNumber",et_aadhar.getText().toString());
            jsonObject2.addProperty("mobileNumber",et_mobile.getText().toString());
            jsonObject2.addProperty("PAN",et_pan_card.getText().toString());
            // These two ids come from the OTP response and connect this verify request to that
            // OTP.
            jsonObject2.addProperty("primarykeyId",primaryKeyId);
            jsonObject2.addProperty("encodeFPTxnId",encodeFPTxnId);
            jsonObject2.addProperty("otp",edit_otp.getText().toString());

            // The call is synchronous on this background thread, so onresult keeps its progress
            // dialog open until the verify reply has been handled.
            this.executePostVerify_and_CompleteKYC("https://kyc-service.example/app/Iciciekyc.aspx/txnicici", String.valueOf(jsonObject2));


        }  else if (isMantra) {
            String regexString = mantra_textSkey.replaceAll("[\\t\\n\\r]", "");
            String regexStringData = mantra_dataText.replaceAll("[\\t\\n\\r]", "");
            String regexStringHmac = mantra_textHMAC.replaceAll("[\\t\\n\\r]", "");

            jsonObject2.addProperty("msrno",msrno);
            jsonObject2.addProperty("memberid",memberid);
            jsonObject2.addProperty("PidDatatype",mantra_type);
            jsonObject2.addProperty("Piddata",regexStringData);
            jsonObject2.addProperty("ci",mantra_ci);
            jsonObject2.addProperty("dc",mantra_dc);
            jsonObject2.addProperty("dpID",mantra_dpId);
            jsonObject2.addProperty("errCode",mantra_errCode);
            // Only this branch sends the errInfo attribute read from the Resp tag.
            jsonObject2.addProperty("errinfo",mantra_errInfo);
            jsonObject2.addProperty("fcount",mantra_fCount);
            jsonObject2.addProperty("ftype",mantra_fType);
            jsonObject2.addProperty("hmac",regexStringHmac);
            jsonObject2.addProperty("icount",mantra_iCount);
            jsonObject2.addProperty("mc",mantra_mc);
            jsonObject2.addProperty("mi",mantra_mi);
            jsonObject2.addProperty("nmpoints",mantra_nmPoints);
            jsonObject2.addProperty("pcount",mantra_pCount);
            jsonObject2.addProperty("ptype",mantra_pType);
            jsonObject2.addProperty("qscore",mantra_qScore);
            jsonObject2.addProperty("rdsID",mantra_rdsId);
            jsonObject2.addProperty("rdsVer",mantra_rdsVer);
            jsonObject2.addProperty("sessionKey",regexString);
            jsonObject2.addProperty("deviceIMEI",mantra_value);
            jsonObject2.addProperty("AadharNumber",et_aadhar.getText().toString());
            jsonObject2.addProperty("PAN",et_pan_card.getText().toString());
            jsonObject2.addProperty("mobileNumber",et_mobile.getText().toString());
            jsonObject2.addProperty("primarykeyId",primaryKeyId);
            jsonObject2.addProperty("encodeFPTxnId",encodeFPTxnId);
            jsonObject2.addProperty("otp",edit_otp.getText().toString());
            // Same endpoint and body layout as the other branches; only the source field group
            // differs.
            this.executePostVerify_and_CompleteKYC("https://kyc-service.example/app/Iciciekyc.aspx/txnicici", String.valueOf(jsonObject2));
        } else if (isStartek) {
            String regexString = startek_textSkey.replaceAll("[\\t\\n\\r]", "");
            String regexStringData = startek_dataText.replaceAll("[\\t\\n\\r]", "");
            String regexStringHmac = startek_textHMAC.replaceAll("[\\t\\n\\r]", "");
            jsonObject2.addProperty("msrno",msrno);
            jsonObject2.addProperty("memberid",memberid);
            jsonObject2.addProperty("PidDatatype",startek_type);
            jsonObject2.addProperty("Piddata",regexStringData);
            jsonObject2.addProperty("ci",startek_ci);
            jsonObject2.addProperty("dc",startek_dc);
            jsonObject2.addProperty("dpID",startek_dpId);
            jsonObject2.addProperty("errCode",startek_errCode);
            jsonObject2.addProperty("errinfo","");
            jsonObject2.addProperty("fcount",startek_fCount);
            jsonObject2.addProperty("ftype",startek_fType);
            jsonObject2.addProperty("hmac",regexStringHmac);
            jsonObject2.addProperty("icount",startek_iCount);
            jsonObject2.addProperty("mc",startek_mc);
            jsonObject2.addProperty("mi",startek_mi);
            jsonObject2.addProperty("nmpoints",startek_nmPoints);
            jsonObject2.addProperty("pcount",startek_pCount);
            jsonObject2.addProperty("ptype",startek_pType);
            jsonObject2.addProperty("qscore",startek_qScore);
            jsonObject2.addProperty("rdsID",startek_rdsId);
            jsonObject2.addProperty("rdsVer",startek_rdsVer);
            jsonObject2.addProperty("sessionKey",regexString);
            jsonObject2.addProperty("deviceIMEI",startek_value);
            jsonObject2.addProperty("AadharNumber",et_aadhar.getText().toString());
            jsonObject2.addProperty("PAN",et_pan_card.getText().toString());
            jsonObject2.addProperty("mobileNumber",et_mobile.getText().toString());
            jsonObject2.addProperty("primarykeyId",primaryKeyId);
            jsonObject2.addProperty("encodeFPTxnId",encodeFPTxnId);
            jsonObject2.addProperty("otp",edit_otp.getText().toString());
            // Same endpoint and body layout as the other branches; only the source field group
            // differs.
            this.executePostVerify_and_CompleteKYC("https://kyc-service.example/app/Iciciekyc.aspx/txnicici", String.valueOf(jsonObject2));


        } else if (isTatvik) {
            String regexString = tatvik_textSkey.replaceAll("[\\t\\n\\r]", "");
            String regexStringData = tatvik_dataText.replaceAll("[\\t\\n\\r]", "");
            String regexStringHmac = tatvik_textHMAC.replaceAll("[\\t\\n\\r]", "");
            jsonObject2.addProperty("msrno",msrno);
            jsonObject2.addProperty("memberid",memberid);
            jsonObject2.addProperty("PidDatatype",tatvik_type);
            jsonObject2.addProperty("Piddata",regexStringData);
            jsonObject2.addProperty("ci",tatvik_ci);
            jsonObject2.addProperty("dc",tatvik_dc);
            jsonObject2.addProperty("dpID",tatvik_dpId);
            jsonObject2.addProperty("errCode",tatvik_errCode);
            jsonObject2.addProperty("errinfo","");
            jsonObject2.addProperty("fcount",tatvik_fCount);
            jsonObject2.addProperty("ftype",tatvik_fType);
            jsonObject2.addProperty("hmac",regexStringHmac);
            jsonObject2.addProperty("icount",tatvik_iCount);
            jsonObject2.addProperty("mc",tatvik_mc);
            jsonObject2.addProperty("mi",tatvik_mi);
            jsonObject2.addProperty("nmpoints",tatvik_nmPoints);
            jsonObject2.addProperty("pcount",tatvik_pCount);
            jsonObject2.addProperty("ptype",tatvik_pType);
            jsonObject2.addProperty("qscore",tatvik_qScore);
            jsonObject2.addProperty("rdsID",tatvik_rdsId);
            jsonObject2.addProperty("rdsVer",tatvik_rdsVer);
            jsonObject2.addProperty("sessionKey",regexString);
            jsonObject2.addProperty("deviceIMEI",tatvik_value);
            jsonObject2.addProperty("AadharNumber",et_aadhar.getText().toString());
            jsonObject2.addProperty("PAN",et_pan_card.getText().toString());
            jsonObject2.addProperty("mobileNumber",et_mobile.getText().toString());
            jsonObject2.addProperty("primarykeyId",primaryKeyId);
            jsonObject2.addProperty("encodeFPTxnId",encodeFPTxnId);
            jsonObject2.addProperty("otp",edit_otp.getText().toString());
            // Same endpoint and body layout as the other branches; only the source field group
            // differs.
            this.executePostVerify_and_CompleteKYC("https://kyc-service.example/app/Iciciekyc.aspx/txnicici", String.valueOf(jsonObject2));
        } else if (isDigital_Parsona) {
            String regexString = digital_persona_textSkey.replaceAll("[\\t\\n\\r]", "");
            String regexStringData = digital_persona_dataText.replaceAll("[\\t\\n\\r]", "");
            String regexStringHmac = digital_persona_textHMAC.replaceAll("[\\t\\n\\r]", "");
            jsonObject2.addProperty("msrno",msrno);
            jsonObject2.addProperty("memberid",memberid);
            jsonObject2.addProperty("PidDatatype",digital_persona_type);
            jsonObject2.addProperty("Piddata",regexStringData);
            jsonObject2.addProperty("ci",digital_persona_ci);
            jsonObject2.addProperty("dc",digital_persona_dc);
            jsonObject2.addProperty("dpID",digital_persona_dpId);
            jsonObject2.addProperty("errCode",digital_persona_errCode);
            jsonObject2.addProperty("errinfo","");
            jsonObject2.addProperty("fcount",digital_persona_fCount);
            jsonObject2.addProperty("ftype",digital_persona_fType);
            jsonObject2.addProperty("hmac",regexStringHmac);
            jsonObject2.addProperty("icount",digital_persona_iCount);
            jsonObject2.addProperty("mc",digital_persona_mc);
            jsonObject2.addProperty("mi",digital_persona_mi);
            jsonObject2.addProperty("nmpoints",digital_persona_nmPoints);
            jsonObject2.addProperty("pcount",digital_persona_pCount);
            jsonObject2.addProperty("ptype",digital_persona_pType);
            jsonObject2.addProperty("qscore",digital_persona_qScore);
            jsonObject2.addProperty("rdsID",digital_persona_rdsId);
            jsonObject2.addProperty("rdsVer",digital_persona_rdsVer);
            jsonObject2.addProperty("sessionKey",regexString);
            jsonObject2.addProperty("deviceIMEI",digital_persona_value);
            jsonObject2.addProperty("AadharNumber",et_aadhar.getText().toString());
            jsonObject2.addProperty("PAN",et_pan_card.getText().toString());
            jsonObject2.addProperty("mobileNumber",et_mobile.getText().toString());
            jsonObject2.addProperty("primarykeyId",primaryKeyId);
            jsonObject2.addProperty("encodeFPTxnId",encodeFPTxnId);
            jsonObject2.addProperty("otp",edit_otp.getText().toString());
            // Same endpoint and body layout as the other branches; only the source field group
            // differs.
            this.executePostVerify_and_CompleteKYC("https://kyc-service.example/app/Iciciekyc.aspx/txnicici", String.valueOf(jsonObject2));


        }


    }

    /**
     * Launches the capture app with the PID options for the chosen device. A null options string
     * launches nothing. Request code 1 is passed, and the result arrives in onActivityResult.
     */
    private void getPid(String pidoption) {
        if (pidoption != null) {
            try {
                Log.e("PidOptions", pidoption);
                Intent intent = new Intent();
                // An explicit package limits delivery of the capture action to the app selected by
                // the device method.
                intent.setPackage(devicePackageName);
                intent.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                intent.putExtra("PID_OPTIONS", pidoption);
                startActivityForResult(intent, 1);
            } catch (Exception e) {
                // Launch failures, such as no app handling the action, are only logged; inserttask
                // still closes its progress dialog afterwards.
                Log.e("Error", e.toString());
            }
        }
    }

    /**
     * Pull-parses the capture XML and copies the DeviceInfo, Data, Param srno, Skey, Hmac and Resp
     * values that lie inside PidData into the digital_persona fields, then calls validationCheck2.
     * If a tag repeats, the later one wins. A parse or IO error is only printed and skips
     * validationCheck2, so no verify request is sent.
     */
    public void parseDigital_PersonaXml(String data, ProgressDialog pd) {
        boolean isPidData = false;

        try {
            XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
            // Namespace awareness keeps getName returning local names, so tags are matched without
            // prefixes.
            pullParserFactory.setNamespaceAware(true);
            XmlPullParser parser = pullParserFactory.newPullParser();

            parser.setInput(new StringReader(data));
            int eventType = parser.getEventType();

            // Find Tag
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // getName is null for events that are not tags; it is only compared in the
                // START_TAG and END_TAG cases, where it is set.
                String name = parser.getName();

                switch (eventType) {
                    case XmlPullParser.END_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        if (name.equalsIgnoreCase("PidData")) {
                            // Tags are only read while inside PidData; the flag is cleared again
                            // at its closing tag.
                            isPidData = true;
                        }

                        if (isPidData) {
                            if (name.equalsIgnoreCase("DeviceInfo")) {
                                this.digital_persona_rdsVer = parser.getAttributeValue(null, "rdsVer");
                                this.digital_persona_rdsId = parser.getAttributeValue(null, "rdsId");
                                this.digital_persona_mi = parser.getAttributeValue(null, "mi");
                                this.digital_persona_mc = parser.getAttributeValue(null, "mc");
                                this.digital_persona_dpId = parser.getAttributeValue(null, "dpId");
                                this.digital_persona_dc = parser.getAttributeValue(null, "dc");
                            }
                            if (isPidData && name.equalsIgnoreCase("Data")) {
                                this.digital_persona_type = parser.getAttributeValue(null, "type");
                                // nextText returns the element's text and leaves the parser on the
                                // closing Data tag, so the next() at the bottom of the loop
                                // continues after it.
                                this.digital_persona_dataText = parser.nextText();
                                String regexString1 = digital_persona_dataText.replaceAll("[\\t\\n\\r]+", "");

                            }
                            if (isPidData && name.equalsIgnoreCase("Param")) {
                                // Of all Param tags, only the one named srno is kept; its value is
                                // later sent as deviceIMEI.
                                if(parser.getAttributeValue(null, "name").equalsIgnoreCase("srno")){
                                    this.digital_persona_value = parser.getAttributeValue(null, "value");
                                }
                            }
                            if (isPidData && name.equalsIgnoreCase("Skey")) {
                                this.digital_persona_ci = parser.getAttributeValue(null, "ci");
                                this.digital_persona_textSkey = parser.nextText();
                                String regexString = digital_persona_textSkey.replaceAll("[\\t\\n\\r]+", "");

                            }
                            if (isPidData && name.equalsIgnoreCase("Hmac")) {
                                this.digital_persona_textHMAC = parser.nextText();
                                String regexString = digital_persona_textHMAC.replaceAll("[\\t\\n\\r]+", "");

                            }

                            // Resp attributes carry the capture counts, types, quality score and
                            // error code that validationCheck2 copies into the request.
                            if (isPidData && name.equalsIgnoreCase("Resp")) {
                                this.digital_persona_qScore = parser.getAttributeValue(null, "qScore");
                                this.digital_persona_pType = parser.getAttributeValue(null, "pType");
                                this.digital_persona_pCount = parser.getAttributeValue(null, "pCount");
                                this.digital_persona_nmPoints = parser.getAttributeValue(null, "nmPoints");
                                this.digital_persona_iType = parser.getAttributeValue(null, "iType");
                                this.digital_persona_iCount = parser.getAttributeValue(null, "iCount");
                                this.digital_persona_fType = parser.getAttributeValue(null, "fType");
                                this.digital_persona_fCount = parser.getAttributeValue(null, "fCount");
                                this.digital_persona_errCode = parser.getAttributeValue(null, "errCode");

                            }

                        }
                        break;

                    case XmlPullParser.END_TAG:
                        // After PidData closes, later tags are ignored until another PidData
                        // opens.
                        if (name.equalsIgnoreCase("PidData") && isPidData) {
                            if (name.equalsIgnoreCase("PidData")) {
                                isPidData = false;
                            }
                        }
                        break;
                }

                eventType = parser.next();
            }

            // Called only after the whole document has been read, so every field the XML provides
            // is set first.
            validationCheck2(pd);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same parsing steps as parseDigital_PersonaXml, writing into the startek fields and then
     * calling validationCheck2; parse errors are printed and skip the verify request.
     */
    public void parseStartekXml(String data, ProgressDialog pd) {
        boolean isPidData = false;

        try {
            XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
            pullParserFactory.setNamespaceAware(true);
            XmlPullParser parser = pullParserFactory.newPullParser();

            parser.setInput(new StringReader(data));
            int eventType = parser.getEventType();

            // Find Tag
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name = parser.getName();

                switch (eventType) {
                    case XmlPullParser.END_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        if (name.equalsIgnoreCase("PidData")) {
                            isPidData = true;
                        }

                        if (isPidData) {
                            if (name.equalsIgnoreCase("DeviceInfo")) {
                                this.startek_rdsVer = parser.getAttributeValue(null, "rdsVer");
                                this.startek_rdsId = parser.getAttributeValue(null, "rdsId");
                                this.startek_mi = parser.getAttributeValue(null, "mi");
                                this.startek_mc = parser.getAttributeValue(null, "mc");
                                this.startek_dpId = parser.getAttributeValue(null, "dpId");
                                this.startek_dc = parser.getAttributeValue(null, "dc");
                            }
                            if (isPidData && name.equalsIgnoreCase("Data")) {
                                this.startek_type = parser.getAttributeValue(null, "type");
                                this.startek_dataText = parser.nextText();
                                String regexString1 = startek_dataText.replaceAll("[\\t\\n\\r]+", "");

                            }
                            if (isPidData && name.equalsIgnoreCase("Param")) {
                                if(parser.getAttributeValue(null, "name").equalsIgnoreCase("srno")){
                                    this.startek_value = parser.getAttributeValue(null, "value");
                                }
                            }
                            if (isPidData && name.equalsIgnoreCase("Skey")) {
                                this.startek_ci = parser.getAttributeValue(null, "ci");
                                // nextText consumes the Skey text and stops on its closing tag.
                                this.startek_textSkey = parser.nextText();
                                String regexString = startek_textSkey.replaceAll("[\\t\\n\\r]+", "");

                            }
                            if (isPidData && name.equalsIgnoreCase("Hmac")) {
                                this.startek_textHMAC = parser.nextText();
                                String regexString = startek_textHMAC.replaceAll("[\\t\\n\\r]+", "");

                            }

                            if (isPidData && name.equalsIgnoreCase("Resp")) {
                                this.startek_qScore = parser.getAttributeValue(null, "qScore");
                                this.startek_pType = parser.getAttributeValue(null, "pType");
                                this.startek_pCount = parser.getAttributeValue(null, "pCount");
                                this.startek_nmPoints = parser.getAttributeValue(null, "nmPoints");
                                this.startek_iType = parser.getAttributeValue(null, "iType");
                                this.startek_iCount = parser.getAttributeValue(null, "iCount");
                                this.startek_fType = parser.getAttributeValue(null, "fType");
                                this.startek_fCount = parser.getAttributeValue(null, "fCount");
                                this.startek_errCode = parser.getAttributeValue(null, "errCode");

                            }

                        }
                        break;

                    case XmlPullParser.END_TAG:
                        if (name.equalsIgnoreCase("PidData") && isPidData) {
                            if (name.equalsIgnoreCase("PidData")) {
                                isPidData = false;
                            }
                        }
                        break;
                }

                eventType = parser.next();
            }

            // Reached only after a complete parse; it sends the verify request from this
            // background thread.
            validationCheck2(pd);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same parsing steps as parseDigital_PersonaXml, writing into the morpho fields; errInfo is
     * not read, so validationCheck2 sends an empty errinfo.
     */
    public void parseMorphoXml(String data, ProgressDialog  pd) {
        boolean isPidData = false;

        try {
            XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
            pullParserFactory.setNamespaceAware(true);
            XmlPullParser parser = pullParserFactory.newPullParser();

            parser.setInput(new StringReader(data));
            int eventType = parser.getEventType();

            // Find Tag
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name = parser.getName();

                switch (eventType) {
                    case XmlPullParser.END_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        if (name.equalsIgnoreCase("PidData")) {
                            isPidData = true;
                        }

                        if (isPidData) {
                            if (name.equalsIgnoreCase("DeviceInfo")) {
                                this.morpho_rdsVer = parser.getAttributeValue(null, "rdsVer");
                                this.morpho_rdsId = parser.getAttributeValue(null, "rdsId");
                                this.morpho_mi = parser.getAttributeValue(null, "mi");
                                this.morpho_mc = parser.getAttributeValue(null, "mc");
                                this.morpho_dpId = parser.getAttributeValue(null, "dpId");
                                this.morpho_dc = parser.getAttributeValue(null, "dc");
                            }
                            if (isPidData && name.equalsIgnoreCase("Data")) {
                                this.morpho_type = parser.getAttributeValue(null, "type");
                                this.morpho_dataText = parser.nextText();
                                String regexString1 = morpho_dataText.replaceAll("[\\t\\n\\r]+", "");

                            }
                            if (isPidData && name.equalsIgnoreCase("Param")) {
                                if(parser.getAttributeValue(null, "name").equalsIgnoreCase("srno")){
                                    this.morpho_value = parser.getAttributeValue(null, "value");
                                }
                            }
                            if (isPidData && name.equalsIgnoreCase("Skey")) {
                                this.morpho_ci = parser.getAttributeValue(null, "ci");
                                // The session key text is stored as it is; validationCheck2
                                // removes tabs and line breaks before sending.
                                this.morpho_textSkey = parser.nextText();
                                String regexString = morpho_textSkey.replaceAll("[\\t\\n\\r]+", "");

                            }
                            if (isPidData && name.equalsIgnoreCase("Hmac")) {
                                this.morpho_textHMAC = parser.nextText();
                                String regexString = morpho_textHMAC.replaceAll("[\\t\\n\\r]+", "");

                            }

                            if (isPidData && name.equalsIgnoreCase("Resp")) {
                                this.morpho_qScore = parser.getAttributeValue(null, "qScore");
                                this.morpho_pType = parser.getAttributeValue(null, "pType");
                                this.morpho_pCount = parser.getAttributeValue(null, "pCount");
                                this.morpho_nmPoints = parser.getAttributeValue(null, "nmPoints");
                                this.morpho_iType = parser.getAttributeValue(null, "iType");
                                this.morpho_iCount = parser.getAttributeValue(null, "iCount");
                                this.morpho_fType = parser.getAttributeValue(null, "fType");
                                this.morpho_fCount = parser.getAttributeValue(null, "fCount");
                                this.morpho_errCode = parser.getAttributeValue(null, "errCode");

                            }

                        }
                        break;

                    case XmlPullParser.END_TAG:
                        if (name.equalsIgnoreCase("PidData") && isPidData) {
                            if (name.equalsIgnoreCase("PidData")) {
                                isPidData = false;
                            }
                        }
                        break;
                }

                eventType = parser.next();
            }

            // Reached only after a complete parse; it sends the verify request from this
            // background thread.
            validationCheck2(pd);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same parsing steps as parseDigital_PersonaXml, writing into the tatvik fields and then
     * calling validationCheck2.
     */
    public void parseTatvikXml(String data, ProgressDialog  pd) {
        boolean isPidData = false;

        try {
            XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
            pullParserFactory.setNamespaceAware(true);
            XmlPullParser parser = pullParserFactory.newPullParser();

            parser.setInput(new StringReader(data));
            int eventType = parser.getEventType();

            // Find Tag
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name = parser.getName();

                switch (eventType) {
                    case XmlPullParser.END_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        if (name.equalsIgnoreCase("PidData")) {
                            isPidData = true;
                        }

                        if (isPidData) {
                            if (name.equalsIgnoreCase("DeviceInfo")) {
                                this.tatvik_rdsVer = parser.getAttributeValue(null, "rdsVer");
                                this.tatvik_rdsId = parser.getAttributeValue(null, "rdsId");
                                this.tatvik_mi = parser.getAttributeValue(null, "mi");
                                this.tatvik_mc = parser.getAttributeValue(null, "mc");
                                this.tatvik_dpId = parser.getAttributeValue(null, "dpId");
                                this.tatvik_dc = parser.getAttributeValue(null, "dc");
                            }
                            if (isPidData && name.equalsIgnoreCase("Data")) {
                                this.tatvik_type = parser.getAttributeValue(null, "type");
                                this.tatvik_dataText = parser.nextText();
                                String regexString1 = tatvik_dataText.replaceAll("[\\t\\n\\r]+", "");

                            }
                            if (isPidData && name.equalsIgnoreCase("Param")) {
                                if(parser.getAttributeValue(null, "name").equalsIgnoreCase("srno")){
                                    this.tatvik_value = parser.getAttributeValue(null, "value");
                                }
                            }
                            if (isPidData && name.equalsIgnoreCase("Skey")) {
                                this.tatvik_ci = parser.getAttributeValue(null, "ci");
                                // nextText consumes the Skey text and stops on its closing tag.
                                this.tatvik_textSkey = parser.nextText();
                                String regexString = tatvik_textSkey.replaceAll("[\\t\\n\\r]+", "");

                            }
                            if (isPidData && name.equalsIgnoreCase("Hmac")) {
                                this.tatvik_textHMAC = parser.nextText();
                                String regexString = tatvik_textHMAC.replaceAll("[\\t\\n\\r]+", "");

                            }

                            if (isPidData && name.equalsIgnoreCase("Resp")) {
                                this.tatvik_qScore = parser.getAttributeValue(null, "qScore");
                                this.tatvik_pType = parser.getAttributeValue(null, "pType");
                                this.tatvik_pCount = parser.getAttributeValue(null, "pCount");
                                this.tatvik_nmPoints = parser.getAttributeValue(null, "nmPoints");
                                this.tatvik_iType = parser.getAttributeValue(null, "iType");
                                this.tatvik_iCount = parser.getAttributeValue(null, "iCount");
                                this.tatvik_fType = parser.getAttributeValue(null, "fType");
                                this.tatvik_fCount = parser.getAttributeValue(null, "fCount");
                                this.tatvik_errCode = parser.getAttributeValue(null, "errCode");

                            }

                        }
                        break;

                    case XmlPullParser.END_TAG:
                        if (name.equalsIgnoreCase("PidData") && isPidData) {
                            if (name.equalsIgnoreCase("PidData")) {
                                isPidData = false;
                            }
                        }
                        break;
                }

                eventType = parser.next();
            }

            // Reached only after a complete parse; it sends the verify request from this
            // background thread.
            validationCheck2(pd);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same parsing steps as the other parsers, writing into the mantra fields; it also reads
     * errInfo from Resp and logs the data, session key and HMAC text while parsing.
     */
    public void parseMantraXml(String data, ProgressDialog  pd) {
        boolean isPidData = false;

        try {
            XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
            pullParserFactory.setNamespaceAware(true);
            XmlPullParser parser = pullParserFactory.newPullParser();

            parser.setInput(new StringReader(data));
            int eventType = parser.getEventType();

            // Find Tag
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name = parser.getName();

                switch (eventType) {
                    case XmlPullParser.END_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        if (name.equalsIgnoreCase("PidData")) {
                            isPidData = true;
                        }

                        if (isPidData) {
                            if (name.equalsIgnoreCase("DeviceInfo")) {
                                this.mantra_rdsVer = parser.getAttributeValue(null, "rdsVer");
                                this.mantra_rdsId = parser.getAttributeValue(null, "rdsId");
                                this.mantra_mi = parser.getAttributeValue(null, "mi");
                                this.mantra_mc = parser.getAttributeValue(null, "mc");
                                this.mantra_dpId = parser.getAttributeValue(null, "dpId");
                                this.mantra_dc = parser.getAttributeValue(null, "dc");
                            }
                            if (isPidData && name.equalsIgnoreCase("Param")) {
                                if(parser.getAttributeValue(null, "name").equalsIgnoreCase("srno")){
                                    this.mantra_value = parser.getAttributeValue(null, "value");
                                }
                            }

                            if (isPidData && name.equalsIgnoreCase("Data")) {
                                this.mantra_type = parser.getAttributeValue(null, "type");
                                // The raw PID data is stored; the logged form has runs of tabs,
                                // newlines and carriage returns removed.
                                this.mantra_dataText = parser.nextText();
                                String regexString1 = mantra_dataText.replaceAll("[\\t\\n\\r]+", "");
                                Log.d("regexStringData", mantra_dataText.replaceAll("[\\t\\n\\r]+", ""));
                            }

                            if (isPidData && name.equalsIgnoreCase("Skey")) {
                                this.mantra_ci = parser.getAttributeValue(null, "ci");
                                this.mantra_textSkey = parser.nextText();
                                String regexString = mantra_textSkey.replaceAll("[\\t\\n\\r]+", "");
                                Log.d("regexsessionKey", mantra_textSkey);

                            }
                            if (isPidData && name.equalsIgnoreCase("Hmac")) {
                                this.mantra_textHMAC = parser.nextText();
                                String regexString = mantra_textHMAC.replaceAll("[\\t\\n\\r]+", "");
                                Log.d("regexString", mantra_textHMAC);

                            }

                            if (isPidData && name.equalsIgnoreCase("Resp")) {
                                this.mantra_qScore = parser.getAttributeValue(null, "qScore");
                                this.mantra_pType = parser.getAttributeValue(null, "pType");
                                this.mantra_pCount = parser.getAttributeValue(null, "pCount");
                                this.mantra_nmPoints = parser.getAttributeValue(null, "nmPoints");
                                this.mantra_iType = parser.getAttributeValue(null, "iType");
                                this.mantra_iCount = parser.getAttributeValue(null, "iCount");
                                this.mantra_fType = parser.getAttributeValue(null, "fType");
                                this.mantra_fCount = parser.getAttributeValue(null, "fCount");
                                this.mantra_errCode = parser.getAttributeValue(null, "errCode");
                                // This is the only parser that reads errInfo, which the isMantra
                                // branch of validationCheck2 sends.
                                this.mantra_errInfo = parser.getAttributeValue(null, "errInfo");

                            }

                        }
                        break;

                    case XmlPullParser.END_TAG:
                        if (name.equalsIgnoreCase("PidData") && isPidData) {
                            if (name.equalsIgnoreCase("PidData")) {
                                isPidData = false;
                            }
                        }
                        break;
                }

                eventType = parser.next();
            }

            // Reached only after a complete parse; it sends the verify request from this
            // background thread.
            validationCheck2(pd);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String PID_DATA=null;

        if (resultCode == RESULT_OK && data != null) {
            PID_DATA = data.getStringExtra("PID_DATA");
            Log.d("pid", PID_DATA);
            ApiConstants.PidData=PID_DATA;
            piddata=ApiConstants.PidData;

            // A plain substring test on the XML: errCode="0" passes, while errCode="05" or
            // errCode="10" fail because the closing quote must follow the 0.
            if(ApiConstants.PidData.contains("errCode=\"0\"")) {
                new onresult().execute();
            }else{
                Toast.makeText(this, getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
            }
        } else {
            // A cancelled capture, or one that returns no data, only shows this toast; the OTP
            // dialog stays open for another attempt.
            Toast.makeText(this, getString(R.string.not_fingerprint_captured), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Shows a non-cancelable progress dialog, then runs the parser that matches the device flag in
     * the background. The parser calls validationCheck2 and the verify POST synchronously, so the
     * dialog stays up until the verify reply has been handled.
     */
    class onresult extends AsyncTask<Void, Void, Void> {
        final ProgressDialog pd = new ProgressDialog(EKYCActivity.this);

        @Override
        protected void onPreExecute() {
            // Before the background thread starts

            pd.setMessage("Please wait loading....");
            pd.show();
            pd.setCancelable(false);

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... parammeters) {
            // Entering this method says that the background work begins now

            if(isMantra){

                // pd is passed along the chain to validationCheck2, while this task's
                // onPostExecute is what closes it.
                parseMantraXml(piddata, pd);


            }else if(isMorpho){
                parseMorphoXml(piddata, pd);

            }else if(isStartek){
                parseStartekXml(piddata, pd);

            }else if(isTatvik){
                parseTatvikXml(piddata, pd);

            }else if(isDigital_Parsona){
                parseDigital_PersonaXml(piddata, pd);


            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // This callback action runs in the UI thread after the background thread completes the work

            pd.cancel();
            super.onPostExecute(aVoid);

        }
    }


    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Only delegates, so back closes the screen as usual.
        super.onBackPressed();
    }



    /**
     * Shows a progress dialog while the OTP POST runs in the background with the current
     * jsonObject. The return value of executePostForKYCOTP is ignored; all user feedback comes
     * from its own runOnUiThread calls.
     */
    class executeForKYCOTP extends AsyncTask<Void, Void, Void> {

        final ProgressDialog pd = new ProgressDialog(EKYCActivity.this);

        @Override
        protected void onPreExecute() {
            // Before the background thread starts

            pd.setMessage("Wait processing....");
            pd.show();
            pd.setCancelable(false);

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... parammeters) {
            // Entering this method says that the background work begins now

            executePostForKYCOTP("https://kyc-service.example/app/Iciciekyc.aspx/sendotp", String.valueOf(jsonObject));

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // This callback action runs in the UI thread after the background thread completes the work

            pd.cancel();
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Shows a progress dialog only while getPid launches the capture intent. onPostExecute closes
     * it right after the launch, so it is not shown while the capture app is running.
     */
    class inserttask extends AsyncTask<Void, Void, Void> {
        final ProgressDialog pd = new ProgressDialog(EKYCActivity.this);

        @Override
        protected void onPreExecute() {
            // Before the background thread starts

            pd.setMessage("loading");
            pd.show();
            pd.setCancelable(false);

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... parammeters) {
            // Entering this method says that the background work begins now
            if (isMantra) {
                // Each flag pairs with the options string set by its device method: pin for
                // isMantra, pidOption2 for isMorpho, startekPID, tatvikPID and digital_personaPID
                // for the rest.
                getPid(pin);
            } else if (isMorpho) {
                getPid(pidOption2);
            } else if (isStartek) {
                getPid(startekPID);
            } else if (isTatvik) {
                getPid(tatvikPID);
            } else if (isDigital_Parsona) {
                getPid(digital_personaPID);
            }
            // Returns right after the launch; the capture result comes back separately in
            // onActivityResult.
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // This callback action runs in the UI thread after the background thread completes the work

            pd.cancel();
            super.onPostExecute(aVoid);
        }
    }



}
