/*
 * Runs an Aadhaar-based banking screen: at start it posts the member id to the server and fills
 * two parallel spinners with bank names and their IINs. The user picks one of four services from
 * tabs, enters mobile, Aadhaar and amount, and chooses a fingerprint device. validationCheck
 * launches that device's capture app, onActivityResult hands the returned PID XML to a per-device
 * parser, and validationCheck2 turns the parsed fields into a JSON transaction posted by
 * executePostData. The reply is shown as a receipt or mini statement dialog, which can be rendered
 * to an image, saved and shared. Service flags, device flags and parsed device fields live in
 * instance fields shared by every step.
 */
package com.BellaVo.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.BellaVo.Adapter.SpinnerAdapter.SpinnerAdeptr;
import com.BellaVo.Demo;
import com.BellaVo.R;
import com.BellaVo.Utills.ApiConstants;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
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
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Keeps all screen and transaction state in instance fields that the inner tasks and parsers read
 * and write directly, so the service and device flags set before a capture must stay unchanged
 * until that capture's server reply has been rendered.
 */
public class NewAeps extends AppCompatActivity {
    Toolbar toolbar;
    LinearLayout ll_withdraw,mini_statement;
    /**
     * ll_withdraw_view is filled only when a receipt dialog is built and points at that dialog's
     * layout; withdrawal_task renders whatever it points at when the share button is pressed.
     */
    LinearLayout ll_balance,ll_aadhar,ll_mini,ll_withdraw_view;
    TextView txt_aadhar,txt_balance,txt_mini,txt_withdraw,txt_amount;
    String msrno, memberid, memname;
    private String aadharNumber;
    ImageView iv_aadhar,iv_balance,iv_withdraw,iv_mini;
    /**
     * bank and iin run in parallel: index i in both lists describes one bank, and index 0 in both
     * is a placeholder, which lets spinnerBank and spinnerIIN stay on the same position.
     */
    ArrayList<String> iin,bank;
    private List<String> deviceName;
    AutoCompleteTextView autoCompleteTextView;
    /**
     * After any tab click exactly one of isSelect1..isSelect4 is true (withdrawal, balance,
     * Aadhaar pay, mini statement) and isMini matches isSelect4; each device routine likewise
     * leaves exactly one device flag true, and that flag picks the options, parser and field group
     * used later.
     */
    boolean isSelect1 = true, isSelect2, isMorpho, isSelect3,isSelect4,isMantra,isMini,isDigital_Parsona,
            isStartek,isTatvik;
    Spinner spinnerBank, spinnerDevice, spinnerIIN;
    SharedPreferences settings;
    EditText et_mobile, et_aadhar, et_amount;
    /**
     * pin, pidOption2, startekPID, tatvikPID and digital_personaPID hold the capture options XML
     * for each device; piddata holds the PID XML returned by the last successful capture.
     */
    String pin,pidOption2,piddata,startekPID,tatvikPID,digital_personaPID;
    private String devicePackageName;
    private Context activity;
    /**
     * jsonObject is the bank-list request body; jsonObject2 is one body reused by every
     * transaction, and each addProperty replaces the value already stored under that key, so a new
     * transaction overwrites the previous one's fields.
     */
    JsonObject jsonObject,jsonObject2;
    Button btn_chk;
    /**
     * Shown as an error dialog when the bank-list request times out or its reply cannot be parsed.
     */
    Demo demo = null;


    /**
     * Five field groups, one per device branch, hold the attributes and texts parsed from that
     * device's PID XML; a parser fills only its own group and validationCheck2 reads the same
     * group, chosen on both sides by the device flags.
     */
    String mantra_nmPoints, mantra_qScore, mantra_fCount, mantra_fType, mantra_iCount, mantra_iType, mantra_pCount,
            mantra_pType, mantra_rdsId, mantra_rdsVer, mantra_dpId, mantra_dc, mantra_mi, mantra_mc, mantra_type,
            mantra_errCode, mantra_value, mantra_dataText, mantra_textSkey, mantra_textHMAC, mantra_errInfo;
    String morpho_nmPoints, morpho_qScore, morpho_fCount, morpho_fType, morpho_iCount, morpho_iType, morpho_pCount,
            morpho_pType, morpho_rdsId, morpho_rdsVer, morpho_dpId, morpho_dc, morpho_mi, morpho_mc, morpho_type,
            morpho_errCode, morpho_value, morpho_dataText, morpho_textSkey, morpho_textHMAC;
    String startek_nmPoints, startek_qScore, startek_fCount, startek_fType, startek_iCount, startek_iType, startek_pCount,
            startek_pType, startek_rdsId, startek_rdsVer, startek_dpId, startek_dc, startek_mi, startek_mc, startek_type,
            startek_errCode, startek_value, startek_dataText, startek_textSkey, startek_textHMAC;
    String tatvik_nmPoints, tatvik_qScore, tatvik_fCount, tatvik_fType, tatvik_iCount, tatvik_iType, tatvik_pCount,
            tatvik_pType, tatvik_rdsId, tatvik_rdsVer, tatvik_dpId, tatvik_dc, tatvik_mi, tatvik_mc, tatvik_type,
            tatvik_errCode, tatvik_value, tatvik_dataText, tatvik_textSkey, tatvik_textHMAC;


    String digital_persona_nmPoints, digital_persona_qScore, digital_persona_fCount, digital_persona_fType,
            digital_persona_iCount, digital_persona_iType, digital_persona_pCount,
            digital_persona_pType, digital_persona_rdsId, digital_persona_rdsVer, digital_persona_dpId,
            digital_persona_dc, digital_persona_mi, digital_persona_mc, digital_persona_type, digital_persona_errCode, digital_persona_value,
            digital_persona_dataText, digital_persona_textSkey, digital_persona_textHMAC;
    /**
     * Per-device value of the ci attribute on the Skey element, sent as "ci" in the transaction
     * body.
     */
    String mantra_ci, morpho_ci, startek_ci, tatvik_ci, digital_persona_ci;


    /**
     * Parallel mini statement columns: row i is date.get(i), txnT.get(i), balanceAmt.get(i) and
     * narration.get(i); executePostData clears all four before filling them from a reply.
     */
    private ArrayList<String> date,balanceAmt,txnT,narration;
    /**
     * Last bitmap rendered by getBitmapFromView; shareImage compresses this field, so a render
     * must happen before any share.
     */
    Bitmap icon;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_aeps_app);
        // On API 23 and above the content is laid out behind the status bar, which is then painted
        // in the primary dark color.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            Window window = getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            }
        }
        activity = this;
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // All view binding, listeners and the bank-list download happen in setBodyUI, after the
        // content view is set.
        setBodyUI();
    }
    /**
     * Binds views, reads member details from preferences, wires the tab, spinner, autocomplete and
     * submit listeners, and starts the bank-list download on a worker thread.
     */
    private void setBodyUI() {
        // Anonymous subclass that only delegates to the base dialog; executePost shows it on
        // timeout or an unparseable reply.
        demo = new Demo() {
            @Override
            public void showDialog(Context activity) {
                super.showDialog(activity);
            }
        };
        toolbar = findViewById(R.id.toolbar);
        ll_withdraw = findViewById(R.id.ll_withdraw);
        ll_balance= findViewById(R.id.ll_balance);
        ll_aadhar = findViewById(R.id.ll_aadhar);
        ll_mini = findViewById(R.id.ll_mini);
        iv_aadhar = findViewById(R.id.iv_aadhar);
        iv_balance = findViewById(R.id.iv_balance);
        iv_withdraw = findViewById(R.id.iv_withdraw);
        iv_mini = findViewById(R.id.iv_mini);
        txt_aadhar = findViewById(R.id.txt_aadhar);
        txt_balance = findViewById(R.id.txt_balance);
        txt_mini = findViewById(R.id.txt_mini);
        txt_withdraw = findViewById(R.id.txt_withdraw);
        spinnerBank = findViewById(R.id.spinnerBank);
        spinnerDevice = findViewById(R.id.spinnerDevice);
        spinnerIIN = findViewById(R.id.spinnerIIN);
        et_mobile = findViewById(R.id.et_mobile);
        et_aadhar = findViewById(R.id.et_aadhar);
        et_amount = findViewById(R.id.et_amount);
        txt_amount = findViewById(R.id.txt_amount);
        btn_chk = findViewById(R.id.btn_chk);
        autoCompleteTextView = findViewById(R.id.autoCompleteTextView);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("ICICI AEPS");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Member details come from the login preferences file; a missing key yields an empty
        // string, which is then sent unchanged in every request.
        settings = getSharedPreferences(getString(R.string.sharedlogin), 0);
        memberid = settings.getString("Memberid", "").toString();
        msrno = settings.getString("Msrno", "").toString();
        memname = settings.getString("MemberName", "").toString();

        // The bank-list body carries only the member id, for example {"memberid":"M1"}.
        jsonObject = new JsonObject();
        jsonObject.addProperty("memberid",memberid);


        bank = new ArrayList<>();
        iin = new ArrayList<>();

        // isSelect1 starts true, so the withdrawal tab is highlighted first and the amount input
        // stays visible until another tab is picked.
        if (isSelect1) {
            ll_withdraw.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            ll_aadhar.setBackgroundColor(getResources().getColor(R.color.color_white));
            ll_balance.setBackgroundColor(getResources().getColor(R.color.color_white));
            ll_mini.setBackgroundColor(getResources().getColor(R.color.color_white));

            iv_withdraw.setColorFilter(getResources().getColor(R.color.colorWhite));
            txt_withdraw.setTextColor(getResources().getColor(R.color.colorWhite));
            iv_balance.setColorFilter(getResources().getColor(R.color.colorPrimary));
            txt_balance.setTextColor(getResources().getColor(R.color.colorPrimary));
            iv_aadhar.setColorFilter(getResources().getColor(R.color.colorPrimary));
            txt_aadhar.setTextColor(getResources().getColor(R.color.colorPrimary));
            iv_mini.setColorFilter(getResources().getColor(R.color.colorPrimary));
            txt_mini.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
        // Each tab listener sets its own service flag, clears the other three, shows or hides the
        // amount input, and swaps colors so the chosen tab gets a primary background with white
        // icon and text while the rest turn white with primary icon and text.
        ll_withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isSelect1 = true;
                isSelect2 = false;
                isSelect3 = false;
                isSelect4 = false;
                isMini = false;
                // Withdrawal sends the typed amount, so the input is shown.
                et_amount.setVisibility(View.VISIBLE);
                txt_amount.setVisibility(View.VISIBLE);
                ll_withdraw.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                ll_aadhar.setBackgroundColor(getResources().getColor(R.color.color_white));
                ll_balance.setBackgroundColor(getResources().getColor(R.color.color_white));
                ll_mini.setBackgroundColor(getResources().getColor(R.color.color_white));

                iv_withdraw.setColorFilter(getResources().getColor(R.color.colorWhite));
                txt_withdraw.setTextColor(getResources().getColor(R.color.colorWhite));
                iv_balance.setColorFilter(getResources().getColor(R.color.colorPrimary));
                txt_balance.setTextColor(getResources().getColor(R.color.colorPrimary));
                iv_aadhar.setColorFilter(getResources().getColor(R.color.colorPrimary));
                txt_aadhar.setTextColor(getResources().getColor(R.color.colorPrimary));
                iv_mini.setColorFilter(getResources().getColor(R.color.colorPrimary));
                txt_mini.setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        });
        ll_balance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isSelect1 = false;
                isSelect2 = true;
                isSelect3 = false;
                isSelect4 = false;
                isMini=false;
                // Balance enquiry always sends "0" as the amount, so the input is hidden.
                et_amount.setVisibility(View.GONE);
                txt_amount.setVisibility(View.GONE);
                ll_withdraw.setBackgroundColor(getResources().getColor(R.color.color_white));
                ll_aadhar.setBackgroundColor(getResources().getColor(R.color.color_white));
                ll_balance.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                ll_mini.setBackgroundColor(getResources().getColor(R.color.color_white));

                iv_withdraw.setColorFilter(getResources().getColor(R.color.colorPrimary));
                txt_withdraw.setTextColor(getResources().getColor(R.color.colorPrimary));
                iv_balance.setColorFilter(getResources().getColor(R.color.colorWhite));
                txt_balance.setTextColor(getResources().getColor(R.color.colorWhite));
                iv_aadhar.setColorFilter(getResources().getColor(R.color.colorPrimary));
                txt_aadhar.setTextColor(getResources().getColor(R.color.colorPrimary));
                iv_mini.setColorFilter(getResources().getColor(R.color.colorPrimary));
                txt_mini.setTextColor(getResources().getColor(R.color.colorPrimary));

            }
        });
        ll_aadhar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isSelect1 = false;
                isSelect2 = false;
                isSelect3 = true;
                isSelect4 = false;
                isMini=false;
                // Aadhaar pay sends the typed amount, so the input is shown again.
                et_amount.setVisibility(View.VISIBLE);
                txt_amount.setVisibility(View.VISIBLE);

                ll_withdraw.setBackgroundColor(getResources().getColor(R.color.color_white));
                ll_aadhar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                ll_balance.setBackgroundColor(getResources().getColor(R.color.color_white));
                ll_mini.setBackgroundColor(getResources().getColor(R.color.color_white));

                iv_withdraw.setColorFilter(getResources().getColor(R.color.colorPrimary));
                txt_withdraw.setTextColor(getResources().getColor(R.color.colorPrimary));
                iv_balance.setColorFilter(getResources().getColor(R.color.colorPrimary));
                txt_balance.setTextColor(getResources().getColor(R.color.colorPrimary));
                iv_aadhar.setColorFilter(getResources().getColor(R.color.color_white));
                txt_aadhar.setTextColor(getResources().getColor(R.color.color_white));
                iv_mini.setColorFilter(getResources().getColor(R.color.colorPrimary));
                txt_mini.setTextColor(getResources().getColor(R.color.colorPrimary));


            }
        });
        ll_mini.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isSelect1 = false;
                isSelect2 = false;
                isSelect3 = false;
                isSelect4 = true;
                // Only this tab sets isMini, which makes executePostData render a mini statement
                // instead of a receipt.
                isMini = true;
                et_amount.setVisibility(View.GONE);
                txt_amount.setVisibility(View.GONE);
                ll_withdraw.setBackgroundColor(getResources().getColor(R.color.color_white));
                ll_aadhar.setBackgroundColor(getResources().getColor(R.color.color_white));
                ll_balance.setBackgroundColor(getResources().getColor(R.color.color_white));
                ll_mini.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

                iv_withdraw.setColorFilter(getResources().getColor(R.color.colorPrimary));
                txt_withdraw.setTextColor(getResources().getColor(R.color.colorPrimary));
                iv_balance.setColorFilter(getResources().getColor(R.color.colorPrimary));
                txt_balance.setTextColor(getResources().getColor(R.color.colorPrimary));
                iv_aadhar.setColorFilter(getResources().getColor(R.color.colorPrimary));
                txt_aadhar.setTextColor(getResources().getColor(R.color.colorPrimary));
                iv_mini.setColorFilter(getResources().getColor(R.color.color_white));
                txt_mini.setTextColor(getResources().getColor(R.color.color_white));

            }
        });
        // A permit-all thread policy lifts the strict-mode disk and network checks on this
        // process's main thread.
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new
                    StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        // Device names come from a resource array; validationCheck maps positions 1 to 5 to the
        // five device routines and treats 0 as nothing chosen, so the array order must follow that
        // mapping.
        deviceName = Arrays.asList(getResources().getStringArray
                (R.array.device_list));
        // The four statement lists are allocated once and reused for every mini statement.
        date = new ArrayList<>();
        txnT = new ArrayList<>();
        balanceAmt = new ArrayList<>();
        narration = new ArrayList<>();
        SpinnerAdeptr spinnerAdapter = new SpinnerAdeptr(NewAeps.this, deviceName);
        spinnerDevice.setAdapter(spinnerAdapter);
        // The non-cancelable progress dialog stays up until executePost closes it, either on the
        // first reply line or in any failure branch.
        ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("loading");
        pd.show();
        pd.setCancelable(false);
        // The bank list is fetched on a plain worker thread; executePost switches back with
        // runOnUiThread for every view change.
        new Thread() {
            @Override
            public void run() {
                executePost("https://portal.example/ServiceApp/IciciAeps.aspx/getbanketails", String.valueOf(jsonObject), pd);
            }
        }.start();
        spinnerBank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Position 0 is the placeholder in both lists and is skipped; any other position
                // selects the same index in the IIN spinner, so choosing the bank at position 3
                // selects the IIN at position 3, which validationCheck2 later sends.
                if (position != 0) {
                    spinnerIIN.setSelection(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // The autocomplete suggests names from the same bank list; picking one selects the first
        // equal entry on spinnerBank, whose listener then moves spinnerIIN, so with duplicate
        // names the first match wins.
        autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String selected = (String) parent.getItemAtPosition(position);
                for (int i = 0; i < bank.size(); i++) {
                    if (bank.get(i).equals(selected)) {
                        spinnerBank.setSelection(i);
                        break;
                    }
                }
            }
        });
        btn_chk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every submit goes through validationCheck, which only launches a capture once
                // all checks pass.
                validationCheck();
            }
        });
        // Created once here and reused by every transaction, so validationCheck2 always finds it
        // ready.
        jsonObject2=new JsonObject();
    }
    /**
     * Posts the JSON body and treats each reply line as a JSON object whose "d" value is itself
     * JSON text holding an array of objects with BankName and BankIIN. It fills bank and iin,
     * rebinds the adapters on the UI thread, and returns the lines joined with '\r', or null after
     * closing the progress dialog on any failure.
     */
    public String executePost(String targetURL, String urlParameters, ProgressDialog pd) {
        URL url;
        HttpURLConnection connection = null;
        try {
            //Create connection
            url = new URL(targetURL);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");

            connection.setRequestProperty("Content-Type",
                    "application/json");

            // Content-Length is the body's byte count in the default charset; {"memberid":"M1"}
            // gives 17.
            connection.setRequestProperty("Content-Length",
                    "" + Integer.toString(urlParameters.getBytes().length));
            connection.setRequestProperty("Content-Language", "en-US");

            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            // Connect and read each wait up to 85 seconds; a stalled read ends in the
            // SocketTimeoutException branch.
            connection.setConnectTimeout(85000);
            connection.setReadTimeout(85000);

            //Send request
            DataOutputStream wr = new DataOutputStream(
                    connection.getOutputStream());
            wr.writeBytes(urlParameters);
            wr.flush();
            wr.close();

            //Get Response
            InputStream is = connection.getInputStream();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));
            String line;
            StringBuffer response = new StringBuffer();
            Log.d("res", String.valueOf(response));
            while ((line = rd.readLine()) != null) {
                response.append(line);
                // The progress dialog closes as soon as the first reply line arrives, before
                // parsing.
                pd.cancel();
                JSONObject jsonObject = new JSONObject(line);

                // The "d" string is parsed a second time as an array; for d =
                // [{"BankName":"A","BankIIN":"111"}] the lists become ["Select Bank","A"] and
                // ["Select BankIIN","111"].
                String va = jsonObject.getString("d");
                va.replaceAll("^\"+|\"+$", "");
                    JSONArray jsonArray = new JSONArray(va);
                    // Adding the placeholder at index 0 in both lists keeps them aligned and gives
                    // validationCheck its position-0 "nothing chosen" check.
                    iin.add(0, "Select BankIIN");
                    bank.add(0, "Select Bank");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        bank.add(jsonObject1.getString("BankName"));
                        iin.add(jsonObject1.getString("BankIIN"));
                    }
                // Adapters and views may only be touched on the UI thread; a threshold of 1 shows
                // suggestions after the first typed character.
                runOnUiThread(new Runnable() {
                    public void run() {
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(NewAeps.this,
                            android.R.layout.select_dialog_item, bank);
                    autoCompleteTextView.setThreshold(1);
                    autoCompleteTextView.setAdapter(adapter);
                    autoCompleteTextView.setTextColor(Color.BLACK);
                    SpinnerAdeptr bankAdapter = new SpinnerAdeptr(NewAeps.this, bank);
                    spinnerBank.setAdapter(bankAdapter);
                    SpinnerAdeptr iinAdapter = new SpinnerAdeptr(NewAeps.this, iin);
                    spinnerIIN.setAdapter(iinAdapter);
                    }
                });
                    response.append('\r');
            }
            rd.close();
            return response.toString();

        } catch(SocketTimeoutException e){
            // On timeout the error dialog and the dialog closing run on the UI thread because both
            // touch views.
            runOnUiThread(new Runnable() {
                public void run() {
                    demo.showDialog(activity);
                    pd.cancel();
                    e.printStackTrace();

                }
            });

            return null;

        }catch (MalformedURLException e) {
            // A malformed URL, unknown host or other I/O error only closes the progress dialog and
            // logs, with no message to the user.
            pd.cancel();
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, e);
            return null;

        } catch (UnknownHostException e) {
            pd.cancel();
            e.printStackTrace();
            return null;

        } catch (IOException e) {
            pd.cancel();
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, e);
            return null;

        }catch (JSONException e) {
            // A reply without "d" or with "d" that is not a JSON array gets the same error dialog
            // as a timeout.
            runOnUiThread(new Runnable() {
                public void run() {
                    demo.showDialog(activity);
                    pd.cancel();
                    e.printStackTrace();

                }
            });

            return null;

        } catch (Exception e) {
            pd.cancel();
            e.printStackTrace();
            return null;

        } finally {
            // The connection is released on every path, success or failure.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Posts one transaction body and reads each reply line's "d" as JSON text holding an object
     * with status, message and data. Status "true" shows the message and then a receipt or mini
     * statement; "false" shows only the message; any other status shows nothing. It runs on the
     * worker thread of onresult, so all view work goes through runOnUiThread.
     */
    public String executePostData(String targetURL, String urlParameters,ProgressDialog pd) {
        URL url;
        HttpURLConnection connection = null;
        try {
            //Create connection
            url = new URL(targetURL);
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
            connection.setConnectTimeout(85000);
            connection.setReadTimeout(85000);

            //Send request
            DataOutputStream wr = new DataOutputStream(
                    connection.getOutputStream());
            wr.writeBytes(urlParameters);
            wr.flush();
            wr.close();

            //Get Response
            InputStream is = connection.getInputStream();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));
            String line;
            StringBuffer response = new StringBuffer();
            Log.d("res", String.valueOf(response));
            while ((line = rd.readLine()) != null) {
                response.append(line);
                // The dialog handed in by onresult is closed on the first reply line; onresult
                // closes it again after this method returns.
                pd.cancel();

                JSONObject jsonObject = new JSONObject(line);

                String va = jsonObject.getString("d");
                va.replaceAll("^\"+|\"+$", "");


                // Unlike the bank-list reply, "d" here is parsed as an object, not an array.
                JSONObject object = new JSONObject(va);

                if (object.getString("status").equalsIgnoreCase("true")){
                    runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                Toast.makeText(NewAeps.this, object.getString("message"), Toast.LENGTH_SHORT).show();

                                // org.json getJSONObject and getString throw JSONException when a
                                // key is missing; that is caught at the end of this runnable and
                                // only logged, so no receipt or statement appears.
                                JSONObject resp = object.getJSONObject("data");

                                if (resp != null){
                                    // The Aadhaar number is read from the input at render time,
                                    // not from the request that was sent.
                                    aadharNumber = et_aadhar.getText().toString();

                                    if (isMini){
                                        // The account balance is read before the statement rows,
                                        // since the dialog shows both.
                                        String balanceAmount = resp.getString("balanceAmount") !=null ? resp.getString("balanceAmount") : "";

                                        JSONArray jsonArray = resp.getJSONArray("miniStatementStructureModel");
                                        if (jsonArray != null){
                                            // start each statement from empty lists
                                            date.clear();
                                            txnT.clear();
                                            balanceAmt.clear();
                                            narration.clear();
                                            // Rows are appended in reply order, so index i of all
                                            // four lists comes from the i-th element of
                                            // miniStatementStructureModel.
                                            for (int i =0; i<jsonArray.length(); i ++){

                                                JSONObject object1 = jsonArray.getJSONObject(i);

                                                if (object1 != null){
                                                    if (object1.getString("date") != null) {
                                                        date.add(object1.getString("date"));
                                                    }
                                                    else {
                                                        date.add("");
                                                    }

                                                    if (object1.getString("txnType") != null) {
                                                        txnT.add(object1.getString("txnType"));
                                                    }else {
                                                        txnT.add("");
                                                    }
                                                    if (object1.getString("amount") != null) {

                                                        balanceAmt.add(object1.getString("amount"));
                                                    }else {
                                                        balanceAmt.add("");
                                                    }
                                                    if (object1.getString("narration") != null) {
                                                        narration.add(object1.getString("narration"));
                                                    }else {
                                                        narration.add("");
                                                    }

                                                }

                                            }

                                            // The four field lists are passed by reference; the
                                            // dialog reads them immediately while building its
                                            // columns.
                                            show_mini_statement_Dialog(date,txnT,balanceAmt,narration,balanceAmount);

                                        }

                                    }

                                    else {
                                        String mobileNumber,aepsName,aepsType,dateTime,status,rrn,txnId,amount,balanceAmount;

                                        // Keeps only the last four characters, so "123456789012"
                                        // becomes "XXXX XXXX 9012".
                                        String lastFourDigits = "XXXX XXXX " + aadharNumber.substring(aadharNumber.length() - 4);


                                        // The receipt title follows the service flag; mini
                                        // statements are handled above, so the empty fallback
                                        // covers no tab at all.
                                        if (isSelect1){
                                            aepsName = "WITHDRAWAL";

                                        } else if (isSelect2){
                                            aepsName = "BALANCE INFO.";

                                        } else if (isSelect3){
                                            aepsName = "AADHAR PAY";
                                        } else {
                                            aepsName="";

                                        }

                                        if (resp.getString("requestTransactionTime") != null) {
                                            dateTime = resp.getString("requestTransactionTime");
                                        } else  {
                                            dateTime = "";
                                        }
                                        if (resp.getString("transactionStatus") != null) {
                                            status = resp.getString("transactionStatus");
                                        } else {
                                            status = "";
                                        }

                                        if (resp.getString("transactionAmount") != null) {
                                            amount = resp.getString("transactionAmount");
                                        } else {
                                            amount = "";
                                        }

                                        if (resp.getString("balanceAmount") != null) {
                                            balanceAmount = resp.getString("balanceAmount");
                                        } else {
                                            balanceAmount = "";
                                        }

                                        // The mobile number comes from the reply when present,
                                        // otherwise from the typed input.
                                        if (resp.getString("mobileNumber") != null) {
                                            mobileNumber = resp.getString("mobileNumber");
                                        } else if (resp.getString("mobileNumber") == null) {
                                            mobileNumber = et_mobile.getText().toString();
                                        }
                                        else {
                                            mobileNumber = et_mobile.getText().toString();
                                        }


                                        // Withdrawal gets a label only when the server type is CW
                                        // and balance only when it is BE, both case-insensitively;
                                        // Aadhaar pay shows the server value as it comes.
                                        if (isSelect1){
                                            if (resp.getString("transactionType") != null && resp.getString("transactionType").equalsIgnoreCase("CW")) {
                                                aepsType = "Cash Withdrawal";
                                            } else {
                                                aepsType = "";
                                            }

                                        } else if (isSelect2){
                                            if (resp.getString("transactionType") != null && resp.getString("transactionType").equalsIgnoreCase("BE")) {
                                                aepsType = "Balance Enquiry";
                                            } else {
                                                aepsType = "";
                                            }

                                        } else if (isSelect3 && resp.getString("transactionType") != null){
                                            aepsType = resp.getString("transactionType");
                                        } else {
                                            aepsType="";

                                        }

                                        // fpTransactionId is shown in the txnID field and
                                        // merchantTxnId in the merchant field of the receipt.
                                        if (resp.getString("fpTransactionId") != null) {
                                            rrn = resp.getString("fpTransactionId");
                                        } else {
                                            rrn = "";
                                        }

                                        if (resp.getString("merchantTxnId") != null) {
                                            txnId = resp.getString("merchantTxnId");
                                        }  else {
                                            txnId = "";
                                        }

                                        show_Withdraw_Balance_Aadhar_Dialog(aepsName,dateTime,status,amount,balanceAmount,mobileNumber,aepsType,rrn,txnId,lastFourDigits);
                                    }
                                }
                            }catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                else if (object.getString("status").equalsIgnoreCase("false")) {
                    // A "false" status only shows the server message; the receipt lists stay
                    // untouched.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                Toast.makeText(NewAeps.this,object.getString("message"), Toast.LENGTH_SHORT).show();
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

        } catch (SocketTimeoutException e) {
            // Failures here are only logged; the progress dialog is then closed by onresult after
            // this call returns.
            e.printStackTrace();
            return null;

        } catch (MalformedURLException e) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, e);
            return null;

        } catch (UnknownHostException e) {
            e.printStackTrace();
            return null;

        } catch (IOException e) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, e);
            return null;

        } catch (Exception e) {
            e.printStackTrace();
            return null;

        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Builds a non-cancelable receipt dialog from the given values in parameter order;
     * aadharNumber here is already the masked string. OK dismisses it, and share renders the
     * dialog layout to an image through withdrawal_task.
     */
    private void show_Withdraw_Balance_Aadhar_Dialog(String aepsName,String dateTime,String status,String amount,String balanceAmount,String mobile,String aepsType,
                                                     String rrn, String txnID, String aadharNumber) {

        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.withdraw_dialog_layout, viewGroup, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

         TextView txt_name,txt_date_time,txt_status,txt_amount,txt_balance,txt_mobile,txt_transaction_type,txt_txnID,txt_merchantID,txt_aadhar_number,txt_mem_name;

         txt_name = dialogView.findViewById(R.id.txt_name);
        txt_date_time =dialogView.findViewById(R.id.txt_date_time);
        txt_status =dialogView.findViewById(R.id.txt_status);
        txt_amount =dialogView.findViewById(R.id.txt_amount);
        txt_balance =dialogView.findViewById(R.id.txt_balance);
        txt_mobile =dialogView.findViewById(R.id.txt_mobile);
        txt_transaction_type =dialogView.findViewById(R.id.txt_transaction_type);
        txt_txnID =dialogView.findViewById(R.id.txt_txnID);
        txt_merchantID =dialogView.findViewById(R.id.txt_merchantID);
        txt_aadhar_number =dialogView.findViewById(R.id.txt_aadhar_number);
        txt_mem_name =dialogView.findViewById(R.id.txt_mem_name);

        // Stores this dialog's layout in the field that withdrawal_task captures; a later receipt
        // replaces it.
        ll_withdraw_view = dialogView.findViewById(R.id.ll_withdraw);

        txt_name.setText(aepsName);
        txt_date_time.setText(dateTime);
        txt_status.setText(status);
        txt_amount.setText(amount);
        txt_balance.setText(balanceAmount);
        txt_mobile.setText(mobile);
        txt_transaction_type.setText(aepsType);
        txt_txnID.setText(rrn);
        txt_merchantID.setText(txnID);
        txt_aadhar_number.setText(aadharNumber);
        txt_mem_name.setText(memname);

        if (txt_mobile.getText().equals("null")){
            txt_mobile.setText(et_mobile.getText().toString());
        }



        Button button = dialogView.findViewById(R.id.buttonOK);
        Button button1 = dialogView.findViewById(R.id.share_button);
        // Non-cancelable, so back press and outside taps do not close it; only OK does.
        builder.setCancelable(false);
        builder.setView(dialogView);
        AlertDialog show = builder.create();

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show.dismiss();
            }
        });
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                new withdrawal_task().execute();

            }
        });

        show.show();

    }

    /**
     * Shows a non-cancelable mini statement dialog: each list is joined into one newline-separated
     * column and placed in its own text view, so rows line up by index. For date ["a","b"] and
     * txn_type ["CR","DR"] the columns read "a\nb\n" and "CR\nDR\n".
     */
    private void show_mini_statement_Dialog(ArrayList<String> date,ArrayList<String> txn_type,ArrayList<String> balanceAmt,ArrayList<String> narration,String acc_balance) {

        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(NewAeps.this).inflate(R.layout.mini_statement_layout, viewGroup, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(NewAeps.this);

        TextView txt_date,txt_txnT,txt_amount,txt_narrat,txt_acc_balance,txt_mem_name;

        txt_date = dialogView.findViewById(R.id.txt_date);
        txt_txnT =dialogView.findViewById(R.id.txt_txnT);
        txt_amount =dialogView.findViewById(R.id.txt_amount);
        txt_narrat =dialogView.findViewById(R.id.txt_narrat);
        txt_acc_balance =dialogView.findViewById(R.id.txt_acc_balance);
        txt_mem_name =dialogView.findViewById(R.id.txt_mem_name);
        // Stored in a field so mini_stat_task can render this layout when share is pressed.
        mini_statement = dialogView.findViewById(R.id.mini_statement);

        txt_acc_balance.setText(acc_balance);
        txt_mem_name.setText(memname);

        StringBuilder stringBuilder = new StringBuilder();

        Iterator<String> iterator = date.iterator();
        while (iterator.hasNext()){
            stringBuilder.append(iterator.next() + "\n");
        }

        StringBuilder stringBuilder1 = new StringBuilder();

        Iterator<String> iterator1 = txn_type.iterator();
        while (iterator1.hasNext()){
            stringBuilder1.append(iterator1.next() + "\n");
        }

        StringBuilder stringBuilder2 = new StringBuilder();

        Iterator<String> iterator2 = balanceAmt.iterator();
        while (iterator2.hasNext()){
            stringBuilder2.append(iterator2.next() + "\n");
        }
        StringBuilder stringBuilder3 = new StringBuilder();

        Iterator<String> iterator3 = narration.iterator();
        while (iterator3.hasNext()){
            stringBuilder3.append(iterator3.next() + "\n");
        }

        // append keeps any text the layout already holds, such as a header, above the rows.
        txt_date.append(stringBuilder.toString());
        txt_txnT.append(stringBuilder1.toString());
        txt_amount.append(stringBuilder2.toString());
        txt_narrat.append(stringBuilder3.toString());

        Button button = dialogView.findViewById(R.id.button_mini_OK);
        Button button1 = dialogView.findViewById(R.id.share_button);
        builder.setCancelable(false);
        builder.setView(dialogView);
        AlertDialog show = builder.create();

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show.dismiss();

            }
        });

        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new mini_stat_task().execute();

            }
        });

        show.show();

    }

    /**
     * Creates a folder under the public Pictures directory, renders the view to a bitmap, writes
     * it to a file named by the current time in milliseconds, then opens the share chooser and
     * asks the media scanner to index the file. Returns null only when the folder cannot be made;
     * a failed write is logged and the file is still returned.
     */
    private File saveBitMap(Context context, View drawView) {
        File pictureFileDir = new File(
                Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES), "Handcare");
        if (!pictureFileDir.exists()) {
            boolean isDirectoryCreated = pictureFileDir.mkdirs();
            if (!isDirectoryCreated) {
                Log.i("ATG", "Can't create directory to save the image");
                return null;
            }
        }
        String filename = pictureFileDir.getPath() + File.separator + System.currentTimeMillis() + ".jpg";
        File pictureFile = new File(filename);
        // Rendering sets icon, which shareImage reads next, so this call must come before
        // shareImage.
        Bitmap bitmap = getBitmapFromView(drawView);
        try {
            pictureFile.createNewFile();
            FileOutputStream oStream = new FileOutputStream(pictureFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, oStream);
            oStream.flush();
            oStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            Log.i("TAG", "There was an issue saving the image.");
        }

        // Sharing happens before scanning, using the same rendered bitmap.
        shareImage();

        scanGallery(context, pictureFile.getAbsolutePath());
        return pictureFile;
    }

    /**
     * Draws the view at its current size: the background drawable if any, otherwise plain white,
     * then the view itself on top. A view with zero width or height makes createBitmap throw
     * IllegalArgumentException, so it must already be laid out, as a shown dialog is.
     */
    private Bitmap getBitmapFromView(View view) {

        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(),
                view.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null)
            bgDrawable.draw(canvas);
        else
            canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        icon = returnedBitmap;
        return returnedBitmap;
    }
    /**
     * Asks the media scanner to index one file so it shows in gallery apps; the completion
     * callback does nothing and any exception is only logged.
     */
    private void scanGallery(Context cntx, String path) {
        try {
            MediaScannerConnection.scanFile(cntx, new String[]{path}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Compresses icon again as JPEG at quality 100 into memory, writes it to temporary_file.jpg at
     * the external storage root, replacing any earlier copy, and opens a chooser to send it as an
     * image.
     */
    private void shareImage() {

        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("image/jpeg");

        // This is the object you want to share
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        icon.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        File f = new File(Environment.getExternalStorageDirectory() + File.separator + "temporary_file.jpg");

        try {
            f.createNewFile();
            FileOutputStream fo = new FileOutputStream(f);
            fo.write(bytes.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The attached URI is a fixed path string rather than one built from f.
        i.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///sdcard/temporary_file.jpg"));

        startActivity(Intent.createChooser(i, "Share Image"));
    }

    /**
     * Shows a non-cancelable wait dialog on the UI thread, renders and saves the receipt layout in
     * the background, then closes the dialog.
     */
    class withdrawal_task extends AsyncTask<Void, Void, Void> {
        final ProgressDialog pd = new ProgressDialog(NewAeps.this);
        @Override
        protected void onPreExecute() {
            pd.setMessage("Wait loading....");
            pd.show();
            pd.setCancelable(false);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // ll_withdraw_view points at the most recently built receipt dialog.
            File file = saveBitMap(NewAeps.this, ll_withdraw_view);
            if (file != null) {
                Log.i("TAG", "Drawing saved to the gallery!");
            } else {
                Log.i("TAG", "Oops! Image could not be saved.");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            pd.cancel();
            super.onPostExecute(unused);
        }
    }

    /**
     * Same steps as withdrawal_task but renders the mini statement layout.
     */
    class mini_stat_task extends AsyncTask<Void, Void, Void> {
        final ProgressDialog pd = new ProgressDialog(NewAeps.this);
        @Override
        protected void onPreExecute() {
            pd.setMessage("Wait loading....");
            pd.show();
            pd.setCancelable(false);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            File file = saveBitMap(NewAeps.this, mini_statement);
            if (file != null) {
                Log.i("TAG", "Drawing saved to the gallery!");
            } else {
                Log.i("TAG", "Oops! Image could not be saved.");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            pd.cancel();
            super.onPostExecute(unused);
        }
    }
    /**
     * Each device routine sets its own flag, clears the other four, records the capture app
     * package and builds its options XML, then starts inserttask, which reads the flag to pick the
     * options.
     */
    @SuppressWarnings("deprecation")
    private void mantraDevice() {
        isMantra = true;
        isMorpho = false;
        isStartek = false;
        isTatvik = false;
        isDigital_Parsona = false;
        devicePackageName = "com.mantra.rdservice";
        System.out.println("xxxxpkg" + devicePackageName);

        // The options ask for a single finger (fCount 1), PID version 2.0 and a 10000 ms capture
        // timeout.
        pin = "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"0\" iCount=\"0\" iType=\"0\" pCount=\"0\" pType=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" " +
                " env=\"P\" otp=\"\" wadh=\"\" posh=\"UNKNOWN\"/> </PidOptions>";

        new inserttask().execute();
        }

    @SuppressWarnings("deprecation")
    private void morphoDevice() {
        isMantra = false;
        isMorpho = true;
        isStartek = false;
        isTatvik = false;
        isDigital_Parsona = false;

        devicePackageName = "com.scl.rdservice";
        System.out.println("xxxxpkg" + devicePackageName);
        // These options omit the env attribute that most other branches send.
        pidOption2 = "<PidOptions ver=\"1.0\">"
                + "<Opts fCount=\"1\" fType=\"0\" iCount=\"0\" iType=\"0\" pCount=\"0\" pType=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" otp=\"\" "
                + "wadh=\"\" posh=\"UNKNOWN\"/>" + "</PidOptions>";
        new inserttask().execute();
    }

    @SuppressWarnings("deprecation")
    private void startekDevice() {
        isMantra = false;
        isMorpho = false;
        isStartek = true;
        isTatvik = false;
        isDigital_Parsona = false;

        // This package value is also used by digital_personaDevice, so both menu entries start the
        // same capture app.
        devicePackageName = "com.acpl.registersdk";
        System.out.println("xxxxpkg" + devicePackageName);
        startekPID = "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"0\" iCount=\"0\" iType=\"0\" pCount=\"0\" pType=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" " +
                " env=\"P\" otp=\"\" wadh=\"\" posh=\"UNKNOWN\"/> </PidOptions>";

        new inserttask().execute();
    }

    @SuppressWarnings("deprecation")
    private void tatvikDevice() {
        isMantra = false;
        isMorpho = false;
        isStartek = false;
        isTatvik = true;
        isDigital_Parsona = false;

        devicePackageName = "com.tatvik.bio.tmf20";
        System.out.println("xxxxpkg" + devicePackageName);
        tatvikPID = "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"0\" iCount=\"0\" iType=\"0\" pCount=\"0\" pType=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" " +
                "otp=\"\" wadh=\"\" posh=\"UNKNOWN\"/></PidOptions>";
        new inserttask().execute();
    }

    private void digital_personaDevice() {
        isMantra = false;
        isMorpho = false;
        isStartek = false;
        isTatvik = false;
        isDigital_Parsona = true;

        devicePackageName = "com.acpl.registersdk";
        System.out.println("xxxxpkg" + devicePackageName);
        digital_personaPID = "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"0\" iCount=\"0\" iType=\"0\" pCount=\"0\" pType=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" " +
                " env=\"P\" otp=\"\" wadh=\"\" posh=\"UNKNOWN\"/> </PidOptions>";

        new inserttask().execute();
    }
    /**
     * Checks in order mobile, Aadhaar, bank and device, showing a toast for the first empty or
     * unchosen one; the amount is never checked. Device positions 1 to 5 start their capture
     * routine, and any higher position does nothing.
     */
    private void validationCheck() {
        if (TextUtils.isEmpty(et_mobile.getText().toString())) {
            Toast.makeText(this, "Please enter Mobile number", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(et_aadhar.getText().toString())) {
            Toast.makeText(this, "Please enter Aadhaar Card Number", Toast.LENGTH_SHORT).show();
        } else if (spinnerBank.getSelectedItemPosition() == 0) {
            Toast.makeText(this, "Please Select Bank", Toast.LENGTH_SHORT).show();
        } else if (spinnerDevice.getSelectedItemPosition() == 0) {
            Toast.makeText(this, "Please Select Device", Toast.LENGTH_SHORT).show();
        } else if (spinnerDevice.getSelectedItemPosition() == 1) {
            mantraDevice();
        } else if (spinnerDevice.getSelectedItemPosition() == 2) {
            morphoDevice();
        } else if (spinnerDevice.getSelectedItemPosition() == 3) {
            startekDevice();
        }else if (spinnerDevice.getSelectedItemPosition() == 4) {
            tatvikDevice();
        }else if (spinnerDevice.getSelectedItemPosition() == 5) {
            digital_personaDevice();
        }

    }
    /**
     * Reads the field group of the active device, strips tabs, newlines and carriage returns from
     * session key, data and HMAC, fills jsonObject2 and posts it with executePostData on the
     * calling thread, which is onresult's worker thread. With no device flag set nothing is sent.
     */
    private void validationCheck2(ProgressDialog pd){

        if (isMorpho){
            String Skey ,Piddata,hmac;

            // Stripping turns "ab\ncd" into "abcd".
            Skey  = morpho_textSkey.replaceAll("[\\t\\n\\r]","");
            Piddata  = morpho_dataText.replaceAll("[\\t\\n\\r]","");
            hmac = morpho_textHMAC.replaceAll("[\\t\\n\\r]","");

            // The service type comes from the active tab: balwithdraw, balinfo, aadharpay or
            // ministatement.
            if (isSelect1) {
                jsonObject2.addProperty("ServiceType", "balwithdraw");
            } else if (isSelect2) {
                jsonObject2.addProperty("ServiceType", "balinfo");
            } else if (isSelect3) {
                jsonObject2.addProperty("ServiceType", "aadharpay");
            } else if (isSelect4) {
                jsonObject2.addProperty("ServiceType", "ministatement");
            }

            jsonObject2.addProperty("AadharNumber",et_aadhar.getText().toString());
            jsonObject2.addProperty("mobileNumber",et_mobile.getText().toString());

            // Withdrawal and Aadhaar pay send the typed amount as text; balance and mini statement
            // always send "0".
            if (isSelect1) {
                jsonObject2.addProperty("Amount",et_amount.getText().toString());

            } else if (isSelect2) {
                jsonObject2.addProperty("Amount","0");
            } else if (isSelect3) {
                jsonObject2.addProperty("Amount",et_amount.getText().toString());
            } else if (isSelect4) {
                jsonObject2.addProperty("Amount","0");
            }

            // The IIN is whatever spinnerIIN shows, which the bank listener keeps at the bank's
            // index.
            jsonObject2.addProperty("IIN",spinnerIIN.getSelectedItem().toString());
            jsonObject2.addProperty("msrno",msrno);
            jsonObject2.addProperty("memberid",memberid);
            // Gson stores a null String as JSON null, so an attribute the capture XML lacked is
            // sent as null.
            jsonObject2.addProperty("PidDatatype",morpho_type);
            jsonObject2.addProperty("Piddata",Piddata);
            jsonObject2.addProperty("ci",morpho_ci);
            jsonObject2.addProperty("dc",morpho_dc);
            jsonObject2.addProperty("dpID",morpho_dpId);
            jsonObject2.addProperty("errCode",morpho_errCode);
            // errinfo is sent empty here; only the branch below for isMantra forwards a parsed
            // errInfo.
            jsonObject2.addProperty("errinfo","");
            jsonObject2.addProperty("fcount",morpho_fCount);
            jsonObject2.addProperty("ftype",morpho_fType);
            jsonObject2.addProperty("hmac",hmac);
            jsonObject2.addProperty("icount",morpho_iCount);
            jsonObject2.addProperty("mc",morpho_mc);
            jsonObject2.addProperty("mi",morpho_mi);
            jsonObject2.addProperty("nmpoints",morpho_nmPoints);
            jsonObject2.addProperty("pcount",morpho_pCount);
            jsonObject2.addProperty("ptype",morpho_pType);
            jsonObject2.addProperty("qscore",morpho_qScore);
            jsonObject2.addProperty("rdsID",morpho_rdsId);
            jsonObject2.addProperty("rdsVer",morpho_rdsVer);
            jsonObject2.addProperty("sessionKey",Skey);
            jsonObject2.addProperty("deviceIMEI",morpho_value);

            executePostData("https://portal.example/ServiceApp/IciciAeps.aspx/txnicici", String.valueOf(jsonObject2),pd);

        }
        else if (isMantra){

            // Same body as above, built from the group filled by parseMantraXml.
            String Skey,Piddata,hmac;

            Skey  = mantra_textSkey.replaceAll("[\\t\\n\\r]","");
            Piddata  = mantra_dataText.replaceAll("[\\t\\n\\r]","");
            hmac  = mantra_textHMAC.replaceAll("[\\t\\n\\r]","");

            if (isSelect1) {
                jsonObject2.addProperty("ServiceType", "balwithdraw");
            } else if (isSelect2) {
                jsonObject2.addProperty("ServiceType", "balinfo");
            } else if (isSelect3) {
                jsonObject2.addProperty("ServiceType", "aadharpay");
            } else if (isSelect4) {
                jsonObject2.addProperty("ServiceType", "ministatement");
            }

            jsonObject2.addProperty("AadharNumber",et_aadhar.getText().toString());
            jsonObject2.addProperty("mobileNumber",et_mobile.getText().toString());

            if (isSelect1) {
                jsonObject2.addProperty("Amount",et_amount.getText().toString());

            } else if (isSelect2) {
                jsonObject2.addProperty("Amount","0");
            } else if (isSelect3) {
                jsonObject2.addProperty("Amount",et_amount.getText().toString());
            } else if (isSelect4) {
                jsonObject2.addProperty("Amount","0");
            }
            jsonObject2.addProperty("IIN",spinnerIIN.getSelectedItem().toString());
            jsonObject2.addProperty("msrno",msrno);
            jsonObject2.addProperty("memberid",memberid);
            jsonObject2.addProperty("PidDatatype",mantra_type);
            jsonObject2.addProperty("Piddata",Piddata);
            jsonObject2.addProperty("ci",mantra_ci);
            jsonObject2.addProperty("dc",mantra_dc);
            jsonObject2.addProperty("dpID",mantra_dpId);
            jsonObject2.addProperty("errCode",mantra_errCode);
            // The only branch that sends the parsed errInfo attribute.
            jsonObject2.addProperty("errinfo",mantra_errInfo);
            jsonObject2.addProperty("fcount",mantra_fCount);
            jsonObject2.addProperty("ftype",mantra_fType);
            jsonObject2.addProperty("hmac",hmac);
            jsonObject2.addProperty("icount",mantra_iCount);
            jsonObject2.addProperty("mc",mantra_mc);
            jsonObject2.addProperty("mi",mantra_mi);
            jsonObject2.addProperty("nmpoints",mantra_nmPoints);
            jsonObject2.addProperty("pcount",mantra_pCount);
            jsonObject2.addProperty("ptype",mantra_pType);
            jsonObject2.addProperty("qscore",mantra_qScore);
            jsonObject2.addProperty("rdsID",mantra_rdsId);
            jsonObject2.addProperty("rdsVer",mantra_rdsVer);
            jsonObject2.addProperty("sessionKey",Skey);
            jsonObject2.addProperty("deviceIMEI",mantra_value);

            executePostData("https://portal.example/ServiceApp/IciciAeps.aspx/txnicici", String.valueOf(jsonObject2),pd);
        }
        else if (isStartek){
            // Same body built from the group filled by parseStartekXml.
            String Skey ,Piddata,hmac;

            Skey  = startek_textSkey.replaceAll("[\\t\\n\\r]","");
            Piddata  = startek_dataText.replaceAll("[\\t\\n\\r]","");
            hmac = startek_textHMAC.replaceAll("[\\t\\n\\r]","");

            if (isSelect1) {
                jsonObject2.addProperty("ServiceType", "balwithdraw");
            } else if (isSelect2) {
                jsonObject2.addProperty("ServiceType", "balinfo");
            } else if (isSelect3) {
                jsonObject2.addProperty("ServiceType", "aadharpay");
            } else if (isSelect4) {
                jsonObject2.addProperty("ServiceType", "ministatement");
            }

            jsonObject2.addProperty("AadharNumber",et_aadhar.getText().toString());
            jsonObject2.addProperty("mobileNumber",et_mobile.getText().toString());

            if (isSelect1) {
                jsonObject2.addProperty("Amount",et_amount.getText().toString());

            } else if (isSelect2) {
                jsonObject2.addProperty("Amount","0");
            } else if (isSelect3) {
                jsonObject2.addProperty("Amount",et_amount.getText().toString());
            } else if (isSelect4) {
                jsonObject2.addProperty("Amount","0");
            }

            jsonObject2.addProperty("IIN",spinnerIIN.getSelectedItem().toString());
            jsonObject2.addProperty("msrno",msrno);
            jsonObject2.addProperty("memberid",memberid);
            jsonObject2.addProperty("PidDatatype",startek_type);
            jsonObject2.addProperty("Piddata",Piddata);
            jsonObject2.addProperty("ci",startek_ci);
            jsonObject2.addProperty("dc",startek_dc);
            jsonObject2.addProperty("dpID",startek_dpId);
            jsonObject2.addProperty("errCode",startek_errCode);
            jsonObject2.addProperty("errinfo","");
            jsonObject2.addProperty("fcount",startek_fCount);
            jsonObject2.addProperty("ftype",startek_fType);
            jsonObject2.addProperty("hmac",hmac);
            jsonObject2.addProperty("icount",startek_iCount);
            jsonObject2.addProperty("mc",startek_mc);
            jsonObject2.addProperty("mi",startek_mi);
            jsonObject2.addProperty("nmpoints",startek_nmPoints);
            jsonObject2.addProperty("pcount",startek_pCount);
            jsonObject2.addProperty("ptype",startek_pType);
            jsonObject2.addProperty("qscore",startek_qScore);
            jsonObject2.addProperty("rdsID",startek_rdsId);
            jsonObject2.addProperty("rdsVer",startek_rdsVer);
            jsonObject2.addProperty("sessionKey",Skey);
            jsonObject2.addProperty("deviceIMEI",startek_value);

            executePostData("https://portal.example/ServiceApp/IciciAeps.aspx/txnicici", String.valueOf(jsonObject2),pd);
        }
        else if (isTatvik){

            // Same body built from the group filled by parseTatvikXml.
            String Skey ,Piddata,hmac;

            Skey  = tatvik_textSkey.replaceAll("[\\t\\n\\r]","");
            Piddata  = tatvik_dataText.replaceAll("[\\t\\n\\r]","");
            hmac = tatvik_textHMAC.replaceAll("[\\t\\n\\r]","");

            if (isSelect1) {
                jsonObject2.addProperty("ServiceType", "balwithdraw");
            } else if (isSelect2) {
                jsonObject2.addProperty("ServiceType", "balinfo");
            } else if (isSelect3) {
                jsonObject2.addProperty("ServiceType", "aadharpay");
            } else if (isSelect4) {
                jsonObject2.addProperty("ServiceType", "ministatement");
            }

            jsonObject2.addProperty("AadharNumber",et_aadhar.getText().toString());
            jsonObject2.addProperty("mobileNumber",et_mobile.getText().toString());

            if (isSelect1) {
                jsonObject2.addProperty("Amount",et_amount.getText().toString());

            } else if (isSelect2) {
                jsonObject2.addProperty("Amount","0");
            } else if (isSelect3) {
                jsonObject2.addProperty("Amount",et_amount.getText().toString());
            } else if (isSelect4) {
                jsonObject2.addProperty("Amount","0");
            }

            jsonObject2.addProperty("IIN",spinnerIIN.getSelectedItem().toString());
            jsonObject2.addProperty("msrno",msrno);
            jsonObject2.addProperty("memberid",memberid);
            jsonObject2.addProperty("PidDatatype",tatvik_type);
            jsonObject2.addProperty("Piddata",Piddata);
            jsonObject2.addProperty("ci",tatvik_ci);
            jsonObject2.addProperty("dc",tatvik_dc);
            jsonObject2.addProperty("dpID",tatvik_dpId);
            jsonObject2.addProperty("errCode",tatvik_errCode);
            jsonObject2.addProperty("errinfo","");
            jsonObject2.addProperty("fcount",tatvik_fCount);
            jsonObject2.addProperty("ftype",tatvik_fType);
            jsonObject2.addProperty("hmac",hmac);
            jsonObject2.addProperty("icount",tatvik_iCount);
            jsonObject2.addProperty("mc",tatvik_mc);
            jsonObject2.addProperty("mi",tatvik_mi);
            jsonObject2.addProperty("nmpoints",tatvik_nmPoints);
            jsonObject2.addProperty("pcount",tatvik_pCount);
            jsonObject2.addProperty("ptype",tatvik_pType);
            jsonObject2.addProperty("qscore",tatvik_qScore);
            jsonObject2.addProperty("rdsID",tatvik_rdsId);
            jsonObject2.addProperty("rdsVer",tatvik_rdsVer);
            jsonObject2.addProperty("sessionKey",Skey);
            jsonObject2.addProperty("deviceIMEI",tatvik_value);

            executePostData("https://portal.example/ServiceApp/IciciAeps.aspx/txnicici", String.valueOf(jsonObject2),pd);

        }

        else if (isDigital_Parsona){
            // Same body built from the group filled by parseDigital_PersonaXml.
            String Skey ,Piddata,hmac;

            Skey  = digital_persona_textSkey.replaceAll("[\\t\\n\\r]","");
            Piddata  = digital_persona_dataText.replaceAll("[\\t\\n\\r]","");
            hmac = digital_persona_textHMAC.replaceAll("[\\t\\n\\r]","");

            if (isSelect1) {
                jsonObject2.addProperty("ServiceType", "balwithdraw");
            } else if (isSelect2) {
                jsonObject2.addProperty("ServiceType", "balinfo");
            } else if (isSelect3) {
                jsonObject2.addProperty("ServiceType", "aadharpay");
            } else if (isSelect4) {
                jsonObject2.addProperty("ServiceType", "ministatement");
            }

            jsonObject2.addProperty("AadharNumber",et_aadhar.getText().toString());
            jsonObject2.addProperty("mobileNumber",et_mobile.getText().toString());

            if (isSelect1) {
                jsonObject2.addProperty("Amount",et_amount.getText().toString());

            } else if (isSelect2) {
                jsonObject2.addProperty("Amount","0");
            } else if (isSelect3) {
                  jsonObject2.addProperty("Amount",et_amount.getText().toString());
            } else if (isSelect4) {
                jsonObject2.addProperty("Amount","0");
            }

            jsonObject2.addProperty("IIN",spinnerIIN.getSelectedItem().toString());
            jsonObject2.addProperty("msrno",msrno);
            jsonObject2.addProperty("memberid",memberid);
            jsonObject2.addProperty("PidDatatype",digital_persona_type);
            jsonObject2.addProperty("Piddata",Piddata);
            jsonObject2.addProperty("ci",digital_persona_ci);
            jsonObject2.addProperty("dc",digital_persona_dc);
            jsonObject2.addProperty("dpID",digital_persona_dpId);
            jsonObject2.addProperty("errCode",digital_persona_errCode);
            jsonObject2.addProperty("errinfo","");
            jsonObject2.addProperty("fcount",digital_persona_fCount);
            jsonObject2.addProperty("ftype",digital_persona_fType);
            jsonObject2.addProperty("hmac",hmac);
            jsonObject2.addProperty("icount",digital_persona_iCount);
            jsonObject2.addProperty("mc",digital_persona_mc);
            jsonObject2.addProperty("mi",digital_persona_mi);
            jsonObject2.addProperty("nmpoints",digital_persona_nmPoints);
            jsonObject2.addProperty("pcount",digital_persona_pCount);
            jsonObject2.addProperty("ptype",digital_persona_pType);
            jsonObject2.addProperty("qscore",digital_persona_qScore);
            jsonObject2.addProperty("rdsID",digital_persona_rdsId);
            jsonObject2.addProperty("rdsVer",digital_persona_rdsVer);
            jsonObject2.addProperty("sessionKey",Skey);
            jsonObject2.addProperty("deviceIMEI",digital_persona_value);

            executePostData("https://portal.example/ServiceApp/IciciAeps.aspx/txnicici", String.valueOf(jsonObject2),pd);

        }

    }

    /**
     * Sends an explicit intent with the registered-device fingerprint capture action to the chosen
     * device package, passing the options as PID_OPTIONS and request code 1; the XML comes back in
     * onActivityResult. Null options send nothing, and a launch failure, such as the app not being
     * installed, is only logged.
     */
    private void getPid(String piddata) {

        if (piddata != null) {
            try {
                Log.e("PidOptions", piddata);
                Intent intent1 = new Intent();
                intent1.setPackage(devicePackageName);
                intent1.setAction("in.gov.uidai.rdservice.fp.CAPTURE");
                intent1.putExtra("PID_OPTIONS", piddata);
                startActivityForResult(intent1, 1);
            } catch (Exception e) {
                Log.e("Error", e.toString());
            }
        }
    }

    /**
     * Parses the captured piddata on a worker thread with the parser of the active device; each
     * parser then calls validationCheck2, so the network request runs inside doInBackground and
     * the wait dialog stays up until the reply has been handled.
     */
    class onresult extends AsyncTask<Void,Void,Void> {

        final ProgressDialog pd = new ProgressDialog(NewAeps.this);
        @Override
        protected void onPreExecute() {
            pd.setMessage("Please wait loading....");
            pd.show();
            pd.setCancelable(false);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... strings) {

            if (isMantra){
                parseMantraXml(piddata, pd);
            }

            else  if (isMorpho){
                parseMorphoXml(piddata, pd);
            }



            else  if (isStartek){
                parseStartekXml(piddata, pd);
            }
            else  if (isTatvik){
                parseTatvikXml(piddata, pd);
            }
            else  if (isDigital_Parsona){
                parseDigital_PersonaXml(piddata, pd);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            pd.cancel();
            super.onPostExecute(unused);
        }
    }
    /**
     * Picks the options string of the active device and launches the capture app; the wait dialog
     * closes as soon as the intent is sent, not when the capture finishes.
     */
    @SuppressWarnings("deprecation")
    class inserttask extends AsyncTask<Void,Void,Void> {

        final ProgressDialog pd = new ProgressDialog(NewAeps.this);
        @Override
        protected void onPreExecute() {
            pd.setMessage("loading");
            pd.show();
            pd.setCancelable(false);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... strings) {
            if (isMantra){
                getPid(pin);
            }
            else  if (isMorpho){
                getPid(pidOption2);
            }
            else  if (isStartek){
                getPid(startekPID);
            }
            else  if (isTatvik){
                getPid(tatvikPID);
            }
            else  if (isDigital_Parsona){
                getPid(digital_personaPID);
            }


            return null;
        }
        @Override
        protected void onPostExecute(Void unused) {
            pd.cancel();
            super.onPostExecute(unused);
        }
    }

    /**
     * Walks the PID XML with a pull parser and copies values into the field group of its device
     * only while inside a PidData element. At END_DOCUMENT it calls validationCheck2 with the
     * caller's dialog; malformed XML or a read error is only logged and no request is sent.
     */
    public void parseDigital_PersonaXml(String piddata,ProgressDialog pd) {
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(new StringReader(piddata));
            int eventType = xpp.getEventType();
            boolean pidData = false;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name = xpp.getName();
                if (eventType == XmlPullParser.START_TAG) {
                    // Opening PidData turns on capture of the elements that follow.
                    if (name.equalsIgnoreCase("PidData"))
                        pidData = true;

                    if (pidData) {
                        // DeviceInfo supplies device and service identifiers as attributes.
                        if (name.equalsIgnoreCase("DeviceInfo")) {

                            digital_persona_rdsVer = xpp.getAttributeValue(null, "rdsVer");
                            digital_persona_rdsId = xpp.getAttributeValue(null, "rdsId");
                            digital_persona_mi = xpp.getAttributeValue(null, "mi");
                            digital_persona_mc = xpp.getAttributeValue(null, "mc");
                            digital_persona_dpId = xpp.getAttributeValue(null, "dpId");
                            digital_persona_dc = xpp.getAttributeValue(null, "dc");
                        }
                        if (name.equalsIgnoreCase("Data")) {

                            digital_persona_type = xpp.getAttributeValue(null, "type");
                            // nextText returns the element text and moves the parser to its end
                            // tag.
                            digital_persona_dataText = xpp.nextText();
                            digital_persona_dataText.replaceAll("[\\t\\n\\r]+", "");
                        }
                        if (name.equalsIgnoreCase("Param")) {
                            // Among Param elements only the one named srno is copied.
                            String serial = xpp.getAttributeValue(null, "name");
                            if (serial.equalsIgnoreCase("srno")) {
                                digital_persona_value = xpp.getAttributeValue(null, "value");
                            }
                        }

                        // Skey carries the ci attribute and the session key as text.
                        if (name.equalsIgnoreCase("Skey")) {
                            digital_persona_ci = xpp.getAttributeValue(null, "ci");
                            digital_persona_textSkey = xpp.nextText();
                            digital_persona_textSkey.replaceAll("[\\t\\n\\r]+", "");

                        }

                        if (name.equalsIgnoreCase("Hmac")) {
                            digital_persona_textHMAC = xpp.nextText();
                            digital_persona_textHMAC.replaceAll("[\\t\\n\\r]+", "");
                        }

                        // Resp holds the capture result attributes, including errCode.
                        if (name.equalsIgnoreCase("Resp")) {
                            digital_persona_qScore = xpp.getAttributeValue(null, "qScore");
                            digital_persona_pType = xpp.getAttributeValue(null, "pType");
                            digital_persona_pCount = xpp.getAttributeValue(null, "pCount");
                            digital_persona_nmPoints = xpp.getAttributeValue(null, "nmPoints");
                            digital_persona_iType = xpp.getAttributeValue(null, "iType");
                            digital_persona_iCount = xpp.getAttributeValue(null, "iCount");
                            digital_persona_fType = xpp.getAttributeValue(null, "fType");
                            digital_persona_fCount = xpp.getAttributeValue(null, "fCount");
                            digital_persona_errCode = xpp.getAttributeValue(null, "errCode");
                        }
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    // Closing PidData turns capture off, so elements after it are ignored.
                    if (name.equalsIgnoreCase("PidData") && pidData) {
                        if (name.equalsIgnoreCase("PidData")) {
                            pidData = false;
                        }
                    }
                }
                eventType = xpp.next();
            }
            // Runs after the whole document is read, so every field of this group has been set or
            // left as before.
            validationCheck2(pd);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Same walk as the other parsers, filling the group read by the isStartek branch of
     * validationCheck2.
     */
    public void parseStartekXml(String piddata,ProgressDialog pd) {
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(new StringReader(piddata));
            int eventType = xpp.getEventType();
            boolean pidData = false;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name = xpp.getName();
                if (eventType == XmlPullParser.START_TAG) {
                    if (name.equalsIgnoreCase("PidData"))
                        pidData = true;

                    if (pidData) {
                        if (name.equalsIgnoreCase("DeviceInfo")) {

                            startek_rdsVer = xpp.getAttributeValue(null, "rdsVer");
                            startek_rdsId = xpp.getAttributeValue(null, "rdsId");
                            startek_mi = xpp.getAttributeValue(null, "mi");
                            startek_mc = xpp.getAttributeValue(null, "mc");
                            startek_dpId = xpp.getAttributeValue(null, "dpId");
                            startek_dc = xpp.getAttributeValue(null, "dc");
                        }
                        if (name.equalsIgnoreCase("Data")) {

                            startek_type = xpp.getAttributeValue(null, "type");
                            startek_dataText = xpp.nextText();
                            startek_dataText.replaceAll("[\\t\\n\\r]+", "");
                        }
                        if (name.equalsIgnoreCase("Param")) {
                            String serial = xpp.getAttributeValue(null, "name");
                            if (serial.equalsIgnoreCase("srno")) {
                                startek_value = xpp.getAttributeValue(null, "value");
                            }
                        }

                        if (name.equalsIgnoreCase("Skey")) {
                            startek_ci = xpp.getAttributeValue(null, "ci");
                            startek_textSkey = xpp.nextText();
                            startek_textSkey.replaceAll("[\\t\\n\\r]+", "");

                        }

                        if (name.equalsIgnoreCase("Hmac")) {
                            startek_textHMAC = xpp.nextText();
                            startek_textHMAC.replaceAll("[\\t\\n\\r]+", "");
                        }

                        if (name.equalsIgnoreCase("Resp")) {
                            startek_qScore = xpp.getAttributeValue(null, "qScore");
                            startek_pType = xpp.getAttributeValue(null, "pType");
                            startek_pCount = xpp.getAttributeValue(null, "pCount");
                            startek_nmPoints = xpp.getAttributeValue(null, "nmPoints");
                            startek_iType = xpp.getAttributeValue(null, "iType");
                            startek_iCount = xpp.getAttributeValue(null, "iCount");
                            startek_fType = xpp.getAttributeValue(null, "fType");
                            startek_fCount = xpp.getAttributeValue(null, "fCount");
                            startek_errCode = xpp.getAttributeValue(null, "errCode");
                        }
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    if (name.equalsIgnoreCase("PidData") && pidData) {
                        if (name.equalsIgnoreCase("PidData")) {
                            pidData = false;
                        }
                    }
                }
                eventType = xpp.next();
            }
            // Sends the transaction once the XML has been fully read.
            validationCheck2(pd);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Same walk as the other parsers, filling the group read by the isMorpho branch of
     * validationCheck2.
     */
    public void parseMorphoXml(String piddata,ProgressDialog pd) {
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(new StringReader(piddata));
            int eventType = xpp.getEventType();
            boolean pidData = false;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name = xpp.getName();
                if (eventType == XmlPullParser.START_TAG) {
                    if (name.equalsIgnoreCase("PidData"))
                        pidData = true;

                    if (pidData) {
                        if (name.equalsIgnoreCase("DeviceInfo")) {

                            morpho_rdsVer = xpp.getAttributeValue(null, "rdsVer");
                            morpho_rdsId = xpp.getAttributeValue(null, "rdsId");
                            morpho_mi = xpp.getAttributeValue(null, "mi");
                            morpho_mc = xpp.getAttributeValue(null, "mc");
                            morpho_dpId = xpp.getAttributeValue(null, "dpId");
                            morpho_dc = xpp.getAttributeValue(null, "dc");
                        }
                        if (name.equalsIgnoreCase("Data")) {

                            morpho_type = xpp.getAttributeValue(null, "type");
                            morpho_dataText = xpp.nextText();
                            morpho_dataText.replaceAll("[\\t\\n\\r]+", "");
                        }
                        if (name.equalsIgnoreCase("Param")) {
                            String serial = xpp.getAttributeValue(null, "name");
                            if (serial.equalsIgnoreCase("srno")) {
                                morpho_value = xpp.getAttributeValue(null, "value");
                            }
                        }

                        if (name.equalsIgnoreCase("Skey")) {
                            morpho_ci = xpp.getAttributeValue(null, "ci");
                            morpho_textSkey = xpp.nextText();
                            morpho_textSkey.replaceAll("[\\t\\n\\r]+", "");

                        }

                        if (name.equalsIgnoreCase("Hmac")) {
                            morpho_textHMAC = xpp.nextText();
                            morpho_textHMAC.replaceAll("[\\t\\n\\r]+", "");
                        }

                        if (name.equalsIgnoreCase("Resp")) {
                            morpho_qScore = xpp.getAttributeValue(null, "qScore");
                            morpho_pType = xpp.getAttributeValue(null, "pType");
                            morpho_pCount = xpp.getAttributeValue(null, "pCount");
                            morpho_nmPoints = xpp.getAttributeValue(null, "nmPoints");
                            morpho_iType = xpp.getAttributeValue(null, "iType");
                            morpho_iCount = xpp.getAttributeValue(null, "iCount");
                            morpho_fType = xpp.getAttributeValue(null, "fType");
                            morpho_fCount = xpp.getAttributeValue(null, "fCount");
                            morpho_errCode = xpp.getAttributeValue(null, "errCode");
                        }
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    if (name.equalsIgnoreCase("PidData") && pidData) {
                        if (name.equalsIgnoreCase("PidData")) {
                            pidData = false;
                        }
                    }
                }
                eventType = xpp.next();
            }
            // Sends the transaction once the XML has been fully read.
            validationCheck2(pd);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Same walk as the other parsers, filling the group read by the isTatvik branch of
     * validationCheck2.
     */
    public void parseTatvikXml(String piddata,ProgressDialog pd) {
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(new StringReader(piddata));
            int eventType = xpp.getEventType();
            boolean pidData = false;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name = xpp.getName();
                if (eventType == XmlPullParser.START_TAG) {
                    if (name.equalsIgnoreCase("PidData"))
                        pidData = true;

                    if (pidData) {
                        if (name.equalsIgnoreCase("DeviceInfo")) {

                            tatvik_rdsVer = xpp.getAttributeValue(null, "rdsVer");
                            tatvik_rdsId = xpp.getAttributeValue(null, "rdsId");
                            tatvik_mi = xpp.getAttributeValue(null, "mi");
                            tatvik_mc = xpp.getAttributeValue(null, "mc");
                            tatvik_dpId = xpp.getAttributeValue(null, "dpId");
                            tatvik_dc = xpp.getAttributeValue(null, "dc");
                        }
                        if (name.equalsIgnoreCase("Data")) {

                            tatvik_type = xpp.getAttributeValue(null, "type");
                            tatvik_dataText = xpp.nextText();
                            tatvik_dataText.replaceAll("[\\t\\n\\r]+", "");
                        }
                        if (name.equalsIgnoreCase("Param")) {
                            String serial = xpp.getAttributeValue(null, "name");
                            if (serial.equalsIgnoreCase("srno")) {
                                tatvik_value = xpp.getAttributeValue(null, "value");
                            }
                        }

                        if (name.equalsIgnoreCase("Skey")) {
                            tatvik_ci = xpp.getAttributeValue(null, "ci");
                            tatvik_textSkey = xpp.nextText();
                            tatvik_textSkey.replaceAll("[\\t\\n\\r]+", "");

                        }

                        if (name.equalsIgnoreCase("Hmac")) {
                            tatvik_textHMAC = xpp.nextText();
                            tatvik_textHMAC.replaceAll("[\\t\\n\\r]+", "");
                        }

                        if (name.equalsIgnoreCase("Resp")) {
                            tatvik_qScore = xpp.getAttributeValue(null, "qScore");
                            tatvik_pType = xpp.getAttributeValue(null, "pType");
                            tatvik_pCount = xpp.getAttributeValue(null, "pCount");
                            tatvik_nmPoints = xpp.getAttributeValue(null, "nmPoints");
                            tatvik_iType = xpp.getAttributeValue(null, "iType");
                            tatvik_iCount = xpp.getAttributeValue(null, "iCount");
                            tatvik_fType = xpp.getAttributeValue(null, "fType");
                            tatvik_fCount = xpp.getAttributeValue(null, "fCount");
                            tatvik_errCode = xpp.getAttributeValue(null, "errCode");
                        }
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    if (name.equalsIgnoreCase("PidData") && pidData) {
                        if (name.equalsIgnoreCase("PidData")) {
                            pidData = false;
                        }
                    }
                }
                eventType = xpp.next();
            }
            // Sends the transaction once the XML has been fully read.
            validationCheck2(pd);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Same walk as the other parsers, filling the group read by the isMantra branch; it also reads
     * errInfo from Resp.
     */
    public void parseMantraXml(String piddata,ProgressDialog pd) {
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(new StringReader(piddata));
            int eventType = xpp.getEventType();
            boolean pidData = false;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name = xpp.getName();
                if (eventType == XmlPullParser.START_TAG) {
                    if (name.equalsIgnoreCase("PidData"))
                        pidData = true;

                    if (pidData) {
                        if (name.equalsIgnoreCase("DeviceInfo")) {

                            mantra_rdsVer = xpp.getAttributeValue(null, "rdsVer");
                            mantra_rdsId = xpp.getAttributeValue(null, "rdsId");
                            mantra_mi = xpp.getAttributeValue(null, "mi");
                            mantra_mc = xpp.getAttributeValue(null, "mc");
                            mantra_dpId = xpp.getAttributeValue(null, "dpId");
                            mantra_dc = xpp.getAttributeValue(null, "dc");
                        }
                        if (name.equalsIgnoreCase("Param")) {
                            String serial = xpp.getAttributeValue(null, "name");
                            if (serial.equalsIgnoreCase("srno")) {
                                mantra_value = xpp.getAttributeValue(null, "value");
                            }
                        }
                        if (name.equalsIgnoreCase("Data")) {

                            mantra_type = xpp.getAttributeValue(null, "type");
                            mantra_dataText = xpp.nextText();
                            mantra_dataText.replaceAll("[\\t\\n\\r]+", "");

                        }


                        if (name.equalsIgnoreCase("Skey")) {
                            mantra_ci = xpp.getAttributeValue(null, "ci");
                            mantra_textSkey = xpp.nextText();
                            mantra_textSkey.replaceAll("[\\t\\n\\r]+", "");

                        }

                        if (name.equalsIgnoreCase("Hmac")) {
                            mantra_textHMAC = xpp.nextText();
                            mantra_textHMAC.replaceAll("[\\t\\n\\r]+", "");
                        }

                        if (name.equalsIgnoreCase("Resp")) {
                            mantra_qScore = xpp.getAttributeValue(null, "qScore");
                            mantra_pType = xpp.getAttributeValue(null, "pType");
                            mantra_pCount = xpp.getAttributeValue(null, "pCount");
                            mantra_nmPoints = xpp.getAttributeValue(null, "nmPoints");
                            mantra_iType = xpp.getAttributeValue(null, "iType");
                            mantra_iCount = xpp.getAttributeValue(null, "iCount");
                            mantra_fType = xpp.getAttributeValue(null, "fType");
                            mantra_fCount = xpp.getAttributeValue(null, "fCount");
                            mantra_errCode = xpp.getAttributeValue(null, "errCode");
                            // Only this parser keeps errInfo, which its branch of validationCheck2
                            // forwards.
                            mantra_errInfo = xpp.getAttributeValue(null, "errInfo");
                        }
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    if (name.equalsIgnoreCase("PidData") && pidData) {
                        if (name.equalsIgnoreCase("PidData")) {
                            pidData = false;
                        }
                    }
                }
                eventType = xpp.next();
            }
            // Sends the transaction once the XML has been fully read.
            validationCheck2(pd);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the capture reply for any request code: with RESULT_OK and data, PID_DATA is stored
     * in ApiConstants.PidData and piddata, and only XML containing errCode="0" moves on to parsing
     * and posting. XML with errCode="1" shows the generic failure toast, while a cancelled capture
     * or missing data shows the not-captured toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (data != null) {
                String result = data.getStringExtra("PID_DATA");
                ApiConstants.PidData = result;
                piddata = ApiConstants.PidData;

                // A plain substring test over the whole XML, not an attribute lookup.
                if (ApiConstants.PidData.contains("errCode=\"0\"")) {


                    // Parsing and the transaction request both run in onresult's background step.
                    new onresult().execute();
                } else {

                    Toast.makeText(this, getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                }

            } else {
                Toast.makeText(this, getString(R.string.not_fingerprint_captured), Toast.LENGTH_LONG).show();

            }
        } else {
            Toast.makeText(this, getString(R.string.not_fingerprint_captured), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The toolbar up arrow acts like the back button and closes this screen.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
