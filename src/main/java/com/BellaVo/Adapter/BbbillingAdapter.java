/*
 * A RecyclerView adapter that shows one biller name per row from a list of bill-info beans.
 * onCreateViewHolder inflates item_billingreclcview using the parent's context, and
 * onBindViewHolder sets the name and attaches a click listener to the row's container. A tap
 * passes the bound position and the whole list to the InteractionListener set through
 * setListInteractionListener. If no listener is set, taps do nothing.
 */
package com.BellaVo.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.BellaVo.Beans.Bbgetbillinfobeans;
import com.BellaVo.R;

import java.util.List;

public class BbbillingAdapter extends RecyclerView.Adapter<BbbillingAdapter.MyViewHolder> {


    Context mContext;
    List<Bbgetbillinfobeans> bbgetbillindata;
    private LayoutInflater layoutInflater;

    /**
     * Stays null until setListInteractionListener is called; taps made before then are ignored.
     */
    private InteractionListener mListInteractionListener;

    public void setListInteractionListener(InteractionListener listInteractionListener) {
        this.mListInteractionListener = listInteractionListener;
    }

    public BbbillingAdapter(Context context, List<Bbgetbillinfobeans> bbgetbillindata) {
        this.mContext = context;
        this.bbgetbillindata = bbgetbillindata;
        this.layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public BbbillingAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_billingreclcview, parent, false);
        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.bpbillinglist.setText(bbgetbillindata.get(position).getBillerName());
        holder.linearbillingbplist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at tap time, so a listener set after binding still
                // receives the clicks.
                if (mListInteractionListener != null) {
                    mListInteractionListener.onItemOnClick(position,bbgetbillindata);
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return bbgetbillindata.size();
    }

    /**
     * Receives the tapped position together with the full list; the receiver looks up the biller
     * itself.
     */
    public interface InteractionListener {
         void onItemOnClick(int position,List<Bbgetbillinfobeans> bbgetbillindata1);
    }

    /**
     * Caches the name text and the clickable container. Taps are handled by the listener that
     * onBindViewHolder puts on the container.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView bpbillinglist;
        LinearLayout linearbillingbplist;

        public MyViewHolder(View view) {
            super(view);
            bpbillinglist = (TextView) view.findViewById(R.id.bpbillinglist);
            linearbillingbplist = (LinearLayout) view.findViewById(R.id.linearbillingbplist);


        }

        @Override
        public void onClick(View v) {



        }

    }
}
