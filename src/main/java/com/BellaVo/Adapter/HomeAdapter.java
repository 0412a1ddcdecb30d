/*
 * Shows a list of home-screen services. Each row pairs the name and the bitmap that share its
 * index. Clicking the card at position 0 to 5 runs a video-KYC status check through a Demo
 * instance and, if that instance's status reads "true", opens the screen for that service. Every
 * bind reads the member id and msr number from the LoginPrefs preferences and packs them into a
 * Gson JsonObject that the check receives. The preferences, id, jsonObject and demo fields are
 * shared by all rows and overwritten on each bind, so a click uses whatever the latest bind
 * stored.
 */
package com.BellaVo.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.BellaVo.Activity.BBPSService;
import com.BellaVo.Activity.Mobile;
import com.BellaVo.Activity.Recharge;
import com.BellaVo.Demo;
import com.BellaVo.R;
import com.google.gson.JsonObject;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.MyViewHolder> {
    private Activity activity;
    /**
     * Read in parallel with serviceIconList. getItemCount uses only this array's length, so the
     * icon array must be at least as long.
     */
    String[] serviceNameList;
    Bitmap[] serviceIconList;
    private SharedPreferences sharedPreferences;
    private String memberid, msr, MemberTypeID;
    private String devip;

    private String user_id;
    private SharedPreferences.Editor editor;
    private String mcode;

    JsonObject jsonObject;
    Demo demo = null;

    public HomeAdapter(Activity activity, String[] serviceNameList, Bitmap[] serviceIconList) {

        this.activity = activity;

        this.serviceNameList = serviceNameList;
        this.serviceIconList = serviceIconList;
    }

    @NonNull
    @Override
    public HomeAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        // Every row uses the recycler_item layout. The holder's constructor binds its views
        // through ButterKnife.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item, parent, false);

        return new HomeAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HomeAdapter.MyViewHolder myViewHolder, final int position) {
        // The click listener keeps the position from this bind. Positions above 5 fall through
        // every branch and do nothing on click.
        final int pos = position;
        myViewHolder.ivLogo.setImageBitmap(serviceIconList[position]);
        myViewHolder.serviceName.setText(serviceNameList[position]);

        // Preferences are re-read on every bind. A missing key gives an empty string, which is
        // still added to the JSON.
        sharedPreferences = activity.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        memberid = sharedPreferences.getString("Memberid", "");
        msr = sharedPreferences.getString("Msrno", "");

        // Builds an object with the keys memberid and msrno. String.valueOf on it produces the
        // JSON text passed as the check's third argument.
        jsonObject = new JsonObject();
        jsonObject.addProperty("memberid", memberid);
        jsonObject.addProperty("msrno", msr);

        // This anonymous subclass only forwards both methods to Demo's own code, so it behaves
        // like a plain Demo.
        demo = new Demo() {
            @Override
            public void showDialog(Context activity) {
                super.showDialog(activity);
            }

            @Override
            public String executeVideoKYCStatusCheck(Activity activity, String url, String jsonObject) {
                return super.executeVideoKYCStatusCheck(activity, url, jsonObject);
            }
        };

        myViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each branch runs the same check and reads demo.status right after the call
                // returns. Only a case-insensitive "true" starts the target activity.
                if (pos == 0) {
                    demo.executeVideoKYCStatusCheck(activity,
                            "https://kyc-portal.example/KycApi/CentralKYC.aspx/CheckStatus", String.valueOf(jsonObject));
                    if (demo.status.equalsIgnoreCase("true")) {
                        Intent intent = new Intent(activity, Mobile.class);
                        activity.startActivity(intent);
                    }
                }
                else if (pos == 1) {
                    demo.executeVideoKYCStatusCheck(activity,
                            "https://kyc-portal.example/KycApi/CentralKYC.aspx/CheckStatus", String.valueOf(jsonObject));
                    if (demo.status.equalsIgnoreCase("true")) {
                        Intent intent = new Intent(activity, Recharge.class);
                        intent.putExtra("mobile", "gas");
                        activity.startActivity(intent);
                    }
                }
                else if (pos == 2) {
                    demo.executeVideoKYCStatusCheck(activity,
                            "https://kyc-portal.example/KycApi/CentralKYC.aspx/CheckStatus", String.valueOf(jsonObject));
                    if (demo.status.equalsIgnoreCase("true")) {
                        Intent intent = new Intent(activity, Recharge.class);
                        intent.putExtra("mobile", "data");
                        activity.startActivity(intent);
                    }


                } else if (pos == 3) {
                    demo.executeVideoKYCStatusCheck(activity,
                            "https://kyc-portal.example/KycApi/CentralKYC.aspx/CheckStatus", String.valueOf(jsonObject));

                    if (demo.status.equalsIgnoreCase("true")) {
                        Intent intent = new Intent(activity, Recharge.class);
                        intent.putExtra("mobile", "dth");
                        activity.startActivity(intent);
                    }
                }
                else if (pos == 4) {
                    demo.executeVideoKYCStatusCheck(activity,
                            "https://kyc-portal.example/KycApi/CentralKYC.aspx/CheckStatus", String.valueOf(jsonObject));
                    if (demo.status.equalsIgnoreCase("true")) {
                        Intent intent = new Intent(activity, BBPSService.class);
                        activity.startActivity(intent);
                    }
                }
                else if (pos == 5) {
                    demo.executeVideoKYCStatusCheck(activity,
                            "https://kyc-portal.example/KycApi/CentralKYC.aspx/CheckStatus", String.valueOf(jsonObject));

                    if (demo.status.equalsIgnoreCase("true")) {
                        Intent intent = new Intent(activity, Recharge.class);
                        intent.putExtra("mobile", "landline");
                        activity.startActivity(intent);
                    }
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        // The row count comes from the name array alone.
        return serviceNameList.length;
    }


    /**
     * Fields are package-private because the generated binding class assigns them directly.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_logo)
        ImageView ivLogo;
        @BindView(R.id.txt)
        TextView serviceName;
        @BindView(R.id.card_view)
        CardView cardView;


        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
