/*
 * Lists the TOPUP plans of one BrowseTopUpPlanModel in a RecyclerView, one card per entry of
 * getRecords().getTOPUP(). Each bind reads the entry at that position to show the amount,
 * description, validity and last-update text. A card click passes the position together with the
 * whole model to the listener set through setListInteractionListener. The item count falls back to
 * 0 when the nested list cannot be reached.
 */
package com.BellaVo.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.BellaVo.Beans.BrowseTopUpPlanModel;
import com.BellaVo.R;

public class TopUpPlanRecyclerAdapter  extends RecyclerView.Adapter<TopUpPlanRecyclerAdapter.MyViewHolder> {
    BrowseTopUpPlanModel browsePlanModel ;
    /**
     * The activity is used only to read the rupee string resource for the amount label.
     */
    AppCompatActivity activity;



    private InteractionListener mListInteractionListener;

    public void setListInteractionListener(InteractionListener mListInteractionListener) {
        this.mListInteractionListener = mListInteractionListener;
    }
    public interface InteractionListener {
        /**
         * The listener gets the whole model, not the single plan, so the receiver must index
         * getTOPUP() with position to find the plan that was tapped.
         */
        void onItemOnClick(int position, BrowseTopUpPlanModel browsePlanModel);
    }



    public TopUpPlanRecyclerAdapter(AppCompatActivity activity, BrowseTopUpPlanModel browsePlanModel) {
        this.browsePlanModel = browsePlanModel;
        this.activity = activity;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.txt_amount)
        TextView txtAmount;
        @BindView(R.id.txt_detail)
        TextView txtDetail;
        @BindView(R.id.txt_validity)
        TextView txt_validity;
        @BindView(R.id.txt_last_update)
        TextView txt_last_update;
        @BindView(R.id.cardView)
        CardView cardView;

        public MyViewHolder(View view) {
            super(view);
            // ButterKnife fills the five annotated fields here through
            // TopUpPlanRecyclerAdapter$MyViewHolder_ViewBinding.
            ButterKnife.bind(this, view);
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.prepaid_recharge_topup_plan_layout, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The amount is the rupee resource string, one space, then getRs(). For example, if the
        // resource is R and Rs is "199", the card shows "R 199". All four lines walk the same
        // chain to the same entry.
        holder.txtAmount.setText(activity.getResources().getString(R.string.rupee) + " " + browsePlanModel.getRecords().getTOPUP().get(position).getRs());
        holder.txtDetail.setText(browsePlanModel.getRecords().getTOPUP().get(position).getDesc());
        holder.txt_validity.setText(browsePlanModel.getRecords().getTOPUP().get(position).getValidity());
        holder.txt_last_update.setText(browsePlanModel.getRecords().getTOPUP().get(position).getLast_update());

        // The listener is replaced on every bind, so a recycled card reports its latest position
        // and the current model.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mListInteractionListener != null) {
                    mListInteractionListener.onItemOnClick(position, browsePlanModel);
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        // Any exception while walking the model, for example a NullPointerException when the
        // model, its records or the TOPUP list is null, is printed and treated as an empty list.
        // onBindViewHolder has no such guard and relies on being called only for positions below
        // this count.
        try {
            return browsePlanModel.getRecords().getTOPUP().size();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

}
