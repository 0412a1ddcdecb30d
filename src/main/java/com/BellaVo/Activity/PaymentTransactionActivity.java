/*
 * Runs one card-reader operation through a payment SDK, configured entirely by extras on the
 * launching intent. onCreate reads the device type, MAC address, link mode, payment type, amount
 * and reference. onStart checks that Bluetooth is on or asks the user to enable it, and onResume
 * starts the SDK call once Bluetooth is known to be on. The SDK reports back through the shared
 * handler, which shows messages, offers the card's applications for selection, or opens the
 * transaction details screen. checkFlag is set when a call starts or any SDK message arrives, and
 * from then on later onStart and onResume calls skip their work.
 */
package com.BellaVo.Activity;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.BellaVo.R;
import com.pnsol.sdk.interfaces.DeviceCommunicationMode;
import com.pnsol.sdk.interfaces.PaymentTransactionConstants;
import com.pnsol.sdk.payment.PaymentInitialization;
import com.pnsol.sdk.vo.AcquirerEmiDetailsVO;
import com.pnsol.sdk.vo.TransactionVO;

import java.util.ArrayList;

public class PaymentTransactionActivity extends AppCompatActivity implements PaymentTransactionConstants, DeviceCommunicationMode {

    /**
     * Request code that onActivityResult matches to recognise the reply from the enable-Bluetooth
     * prompt.
     */
    public static final int REQUEST_ENABLE_BT = 1;

    /**
     * Intent extra keys read in onCreate; their values choose the reader type, its address and the
     * communication mode passed to the SDK.
     */
    private static String DEVICE_COMMUNICATION_MODE = "transactionmode";

    private static String DEVICE_TYPE = "devicetype";
    private static String MAC_ADDRESS = "macAddress";
    public static final String TRANSACTION_TYPE = "transactionType";
    // Member variables
    private BluetoothAdapter mBtAdapter;

    private int devicename;

    private String deviceMACAddress;

    private PaymentInitialization initialization;

    private ListView emvList;

    /**
     * Once true, bluetoothService and onResume do nothing, so returning to this screen never
     * starts a second transaction.
     */
    private boolean checkFlag;

    private String paymentType;
    private String merchantRefNo;

    private AcquirerEmiDetailsVO emivo;

    String paymentoptioncode;

    private int deviceCommMode;

    /**
     * True only after Bluetooth is confirmed on, either already enabled in bluetoothService or
     * after the enable prompt returns RESULT_OK.
     */
    private boolean bluetoothOnFlag;

    /**
     * The default is overwritten in onCreate by the amount extra, which becomes null when the
     * launching intent omits it.
     */
    private String amount = "11.00";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_transaction);
        //Get Device Communication Mode

        deviceCommMode = getIntent().getIntExtra(DEVICE_COMMUNICATION_MODE, 0);
        devicename = getIntent().getIntExtra(DEVICE_TYPE, 0);
        deviceMACAddress = getIntent().getStringExtra(MAC_ADDRESS);
        paymentType = getIntent().getStringExtra("paymentType");
        amount = getIntent().getStringExtra("amount");
        merchantRefNo=getIntent().getStringExtra("referanceno");
        // A missing, empty or literal "null" reference is replaced by the current time in
        // milliseconds, so every SDK call carries some merchant reference.
        if(merchantRefNo==null || merchantRefNo.equalsIgnoreCase("null")|| merchantRefNo.equalsIgnoreCase("")){
            merchantRefNo=String.valueOf(System.currentTimeMillis());
        }
        // paymentType must be supplied, or this throws; the EMI extras are read only here, and
        // deviceConnection reads paymentoptioncode under the same EMI condition.
        if (paymentType.equalsIgnoreCase("EMI")) {
            emivo = (AcquirerEmiDetailsVO) getIntent().getSerializableExtra("vo");
            paymentoptioncode=getIntent().getStringExtra("paymentcode");
        }



        // Initialise Bluetooth
        // Get default Bluetooth adapter
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();

    }


    @Override
    protected void onStart() {
        super.onStart();
        bluetoothService();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Trace: with Bluetooth off at launch, onStart shows the prompt and this first onResume
        // skips. After the user accepts, onActivityResult sets bluetoothOnFlag, and the next
        // onResume starts the connection.
        if (!checkFlag) {
            if(bluetoothOnFlag){
                initiateConnection();
            }
        }

    }


    /**
     *  Handles the status messages sent by the payment SDK.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any message from the SDK marks the transaction as under way, so a later onResume
            // will not start another one.
            checkFlag = true;
            TransactionVO vo;
            // This check stands apart from the chain below, so a 1008 message shows its alert and
            // is then tested against the other codes without matching any.
            if(msg.what == 1008 ){
                alertMessage((String)msg.obj);
            }
            // Codes whose payload is a String show it as a toast or alert, while codes whose
            // payload is a TransactionVO either open TransactionDetails or alert with its status.
            if (msg.what == 2050) {
                Toast.makeText(PaymentTransactionActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
            } else if (msg.what == 1001 || msg.what == 1003) {

                vo = (TransactionVO) msg.obj;
               Intent intent=new Intent( PaymentTransactionActivity.this,TransactionDetails.class);
                vo= (TransactionVO) msg.obj;
                intent.putExtra("vo",(TransactionVO) msg.obj);
                intent.putExtra("type",paymentType);
                // Finishing before starting TransactionDetails removes this payment screen from
                // the back stack, so back from the details screen does not return here.
                finish();
               startActivity(intent);
            } else if (msg.what == 1032 || msg.what == 1002 || msg.what == 1004) {

                vo = (TransactionVO) msg.obj;

                alertMessage("Transaction Status : " + vo.getStatus());
            } else if (msg.what == -1) {
                alertMessage((String) msg.obj);
            } else if (msg.what == 1034) {
                Toast.makeText(PaymentTransactionActivity.this, (String) msg.obj+"Pending status", 1000).show();
                finish();
            } else if (msg.what == -2) {
                Toast.makeText(PaymentTransactionActivity.this, (String) msg.obj, 1000).show();
            } else if (msg.what == 2048) {
                /**
                 * if the selected card contains multiple application choose the
                 * respective application. Inorder to proceed further execute the
                 * below method.
                 */
                ArrayList<String> applist = (ArrayList<String>) msg.obj;
                // Shows the card's application names; tapping one passes its list position back to
                // the reader listener and hides the list, but only once initialization exists.
                emvList = (ListView) findViewById(R.id.application_list);
                emvList.setVisibility(View.VISIBLE);

                ArrayAdapter<String> adp = new ArrayAdapter<String>(
                        PaymentTransactionActivity.this,
                        android.R.layout.simple_list_item_1,
                        applist);
                emvList.setAdapter(adp);
                emvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (initialization != null) {
                            initialization.getQposListener().executeSelectedEMVApplication(position);
                            emvList.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }
    };


    /**
     * Makes sure Bluetooth is enabled, asking the user to turn it on if needed.
     */
    private void bluetoothService() {

        // After checkFlag is set this does nothing. With no Bluetooth adapter, bluetoothOnFlag
        // stays false and onResume never starts a transaction.
        if (!checkFlag) {
            if (mBtAdapter != null) {
                // Make sure the Bluetooth Adaptor is stopped discovering
                mBtAdapter.cancelDiscovery();

                // Make sure Bluetooth is enabled
                if (!mBtAdapter.isEnabled()) {
                    bluetoothOnFlag=false;
                    Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
                }else{
                    bluetoothOnFlag=true;

                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A declined prompt or any other request code leaves bluetoothOnFlag unchanged, so
        // onResume does not connect.
        if (requestCode == REQUEST_ENABLE_BT && resultCode == RESULT_OK) {
            bluetoothOnFlag = true;
        }
    }

    private void initiateConnection() {
        deviceConnection(deviceMACAddress);
    }



    /**
     * Sets checkFlag before any SDK call, then picks the call by paymentType. EMI with option code
     * "emilist" passes the EMI details object, and other EMI codes pass the option code instead.
     * "serialNumber" only asks the reader for its serial number, and any other type runs a plain
     * transaction. Every path gives the SDK the shared handler for its replies.
     */
    public void deviceConnection(String deviceMACAddress) {
        checkFlag = true;
        if (paymentType.equalsIgnoreCase("EMI")) {
            if(paymentoptioncode.equalsIgnoreCase("emilist")) {
                initialization = new PaymentInitialization(this);
                initialization.initiateTransaction(handler, devicename, this.deviceMACAddress, amount, paymentType, "Credit", "9000000000", 71.000001, 17.000001, merchantRefNo, null, emivo, deviceCommMode);
            }else{
                initialization = new PaymentInitialization(this);
                initialization.initiateEMITransactionWithPaymentOptionCode(handler, devicename, this.deviceMACAddress, amount, paymentType, "Credit", "9000000000", 71.000001, 17.000001, merchantRefNo,null,paymentoptioncode,deviceCommMode );
            }
        }else if (paymentType.equalsIgnoreCase("serialNumber")) {
            initialization = new PaymentInitialization(this);
            initialization.getDeviceeserialNumber(handler, devicename, deviceCommMode,deviceMACAddress);

        }else {
            // Only this plain-transaction path catches a RuntimeException from the SDK; the trace
            // is printed and the screen stays open with no message.
            try {
                    initialization = new PaymentInitialization(this);
                    initialization.initiateTransaction(handler, devicename, deviceMACAddress,
                            amount, paymentType, null, "9000000000", 71.000001, 17.000001, merchantRefNo, null, deviceCommMode);

            } catch (RuntimeException e) {
                e.printStackTrace();
            }


        }
    }






    /**
     * Starts a void of an earlier transaction by its id, using the application context; the SDK's
     * replies arrive through the same handler.
     */
    private void voidTransaction(String transactionId) {

        try {

            new PaymentInitialization(getApplicationContext()).initiateVoidTransaction(handler, transactionId);

        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * On API 21 and up the dialog uses the Material alert theme. Pressing its positive button
     * finishes the activity, ending the payment screen.
     */
    public void alertMessage(String msg) {

        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(PaymentTransactionActivity.this, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(PaymentTransactionActivity.this);
        }
        builder.setTitle("Alert")
                .setMessage(msg)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
    }
}
