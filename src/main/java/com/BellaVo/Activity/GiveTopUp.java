/*
 * Lets the logged-in member send a top-up amount to another member's mobile number. On start it
 * reads the stored member code and member id, posts a "listreg" request on a worker thread, and
 * sorts the returned members by type into parallel name and mobile lists. Picking a type fills the
 * member spinner, and picking a member copies that member's mobile into the input; a number can
 * also be taken from the device contacts. Send checks the number and amount, then posts a "trf"
 * request and either opens Home or clears the form, depending on the response code.
 */
package com.BellaVo.Activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.BellaVo.Adapter.SpinnerAdapter.SpinnerAdeptr;
import com.BellaVo.Beans.MemberListBean;
import com.BellaVo.R;
import com.BellaVo.Utills.ApiConstants;
import com.BellaVo.Utills.GetResponce;
import com.BellaVo.Utills.GoogleProgressDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiveTopUp extends AppCompatActivity {
     @BindView(R.id.toolbar)
    Toolbar toolbar;
    private GoogleProgressDialog progressDialog;

    private Context context = this;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private WifiManager wm;
    private String LoginIp;
    private String mCode;
    private String memberid;
    @BindView(R.id.mobile)
    EditText mobile;
    @BindView(R.id.contacts)
    ImageView contacts;
    @BindView(R.id.ll_ddnumber)
    LinearLayout llDdnumber;
    @BindView(R.id.amount)
    EditText amount;
    @BindView(R.id.send)
    Button send;
    private String rStatus;
    @BindView(R.id.member_type)
    Spinner memberType;
    @BindView(R.id.member)
    Spinner member;
    List<String> memType;
    /**
     * Per-type name lists (Distributor, Retailer, and memNameMD for Master Distributor) each run
     * parallel to one mobile list below. getmemberList puts a placeholder at index 0 of every one
     * of them, so position N in the member spinner maps to element N of the matching mobile list.
     */
    List<String> memNameD;
    List<String> memNameRe;
    @BindView(R.id.ll_mem_name)
    LinearLayout llMemName;
    @BindView(R.id.ll_memType)
    LinearLayout llMemType;
    List<String> memNameMD;
    List<String> mobNoMD;
    List<String> mobNoD;
    List<String> mobNoR;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        setContentView(R.layout.activity_give_top_up);
        // Lays the content out under the status bar with stable insets and tints the bar with the
        // primary colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window w = getWindow();
                w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                w.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
            }
        }
        // Binding must follow setContentView and come before setBodyUI, because setBodyUI uses the
        // bound toolbar and spinners.
        ButterKnife.bind(this);
        setBodyUI();
    }

    private void setBodyUI() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Give Top-Up");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        progressDialog = new GoogleProgressDialog(context);
        sharedPreferences = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // Empty strings are used if the login values are absent; mCode goes into both requests,
        // while memberid goes only into the member list request.
        mCode = sharedPreferences.getString("MyCode", "").toString();
        memberid = sharedPreferences.getString("Memberid", "");
        // The fetch starts before the listeners are attached; the type spinner only gets an
        // adapter later, on the UI thread, once results arrive.
        getmemberList();
        memberType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is skipped, so the member row stays hidden until some other entry is
                // chosen.
                if (position != 0) {
                    llMemName.setVisibility(View.VISIBLE);
                    // The selected text is matched exactly here, while the incoming rows are
                    // sorted ignoring case. A type that matches none of the three leaves the
                    // previous member adapter in place.
                    if(memberType.getSelectedItem().equals("Master Distributor")){
                        SpinnerAdeptr memberNAme = new SpinnerAdeptr(GiveTopUp.this, memNameMD);
                        member.setAdapter(memberNAme);
                    } else if(memberType.getSelectedItem().equals("Distributor")){
                        SpinnerAdeptr memberNAme = new SpinnerAdeptr(GiveTopUp.this, memNameD);
                        member.setAdapter(memberNAme);
                    } else if(memberType.getSelectedItem().equals("Retailer")){
                        SpinnerAdeptr memberNAme = new SpinnerAdeptr(GiveTopUp.this, memNameRe);
                        member.setAdapter(memberNAme);
                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        member.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder. For any other position the same index is read
                // from the current type's mobile list, e.g. picking the second Retailer (position
                // 2) sets mobNoR.get(2).
                if (position != 0) {
                    if(memberType.getSelectedItem().equals("Master Distributor")){
                        mobile.setText(mobNoMD.get(position));
                    } else if(memberType.getSelectedItem().equals("Distributor")){
                        mobile.setText(mobNoD.get(position));
                    } else if(memberType.getSelectedItem().equals("Retailer")){
                        mobile.setText(mobNoR.get(position));
                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Builds a "listreg" request as two lists matched by index, params for values and List for
     * keys (url, operation name, code, device id, IP, member id). It then resets every per-type
     * list to just its placeholder and runs the request on a new thread.
     */
    private void getmemberList() {
        progressDialog.show();
        final ArrayList<String> params = new ArrayList<>();
        ArrayList<String> List = new ArrayList();
        wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // The current Wi-Fi connection's IPv4 address, formatted as dotted text, is sent as the
        // login IP.
        LoginIp = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
                              /* PARAMS*/
        params.add(ApiConstants.BaseUrl);
        params.add("listreg");
        params.add(mCode);
        params.add(ApiConstants.deviceid);
        params.add(LoginIp);
        params.add(memberid);

                              /* KEYS */
        List.add("url");
        List.add("OperationName");
        List.add("mcode");
        List.add("deviceid");
        List.add("loginip");
        List.add("memberid");
        Log.d("params get MemberList", ApiConstants.BaseUrl + "....listreg..." + mCode + "..." + ApiConstants.deviceid + "..." + LoginIp + "..." + memberid);
        memType = new ArrayList<>();
        memType.add("Member Type");
        memNameD = new ArrayList<>();
        mobNoD = new ArrayList<>();
        mobNoD.add("Member mob");
        mobNoMD = new ArrayList<>();
        mobNoMD.add("Member mob");
        mobNoR = new ArrayList<>();
        mobNoR.add("Member mob");
        memNameD.add("Member Name");
        memNameMD = new ArrayList<>();
        memNameMD.add("Member Name");
        memNameRe = new ArrayList<>();
        memNameRe.add("Member Name");

        new Thread() {
            public void run() {
                GetResponce getTopUpRequest = new GetResponce(GiveTopUp.this, List, params);
                try {
                    // get() blocks this worker thread, not the UI thread, until the response
                    // string is available.
                    String response = getTopUpRequest.execute().get().toString();
                    Log.d("response", response);
                    JSONObject jsonObj = new JSONObject(response);
                    progressDialog.dismiss();
                    // If the "listreg" array is missing, a JSONException is thrown and caught
                    // below, so the lists keep only their placeholders.
                    final JSONArray listreg = jsonObj.getJSONArray("listreg");
                    for (int i = 0; i < listreg.length(); i++) {
                        final JSONObject obj = listreg.getJSONObject(i);
                        final MemberListBean bean=new MemberListBean();
                        bean.setMembertype(obj.getString("MemberType"));
                        bean.setMemberid(obj.getString("MemberID"));
                        bean.setName(obj.getString("MemberName"));
                        bean.setEmail(obj.getString("Email"));
                        bean.setMobile(obj.getString("Mobile"));
                        bean.setStatus(obj.getString("ActiveStatus"));
                        bean.setAddress(obj.getString("Address"));
                        // List changes are posted to the UI thread because the spinner adapters
                        // read these lists. Each member row is posted as its own runnable.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    memType.add(obj.getString("MemberType"));
                                    // The type is compared ignoring case; a row with any other
                                    // type is not added to a per-type list.
                                    if(obj.getString("MemberType").equalsIgnoreCase("Master Distributor")){
                                        memNameMD.add(obj.getString("MemberName"));
                                        mobNoMD.add(obj.getString("Mobile"));
                                    } else if(obj.getString("MemberType").equalsIgnoreCase("Distributor")){
                                        memNameD.add(obj.getString("MemberName"));
                                        mobNoD.add(obj.getString("Mobile"));
                                    } else if(obj.getString("MemberType").equalsIgnoreCase("Retailer")){
                                        memNameRe.add(obj.getString("MemberName"));
                                        mobNoR.add(obj.getString("Mobile"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // The type adapter is rebuilt and the type row is shown once for
                                // each member row, so an empty listreg array leaves the type row
                                // hidden.
                                if (listreg != null) {
                                    SpinnerAdeptr memberType2 = new SpinnerAdeptr(GiveTopUp.this, Arrays.asList(getResources().getStringArray(R.array.member_type)));
                                    memberType.setAdapter(memberType2);
                                    llMemType.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (JSONException e) { e.printStackTrace(); }
                catch (Exception e) { e.printStackTrace(); }
                // Runs after success or after any caught exception, so the dialog is dismissed
                // from the UI thread in both cases.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                    }
                });
            }
        }.start();
    }

    @OnClick({R.id.contacts, R.id.send})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.contacts:
                Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                // onActivityResult does not check request code 2; it treats any OK result as a
                // contact pick.
                startActivityForResult(contactPickerIntent, 2);
                System.out.println("click");
                break;
            case R.id.send:
                validationCheck();
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure: empty number, fewer than 10 characters,
     * empty amount, amount below 1. Only the length of the number is tested, so any 10-character
     * entry passes the second check.
     */
    private void validationCheck() {
        if (TextUtils.isEmpty(mobile.getText().toString())) {
            Toast.makeText(context, getResources().getString(R.string.please_enter_mobile_number), Toast.LENGTH_LONG).show();
        } else if (mobile.getText().toString().length() < 10) {
            Toast.makeText(context, getResources().getString(R.string.please_enter_valid_mobile_number), Toast.LENGTH_LONG).show();

        } else if (TextUtils.isEmpty(amount.getText().toString())) {
            Toast.makeText(context, getResources().getString(R.string.please_enter_amount), Toast.LENGTH_LONG).show();

        } else if (Integer.parseInt(amount.getText().toString()) < 1) {
            Toast.makeText(context, getResources().getString(R.string.please_enter_valid_amount), Toast.LENGTH_LONG).show();

        } else {
            sendData();
        }
    }

    /**
     * Uses the same key/value request shape as getmemberList, but with operation "trf" plus the
     * target number and amount. The first entry of the response's "trf" array decides the outcome.
     */
    private void sendData() {
        progressDialog.show();
        final ArrayList<String> params = new ArrayList<>();
        ArrayList<String> List = new ArrayList();
        wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        LoginIp = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
                              /* PARAMS*/
        params.add(ApiConstants.BaseUrl);
        params.add("trf");
        params.add(mCode);
        params.add(ApiConstants.deviceid);
        params.add(LoginIp);
        params.add(mobile.getText().toString());
        params.add(amount.getText().toString());

                              /* KEYS */
        List.add("url");
        List.add("OPERATIONNAME");
        List.add("mcode");
        List.add("deviceid");
        List.add("loginip");
        List.add("tonumber");
        List.add("amount");

        new Thread() {
            public void run() {
                GetResponce getTopUpRequest = new GetResponce(context, List, params);
                try {
                    String response = getTopUpRequest.execute().get().toString();
                    Log.d("response", response);
                    progressDialog.dismiss();
                    JSONObject jsonObj = new JSONObject(response);
                    JSONArray trfArray = jsonObj.getJSONArray("trf");
                    JSONObject trfObj = trfArray.getJSONObject(0);
                    // Kept in a field so the UI runnables below can show the server's message.
                    rStatus = trfObj.getString("ResponseStatus");
                    // Any ResponseCode containing "1" counts as success, so "1", "01" and "10" all
                    // qualify. Success shows the message and opens Home; any other code shows the
                    // message and clears both inputs.
                    if (trfObj.getString("ResponseCode").contains("1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, rStatus, Toast.LENGTH_SHORT).show();
                                startActivity(new Intent(context, Home.class));

                            }
                        });
                    } else {
                        progressDialog.dismiss();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, rStatus, Toast.LENGTH_SHORT).show();
                                 mobile.setText("");
                                amount.setText("");
                            }
                        });
                    }
                } catch (InterruptedException e) {
                    // An interrupted or failed request shows a short message on the UI thread; a
                    // JSON parse failure is only logged.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "Toast InterruptedException", Toast.LENGTH_SHORT).show();
                        }
                    });
                    progressDialog.dismiss();
                } catch (ExecutionException e) {
                    progressDialog.dismiss();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "Toast ExecutionException", Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
                progressDialog.dismiss();
            }
        }.start();
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Uri contactData = data.getData();
            ContentResolver cr = context.getContentResolver();
            // managedQuery ties the contact cursor's lifecycle to this activity.
            Cursor c = managedQuery(contactData, null, null, null, null);
            while (c.moveToNext()) {
                String contactId = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
                String name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                // HAS_PHONE_NUMBER is read as text and parsed; only contacts with at least one
                // number get the phone query by contact id.
                if (Integer.parseInt(c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
                    Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
                    while (pCur.moveToNext()) {
                        String phoneNo = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        // The +91 prefix is cut, so "+91 98765 43210" becomes " 98765 43210". A
                        // bare "91" prefix is cut only when there are more than 10 digits:
                        // "919876543210" becomes "9876543210", but "9198765432" (10 digits) is
                        // kept.
                        if (phoneNo.startsWith("+91")) {
                            phoneNo = phoneNo.substring(3);
                        } else if (phoneNo.startsWith("91") && deleteAllNonDigit(phoneNo).length() > 10) {
                            phoneNo = phoneNo.substring(2);
                        }
                        // Fewer than 10 digits left after stripping clears the field. Otherwise
                        // only the digits are written and focus moves to the amount.
                        if(deleteAllNonDigit(phoneNo).length()<10){
                              Toast.makeText(this, "This is not a valid number select Another !!!!", Toast.LENGTH_SHORT).show();
                            mobile.setText("");
                        }else {
                            mobile.setText(deleteAllNonDigit(phoneNo));
                            amount.requestFocus();
                        }
                  }
                }
            }
        }
    }
    /**
     * Removes every non-digit character, e.g. "98765-43210" gives "9876543210".
     */
    private static String deleteAllNonDigit(String str) {
        return str.replaceAll("\\D", "");
    }
    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation reuses back handling, which already applies the reverse slide; the same
        // transition is then set once more here.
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
