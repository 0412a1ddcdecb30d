/*
 * Shows a list of further services using the same recycler_item row layout as HomeAdapter. Each
 * row pairs the name and the bitmap that share its index. A card click at positions 0 to 4 only
 * shows a short "coming soon" toast, and a click at any other position does nothing. View lookups
 * are done by ButterKnife in the holder's constructor.
 */
package com.BellaVo.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.BellaVo.R;

public class OtherAdapter extends RecyclerView.Adapter<OtherAdapter.MyViewHolder> {
    private Context activity;
    /**
     * Read in parallel with serviceIconList. getItemCount uses only this array's length, so the
     * icon array must be at least as long.
     */
    String[] serviceNameList;
    Bitmap[] serviceIconList;

    public OtherAdapter(Context activity, String[] serviceNameList, Bitmap[] serviceIconList) {

        this.activity = activity;
        this.serviceNameList = serviceNameList;
        this.serviceIconList = serviceIconList;
    }

    @Override
    public OtherAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item, parent, false);

        return new OtherAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OtherAdapter.MyViewHolder holder, final int position) {
        holder.ivLogo.setImageBitmap(serviceIconList[position]);
        holder.serviceName.setText(serviceNameList[position]);

        // A new listener replaces the old one on each bind, so a recycled card responds for its
        // latest position.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All five branches do the same thing. For example, tapping position 2 shows the
                // toast, while tapping position 5 matches no branch and shows nothing.
                if (position == 0) {
                    Toast.makeText(activity,"coming soon....",Toast.LENGTH_SHORT).show();
                } else if (position == 1) {
                    Toast.makeText(activity,"coming soon....",Toast.LENGTH_SHORT).show();
                } else if (position == 2) {
                    Toast.makeText(activity,"coming soon....",Toast.LENGTH_SHORT).show();
                } else if (position == 3) {
                    Toast.makeText(activity,"coming soon....",Toast.LENGTH_SHORT).show();
                } else if (position == 4) {
                    Toast.makeText(activity,"coming soon....",Toast.LENGTH_SHORT).show();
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
