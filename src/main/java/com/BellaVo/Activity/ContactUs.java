/*
 * Shows company and distributor contact details and turns taps on them into dial, email,
 * app-launch and chat-link intents. onCreate binds the views and calls setBodyUI, which reads the
 * Wi‑Fi IP and the stored Msrno and starts a background thread. That thread runs setData, whose
 * response feeds SetData on the UI thread, which then calls getDistributer, whose response feeds
 * SetData2. The two requests therefore run in sequence, and the distributor request is only sent
 * after a company response whose ResponseCode passes the check. TextView updates and toasts are
 * posted through runOnUiThread.
 */
package com.BellaVo.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.BellaVo.R;
import com.BellaVo.Utills.ApiConstants;
import com.BellaVo.Utills.GetResponce;
import com.BellaVo.Utills.GoogleProgressDialog;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactUs extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_mob1)
    TextView tvMob1;
    @BindView(R.id.ll_tv_mob1)
    LinearLayout llTvMob1;
    @BindView(R.id.tv_mob2)
    TextView tvMob2;
    @BindView(R.id.ll_tv_mob2)
    LinearLayout llTvMob2;
    @BindView(R.id.tv_mail)
    TextView tvMail;
    @BindView(R.id.ll_tv_mail)
    LinearLayout llTvMail;
    @BindView(R.id.mob)
    LinearLayout mob;
    @BindView(R.id.dist_name)
    TextView distName;
    @BindView(R.id.tv_mob_dis)
    TextView tvMobDis;
    @BindView(R.id.ll_tv_mob_dis)
    LinearLayout llTvMobDis;
    @BindView(R.id.tv_mail_dist)
    TextView tvMailDist;
    @BindView(R.id.ll_tv_mail_dist)
    LinearLayout llTvMailDist;
    private WifiManager wm;
    /**
     * Dotted IPv4 text of the Wi‑Fi connection, sent as loginip in the contact request.
     */
    private String devip;
    @BindView(R.id.img_anydesk)
    ImageView imgAnydesk;
    @BindView(R.id.img_whatsapp)
    ImageView imgWhatsapp;
    private GoogleProgressDialog progressDialog;
    Context ctx = this;
    /**
     * Filled by the contact response in the order CompanyName, Phone, Mobile, Email, Website;
     * SetData reads positions 1 to 3 only.
     */
    ArrayList<String> contents = new ArrayList<>();
    private SharedPreferences sharedPreferences;
    /**
     * Stored Msrno from the login preferences, sent as MsrNo in the distributor request.
     */
    private String msr;
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.equals(1)) {
                progressDialog.dismiss();
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Entrance animation; back and up navigation play the mirrored pair on exit.
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        setContentView(R.layout.activity_contact_us);
        // Clears translucent status, lays the content out behind the status bar and colours the
        // bar with colorPrimary.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(winParams);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }
        // Binding must follow setContentView so the views exist, and must precede setBodyUI, which
        // uses toolbar.
        ButterKnife.bind(this);
        setBodyUI();
    }

    private void setBodyUI() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Contact Us");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        wm = (WifiManager) ctx.getSystemService(WIFI_SERVICE);
        // getIpAddress gives the address as a little-endian int, which formatIpAddress turns into
        // dotted text, e.g. 0x0101A8C0 becomes 192.168.1.1.
        devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        progressDialog = new GoogleProgressDialog(this);
        sharedPreferences = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        // Msrno is read from the sharedlogin preferences file; getDistributer later sends it.
        msr = sharedPreferences.getString("Msrno", null).toString();
        startDialog();
    }

    @OnClick({R.id.ll_tv_mob1, R.id.ll_tv_mob2, R.id.ll_tv_mail, R.id.ll_tv_mob_dis, R.id.ll_tv_mail_dist, R.id.img_anydesk, R.id.img_whatsapp})
    public void onViewClicked(View view) {
        // Each case builds its intent from the text currently shown in the matching TextView, so a
        // tap before the responses arrive uses the layout's initial text.
        switch (view.getId()) {
            case R.id.ll_tv_mob1:
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL only fills in the dialer, e.g. a shown 12345 gives tel:12345; the
                // user still places the call.
                intent.setData(Uri.parse("tel:" + tvMob1.getText().toString()));
                startActivity(intent);
                break;
            case R.id.ll_tv_mob2:
                Intent intent2 = new Intent(Intent.ACTION_DIAL);
                intent2.setData(Uri.parse("tel:" + tvMob2.getText().toString()));
                startActivity(intent2);
                break;
            case R.id.ll_tv_mail:
                Intent mail = new Intent(Intent.ACTION_SEND);
                mail.setType("plain/text");
                mail.putExtra(Intent.EXTRA_EMAIL, new String[]{tvMail.getText().toString()});
                mail.putExtra(Intent.EXTRA_SUBJECT, "subject");
                mail.putExtra(Intent.EXTRA_TEXT, "mail body");
                // The chooser lets the user pick the mail app each time.
                startActivity(Intent.createChooser(mail, "Send Email"));
                break;
            case R.id.ll_tv_mob_dis:
                Intent intent4 = new Intent(Intent.ACTION_DIAL);
                intent4.setData(Uri.parse("tel:" + tvMobDis.getText().toString()));
                startActivity(intent4);
                break;
            case R.id.ll_tv_mail_dist:
                Intent mail2 = new Intent(Intent.ACTION_SEND);
                mail2.setType("plain/text");
                mail2.putExtra(Intent.EXTRA_EMAIL, new String[]{tvMailDist.getText().toString()});
                mail2.putExtra(Intent.EXTRA_SUBJECT, "subject");
                mail2.putExtra(Intent.EXTRA_TEXT, "mail body");
                startActivity(Intent.createChooser(mail2, "Send Email"));
                break;
            case R.id.img_anydesk:
                // The package is checked first because there is nothing to launch when it is
                // absent; in that case its store page is opened instead.
                boolean isAppInstalled = appInstalledOrNot("com.anydesk.anydeskandroid");
                if (isAppInstalled) {
                    Intent LaunchIntent = getPackageManager()
                            .getLaunchIntentForPackage("com.anydesk.anydeskandroid");
                    startActivity(LaunchIntent);
                    Log.i("mm", "Application is already installed.");
                } else {
                    // Not installed: redirect to the Play Store
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.anydesk.anydeskandroid")));
                    Log.i("mm", "Application is not currently installed.");
                }
                break;
            case R.id.img_whatsapp:
                // ACTION_VIEW on a fixed chat link with prefilled text, handled by whatever app or
                // browser claims the link.
                Intent whatsappIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/" + "910000000000" + "?text=" + "SampleApp"));
                startActivity(whatsappIntent);
                break;

        }
    }

    /**
     * Wraps setData in a thread; setData itself starts the request thread, so the caller returns
     * at once.
     */
    private void startDialog() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                setData();
            }
        }).start();
    }

    /**
     * key and data are parallel lists: entry i of key names entry i of data, e.g. OPERATIONNAME
     * pairs with contact and loginip with devip.
     */
    private void setData() {
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> key = new ArrayList<>();
        data.add(ApiConstants.BaseUrl);
        data.add("contact");
        data.add(ApiConstants.deviceid);
        data.add(devip);
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("deviceid");
        key.add("loginip");
        Thread thread = new Thread() {
            @Override
            public void run() {
                GetResponce getResponce = new GetResponce(ctx, key, data);
                try {
                    // get() waits on this worker thread for the response, which is why the request
                    // runs off the UI thread; its InterruptedException and ExecutionException
                    // become toasts.
                    String result = getResponce.execute().get().toString();
                    // The raw response goes to showToast, which only logs it unless the text
                    // contains Toast.
                    showToast(result);
                    JSONObject jsonObject = new JSONObject(result);
                    // Only the first element of the contact array is read.
                    JSONArray jsonArrayGetTr = jsonObject.getJSONArray("contact");
                    JSONObject jsonObject2 = jsonArrayGetTr.getJSONObject(0);
                    // contains is a substring test: 1 and 10 both pass, while 0 takes the else
                    // branch and shows ResponseStatus.
                    if (jsonObject2.getString("ResponseCode").contains("1")) {
                        contents.add(jsonObject2.getString("CompanyName"));
                        contents.add(jsonObject2.getString("Phone"));
                        contents.add(jsonObject2.getString("Mobile"));
                        contents.add(jsonObject2.getString("Email"));
                        contents.add(jsonObject2.getString("Website"));
                        // SetData continues the chain to the distributor request.
                        SetData(contents);
                    } else {
                        progressDialog.dismiss();
                        showToast("Toast " + jsonObject2.getString("ResponseStatus"));
                    }
                } catch (InterruptedException e1) {
                    showToast("Toast " + "InterruptedException");
                } catch (ExecutionException e1) {
                    showToast("Toast " + "ExecutionException");
                } catch (JSONException e) {
                    // A malformed reply or missing field ends the request with only a stack trace
                    // and no toast.
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * Messages containing Toast are shown from their first space onward, e.g. "Toast
     * ExecutionException" shows " ExecutionException" with the space kept; anything else goes to
     * the debug log under tag result. Callers may be on any thread.
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (toast.contains("Toast")) {
                    String result = toast.substring(toast.indexOf(" "));
                    Toast.makeText(ctx, result, Toast.LENGTH_SHORT).show();
                } else
                    Log.d("result", toast);
            }
        });
    }

    /**
     * Reads positions 1 to 3, i.e. Phone, Mobile and Email; contents is only appended to, so these
     * are the first response's values. Calling getDistributer here makes the second request start
     * only after the first has filled the views.
     */
    public void SetData(final ArrayList<String> data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvMob1.setText(data.get(1));
                tvMob2.setText(data.get(2));
                tvMail.setText(data.get(3));
                progressDialog.dismiss();
                getDistributer();
            }
        });
    }

    /**
     * Fills the distributor block; called from getDistributer's worker thread.
     */
    public void SetData2(final String name, final String phone, final String mail) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                distName.setText(name);
                tvMailDist.setText(mail);
                tvMobDis.setText(phone);
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Same parallel key/data scheme as setData, with MsrNo carrying msr.
     */
    private void getDistributer() {
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> key = new ArrayList<>();
        data.add(ApiConstants.BaseUrl);
        data.add("getdisti");
        data.add(msr);
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("MsrNo");
        Thread thread = new Thread() {
            @Override
            public void run() {
                GetResponce getResponce = new GetResponce(ctx, key, data);
                try {
                    String result = getResponce.execute().get().toString();
                    showToast(result);
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jsonArrayGetTr = jsonObject.getJSONArray("getdisti");
                    JSONObject jsonObject2 = jsonArrayGetTr.getJSONObject(0);
                    // The name joins FirstName and LastName with one space, e.g. A and B give "A
                    // B".
                    SetData2(jsonObject2.getString("FirstName") + " " + jsonObject2.getString("LastName"),
                            jsonObject2.getString("Mobile"), jsonObject2.getString("Email"));
                } catch (InterruptedException e1) {
                    showToast("Toast " + "InterruptedException");
                } catch (ExecutionException e1) {
                    showToast("Toast " + "ExecutionException");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * getPackageInfo throws NameNotFoundException for an absent package, which is the only way
     * this returns false.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }
    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow behaves like back, with the exit animations.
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
