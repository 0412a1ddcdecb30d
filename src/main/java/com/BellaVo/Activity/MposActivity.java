/*
 * Presents a card-reader setup screen: the user picks Bluetooth or USB, a reader model and a
 * paired or attached device, enters an amount and a reference, and then launches a payment, EMI,
 * key-injection or status screen. The radio-group, spinner and broadcast listeners write shared
 * fields (deviceCommMode, deviceMACAddress, selectedUSBDevice, deviceType), and each button
 * handler reads them into intent extras. USB devices go through a fixed chain: an attach broadcast
 * or the USB radio button asks for permission, the permission broadcast fills the spinner, and a
 * spinner pick sets USB mode. The receivers are registered while the views are set up and
 * unregistered in onDestroy. On every resume, an SDK account check either sends the user to
 * activation or refreshes the Bluetooth list.
 */
package com.BellaVo.Activity;

import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.BellaVo.R;
import com.BellaVo.Utills.Utils;
import com.pnsol.sdk.auth.AccountValidator;
import com.pnsol.sdk.interfaces.DeviceCommunicationMode;
import com.pnsol.sdk.interfaces.PaymentTransactionConstants;
import com.pnsol.sdk.payment.PaymentInitialization;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Activity that implements the SDK's PaymentTransactionConstants and DeviceCommunicationMode
 * interfaces, so their constants can be used here without a prefix.
 */
public class MposActivity extends AppCompatActivity implements PaymentTransactionConstants,DeviceCommunicationMode {
    EditText amount, referanceno;
    private Button sale;
    private Button preauth, cashback, getdeviceserialnumber, emi, emi2;
    private RadioButton rdoBlueTooth;
    private RadioButton me30s;

    private RadioButton miura;
    private RadioButton qpos;
    /**
     * Request code passed with the system "enable Bluetooth" request, both at start and after a
     * USB detach.
     */
    private static final int REQUEST_ENABLE_BT = 1;
    // local Bluetooth adapter
    private BluetoothAdapter mBluetoothAdapter;
    private RadioGroup radioCommGroup;
    /**
     * Intent extra keys shared by every launch below. The MAC_ADDRESS key carries either a
     * Bluetooth address or a USB device string, depending on deviceCommMode.
     */
    private static String MAC_ADDRESS = "macAddress";
    private static String DEVICE_TYPE= "devicetype";
    private static String DEVICE_COMMUNICATION_MODE= "transactionmode";


    /**
     * Bonded-device set from the last Bluetooth list build. The spinner listener searches it to
     * turn a selected name back into an address.
     */
    private Set<BluetoothDevice> pairedDevices;
    private RadioButton rdoUSB;
    private Spinner pairedSpinnerSelectProvider;

    private RadioGroup radiodevice;
    /**
     * Spinner position of the current pick. Position 0 is always the "Select Device" placeholder.
     */
    private int devicePosition;
    private String device_MAC_Add;
    private String selectedUSBDevice;
    private ArrayList<String> list;
    private String deviceMACAddress;
    private String deviceName;
    // 1 = Bluetooth, 2 = USB
    private int deviceCommMode;
    private UsbManager mUsbManager;
    private Button rki, cash_at_pos;
    private Button trxnstatus;


    /**
     * Reader model code: 1 for miura, 2 for qpos, 3 for me30s. It is set by the radiodevice
     * listener and defaults to 3 in setBodyUI.
     */
    int deviceType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        setContentView(R.layout.activity_mpos);
        // On API 23 and above, clears the translucent status flag, lets the layout draw behind the
        // status bar and tints the bar with the dark primary colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = this.getWindow();
            window.getAttributes().flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(window.getAttributes());
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(ContextCompat.getColor(MposActivity.this, R.color.colorPrimaryDark));
            }
        }
        setBodyUI();
    }

    /**
     * Binds every view, then wires all listeners. The handlers read fields filled in later by the
     * spinner and receivers, so pressing a button before any device is picked sends the defaults
     * (mode 0, null address, type 3).
     */
    private void setBodyUI() {

        mUsbManager = (UsbManager) this.getSystemService(Context.USB_SERVICE);
        sale = findViewById(R.id.sale);
        preauth = findViewById(R.id.preauth);
        cashback = findViewById(R.id.cashback);
        amount = findViewById(R.id.amount);
        referanceno = findViewById(R.id.referanceno);
        radioCommGroup = findViewById(R.id.radioComm);
        radiodevice = findViewById(R.id.radiodevice);
        rdoBlueTooth = findViewById(R.id.radioBluetooth);
        miura = findViewById(R.id.miura);
        qpos = findViewById(R.id.qpos);
        me30s = findViewById(R.id.me30s);
        getdeviceserialnumber = findViewById(R.id.getdeviceserialnumber);
        rdoUSB = findViewById(R.id.radioUSB);
        emi = findViewById(R.id.emi);
        emi2 = findViewById(R.id.emi2);
        rki = findViewById(R.id.rki);
        cash_at_pos = findViewById(R.id.cash_at_pos);
        trxnstatus=findViewById(R.id.trxn_status);

        pairedSpinnerSelectProvider = (Spinner) findViewById(R.id.paired_provider);
        // Registers the USB attach, detach and permission receivers. Each registration is matched
        // by an unregisterReceiver call in onDestroy.
        initUSBReceiver();
        // Default model is 3, so a launch without touching the model radios sends the me30s code.
        deviceType=3;

        // Choosing Bluetooth rebuilds the spinner from bonded devices at once. Choosing USB only
        // asks for permission, and the spinner is filled later by mUsbReceiver once access is
        // granted.
        radioCommGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup rg, int checkedId) {
                if (checkedId == R.id.radioBluetooth) {
                    if (rdoBlueTooth.isChecked()) {
                        getBlueToothSpinnerList();
                    }
                } else if (checkedId == R.id.radioUSB) {
                    if (rdoUSB.isChecked()) {
                        getUSBPermission();
                    }
                }
            }

        });

        radiodevice.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup rg, int checkedId) {
                if (checkedId == R.id.miura) {
                    deviceType=1;
                } else if (checkedId == R.id.qpos) {

                    deviceType=2;
                } else if (checkedId == R.id.me30s) {
                    deviceType=3;
                }
            }

        });

        // Pre-auth launch. Unlike sale, it does not check for an empty amount and sends no
        // reference number.
        preauth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MposActivity.this, PaymentTransactionActivity.class);
                // Mode 1 sends the Bluetooth MAC. Any other value, including the unset 0, sends
                // the USB device string under the same key.
                if(deviceCommMode==1) {
                    intent.putExtra(MAC_ADDRESS,deviceMACAddress);
                }else{
                    intent.putExtra(MAC_ADDRESS,selectedUSBDevice);
                }
                intent.putExtra(DEVICE_TYPE,deviceType);
                intent.putExtra(DEVICE_COMMUNICATION_MODE,deviceCommMode);
                intent.putExtra("paymentType", "Pre Auth");
                intent.putExtra("amount", Utils.getAmountFormat(amount.getText().toString()));
                startActivity(intent);
            }
        });
        cashback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MposActivity.this, PaymentTransactionActivity.class);
                if(deviceCommMode==1) {
                    intent.putExtra(MAC_ADDRESS,deviceMACAddress);
                }else{
                    intent.putExtra(MAC_ADDRESS,selectedUSBDevice);
                }
                intent.putExtra(DEVICE_TYPE,deviceType);
                intent.putExtra(DEVICE_COMMUNICATION_MODE,deviceCommMode);
                intent.putExtra("paymentType", "Sale with cash back");
                intent.putExtra("amount", Utils.getAmountFormat(amount.getText().toString()));
                intent.putExtra("referanceno", referanceno.getText().toString());
                startActivity(intent);
            }
        });
        // Serial-number request. It sends only the device, model and mode, with no amount or
        // reference.
        getdeviceserialnumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MposActivity.this, PaymentTransactionActivity.class);
                if(deviceCommMode==1) {
                    intent.putExtra(MAC_ADDRESS,deviceMACAddress);
                }else{
                    intent.putExtra(MAC_ADDRESS,selectedUSBDevice);
                }
                intent.putExtra(DEVICE_TYPE,deviceType);
                intent.putExtra("paymentType", "serialNumber");
                intent.putExtra(DEVICE_COMMUNICATION_MODE,deviceCommMode);
                startActivity(intent);
            }
        });
        // Sale needs a non-empty amount field. Otherwise an inline error is shown on the field and
        // nothing is launched.
        sale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (amount.getText().toString().length() > 0) {
                    Intent intent = new Intent(MposActivity.this, PaymentTransactionActivity.class);
                    if(deviceCommMode==1) {
                        intent.putExtra(MAC_ADDRESS,deviceMACAddress);
                    }else{
                        intent.putExtra(MAC_ADDRESS,selectedUSBDevice);
                    }
                    intent.putExtra(DEVICE_TYPE,deviceType);
                    intent.putExtra("paymentType", "Sale");
                    intent.putExtra(DEVICE_COMMUNICATION_MODE,deviceCommMode);
                    intent.putExtra("amount", Utils.getAmountFormat(amount.getText().toString()));
                    intent.putExtra("referanceno", referanceno.getText().toString());
                    startActivity(intent);
                } else {
                    amount.setError("Please Enter The Amount");
                }
            }
        });
        // EMI has two gates: the amount field must be non-empty, then it must pass
        // Utils.checkAmount. Each failure shows its own inline error. A successful check opens
        // EmiPayment without a paymentType extra.
        emi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (amount.getText().toString().length() > 0) {
                    if (Utils.checkAmount(amount.getText().toString())) {
                    Intent intent = new Intent(MposActivity.this, EmiPayment.class);
                    if(deviceCommMode==1) {
                        intent.putExtra(MAC_ADDRESS,deviceMACAddress);
                    }else{
                        intent.putExtra(MAC_ADDRESS,selectedUSBDevice);
                    }
                    intent.putExtra(DEVICE_TYPE,deviceType);
                    intent.putExtra(DEVICE_COMMUNICATION_MODE,deviceCommMode);
                    intent.putExtra("amount", Utils.getAmountFormat(amount.getText().toString()));
                    intent.putExtra("referanceno", referanceno.getText().toString());
                    startActivity(intent);
                    }else {
                        amount.setError("Amount should be greater than 11/-");
                    }
                } else {

                    amount.setError("Please Enter The Amount");

                }
            }
        });
        // Same two amount gates as emi, but this one opens EmipaymentwithCode.
        emi2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (amount.getText().toString().length() > 0) {
                    if (Utils.checkAmount(amount.getText().toString())) {
                        Intent intent = new Intent(MposActivity.this, EmipaymentwithCode.class);
                        if(deviceCommMode==1) {
                            intent.putExtra(MAC_ADDRESS,deviceMACAddress);
                        }else{
                            intent.putExtra(MAC_ADDRESS,selectedUSBDevice);
                        }
                        intent.putExtra(DEVICE_TYPE,deviceType);
                        intent.putExtra(DEVICE_COMMUNICATION_MODE,deviceCommMode);
                        intent.putExtra("amount", Utils.getAmountFormat(amount.getText().toString()));
                        intent.putExtra("referanceno", referanceno.getText().toString());
                        startActivity(intent);
                    }else {
                        amount.setError("Amount should be greater than 11/-");
                    }
                } else {
                    amount.setError("Please Enter The Amount");
                }
            }
        });

        cash_at_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cash at POS requires a non-empty amount, then sends the same extras as sale with
                // its own paymentType label.
                if(amount.getText().toString().length()>0)
                {
                    Utils.convertStringToDouble(amount.getText().toString());
                    Intent intent = new Intent(MposActivity.this, PaymentTransactionActivity.class);
                    if(deviceCommMode==1) {
                        intent.putExtra(MAC_ADDRESS,deviceMACAddress);
                    }else{
                        intent.putExtra(MAC_ADDRESS,selectedUSBDevice);
                    }
                    intent.putExtra(DEVICE_TYPE,deviceType);
                    intent.putExtra(DEVICE_COMMUNICATION_MODE,deviceCommMode);
                    intent.putExtra("paymentType", "Cash @ POS");
                    intent.putExtra("amount", Utils.getAmountFormat(amount.getText().toString()));
                    intent.putExtra("referanceno", referanceno.getText().toString());
                    startActivity(intent);

                }else {
                    amount.setError("Please Enter The Amount");
                }


            }
        });

        rki.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Key-injection screen. It receives only deviceMACAddress, the value set by a
                // Bluetooth selection, whatever the current mode.
                Intent intent = new Intent(MposActivity.this, RKIProcessActivity.class);
                intent.putExtra(MAC_ADDRESS,deviceMACAddress);
                startActivity(intent);
            }
        });

        trxnstatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(MposActivity.this,TransactionStatus.class);
                startActivity(intent);
            }
        });

        // Turns a spinner pick into the active device and shows the buttons that apply to it.
        // Position 0 is the placeholder and hides the whole transaction button set.
        pairedSpinnerSelectProvider.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                devicePosition = i;
                if (devicePosition != 0) {
                    int selectedId = radioCommGroup.getCheckedRadioButtonId();
                    if (selectedId == R.id.radioBluetooth) {
                        // In Bluetooth mode the spinner lists names, not addresses. The loop
                        // matches the name case-insensitively against the bonded set to find the
                        // MAC, and if two bonded devices share a name, the last one iterated wins.
                        device_MAC_Add = (String) pairedSpinnerSelectProvider.getItemAtPosition(devicePosition);
                        for (BluetoothDevice device : pairedDevices) {
                            if (device_MAC_Add.equalsIgnoreCase(device.getName())) {
                                deviceMACAddress = device.getAddress();
                                deviceName = device.getName();
                            }
                            deviceCommMode=1;
                        }
                    } else {
                        // In USB mode the spinner entry string itself is kept as the device
                        // identifier and passed on unchanged.
                        selectedUSBDevice = (String) pairedSpinnerSelectProvider.getItemAtPosition(devicePosition);
                        deviceCommMode = 2;
                        Toast.makeText(MposActivity.this, "" + selectedUSBDevice, Toast.LENGTH_LONG).show();
                    }
                    // After a real pick, only sale, emi and cash at POS are shown. Serial number,
                    // emi2, cashback and pre-auth are set to GONE in both branches, so this
                    // listener never shows them.
                    sale.setVisibility(View.VISIBLE);
                    emi.setVisibility(View.VISIBLE);
                    getdeviceserialnumber.setVisibility(View.GONE);
                    emi2.setVisibility(View.GONE);
                    cash_at_pos.setVisibility(View.VISIBLE);
                    cashback.setVisibility(View.GONE);
                    preauth.setVisibility(View.GONE);
                } else {
                    sale.setVisibility(View.GONE);
                    getdeviceserialnumber.setVisibility(View.GONE);
                    emi.setVisibility(View.GONE);
                    emi2.setVisibility(View.GONE);
                    cashback.setVisibility(View.GONE);
                    preauth.setVisibility(View.GONE);
                    cash_at_pos.setVisibility(View.GONE);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Fetches the default adapter on every start. A null adapter means the hardware has no
     * Bluetooth, and a disabled one triggers the system enable dialog.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Get local Bluetooth adapter
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // If the adapter is null, then Bluetooth is not supported
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, "Bluetooth is not supported in this device", Toast.LENGTH_LONG).show();
        } else {
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
            }
        }
    }

    /**
     * Runs the SDK activation check on every resume. An inactive account is sent to
     * ActivationActivity and this screen finishes. Otherwise the Bluetooth list is rebuilt if
     * Bluetooth is selected, so devices paired while away appear.
     */
    @Override
    protected void onResume() {
        AccountValidator accountValidator = new AccountValidator(getApplicationContext());
        if (!accountValidator.isAccountActivated()) {
            startActivity(new Intent(MposActivity.this, ActivationActivity.class));
            finish();
        } else {
            int selectedId = radioCommGroup.getCheckedRadioButtonId();
            if (selectedId == R.id.radioBluetooth) {
                getBlueToothSpinnerList();
            }
        }
        super.onResume();
    }

    /**
     * Custom action shared by the permission PendingIntent and the filter of mUsbReceiver. Both
     * must use the same string, or permission results are never received.
     */
    private static final String ACTION_USB_PERMISSION = "com.pnsol.sdkdemo.USB_PERMISSION";
    private PendingIntent mPermissionIntent;

    /**
     * Registers one receiver under two filters for attach and detach, then builds the
     * PendingIntent that UsbManager broadcasts back with each permission result.
     */
    private void initUSBReceiver() {
        IntentFilter filterAttach = new IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        registerReceiver(mUSBAttachDeattachReceiver, filterAttach);
        IntentFilter filterDetach = new IntentFilter(UsbManager.ACTION_USB_DEVICE_DETACHED);
        registerReceiver(mUSBAttachDeattachReceiver, filterDetach);
        mPermissionIntent = PendingIntent.getBroadcast(this, 0, new Intent(
                ACTION_USB_PERMISSION), 0);
        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        registerReceiver(mUsbReceiver, filter);
    }

    /**
     * Keeps the radio buttons in step with the USB cable. A detach that carries a device switches
     * to Bluetooth and either asks to enable the adapter or rebuilds the Bluetooth list. An attach
     * switches to USB and asks for permission.
     */
    BroadcastReceiver mUSBAttachDeattachReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                if (device != null) {
                    rdoUSB.setChecked(false);
                    rdoBlueTooth.setChecked(true);

                    if (!mBluetoothAdapter.isEnabled()) {
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                    } else {
                        getBlueToothSpinnerList();
                    }
                }
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                rdoUSB.setChecked(true);
                rdoBlueTooth.setChecked(false);
                getUSBPermission();
            }
        }
    };

    /**
     * Handles the result of each requestPermission call. A grant with a device present fills the
     * spinner from the SDK's USB list. A denial falls back to Bluetooth, and a grant without a
     * device extra does nothing.
     */
    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
                synchronized (this) {
                    UsbDevice device = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        if (device != null) {
                            getUSBSpinnerList();
                        }
                    } else {
                        rdoUSB.setChecked(false);
                        rdoBlueTooth.setChecked(true);
                        getBlueToothSpinnerList();
                    }
                }
            }
        }
    };

    /**
     * Rebuilds the spinner as the placeholder plus every bonded device whose name starts with one
     * of three prefixes. Devices with a null name are skipped. It also replaces pairedDevices and
     * leaves deviceName set to the last name iterated.
     */
    private void getBlueToothSpinnerList() {
        list = new ArrayList<String>();
        list.add("Select Device");
        ArrayAdapter<String> dataAdapter;
        pairedDevices = mBluetoothAdapter.getBondedDevices();
        Iterator<BluetoothDevice> iterator = pairedDevices.iterator();
        while (iterator.hasNext()) {
            deviceName = iterator.next().getName();
            if (deviceName != null && (deviceName.startsWith("Paynear") || deviceName.startsWith("MPOS") || deviceName.startsWith("C-ME30S"))) {
                list.add(deviceName);
            }
        }
        dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, list);
        pairedSpinnerSelectProvider.setAdapter(dataAdapter);
    }

    /**
     * Fills the spinner from the SDK's USB device list, with the placeholder at index 0. A null or
     * empty list only shows a toast and leaves the previous adapter in place.
     */
    private void getUSBSpinnerList() {
        ArrayList<String> deviceList = new PaymentInitialization(MposActivity.this).getUSBDeviceList();
        if (deviceList != null && deviceList.size() > 0) {
            list = new ArrayList<String>();
            list.add("Select Device");
            list.addAll(deviceList);
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, list);
            pairedSpinnerSelectProvider.setAdapter(dataAdapter);
        } else {
            Toast.makeText(MposActivity.this, "No device found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks for access to every device UsbManager reports. Each request answers through
     * mUsbReceiver. If nothing is attached, it shows a toast and still asks the SDK for its USB
     * list.
     */
    private void getUSBPermission() {
        HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
        Iterator<UsbDevice> iterator = deviceList.values().iterator();
        UsbDevice device = null;
        if (deviceList.isEmpty()) {
            Toast.makeText(this, "USB OTG not detected", Toast.LENGTH_LONG).show();
            getUSBSpinnerList();
        } else {
            while (iterator.hasNext()) {
                device = iterator.next();
                mUsbManager.requestPermission(device, mPermissionIntent);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * unregisterReceiver removes a receiver under all its filters, so one call covers both the
     * attach and detach registrations.
     */
    @Override
    protected void onDestroy() {
        //Unregister receiver
        super.onDestroy();
        unregisterReceiver(mUSBAttachDeattachReceiver);
        unregisterReceiver(mUsbReceiver);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            int screenOrientation = newConfig.orientation;
        }
    }


    /**
     * Up navigation goes through the back handler, which plays the reverse of the slide used in
     * onCreate.
     */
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


}
