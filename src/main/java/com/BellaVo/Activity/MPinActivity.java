/*
 * Gates entry to the Home screen behind a four-character mPin stored in the "LoginPrefs"
 * preferences. On creation it reads the stored member ids and the Wi-Fi IP, asks for fine location
 * permission and takes a location fix. setBodyUI then watches the PIN field. Once four characters
 * are typed and match the stored "Mpin", it posts the ids, IP and coordinates as a "LocationData"
 * request on a worker thread. A returned response opens Home and finishes this screen, while any
 * exception clears the PIN and shows an error toast through onLocationRequestFailed.
 */
package com.BellaVo.Activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.BellaVo.GpsTracker;
import com.BellaVo.R;
import com.BellaVo.Utills.ApiConstants;
import com.BellaVo.Utills.CommonUtils;
import com.BellaVo.Utills.GetResponce;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

public class MPinActivity extends AppCompatActivity {

    Context context =this;
    private SharedPreferences sharedPreferences;
    private static final int REQUEST_LOCATION = 1;
    /**
     * Coordinates as strings, set only by getLocation when the tracker can get a location; until
     * then they stay null and are sent as they are in the LocationData request.
     */
    String latitude,longitude;
    LocationManager locationManager;
    @BindView(R.id.et_pin)
    EditText etPin;

    @BindView(R.id.Logout)
    LinearLayout Logout;
    /**
     * Wi-Fi address in dotted text form, sent as LoginIP.
     */
    private String devip;
    private WifiManager wm;
    /**
     * Both read from LoginPrefs in onCreate, falling back to an empty string when the key is
     * absent.
     */
    private String memberid;
    private String msr;
    public static final String AUTH_API_TAG = "auth";

    private GpsTracker gpsTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Slide-in entrance transition; onBackPressed plays the mirrored pair on exit.
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mpin);
        // On API 23 and above, drops the translucent status flag, lets content lay out behind the
        // status bar and tints the bar colorPrimaryDark.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = this.getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(winParams);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            }
        }
        // Must run before setBodyUI, which dereferences etPin and Logout.
        ButterKnife.bind(this);
        context = this;
        sharedPreferences = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        wm = (WifiManager) context.getSystemService(WIFI_SERVICE);
        // getIpAddress returns the address packed in an int, which Formatter turns into
        // dotted-quad text.
        devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        memberid = sharedPreferences.getString("Memberid","");
        msr = sharedPreferences.getString("Msrno","");

        // Asks for fine location with request code 1, then asks again with code 101 if it is still
        // not granted; no result callback is overridden here, so the outcome only matters when
        // later permission checks run.
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
        }, REQUEST_LOCATION);
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        try {
            if (ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(MPinActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 101);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Takes a first fix now; the matching-PIN path calls getLocation again just before
        // sending.
        getLocation();

        setBodyUI();
    }
    /**
     * Builds a new tracker on each call; when it cannot get a location, its settings alert is
     * shown and the latitude and longitude fields keep their previous values.
     */
    public void getLocation() {
        gpsTracker = new GpsTracker(MPinActivity.this);
        if(gpsTracker.canGetLocation()){
            double latitude = gpsTracker.getLatitude();
            double longitude = gpsTracker.getLongitude();
            this.latitude= String.valueOf(latitude);
            this.longitude= String.valueOf(longitude);

        } else{
            gpsTracker.showSettingsAlert();
        }
    }
    private void setBodyUI() {
        sharedPreferences = getSharedPreferences("LoginPrefs",Context.MODE_PRIVATE);
        // The PIN is checked from onTextChanged, so no submit button is needed.
        etPin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Acts only at exactly four characters: typing the first three digits does
                // nothing, and the fourth triggers the check. Clearing the field afterwards fires
                // again with length 0 and is ignored.
                if (charSequence.length()==4) {
                    try {
                        // Without location permission the PIN is neither checked nor cleared; the
                        // request is repeated and the user must edit the field to retry.
                        if (ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(MPinActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 101);
                        } else if (etPin.getText().toString().equalsIgnoreCase(sharedPreferences.getString("Mpin","").toString())) {
                            CommonUtils.hideSoftKeyboard(MPinActivity.this);
                            getLocation();
                            serverRequestForSendLocation();
                        } else {
                            Toast.makeText(MPinActivity.this, "mPin is wrong", Toast.LENGTH_SHORT).show();
                            // Clearing resets the field for the next attempt.
                            etPin.setText("");
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            }
            @Override
            public void afterTextChanged(Editable editable) {

            }
        });



            // Hands logout entirely to CommonUtils with this activity as context.
            Logout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.logout(MPinActivity.this);
                }
            });

    }

    /**
     * Sends the member ids, login IP and current coordinates, then moves to Home when a result
     * comes back.
     */
    private void serverRequestForSendLocation() {
        final ProgressDialog pd = new ProgressDialog(MPinActivity.this);
        pd.setMessage("loading");
        pd.show();
        // Non-cancelable, so the user cannot close it while the request runs; it is closed by
        // cancel on success or dismiss on failure.
        pd.setCancelable(false);
        // Keys and values are appended in matching order, so index 2 pairs MsrNo with msr; the
        // seven pairs must stay aligned.
        final ArrayList<String> key = new ArrayList<>();
        final ArrayList<String> data = new ArrayList<>();
        data.add(ApiConstants.BaseUrl);
        data.add("LocationData");
        data.add(msr);
        data.add(memberid);
        data.add(devip);
        data.add(latitude);
        data.add(longitude);
        key.add("url");
        key.add("OperationName");
        key.add("MsrNo");
        key.add("MemberId");
        key.add("LoginIP");
        key.add("Lat");
        key.add("Long");

        new Thread() {
            @Override
            public void run() {
                    GetResponce getResponce = new GetResponce(context, key, data);
                    try {
                        // Waits here for the request's result, which is why the call runs on its
                        // own thread rather than the UI thread; failures surface as the exceptions
                        // caught below.
                        String response = getResponce.execute().get().toString();
                        Log.d("response", response);
                        pd.cancel();
                        if (response != null) {
                            // Starting Home and finishing happen on the UI thread; finish removes
                            // the PIN screen, so going back from Home does not return to it.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent=new Intent(MPinActivity.this,Home.class);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        onLocationRequestFailed(pd);
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                        onLocationRequestFailed(pd);
                    }catch (Exception e) {
                        e.printStackTrace();
                        onLocationRequestFailed(pd);
                    }
            }
        }.start();
    }

    /**
     * Posts to the UI thread because it is called from the worker thread: it closes the dialog,
     * clears the PIN and shows a retry toast.
     */
    private void onLocationRequestFailed(final ProgressDialog pd) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pd.dismiss();
                etPin.setText("");
                Toast.makeText(MPinActivity.this, "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Routes the toolbar up arrow through onBackPressed and returns true to mark the navigation
     * handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        return true;
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
}
