/*
 * Runs a micro-ATM screen. It collects merchant credentials, a mobile number, an amount and a
 * transaction kind, then starts the micro-ATM SDK's login screen for a result. When that result
 * returns, it builds a JSON report, posts it to the server on a background task and shows a dialog
 * whose layout can be saved as an image and shared. The isSelect_* flags and ServiceType are set
 * from the launching intent and the radio group, and they decide the transaction id prefix,
 * whether a report is posted and which dialog appears. The launch click has to happen before the
 * result arrives, because currentDate is set there and read again afterwards to rebuild the same
 * transaction id.
 */
package com.BellaVo.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.BellaVo.Demo;
import com.BellaVo.R;
import com.fingpay.microatmsdk.HistoryScreen;
import com.fingpay.microatmsdk.MicroAtmLoginScreen;
import com.fingpay.microatmsdk.data.MiniStatementModel;
import com.fingpay.microatmsdk.utils.Utils;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity state lives in fields, because the launch click, the SDK result callback and the
 * background tasks run at different times and share data only through them.
 */
public class ICICIMatmActivity extends AppCompatActivity {
    /**
     * These fields are read when the SDK is launched and when the report is built. amountEt is
     * overwritten with "0" for the balance and mini-statement kinds.
     */
    private EditText merchIdEt, passwordEt, mobileEt,amountEt,remarksEt;
    private RadioGroup radioGroup;
    /**
     * Sent unchanged as the SUPER_MERCHANTID extra to both the login screen and the history
     * screen.
     */
    public static final String SUPER_MERCHANT_ID = "733";
    /**
     * isSelect_Bal, isSelect_Cash and isSelect_Mini are set as a one-hot triple by each radio
     * branch. If no recognised button has been checked, all three stay false, so a returning
     * result neither posts a report nor shows a dialog.
     */
    private boolean isSelect_Bal;
    private boolean isSelect_Cash;
    private boolean isSelect_Mini;
    /**
     * currentDate is written by the launch click and read in onActivityResult. mobile is the field
     * copy taken when the kind was last chosen, and it is separate from the trimmed local read in
     * onClick.
     */
    String memberid, msrno, merchId, memname, merchantTranId, ServiceType,
            mobile, amount, type,currentDate;
    /**
     * Each field holds the root layout of the most recently inflated dialog. Each is null until
     * its dialog has been shown once, and the snapshot tasks draw it.
     */
    LinearLayout ll_matm_wit_bal, ll_matm_mini;
    private Context context;
    private Button fingPayBtn, historyBtn;
    private TextView respTv;
    SharedPreferences settings;
    RadioButton rb_cw, rb_be, rb_ms;
    /**
     * Request code for the SDK launch. onActivityResult matches on it before reading the
     * transaction extras.
     */
    private static final int CODE = 1;

    /**
     * Gson object that onActivityResult fills and matmtask serialises. addProperty replaces an
     * existing key, so a later result overwrites the earlier values instead of adding to them.
     */
    JsonObject jsonObject;
    /**
     * Separate preference file. checkPermissions writes a flag into it whenever it has to ask for
     * a permission.
     */
    private SharedPreferences permissionStatus;
    private static final int PERMISSION_CALLBACK_CONSTANT = 100;
    private static final int REQUEST_PERMISSION_SETTING = 101;
    /**
     * Set by getBitmapFromView and read by shareImage, so a bitmap must be captured before
     * sharing.
     */
    Bitmap icon;
    /**
     * Helper whose showDialog is called from executeICICImATM when a timeout or a JSON error
     * occurs. The anonymous subclass only delegates to the super methods.
     */
    Demo demo = null;
    /**
     * The same instance as context. It is passed to demo.showDialog.
     */
    private Context activity;

    /**
     * Holds a single permission, which is why other methods use index 0 directly.
     */
    String[] permissionsRequired = new String[]{Manifest.permission.READ_PHONE_STATE};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Slide-in transition. The back paths play the reverse pair.
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        setContentView(R.layout.activity_icici_matm);
        // status bar styling
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            Window window = getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            // Clears the translucent-status flag so the status bar colour set below takes effect.
            winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(winParams);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorRed));
            }}
        // Installs a VM policy built with no detections, replacing whatever VM policy was active.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        activity = this;


        demo = new Demo() {
            @Override
            public void showDialog(Context activity) {
                super.showDialog(activity);
            }

            @Override
            public String executeVideoKYCStatusCheck(final Activity context, final String statusId, final String memberMobileNo) {
                return super.executeVideoKYCStatusCheck(context, statusId, memberMobileNo);
            }
        };
        if (android.os.Build.VERSION.SDK_INT > 9)

        {
            // permitAll lets every operation run on the main thread without StrictMode thread
            // violations for this process.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);

        }
        // Logged-in member data. Missing keys come back as empty strings, and those empty values
        // are then posted in MemberId and MsrNo.
        settings = getSharedPreferences(getString(R.string.sharedlogin), 0);
        memberid = settings.getString("Memberid", "").toString();
        msrno = settings.getString("Msrno", "").toString();
        memname = settings.getString("MemberName", "").toString();
        jsonObject = new JsonObject();

        permissionStatus = getSharedPreferences("matm_sample", MODE_PRIVATE);

        context = this;
        merchIdEt = (EditText) findViewById(R.id.et_merch_id);
        passwordEt = (EditText) findViewById(R.id.et_merch_pin);
        mobileEt = (EditText) findViewById(R.id.et_mobile);
        amountEt = (EditText) findViewById(R.id.et_amount);
        remarksEt = (EditText) findViewById(R.id.et_remarks);
        rb_cw = (RadioButton) findViewById(R.id.rb_cw);
        rb_be = (RadioButton) findViewById(R.id.rb_be);
        rb_ms = (RadioButton) findViewById(R.id.rb_ms);
        radioGroup = (RadioGroup) findViewById(R.id.rg_type);
        fingPayBtn = (Button) findViewById(R.id.btn_fingpay);
        // Both buttons share one listener, which dispatches on the view id.
        fingPayBtn.setOnClickListener(listener);
        historyBtn = (Button) findViewById(R.id.btn_history);
        historyBtn.setOnClickListener(listener);
        respTv = (TextView) findViewById(R.id.tv_transaction);
        // Asks for READ_PHONE_STATE if it is not yet granted. The answer arrives later in
        // onRequestPermissionsResult, so the rest of onCreate does not wait for it.
        checkPermissions();
        Intent intent = getIntent();
        // Absent extras give null from getStringExtra, which leaves the matching field and its
        // EditText as they were.
        if (intent != null) {
            mobile = intent.getStringExtra("mobile");
            amount = intent.getStringExtra("amount");
            merchId = intent.getStringExtra("merchId");
            ServiceType = intent.getStringExtra("ServiceType");
            type = intent.getStringExtra("type");

        }
        if (mobile != null) {
            mobileEt.setText(mobile);
        }
        if (amount != null) {
            amountEt.setText(amount);
        }
        if (merchId != null) {
            merchIdEt.setText(merchId);

        }

    // The match is case-insensitive. radioGroup.check here does not reach the change listener,
    // because that listener is registered only after this block, so the flags are set by hand in
    // each branch.
    if(type!=null) {
        if (type.equalsIgnoreCase("Balance Enquiry")) {
            radioGroup.check(R.id.rb_be);
            remarksEt.setText("Balance");
            isSelect_Bal = true;
            isSelect_Cash = false;
            isSelect_Mini = false;

            ServiceType = "balinfo";
            // Copies the mobile number into the field after it has been filled from the extra.
            // This copy is what the JSON report later sends as mobileNumber.
            mobile = mobileEt.getText().toString();

            // Balance enquiry carries no amount, so the field is forced to "0". The same happens
            // for the mini statement below.
            amountEt.setText("0");

        } else if (type.equalsIgnoreCase("Cash Withdrawal")) {
            radioGroup.check(R.id.rb_cw);
            isSelect_Bal = false;
            isSelect_Cash = true;
            isSelect_Mini = false;
            remarksEt.setText("Withdrawal");
            ServiceType = "balwithdraw";
            mobile = mobileEt.getText().toString();
        } else if (type.equalsIgnoreCase("Mini Statement")) {

            radioGroup.check(R.id.rb_ms);
            isSelect_Bal = false;
            isSelect_Cash = false;
            isSelect_Mini = true;
            remarksEt.setText("Mini Statement");
            ServiceType = "ministatement";
            amountEt.setText("0");
            mobile = mobileEt.getText().toString();

        }
    }

            // Derives the state again from whichever button is checked now. This also covers a
            // button checked by default in the layout when no type extra was passed. If none is
            // checked, the flags keep the values set above.
            if (radioGroup.getCheckedRadioButtonId() == R.id.rb_be) {
                isSelect_Bal = true;
                isSelect_Cash = false;
                isSelect_Mini = false;
                ServiceType = "balinfo";
                remarksEt.setText("Balance");
                mobile = mobileEt.getText().toString();
                amountEt.setText("0");
                Log.d("isSelect_Bal", String.valueOf(isSelect_Bal));
                Log.d("isSelect_Cash", String.valueOf(isSelect_Cash));
                Log.d("isSelect_Mini", String.valueOf(isSelect_Mini));

            } else if (radioGroup.getCheckedRadioButtonId() == R.id.rb_cw) {
                isSelect_Bal = false;
                isSelect_Cash = true;
                isSelect_Mini = false;
                // ServiceType values "balinfo", "balwithdraw" and "ministatement" are posted as-is
                // in the report and shown as the result dialog title.
                ServiceType = "balwithdraw";
                remarksEt.setText("Withdrawal");
                mobile = mobileEt.getText().toString();

                Log.d("isSelect_Bal", String.valueOf(isSelect_Bal));
                Log.d("isSelect_Cash", String.valueOf(isSelect_Cash));
                Log.d("isSelect_Mini", String.valueOf(isSelect_Mini));

            } else if (radioGroup.getCheckedRadioButtonId() == R.id.rb_ms) {
                isSelect_Bal = false;
                isSelect_Cash = false;
                isSelect_Mini = true;
                ServiceType = "ministatement";
                remarksEt.setText("Mini Statement");
                mobile = mobileEt.getText().toString();
                amountEt.setText("0");
                Log.d("isSelect_Bal", String.valueOf(isSelect_Bal));
                Log.d("isSelect_Cash", String.valueOf(isSelect_Cash));
                Log.d("isSelect_Mini", String.valueOf(isSelect_Mini));

            }

        // Keeps the flags, ServiceType, the remarks text and the mobile copy in step with later
        // user choices. Cash withdrawal leaves whatever amount the user typed.
        radioGroup.setOnCheckedChangeListener
                (new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {

                        if (group.getCheckedRadioButtonId() == R.id.rb_be) {
                            isSelect_Bal = true;
                            isSelect_Cash = false;
                            isSelect_Mini = false;
                            ServiceType = "balinfo";
                            remarksEt.setText("Balance");
                            mobile = mobileEt.getText().toString();
                            amountEt.setText("0");
                            Log.d("isSelect_Bal", String.valueOf(isSelect_Bal));
                            Log.d("isSelect_Cash", String.valueOf(isSelect_Cash));
                            Log.d("isSelect_Mini", String.valueOf(isSelect_Mini));

                        } else if (group.getCheckedRadioButtonId() == R.id.rb_cw) {
                            isSelect_Bal = false;
                            isSelect_Cash = true;
                            isSelect_Mini = false;
                            ServiceType = "balwithdraw";
                            remarksEt.setText("Withdrawal");
                            mobile = mobileEt.getText().toString();

                            Log.d("isSelect_Bal", String.valueOf(isSelect_Bal));
                            Log.d("isSelect_Cash", String.valueOf(isSelect_Cash));
                            Log.d("isSelect_Mini", String.valueOf(isSelect_Mini));

                        } else if (group.getCheckedRadioButtonId() == R.id.rb_ms) {
                            isSelect_Bal = false;
                            isSelect_Cash = false;
                            isSelect_Mini = true;
                            ServiceType = "ministatement";
                            remarksEt.setText("Mini Statement");
                            mobile = mobileEt.getText().toString();
                            amountEt.setText("0");
                            Log.d("isSelect_Bal", String.valueOf(isSelect_Bal));
                            Log.d("isSelect_Cash", String.valueOf(isSelect_Cash));
                            Log.d("isSelect_Mini", String.valueOf(isSelect_Mini));

                        }


                    }
                });
    }
    /**
     * Handles the launch button, which validates input and starts the SDK for a result, and the
     * history button, which opens the SDK history screen with no result.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.btn_fingpay:

                    // Credentials are trimmed, so input made only of spaces fails isValidString
                    // below.
                    String merchantUserId = merchIdEt.getText().toString().trim();
                    String merchantPassword = passwordEt.getText().toString().trim();

                    // This local shadows the mobile field. The SDK gets this trimmed value, while
                    // the report uses the field.
                    String mobile = mobileEt.getText().toString().trim();
                    String amount = amountEt.getText().toString().trim();
                    String remarks = remarksEt.getText().toString().trim();

                    // Only the merchant id and the password are checked, the id first, so a blank
                    // id shows the id toast even when the password is also blank. A blank amount
                    // or mobile is passed through unchanged.
                    if (isValidString(merchantUserId)) {
                        if (isValidString(merchantPassword)) {
                            Utils.a(String.valueOf(merchIdEt));
                            Intent intent = new Intent(ICICIMatmActivity.this, MicroAtmLoginScreen.class);
                            intent.putExtra("MERCHANT_USERID", merchantUserId);
                            intent.putExtra("MERCHANT_PASSWORD", merchantPassword);
                            intent.putExtra("AMOUNT", amount);
                            intent.putExtra("REMARKS", remarks);
                            intent.putExtra("MOBILE_NUMBER", mobile);
                            // Stops the SDK screen from changing the amount passed in.
                            intent.putExtra("AMOUNT_EDITABLE", false);

                            // The pattern yields "yyyy-MM-dd HH:mm:ss". Removing '-', ':' and ' '
                            // leaves 14 digits in yyyyMMddHHmmss order. The '.' replacement
                            // changes nothing, because the pattern has no dot.
                            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Calendar calendar = Calendar.getInstance();
                            currentDate = sdf2.format(calendar.getTime()); // Current Date and Time
                            currentDate = currentDate.replace("-", "");
                            currentDate = currentDate.replace(":", "");
                            currentDate = currentDate.replace(".", "");
                            currentDate = currentDate.replace(" ", ""); // remove spaces

                            // The prefix depends on isSelect_Mini: "FIMMS" plus the 14 digits for
                            // a mini statement, "FIMAW" plus the 14 digits otherwise, 19
                            // characters either way. Two launches in the same second get the same
                            // id.
                            if (isSelect_Mini) {
                                merchantTranId = "FIMMS" + currentDate;
                            } else {
                                merchantTranId = "FIMAW" + currentDate;
                            }
                            String fingPayTranId = "fingpay" + String.valueOf(new Date().getTime());
                            // onActivityResult later rebuilds merchantTranId from the stored
                            // currentDate, so the reported id equals this TXN_ID while
                            // isSelect_Mini is unchanged.
                            intent.putExtra("TXN_ID", merchantTranId);
                            Utils.a(merchantTranId);
                            intent.putExtra("SUPER_MERCHANTID", SUPER_MERCHANT_ID);
                            intent.putExtra("IMEI", "1234");
                            intent.putExtra("LATITUDE", 17.4442015);
                            intent.putExtra("LONGITUDE", 78.4808421);


                            // Maps the checked button to the SDK's TYPE code: rb_cw 2, rb_be 4,
                            // rb_ms 7, rb_cp 8, rb_ca 9, rb_cd 3, rb_rp 10. With nothing checked,
                            // no TYPE extra is added. The radio handlers do not change the flags
                            // for the last four buttons.
                            switch (radioGroup.getCheckedRadioButtonId()) {
                                case R.id.rb_cw:
                                    intent.putExtra("TYPE", 2);
                                    break;
                                case R.id.rb_be:
                                    intent.putExtra("TYPE", 4);
                                    break;
                                case R.id.rb_ms:
                                    intent.putExtra("TYPE", 7);
                                    break;
                                case R.id.rb_cp:
                                    intent.putExtra("TYPE", 8);
                                    break;
                                case R.id.rb_ca:
                                    intent.putExtra("TYPE", 9);
                                    break;
                                case R.id.rb_cd:
                                    intent.putExtra("TYPE", 3);
                                    break;
                                case R.id.rb_rp:
                                    intent.putExtra("TYPE", 10);
                                    break;
                            }
                            // The result comes back to onActivityResult with requestCode CODE.
                            startActivityForResult(intent, CODE);

                        } else {
                            Toast.makeText(context, "Please enter the password", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, "Please enter the merchant id", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // No validation here. Blank credentials are passed straight to HistoryScreen.
                case R.id.btn_history:

                    String merchantUserId1 = merchIdEt.getText().toString().trim();
                    String merchantPassword1 = passwordEt.getText().toString().trim();
                    Intent intent1 = new Intent(ICICIMatmActivity.this, HistoryScreen.class);
                    Utils.a(String.valueOf(merchIdEt));
                    intent1.putExtra("MERCHANT_USERID", merchantUserId1);
                    intent1.putExtra("MERCHANT_PASSWORD", merchantPassword1);
                    intent1.putExtra("SUPER_MERCHANTID", SUPER_MERCHANT_ID);
                    intent1.putExtra("IMEI", "1234");
                    startActivity(intent1);
                    break;
            }

        }
    };
    /**
     * Returns false for null, empty or whitespace-only input. For example, "  " trims to length 0
     * and gives false, while " 7 " gives true.
     */
    public static boolean isValidString(String s) {
        return !(s == null || s.trim().length() <= 0);
    }

    /**
     * Shows the result of a balance or withdrawal. The dialog cannot be cancelled, so only OK
     * closes it. Share starts matm_withdrawal_task, which draws ll_matm_wit_bal as captured here.
     */
    private void show_ICICI_mATM_TXN_Dialog(String ser_type, String response) {
        // The content view is used only to supply layout params while inflating. Passing false
        // keeps the dialog view detached from it.
        ViewGroup viewGroup = findViewById(android.R.id.content);
        //then we will inflate the custom alert dialog xml that we created
        View dialogView = LayoutInflater.from(this).inflate(R.layout.icici_matm_dialog_layout, viewGroup, false);
        //Now we need an AlertDialog.Builder object
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        TextView txn_title = (TextView) dialogView.findViewById(R.id.txt_name);
        TextView txn_status = (TextView) dialogView.findViewById(R.id.txt_txn_status);
        TextView memname_ad = (TextView) dialogView.findViewById(R.id.txt_mem_name);
        // Kept in a field because the share task reads it after this method returns.
        ll_matm_wit_bal = dialogView.findViewById(R.id.ll_matm_wit_bal);
        txn_title.setText(ser_type);
        txn_status.setText(response);
        memname_ad.setText(memname);
        Button buttonOk = (Button) dialogView.findViewById(R.id.buttonOK);
        Button buttonShare = (Button) dialogView.findViewById(R.id.button_share);


        //setting the view of the builder to our custom view that we already inflated
        builder.setCancelable(false);
        builder.setView(dialogView);
        //finally creating the alert dialog and displaying it
        final AlertDialog dailog = builder.create();

        buttonOk.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                dailog.dismiss();
            }
        });
        buttonShare.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                // Each tap starts a new task, so repeated taps save and share repeated snapshots.
                new ICICIMatmActivity.matm_withdrawal_task().execute();
            }
        });
        dailog.show();
    }

    /**
     * Draws the view into a bitmap, writes it to a timestamped file in Pictures/Handcare, shares
     * the captured image and asks the media scanner to index the file. Returns null only when the
     * directory cannot be created. An IOException while writing is logged and the File is still
     * returned.
     */
    private File saveBitMap(Context context, View drawView) {
        File pictureFileDir = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Handcare");
        if (!pictureFileDir.exists()) {
            boolean isDirectoryCreated = pictureFileDir.mkdirs();
            if (!isDirectoryCreated) {
                Log.i("ATG", "Can't create directory to save the image");
                return null;
            }
        }
        // currentTimeMillis makes each name distinct unless two saves happen in the same
        // millisecond.
        String filename = pictureFileDir.getPath() + File.separator + System.currentTimeMillis() + ".jpg";
        File pictureFile = new File(filename);
        // Must run before shareImage, because this call also stores the bitmap in icon.
        Bitmap bitmap = getBitmapFromView(drawView);
        try {
            pictureFile.createNewFile();
            FileOutputStream oStream = new FileOutputStream(pictureFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, oStream);
            oStream.flush();
            oStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            Log.i("TAG", "There was an issue saving the image.");
        }
        // shareImage does not use pictureFile. It encodes icon again into a separate file.
        shareImage();
        scanGallery(context, pictureFile.getAbsolutePath());
        return pictureFile;
    }

    /**
     * Renders the view's current drawing into a new ARGB_8888 bitmap of the view's size. A view
     * with zero width or height makes createBitmap throw, so the view must already be laid out, as
     * it is once its dialog is showing.
     */
    private Bitmap getBitmapFromView(View view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        // The view's own background, or white when it has none, is painted first so transparent
        // areas are not left empty.
        if (bgDrawable != null)
            bgDrawable.draw(canvas);
        else
            canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        icon = returnedBitmap;
        return returnedBitmap;
    }

    /**
     * Requests an index of the given path. The null MIME type lets the scanner infer it from the
     * extension. The completion callback does nothing, and any exception is only logged.
     */
    private void scanGallery(Context cntx, String path) {
        try {
            MediaScannerConnection.scanFile(cntx, new String[]{path}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encodes icon as JPEG at quality 100 into memory, writes the bytes to temporary_file.jpg at
     * the root of external storage and offers it through a chooser. The same file name is reused,
     * so each share overwrites the previous file.
     */
    private void shareImage() {
        Intent share = new Intent(Intent.ACTION_SEND);

        share.setType("image/jpeg");

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        icon.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

        File f = new File(Environment.getExternalStorageDirectory()
                + File.separator + "temporary_file.jpg");
        try {
            f.createNewFile();
            FileOutputStream fo = new FileOutputStream(f);
            fo.write(bytes.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The stream Uri is a fixed path and is not derived from f, so it matches only while
        // external storage resolves to /sdcard.
        share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///sdcard/temporary_file.jpg"));
        startActivity(Intent.createChooser(share, "Share Image"));
    }

    /**
     * Posts the report in jsonObject to the server while a non-cancellable spinner shows. The
     * response string returned by executeICICImATM is discarded. Its only visible effects are the
     * toasts it raises.
     */
    class matmtask extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd = new ProgressDialog(ICICIMatmActivity.this);

        @Override
        protected void onPreExecute() {
            pd.setMessage("Wait loading....");
            pd.show();
            pd.setCancelable(false);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // jsonObject is serialised only when the task runs, so it carries the properties
            // onActivityResult set just before starting the task.
            executeICICImATM("https://service-host.example/App/MAtm.aspx/Matm", String.valueOf(jsonObject), pd);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // executeICICImATM may already have cancelled the spinner, and cancelling again here
            // is harmless.
            pd.cancel();
            super.onPostExecute(result);
        }
    }

    /**
     * Saves and shares a snapshot of the withdrawal or balance dialog. It needs
     * show_ICICI_mATM_TXN_Dialog to have run first, so ll_matm_wit_bal is not null.
     */
    class matm_withdrawal_task extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd = new ProgressDialog(ICICIMatmActivity.this);

        @Override
        protected void onPreExecute() {
            pd.setMessage("Wait loading....");
            pd.show();
            pd.setCancelable(false);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // A null return only means the picture directory could not be created. Write failures
            // inside saveBitMap still return a File.
            File bitmapFile = saveBitMap(ICICIMatmActivity.this, ll_matm_wit_bal);
            if (bitmapFile != null)
                Log.i("TAG", "Drawing saved to the gallery!");
            else
                Log.i("TAG", "Oops! Image could not be saved.");
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            pd.cancel();
            super.onPostExecute(result);
        }
    }

    /**
     * Same flow as matm_withdrawal_task, but it draws the mini-statement dialog captured in
     * ll_matm_mini.
     */
    class mini_stat_task extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd = new ProgressDialog(ICICIMatmActivity.this);

        @Override
        protected void onPreExecute() {
            pd.setMessage("Wait loading....");
            pd.show();
            pd.setCancelable(false);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            File bitmapFile = saveBitMap(ICICIMatmActivity.this, ll_matm_mini);
            if (bitmapFile != null)
                Log.i("TAG", "Drawing saved to the gallery!");
            else
                Log.i("TAG", "Oops! Image could not be saved.");
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            pd.cancel();
            super.onPostExecute(result);
        }
    }

    /**
     * POSTs urlParameters1 as a JSON body and reads the reply line by line. Each line must be a
     * JSON object whose "d" member is a string holding a second JSON object with "status" and
     * "message". Returns every line, each followed by '\r', or null after any caught exception.
     */
    public String executeICICImATM(String url, String urlParameters1, ProgressDialog progressDialog) {
        HttpURLConnection connection = null;
        try {
            URL url1 = new URL(url);
            String urlParameters = urlParameters1;
            // Send data
            connection = (HttpURLConnection)url1.openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            // Content-Length is the body's byte count in the platform default charset.
            connection.setRequestProperty("Content-Length", "" + Integer.toString(urlParameters.getBytes().length));
            connection.setRequestProperty("Content-Language", "en-US");
            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            // 95 * 1000 = 95000 ms for both connecting and reading. Passing either limit raises
            // SocketTimeoutException, which is handled below.
            connection.setConnectTimeout(95 * 1000);
            connection.setReadTimeout(95 * 1000);
            //Send request
            DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
            wr.writeBytes(urlParameters);
            wr.flush();
            wr.close();

            //Get Response
            InputStream is = connection.getInputStream();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));
            StringBuffer res = new StringBuffer();
            Log.d("res", String.valueOf(res));
            String line;
            while ((line = rd.readLine()) != null) {
                res.append(line);
                // The spinner is dismissed as soon as the first line arrives, before that line is
                // parsed.
                progressDialog.cancel();

                // "d" is read as a string and parsed again at 636. A line that is not JSON, or has
                // no "d", throws JSONException and ends the whole read.
                String array = new JSONObject(line).getString("d");
                array.replaceAll("^\"+|\"+$", "");
                Log.d("array", array);
                final JSONObject jsonObject = new JSONObject(array);
                // Both "true" and "false" toast the server's message on the UI thread, because
                // this code runs on the background thread. Any other status value shows nothing.
                if (jsonObject.getString("status").equalsIgnoreCase("true")) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                Toast.makeText(ICICIMatmActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else if (jsonObject.getString("status").equalsIgnoreCase("false")) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                Toast.makeText(ICICIMatmActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                res.append('\r');

            }

            rd.close();
            return res.toString();

        } catch (SocketTimeoutException e) {

            demo.showDialog(activity);
            progressDialog.cancel();
            e.printStackTrace();
        } catch (MalformedURLException e) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, e);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
        } catch (JSONException e) {
            demo.showDialog(activity);
            progressDialog.cancel();
            e.printStackTrace();
        } catch (Exception e) {
            progressDialog.cancel();
            e.printStackTrace();
        } finally {
            // Always releases the connection, whether the method returned normally or failed.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (resultCode == RESULT_OK && requestCode == CODE) {

            Toast.makeText(context, "res" + data.getExtras().toString(), Toast.LENGTH_SHORT).show();
            Utils.a(data.getExtras().toString());
            // An absent TRANS_STATUS counts as a failed transaction.
            boolean transStatus = data.getBooleanExtra("TRANS_STATUS", false);
            String message = data.getStringExtra("MESSAGE");
            double transAmount = data.getDoubleExtra("TRANS_AMOUNT", 0.0);
            double balanceAmount = data.getDoubleExtra("BALANCE_AMOUNT", 0.0);
            String bankRRN = data.getStringExtra("RRN");
            String transType = data.getStringExtra("TRANS_TYPE");
            String statusMessage = data.getStringExtra("MESSAGE");
            String fptranid = data.getStringExtra("FP_TRANS_ID");

            String statusCode_s = "";
            // String.valueOf of a boolean is always "true" or "false", so exactly one branch runs:
            // false gives "10004" and true gives "10000".
            if (String.valueOf(transStatus).equalsIgnoreCase("false")) {
                statusCode_s = "10004";
            } else if (String.valueOf(transStatus).equalsIgnoreCase("true")) {
                statusCode_s = "10000";
            }

            // transaction type reported back by the SDK, 2 when absent
            int type = data.getIntExtra("TYPE", 2);
            // For a mini statement, the parcelable list is turned into four newline-joined
            // columns: date, type, amount and narration.
            if (type == 7) { // ministatement
                List<MiniStatementModel> miniStatementList = data.getParcelableArrayListExtra("LIST");
                if (Utils.a((ArrayList<?>) miniStatementList)) {
                    Utils.a(miniStatementList.toString());
                    ArrayList<String> date = new ArrayList<>();
                    ArrayList<String> txnType = new ArrayList<>();
                    ArrayList<String> amount = new ArrayList<>();
                    ArrayList<String> narration = new ArrayList<>();
                    StringBuilder date_mini = null;
                    StringBuilder txType_mini = null;
                    StringBuilder amount_mini = null;
                    StringBuilder narra_mini = null;
                    // Each pass rebuilds all four builders from the full lists, so only the last
                    // pass counts. For three entries, date_mini ends as "d1\nd2\nd3\n".
                    for (int i = 0; i <= miniStatementList.size() - 1; i++) {
                        date.add(miniStatementList.get(i).getDate());
                        txnType.add(miniStatementList.get(i).getTxnType());
                        amount.add(miniStatementList.get(i).getAmount());
                        narration.add(miniStatementList.get(i).getNarration());
                        date_mini = new StringBuilder();
                        for (String d : date) {
                            date_mini.append(d + "\n");
                        }
                        txType_mini = new StringBuilder();
                        for (String a : txnType) {
                            txType_mini.append(a + "\n");
                        }
                        amount_mini= new StringBuilder();
                        for (String s : amount) {
                            amount_mini.append(s + "\n");
                        }
                        narra_mini = new StringBuilder();
                        for (String n : narration) {
                            narra_mini.append(n + "\n");
                        }

                    }
                    // The mini-statement dialog appears only when the mini flag is still set. A
                    // TYPE of 7 alone is not enough.
                    if (isSelect_Mini) {
                        show_mini_statement_Dialog(date_mini.toString(),txType_mini.toString(),amount_mini.toString(),narra_mini.toString());
                    }
                }
            }
            // A blank or absent MESSAGE skips the report, the dialog and the summary entirely.
            if(isValidString(message)) {
                // When the check fails, the summary below shows an empty field instead of these
                // values.
                if (!Utils.a(bankRRN)) {
                    bankRRN = "";
                }
                if (!Utils.a(transType)) {
                    transType = "";
                }

                // Rebuilt from the currentDate stored at launch, so it matches the TXN_ID given to
                // the SDK. This relies on the launch click having run in this instance.
                if (isSelect_Mini) {
                    merchantTranId = "FIMMS" + currentDate;
                } else {
                    merchantTranId = "FIMAW" + currentDate;
                }
                Log.d("merchantID", merchantTranId);

                // txnamount is read from the field now. mobile is the field copy from the last
                // kind selection, not the trimmed local sent to the SDK.
                jsonObject.addProperty("ServiceType",ServiceType);
                jsonObject.addProperty("txnamount",amountEt.getText().toString());
                jsonObject.addProperty("MemberId",memberid);
                jsonObject.addProperty("MsrNo",msrno);
                jsonObject.addProperty("MerchantTranid",merchantTranId);
                jsonObject.addProperty("mobileNumber",mobile);
                // A failed transaction reports "nofpid", "failed" and a bank RRN of twelve zeros.
                // A successful one reports the SDK's FP_TRANS_ID, "successful" and its RRN.
                if (String.valueOf(transStatus).equalsIgnoreCase("false")) {
                    jsonObject.addProperty("fpTransactionId", "nofpid");
                } else if (String.valueOf(transStatus).equalsIgnoreCase("true")) {
                    jsonObject.addProperty("fpTransactionId", fptranid);
                }
                if (String.valueOf(transStatus).equalsIgnoreCase("false")) {
                    jsonObject.addProperty("transactionStatus", "failed");
                } else if (String.valueOf(transStatus).equalsIgnoreCase("true")) {
                    jsonObject.addProperty("transactionStatus", "successful");
                }
                if (String.valueOf(transStatus).equalsIgnoreCase("false")) {
                    jsonObject.addProperty("bankRRN", "000000000000");
                } else if (String.valueOf(transStatus).equalsIgnoreCase("true")) {
                    jsonObject.addProperty("bankRRN", bankRRN);
                }
                jsonObject.addProperty("statusCode",statusCode_s);
                // Fixed values sent with every report.
                jsonObject.addProperty("AadharNumber","000000000000");
                jsonObject.addProperty("BankName","mATM");
                jsonObject.addProperty("statusmessage",statusMessage);

                Log.d("json", String.valueOf(jsonObject));
                // Only cash withdrawal and mini statement are posted. A balance enquiry is shown
                // but never reported.
                if (isSelect_Cash) {
                    new matmtask().execute();
                } else if (isSelect_Mini) {
                    new matmtask().execute();
                }
                String r = "Status :" + transStatus + "\n" + "Message : " + message + "\nTrans Amount : " + transAmount + "\nBalance Amount : " + balanceAmount + "\nBank RRN : " + bankRRN + "\nTrand Type : " + transType + "\nType : " + type;
                // Balance and cash results use the generic dialog. The mini statement got its own
                // dialog above.
                if (isSelect_Bal) {
                    show_ICICI_mATM_TXN_Dialog(ServiceType, r);
                } else if (isSelect_Cash) {
                    show_ICICI_mATM_TXN_Dialog(ServiceType, r);
                }

                Utils.a("micro atm result s:" + r);
                respTv.setText(r);
                // The summary text is set but the view is hidden straight away, so the user sees
                // it only in the dialog.
                respTv.setVisibility(View.GONE);
            }
        } else if (requestCode == REQUEST_PERMISSION_SETTING) {
            ActivityCompat.checkSelfPermission(this, permissionsRequired[0]);
        } else if (resultCode == RESULT_CANCELED) {

            Toast.makeText(context, "cancelled", Toast.LENGTH_SHORT).show();
            respTv.setText("");
        }
    }
    /**
     * Fills the mini-statement dialog with the four columns. append keeps any text from the layout
     * as a prefix. The captured ll_matm_mini is what mini_stat_task draws.
     */
    private void show_mini_statement_Dialog(String date_mini, String txType_mini, String amount_mini, String narration_mini) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        //then we will inflate the custom alert dialog xml that we created
        View dialogView = LayoutInflater.from(this).inflate(R.layout.icici_matm_mini_statement, viewGroup, false);
        //Now we need an AlertDialog.Builder object
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        TextView txn_date = (TextView) dialogView.findViewById(R.id.txt_date);
        TextView txn_type = (TextView) dialogView.findViewById(R.id.txt_txnT);
        TextView txn_amount = (TextView) dialogView.findViewById(R.id.txt_amount);
        TextView txn_narrat = (TextView) dialogView.findViewById(R.id.txt_narrat);
        TextView txn_acc_balance = (TextView) dialogView.findViewById(R.id.txt_acc_balance);
        TextView memname_ad = (TextView) dialogView.findViewById(R.id.txt_mem_name);
        ll_matm_mini =  dialogView.findViewById(R.id.ll_matm_mini);
        memname_ad.setText(memname);
        txn_date.append(date_mini);
        txn_type.append(txType_mini);
        txn_amount.append(amount_mini);
        txn_narrat.append(narration_mini);
        Button buttonOk = (Button) dialogView.findViewById(R.id.button_mini_OK);
        Button buttonShare = (Button) dialogView.findViewById(R.id.button_share_mini);
        //setting the view of the builder to our custom view that we already inflated
        builder.setCancelable(false);
        builder.setView(dialogView);
        //finally creating the alert dialog and displaying it
        final AlertDialog dailog = builder.create();

        buttonOk.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                dailog.dismiss();
            }
        });
        buttonShare.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                new mini_stat_task().execute();
            }
        });
        dailog.show();
    }

    /**
     * Returns an empty string when READ_PHONE_STATE is not granted. When the telephony call
     * throws, ANDROID_ID may be used instead, depending on the Utils.a check.
     */
    public String getImei() {
        // If no permissions are declared in the AndroidManifest,
        // an exception will occur.
        String imei = "";
        try {
            TelephonyManager telephonyManager =
                    (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return imei;
            }

            imei = telephonyManager.getDeviceId();
        } catch (Exception e) {
            Utils.a(e.toString());
            if (!Utils.a(imei)) {
                imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            Utils.a("IMEI: " + imei);
        }
        return imei;
    }


    /**
     * Returns the entries of permissionsRequired not yet granted, in order. The list is empty when
     * everything is granted.
     */
    private List<String> getUngrantedPermissions() {
        List<String> ungranted = new ArrayList<>();
        for (String s :  permissionsRequired) {
            if (ContextCompat.checkSelfPermission(context,s) != PackageManager.PERMISSION_GRANTED) {
                ungranted.add(s);
            }
        }
        return ungranted;
    }

    /**
     * Requests only the missing permissions. It stores true under the permission name in
     * permissionStatus, and commit writes it synchronously.
     */
    private void checkPermissions() {
        List<String> ungrantedPermissions = getUngrantedPermissions();
        if (!ungrantedPermissions.isEmpty()) {
            ActivityCompat.requestPermissions(this,ungrantedPermissions.toArray(new String[ungrantedPermissions.size()]), PERMISSION_CALLBACK_CONSTANT);
            SharedPreferences.Editor editor = permissionStatus.edit();
            editor.putBoolean(permissionsRequired[0],true);
            editor.commit();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_CALLBACK_CONSTANT){
            //check if all permissions are granted
            boolean allgranted = false;
            for(int i=0;i<grantResults.length;i++){
                if(grantResults[i]== PackageManager.PERMISSION_GRANTED){
                    allgranted = true;
                } else {
                    allgranted = false;
                    break;
                }
            }

            if(allgranted){
                // nothing more to do
            } else if(Utils.a((ArrayList<String>) getUngrantedPermissions())){
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.need_permissions));
                builder.setMessage(getString(R.string.device_permission));
                builder.setPositiveButton(getString(R.string.grant), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // Asks again for the whole permissionsRequired array, not just the
                        // ungranted subset, and comes back to this method with the same code.
                        ActivityCompat.requestPermissions(ICICIMatmActivity.this,permissionsRequired,PERMISSION_CALLBACK_CONSTANT);
                    }
                });
                builder.setNegativeButton(getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();

            } else{
                Toast.makeText(getBaseContext(),getString(R.string.unable_toget_permission), Toast.LENGTH_LONG).show();
            }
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
}
