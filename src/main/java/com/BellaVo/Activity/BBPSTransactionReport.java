/*
 * Lists the member's BBPS payments between two chosen dates, and loads today's on open. Each date
 * field opens a picker; pickFor records which field receives the chosen date. getReport sends both
 * dates as shown on screen with the member code, device id and Wi-Fi IP through GetResponce on a
 * worker thread. It turns the "bbpsreport" rows into beans and, on the UI thread, sets a new
 * adapter. It shows the no-record view and a toast when nothing came back.
 */
package com.BellaVo.Activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.BellaVo.Adapter.BBPSTransactionHistoryAdapter;
import com.BellaVo.Beans.BBpsTransactionHistoryBean;
import com.BellaVo.R;
import com.BellaVo.Utills.ApiConstants;
import com.BellaVo.Utills.GetResponce;
import com.BellaVo.Utills.GoogleProgressDialog;
import com.BellaVo.WebServices.DatePickerFragment;
import com.google.android.material.appbar.AppBarLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

// BBPS payments between two dates (opened on today's, e.g. after a pending BillFetch payment): bbpsreport with fromdate/todate
public class BBPSTransactionReport extends AppCompatActivity {
    Toolbar toolbar;
    AppBarLayout appbar;
    TextView txtFromDate;
    LinearLayout llDateFrom;
    TextView txtToDate;
    LinearLayout llDateTo;
    LinearLayout lll;
    Button btnFind;
    LinearLayout llFind;
    RelativeLayout rlFind;
    ListView listSearch;
    RelativeLayout norecord;
    /**
     * Set by showDatePicker just before the picker opens; ondate writes the chosen date into
     * whichever view it points to.
     */
    private TextView pickFor;
    private GoogleProgressDialog progressDialog;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bbpstransaction_report);
        // Must come after setContentView so the views to bind exist; setSupportActionBar on the
        // next line already depends on toolbar being set.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("BBPS Transaction Report");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sharedPreferences = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        progressDialog = new GoogleProgressDialog(this);
        // The English locale keeps month names in English whatever the device language, and this
        // same text is sent to the server as fromdate and todate.
        String today = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(Calendar.getInstance().getTime());
        txtFromDate.setText(today);
        txtToDate.setText(today);
        getReport();
    }

    /**
     * Receives clicks on the two date rows and the find button, and tells them apart by view id.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_date_from:
                showDatePicker(txtFromDate);
                break;
            case R.id.ll_date_to:
                showDatePicker(txtToDate);
                break;
            case R.id.btn_find:
                getReport();
                break;
        }
    }

    private void showDatePicker(TextView target) {
        pickFor = target;
        DatePickerFragment fragment = new DatePickerFragment();
        Calendar calendar = Calendar.getInstance();
        Bundle bundle = new Bundle();
        // The picker always opens on today's date, not on the date already shown in the field.
        bundle.putInt("year", calendar.get(Calendar.YEAR));
        bundle.putInt("month", calendar.get(Calendar.MONTH));
        bundle.putInt("day", calendar.get(Calendar.DAY_OF_MONTH));
        fragment.setArguments(bundle);
        fragment.setCallBack(ondate);
        fragment.show(getSupportFragmentManager(), "Date Picker");
    }

    DatePickerDialog.OnDateSetListener ondate = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            Calendar cal = Calendar.getInstance();
            // DatePicker months are zero-based like Calendar's, so monthOfYear passes through
            // unchanged.
            cal.set(year, monthOfYear, dayOfMonth);
            pickFor.setText(new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(cal.getTime()));
        }
    };

    private void getReport() {
        progressDialog.show();
        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        ArrayList<String> keys = new ArrayList<>();
        ArrayList<String> value = new ArrayList<>();
        // keys and value are paired by index, so each add to one list is followed by the matching
        // add to the other.
        keys.add("url");
        value.add(ApiConstants.BaseUrl);
        keys.add("OperationName");
        value.add("bbpsreport");
        keys.add("mcode");
        value.add(sharedPreferences.getString("MyCode", ""));
        keys.add("deviceid");
        value.add(ApiConstants.deviceid);
        keys.add("loginip");
        value.add(Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress()));
        keys.add("fromdate");
        value.add(txtFromDate.getText().toString());
        keys.add("todate");
        value.add(txtToDate.getText().toString());
        new Thread() {
            @Override
            public void run() {
                final List<BBpsTransactionHistoryBean> list = new ArrayList<>();
                // Stays "Server Error" when the call or parsing fails before the first row is
                // read.
                String message = "Server Error";
                try {
                    String response = new GetResponce(BBPSTransactionReport.this, keys, value).execute().get().toString();
                    JSONArray rows = new JSONObject(response).getJSONArray("bbpsreport");
                    // The first row carries the response status. Only its ResponseCode is checked,
                    // and when that is "1" every row, the first included, becomes a record.
                    message = rows.getJSONObject(0).optString("ResponseStatus");
                    if (rows.getJSONObject(0).getString("ResponseCode").equals("1")) {
                        for (int i = 0; i < rows.length(); i++) {
                            JSONObject row = rows.getJSONObject(i);
                            BBpsTransactionHistoryBean bean = new BBpsTransactionHistoryBean();
                            bean.setServicename(row.getString("servicename"));
                            bean.setAccount_no(row.getString("account_no"));
                            bean.setTrans_amt(row.getString("trans_amt"));
                            bean.setStatus(row.getString("Status"));
                            bean.setOpr_id(row.getString("opr_id"));
                            bean.setAgent_id(row.getString("agent_id"));
                            list.add(bean);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                progressDialog.dismiss();
                final String toast = message;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A new adapter replaces the old one on every search. When the list is
                        // empty, the no-record view and the status message toast are shown
                        // together.
                        listSearch.setAdapter(new BBPSTransactionHistoryAdapter(BBPSTransactionReport.this, list));
                        norecord.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                        if (list.isEmpty()) {
                            Toast.makeText(BBPSTransactionReport.this, toast, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }.start();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        return true;
    }
}
