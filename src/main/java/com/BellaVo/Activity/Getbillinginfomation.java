/*
 * Loads the input fields for one biller from a server and lets the user pick one to open
 * BillFetch. onCreate finds the views and calls setBodyUI1, which reads the biller from the intent
 * and the member number from shared preferences, builds two JSON request bodies and starts one
 * AsyncTask per request. For one specific biller name, a second task also fetches subdivision
 * names into a spinner. Both tasks call a blocking POST helper that parses each response line,
 * fills a list on a worker thread and hands it to the UI thread, or shows a toast with the server
 * message. Item clicks come back through BbbillingAdapter's listener and, for the subdivision
 * biller, need a spinner choice past the placeholder at index 0.
 */
package com.BellaVo.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BellaVo.Adapter.BbbillingAdapter;
import com.BellaVo.Adapter.SpinnerAdapter.SubDivisionSpinnerAdapter;
import com.BellaVo.Beans.Bbgetbillinfobeans;
import com.BellaVo.Beans.SubDivisionModel;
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
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Getbillinginfomation extends AppCompatActivity implements BbbillingAdapter.InteractionListener {

    RecyclerView getbillingrecyclerView;
    /**
     * billerId, biller_name and bill_type come from the launching intent, and memberid and msrno
     * from shared preferences. biller_name picks the subdivision path here and in onItemOnClick.
     */
    String biller_name, bill_type, billerId, memberid, msrno;
    /**
     * jsonObject is the billing-info request body (msrno and billerid) and jsonObject2 is the
     * subdivision request body (msrno only). Each is sent as the string String.valueOf produces.
     */
    JsonObject jsonObject, jsonObject2;
    /**
     * Filled on a worker thread in executePost and handed by reference to the adapter, so the
     * positions the adapter reports index straight into it in onItemOnClick.
     */
    private ArrayList<Bbgetbillinfobeans> bbgetbillinfobeans;
    Spinner spinner_subdivision;
    /**
     * Its showDialog is called on the UI thread after a socket timeout or a JSON parse failure in
     * either POST helper.
     */
    Demo demo = null;
    LinearLayout ll_sub_div;
    SharedPreferences settings;
    /**
     * Holds the last unwrapped response text and is overwritten by both helpers, so it reflects
     * whichever request read a line most recently.
     */
    private String resOperators;
    private Context activity;
    /**
     * Spinner labels. Index 0 is the placeholder "Select Subdivision", which is why onItemOnClick
     * treats a selected position of 0 or less as no choice.
     */
    private ArrayList<String> subDivisionModels;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getbillinginfomation);
        getbillingrecyclerView = findViewById(R.id.getbil_info_rec);
        toolbar = findViewById(R.id.toolbar);
        spinner_subdivision = findViewById(R.id.spinner_subdivision);
        ll_sub_div = findViewById(R.id.ll_sub_div);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Billing Information");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Installs a thread policy that permits every operation, network access included, on the
        // thread that runs onCreate.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy =
                    new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        activity = this;
        // Runs only after the views are found and activity is set, because it configures the
        // RecyclerView and starts tasks that use activity as a Context.
        setBodyUI1();
    }

    private void setBodyUI1() {
        // The anonymous subclass only forwards showDialog to Demo's own implementation.
        demo = new Demo() {
            @Override
            public void showDialog(Context activity) {
                super.showDialog(activity);
            }
        };

        // Mode 0 is Context.MODE_PRIVATE; the file name comes from the sharedlogin string
        // resource.
        settings = getSharedPreferences(getString(R.string.sharedlogin), 0);

        Intent intent = getIntent();
        // biller_name is later used as the receiver of equalsIgnoreCase, both below and in
        // onItemOnClick, so the launching screen must supply the "biller_name" extra.
        if (intent != null) {
            billerId = intent.getStringExtra("billerid");
            biller_name = intent.getStringExtra("biller_name");
            bill_type = intent.getStringExtra("bill_type");
        }

        // getString falls back to "" when a key is absent, so msrno is then sent as an empty
        // string.
        memberid = settings.getString("Memberid", "").toString();
        msrno = settings.getString("Msrno", "").toString();
        jsonObject = new JsonObject();
        jsonObject2 = new JsonObject();
        jsonObject2.addProperty("msrno", msrno);
        jsonObject.addProperty("msrno", msrno);
        jsonObject.addProperty("billerid", billerId);
        bbgetbillinfobeans = new ArrayList<>();
        subDivisionModels = new ArrayList<>();
        // The layout manager must be set before an adapter can lay out rows; the adapter itself is
        // attached later, from executePost.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        getbillingrecyclerView.setLayoutManager(layoutManager);
        getbillingrecyclerView.setHasFixedSize(true);
        // Only this exact name (case-insensitive) triggers the subdivision fetch.
        // AsyncTask.execute uses the default serial executor, so this task finishes before the
        // billing-info task below starts.
        if (biller_name.equalsIgnoreCase("Mahavitaran-Maharashtra State Electricity Distribution Company Ltd. (MSEDCL)")) {
            new executeGETSubDivision().execute();
        }
        new executeGETBillingFormation().execute();

    }

    /**
     * Shows a modal progress dialog, posts jsonObject in the background and closes the dialog when
     * executePost returns. The list itself is built on a separate thread started inside
     * executePost, so the dialog can close before the rows appear.
     */
    class executeGETBillingFormation extends AsyncTask<Void, Void, Void> {

        final ProgressDialog pd = new ProgressDialog(Getbillinginfomation.this);

        @Override
        protected void onPreExecute() {
            pd.setMessage("Wait loading....");
            pd.show();
            // Non-cancelable, so the back key cannot dismiss the dialog while the request runs.
            pd.setCancelable(false);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The returned string is ignored; results reach the screen only through the
            // runOnUiThread calls inside executePost.
            executePost("https://billing.example/app/paytmbbps.aspx/GetBillerInfo", String.valueOf(jsonObject));
            return null;
        }


        protected void onPostExecute(Void aVoid) {
            pd.cancel();
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Blocking POST that writes urlParameters as the body and handles each response line as it is
     * read. It returns all lines, each followed by '\r', or null after any caught exception. It
     * must run off the main thread, as it does from doInBackground.
     */
    public String executePost(String targetURL, String urlParameters) {
        HttpURLConnection connection = null;

        try {
            //Create connection
            URL url = new URL(targetURL);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");

            // Length is the body's byte count in the platform default charset.
            connection.setRequestProperty("Content-Length", "" +
                    Integer.toString(urlParameters.getBytes().length));
            connection.setRequestProperty("Content-Language", "en-US");

            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            // 95000 ms is 95 seconds for both connecting and reading. Exceeding either raises
            // SocketTimeoutException, which is handled below by showing the demo dialog.
            connection.setConnectTimeout(95000);
            connection.setReadTimeout(95000);
            //Send request
            DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
            wr.writeBytes(urlParameters);
            wr.flush();
            // The body must be fully written and the stream closed before getInputStream, which
            // completes the request and reads the status.
            wr.close();

            // Read the response from the server
            InputStream result = connection.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(result));
            StringBuffer sb = new StringBuffer();
            Log.d("res", String.valueOf(sb));
            String line;
            // While there are lines in the response, keep reading.
            while ((line = br.readLine()) != null) {
                sb.append(line);
                // Each line is parsed on its own, so the server must put a whole JSON object on
                // one line. A partial line throws JSONException, which ends the loop and is
                // handled in the JSONException catch.
                JSONObject jsonres = new JSONObject(line);
                String response = jsonres.getString("d");
                response.replaceAll("^\"+|\"+$", "");
                // Turns a quoted array into a real one. For example,
                // {"status":"True","data":"[{…}]"} becomes {"status":"True","data":[{…}]}, so
                // getJSONArray("data") works below.
                this.resOperators = response.replaceAll("\"\\[", "[").replaceAll("\\]\"", "]");
                // This local shadows the field of the same name. It is effectively final, so the
                // runnables below can capture it.
                JSONObject jsonObject = new JSONObject(resOperators);
                // Status is compared case-insensitively. A line whose status is neither true nor
                // false produces no UI change.
                if (jsonObject.getString("status").equalsIgnoreCase("True")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Parsing runs on a new thread started from the UI thread, and
                                // only setAdapter is posted back to the UI thread.
                                final Thread thread = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // Every entry must have all eight keys read below. A
                                            // missing key throws JSONException, which is only
                                            // printed, so the adapter is never set even though
                                            // earlier entries stay in the list.
                                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                                Bbgetbillinfobeans beans = new Bbgetbillinfobeans();
                                                beans.setBillerName(jsonObject1.getString("BillerName"));
                                                beans.setBillerId(jsonObject1.getString("BillerId"));
                                                beans.setBillerCategory(jsonObject1.getString("BillerCategory"));
                                                beans.setDisplayname(jsonObject1.getString("displayname"));
                                                beans.setValidationexp(jsonObject1.getString("validationexp"));
                                                beans.setDisplayvalue(jsonObject1.getString("displayvalue"));
                                                beans.setIsgrouping(jsonObject1.getString("isgrouping"));
                                                beans.setIsbillfetch(jsonObject1.getString("isbillfetch"));
                                                bbgetbillinfobeans.add(beans);
                                            }

                                            // The adapter receives the same list instance that
                                            // onItemOnClick indexes into, and this activity
                                            // registers as its click listener.
                                            BbbillingAdapter bbbillingAdapter = new BbbillingAdapter(activity, bbgetbillinfobeans);
                                            bbbillingAdapter.setListInteractionListener(Getbillinginfomation.this);
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    getbillingrecyclerView.setAdapter(bbbillingAdapter);
                                                }
                                            });
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                thread.start();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                } else if (jsonObject.getString("status").equalsIgnoreCase("false")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Toast.makeText(Getbillinginfomation.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                // '\r' separates lines in the returned string.
                sb.append('\r');
            }
            br.close();
            return sb.toString();
        } catch (SocketTimeoutException e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    demo.showDialog(activity);
                    e.printStackTrace();
                }
            });

        } catch (MalformedURLException e) {
            // Malformed URLs, unknown hosts and other I/O failures are only logged; the user sees
            // nothing beyond the progress dialog closing.
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, e);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
        } catch (JSONException e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    demo.showDialog(activity);
                    e.printStackTrace();
                }
            });

        } catch (Exception e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    e.printStackTrace();
                }
            });
            return null;
        } finally {
            // Runs on every path, including after the early returns, so the connection is always
            // released.
            if (connection != null) {
                connection.disconnect();
            }
        }

        return null;
    }

    /**
     * Same dialog-and-post pattern as executeGETBillingFormation, but for the subdivision list,
     * posting jsonObject2.
     */
    class executeGETSubDivision extends AsyncTask<Void, Void, Void> {

        final ProgressDialog pd = new ProgressDialog(Getbillinginfomation.this);

        @Override
        protected void onPreExecute() {
            pd.setMessage("Wait loading....");
            pd.show();
            pd.setCancelable(false);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            executeSubDivision("https://billing.example/app/paytmbbps.aspx/GetMahasubdivison", String.valueOf(jsonObject2));
            return null;
        }

        protected void onPostExecute(Void aVoid) {
            pd.cancel();
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Follows the same request, timeout and catch structure as executePost, but also collapses
     * doubled quotes before parsing and fills the spinner list instead of the billing list.
     */
    public String executeSubDivision(String targetURL, String urlParameters) {
        HttpURLConnection connection = null;

        try {
            //Create connection
            URL url = new URL(targetURL);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");

            connection.setRequestProperty("Content-Length", "" +
                    Integer.toString(urlParameters.getBytes().length));
            connection.setRequestProperty("Content-Language", "en-US");

            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setConnectTimeout(95000);
            connection.setReadTimeout(95000);
            //Send request
            DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
            wr.writeBytes(urlParameters);
            wr.flush();
            wr.close();

            // Read the response from the server
            InputStream result = connection.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(result));
            StringBuffer sb = new StringBuffer();
            Log.d("res", String.valueOf(sb));
            String line;
            // While there are lines in the response, keep reading.
            while ((line = br.readLine()) != null) {
                sb.append(line);
                JSONObject jsonres = new JSONObject(line);
                String response = jsonres.getString("d");
                response.replaceAll("^\"+|\"+$", "");
                this.resOperators = response.replaceAll("\"\\[", "[").replaceAll("\\]\"", "]");
                // The regex matches two consecutive quote characters and replaces them with one,
                // so ""abc"" becomes "abc".
                String responseStr = resOperators.replaceAll("\\\"\\\"", "\\\"");
                Log.d("res", responseStr);
                JSONObject jsonObject = new JSONObject(responseStr);
                if (jsonObject.getString("status").equalsIgnoreCase("True")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                final Thread thread = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                                            // The list is never cleared, so every true-status line
                                            // appends another placeholder at index 0, followed by
                                            // its names.
                                            subDivisionModels.add(0, "Select Subdivision");
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                                // The model object only carries the name before the
                                                // plain string is stored in the spinner list.
                                                SubDivisionModel subDivisionModel = new SubDivisionModel();
                                                subDivisionModel.setSubgroupName(jsonObject1.getString("SubgroupName"));
                                                subDivisionModels.add(subDivisionModel.getSubgroupName());
                                            }
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    SubDivisionSpinnerAdapter subDivisionSpinnerAdapter =
                                                            new SubDivisionSpinnerAdapter(Getbillinginfomation.this,
                                                                    android.R.layout.simple_spinner_item, subDivisionModels);
                                                    spinner_subdivision.setAdapter(subDivisionSpinnerAdapter);
                                                    // The subdivision row is made visible only here,
                                                    // after a true-status response has filled the
                                                    // spinner.
                                                    ll_sub_div.setVisibility(View.VISIBLE);
                                                }
                                            });
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                thread.start();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                } else if (jsonObject.getString("status").equalsIgnoreCase("false")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Toast.makeText(Getbillinginfomation.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                sb.append('\r');
            }
            br.close();
            return sb.toString();
        } catch (SocketTimeoutException e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    demo.showDialog(activity);
                    e.printStackTrace();
                }
            });

        } catch (MalformedURLException e) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, e);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
        } catch (JSONException e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    demo.showDialog(activity);
                    e.printStackTrace();
                }
            });

        } catch (Exception e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    e.printStackTrace();
                }
            });
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        return null;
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
        // Sets the slide transition as the activity finishes; both navigation paths use the same
        // pair of animations.
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    public void onItemOnClick(int position, List<Bbgetbillinfobeans> list) {
        if (biller_name.equalsIgnoreCase("Mahavitaran-Maharashtra State Electricity Distribution Company Ltd. (MSEDCL)")) {
            // getSelectedItemPosition is -1 when nothing is selected and 0 for the placeholder, so
            // both cases block navigation with a toast.
            if (spinner_subdivision.getSelectedItemPosition() <= 0) {
                Toast.makeText(this, "Please Select Sub Division", Toast.LENGTH_SHORT).show();
            } else {
                Intent getbillInfo = new Intent(this, BillFetch.class);
                getbillInfo.putExtra("billerid", bbgetbillinfobeans.get(position).getBillerId());
                getbillInfo.putExtra("displayname", bbgetbillinfobeans.get(position).getDisplayname());
                getbillInfo.putExtra("displayvalue", bbgetbillinfobeans.get(position).getDisplayvalue());
                getbillInfo.putExtra("isbillfetch", bbgetbillinfobeans.get(position).getIsbillfetch());
                getbillInfo.putExtra("billername", bbgetbillinfobeans.get(position).getBillerName());
                getbillInfo.putExtra("bill_type", bill_type);
                // Sends the selected subdivision name as shown in the spinner.
                getbillInfo.putExtra("subdivvalue", spinner_subdivision.getSelectedItem().toString());
                startActivity(getbillInfo);
            }
        } else {
            Intent getbillInfo = new Intent(this, BillFetch.class);
            getbillInfo.putExtra("billerid", bbgetbillinfobeans.get(position).getBillerId());
            getbillInfo.putExtra("displayname", bbgetbillinfobeans.get(position).getDisplayname());
            getbillInfo.putExtra("displayvalue", bbgetbillinfobeans.get(position).getDisplayvalue());
            getbillInfo.putExtra("isbillfetch", bbgetbillinfobeans.get(position).getIsbillfetch());
            getbillInfo.putExtra("billername", bbgetbillinfobeans.get(position).getBillerName());
            getbillInfo.putExtra("bill_type", bill_type);
            // Billers without subdivisions always send an empty subdivision value.
            getbillInfo.putExtra("subdivvalue", "");
            startActivity(getbillInfo);
        }
    }
}
