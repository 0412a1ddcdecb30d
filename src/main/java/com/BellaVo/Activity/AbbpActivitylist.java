/*
 * Shows the billers of one bill-payment category and opens the input screen for the one tapped.
 * onCreate builds a JSON body from the logged-in member's "Msrno" and the "category" extra, then
 * starts a worker thread that POSTs it through executePost. executePost parses the reply into
 * bbplistbeans and hands the list to a BbpslistAdapter on the UI thread, registering this activity
 * as its listener. A row tap comes back through onItemOnClick, which starts Getbillinginfomation
 * with that biller's id, name and bill type.
 */
package com.BellaVo.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.BellaVo.Adapter.BbpslistAdapter;
import com.BellaVo.Beans.Bbplistbeans;
import com.BellaVo.Demo;
import com.BellaVo.R;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

// The billers of one BBPS category (extra "category", from BBPSService); a tap opens the biller's input fields
public class AbbpActivitylist extends AppCompatActivity implements BbpslistAdapter.InteractionListener {
    ListView listBiller;
    Toolbar toolbar;
    Demo demo;
    /**
     * Request body built on the main thread in onCreate and read afterwards by the worker thread
     * that sends it.
     */
    JsonObject jsonObject;
    /**
     * Filled on the worker thread; it reaches the adapter only after the whole loop has finished,
     * inside runOnUiThread.
     */
    private ArrayList<Bbplistbeans> bbplistbeans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        setContentView(R.layout.activity_abbp_activitylist);
        toolbar = findViewById(R.id.toolbar);
        listBiller = findViewById(R.id.listBiller);
        setSupportActionBar(toolbar);
        String category = getIntent().getStringExtra("category");
        getSupportActionBar().setTitle(category);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        demo = new Demo() {
            @Override
            public void showDialog(Context context) {
                super.showDialog(context);
            }
        };
        // If no "Msrno" is stored, an empty string is sent as msrno.
        SharedPreferences settings = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
        jsonObject = new JsonObject();
        jsonObject.addProperty("msrno", settings.getString("Msrno", ""));
        jsonObject.addProperty("category", category);
        bbplistbeans = new ArrayList<>();
        // Runs the POST off the main thread, because Android throws NetworkOnMainThreadException
        // for network I/O on the main thread.
        new Thread() {
            @Override
            public void run() {
                executePost("https://bbps.example/app/paytmbbps.aspx/GetBiller", String.valueOf(jsonObject));
            }
        }.start();
    }

    // d-POST of the category; inner {"status":"True","data":[{biller_id,biller_name,bill_type}]} or {"status":"false","message"}
    private void executePost(String targetURL, String urlParameters) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(targetURL).openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setDoOutput(true);
            // Both the connect and the read timeout are 65000 ms, which is 65 seconds each.
            connection.setConnectTimeout(65000);
            connection.setReadTimeout(65000);
            DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
            wr.writeBytes(urlParameters);
            wr.close();
            BufferedReader rd = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            // Only the first line of the body is read. Its "d" value is itself a JSON string, so
            // it is parsed a second time to reach status, data and message.
            final JSONObject jsonResponse = new JSONObject(new JSONObject(rd.readLine()).getString("d"));
            rd.close();
            connection.disconnect();
            // The match ignores case, so "True" and "true" both count as success. Any other value
            // shows the message toast, and optString gives an empty toast when "message" is
            // missing.
            if (jsonResponse.getString("status").equalsIgnoreCase("True")) {
                JSONArray data = jsonResponse.getJSONArray("data");
                // If any element lacks one of the three keys, getString throws, control drops to
                // the catch, and no adapter is ever set.
                for (int i = 0; i < data.length(); i++) {
                    Bbplistbeans bean = new Bbplistbeans();
                    bean.setBiller_id(data.getJSONObject(i).getString("biller_id"));
                    bean.setBiller_name(data.getJSONObject(i).getString("biller_name"));
                    bean.setBill_type(data.getJSONObject(i).getString("bill_type"));
                    bbplistbeans.add(bean);
                }
                // The adapter is created and attached on the UI thread because views may only be
                // touched there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BbpslistAdapter adapter = new BbpslistAdapter(AbbpActivitylist.this, bbplistbeans);
                        adapter.setListInteractionListener(AbbpActivitylist.this);
                        listBiller.setAdapter(adapter);
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(AbbpActivitylist.this, jsonResponse.optString("message"), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } catch (Exception e) {
            // Reached on a connection failure, a timeout, a non-JSON reply or a missing "d" or
            // "status"; all of them end in the same dialog.
            e.printStackTrace();
            demo.showDialog(AbbpActivitylist.this);
        }
    }

    @Override
    public void onItemOnClick(int position, List<Bbplistbeans> list) {
        Intent intent = new Intent(this, Getbillinginfomation.class);
        intent.putExtra("billerid", list.get(position).getBiller_id());
        intent.putExtra("biller_name", list.get(position).getBiller_name());
        intent.putExtra("bill_type", list.get(position).getBill_type());
        startActivity(intent);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        return true;
    }
}
