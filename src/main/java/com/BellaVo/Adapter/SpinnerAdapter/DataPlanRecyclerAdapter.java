/*
 * Shows the records of one BrowsePlanModel as cards. Each card shows an amount and a description,
 * and tapping a card reports that card to an optional listener. onCreateViewHolder inflates a card
 * layout, MyViewHolder binds its fields through ButterKnife, and onBindViewHolder fills the fields
 * from the record at the same position and attaches the click handler. The adapter, the count and
 * the click callback all read the same model, so changing its record list outside the adapter
 * changes what is shown on the next bind.
 */
package com.BellaVo.Adapter.SpinnerAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.BellaVo.Beans.BrowsePlanModel;
import com.BellaVo.R;

public class DataPlanRecyclerAdapter extends RecyclerView.Adapter<DataPlanRecyclerAdapter.MyViewHolder> {

    Context activity;
    BrowsePlanModel browsePlanModel;

    /**
     * Null until setListInteractionListener is called, and clicks are silently ignored while it
     * stays null.
     */
    private InteractionListener mListInteractionListener;

    public void setListInteractionListener(InteractionListener mListInteractionListener)
    {
        this.mListInteractionListener=mListInteractionListener;
    }

    public interface InteractionListener
    {
        /**
         * Receives the tapped row's index together with the whole model, not the single record, so
         * the receiver looks up getRecords().get(pos) itself.
         */
        void onItemOnClick(int pos,BrowsePlanModel browsePlanModel);
    }

    public DataPlanRecyclerAdapter(Context activity,BrowsePlanModel browsePlanModel) {
        this.browsePlanModel=browsePlanModel;
        this.activity=activity;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.prepaid_recharge_plan_layout, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // The amount text is the rupee string resource, a space, then getRs(): a record with Rs
        // value 199 shows as the rupee sign followed by " 199".
        holder.txtAmount.setText(activity.getResources().getString(R.string.rupee)+" "+ browsePlanModel.getRecords().get(position).getRs());
        holder.txtDetail.setText(browsePlanModel.getRecords().get(position).getDesc());

        // A new listener is attached on every bind and captures the position the row had at bind
        // time, which is the index passed to onItemOnClick.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListInteractionListener!=null)
                    mListInteractionListener.onItemOnClick(position,browsePlanModel);
            }
        });

    }

    @Override
    public int getItemCount() {

        // Any exception here, for example a null model or a null record list, is printed and the
        // count becomes 0, so the list shows empty instead of crashing.
        try {
            return browsePlanModel.getRecords().size();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return 0;

        }

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.txt_amount)
        TextView txtAmount;
        @BindView(R.id.txt_detail)
        TextView txtDetail;
        @BindView(R.id.cardView)
        CardView cardView;

        public MyViewHolder(View view) {
            super(view);
            // Fills the @BindView fields through the generated binding class, so these fields must
            // stay non-private for it to assign them.
            ButterKnife.bind(this, view);
        }
    }
}
