/*
 * Shows pay services in a RecyclerView, one card per index. Each card pairs the name at that index
 * in one array with the bitmap at the same index in another. The holder's views are filled by
 * ButterKnife in its constructor. onBindViewHolder sets the image, the text and a click listener
 * that passes the index to the InteractionListener, if one has been set.
 */
package com.BellaVo.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.BellaVo.R;

public class PayAdapter  extends RecyclerView.Adapter<PayAdapter.MyViewHolder>{
    private Context activity;
    /**
     * Both arrays are read with the same index, but getItemCount counts only the names, so the
     * icon array must be at least as long as the name array.
     */
    String serviceNameList[];
    Bitmap serviceIconList[];

    /**
     * This stays null until setListInteractionListener is called, and clicks made before then are
     * dropped.
     */
    private InteractionListener mListInteractionListener;

    public void setListInteractionListener(InteractionListener mListInteractionListener) {
        this.mListInteractionListener = mListInteractionListener;
    }
public interface InteractionListener {
    void onItemOnClick(int position);}
    public PayAdapter(Context activity, String ServiceNameList[], Bitmap ServiceIconList[]) {
        this.activity = activity;
        this.serviceNameList = ServiceNameList;
        this.serviceIconList = ServiceIconList;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_logo)
        ImageView ivLogo;
        @BindView(R.id.txt)
        TextView serviceName;
        @BindView(R.id.card_view)
        CardView cardView;

        public MyViewHolder(View view) {
            super(view);
            // Through PayAdapter$MyViewHolder_ViewBinding this fills ivLogo, serviceName and
            // cardView, and it throws if any of them is missing from the layout.
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
       holder.ivLogo.setImageBitmap(serviceIconList[position]);
       holder.serviceName.setText(serviceNameList[position]);

        // Each bind sets a new listener, so a recycled card reports the position it was bound to
        // most recently. That position is fixed at bind time and is not refreshed if items move
        // without a rebind.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(mListInteractionListener!=null){
                    mListInteractionListener.onItemOnClick(position);}

            }
        });
    }

    @Override
    public int getItemCount() {
        return serviceNameList.length;
    }

}
