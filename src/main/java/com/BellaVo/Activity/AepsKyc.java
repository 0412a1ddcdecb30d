/*
 * Runs a member KYC form: the mobile number is verified by OTP, the member fills in personal,
 * primary and shop address details and identity documents, and the whole form is submitted to a
 * backend. The verify button posts the number through an AsyncTask, caches the reply's message in
 * shared preferences and opens a dialog that checks the typed code against that cache; a match
 * posts a second request whose success marks the number verified and reveals the details section.
 * State spinners rebuild their city spinners from parallel string-array resources, and gallery
 * picks become Base64 JPEG strings routed by ImgFlag. The three HTTP helpers share one shape: they
 * POST JSON on a background thread, unwrap the "d" string of each response line, and push UI
 * changes back with runOnUiThread. Submit validates the fields in a fixed order and then hands
 * parallel key and value lists to GetResponce on a worker thread.
 */
package com.BellaVo.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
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
import com.BellaVo.R;
import com.BellaVo.Utills.ApiConstants;
import com.BellaVo.Utills.CommonUtils;
import com.BellaVo.Utills.GetResponce;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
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
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class AepsKyc extends AppCompatActivity implements View.OnClickListener {
    private int CAMERA_REQUEST = 2;
    /**
     * Request code shared by all three gallery picks; onActivityResult matches on it and relies on
     * ImgFlag, not the code, to tell the slots apart.
     */
    private static int RESULT_LOAD_IMAGE = 3;
    private Button upload1, upload2, upload3, btn_verifyMobile, submit;
    /**
     * msr, memberid and mcode come from shared preferences in setBodyUI; finalImg1 to finalImg3
     * hold Base64 JPEG text from the gallery; the selected* fields are written only by the spinner
     * listeners and read by validationCheck and api; resOperators is overwritten by every HTTP
     * helper with the last unwrapped payload.
     */
    private String emailPattern, msr, memberid, deviceid, devip, mcode, finalImg1,resOperators,
            finalImg2, finalImg3, selectedidproof1, PANPattern, selectedidproof2, selectedStateId, selectedStateId2, selectedCityId, selectedCityId2,
            selectedStateName, selectedStateName2, selectedCityName, selectedCityName2;

    /**
     * Set to 1, 2 or 3 by onClick just before the picker opens and read when the result returns,
     * so only one pick can be in flight at a time or the later click decides the slot.
     */
    private int ImgFlag;

    /**
     * cityId/cityName and cityId2/cityName2 are parallel lists rebuilt on each state choice, with
     * a placeholder at index 0 so spinner positions map straight to list indexes.
     */
    List<String> idProofName, stateName, cityId, cityId2, cityName, cityName2;
    private Spinner id_type1, id_type2, state, city, state2, city2;

    SharedPreferences.Editor editor;
    private SharedPreferences sharedPreferences;
    private Bitmap bitmap;
    private String rejection;
    private Uri cameraImagePath;
    private ImageView image3, image2, image1,iv_doc_face;
    private TextView txt_name,txt_dob,txt_gender,txt_aadharNo,rejected_text ;
    /**
     * Request bodies for the three HTTP calls; msrno is added in setBodyUI and mobile on each
     * verify click, and Gson's addProperty replaces an existing key, so repeated clicks overwrite
     * rather than duplicate.
     */
    JsonObject jsonObjectGetAadharKYC,jsonObjectMobileOTP,jsonObjectVerifyAadharOTP;
    private WifiManager wm;
    private EditText id_num1, id_num2, pincode, pincode2, firstName,
            lastName, shop, email, mobile, address, address2, pan;
    /**
     * Compiled PAN shape: five letters, four digits, one letter; validationCheck uses matches(),
     * so the whole input must fit, e.g. "ABCDE1234F" passes and "ABCDE1234FG" fails.
     */
    Pattern pattern;
    /**
     * Holds the OTP dialog built by show_aadhar_otp_dailog; the verify helper dismisses it from
     * its callbacks, so the dialog must exist before executeverifyOTP runs.
     */
    AlertDialog dailog;
    LinearLayout ll_details;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Entry animation slides in from the right; onBackPressed and the home button play the
        // mirror pair.
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        setContentView(R.layout.activity_aeps_kyc);

        // On Marshmallow and later, clears the translucent status flag, lets content lay out under
        // the status bar and gives the bar the primary dark color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = this.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.flags &= (~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setAttributes(attributes);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("AEPS KYC");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Intent i = getIntent();
        // Null when the caller sent no reason; setBodyUI reads this field, so it has to be
        // assigned before that call.
        rejection = i.getStringExtra("rejection");

        setBodyUI();


    }

    /**
     * Binds every view, loads member identity from preferences, restores a prior mobile
     * verification, fills the state and ID type spinners and installs all listeners; the listeners
     * fill the selected* fields that validationCheck later reads.
     */
    private void setBodyUI() {
        firstName = findViewById(R.id.firstName);
        lastName = findViewById(R.id.lastName);
        shop = findViewById(R.id.shop);
        pan = findViewById(R.id.pan);
        email = findViewById(R.id.email);
        mobile = findViewById(R.id.mobile);
        state = findViewById(R.id.state);
        city = findViewById(R.id.city);
        address = findViewById(R.id.address);
        pincode = findViewById(R.id.pincode);
        state2 = findViewById(R.id.state2);
        city2 = findViewById(R.id.city2);
        address2 = findViewById(R.id.address2);
        pincode2 = findViewById(R.id.pincode2);
        id_type1 = findViewById(R.id.id_type1);
        image1 = findViewById(R.id.image1);
        upload1 = findViewById(R.id.upload1);
        id_num1 = findViewById(R.id.id_num1);
        id_type2 = findViewById(R.id.id_type2);
        image2 = findViewById(R.id.image2);
        upload2 = findViewById(R.id.upload2);
        btn_verifyMobile = findViewById(R.id.btn_verifyMobile);
        id_num2 = findViewById(R.id.id_num2);
        image3 = findViewById(R.id.image3);
        iv_doc_face = findViewById(R.id.iv_doc_face);
        upload3 = findViewById(R.id.upload3);
        submit = findViewById(R.id.submit);
        rejected_text = findViewById(R.id.rejected_text);
        txt_name = findViewById(R.id.txt_name);
        txt_dob = findViewById(R.id.txt_dob);
        txt_gender = findViewById(R.id.txt_gender);
        txt_aadharNo = findViewById(R.id.txt_aadharNo);

        ll_details = findViewById(R.id.ll_details);
        pattern = Pattern.compile("(([A-Za-z]{5})([0-9]{4})([a-zA-Z]))");
        emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";


        // TextUtils.isEmpty treats both null and "" as empty, so a missing extra hides the
        // rejection banner.
        if (!TextUtils.isEmpty(rejection)) {
            rejected_text.setVisibility(View.VISIBLE);
            rejected_text.setText("Reason of rejection is : " + rejection);
        } else
            rejected_text.setVisibility(View.GONE);


        upload1.setOnClickListener(this);
        upload2.setOnClickListener(this);
        upload3.setOnClickListener(this);
        submit.setOnClickListener(this);

        // Both ID type spinners are locked; the user cannot change the preset types chosen below,
        // and their listeners fill selectedidproof1 and selectedidproof2 from those positions.
        id_type1.setEnabled(false);
        id_type2.setEnabled(false);
        wm = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        // Formats the Wi-Fi connection's integer IP into dotted-quad text.
        devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        deviceid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        sharedPreferences = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // All three identity values default to "" when the login data lacks them; they are sent
        // as-is in the request bodies and in the submit lists.
        mcode = sharedPreferences.getString("MyCode", "").toString();
        memberid = sharedPreferences.getString("Memberid", "");
        msr = sharedPreferences.getString("Msrno", "");


        jsonObjectGetAadharKYC = new JsonObject();
        jsonObjectMobileOTP = new JsonObject();
        jsonObjectVerifyAadharOTP = new JsonObject();
        // Only msrno goes into the KYC and OTP-verify bodies; the mobile body gets its fields at
        // click time because the number is typed later.
        jsonObjectGetAadharKYC.addProperty("msrno", msr);

        jsonObjectVerifyAadharOTP.addProperty("msrno", msr);

        // "isVarified" equal to "1" is written by the OTP-verify success path; when present, the
        // button is locked, the stored number restored into a disabled field and the details
        // section shown without a new verification.
        if (sharedPreferences.getString("isVarified", "")!=null && sharedPreferences.getString("isVarified", "").equalsIgnoreCase("1")) {
            btn_verifyMobile.setBackgroundColor(getResources().getColor(R.color.green_text));
            btn_verifyMobile.setText("Already Verified");
            btn_verifyMobile.setEnabled(false);

            if (sharedPreferences.getString("number", "")!=null) {
                mobile.setText(sharedPreferences.getString("number", ""));
                mobile.setEnabled(false);
            }

            ll_details.setVisibility(View.VISIBLE);

        }

        stateName = new ArrayList<>();
        // Arrays.asList yields a fixed-size view of the resource array; position i of statename
        // must line up with position i of state_id, with a placeholder at 0.
        stateName = Arrays.asList(getResources().getStringArray(R.array.statename));

        idProofName = new ArrayList<>();
        idProofName = Arrays.asList(getResources().getStringArray(R.array.id_proof));

        // One adapter instance backs both state spinners, and another backs both ID type spinners.
        SpinnerAdeptr adapter = new SpinnerAdeptr(this, stateName);
        state.setAdapter(adapter);
        state2.setAdapter(adapter);
        SpinnerAdeptr idproofadapter = new SpinnerAdeptr(this, idProofName);
        id_type1.setAdapter(idproofadapter);
        id_type2.setAdapter(idproofadapter);
        // Preset positions in the id_proof array: 2 for the first proof and 1 for the second;
        // executeCaptcha selects 2 again after a KYC fetch.
        id_type1.setSelection(2);
        id_type2.setSelection(1);

        id_type1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Position 0 is the placeholder, so it maps to null and validationCheck rejects
                // the empty value.
                if (i != 0) {
                    String[] array = getResources().getStringArray(R.array.id_proof);
                    selectedidproof1 = array[i];
                } else
                    selectedidproof1 = null;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        id_type2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                if (i != 0) {
                    String[] array = getResources().getStringArray(R.array.id_proof);
                    selectedidproof2 = array[i];
                } else
                    selectedidproof2 = null;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // The same position indexes state_id and statename, which is why both arrays must
                // keep the same order.
                if (i != 0) {
                    String[] array = getResources().getStringArray(R.array.state_id);
                    selectedStateId = array[i];
                    String[] array2 = getResources().getStringArray(R.array.statename);
                    selectedStateName = array2[i];

                    // Rebuilds the city lists: index 0 is the placeholder with id "0", then each
                    // city whose city_state_id equals the chosen state id ignoring case, in
                    // resource order; e.g. state id "5" with matches at entries 10 and 12 gives
                    // cityName [select City, cityname[10], cityname[12]] and cityId ["0",
                    // cityid[10], cityid[12]].
                    cityName = new ArrayList<>();
                    cityId = new ArrayList<>();
                    cityName.add("select City");
                    cityId.add("0");
                    Log.d("selectedStateId", selectedStateId);
                    // city_state_id, cityname and cityid are read at the same index, so the three
                    // arrays must be equal in length and order.
                    for (int i1 = 0; i1 < getResources().getStringArray(R.array.city_state_id).length; i1++) {
                        if (getResources().getStringArray(R.array.city_state_id)[i1].equalsIgnoreCase(selectedStateId)) {
                            Log.d("cityId", getResources().getStringArray(R.array.city_state_id)[i1]+"..."+getResources().getStringArray(R.array.cityname)[i1]);
                            cityName.add(getResources().getStringArray(R.array.cityname)[i1]);
                            cityId.add(getResources().getStringArray(R.array.cityid)[i1]);
                        }
                    }
                    // A fresh adapter replaces the city list, so a city has to be chosen again
                    // after each state change.
                    SpinnerAdeptr adapter = new SpinnerAdeptr(AepsKyc.this, cityName);
                    city.setAdapter(adapter);

                } else {

                    // Only the state fields are cleared here; validationCheck still stops at the
                    // empty state name before it looks at the city.
                    selectedStateId = null;
                    selectedStateName = null;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Non-zero positions exist only after a state was picked, so cityId and cityName
                // are built by then and index i matches the list built above.
                if (i != 0) {
                    selectedCityId = cityId.get(i);
                    selectedCityName = cityName.get(i);
                    Log.d("city", selectedCityId+"..."+selectedCityName);
                } else {
                    selectedCityId = null;
                    selectedCityName = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });




        state2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Mirrors the primary-address listener for the shop address, writing the *2 fields
                // and filling city2.
                if (i != 0) {
                    String[] array = getResources().getStringArray(R.array.state_id);
                    selectedStateId2 = array[i];
                    String[] array2 = getResources().getStringArray(R.array.statename);
                    selectedStateName2 = array2[i];

                    cityName2 = new ArrayList<>();
                    cityId2 = new ArrayList<>();
                    cityName2.add("select City");
                    cityId2.add("0");
                    Log.d("selectedStateId", selectedStateId2);
                    for (int i1 = 0; i1 < getResources().getStringArray(R.array.city_state_id).length; i1++) {
                        if (getResources().getStringArray(R.array.city_state_id)[i1].equalsIgnoreCase(selectedStateId2)) {
                            Log.d("cityId", getResources().getStringArray(R.array.city_state_id)[i1]+"..."+getResources().getStringArray(R.array.cityname)[i1]);
                            cityName2.add(getResources().getStringArray(R.array.cityname)[i1]);
                            cityId2.add(getResources().getStringArray(R.array.cityid)[i1]);
                        }
                    }
                    SpinnerAdeptr adapter = new SpinnerAdeptr(AepsKyc.this, cityName2);
                    city2.setAdapter(adapter);

                } else {

                    selectedStateId2 = null;
                    selectedStateName2 = null;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        city2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i != 0) {
                    // Reads from the lists built by the state2 listener; position 0 clears the
                    // shop city fields.
                    selectedCityId2 = cityId2.get(i);
                    selectedCityName2 = cityName2.get(i);
                    Log.d("city", selectedCityId2+"..."+selectedCityName2);
                } else {
                    selectedCityId2 = null;
                    selectedCityName2 = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        btn_verifyMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number must be non-empty and have at least 10 characters before an OTP is
                // requested.
                if (TextUtils.isEmpty(mobile.getText().toString()))
                    Toast.makeText(AepsKyc.this, "please input mobile number", Toast.LENGTH_SHORT).show();
                else if(mobile.getText().toString().length()<10)
                    Toast.makeText(AepsKyc.this, "please input a valid mobile number", Toast.LENGTH_SHORT).show();
                else {
                    // msrno is re-added on each click; the body's values reflect the most recent
                    // click only.
                    jsonObjectMobileOTP.addProperty("msrno", msr);
                    jsonObjectMobileOTP.addProperty("mobile", mobile.getText().toString());
                    new executeGenerateMobileOTP().execute();
                }
            }
        });

    }

    /**
     * Posts the KYC request and, on a SUCCESS status, fills the Aadhaar detail views and prefills
     * first name, address, ID type 1 and ID number from response_data. It is called from
     * doInBackground, so every view change goes through runOnUiThread. It returns the concatenated
     * raw response lines, or null on any exception; the caller discards the value, so failures
     * surface only as nothing changing on screen.
     */
    public String executeCaptcha(String apiurl, String jsonobject)  {
        
        URL url;
        HttpURLConnection urlConnection = null;
        try {
            url = new URL(apiurl);

            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            // Content-Length is the body's byte count in the platform default charset.
            urlConnection.setRequestProperty("Content-Length", "" + Integer.toString(jsonobject.getBytes().length));
            urlConnection.setRequestProperty("Content-Language", "en-US");
            urlConnection.setUseCaches(false);
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            // Connect and read timeouts are each 95 seconds; hitting either lands in the
            // SocketTimeoutException branch.
            urlConnection.setConnectTimeout(95 * 1000);
            urlConnection.setReadTimeout(95 * 1000);
            DataOutputStream wr = new DataOutputStream(
                    urlConnection.getOutputStream());
            wr.writeBytes(jsonobject);
            wr.flush();
            wr.close();

            // HttpURLConnection throws from getInputStream for HTTP error statuses, so such
            // replies take the IOException branch and return null.
            InputStream in = urlConnection.getInputStream();
            BufferedReader rd = new BufferedReader(new InputStreamReader(in));
            StringBuffer response = new StringBuffer();


            Log.d("res", String.valueOf(response));
            String getResponse = null;
            // Each line is parsed on its own, so the service's reply must fit a single line; a
            // payload split over lines fails JSON parsing and the method returns null.
            while ((getResponse = rd.readLine()) != null) {

                response.append(getResponse);
                // the service wraps its JSON payload as a string in the "d" field
                getResponse = new JSONObject(getResponse).getString("d");
                getResponse.replaceAll("^\"+|\"+$", "");
                // Unquotes arrays that arrive as strings inside the payload; e.g. {"a":"[1]"}
                // becomes {"a":[1]} once "[ is replaced by [ and ]" by ].
                resOperators = getResponse.replaceAll("\"\\[", "[").replaceAll("\\]\"", "]");

                JSONObject jsonObject = new JSONObject(resOperators);
                // Status is compared ignoring case; any status other than SUCCESS or Failed gives
                // the user no feedback.
                if (jsonObject.getJSONObject("response_status").getString("status").equalsIgnoreCase("SUCCESS")){
                    // The update reaches the main thread through a short-lived worker thread that
                    // posts back with runOnUiThread, so the views are only touched on the main
                    // thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                new Thread(new Runnable() {
                                    Bitmap bitmap = null;

                                    @Override
                                    public void run() {

                                        try {


                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {

                                                    if (jsonObject!=null){
                                                        try {
                                                            byte[] byte_arr;
                                                            // Strips the "data:image;base64," prefix before
                                                            // decoding; if the bytes are not an image,
                                                            // decodeByteArray returns null and the face view is
                                                            // cleared.
                                                            byte_arr = Base64.decode(jsonObject.getJSONObject("response_data").getString("doc_face").replaceAll("data:image;base64,", ""), Base64.DEFAULT);
                                                            bitmap = BitmapFactory.decodeByteArray(byte_arr, 0, byte_arr.length);
                                                            iv_doc_face.setImageBitmap(bitmap);
                                                            txt_name.setText(jsonObject.getJSONObject("response_data").getString("name"));
                                                            txt_dob.setText(jsonObject.getJSONObject("response_data").getString("dob"));
                                                            txt_gender.setText(jsonObject.getJSONObject("response_data").getString("gender"));
                                                            txt_aadharNo.setText(jsonObject.getJSONObject("response_data").getString("document_id"));
                                                            firstName.setText(jsonObject.getJSONObject("response_data").getString("name"));
                                                            address.setText(jsonObject.getJSONObject("response_data").getString("address"));
                                                            // Re-selects the first ID type at the preset
                                                            // position so the prefilled number below matches it.
                                                            id_type1.setSelection(2);
                                                            id_num1.setText(jsonObject.getJSONObject("response_data").getString("document_id"));
                                                        } catch (JSONException err) {
                                                            err.printStackTrace();
                                                        }
                                                    }
                                                }

                                            });
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }



                                }).start();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }
                else if (jsonObject.getJSONObject("response_status").getString("status").equalsIgnoreCase("Failed")){
                    // A Failed status shows the server's response_status message unchanged.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Toast.makeText(AepsKyc.this, jsonObject.getJSONObject("response_status").getString("message"), Toast.LENGTH_SHORT).show();
                            } catch (JSONException err) {
                                err.printStackTrace();
                            }
                        }
                    });
                }

            }
            rd.close();
            return response.toString();

        } catch (SocketTimeoutException e) {

            // Each failure branch logs and returns null; none shows a message to the user.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    e.printStackTrace();
                }
            });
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

        } catch (JSONException e) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    e.printStackTrace();
                }
            });
            return null;

        } catch (Exception e) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    e.printStackTrace();
                }
            });
            return null;

        } finally {

            // Runs on every path, including the early returns from the catch blocks, so the
            // connection is always released.
            if (urlConnection != null) {

                urlConnection.disconnect();
            }

        }
    }

    /**
     * Requests a mobile OTP with the same transport and unwrapping as executeCaptcha. On SUCCESS
     * the response_status message is cached as the expected code and the OTP dialog opens; on
     * Failed the message is shown, and the exact message about the mobile already being verified
     * for this member (ignoring case) also reveals the details section.
     */
    public String executeGenerateOTP(String apiurl, String jsonobject) {

        URL url;
        HttpURLConnection urlConnection = null;
        try {
            url = new URL(apiurl);

            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Content-Length", "" + Integer.toString(jsonobject.getBytes().length));
            urlConnection.setRequestProperty("Content-Language", "en-US");
            urlConnection.setUseCaches(false);
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setConnectTimeout(95 * 1000);
            urlConnection.setReadTimeout(95 * 1000);
            DataOutputStream wr = new DataOutputStream(
                    urlConnection.getOutputStream());
            wr.writeBytes(jsonobject);
            wr.flush();
            wr.close();

            InputStream in = urlConnection.getInputStream();
            BufferedReader rd = new BufferedReader(new InputStreamReader(in));
            StringBuffer response = new StringBuffer();


            Log.d("res", String.valueOf(response));
            String getResponse = null;
            while ((getResponse = rd.readLine()) != null) {

                response.append(getResponse);
                // The real payload is a JSON string in the "d" field of each line and is parsed
                // again after the array unquoting below.
                getResponse = new JSONObject(getResponse).getString("d");
                getResponse.replaceAll("^\"+|\"+$", "");
                resOperators = getResponse.replaceAll("\"\\[", "[").replaceAll("\\]\"", "]");

                JSONObject jsonObject = new JSONObject(resOperators);
                if (jsonObject.getJSONObject("response_status").getString("status").equalsIgnoreCase("SUCCESS")){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {

                                        try {


                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {

                                                    if (jsonObject != null) {
                                                        try {
                                                            // commit writes synchronously, so the cached code is
                                                            // in preferences before the dialog's submit button
                                                            // can read it.
                                                            editor.putString("aadharOtp", jsonObject.getJSONObject("response_status").getString("message"));
                                                            editor.commit();
                                                            show_aadhar_otp_dailog();
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }

                                            });
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }


                                }).start();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }
                else if (jsonObject.getJSONObject("response_status").getString("status").equalsIgnoreCase("Failed")){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Toast.makeText(AepsKyc.this, jsonObject.getJSONObject("response_status").getString("message"), Toast.LENGTH_SHORT).show();
                                // Only this exact message, compared ignoring case, opens the
                                // details section on a Failed status; other failure messages leave
                                // it hidden.
                                if (jsonObject.getJSONObject("response_status").getString("message").equalsIgnoreCase("Mobile Already Verified for this member"))
                                    ll_details.setVisibility(View.VISIBLE);
                            } catch (JSONException err) {
                                err.printStackTrace();
                            }

                        }
                    });
                }

            }
            rd.close();
            return response.toString();

        } catch (SocketTimeoutException e) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    e.printStackTrace();
                }
            });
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

        } catch (JSONException e) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    e.printStackTrace();
                }
            });
            return null;

        } catch (Exception e) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    e.printStackTrace();
                }
            });
            return null;

        } finally {

            if (urlConnection != null) {

                urlConnection.disconnect();
            }

        }
    }

    /**
     * Confirms the OTP with the same transport and unwrapping as the other helpers. On SUCCESS it
     * dismisses the dialog, stores the number with "isVarified" set to "1" (the flag setBodyUI
     * checks on the next visit), restyles the button, locks the field and reveals the details
     * section; on Failed it dismisses the dialog and shows the server message.
     */
    public String executeverifyAadharOTP(String apiurl, String jsonobject) {

        URL url;
        HttpURLConnection urlConnection = null;
        try {
            url = new URL(apiurl);

            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Content-Length", "" + Integer.toString(jsonobject.getBytes().length));
            urlConnection.setRequestProperty("Content-Language", "en-US");
            urlConnection.setUseCaches(false);
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setConnectTimeout(95 * 1000);
            urlConnection.setReadTimeout(95 * 1000);
            DataOutputStream wr = new DataOutputStream(
                    urlConnection.getOutputStream());
            wr.writeBytes(jsonobject);
            wr.flush();
            wr.close();

            InputStream in = urlConnection.getInputStream();
            BufferedReader rd = new BufferedReader(new InputStreamReader(in));
            StringBuffer response = new StringBuffer();


            Log.d("res", String.valueOf(response));
            String getResponse = null;
            while ((getResponse = rd.readLine()) != null) {

                response.append(getResponse);
                getResponse = new JSONObject(getResponse).getString("d");
                getResponse.replaceAll("^\"+|\"+$", "");
                resOperators = getResponse.replaceAll("\"\\[", "[").replaceAll("\\]\"", "]");

                JSONObject jsonObject = new JSONObject(resOperators);
                if (jsonObject.getJSONObject("response_status").getString("status").equalsIgnoreCase("SUCCESS")){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {

                                        try {


                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {

                                                    if (jsonObject != null) {
                                                        try {

                                                            // dailog is dismissed on both outcomes, so this path
                                                            // depends on show_aadhar_otp_dailog having created
                                                            // it first.
                                                            dailog.dismiss();
                                                            editor.putString("number", mobile.getText().toString());
                                                            editor.putString("isVarified", "1");
                                                            editor.commit();

                                                            // Reads back the values committed just above to
                                                            // restyle the button and lock the number field.
                                                            if (sharedPreferences.getString("isVarified", "") != null) {
                                                                btn_verifyMobile.setBackgroundColor(getResources().getColor(R.color.green_text));
                                                                btn_verifyMobile.setText("Already Verified");
                                                            }

                                                            if (sharedPreferences.getString("number", "") != null) {
                                                                mobile.setText(sharedPreferences.getString("number", ""));
                                                                mobile.setEnabled(false);
                                                            }


                                                            Toast.makeText(AepsKyc.this, jsonObject.getJSONObject("response_status").getString("message"), Toast.LENGTH_SHORT).show();
                                                            ll_details.setVisibility(View.VISIBLE);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }

                                            });
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }


                                }).start();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }
                else if (jsonObject.getJSONObject("response_status").getString("status").equalsIgnoreCase("Failed")){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Dismissing on failure means the user has to request a new OTP to
                                // try again.
                                dailog.dismiss();
                                Toast.makeText(AepsKyc.this, jsonObject.getJSONObject("response_status").getString("message"), Toast.LENGTH_SHORT).show();
                            } catch (JSONException err) {
                                err.printStackTrace();
                            }

                        }
                    });
                }

            }
            rd.close();
            return response.toString();

        } catch (SocketTimeoutException e) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    e.printStackTrace();
                }
            });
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

        } catch (JSONException e) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    e.printStackTrace();
                }
            });
            return null;

        } catch (Exception e) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    e.printStackTrace();
                }
            });
            return null;

        } finally {

            if (urlConnection != null) {

                urlConnection.disconnect();
            }

        }
    }

    /**
     * Builds and shows a non-cancelable OTP dialog and keeps it in dailog so the network callbacks
     * can dismiss it. Submit checks the input locally first: empty sets a field error, fewer than
     * 4 characters shows a toast, a match with the cached "aadharOtp" value (ignoring case) hides
     * the keyboard and starts executeverifyOTP, and anything else shows a toast and clears the
     * field.
     */
    private void show_aadhar_otp_dailog() {

        ViewGroup viewGroup = (ViewGroup) findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_aadhar_otp, viewGroup, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        EditText edittext_captcha_otp = dialogView.findViewById(R.id.edittext_captcha_otp);
        Button btn_captcha_submitOtp = dialogView.findViewById(R.id.btn_captcha_submitOtp);
        Button btn_captcha_cancelOtp = dialogView.findViewById(R.id.btn_captcha_cancelOtp);

        // Specify the dialog is not cancelable
        builder.setCancelable(false);

        // Set the inflated layout view object to the AlertDialog builder
        builder.setView(dialogView);

        dailog = builder.create();


        // A transparent window background lets the inflated layout's own shape and padding show
        // instead of the default dialog frame.
        dailog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        btn_captcha_submitOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(edittext_captcha_otp.getText())) {
                    edittext_captcha_otp.setError("please enter otp");
                } else if (edittext_captcha_otp.getText().length() < 4) {
                    Toast.makeText(AepsKyc.this, "please input a valid otp!", Toast.LENGTH_SHORT).show();
                } else if (edittext_captcha_otp.getText().toString().equalsIgnoreCase(sharedPreferences.getString("aadharOtp", "").toString())) {
                    CommonUtils.hideSoftKeyboard(AepsKyc.this);
                    new executeverifyOTP().execute();
                } else {
                    Toast.makeText(AepsKyc.this, "mPin is wrong", Toast.LENGTH_SHORT).show();
                    edittext_captcha_otp.setText("");


                }
            }
        });
        btn_captcha_cancelOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog; the cached code stays in preferences and a later
                // verify click replaces it.
                dailog.dismiss();
            }
        });

        // Display the custom alert dialog on interface
        dailog.show();

    }

    @Override
    public void onClick(View v) {

        // Each upload button records its slot in ImgFlag before opening the picker, because the
        // result callback has no other way to know which image the pick was for.
        switch (v.getId()) {

            case R.id.upload1:
                ImgFlag = 1;
                Intent gallery1 = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(gallery1, RESULT_LOAD_IMAGE);
                break;
            case R.id.upload2:
                ImgFlag = 2;
                Intent gallery2 = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(gallery2, RESULT_LOAD_IMAGE);
                break;
            case R.id.upload3:
                ImgFlag = 3;
                Intent gallery3 = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(gallery3, RESULT_LOAD_IMAGE);

                break;
            case R.id.submit:
                // Submission goes through validationCheck, which calls api only when every
                // required check passes.
                validationCheck();
                break;
        }

    }

    /**
     * Loads the picked image through the content resolver and stores it in the slot named by
     * ImgFlag, both as a preview and as Base64 text. A null intent or a failed load shows a toast
     * and returns early, leaving the slot's earlier image and string as they were.
     */
    private void onSelectFromGalleryResult(Intent data) {


        bitmap = null;
        if (data != null) {
            try {
                bitmap = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), data.getData());

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (bitmap == null) {
            Toast.makeText(AepsKyc.this, "unable to load selected image", Toast.LENGTH_SHORT).show();
            return;
        }
        if (ImgFlag == 1) {
            image1.setImageBitmap(bitmap);
            finalImg1 = getStringImage(bitmap);

        } else if (ImgFlag == 2) {
            image2.setImageBitmap(bitmap);
            finalImg2 = getStringImage(bitmap);
        } else if (ImgFlag == 3) {
            image3.setImageBitmap(bitmap);
            finalImg3 = getStringImage(bitmap);
        }
    }

    /**
     * Compresses to JPEG at quality 90 and Base64-encodes with DEFAULT flags, which add line
     * breaks to the output; the result is what the submit lists carry for each document.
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
        // A cancelled pick or a missing intent is ignored, so the slot keeps its previous image.
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && data != null) {
            onSelectFromGalleryResult(data);
        }
    }

    /**
     * Checks fields in a fixed order and shows only the first failing rule, so the order decides
     * which message the user sees; primary address fields come before shop address fields, then
     * the first and second identity proofs. The third image is optional: an empty value becomes ""
     * so the value list carries no null, and both branches end in api.
     */
    private void validationCheck() {
        // The matcher is built before the empty check but only consulted after the PAN is known to
        // be non-empty.
        Matcher matcher = pattern.matcher(pan.getText().toString());

        if (TextUtils.isEmpty(firstName.getText().toString()))
            Toast.makeText(this, "please enter first name", Toast.LENGTH_SHORT).show();
        else if (TextUtils.isEmpty(shop.getText().toString()))
            Toast.makeText(this, "please enter shop name", Toast.LENGTH_SHORT).show();
        else if (TextUtils.isEmpty(pan.getText().toString()))
            Toast.makeText(this, "please enter PAN number", Toast.LENGTH_SHORT).show();
        else if (!matcher.matches())
            Toast.makeText(this, "please enter valid PAN number", Toast.LENGTH_SHORT).show();
        else if (TextUtils.isEmpty(email.getText().toString()))
            Toast.makeText(this, "please enter email", Toast.LENGTH_SHORT).show();
        else if (!email.getText().toString().matches(emailPattern))
            Toast.makeText(AepsKyc.this, "Please Enter Valid Email Address", Toast.LENGTH_SHORT).show();
        else if (TextUtils.isEmpty(mobile.getText().toString()))
            Toast.makeText(AepsKyc.this, "Please Enter Mobile number", Toast.LENGTH_SHORT).show();
        else if (mobile.getText().toString().length() < 10)
            Toast.makeText(AepsKyc.this, "Please Enter Valid Mobile number", Toast.LENGTH_SHORT).show();
        else if (TextUtils.isEmpty(selectedStateName))
            Toast.makeText(this, "Please Select State for primary address ", Toast.LENGTH_SHORT).show();
        else if (TextUtils.isEmpty(selectedCityName))
            Toast.makeText(this, "Please Select City for primary address", Toast.LENGTH_SHORT).show();
        else if (TextUtils.isEmpty(address.getText().toString()))
            Toast.makeText(this, "Please Enter Address for primary address", Toast.LENGTH_SHORT).show();
        else if (TextUtils.isEmpty(pincode.getText().toString()))
            Toast.makeText(this, "Please Enter Pin Code for primary address", Toast.LENGTH_SHORT).show();
        else if (TextUtils.isEmpty(selectedStateName2))
            Toast.makeText(AepsKyc.this, "Please Select State for shop address", Toast.LENGTH_SHORT).show();
        else if (TextUtils.isEmpty(selectedCityName2))
            Toast.makeText(AepsKyc.this, "Please Select City for shop address", Toast.LENGTH_SHORT).show();
        else if (TextUtils.isEmpty(address2.getText().toString()))
            Toast.makeText(AepsKyc.this, "Please Enter Address for shop address", Toast.LENGTH_SHORT).show();
        else if (TextUtils.isEmpty(pincode2.getText().toString()))
            Toast.makeText(AepsKyc.this, "Please Enter Pin Code for shop address", Toast.LENGTH_SHORT).show();
        else if (TextUtils.isEmpty(selectedidproof1))
            Toast.makeText(AepsKyc.this, "Please select first identity proof name", Toast.LENGTH_SHORT).show();
        else if (TextUtils.isEmpty(finalImg1))
            Toast.makeText(AepsKyc.this, "Please upload first identity proof", Toast.LENGTH_SHORT).show();
        else if (TextUtils.isEmpty(id_num1.getText().toString()))
            Toast.makeText(AepsKyc.this, "Please Enter first identity proof Number", Toast.LENGTH_SHORT).show();
        else if (TextUtils.isEmpty(selectedidproof2))
            Toast.makeText(AepsKyc.this, "Please select second identity proof name", Toast.LENGTH_SHORT).show();
        else if (TextUtils.isEmpty(finalImg2))
            Toast.makeText(AepsKyc.this, "Please upload second identity proof", Toast.LENGTH_SHORT).show();
        else if (TextUtils.isEmpty(id_num2.getText().toString()))
            Toast.makeText(AepsKyc.this, "Please Enter Second identity proof Number", Toast.LENGTH_SHORT).show();
        else if (TextUtils.isEmpty(finalImg3)) {
            // Normalizes a missing third image to "" before submission.
            finalImg3 = "";
            api();
        } else
            api();
    }

    /**
     * Shows a blocking progress dialog, then submits the form as two parallel lists in which
     * position i of keys names position i of values; each list holds 27 entries, so any new field
     * has to be inserted at the same index in both. The request runs on a new thread and its reply
     * is parsed as JSON for a "MSG" field.
     */
    private void api() {
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("loading");
        pd.show();
        pd.setCancelable(false);
        ArrayList<String> keys = new ArrayList<String>();
        ArrayList<String> values = new ArrayList<String>();
        values.add(ApiConstants.BaseUrl);
        values.add("aepskyc");
        values.add(mcode);
        values.add(deviceid);
        values.add(msr);
        values.add(memberid);
        values.add(firstName.getText().toString());
        values.add(shop.getText().toString());
        values.add(pan.getText().toString());
        values.add(mobile.getText().toString());
        values.add(email.getText().toString());
        values.add(selectedStateName);
        values.add(selectedCityName);
        values.add(address.getText().toString());
        values.add(pincode.getText().toString());
        values.add(selectedStateName2);
        values.add(selectedCityName2);
        values.add(address2.getText().toString());
        values.add(pincode2.getText().toString());
        values.add(selectedidproof1);
        values.add(id_num1.getText().toString());
        values.add(finalImg1);
        values.add(selectedidproof2);
        values.add(id_num2.getText().toString());
        values.add(finalImg2);
        // The "Self_Decl_Num" slot is always sent as "".
        values.add("");
        values.add(finalImg3);

        keys.add("url");
        keys.add("OperationName");
        keys.add("mcode");
        keys.add("deviceid");
        keys.add("msrno");
        keys.add("memberid");
        keys.add("firstname");
        keys.add("shopname");
        keys.add("Pan_Number");
        keys.add("Contact_Number");
        keys.add("Email");
        keys.add("state");
        keys.add("city");
        keys.add("primaryaddress");
        keys.add("primarypin");
        keys.add("secondstate");
        keys.add("secondcity");
        keys.add("secondaddress");
        keys.add("secondpin");
        keys.add("idprooftype");
        keys.add("idproofnumber");
        keys.add("IdenFileName");
        keys.add("addrprooftype");
        keys.add("addproofnumber");
        keys.add("addprooffilename");
        keys.add("Self_Decl_Num");
        keys.add("selffilename");

        Thread thread = new Thread() {
            @Override
            public void run() {

                GetResponce gr = new GetResponce(AepsKyc.this, keys, values);
                try {
                    // Waits for GetResponce's result through get(); doing this on the surrounding
                    // thread keeps the wait off the main thread.
                    String responce = gr.execute().get();
                    Log.d("response", responce);
                    pd.dismiss();
                    JSONObject object = new JSONObject(responce);
                    // Any reply with a "MSG" field counts as done: the message is shown and the
                    // activity finishes, whatever the text says.
                    String MSG = object.getString("MSG");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(AepsKyc.this, MSG, Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });


                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // Every failure path, including parse errors and a missing "MSG" field, goes
                    // through onSubmitFailed so the progress dialog is closed and the user gets a
                    // retry message.
                    onSubmitFailed(pd);
                } catch (ExecutionException e) {
                    e.printStackTrace();
                    onSubmitFailed(pd);
                } catch (JSONException e) {
                    e.printStackTrace();
                    onSubmitFailed(pd);
                }
                catch (Exception err){
                    err.printStackTrace();
                    onSubmitFailed(pd);
                }
            }

        };
        thread.start();
    }

    /**
     * Switches to the main thread to dismiss the progress dialog and show a generic retry message;
     * dismissing an already closed dialog has no effect, so it is harmless if the dialog was
     * dismissed earlier in the thread.
     */
    private void onSubmitFailed(final ProgressDialog pd) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pd.dismiss();
                Toast.makeText(AepsKyc.this, "unable to submit KYC, please try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar home arrow acts like Back and plays the reverse slide; the method returns
        // true for every item.
        if (id == android.R.id.home) {
            onBackPressed();
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        }

        return true;
    }

    /**
     * Sends the OTP-verify body through executeverifyAadharOTP while a non-cancelable progress
     * dialog is shown. The dialog is created when the task is constructed, so the task must be
     * built on the main thread, and it is closed in onPostExecute whatever the request's outcome.
     */
    class executeverifyOTP extends AsyncTask<Void, Void, Void> {
        final ProgressDialog pd = new ProgressDialog(AepsKyc.this);
        @Override
        protected void onPreExecute() {
            pd.setMessage("Wait processing....");
            pd.show();
            pd.setCancelable(false);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The helper's return value is discarded; all user feedback comes from the helper's
            // own runOnUiThread posts.
            executeverifyAadharOTP("https://kyc-service.example/App/Uidai.aspx/Verifymobileotp", String.valueOf(jsonObjectVerifyAadharOTP));
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            pd.cancel();
            super.onPostExecute(result);
        }

    }

    /**
     * Runs the KYC fetch through executeCaptcha with the body holding msrno, under the same
     * progress dialog pattern as the other tasks.
     */
    class executeGetAadharKYC extends AsyncTask<Void, Void, Void> {
        final ProgressDialog pd = new ProgressDialog(AepsKyc.this);
        @Override
        protected void onPreExecute() {
            pd.setMessage("Wait processing....");
            pd.show();
            pd.setCancelable(false);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            executeCaptcha("https://kyc-service.example/App/Uidai.aspx/GetKYC", String.valueOf(jsonObjectGetAadharKYC));
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            pd.cancel();
            super.onPostExecute(result);
        }

    }
    /**
     * Requests a mobile OTP with the body filled by the verify click handler, which must add msrno
     * and mobile before calling execute.
     */
    class executeGenerateMobileOTP extends AsyncTask<Void, Void, Void> {
        final ProgressDialog pd = new ProgressDialog(AepsKyc.this);
        @Override
        protected void onPreExecute() {
            pd.setMessage("Wait processing....");
            pd.show();
            pd.setCancelable(false);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Success or failure is handled inside executeGenerateOTP; this task only wraps it
            // with the progress dialog.
            executeGenerateOTP("https://kyc-service.example/App/Uidai.aspx/GenrateMobileOTP", String.valueOf(jsonObjectMobileOTP));
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            pd.cancel();
            super.onPostExecute(result);
        }

    }

    @Override
    public void onBackPressed() {
        // Plays the reverse of the entry animation after the default back handling finishes the
        // activity.
        super.onBackPressed();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
}
