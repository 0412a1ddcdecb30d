/*
 * Shows bill-payment categories from the server as a three-column grid and opens AbbpActivitylist
 * for the one tapped. onCreate fills a fixed list of ten drawable ids; setBodyUI1 then sets up the
 * toolbar, reads msrno from the login preferences into a JSON body and starts
 * executeGetBBPSServiceList. Its background step calls executePost. executePost parses the reply,
 * builds one BbpsBen per category on a further thread, and attaches the adapter on the UI thread.
 * The list, the icons and the adapter are fields shared across these threads.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.BellaVo.Adapter.BbpsAdapter;
import com.BellaVo.Beans.BbpsBen;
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

public class BBPSService extends AppCompatActivity implements BbpsAdapter.InteractionListener {
    @BindView(R.id.bbpsRecyclerView)
    RecyclerView recyclerView;
    private BbpsAdapter bbpsAdapter;
    Toolbar toolbar;
    private Context activity;
    Demo demo = null;
    SharedPreferences settings;
    JsonObject jsonObject;
    String memberid, msrno;
    /**
     * Filled by the worker thread in executePost, one BbpsBen per category; the shown code only
     * appends to it and never clears it.
     */
    private ArrayList<BbpsBen> bbpsBens;
    /**
     * Icon ids in a fixed order, passed to the adapter together with bbpsBens. They are added in
     * onCreate before the request starts, so the list is complete when the adapter is built.
     */
    private ArrayList<Integer> image;
    private String resOperators;
    LinearLayout ll_bbps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        setContentView(R.layout.activity_bbpsservice);
        // Clears the translucent status flag, lets content lay out behind the status bar and
        // paints the bar with colorPrimary.
        if (Build.VERSION.SDK_INT >= 23) {
            Window window = getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(attributes);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            if (Build.VERSION.SDK_INT >= 21) {
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
            }
        }
        activity = BBPSService.this;
        image = new ArrayList<>();
        bbpsBens = new ArrayList<>();
        image.add(R.drawable.iv_broad_band);
        image.add(R.drawable.iv_cable);
        image.add(R.drawable.iv_dth);
        image.add(R.drawable.iv_ele);
        image.add(R.drawable.iv_fast_tag);
        image.add(R.drawable.iv_gas);
        image.add(R.drawable.iv_land_line);
        image.add(R.drawable.iv_loan);
        image.add(R.drawable.mobile_recharge);
        image.add(R.drawable.iv_water);
        // The request starts before recyclerView is looked up. This works because the adapter is
        // attached by a runnable posted to the main thread, and that runnable cannot run until
        // onCreate has returned.
        setBodyUI1();
        ll_bbps = findViewById(R.id.ll_bbps);
        recyclerView = findViewById(R.id.bbpsRecyclerView);
        // Three columns; orientation 1 is vertical, and the layout is not reversed.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(BBPSService.this, 3, 1, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
    }

    private void setBodyUI1() {
        demo = new Demo() {
            @Override
            public void showDialog(Context context) {
                super.showDialog(context);
            }
        };
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("BBPS");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        settings = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
        // Missing keys fall back to empty strings, so the request still goes out, with an empty
        // msrno.
        memberid = settings.getString("Memberid", "").toString();
        msrno = settings.getString("Msrno", "").toString();
        jsonObject = new JsonObject();
        jsonObject.addProperty("msrno", msrno);
        if (android.os.Build.VERSION.SDK_INT > 9) {
            // Turns off the thread-policy checks, including the check for network access on the
            // main thread.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        new executeGetBBPSServiceList().execute();
    }

    /**
     * Sends urlParameters as a JSON POST and reads the reply line by line, acting on each line as
     * it arrives. Success fills the grid and a "false" status shows a toast. It returns the lines
     * joined by '\r', or null on any exception; all UI work is posted with runOnUiThread.
     */
    public String executePost(String targetURL, String urlParameters) {
        HttpURLConnection connection = null;
        try {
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
            // Both the connect and the read timeout are 65 seconds; running out lands in the
            // SocketTimeoutException branch.
            connection.setConnectTimeout(65000);
            connection.setReadTimeout(65000);
            DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
            wr.writeBytes(urlParameters);
            wr.flush();
            wr.close();
            InputStream is = connection.getInputStream();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));
            String line;
            StringBuffer response1 = new StringBuffer();
            Log.d("res", String.valueOf(response1));
            while ((line = rd.readLine()) != null) {
                response1.append(line);
                // Each line must be a complete JSON object on its own; a reply spread over several
                // lines throws JSONException.
                JSONObject jsonObject1 = new JSONObject(line);
                String getResponse = jsonObject1.getString("d");
                getResponse.replaceAll("^\"+|\"+$", "");
                // The payload under "d" holds its array as a quoted string. For example,
                // {"status":"True","data":"[{"biller_category":"Gas"}]"} becomes
                // {"status":"True","data":[{"biller_category":"Gas"}]}, which getJSONArray can
                // read.
                resOperators = getResponse.replaceAll("\"\\[", "[").replaceAll("\\]\"", "]");
                final JSONObject jsonObject = new JSONObject(resOperators);
                // The status is compared without regard to case; a value other than true or false
                // does nothing.
                if (jsonObject.getString("status").equalsIgnoreCase("True")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Builds the list away from the UI thread, then posts only
                                // setAdapter back to it.
                                final Thread thread = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            JSONArray jsonArrayData = jsonObject.getJSONArray("data");
                                            for (int i = 0; i < jsonArrayData.length(); i++) {
                                                // The row object shadows the outer jsonObject, which
                                                // still holds the status and the data array.
                                                JSONObject jsonObject = jsonArrayData.getJSONObject(i);
                                                BbpsBen bbpsBen = new BbpsBen();
                                                {
                                                    bbpsBen.setBiller_category(jsonObject.getString("biller_category"));
                                                    bbpsBens.add(bbpsBen);
                                                }
                                            }
                                            bbpsAdapter = new BbpsAdapter(activity, bbpsBens, image);
                                            bbpsAdapter.setListInteractionListener(BBPSService.this);
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    recyclerView.setAdapter(bbpsAdapter);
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
                                Toast.makeText(BBPSService.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                // The '\r' separates lines in the returned text.
                response1.append('\r');
            }
            rd.close();
            return response1.toString();
        } catch (final SocketTimeoutException e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    demo.showDialog(activity);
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
        } catch (IOException ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
            return null;
        } catch (final JSONException e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    demo.showDialog(activity);
                    e.printStackTrace();
                }
            });
            return null;
        } catch (final Exception e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    e.printStackTrace();
                }
            });
            return null;
        } finally {
            // Runs on success and on every failure branch, so the connection is released whichever
            // way the method ends.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Shows a blocking progress dialog while executePost runs on the AsyncTask's background
     * thread.
     */
    class executeGetBBPSServiceList extends AsyncTask<Void, Void, Void> {
        final ProgressDialog progressDialog = new ProgressDialog(BBPSService.this);

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage("Wait loading....");
            progressDialog.show();
            progressDialog.setCancelable(false);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The body is the serialised jsonObject, for example {"msrno":"123"}. The returned
            // string is not kept.
            executePost("https://bbps.example/app/paytmbbps.aspx/GetCategory", String.valueOf(jsonObject));
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs once executePost returns. The grid can appear a moment later, because the list
            // is built on the extra thread.
            progressDialog.cancel();
            super.onPostExecute(result);
        }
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
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    public void onItemOnClick(int position, List<BbpsBen> contactBen) {
        Intent intent = new Intent(BBPSService.this, AbbpActivitylist.class);
        intent.putExtra("category", contactBen.get(position).getBiller_category());
        startActivity(intent);
    }
}
