/*
 * Lets the user raise a fund request: pick a source bank, a destination bank and a payment mode,
 * enter an amount, a remark and a DD or cheque number, optionally attach a photo, then submit to
 * the server. onCreateView binds the views and calls setBodyUI, which reads the cached bank JSON
 * and the member code from the "LoginPrefs" preferences and fills the spinners through
 * setAdapters. Upload opens a camera or gallery chooser, and the picked image is Base64-encoded
 * into encodedImage for setSubmit to send. setSubmit validates the form, builds parallel key and
 * value lists, and runs the request on a background thread, posting UI feedback back to the main
 * thread.
 */
package com.BellaVo.Fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.BellaVo.Activity.Home;
import com.BellaVo.Adapter.SpinnerAdapter.SpinnerAdeptr;
import com.BellaVo.R;
import com.BellaVo.Utills.ApiConstants;
import com.BellaVo.Utills.GetResponce;
import com.BellaVo.Utills.GoogleProgressDialog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddMoney extends Fragment {
    @BindView(R.id.frombank)
    Spinner frombank;
    @BindView(R.id.tobank)
    Spinner tobank;
    @BindView(R.id.paymode)
    Spinner paymode;
    @BindView(R.id.ddnumber)
    EditText ddnumber;
    @BindView(R.id.ll_ddnumber)
    LinearLayout llDdnumber;
    @BindView(R.id.amount)
    EditText amount;
    @BindView(R.id.remark)
    EditText remark;
    @BindView(R.id.imageUpload)
    ImageView imageUpload;
    @BindView(R.id.upload)
    TextView upload;
    @BindView(R.id.ll_imageProof)
    LinearLayout llImageProof;
    @BindView(R.id.submit)
    Button submit;
    @BindView(R.id.midl)
    LinearLayout midl;
    private View parentView;
    Unbinder unbinder;
    Context mContext;
    GoogleProgressDialog progressDialog;
    /**
     * pmode is the chosen mode with its spaces removed; mCode is the member code read from
     * preferences and sent as mcode; resOperators is the raw JSON that setAdapters parses.
     */
    private String pmode, mCode, resOperators;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * Each names list is index-aligned with its codes list, including the placeholder at index 0,
     * so a spinner position selects the matching code.
     */
    private ArrayList<String> fbanklist, tbanklist, paymodelist, fbankCode, tbankCode;
    private String tbankcode, fbankcode;
    JSONObject jObj;
    /**
     * Request codes that tell onActivityResult whether a result came from the camera (2) or from
     * the gallery (3).
     */
    private int CAMERA_REQUEST = 2;
    private static int RESULT_LOAD_IMAGE = 3;
    private WifiManager wm;
    private String LoginIp;
    /**
     * cameraImagePath is the MediaStore Uri the camera writes to; it is set before the camera
     * starts and read when the camera returns.
     */
    private Uri imageFilePathUri = null, cameraImagePath;
    /**
     * Starts empty, so a request submitted without a photo sends an empty paymentproof; it keeps
     * the last picked image until another one replaces it.
     */
    String encodedImage = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fragment_add_money, container, false);
        unbinder = ButterKnife.bind(this, parentView);
        mContext = getActivity();
        // Must run after ButterKnife.bind, because setBodyUI uses the bound spinners and layouts.
        setBodyUI();
        return parentView;
    }

    private void setBodyUI() {
        progressDialog = new GoogleProgressDialog(mContext);
        // Mode 0 is Context.MODE_PRIVATE; the bank JSON and member code are read once here, when
        // the view is created.
        sharedPreferences = getActivity().getSharedPreferences("LoginPrefs", 0);
        editor = sharedPreferences.edit();
        resOperators = sharedPreferences.getString("resOperators", "");
        mCode = sharedPreferences.getString("MyCode", "").toString();
        // The adapters are set before the listeners are attached.
        setAdapters();

        frombank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder, so selecting it leaves the previously stored code
                // unchanged.
                if (position != 0) {
                    fbankcode = fbanklist.get(position);
                    fbankcode = fbankCode.get(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        paymode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    pmode = paymodelist.get(position);
                    llDdnumber.setVisibility(View.VISIBLE);
                    ddnumber.setText("");
                    // Cash needs no DD or cheque number, so the field is filled with "0" (which
                    // passes the check in setSubmit) and hidden, and the photo-proof section is
                    // shown; every other mode shows an empty number field and hides the proof
                    // section.
                    if (pmode.compareTo("Cash") == 0) {
                        ddnumber.setText("0");
                        llDdnumber.setVisibility(View.GONE);
                        llImageProof.setVisibility(View.VISIBLE);
                    } else
                        llImageProof.setVisibility(View.GONE);
                    // Spaces are removed only after the Cash test; for example, "Demand Draft"
                    // becomes "DemandDraft".
                    pmode = pmode.replaceAll("\\s", "");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        tobank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    tbankcode = tbanklist.get(position);
                    tbankcode = tbankCode.get(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @OnClick({R.id.submit, R.id.upload})
    public void onViewClicked(View view) {
        // The generated binding routes both buttons here, and the view id picks the action.
        switch (view.getId()) {
            case R.id.submit:
                setSubmit();
                break;
            case R.id.upload:
                GetImage();
                break;
        }
    }

    private void setAdapters() {
        try {
            // An empty or malformed JSON string, or a missing "fbank" or "tbank" array, lands in
            // the catch. Because the adapters are set only at the end, none of the three spinners
            // then gets an adapter.
            jObj = new JSONObject(resOperators);
            JSONArray ar1 = jObj.getJSONArray("fbank");
            fbanklist = new ArrayList<>();
            fbankCode = new ArrayList<>();
            // Placeholders go first in both lists, so index 0 means nothing chosen and each later
            // index is the JSON array index shifted by one; for example, array item 0 sits at
            // spinner position 1.
            fbanklist.add("Select Bank Name");
            fbankCode.add("Select Bank Name");
            for (int i = 0; i < ar1.length(); i++) {
                JSONObject jsonObject = ar1.getJSONObject(i);
                fbanklist.add(jsonObject.getString("BankerMasterName"));
                fbankCode.add(jsonObject.getString("BankerMasterID"));
            }
            JSONArray ar2 = jObj.getJSONArray("tbank");
            tbanklist = new ArrayList<>();
            tbankCode= new ArrayList<>();
            tbanklist.add("Select To Bank Name");
            tbankCode.add("Select To Bank Name");
            for (int i = 0; i < ar2.length(); i++) {
                JSONObject jsonObject = ar2.getJSONObject(i);
                tbanklist.add(jsonObject.getString("BankerMasterName"));
                tbankCode.add(jsonObject.getString("BankerMasterID"));
            }
            // The payment modes are fixed here, and the "Cash" string must match the test in the
            // paymode listener.
            paymodelist = new ArrayList<>();
            paymodelist.add("Select Payment Mode");
            paymodelist.add("Cash");
            paymodelist.add("Cheque");
            paymodelist.add("Demand Draft");
            paymodelist.add("Online");

            SpinnerAdeptr fromBankAdapter = new SpinnerAdeptr(getActivity(), fbanklist);
            frombank.setAdapter(fromBankAdapter);
            SpinnerAdeptr toBankAdapter = new SpinnerAdeptr(getActivity(), tbanklist);
            tobank.setAdapter(toBankAdapter);
            SpinnerAdeptr modeAdapter = new SpinnerAdeptr(getActivity(), paymodelist);
            paymode.setAdapter(modeAdapter);
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }

    public void GetImage() {
        // A title-less dialog offers camera, gallery or close, and each choice dismisses it.
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_image_select);
        TextView textView = dialog.findViewById(R.id.camraTextViewId);
        TextView galary = dialog.findViewById(R.id.galleryTextViewId);
        ImageView cancel = dialog.findViewById(R.id.closeImageViewId);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takeNewPicture();
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        galary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Start the Intent
                startActivityForResult(galleryIntent, RESULT_LOAD_IMAGE);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void takeNewPicture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // An empty JPEG row is inserted in MediaStore first to get a Uri that the camera app fills
        // through EXTRA_OUTPUT; the full image is then read from that Uri instead of from the
        // result intent.
        ContentValues values = new ContentValues(3);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        cameraImagePath = getActivity().getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImagePath);

        startActivityForResult(intent, CAMERA_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results leave encodedImage and the preview as they were.
        if (resultCode == this.getActivity().RESULT_OK) {
            if (requestCode == CAMERA_REQUEST) {
                // The camera result is read through cameraImagePath, not through data; the DATA
                // column gives a file path that is decoded to a bitmap and then encoded.
                String[] projection =
                        {MediaStore.Images.Media.DATA};
                Cursor cursor = null;
                if (cameraImagePath != null) {
                    cursor = this.getActivity().getContentResolver()
                            .query(cameraImagePath, projection, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int column_index_data = cursor.getColumnIndex(projection[0]);
                        String picturePath = cursor.getString(column_index_data);
                        cursor.close();
                        encodedImage = encodeImage(BitmapFactory.decodeFile(picturePath));  // Encode Image Code
                        Log.d("encodedImage Camera", encodedImage);
                        // The preview is set from the file path parsed as a Uri, and a null path
                        // clears it.
                        if (picturePath != null) {
                            imageFilePathUri = Uri.parse(picturePath);
                        } else {
                            imageFilePathUri = null;
                        }
                        Log.d("INFO", "onActivityResult: " + imageFilePathUri);
                        imageUpload.setImageURI(imageFilePathUri);
                    }
                }
            }
            // For the gallery, the picked image's content Uri arrives in data and is resolved to a
            // file path the same way; the file is decoded twice, once to encode it and once for
            // the preview.
            if (requestCode == RESULT_LOAD_IMAGE && resultCode == this.getActivity().RESULT_OK && data != null) {
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = this.getActivity().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String picturePath = cursor.getString(columnIndex);
                cursor.close();
                encodedImage = encodeImage(BitmapFactory.decodeFile(picturePath));  // Encode Image Code
                System.out.print("encodedImage Gallery" + encodedImage);
                imageUpload.setImageBitmap(BitmapFactory.decodeFile(picturePath));
            }
        }
    }

    /**
     * Compresses at JPEG quality 100 and Base64-encodes with the DEFAULT flag, which adds line
     * breaks to the output; a null bitmap, as when decoding fails, gives an empty string.
     */
    private String encodeImage(Bitmap bm) {
        if (bm == null) return "";
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] byteArrayImage = baos.toByteArray();
        String encodedImage = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
        return encodedImage;
    }

    private void setSubmit() {
        String amt = amount.getText().toString();
        String rmrk = remark.getText().toString();
        String ddchq = ddnumber.getText().toString();
        String frmbank = frombank.getSelectedItem().toString();
        String tobnk = tobank.getSelectedItem().toString();
        String mode = paymode.getSelectedItem().toString();

        // The checks stop at the first failure and show one toast. Amounts of one or two
        // characters are refused, so "50" fails while "100" passes; empty and "0" amounts are
        // caught one check earlier. For Cash the hidden number field already holds "0", so it
        // passes.
        if (frombank.getSelectedItemPosition() == 0) Toast.makeText(getActivity(), "Please Select Bank", Toast.LENGTH_SHORT).show();
        else if (tobank.getSelectedItemPosition() == 0) Toast.makeText(getActivity(), "Please Select To Bank", Toast.LENGTH_SHORT).show();
        else if (paymode.getSelectedItemPosition() == 0) Toast.makeText(getActivity(), "Please Select Payment Mode", Toast.LENGTH_SHORT).show();
        else if (ddchq.length() == 0 || ddchq.equals("")) Toast.makeText(getActivity(), "Enter Valid DD or Cheque Number", Toast.LENGTH_SHORT).show();
        else if (amt.length() == 0 || amt.equals("") || amt.equals("0")) Toast.makeText(getActivity(), "Enter Valid Amount", Toast.LENGTH_SHORT).show();
        else if (amt.length() <= 2) Toast.makeText(getActivity(), "Enter Amount More Then Rs-100", Toast.LENGTH_SHORT).show();
            else if (rmrk.length() == 0 || rmrk.equals("")) Toast.makeText(getActivity(), "Fill Remark", Toast.LENGTH_SHORT).show();
        else {
            // The progress dialog stays up until one of the paths below dismisses it or leaves the
            // screen.
            progressDialog.show();
            ArrayList<String> urlKey = new ArrayList<>();
            ArrayList<String> urlValue = new ArrayList<>();
            wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            LoginIp = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
            // Values and keys are paired by position, so both lists must keep the same order:
            // index 0 pairs url with the base URL, index 1 pairs OPERATIONNAME with addfund, and
            // so on. The selected from-bank name is sent under both bankname and frombank, and the
            // bank values sent are the spinners' displayed names.
            urlValue.add(ApiConstants.BaseUrl);
            urlValue.add("addfund");
            urlValue.add(mCode);
            urlValue.add(ApiConstants.deviceid);
            urlValue.add(LoginIp);
            urlValue.add(amt);
            urlValue.add(rmrk);
            urlValue.add(frmbank);
            urlValue.add(mode);
            urlValue.add(encodedImage);
            urlValue.add(ddchq);
            urlValue.add(frmbank);
            urlValue.add(tobnk);

            urlKey.add("url");
            urlKey.add("OPERATIONNAME");
            urlKey.add("mcode");
            urlKey.add("deviceid");
            urlKey.add("loginip");
            urlKey.add("amount");
            urlKey.add("remark");
            urlKey.add("bankname");
            urlKey.add("paymentmode");
            urlKey.add("paymentproof");
            urlKey.add("chequenumber");
            urlKey.add("frombank");
            urlKey.add("tobank");

            Log.d("params add fund", " OPERATIONNAME : " + "addfund" + " mcode : " + mCode + " deviceid : " + ApiConstants.deviceid + " loginip : " + LoginIp + " amount : " + amt + " remark : " + rmrk
                    + " bankname : " + frmbank + " paymentmode : " + mode + " chequenumber : " + ddchq + " frombank : " + frmbank + " tobank : " + tobnk + " LongCode : " + " DG");
            Log.d("params add fund image", " paymentproof : " + encodedImage);

            // The request and the parsing of its reply run on a new thread, and toasts and
            // navigation are posted back to the main thread.
            new Thread() {
                @Override
                public void run() {
                    GetResponce responce = new GetResponce(mContext, urlKey, urlValue);
                    try {
                        String resoibrdBal = responce.execute().get();
                        Log.d("responseTransfer", resoibrdBal);
                        JSONObject jsonObject = new JSONObject(resoibrdBal);
                        // Success means the first addfund entry's ResponseCode contains the
                        // character 1, as "1" does. If the fragment is no longer attached, run
                        // returns here and nothing else happens.
                        if (jsonObject.getJSONArray("addfund").getJSONObject(0).getString("ResponseCode").contains("1")) {
                            final Activity activity = getActivity();
                            if (activity == null) {
                                return;
                            }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(activity, "Fund Request raised successfully", Toast.LENGTH_SHORT).show();
                                    activity.onBackPressed();
                                }
                            });
                        }
                        // The same entry is checked again: on success Home is also started from
                        // this thread; otherwise the dialog is dismissed and the server's
                        // ResponseStatus is shown in a toast.
                        JSONObject respponcedata = jsonObject.getJSONArray("addfund").getJSONObject(0);
                        if (respponcedata.getString("ResponseCode").contains("1")) {
                            startActivity(new Intent(mContext, Home.class));
                        } else {
                            progressDialog.dismiss();
                            final String status = respponcedata.getString("ResponseStatus");
                            // Toasts must be shown from the main thread
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(mContext, "Toast " + status, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    } catch (InterruptedException | ExecutionException e1) {
                        // A failed or interrupted request only dismisses the dialog, and the user
                        // sees no message.
                        progressDialog.dismiss();
                    } catch (JSONException e) {
                        // A reply without the expected addfund array or fields lands here and
                        // shows a generic error toast.
                        e.printStackTrace();
                        progressDialog.dismiss();
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mContext, "Something went wrong", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }.start();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views and click listeners, so the view fields stay null until
        // onCreateView binds again.
        unbinder.unbind();
    }
}
