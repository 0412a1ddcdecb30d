/*
 * Shows the logged-in member's DMR report as a list that the user can narrow to a single day.
 * onCreate styles the status bar, binds the toolbar and hands off to setBodyUI, which wires the
 * date filter and the cancel icon and then calls callApi. callApi sends the member's code, id,
 * device id and WiFi IP on a background thread and parses the "memreport" array into DmrReportBean
 * rows. setData then puts those rows into a new DmrReportAdapter on the UI thread. Date picks and
 * the cancel icon act only through adapter.filter, so they do nothing until a load has created the
 * adapter.
 */
package com.BellaVo.Activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.format.Formatter;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.BellaVo.Adapter.DmrReportAdapter;
import com.BellaVo.Beans.DmrReportBean;
import com.BellaVo.R;
import com.BellaVo.Utills.ApiConstants;
import com.BellaVo.Utills.GetResponce;
import com.BellaVo.Utills.GoogleProgressDialog;
import com.BellaVo.WebServices.DatePickerFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONObject;

public class DMRReport extends AppCompatActivity {

    /**
     * setBodyUI reads these from the login preferences and the WiFi connection, and callApi sends
     * all three with each request.
     */
    private String mcode,memberid,devip;
    /**
     * callApi appends parsed rows here, and setData hands this same list to the adapter.
     */
    private ArrayList<DmrReportBean> data_arr = new ArrayList<>();
    /**
     * Stays null until the first response with rows arrives, which is why both filter listeners
     * check it before use.
     */
    DmrReportAdapter adapter;
    private ImageView imv_cancel;
    private TextView txt_filter;
    private EditText et_search;
    /**
     * Set to this activity in onCreate before setBodyUI runs, because setBodyUI uses it to look up
     * the WiFi service.
     */
    Context activity;
    private GoogleProgressDialog progressDialog;
    private LinearLayout llMain;
    private ListView list_view;
    /**
     * Made visible, with the list hidden, when a response does not contain the memreport key.
     */
    public TextView norecord;
    private WifiManager wm;
    private SharedPreferences sharedPreferences;

    /**
     * Filled by ButterKnife.bind in onCreate through DMRReport_ViewBinding, and null before that
     * call.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        setContentView(R.layout.activity_dmrreport);
        // From API level M, the translucent status flag is cleared, the layout is drawn behind the
        // status bar, and the bar is coloured colorPrimaryDark.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            Window window = this.getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(winParams);
            View decor = this.getWindow().getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            }
        }
        // Must follow setContentView so the toolbar view exists, and must precede setBodyUI, which
        // passes the toolbar to setSupportActionBar.
        ButterKnife.bind(this);
        activity = this;
        setBodyUI();
    }

    private void setBodyUI() {

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("DMR Report");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        et_search = (EditText) findViewById(R.id.et_search);
        txt_filter = (TextView) findViewById(R.id.txt_filter);
        imv_cancel = (ImageView) findViewById(R.id.imv_cancel);
        llMain = findViewById(R.id.llMain);
        list_view = findViewById(R.id.list_view);
        norecord = findViewById(R.id.norecord);

        progressDialog=new GoogleProgressDialog(DMRReport.this );

        wm = (WifiManager) activity.getSystemService(WIFI_SERVICE);
        // Formatter.formatIpAddress turns the int address of the current WiFi connection into
        // dotted text for the loginip field.
        devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());

        sharedPreferences = getSharedPreferences(getString(R.string.sharedlogin), 0);
        // Missing preferences fall back to empty strings, and callApi sends those unchanged.
        mcode = sharedPreferences.getString("MyCode", "").toString();
        memberid = sharedPreferences.getString("Memberid", "").toString();

        // The text search box is hidden, so filtering on this screen is by date only, through
        // txt_filter.
        et_search.setVisibility(View.GONE);
        txt_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });

        imv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the placeholder label and passes an empty key to adapter.filter, which
                // drops the date filter.
                txt_filter.setText("Date");
                if(adapter!=null)
                    adapter.filter("", true);
            }
        });

        callApi();
    }

    private void showDatePicker() {
        DatePickerFragment date = new DatePickerFragment();
        /**
         * Set Up Current Date Into dialog
         */
        Calendar calender = Calendar.getInstance();
        // The picker opens on today's date. The month goes in zero-based, as Calendar returns it.
        Bundle args = new Bundle();
        args.putInt("year", calender.get(Calendar.YEAR));
        args.putInt("month", calender.get(Calendar.MONTH));
        args.putInt("day", calender.get(Calendar.DAY_OF_MONTH));
        date.setArguments(args);

        /**
         * Set Call back to capture selected date
         */
        date.setCallBack(ondate);
        // The chosen date comes back through ondate.
        date.show(getSupportFragmentManager(), "Date Picker");
    }

    /**
     * Receives the picked date with a zero-based month, formats it as dd MMM yyyy, and uses that
     * one string both as the label and as the filter key.
     */
    DatePickerDialog.OnDateSetListener ondate = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            String dateSelect = String.valueOf(day)+"-"+String.valueOf(month+1)+"-"+String.valueOf(year);

            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);

            // Calendar.getInstance starts at the current moment, so only the year, month and day
            // are replaced; for month index 2 and day 5 the text begins "05 Mar".
            String getDate = getDateStringFromCalendar( calendar, "dd MMM yyyy") ;
            txt_filter.setText(getDate);
            if(adapter!=null)
                adapter.filter(getDate, true);

        }
    };

    /**
     *
     * @param c -Calendar
     * @param appendattern  : format to be used
     * @return the formatted date
     */
    public String getDateStringFromCalendar(Calendar c, String appendattern){
        // Passes a null time zone, so the formatter keeps the device's default zone.
        return getDateStringFromCalendar(c, appendattern, null);
    }

    /**
     *
     * @param c -Calendar
     * @param appendattern  : format to be used
     * @param time_zone :SimpleTimezone
     * @return the formatted date
     */
    public String getDateStringFromCalendar(Calendar c, String appendattern, TimeZone time_zone) {
        Date d = c.getTime();
        // A new formatter is built on each call with the default locale, so month names from
        // patterns such as MMM follow the device language.
        SimpleDateFormat toSDF = new SimpleDateFormat(appendattern);
        if(time_zone!=null) toSDF.setTimeZone(time_zone);
        return toSDF.format(d);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                break;

        }

        // Every item is reported as handled, though only the Up/Home button has an action: it goes
        // back with the reverse slide animation.
        return true;
    }

    /**
     * Loads the DMR report of the logged-in member.
     */
    private void callApi() {

        progressDialog.show();

        // key and data are built in matching order, so each key sits at the same index as its
        // value: url with the base URL, OPERATIONNAME with memreport, and so on.
        final ArrayList<String> key = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();

        data.add(ApiConstants.BaseUrl);
        data.add("memreport");
        data.add(mcode);
        data.add(ApiConstants.deviceid);
        data.add(devip);
        data.add(memberid);

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("memberid");

        // The request runs on its own thread because execute().get() blocks until GetResponce
        // finishes, and every view change made from it goes through runOnUiThread.
        Thread thread = new Thread() {
            @Override
            public void run() {

                GetResponce responce = new GetResponce(DMRReport.this, key, data);
                try {
                    progressDialog.dismiss();
                    String response = responce.execute().get().toString();
                    Log.d("response", response);

                    // Only a response containing the text memreport is parsed, and anything else
                    // shows the no-record view.
                    if (response.contains("memreport")){

                        JSONObject jsnobject = new JSONObject(response);
                        JSONArray jsonArray = jsnobject.getJSONArray("memreport");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            DmrReportBean bean_obj = new DmrReportBean();

                            JSONObject object = jsonArray.getJSONObject(i);
                            // optString returns an empty string for any missing field, so a row
                            // with absent keys still appears, with blanks.
                            bean_obj.setMemid(object.optString("MemberID"));
                            bean_obj.setSender_mob(object.optString("SenderMobile"));
                            bean_obj.setReceiver_name(object.optString("Name"));
                            bean_obj.setAccntno(object.optString("BeneAC"));
                            bean_obj.setAmount(object.optString("Amount"));
                            bean_obj.setStatus(object.optString("Status"));
                            bean_obj.setRefno(object.optString("RefNO"));
                            bean_obj.setTxnid(object.optString("TxnID"));
                            bean_obj.setDate(object.optString("Createdate"));

                            data_arr.add(bean_obj);
                        }

                        setData(data_arr);

                    }else{

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                list_view.setVisibility(View.GONE);
                                norecord.setVisibility(View.VISIBLE);
                            }
                        });

                    }

                } catch (InterruptedException e) {
                    // Interrupted or failed requests show a toast, while any other exception,
                    // including a JSON parse error, is only printed.
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /***
     * Shows the text after the "Toast" prefix as a toast, otherwise logs the message.
     *
     * @param toast
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // For "Toast ExecutionException" the text from the first space onward, "
                // ExecutionException" with its leading space, is shown. Strings without "Toast"
                // are logged under the tag result.
                if (toast.contains("Toast")) {
                    String data = toast.substring(toast.indexOf(' '));
                    Toast.makeText(DMRReport.this, data, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                }
            }
        });
    }

    /**
     * Builds a fresh adapter over the given list on each call, on the UI thread, and replaces the
     * reference the filter listeners use.
     */
    private void setData(final ArrayList<DmrReportBean> data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter = new DmrReportAdapter(DMRReport.this, data);
                list_view.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Public entry point that repeats the report request.
     */
    public void Reload(){
       callApi();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        return true;
    }

    @Override
    public void onBackPressed() {
        // The reverse slide mirrors the pull_in_right/push_out_left pair that plays when the
        // screen opens.
        super.onBackPressed();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
}
