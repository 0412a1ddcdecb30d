/*
 * Lets a logged-in member buy a number of IDs for another member type and view earlier purchases.
 * On creation it loads the member types into the spinner. Choosing a type asks the server for the
 * per-ID fee, which is kept in Netamount. Typing a count multiplies the two into the read-only
 * total. Apply checks the selection and count, posts the purchase and resets the form, while the
 * list link fetches past purchases into a dialog. Each server call builds paired KEYS and VALUES
 * lists, waits on GetResponce in a worker thread and hands UI changes back through runOnUiThread.
 */
package com.BellaVo.Activity;

import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.BellaVo.Adapter.PlanListAdapter;
import com.BellaVo.Adapter.SpinnerAdapter.SpinnerAdeptr;
import com.BellaVo.Beans.PlanBean;
import com.BellaVo.R;
import com.BellaVo.Utills.ApiConstants;
import com.BellaVo.Utills.GetResponce;
import com.BellaVo.Utills.GoogleProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchasePlan extends AppCompatActivity implements View.OnClickListener {
    /**
     * Login values read from the login preferences in setBodyUI. MemberTypeID defaults to null
     * rather than an empty string when the key is absent.
     */
    private String MemberTypeID;
    private String Msrno;
    /**
     * Index-aligned with memberId: spinner position i maps to memberType.get(i) and
     * memberId.get(i), with a placeholder at position 0.
     */
    ArrayList<String> memberType;//List of member Type
    ArrayList<String> memberId;//List of member id

    SharedPreferences.Editor editor;
    private SharedPreferences sharedPreferences;
    private GoogleProgressDialog progressDialog;
    private String mcode;
    private String memberid;
    private Spinner member_type;
    /**
     * Type id picked in the spinner. It is null while the placeholder is selected, and
     * validationCheck then refuses to submit.
     */
    private String selectedMemberId;
    private String selectedMemberName;
    private EditText per_id_fees;
    private EditText no_of_id;
    private EditText total_amount;
    private WifiManager wm;
    private String devip;
    /**
     * Per-ID fee as text from checkplanfees. It is null until a type is chosen, and a completed
     * purchase sets it back to null.
     */
    private String Netamount;
    private Button apply;
    private TextView all_purchase_plan;
    /**
     * Rebuilt on every getpurchaselist call and filled on the UI thread before the dialog that
     * shows it is opened.
     */
    ArrayList<PlanBean> planBeans;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Entry slide animation; the back paths play the mirrored pair so the screen leaves the
        // way it came in.
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        setContentView(R.layout.activity_purchase_plan);
        // On Marshmallow and later the status bar stops being translucent, content is laid out
        // behind it, and the bar is tinted with the primary dark colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = this.getWindow();

            // clear FLAG_TRANSLUCENT_STATUS flag:
            WindowManager.LayoutParams attrs = window.getAttributes();
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(attrs);

            // lay the content out behind the status bar
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            window.getDecorView().setSystemUiVisibility(flags);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            }
        }
        setBodyUI();
    }

    private void setBodyUI() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Purchase Plan");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        member_type = findViewById(R.id.member_type);
        per_id_fees = findViewById(R.id.per_id_fees);
        no_of_id = findViewById(R.id.no_of_id);
        total_amount = findViewById(R.id.total_amount);
        apply = findViewById(R.id.apply);
        all_purchase_plan = findViewById(R.id.all_purchase_plan);
        // The device's Wi-Fi IPv4 address is formatted once here and sent as loginip by
        // getMemberType.
        wm = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        // Session values stored at login; mcode, memberid, Msrno and MemberTypeID feed the request
        // parameters of the server calls below.
        sharedPreferences = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
        editor = sharedPreferences.edit();
        progressDialog = new GoogleProgressDialog(this);
        mcode = sharedPreferences.getString("MyCode", "").toString();
        memberid = sharedPreferences.getString("Memberid", "");
        Msrno = sharedPreferences.getString("Msrno", "");
        MemberTypeID = sharedPreferences.getString("MemberTypeID", null);
        Log.d("memberId", memberid);
        apply.setOnClickListener(this);
        all_purchase_plan.setOnClickListener(this);
        // The fee and total fields are written only by code, so the user cannot type into them.
        per_id_fees.setEnabled(false);
        total_amount.setEnabled(false);
        // Starts loading types before the listener is attached; the spinner receives its adapter
        // later, from the UI thread.
        getMemberType();

        member_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the placeholder added by getMemberType, so only a real type
                // triggers a fee lookup. For example, picking position 2 sends memberId.get(2) to
                // checkplanfees.
                if (i != 0) {
                    selectedMemberId = memberId.get(i);
                    selectedMemberName = memberType.get(i);
                    checkplanfees();
                } else {
                    // Clearing the id makes validationCheck refuse Apply until a real type is
                    // chosen again.
                    selectedMemberId = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        no_of_id.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    if (!TextUtils.isEmpty(no_of_id.getText().toString()) ||
                            !TextUtils.isEmpty(Netamount) ||
                            !no_of_id.getText().toString().equalsIgnoreCase("") ||
                            !Netamount.equalsIgnoreCase("")) {
                        // Example: count 3 and Netamount "250.5" give 751.5, and the int cast
                        // truncates the total to 751. An empty or non-numeric count throws
                        // NumberFormatException and a null Netamount throws NullPointerException;
                        // both end in the catches below, which blank the total.
                        int no_of_id_int = Integer.parseInt(no_of_id.getText().toString());
                        float per_id_fees_int = Float.parseFloat(Netamount);
                        int total_amount_int = (int) (no_of_id_int * per_id_fees_int);
                        total_amount.setText(String.valueOf(total_amount_int));
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    total_amount.setText("");
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    total_amount.setText("");
                }

            }
        });
    }

    @Override
    public void onClick(View view) {
        // Apply goes through validation before any purchase request; the list link fetches earlier
        // purchases without checks.
        switch (view.getId()) {
            case R.id.apply:
                validationCheck();
                break;
            case R.id.all_purchase_plan:
                getpurchaselist();
                break;
        }
    }

    private void getMemberType() {
        // Shown on the UI thread here and dismissed by the worker, after parsing and again in
        // finally, so it closes even when the request or parsing throws.
        progressDialog.show();
        // KEYS and VALUES are paired by position, so the order of each add must match. The first
        // pair carries the base URL and the second the operation name, the same as in every
        // request in this class.
        ArrayList<String> KEYS = new ArrayList<>();
        ArrayList<String> VALUES = new ArrayList<>();
        VALUES.add(ApiConstants.BaseUrl);
        VALUES.add("mmtype");
        VALUES.add(mcode);
        VALUES.add(ApiConstants.deviceid);
        VALUES.add(devip);
        VALUES.add(memberid);
        KEYS.add("url");
        KEYS.add("OperationName");
        KEYS.add("mcode");
        KEYS.add("deviceid");
        KEYS.add("loginip");
        KEYS.add("memberid");
        Log.d("params get Membertype", ApiConstants.BaseUrl + "....mmtype..." + mcode + "..." + ApiConstants.deviceid +
                "..." + devip + "..." + memberid);
        memberType = new ArrayList<>();
        memberId = new ArrayList<>();
        // The placeholder at index 0 in both lists keeps spinner positions aligned with memberId
        // and is the entry the selection listener skips.
        memberType.add("Member Type");
        memberId.add("none");

        Thread td = new Thread() {
            @Override
            public void run() {
                // The result is awaited with get(), which blocks, so the request is made from this
                // worker thread rather than the UI thread.
                GetResponce getResponce = new GetResponce(PurchasePlan.this, KEYS, VALUES);
                JSONObject response;
                JSONArray memberTypeArray;

                try {
                    String result = getResponce.execute().get().toString();
                    Log.d("response", result);
                    response = new JSONObject(result);
                    progressDialog.dismiss();
                    // Expects an array under "mmtype" whose objects carry membertype and
                    // membertypeid. A missing key throws JSONException, which is only logged, and
                    // the spinner then never receives an adapter.
                    memberTypeArray = response.getJSONArray("mmtype");
                    for (int i = 0; i < memberTypeArray.length(); i++) {
                        JSONObject obj = memberTypeArray.getJSONObject(i);
                        // Each item is appended on the UI thread and a new adapter is posted after
                        // it. Tasks posted from one thread run in order, so the last adapter sees
                        // every item.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    memberType.add(obj.getString("membertype"));
                                    memberId.add(obj.getString("membertypeid"));

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SpinnerAdeptr spinnerAdeptr = new SpinnerAdeptr(PurchasePlan.this, memberType);
                                member_type.setAdapter(spinnerAdeptr);
                            }
                        });
                    }


                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    progressDialog.dismiss();
                }
            }
        };
        td.start();
    }

    /**
     * Asks for the per-ID fee of buying IDs of the selected type, sending the member's own type
     * along with the target type.
     */
    private void checkplanfees() {
        progressDialog.show();
        ArrayList<String> KEYS = new ArrayList<>();
        ArrayList<String> VALUES = new ArrayList<>();
        VALUES.add(ApiConstants.BaseUrl);
        VALUES.add("checkplanfees");
        VALUES.add(Msrno);
        VALUES.add(selectedMemberId);
        VALUES.add(MemberTypeID);
        KEYS.add("url");
        KEYS.add("OperationName");
        KEYS.add("msrno");
        KEYS.add("targetmembertype");
        KEYS.add("MemberTypeId");

        Log.d("params checkplanfees", ApiConstants.BaseUrl + "....checkplanfees..." + Msrno + "..." + selectedMemberId +
                "..." + MemberTypeID);

        Thread td = new Thread() {
            @Override
            public void run() {
                GetResponce getResponce = new GetResponce(PurchasePlan.this, KEYS, VALUES);
                JSONObject response;
                JSONArray memberTypeArray;

                try {
                    String result = getResponce.execute().get().toString();
                    Log.d("response", result);
                    response = new JSONObject(result);
                    progressDialog.dismiss();
                    memberTypeArray = response.getJSONArray("checkplanfees");
                    // Only the first entry of the "checkplanfees" array is read. An empty array
                    // throws JSONException and leaves the previous fee in place.
                    JSONObject obj = memberTypeArray.getJSONObject(0);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Stores the fee for the count watcher and shows it in the
                                // read-only fee field.
                                Netamount = obj.getString("Netamount");
                                per_id_fees.setText(Netamount);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });


                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    progressDialog.dismiss();
                }
            }
        };
        td.start();
    }

    /**
     * Submits the purchase with the count and total exactly as displayed, so the amount sent is
     * whatever the watcher last wrote.
     */
    private void purchaseplans() {
        progressDialog.show();
        ArrayList<String> KEYS = new ArrayList<>();
        ArrayList<String> VALUES = new ArrayList<>();
        VALUES.add(ApiConstants.BaseUrl);
        VALUES.add("purchaseplans");
        VALUES.add(Msrno);
        VALUES.add(selectedMemberId);
        VALUES.add(MemberTypeID);
        VALUES.add(memberid);
        VALUES.add(total_amount.getText().toString());
        VALUES.add(no_of_id.getText().toString());
        KEYS.add("url");
        KEYS.add("OperationName");
        KEYS.add("msrno");
        KEYS.add("targetmembertype");
        KEYS.add("MemberTypeId");
        KEYS.add("memberid");
        KEYS.add("totalamount");
        KEYS.add("noofid");

        Log.d("params get Membertype", ApiConstants.BaseUrl + "....mmtype..." + mcode + "..." + ApiConstants.deviceid +
                "..." + devip + "..." + memberid);

        Thread td = new Thread() {
            @Override
            public void run() {
                GetResponce getResponce = new GetResponce(PurchasePlan.this, KEYS, VALUES);
                JSONObject response;
                JSONArray memberTypeArray;

                try {
                    String result = getResponce.execute().get().toString();
                    Log.d("response", result);
                    response = new JSONObject(result);
                    progressDialog.dismiss();
                    memberTypeArray = response.getJSONArray("purchaseplans");
                    // Reads RESPONSE and MSG from the first result entry and toasts them joined
                    // together, whatever the status is.
                    JSONObject obj = memberTypeArray.getJSONObject(0);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String status = obj.getString("RESPONSE");
                                String message = obj.getString("MSG");
                                Toast.makeText(PurchasePlan.this, status + message, Toast.LENGTH_SHORT).show();
                                // Resets the form. Selecting the placeholder fires the listener,
                                // which nulls selectedMemberId again, and clearing the count fires
                                // the watcher, whose parse failure blanks the total.
                                member_type.setSelection(0);
                                selectedMemberId = null;
                                selectedMemberName = null;
                                no_of_id.setText("");
                                Netamount = null;
                                per_id_fees.setText("");
                                total_amount.setText("");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });


                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    progressDialog.dismiss();
                }
            }
        };
        td.start();
    }

    /**
     * Fetches the member's purchase history by Msrno and shows it in a dialog.
     */
    private void getpurchaselist() {
        progressDialog.show();
        ArrayList<String> KEYS = new ArrayList<>();
        ArrayList<String> VALUES = new ArrayList<>();
        VALUES.add(ApiConstants.BaseUrl);
        VALUES.add("getpurchaselist");
        VALUES.add(Msrno);
        KEYS.add("url");
        KEYS.add("OperationName");
        KEYS.add("msrno");

        Log.d("params getpurchaselist", ApiConstants.BaseUrl + "....getpurchaselist..." + Msrno);
        // A fresh list on each call, so repeated taps do not append to an earlier result.
        planBeans = new ArrayList<>();
        Thread td = new Thread() {
            @Override
            public void run() {
                GetResponce getResponce = new GetResponce(PurchasePlan.this, KEYS, VALUES);

                try {
                    String result = getResponce.execute().get().toString();
                    Log.d("response", result);
                    final JSONObject response = new JSONObject(result);
                    progressDialog.dismiss();
                    if (response.getJSONArray("getpurchaselist") != null) {

                        // Parsing runs in the first posted task and the dialog in the second. Both
                        // are queued to the UI thread in order, so PlanListDialog receives the
                        // filled list. A parse error partway through keeps the entries read so
                        // far.
                        runOnUiThread(new Runnable() {
                            public void run() {

                                try {
                                    JSONArray getplan = response.getJSONArray("getpurchaselist");

                                    for (int i = 0; i < getplan.length(); i++) {

                                        PlanBean planBean = new PlanBean();

                                        JSONObject obj = getplan.getJSONObject(i);

                                        planBean.setMemberId(obj.getString("MemberId"));
                                        planBean.setMemberName(obj.getString("MemberName"));
                                        planBean.setMembertype(obj.getString("membertype"));
                                        planBean.setIdpurchase(obj.getInt("idpurchase"));
                                        planBean.setAmount(obj.getDouble("amount"));
                                        planBean.setTranId(obj.getString("TranId"));
                                        // ActiveStatus and ActiveDate are passed on as raw values
                                        // from get(), so a JSON null arrives as JSONObject.NULL
                                        // rather than Java null. By contrast, idpurchase and
                                        // amount must parse as numbers.
                                        planBean.setActiveStatus(obj.get("ActiveStatus"));
                                        planBean.setRequestDate(obj.getString("RequestDate"));
                                        planBean.setActiveDate(obj.get("ActiveDate"));

                                        planBeans.add(planBean);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                PlanListDialog(planBeans);
                            }
                        });


                    } else {

                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(PurchasePlan.this, "No Records Found", Toast.LENGTH_SHORT).show();

                            }
                        });

                    }


                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    progressDialog.dismiss();
                }
            }
        };
        td.start();
    }

    private void validationCheck() {
        // Only the selected type and a non-empty count are checked before purchaseplans runs.
        if (TextUtils.isEmpty(selectedMemberId)) {
            Toast.makeText(this, getResources().getString(R.string.please_select_member_type), Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(no_of_id.getText().toString())) {
            Toast.makeText(this, getResources().getString(R.string.please_fill_number_of_ids), Toast.LENGTH_SHORT).show();

        } else {
            purchaseplans();
        }
    }

    /**
     * Inflates dialog_purchase_plan, binds the purchases through PlanListAdapter and wires the
     * close icon to dismiss the dialog.
     */
    public void PlanListDialog(List<PlanBean> planBeans) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dialog_purchase_plan, null);
        dialogBuilder.setView(dialogView);
        final AlertDialog alertDialog = dialogBuilder.create();
        ListView planList = dialogView.findViewById(R.id.planList);
        ImageView close = dialogView.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        PlanListAdapter planListAdapter = new PlanListAdapter(this, planBeans);
        planList.setAdapter(planListAdapter);
        alertDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow goes back and then finishes. Every item is reported as handled by
        // returning true.
        if (id == android.R.id.home) {
            onBackPressed();
            finish();
        }
        return true;
    }


    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the reverse slide pair to mirror the entry animation set in onCreate.
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);

    }
}
