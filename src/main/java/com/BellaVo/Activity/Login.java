/*
 * Runs the sign-in screen. It checks the mobile and password fields, then posts them as a form to
 * ApiConstants.BaseUrl with OPERATIONNAME "login". On a success code it saves the returned member
 * fields in the sharedlogin preferences and chains a second "optrs" request. That request's news
 * and raw operators body are also saved, and MPinActivity then opens on a fresh task. Both
 * requests are built from the activity's shared key and data lists, which hold parallel names and
 * values with the URL at index 0. A forgot-password dialog sends a separate "forgotpassword"
 * request from a worker thread, and failed responses surface as toasts.
 */
package com.BellaVo.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.BellaVo.Beans.LoginBeanClass;
import com.BellaVo.Interface.ApiResponseListner;
import com.BellaVo.R;
import com.BellaVo.Utills.ApiConstants;
import com.BellaVo.Utills.CommonSharedPreference;
import com.BellaVo.Utills.GetResponce;
import com.BellaVo.Utills.GoogleProgressDialog;
import com.BellaVo.Utills.NetworkCheck;
import com.BellaVo.Utills.SuperCastClass;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing ApiResponseListner lets results tagged by a string arrive through onSuccess,
 * onFailure and onException. The login button path in this class goes through LoginVerify instead.
 */
public class Login extends AppCompatActivity implements ApiResponseListner {

    @BindView(R.id.txt_forgot)
    TextView txtForgot;
    @BindView(R.id.et_email)
    EditText etEmail;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.txt_signUp)
    TextView txtSignUp;
    @BindView(R.id.btn_login)
    AppCompatButton btnLogin;

    private TextView send, forget_password, cancel, text_copy;
    /**
     * deviceid is the ANDROID_ID read in onCreate. devip is the Wi-Fi address read once in
     * setBodyUI, and only the forgot-password request uses it.
     */
    private String deviceid, devip;
    public GoogleProgressDialog progressDialog;
    private Context activity;
    /**
     * Member values copied out of the login response in LoginVerify.onPostExecute and written to
     * SharedPreferences under the same key names.
     */
    private String Mobile, Email, Memberid, Balance, Mpin, Msrno, MemberName, firstname, lastname, MyCode, MemberImage, MemberTypeID, aepsbal;
    /**
     * onSuccess compares the response key against this tag to decide whether a result is a login.
     */
    public static final String LOGIN_API_TAG = "login";
    public static final String PREFS_NAME = "LoginPrefs";
    private LoginBeanClass loginBeanClass;
    private CommonSharedPreference commonSharedPreference;
    private EditText mobileNumber;
    /**
     * Raw response bodies of the operators request and the login request, kept as strings once
     * each task finishes.
     */
    public String resOperators, reslogin;
    private WifiManager wm;
    private Dialog dialog;
    private String LoginIp;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * jObj first holds the whole login response and is then replaced by the first element of its
     * "login" array. old points at that same element and supplies MyCode for the operators
     * request.
     */
    private JSONObject jObj = null;
    private JSONObject old = null;
    /**
     * Parallel name and value lists shared by the login and operators requests. Index 0 pairs
     * "url" with the endpoint, and every later index i sends key.get(i)=data.get(i) as one form
     * field, so the two lists must always grow and shrink together.
     */
    final ArrayList<String> key = new ArrayList<String>();
    final ArrayList<String> data = new ArrayList<String>();
    public ArrayList<String> prepaid = new ArrayList<String>();
    public ArrayList<String> postpaid = new ArrayList<String>();
    public ArrayList<String> data_card = new ArrayList<String>();
    public ArrayList<String> dth = new ArrayList<String>();
    public ArrayList<String> landline = new ArrayList<String>();
    public ArrayList<String> electricity = new ArrayList<String>();
    public ArrayList<String> gas = new ArrayList<String>();
    public ArrayList<String> insurence = new ArrayList<String>();
    public ArrayList<String> other = new ArrayList<String>();
    public ArrayList<String> iso = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Slide-in animation for this activity's entry.
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        // On KitKat and newer the status bar is made opaque white with dark icons while the layout
        // may extend under it. Older versions simply go fullscreen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            // Clears the translucent-status flag so the colour set below is what shows.
            winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(winParams);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            int color = ContextCompat.getColor(this, R.color.colorWhite);
            window.setStatusBarColor(color);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_login);
        // Binding must follow setContentView, because it looks the @BindView ids up in the
        // inflated layout.
        ButterKnife.bind(this);
        // activity has to be set before setBodyUI, which uses it for the Wi-Fi service and the
        // progress dialog.
        activity = this;
        // The ANDROID_ID is sent as deviceid in the login, operators and forgot-password requests.
        deviceid = android.provider.Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        setBodyUI();
    }

    // set body ui
    private void setBodyUI() {
        text_copy = findViewById(R.id.text_copy);
        wm = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        progressDialog = new GoogleProgressDialog(activity);
        // One editor is kept for the activity's lifetime and shared by LoginVerify, GetData and
        // the news writer.
        sharedPreferences = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        text_copy.setText(getResources().getString(R.string.copy) + " exampleportal.example " + getResources().getString(R.string.reserve) + " 2021");
    }

    @Override
    public void onSuccess(String responseKey, SuperCastClass superCastClass) {
        // Only results tagged "login" are handled. The bean is stored through
        // CommonSharedPreference, Home opens, and this screen finishes so Back does not return to
        // it.
        if (LOGIN_API_TAG.equals(responseKey)) {
            loginBeanClass = (LoginBeanClass) superCastClass;
            commonSharedPreference = new CommonSharedPreference();
            commonSharedPreference.setLoginSharedPref(this, loginBeanClass);
            startActivity(new Intent(this, Home.class));
            finish();
        }
    }

    @Override
    public void onFailure(String failureErr) {
        // Failure and exception messages are shown as-is in a short toast.
        Toast.makeText(this, failureErr, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onException(String exErr) {
        Toast.makeText(this, exErr, Toast.LENGTH_SHORT).show();
    }

    @OnClick({R.id.txt_signUp, R.id.btn_login, R.id.txt_forgot})
    public void onViewClicked(View view) {
        // One handler serves all three views listed in @OnClick, and the binder forwards each of
        // their clicks here.
        switch (view.getId()) {
            case R.id.txt_signUp:
                startActivity(new Intent(activity, NewMemberRegistration.class));
                break;
            case R.id.btn_login:
                validationCheck();
                break;
            case R.id.txt_forgot:
                forgotDialog();
                break;
        }
    }

    private void validationCheck() {
        // Checks run in order and only the first empty field is reported. Only when both fields
        // are non-empty does loginApi run, and no format check is made here.
        if (TextUtils.isEmpty(etEmail.getText().toString())) {
            Toast.makeText(activity, getResources().getString(R.string.please_enter_registered_mobile), Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(etPassword.getText().toString())) {
            Toast.makeText(activity, getResources().getString(R.string.please_enter_password), Toast.LENGTH_SHORT).show();
        } else {
            loginApi();
        }
    }

    private void loginApi() {
        // When offline nothing is sent and only a long toast appears.
        if (NetworkCheck.isConnected(activity)) {
            wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            // The IP is re-read at request time, unlike devip, which was fixed in setBodyUI.
            LoginIp = android.text.format.Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
            // Both lists are emptied before refilling so entries left by an earlier request cannot
            // shift the name and value pairs out of line.
            if (!data.isEmpty()) {
                data.clear();
                key.clear();
            }
            // With mobile 9876543210 the posted body becomes
            // OPERATIONNAME=login&mobile=9876543210&password=…&deviceid=…&loginip=…, because index
            // 0 only supplies the URL.
            data.add(ApiConstants.BaseUrl);
            data.add("login");
            data.add(etEmail.getText().toString());
            data.add(etPassword.getText().toString());
            data.add(deviceid);
            data.add(LoginIp);

            key.add("url");
            key.add("OPERATIONNAME");
            key.add("mobile");
            key.add("password");
            key.add("deviceid");
            key.add("loginip");

            // The progress dialog stays up across both chained requests and is dismissed on the
            // failure paths in the tasks.
            progressDialog.show();
            // The task keeps references to these same list objects, not copies, which is why
            // LoginVerify can later clear and refill them for the next request.
            new LoginVerify(this, key, data).execute();
        } else {
            Toast.makeText(activity, getResources().getString(R.string.please_check_network), Toast.LENGTH_LONG).show();
        }
    }

    private void startDialog() {
        // The thread only launches MPinActivity with NEW_TASK and CLEAR_TASK, which removes this
        // and any earlier activities from the task, then finishes this one.
        Thread splashScreenThread = new Thread() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, MPinActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        };

        splashScreenThread.start();
    }

    // Json Parsing And Sharde Preferences
    public class LoginVerify extends AsyncTask<String, String, String> {
        /**
         * Sends the login form off the UI thread. On success it stores the member fields and
         * starts GetData with the refilled shared lists.
         */
        URL url = null;
        HttpURLConnection conn;
        ArrayList<String> key1 = new ArrayList<String>();
        ArrayList<String> data1 = new ArrayList<String>();
        Context ctx;

        LoginVerify(Context activity, ArrayList<String> key, ArrayList<String> data) {
            this.ctx = activity;
            this.key1 = key;
            this.data1 = data;
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                // Index 0 is the endpoint, and the loop from 1 turns each remaining pair into a
                // URL-encoded form field.
                url = new URL(data1.get(0));
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                Uri.Builder builder = new Uri.Builder();
                for (int i = 1; i < data1.size(); i++) {
                    builder.appendQueryParameter(key1.get(i), data1.get(i));
                }
                // getEncodedQuery joins the pairs as name=value&…, and that string is written as
                // the UTF-8 POST body.
                String query = builder.build().getEncodedQuery();
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer;
                writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();
                conn.connect();
            } catch (IOException e1) {
                e1.printStackTrace();
                return "exception";
            }
            try {

                int response_code = conn.getResponseCode();
                // Only HTTP 200 returns the body, with its lines concatenated and no separators.
                // Any other status yields "Connection Error".
                if (response_code == HttpURLConnection.HTTP_OK) {
                    InputStream input = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                    StringBuilder result = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }
                    return (result.toString());
                } else return ("Connection Error");
            } catch (IOException e) {
                // A failure while reading yields "Network Error Try Again". The finally block
                // disconnects on every path that got this far.
                e.printStackTrace();
                return "Network Error Try Again";
            } finally {
                conn.disconnect();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            reslogin = result;
            // the response carries the transaction password, so its body is not logged
            Log.d("response", "login response received");
            try {
                // Expects {"login":[{…}]} and reads only element 0. A missing key anywhere below
                // throws JSONException and lands in the catch.
                jObj = new JSONObject(reslogin);
                JSONArray myarray = jObj.getJSONArray("login");
                old = new JSONObject();
                jObj = myarray.getJSONObject(0);
                old = myarray.getJSONObject(0);
                // contains means any code with the digit 1, such as "1" or "10", counts as
                // success. Anything else shows the server's ResponseStatus.
                if (jObj.getString("ResponseCode").contains("1")) {
                    Msrno = jObj.getString("Msrno");
                    Mpin = jObj.getString("TransactionPassword");
                    Mobile = jObj.getString("Mobile");
                    Balance = jObj.getString("Balance");
                    Memberid = jObj.getString("Memberid");
                    Email = jObj.getString("Email");
                    MemberName = jObj.getString("MemberName");
                    firstname = jObj.getString("firstname");
                    lastname = jObj.getString("lastname");
                    MyCode = jObj.getString("MyCode");
                    MemberImage = jObj.getString("MemberImage");
                    aepsbal = jObj.getString("aepsbal");
                    MemberTypeID = jObj.getString("MemberTypeID");

                    editor.putString("Msrno", Msrno);
                    editor.putString("Mpin", Mpin);
                    editor.putString("Mobile", Mobile);
                    editor.putString("Balance", Balance);
                    editor.putString("Memberid", Memberid);
                    editor.putString("Email", Email);
                    editor.putString("MemberName", MemberName);
                    editor.putString("firstname", firstname);
                    editor.putString("lastname", lastname);
                    editor.putString("MyCode", MyCode);
                    editor.putString("MemberImage", MemberImage);
                    editor.putString("aepsbal", aepsbal);
                    editor.putString("MemberTypeID", MemberTypeID);
                    // commit writes synchronously, so the member values are stored before the
                    // operators request begins.
                    editor.commit();

                    ApiConstants.mcode = MyCode;

                    // Clearing the shared lists here is possible because this task's
                    // doInBackground has already finished using them.
                    data.clear();
                    key.clear();

                    wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                    LoginIp = android.text.format.Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());

                    //GET OPERATORS LIST START
                    data.add(ApiConstants.BaseUrl);
                    data.add("optrs");
                    // MyCode is sent as mcode. old and jObj refer to the same array element at
                    // this point.
                    data.add(old.getString("MyCode"));
                    data.add(deviceid);
                    data.add(LoginIp);

                    key.add("url");
                    key.add("OPERATIONNAME");
                    key.add("mcode");
                    key.add("deviceid");
                    key.add("loginip");

                    new GetData(ctx, key, data).execute();


                } else {
                    // On a failure code the spinner is dismissed and the server's own status text
                    // is shown.
                    progressDialog.dismiss();
                    String ress = jObj.getString("ResponseStatus");
                    Toast.makeText(activity, ress, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // Also reached when result is one of the error strings from doInBackground, since
                // none of them parse as JSON.
                Toast.makeText(activity, "JsonException", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        }
    }

    // Json Parsing And Sharde Preferences Operators Data AsyncTask
    public class GetData extends AsyncTask<String, String, String> {
        /**
         * Posts the "optrs" request built in LoginVerify. It saves the news text and the raw
         * operators body, then opens MPinActivity through startDialog.
         */
        URL url = null;
        HttpURLConnection conn;
        ArrayList<String> key = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();
        Context ctx;

        GetData(Context activity, ArrayList<String> key, ArrayList<String> data) {
            this.ctx = activity;
            this.key = key;
            this.data = data;
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                // Same request building as LoginVerify: the URL comes from index 0 and form fields
                // from indexes 1 onward.
                url = new URL(data.get(0));
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                Uri.Builder builder1 = new Uri.Builder();
                for (int j = 1; j < data.size(); j++) {
                    builder1.appendQueryParameter(key.get(j), data.get(j));
                }
                String query1 = builder1.build().getEncodedQuery();
                OutputStream os1 = conn.getOutputStream();
                BufferedWriter writer1;
                writer1 = new BufferedWriter(new OutputStreamWriter(os1, "UTF-8"));
                writer1.write(query1);
                writer1.flush();
                writer1.close();
                os1.close();
                conn.connect();
            } catch (IOException e1) {
                e1.printStackTrace();
                // The error strings returned here and below are not JSON, so they fail the parse
                // in onPostExecute.
                return "exception";
            }
            try {
                int response_code = conn.getResponseCode();

                if (response_code == HttpURLConnection.HTTP_OK) {
                    InputStream input = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                    StringBuilder result = new StringBuilder();
                    String line;

                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }
                    return (result.toString());

                } else return ("Connection Error");
            } catch (IOException e) {
                e.printStackTrace();
                return "Network Error Try Again";
            } finally {
                conn.disconnect();
            }

        }

        @Override
        protected void onPostExecute(String result) {
            System.out.print("................." + result);
            try {
                resOperators = result;
                JSONObject myObject = new JSONObject(result);
                // A body without a "news" array throws here, so nothing is saved and startDialog
                // is not reached.
                final JSONArray news = myObject.getJSONArray("news");
                // onPostExecute already runs on the UI thread, so runOnUiThread runs this at once,
                // before resOperators is saved.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String news_result = "";
                            // Items accumulate as "Name : Desc<br><br>"; two items A/a and B/b end
                            // as "A : a<br><br>B : b<br><br>". An empty array leaves any earlier
                            // "news" value untouched.
                            for (int i = 0; i < news.length(); i++) {
                                JSONObject jsonobject = news.getJSONObject(i);
                                news_result = news_result + jsonobject.getString("NewsName") + " : " + jsonobject.getString("NewsDesc") + "<br><br>";
                                editor.putString("news", news_result);
                                editor.commit();
                            }
                        } catch (JSONException e) {
                            // A malformed news item is only printed. Saving operators and
                            // navigating still go ahead.
                            e.printStackTrace();
                        }
                    }
                });

                // The whole operators body is stored unparsed under "resOperators".
                editor.putString("resOperators", resOperators);
                editor.commit();
                startDialog();
            } catch (Exception e) {
                // Catching Exception covers JSON errors and anything else thrown above. Either way
                // the spinner is dismissed and "JsonException" is shown.
                e.printStackTrace();
                progressDialog.dismiss();
                Toast.makeText(activity, "JsonException", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // forgot password dialog show
    private void forgotDialog() {
        // A new dialog and new view references are created on every call, replacing the fields
        // from any earlier one.
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.forgot_password_layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        mobileNumber = dialog.findViewById(R.id.mobile);
        send = dialog.findViewById(R.id.send);
        cancel = dialog.findViewById(R.id.cancel);
        RelativeLayout relativeLayout = dialog.findViewById(R.id.forgot_main);

        dialog.show();
        // Not cancelable, so Back and outside taps do nothing. Only Cancel, or a send that passes
        // the checks while online, closes it.
        dialog.setCancelable(false);

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty entry is flagged first, then any trimmed entry shorter than 10
                // characters. For example "12345" is rejected and "9876543210" passes.
                if (TextUtils.isEmpty(mobileNumber.getText().toString())) {
                    mobileNumber.setError(getResources().getString(R.string.please_enter_email));
                    mobileNumber.setFocusable(true);
                } else if (mobileNumber.getText().toString().trim().length() < 10) {
                    mobileNumber.setError(getResources()
                            .getString(R.string.please_enter_valid_email));
                    mobileNumber.setFocusable(true);
                } else {
                    if (NetworkCheck.isConnected(activity)) {
                        // forgetPassword reads the entered number synchronously, so it has its
                        // value before the dialog is dismissed. When offline the dialog stays open
                        // for another try.
                        forgetPassword();

                        dialog.dismiss();
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_check_network), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

    }

    // Foreget password  Show
    private void forgetPassword() {
        progressDialog.show();
        // Local lists keep this request from touching the shared key and data used by the login
        // flow.
        final ArrayList<String> forkey = new ArrayList<String>();
        final ArrayList<String> fordata = new ArrayList<String>();
        fordata.add(ApiConstants.BaseUrl);
        fordata.add("forgotpassword");
        fordata.add(mobileNumber.getText().toString().trim());
        fordata.add(deviceid);
        // devip is the address captured in setBodyUI, not re-read at request time.
        fordata.add(devip);

        forkey.add("url");
        forkey.add("OPERATIONNAME");
        forkey.add("mobile");
        forkey.add("deviceid");
        forkey.add("loginip");

        Log.d("new-", fordata.toString());

        Thread myThread = new Thread() {
            @Override
            public void run() {
                // get() blocks until GetResponce finishes, and running it on this worker thread
                // keeps that wait off the UI thread.
                GetResponce getResponce = new GetResponce(activity, forkey, fordata);
                String res;
                try {
                    res = getResponce.execute().get().toString();
                    JSONObject object = new JSONObject(res);
                    // Expects {"forgotpassword":[{…}]} and reads only element 0.
                    JSONArray array = object.getJSONArray("forgotpassword");
                    object = array.getJSONObject(0);
                    // The same contains-"1" rule applies. On success the status is toasted and a
                    // new Login screen is started on top.
                    if (object.getString("ResponseCode").contains("1")) {
                        // The "Toast " prefix makes showToast display the text rather than log it.
                        showToast("Toast " + object.getString("ResponseStatus"));
                        startActivity(new Intent(activity, Login.class));
                    } else {
                        progressDialog.dismiss();
                        showToast("Toast " + object.getString("ResponseStatus"));
                    }
                } catch (InterruptedException e) {
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    showToast("Toast JSONException");
                }
                // Reached after success and after each of the three caught exceptions.
                progressDialog.dismiss();
            }
        };
        myThread.start();
    }

    // login response 3 second delays show
    private void showProgressDialog() {
        // Shows a non-cancelable spinner dialog that opens Home after a fixed delay.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.progress_bar_dialoge, null);
        builder.setView(view);

        final AlertDialog alerDialog = builder.create();
        alerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alerDialog.setCancelable(false);
        // The handler posts to the looper of the thread that creates it.
        final Handler handler = new Handler();
        // After 3000 ms, if the dialog is still showing, it is dismissed and Home opens.
        final Runnable runnable = new Runnable() {
            public void run() {
                if (alerDialog.isShowing()) {
                    alerDialog.dismiss();
                    startActivity(new Intent(activity, Home.class));
                }
            }
        };
        // Dismissing the dialog before the delay removes the pending runnable, so Home does not
        // open.
        alerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                handler.removeCallbacks(runnable);
            }
        });
        handler.postDelayed(runnable, 3000);
        alerDialog.show();

    }

    // shows text after the "Toast" prefix as a toast on the ui thread, otherwise logs it
    public void showToast(final String toast) {
        // Posting to the UI thread lets the forgetPassword worker thread call this.
        runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {
                    // The substring starts at the first space and keeps it, so "Toast Sent" shows
                    // " Sent". Messages without "Toast" are only logged.
                    String ToashText = toast.substring(toast.indexOf(" "));
                    Toast.makeText(activity, ToashText, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                }
            }
        });
    }

}
