/*
 * Shows the signed-in member's wallet transactions in a list and lets the user narrow it to one
 * day. onCreate styles the status bar, binds views with ButterKnife and calls setBodyUI. setBodyUI
 * reads the member code from shared preferences and the device Wi-Fi IP, then getListData requests
 * the ewtran operation on a background thread. Parsed rows go into list, which the adapter
 * displays, and into arraylist, the full set that filter restores from; view changes from the
 * thread go through runOnUiThread. A status saying the account is not active opens a dialog that
 * logs out and returns to Login.
 */
package com.BellaVo.Activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.BellaVo.Utills.CommonUtils;
import com.BellaVo.Utills.GetResponce;
import com.BellaVo.Utills.GoogleProgressDialog;
import com.BellaVo.WebServices.DatePickerFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WalletHistory extends AppCompatActivity {

    /**
     * The activity itself, used as context for system services, the request object and toasts.
     */
    private Context ctx=this;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.no_record)
    TextView noRecord;
    @BindView(R.id.totalrecord)
    TextView totalrecord;
    @BindView(R.id.txt_filter)
    TextView txtFilter;
    @BindView(R.id.imv_cancel)
    ImageView imvCancel;
    @BindView(R.id.llMain)
    LinearLayout llMain;
    @BindView(R.id.trans_list)
    ListView transList;
    @BindView(R.id.midl)
    LinearLayout midl;
    @BindView(R.id.norecord)
    RelativeLayout norecord;
    /**
     * list is what TransAdapter shows and filter rewrites; arraylist keeps every fetched row so
     * that clearing the filter can bring them all back.
     */
    private ArrayList<HashMap<String, String>> list;
    private ArrayList<HashMap<String, String>> arraylist;
    private String mcode,memberid;
    private WifiManager wm;
    private String devip;
    private GoogleProgressDialog progressDialog;
    private SharedPreferences sharedPreferences;

    /**
     * Stays null until a successful fetch calls setList, which is why the click and date handlers
     * check it before filtering.
     */
    TransAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        setContentView(R.layout.activity_wallet_history);
        // On API 23 and up this clears translucent status and lays content under the status bar
        // before tinting it. The inner Lollipop check always passes here because M is the later
        // level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = this.getWindow();
            WindowManager.LayoutParams attribute = window.getAttributes();
            attribute.flags = attribute.flags & ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(attribute);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // finally change the color
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            }
        }

        // Binding must follow setContentView so the generated binding can find the views, and must
        // come before setBodyUI, which uses toolbar.
        ButterKnife.bind(this);
        setBodyUI();
    }

    private void setBodyUI() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Wallet Transaction Report");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        wm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        // formatIpAddress turns the int address from WifiInfo into dotted text, which is sent as
        // loginip.
        devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        sharedPreferences = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
        // Missing preferences fall back to empty strings, and those empty values are then sent in
        // the request.
        mcode = sharedPreferences.getString("MyCode", "").toString();
        memberid = sharedPreferences.getString("Memberid", "");
        progressDialog =new GoogleProgressDialog(this);
        // list must exist before getListData starts, because its thread clears and fills it.
        list = new ArrayList<HashMap<String, String>>();
        getListData();
    }

    @OnClick({R.id.txt_filter, R.id.imv_cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.txt_filter:
                showDatePicker();
                break;
            case R.id.imv_cancel:
                // Resets the label and passes an empty query, which makes filter restore every
                // fetched row.
                txtFilter.setText("Select Date");
                if (adapter != null)
                    adapter.filter("", true);
                break;
        }
    }

    private void showDatePicker() {
        DatePickerFragment fragment = new DatePickerFragment();
        // The picker opens on today; month is zero-based, as Calendar stores it.
        Calendar calendar = Calendar.getInstance();
        Bundle bundle = new Bundle();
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
            String date = String.valueOf(dayOfMonth) + "-" + String.valueOf(monthOfYear + 1) + "-" + String.valueOf(year);
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.MONTH, monthOfYear);
            cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // The pattern dd MMM yyyy gives a two-digit day, a short month name in the default
            // locale and a four-digit year. filter compares this text with each row's date field
            // ignoring case, so rows match only when the server's Date uses the same pattern.
            String selectedDate = getDateStringFromCalendar(cal, "dd MMM yyyy");
            txtFilter.setText(selectedDate);
            if (adapter != null)
                adapter.filter(selectedDate, true);
        }
    };

    public String getDateStringFromCalendar(Calendar calendar, String format) {
        return getDateStringFromCalendar(calendar, format, null);
    }

    /**
     * SimpleDateFormat uses the default locale, and without a zone it also uses the default time
     * zone, so only callers that pass a zone change the output.
     */
    public String getDateStringFromCalendar(Calendar calendar, String format, TimeZone zone) {
        Date date = calendar.getTime();
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        if (zone != null) {
            formatter.setTimeZone(zone);
        }
        return formatter.format(date);
    }

    private void getListData() {
        progressDialog.show();
        // key and value are parallel lists of five entries: entry n of key names entry n of value.
        // A new parameter must be appended to both at the same position.
        ArrayList<String> key = new ArrayList<>();
        ArrayList<String> value = new ArrayList<>();
        value.add(ApiConstants.BaseUrl);
        value.add("ewtran");
        value.add(mcode);
        value.add(ApiConstants.deviceid);
        value.add(devip);
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");

        Log.d("params ewtran",ApiConstants.BaseUrl+"...ewtran..."+mcode+"..."+ApiConstants.deviceid+"..."+devip);

        // The request waits off the main thread because get() blocks, and every view change from
        // here goes through runOnUiThread.
        Thread secThread=new Thread() {
            public void run() {
                GetResponce getResponce=new GetResponce(ctx,key,value);
                try {
                    // Blocks this thread until the request's result is available.
                    String response= getResponce.execute().get().toString();
                    progressDialog.dismiss();
                    Log.d("response ewtran",response);
                    int i = 1;
                    // showToast only logs the raw body unless that body contains the word Toast.
                    showToast(response);
                    JSONObject object =new JSONObject(response);
                    JSONArray jsonArray=object.getJSONArray("ewtran");
                    // The first element's ResponseCode alone decides success, and the loop below
                    // then reads every element, the first included, as a row.
                    JSONObject jsonObject=jsonArray.getJSONObject(0);
                    // contains accepts any code with a 1 in it, for example 1 or 10.
                    if (jsonObject.getString("ResponseCode").contains("1")){
                        if (!list.isEmpty())
                            list.clear();

                        for (int j=0;j<jsonArray.length();j++){
                            JSONObject jsonObject1=jsonArray.getJSONObject(j);
                            HashMap<String, String> stringHashMap=new HashMap<>();
                            // sn numbers the rows from 1 in response order.
                            stringHashMap.put("sn", ""+ i++);
                            stringHashMap.put("amount", jsonObject1.optString("amount"));
                            // Balance is stored under both balance and Balance, and the adapter
                            // reads the capitalised key.
                            stringHashMap.put("balance", jsonObject1.optString("Balance"));
                            stringHashMap.put("factor", jsonObject1.optString("Factor"));
                            stringHashMap.put("date", jsonObject1.optString("Date"));
                            stringHashMap.put("narration", jsonObject1.optString("narration"));
                            stringHashMap.put("Balance", jsonObject1.optString("Balance"));
                            list.add(stringHashMap);
                        }
                        // Without the word Toast this string only goes to the log.
                        showToast("List-" + list.toString());
                        // arraylist is a separate list object holding the same map references, so
                        // filter can clear list without losing rows.
                        arraylist = new ArrayList<>();
                        arraylist.clear();
                        arraylist.addAll(list);
                        setList();
                    }else {
                        // Inactive accounts get the logout dialog. Any other status is prefixed
                        // with Toast so that showToast displays it.
                        if (jsonObject.getString("ResponseStatus").contains("Your account not active"))
                            showDialog();
                        else showToast("Toast "+jsonObject.getString("ResponseStatus") );
                    }
                } catch (InterruptedException e) {
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // The dialog is dismissed on every path, including JSON errors and after the
                    // dismiss on the success path.
                    progressDialog.dismiss();
                }
            }
        };
        secThread.start();
    }

    /**
     * Posts to the UI thread because the fetch thread calls it. setCancelable(false) leaves the OK
     * button as the only way out.
     */
    private void showDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = new Dialog(WalletHistory.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(false);
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View promptview = inflater.inflate(R.layout.session, null, false);
                Button btnok = (Button) promptview.findViewById(R.id.btn_ok);
                btnok.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View promptview) {
                        dialog.dismiss();
                        // Starts Login, then clears the session through CommonUtils.logout, and
                        // finishes this screen so that back does not return here.
                        startActivity(new Intent(WalletHistory.this, Login.class));
                        CommonUtils.logout(WalletHistory.this);
                        finish();
                    }

                });
                WalletHistory.this.getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                dialog.setContentView(promptview);
                Window window = dialog.getWindow();
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                window.setGravity(Gravity.CENTER);
                dialog.show();
            }
        });
    }

    public void setList(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new adapter is made each time, binding the ListView to the freshly filled
                // list.
                adapter = new TransAdapter();
                transList.setAdapter(adapter);
                if (list.size()==0){
                    norecord.setVisibility(View.VISIBLE);
                }else{
                    norecord.setVisibility(View.GONE);
                    // The count reflects the full fetch; a later filter does not update it.
                    totalrecord.setText("Total Records : " + list.size());
                }
            }
        });

    }
    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * A message containing Toast is shown from its first space onward, so Toast Failed displays "
     * Failed" with a leading space. Any other message only goes to the log.
     */
    public void showToast(String toast) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (toast.contains("Toast")) {
                    String splitToast  =toast;
                    splitToast=splitToast.substring(splitToast.indexOf(' '));
                    Toast.makeText(ctx, splitToast, Toast.LENGTH_SHORT).show();
                }else {
                    Log.d("result",toast);
                }
            }
        });

    }
    /**
     * Reads the activity's list directly, so after filter rewrites that list, notifyDataSetChanged
     * is enough to refresh the rows.
     */
    private class TransAdapter extends BaseAdapter {
        HashMap<String, String> map;
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("SetTextI18n")
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) ctx
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row view is inflated on every call; the passed convertView is not reused.
            convertView = inflater.inflate(R.layout.wallettrans_list_item, null);
            TextView txt_amount =(TextView)convertView.findViewById(R.id.amount);
            TextView txt_crdr =(TextView)convertView.findViewById(R.id.crdr);
            TextView txt_date =(TextView)convertView.findViewById(R.id.date);
            final TextView txt_narration =(TextView)convertView.findViewById(R.id.narration);
            final TextView txt_bal=(TextView)convertView.findViewById(R.id.txt_bal);
            map = new HashMap<String, String>();
            map = list.get(position);

            // Only the exact text Cr counts as credit and is shown green. Any other factor,
            // including the empty string that optString gives for a missing Factor, takes the red
            // Dr branch.
            if(map.get("factor").compareTo("Cr")==0)
            {
                txt_amount.setText(map.get("amount"));
                txt_amount.setTextColor(Color.GREEN);
                txt_crdr.setText("Cr");
                txt_crdr.setTextColor(Color.BLUE);
                txt_date.setText(map.get("date"));
                System.out.print("date=" + map.get("date"));
                txt_narration.setText(map.get("narration"));
                txt_bal.setText("Remaining Balance : "+map.get("Balance"));
                System.out.print("narr=" + map.get("narration"));
            }
            else
            {

                txt_amount.setText(map.get("amount"));
                txt_amount.setTextColor(Color.RED);
                txt_crdr.setText("Dr");
                txt_crdr.setTextColor(Color.BLUE);
                txt_date.setText(map.get("date"));
              // These go through showToast, which only logs them because they lack the word Toast.
              showToast("date=" + map.get("date"));
                txt_narration.setText(map.get("narration"));
                txt_bal.setText("Remaining Balance : "+map.get("Balance"));
                showToast("narr=" + map.get("narration"));
            }

            return convertView;
        }

        /**
         * Rebuilds list from arraylist. An empty query restores all rows; otherwise a row is kept
         * only when isfilterwithDate is true and its date equals the query ignoring case. norecord
         * is shown whenever the result is empty. Both callers run on the UI thread, which this
         * needs because it touches views and the adapter's data.
         */
        public void filter(String cha, boolean isfilterwithDate) {
            cha = cha.toLowerCase(Locale.getDefault());
            list.clear();
            if (cha.length() == 0) {
                if (arraylist.size()==0)
                    norecord.setVisibility(View.VISIBLE);
                else
                    norecord.setVisibility(View.GONE);
                list.addAll(arraylist);
            } else {
                for (HashMap<String, String> map : arraylist) {
                    if (isfilterwithDate&&map.get("date").equalsIgnoreCase(cha)){
                        list.add(map);
                    }
                }
                if (list.size()==0)
                    norecord.setVisibility(View.VISIBLE);
                else
                    norecord.setVisibility(View.GONE);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation acts like back, with the same slide-out animation.
        onBackPressed();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the reverse of the slide-in set in onCreate.
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
}
