/*
 * Shows the signed-in member's profile from values kept in shared preferences, lets the user
 * switch into edit mode, pick, capture or remove a picture, and send the name, email and picture
 * to a server. One string flag drives the screen: "1" means viewing and "2" means editing, and
 * both the edit icon and the picture tap check it. Picture choices come back through
 * onActivityResult, are shown at once and are kept as Base64 JPEG text in finalImg, which saveData
 * sends later. saveData waits for the server on a background thread, then on the UI thread updates
 * the views, resets the flag to "1" and writes the returned values back to preferences.
 */
package com.BellaVo.Activity;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.BellaVo.R;
import com.BellaVo.Utills.ApiConstants;
import com.BellaVo.Utills.BlurTransformation;
import com.BellaVo.Utills.GetResponce;
import com.BellaVo.Utills.GoogleProgressDialog;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class Profile extends AppCompatActivity {
    private ImageView profile_bg_image, edit_Profile;
    private WifiManager wm;
    /**
     * flagEditable starts at "1" (view mode); finalImg holds the Base64 picture to upload and
     * stays null until a picture is captured, picked or removed.
     */
    private String devip, devID, mcode, flagEditable = "1", firstname, lastname, finalImg;
    private CircleImageView circleImageProfile;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private EditText nameProfile, emailProfile, phoneProfile;
    private GoogleProgressDialog progressDialog;

    private Bitmap bitmap;
    /**
     * Request codes (2 for camera, 3 for gallery) let onActivityResult tell the two results apart,
     * so they must differ.
     */
    private int CAMERA_REQUEST = 2;
    private static int RESULT_LOAD_IMAGE = 3;

    /**
     * cameraImagePath is the MediaStore entry the camera app writes into; it must still be set
     * when the camera result arrives.
     */
    private Uri imageFilePathUri, cameraImagePath;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = this.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // Clears the translucent-status bit so the status bar colour set below takes effect.
            final int FLAG_TRANSLUCENT_STATUS = 0x04000000;
            params.flags &= ~FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(params);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            }
        }

        initView();
    }

    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Profile");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        profile_bg_image = (ImageView) findViewById(R.id.profile_bg_image);
        edit_Profile = (ImageView) findViewById(R.id.edit_Profile);
        circleImageProfile = (CircleImageView) findViewById(R.id.circleImageProfile);
        nameProfile = (EditText) findViewById(R.id.nameProfile);
        emailProfile = (EditText) findViewById(R.id.emailProfile);
        phoneProfile = (EditText) findViewById(R.id.phoneProfile);

        wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        // The integer Wi-Fi address is formatted as dotted text and later sent as loginip.
        devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        devID = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        sharedPreferences = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // Every preference read falls back to an empty string when the key is missing; mcode is
        // sent back unchanged in saveData.
        mcode = sharedPreferences.getString("MyCode", "").toString();
      firstname = sharedPreferences.getString("firstname", "").toString();
        lastname = sharedPreferences.getString("lastname", "").toString();
        progressDialog = new GoogleProgressDialog(this);

        // With no stored names the field shows a single space, which TextUtils.isEmpty treats as
        // non-empty, so name validation passes.
        nameProfile.setText(firstname + " " + lastname);
        emailProfile.setText(sharedPreferences.getString("Email", "").toString());
        phoneProfile.setText(sharedPreferences.getString("Mobile", "").toString());

Log.d("img",sharedPreferences.getString("MemberImage", ""));
        // The same stored image URL is loaded twice: blurred into the background and plain, with a
        // placeholder, into the round view.
        Picasso.with(this).load(sharedPreferences.getString("MemberImage", "")).transform(new BlurTransformation(this)).into(profile_bg_image);
        Picasso.with(this).load(sharedPreferences.getString("MemberImage", "")).placeholder(R.drawable.demo_user).into(circleImageProfile);

        edit_Profile.setOnClickListener(new View.OnClickListener() {
          @Override
            public void onClick(View v) {
                // First tap shows the save icon and enters mode "2"; the next tap validates and
                // saves. Only a successful save sets the flag back to "1", so after a failure the
                // next tap tries again.
                if (flagEditable.equalsIgnoreCase("1")) {
                 edit_Profile.setImageDrawable(getResources().getDrawable(R.drawable.save));
                    flagEditable = "2";
                } else if (flagEditable.equalsIgnoreCase("2")) {
                    validationCheck();
                }
            }
        });

        circleImageProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In view mode taps on the picture do nothing.
                if (flagEditable.equalsIgnoreCase("1")) {
                } else if (flagEditable.equalsIgnoreCase("2")) {
                    GetImage();
                }
            }
        });
    }

    /**
     * Checks name, then email, and reports only the first empty one. A null finalImg becomes "" so
     * saveData never adds null as the memberimage value.
     */
    private void validationCheck() {
        if (TextUtils.isEmpty(nameProfile.getText().toString())) {
            Toast.makeText(this, getResources().getString(R.string.please_enter_name), Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(emailProfile.getText().toString())) {
            Toast.makeText(this, getResources().getString(R.string.please_enter_email), Toast.LENGTH_LONG).show();
        } else {
            if (TextUtils.isEmpty(finalImg)) {
                finalImg = "";
                saveData();
            } else {
                saveData();
            }
        }

    }

    /**
     * Builds the picture dialog; each of its four actions dismisses it, and camera and gallery
     * results arrive later in onActivityResult.
     */
    public void GetImage() {
    final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_image_select);
        TextView newPicture = (TextView) dialog.findViewById(R.id.camraTextViewId);
        TextView chooseFromGallery = (TextView) dialog.findViewById(R.id.galleryTextViewId);
        TextView removePic = (TextView) dialog.findViewById(R.id.removePic);
        ImageView closeImage = (ImageView) dialog.findViewById(R.id.closeImageViewId);

        newPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takeNewPicture();
           dialog.dismiss();
            }
        });

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
          public void onClick(View v) {
             dialog.dismiss();
            }
      });

        chooseFromGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent loadImageFromGallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(loadImageFromGallery, RESULT_LOAD_IMAGE);
             dialog.dismiss();
          }
        });

        removePic.setOnClickListener(new View.OnClickListener() {
            @Override
          public void onClick(View v) {
                // Removing shows the bundled placeholder and encodes that same drawable as
                // finalImg, so the server receives the placeholder picture rather than an empty
                // value.
                Picasso.with(Profile.this).load(R.drawable.demo_user).transform(new BlurTransformation(Profile.this)).into(profile_bg_image);
                Picasso.with(Profile.this).load(R.drawable.demo_user).into(circleImageProfile);
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.demo_user);
               finalImg = getStringImage(bitmap);
             dialog.dismiss();
            }
        });
       dialog.show();
    }

    private void takeNewPicture() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Inserting an empty JPEG row yields a content Uri; passing it as EXTRA_OUTPUT makes the
        // camera write the full-size photo there instead of returning it in the intent.
        ContentValues values = new ContentValues(3);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        cameraImagePath = getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImagePath);
      startActivityForResult(cameraIntent, CAMERA_REQUEST);
    }

    @Override
   public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
  // Cancelled results are ignored. The camera branch does not need the intent because the photo is
  // read from cameraImagePath, while the gallery branch needs the intent's data Uri.
  if (resultCode == RESULT_OK) {
        if (requestCode == CAMERA_REQUEST ) {
           onCaptureImageResult(intent);
           }
    if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != intent) {
            onSelectFromGalleryResult(intent);
          }
        }
    }

    private void onCaptureImageResult(Intent data) {
        try {
            // If the photo cannot be read the method returns early and finalImg keeps its earlier
            // value.
            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), cameraImagePath);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        // A JPEG copy at quality 90 is also written to the external storage root, named after the
        // current time in milliseconds; write failures are only logged and the display and upload
        // still go ahead.
        File destination = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
        FileOutputStream fo;
      try {
            destination.createNewFile();
           fo = new FileOutputStream(destination);
            fo.write(bytes.toByteArray());
            fo.close();
            } catch (FileNotFoundException e) {
            e.printStackTrace();
           } catch (IOException e) {
            e.printStackTrace();
           }
        circleImageProfile.setImageBitmap(bitmap);

        String ba1 = getStringImage(bitmap);
        finalImg = ba1;
        Log.v("TAG", "base64 : " + ba1);
    }

    private void onSelectFromGalleryResult(Intent intent) {
        if (intent != null) {
          try {
                // If reading fails, bitmap keeps whatever value it had before and the lines below
                // use that.
                bitmap = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), intent.getData());
            } catch (IOException e) {
        e.printStackTrace();
            }
        }
        circleImageProfile.setImageBitmap(bitmap);
        String ba1 = getStringImage(bitmap);
        finalImg = ba1;
        Log.v("TAG", "base64" + ba1);
    }

    /**
     * Compresses to JPEG at quality 90 and Base64-encodes with DEFAULT flags, which wrap the text
     * with line breaks every 76 characters.
     */
    public String getStringImage(Bitmap bmp) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 90, byteArrayOutputStream);
        byte[] imageBytes = byteArrayOutputStream.toByteArray();
        String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        return encodedImage;
    }

    private void saveData() {
        progressDialog.show();
        // Keys and values are parallel lists paired by index, so a new field must be added to both
        // lists at the same position. The first pair carries the base URL and the second the
        // operation name; the email text goes under the key "address".
        ArrayList<String> parameterKeys = new ArrayList<>();
        ArrayList<String> parameterValues = new ArrayList<>();
        parameterValues.add(ApiConstants.BaseUrl);
        parameterValues.add("profile");
        parameterValues.add(mcode);
        parameterValues.add(nameProfile.getText().toString().trim());
        parameterValues.add(devID);
        parameterValues.add(devip);
        parameterValues.add(emailProfile.getText().toString().trim());
        parameterValues.add(finalImg);
        parameterKeys.add("url");
        parameterKeys.add("OperationName");
        parameterKeys.add("mcode");
        parameterKeys.add("name");
        parameterKeys.add("deviceid");
        parameterKeys.add("loginip");
        parameterKeys.add("address");
        parameterKeys.add("memberimage");
        GetResponce getResponce = new GetResponce(this, parameterKeys, parameterValues);
        // get() waits for the request to finish, so the wait runs on a new thread, and view
        // changes are sent back through runOnUiThread.
        new Thread() {
            @Override
            public void run() {
        try {
            String response = getResponce.execute().get().toString();
            Log.d("response profile", response);
             // The dialog closes once any response arrives, before parsing; if the request or
             // parsing throws, the catch blocks below only log.
             progressDialog.dismiss();
            JSONObject jsonObject = new JSONObject(response);
            // Expects an object holding a "profile" array whose first element has firstname, email
            // and memberimage, the last being a file name appended to the upload path.
            JSONObject object = (JSONObject) jsonObject.getJSONArray("profile").get(0);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
            edit_Profile.setImageDrawable(getResources().getDrawable(R.drawable.pencil));
            nameProfile.setEnabled(false);
        emailProfile.setEnabled(false);
        nameProfile.setText(object.getString("firstname"));
            emailProfile.setText(object.getString("email"));
            Picasso.with(Profile.this).load("https://digitalgram.example/Uploads/User/Profile/" + object.getString("memberimage")).transform(new BlurTransformation(Profile.this)).into(profile_bg_image);
            Picasso.with(Profile.this).load("https://digitalgram.example/Uploads/User/Profile/" + object.getString("memberimage")).into(circleImageProfile);
     // Back to view mode, so the next edit-icon tap shows the save icon again.
     flagEditable = "1";
            // Email and MemberImage use the keys initView reads, so the next visit shows the saved
            // values; the name is stored as MemberName, not firstname.
            editor.putString("Email", object.getString("email"));
            editor.putString("MemberName", object.getString("firstname"));
            editor.putString("MemberImage", "https://digitalgram.example/Uploads/User/Profile/" + object.getString("memberimage"));
            editor.commit();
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
        }
            }
        }.start();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation behaves like back, and both play the reverse of the slide animation used
        // in onCreate.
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
