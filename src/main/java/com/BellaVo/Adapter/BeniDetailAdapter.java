package com.BellaVo.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.BellaVo.Beans.BenDetailsBean;
import com.BellaVo.Fragments.DMRProfile;
import com.BellaVo.R;

import java.util.List;

// the remitter's beneficiaries, one card each, on DMRProfile
public class BeniDetailAdapter extends RecyclerView.Adapter<BeniDetailAdapter.MyViewHolder> {
    private Context mContext;
    private Activity activity;
    private DMRProfile dmrProfile;
    private String mCode;
    private List<BenDetailsBean> data_arr;

    public BeniDetailAdapter(Context mContext, Activity activity, DMRProfile dmrProfile, String mCode, List<BenDetailsBean> data_arr) {
        this.mContext = mContext;
        this.activity = activity;
        this.dmrProfile = dmrProfile;
        this.mCode = mCode;
        this.data_arr = data_arr;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_beneficiary, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        BenDetailsBean bean = data_arr.get(position);
        holder.name.setText(bean.getName());
        holder.account.setText(bean.getAccnt_nmber());
        holder.ifsc.setText(bean.getIfsc_code());
        holder.bank.setText(bean.getBankname());
        holder.mobile.setText(bean.getMobile());
        holder.verified.setText("1".equals(bean.getVerification_status()) ? "Verified" : "Not verified");
    }

    @Override
    public int getItemCount() {
        return data_arr.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name, account, ifsc, bank, mobile, verified;

        MyViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.ben_name);
            account = itemView.findViewById(R.id.ben_account);
            ifsc = itemView.findViewById(R.id.ben_ifsc);
            bank = itemView.findViewById(R.id.ben_bank);
            mobile = itemView.findViewById(R.id.ben_mobile);
            verified = itemView.findViewById(R.id.ben_verified);
        }
    }
}
