/*
 * A RecyclerView adapter for biller categories. Each row shows the category name from data1 and an
 * image resource from data2 at the same position. A tap on the row layout reports the position and
 * data1 to the optional listener. The item count comes from data1 alone, so data2 needs at least
 * as many entries. Binding a position that has no matching image throws IndexOutOfBoundsException.
 */
package com.BellaVo.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.BellaVo.Beans.BbpsBen;
import com.BellaVo.R;

import java.util.ArrayList;
import java.util.List;

public class BbpsAdapter extends RecyclerView.Adapter<BbpsAdapter.MyViewHolder> {


    Context mContext;
    List<BbpsBen> data1;
    /**
     * Drawable resource ids, read in parallel with data1 by position.
     */
    List<Integer> data2;
    private LayoutInflater layoutInflater;

    private InteractionListener mListInteractionListener;

    public void setListInteractionListener(InteractionListener mListInteractionListener) {
        this.mListInteractionListener = mListInteractionListener;
    }

    public BbpsAdapter(Context context, ArrayList<BbpsBen> data1,ArrayList<Integer> data2) {
        this.mContext = context;
        this.data1 = data1;
        this.data2 = data2;
        this.layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public BbpsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recyclerviewbs, parent, false);
        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.bpsname.setText(data1.get(position).getBiller_category());
        // The Integer is unboxed for setImageResource, so a null entry throws
        // NullPointerException.
        holder.imgbps.setImageResource(data2.get(position));

        // A new listener is attached on every bind and captures this bind's position.
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at tap time; with no listener set, the tap is ignored.
                if (mListInteractionListener != null) {
                    mListInteractionListener.onItemOnClick(position,data1);
                }

            }
        });


    }

    @Override
    public int getItemCount() {
        return data1.size();
    }

    public interface InteractionListener {
        public void onItemOnClick(int position,List<BbpsBen> data3);
    }
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView bpsname;
        public ImageView imgbps;
        /**
         * ButterKnife.bind in the constructor fills this field. The findViewById call below then
         * assigns it again to the view with the same id.
         */
        @BindView(R.id.ladpt_bbps)
        LinearLayout linearLayout;


        public MyViewHolder(View view) {
            super(view);
            // Runs after super, and sets linearLayout through the generated binding class.
            ButterKnife.bind(this, view);
            bpsname = (TextView) view.findViewById(R.id.bpsname);
            imgbps = (ImageView) view.findViewById(R.id.imgbps);
            linearLayout=(LinearLayout)view.findViewById(R.id.ladpt_bbps);

        }

        @Override
        public void onClick(View v) {


        }

    }

}
