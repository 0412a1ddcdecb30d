/*
 * Collects a mobile number, a transaction type and, for withdrawals, an amount, checks them, and
 * posts them as JSON to a user-check endpoint before handing off to ICICIMatmActivity. The button
 * runs validate, which fills the shared jsonObject and the ServiceType field for the chosen
 * spinner position, then starts an inserttask. That task shows a blocking progress dialog and
 * calls executeICICIcHeckUser on a background thread. That method reads the reply line by line and
 * posts a toast or the next activity back to the UI thread. onResume refills the same jsonObject
 * for the current selection without sending it.
 */
package com.BellaVo.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.BellaVo.Demo;
import com.BellaVo.R;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class ICICIUserCheckActivity extends AppCompatActivity {

    Toolbar toolbar;
    SharedPreferences settings;
    /**
     * memberid and msrno are read once from the login preferences in onCreate; ServiceType is set
     * by validate or onResume and later forwarded to ICICIMatmActivity as an extra.
     */
    String memberid,msrno,ServiceType;
    /**
     * One request body reused for every submission; each addProperty call replaces the earlier
     * value under the same key, so the four keys always reflect the latest selection.
     */
    JsonObject jsonObject;
    Spinner spinner;
    EditText mobile,amount;
    AppCompatButton button;
    LinearLayout llAmount;
    /**
     * The anonymous subclass built in onCreate only forwards to Demo, so showDialog behaves
     * exactly as in Demo; it is called when a request times out or its reply cannot be parsed.
     */
    Demo demo = null;
    private Context activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        setContentView(R.layout.activity_icici_check_user);
        // Clears the translucent status flag and lays content out behind the status bar, which
        // then takes the primary colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag:
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(attributes);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= 21) {
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
            }
        }

        activity = this;
        demo = new Demo() {
            @Override
            public void showDialog(Context activity) {
                super.showDialog(activity);
            }

            @Override
            public String executeVideoKYCStatusCheck(Activity activity, String memberId, String msrNo) {
                return super.executeVideoKYCStatusCheck(activity, memberId, msrNo);
            }
        };
        mobile=(EditText) findViewById(R.id.et_mobile);
        amount=(EditText) findViewById(R.id.et_amount);
        llAmount=(LinearLayout) findViewById(R.id.ll_amount);
        button=(AppCompatButton) findViewById(R.id.btn);
        spinner=(Spinner) findViewById(R.id.spinner);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("ICICI MATM");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        // Both values default to an empty string when the key is absent, and are then sent as-is
        // in MemberId and MsrNo.
        memberid = settings.getString("Memberid", "").toString();
        msrno=settings.getString("Msrno","").toString();

        jsonObject = new JsonObject();
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                validate();
            }
        });

        // Only position 2 reveals the amount row; any other position hides it, though any text
        // already typed in the field stays there.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // the amount field is only shown for the withdrawal entry
                if (i==2)
                {
                    llAmount.setVisibility(View.VISIBLE);
                }
                else
                {
                    llAmount.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        if (Build.VERSION.SDK_INT > 9) {
            // permitAll lifts every StrictMode restriction for the main thread for the rest of the
            // process.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
    }

    /**
     * Returns every reply line joined, each followed by '\r', or null if any exception is caught;
     * inserttask ignores the return value, so the UI is driven only by the toasts and Intent
     * posted from inside the loop.
     */
    public String executeICICIcHeckUser(String serverUrl, String data, ProgressDialog pd) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(serverUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type",
                    "application/json");
            // The length is counted in bytes of the platform default charset.
            connection.setRequestProperty("Content-Length", "" +
                    Integer.toString(data.getBytes().length));
            connection.setRequestProperty("Content-Language", "en-US");
            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            // Both the connect and read waits are 95000 ms, i.e. 95 seconds, before a
            // SocketTimeoutException is raised.
            connection.setConnectTimeout(95000);
            connection.setReadTimeout(95000);
            //Send request
            DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
            wr.writeBytes(data);
            wr.flush();
            wr.close();

            //Get Response
            InputStream is = connection.getInputStream();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));
            StringBuffer res1 = new StringBuffer();
            Log.d("res", String.valueOf(res1));
            String line;
            // Each line is parsed on its own as a complete JSON object, so a reply split across
            // several lines ends in the JSONException branch.
            while ((line = rd.readLine()) != null) {
                res1.append(line);
                // The dialog is dismissed as soon as the first line arrives, before parsing.
                pd.cancel();
                JSONObject jsonObject1 = new JSONObject(line);
                // The outer object carries the real payload as a string in field "d".
                String res = jsonObject1.getString("d");

                // Strips any run of double quotes at either end; for example a d value of
                // "{\"status\":\"true\"}" wrapped in quotes becomes {"status":"true"} and is
                // parsed as an object.
                res = res.replaceAll("^\"+|\"+$", "");
                final JSONObject jsonObject = new JSONObject(res);

                // Status is compared case-insensitively; a value other than true or false produces
                // no toast and no navigation.
                if (jsonObject.getString("status").equalsIgnoreCase("true"))
                {

                    // Toasts and startActivity must run on the UI thread because this code runs
                    // inside doInBackground.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The "data" field is read as the merchant id and forwarded with
                                // the field values, ServiceType and the spinner label.
                                String merchId=jsonObject.getString("data");
                               Toast.makeText(ICICIUserCheckActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                Intent i=new Intent(ICICIUserCheckActivity.this, ICICIMatmActivity.class);
                                i.putExtra("mobile",mobile.getText().toString());
                                i.putExtra("amount",amount.getText().toString());
                                i.putExtra("merchId",merchId);
                                i.putExtra("ServiceType",ServiceType);
                                i.putExtra("type",spinner.getSelectedItem().toString());
                                startActivity(i);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }
                else if (jsonObject.getString("status").equalsIgnoreCase("false"))
                {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Toast.makeText(ICICIUserCheckActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }
                // The separator is appended only after the line has been handled, so every line in
                // the result ends with '\r'.
                res1.append('\r');
            }
            rd.close();
            return res1.toString();

        } catch (SocketTimeoutException e) {
            // A timeout shows the Demo dialog and dismisses the progress dialog.
            demo.showDialog(activity);
            pd.cancel();
            e.printStackTrace();
            return null;
        } catch (MalformedURLException e) {
            // For the malformed URL, unknown host and general IO cases the progress dialog is not
            // cancelled here; onPostExecute cancels it once the task returns.
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, e);
            return null;
        } catch (UnknownHostException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, e);
            return null;
        } catch (JSONException e) {
            // A parse failure is handled like a timeout: Demo dialog shown, progress dialog
            // dismissed.
            demo.showDialog(activity);
            pd.cancel();
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            pd.cancel();
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every path, including the early returns above.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Checks run in order and stop at the first failure, so only one message shows per tap; a
     * request is sent only when a check passes and the position is 1, 2 or 3.
     */
    private void validate() {
        if (TextUtils.isEmpty(mobile.getText().toString()))
        {
            Toast.makeText(ICICIUserCheckActivity.this,"please enter a mobile number to proceed",Toast.LENGTH_SHORT).show();
        }
        else if (mobile.getText().toString().length()<10)
        {
            Toast.makeText(ICICIUserCheckActivity.this,"please enter a valid mobile number",Toast.LENGTH_SHORT).show();
        }

        else if (spinner.getSelectedItem().equals("Select Type"))
        {
            Toast.makeText(ICICIUserCheckActivity.this,"please select a transaction type",Toast.LENGTH_SHORT).show();
        }
        else if (spinner.getSelectedItem().equals("Cash Withdrawal")&&amount.getText().toString().isEmpty())
        {
            Toast.makeText(ICICIUserCheckActivity.this,"please enter amount",Toast.LENGTH_SHORT).show();
        }

        else if (spinner.getSelectedItem().equals("Cash Withdrawal")&& !TextUtils.isEmpty(amount.getText()) && Integer.parseInt(amount.getText().toString())<101)
        {
            // The withdrawal amount must be at least 101; for example "100" only sets this field
            // error, while "500" falls through to the position 2 branch.
            amount.setError("value below the maximum transaction limit which is 101 to 10000");
        }

        else if (spinner.getSelectedItemPosition()==1)
        {
            // Balance enquiry forces the amount field to "0" first, so txnamount below sends "0"
            // and the next screen receives "0" too.
            amount.setText("0");
            ServiceType="balinfo";
            jsonObject.addProperty("ServiceType", "balinfo");
            jsonObject.addProperty("txnamount", amount.getText().toString());
            jsonObject.addProperty("MemberId", memberid);
            jsonObject.addProperty("MsrNo", msrno);

            Log.d("json", String.valueOf(jsonObject));
            ICICIUserCheckActivity.inserttask i=new ICICIUserCheckActivity.inserttask();
            i.execute();
        }
        else if (spinner.getSelectedItemPosition()==2)
        {


            // A withdrawal keeps the entered amount as txnamount.
            ServiceType="balwithdraw";

            jsonObject.addProperty("ServiceType", "balwithdraw");
            jsonObject.addProperty("txnamount", amount.getText().toString());
            jsonObject.addProperty("MemberId", memberid);
            jsonObject.addProperty("MsrNo", msrno);
            Log.d("json", String.valueOf(jsonObject));
            ICICIUserCheckActivity.inserttask i=new ICICIUserCheckActivity.inserttask();
            i.execute();
        }
        else if (spinner.getSelectedItemPosition()==3)
        {
            ServiceType="ministatement";
            // Mini statement sets txnamount to a literal "0" and also clears the visible field to
            // "0".
            amount.setText("0");
            jsonObject.addProperty("ServiceType", "ministatement");
            jsonObject.addProperty("txnamount", "0");
            jsonObject.addProperty("MemberId", memberid);
            jsonObject.addProperty("MsrNo", msrno);

            Log.d("json", String.valueOf(jsonObject));
            ICICIUserCheckActivity.inserttask i=new ICICIUserCheckActivity.inserttask();
            i.execute();
        }

    }


    @Override
    protected void onResume() {

        // Rebuilds the body for the current selection so ServiceType and jsonObject stay in step
        // after returning to this screen; nothing is sent here, and a position outside 1 and 2
        // whose label is not "Mini Statement" leaves both unchanged.
        if (spinner.getSelectedItemPosition()==1)
        {
            amount.setText("0");
            ServiceType="balinfo";
            jsonObject.addProperty("ServiceType", "balinfo");
            jsonObject.addProperty("txnamount", amount.getText().toString());
            jsonObject.addProperty("MemberId", memberid);
            jsonObject.addProperty("MsrNo", msrno);

            Log.d("json", String.valueOf(jsonObject));

        }
        else if (spinner.getSelectedItemPosition()==2)
        {
            ServiceType="balwithdraw";
            jsonObject.addProperty("ServiceType", "balwithdraw");
            jsonObject.addProperty("txnamount", amount.getText().toString());
            jsonObject.addProperty("MemberId", memberid);
            jsonObject.addProperty("MsrNo", msrno);
            Log.d("json", String.valueOf(jsonObject));
        }
        else if (spinner.getSelectedItem().equals("Mini Statement"))
        {
            // This branch matches on the item label rather than position 3 as validate does.
            ServiceType="ministatement";
            amount.setText("0");
            jsonObject.addProperty("ServiceType", "ministatement");
            jsonObject.addProperty("txnamount", "0");
            jsonObject.addProperty("MemberId", memberid);
            jsonObject.addProperty("MsrNo", msrno);
            Log.d("json", String.valueOf(jsonObject));

        }
        super.onResume();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        // Applies the reverse slide after leaving, mirroring the forward animation set in
        // onCreate.
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        return true;
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }





    /**
     * Runs one request per instance; validate creates a fresh task each time because an AsyncTask
     * can execute only once.
     */
    class inserttask extends AsyncTask<Void, Void, Void> {
        /**
         * Created with the task, so each request gets its own dialog, which is passed to
         * executeICICIcHeckUser so that method can dismiss it early.
         */
        final ProgressDialog pd = new ProgressDialog(ICICIUserCheckActivity.this);
        @Override
        protected void onPreExecute() {
            pd.setMessage("loading");
            pd.show();
            // A non-cancelable dialog blocks back presses from dismissing it while the request
            // runs.
            pd.setCancelable(false);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Sends the current jsonObject serialized to text to a fixed URL.
            executeICICIcHeckUser("https://matm-service.example/App/MAtm.aspx/UserCheck",String.valueOf(jsonObject),pd);
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            // Final dismissal covers the error branches that do not cancel the dialog themselves.
            pd.cancel();
            super.onPostExecute(result);
        }
    }
}
