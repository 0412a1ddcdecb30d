/*
 * Lets the user pick an EMI bank and tenure and then hands off to PaymentTransactionActivity.
 * onCreate reads the device and amount extras and asks the payment SDK for the EMI bank list,
 * which arrives in handler and fills the spinner. Choosing a bank either shows that bank's minimum
 * amount or requests its tenure plans, which seectedbankhandler puts into the list view. Tapping a
 * plan forwards the device extras, the plan and the amount to the transaction screen and closes
 * this one.
 */
package com.BellaVo.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.BellaVo.Adapter.AcquirerBanksListAdapter;
import com.BellaVo.Adapter.EmiListAdapter;
import com.BellaVo.R;
import com.BellaVo.Utills.Utils;
import com.pnsol.sdk.interfaces.PaymentTransactionConstants;
import com.pnsol.sdk.payment.PaymentInitialization;
import com.pnsol.sdk.vo.AcquirerEmiDetailsVO;

import java.util.ArrayList;

public class EmiPayment extends AppCompatActivity implements AdapterView.OnItemSelectedListener,
        PaymentTransactionConstants, AdapterView.OnItemClickListener {
    /**
     * Intent extra keys, read here and written again in onItemClick, so the next screen receives
     * the values under the same names.
     */
    private static String DEVICE_NAME = "devicename";
    private static String DEVICE_TYPE = "devicetype";
    private  static  String  DEVICE_COMMUNICATION_MODE="transactionmode";
    private static String MAC_ADDRESS = "macAddress";
    private int deviceCommMode;
    /**
     * Filled by handler, and indexed by spinner position in onItemSelected, so its order must
     * match the spinner adapter's.
     */
    private ArrayList<AcquirerEmiDetailsVO> acquirerBanksList;
    private PaymentInitialization initialization;
    private Spinner EmispinnerSelectProvider;
    private ListView emilist;
    LinearLayout emititle;
    private String deviceMACAddress;
    private String amount;
    private TextView txtBankMinimum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emi_payment);
        // Defaults to 0 when the caller passes no mode.
        deviceCommMode=getIntent().getIntExtra(DEVICE_COMMUNICATION_MODE,0);
        emititle = findViewById(R.id.emititle);

        deviceMACAddress = getIntent().getStringExtra(MAC_ADDRESS);
        emilist = findViewById(R.id.emi_listplans);
        initialization = new PaymentInitialization(getApplicationContext());
        // The bank list is delivered later through handler, so the spinner stays empty until that
        // message is handled.
        initialization.getEMIBankList(handler);
        EmispinnerSelectProvider = (Spinner) findViewById(R.id.emi_banks_spinner);
        EmispinnerSelectProvider.setOnItemSelectedListener(this);
        amount = getIntent().getStringExtra("amount");
        txtBankMinimum = findViewById(R.id.txtBankMinimum);


    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        AcquirerEmiDetailsVO acquirerDetailsVO = (AcquirerEmiDetailsVO) parent.getItemAtPosition(position);
        // An item whose acquirer id is 0 hides the plan list, its title and the minimum notice.
        if (acquirerDetailsVO.getAcquirerId() != 0) {

            // amount must be a numeric string, because Double.parseDouble throws otherwise. For an
            // amount of 500 against a bank minimum of 1000, the notice is shown and the plans are
            // hidden; an amount of 1000 or more requests the tenure list.
            if (Double.parseDouble(amount) < acquirerBanksList.get(position).getMinBankAmount()) {
                txtBankMinimum.setVisibility(View.VISIBLE);
                txtBankMinimum.setText("Minimum amount for " + acquirerBanksList.get(position).getAcquirerName() + " is " + Utils.getRupeeAmount(acquirerBanksList.get(position).getMinBankAmount()));
                emititle.setVisibility(View.GONE);
                emilist.setVisibility(View.GONE);


            } else {
                txtBankMinimum.setVisibility(View.GONE);
                emilist.setVisibility(View.VISIBLE);
                emititle.setVisibility(View.VISIBLE);
                initialization.getSelectedBankEMITenureList(seectedbankhandler, amount, acquirerDetailsVO);
            }

        } else {
            emilist.setVisibility(View.GONE);
            emititle.setVisibility(View.GONE);
            txtBankMinimum.setVisibility(View.GONE);

        }
    }

    /**
     * Handler() binds to the looper of the thread that creates the activity, so these messages run
     * on the UI thread and can touch views. Code 1018 carries the bank list, and 1019 carries text
     * shown as a toast.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1018) {
                acquirerBanksList = new ArrayList<>();
                acquirerBanksList = (ArrayList<AcquirerEmiDetailsVO>) msg.obj;
                AcquirerBanksListAdapter acquirerBanksListAdapter = new AcquirerBanksListAdapter(EmiPayment.this, R.layout.custom_spinner, acquirerBanksList);
                // The spinner adapter is built on the same list the field holds, which keeps
                // positions aligned for onItemSelected.
                EmispinnerSelectProvider.setAdapter(acquirerBanksListAdapter);
            }

            if (msg.what == 1019) {
                Toast.makeText(getApplicationContext(), msg.obj.toString(), Toast.LENGTH_LONG).show();
            }

        }

    };

    private final Handler seectedbankhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1018) {
                // This local list shadows the field, so acquirerBanksList still holds the banks
                // after the plans load.
                ArrayList<AcquirerEmiDetailsVO> acquirerBanksList = new ArrayList<>();
                acquirerBanksList = (ArrayList<AcquirerEmiDetailsVO>) msg.obj;
                EmiListAdapter acquirerBanksListAdapter = new EmiListAdapter(EmiPayment.this, R.layout.emi_options, acquirerBanksList);
                emilist.setAdapter(acquirerBanksListAdapter);
                // Plan taps are accepted only once a plan list has been shown.
                emilist.setOnItemClickListener(EmiPayment.this);

            }

            if (msg.what == 1019) {
                Toast.makeText(getApplicationContext(), msg.obj.toString(), Toast.LENGTH_LONG).show();
            }

        }

    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AcquirerEmiDetailsVO acquirerDetailsVO = (AcquirerEmiDetailsVO) parent.getItemAtPosition(position);

        Intent intent = new Intent(EmiPayment.this, PaymentTransactionActivity.class);
        intent.putExtra(MAC_ADDRESS, deviceMACAddress);
        intent.putExtra(DEVICE_COMMUNICATION_MODE,deviceCommMode);
        // Device name and type are copied from this screen's own intent, and the type defaults to
        // 0.
        intent.putExtra(DEVICE_NAME, getIntent().getStringExtra(DEVICE_NAME));
        intent.putExtra("vo", acquirerDetailsVO);
        intent.putExtra("paymentType",
                "EMI");
        intent.putExtra("paymentcode", "emilist");
        intent.putExtra("amount", amount);

        intent.putExtra(DEVICE_TYPE, getIntent().getIntExtra(DEVICE_TYPE, 0));

        startActivity(intent);
        // finish removes this screen, so going back from the transaction screen skips plan
        // selection.
        finish();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
