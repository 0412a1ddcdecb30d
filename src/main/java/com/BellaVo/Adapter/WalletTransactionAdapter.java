/*
 * Builds ListView rows for wallet transactions. Each WalletTransactionBean gives a date, an
 * amount, a debit/credit label, a balance and a narration. Rows are reused through a ViewHolder
 * kept in the view tag. The factor code "Dr" or "Cr", in any case, becomes "Debited" or
 * "Credited", and the numbers go through String.valueOf before they are displayed.
 */
package com.BellaVo.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.BellaVo.Beans.WalletTransactionBean;
import com.BellaVo.R;

import java.util.ArrayList;
import java.util.List;

public class WalletTransactionAdapter extends BaseAdapter {
    /**
     * The constructor replaces this default with the caller's list, held by reference. The adapter
     * shows the current contents of that list after notifyDataSetChanged.
     */
    List<WalletTransactionBean> walletTransactionBeans = new ArrayList<>();
    private Context mContext;
    private LayoutInflater layoutInflater;

    public WalletTransactionAdapter(Context context,List<WalletTransactionBean> walletTransactionBeans){
        this.walletTransactionBeans = walletTransactionBeans;
    mContext = context;
    layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
}
    @Override
    public int getCount() {
        return walletTransactionBeans.size();
    }

    @Override
    public Object getItem(int i) {
        return walletTransactionBeans.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the row position, so ids are not stable across list changes.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // The row is inflated against parent without attaching it, so its layout params apply
            // and the ListView can add it.
            convertView = layoutInflater.inflate(R.layout.list_wallet_transaction,parent, false);
            viewHolder = new ViewHolder();
            viewHolder.date = (TextView) convertView.findViewById(R.id.date_walletTransaction);
            viewHolder.amount = (TextView) convertView.findViewById(R.id.amount_walletTransaction);
            viewHolder.factor = (TextView) convertView.findViewById(R.id.factor_walletTransaction);
            viewHolder.balance = (TextView) convertView.findViewById(R.id.balance_walletTransaction);
            viewHolder.narration = (TextView) convertView.findViewById(R.id.narration_walletTransaction);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        WalletTransactionBean walletTransactionBean = (WalletTransactionBean) getItem(position);
        viewHolder.date.setText(walletTransactionBean.getDate());
        // String.valueOf turns the amount into text, because passing an int straight to setText
        // would make TextView read it as a string resource id. For example, 250 is shown as "250".
        viewHolder.amount.setText(String.valueOf(walletTransactionBean.getAmount()));
        // getFactor() must not return null here. Any value other than Dr or Cr leaves the factor
        // view unchanged, so a recycled row keeps the label of the row it showed before.
        if(walletTransactionBean.getFactor().equalsIgnoreCase("Dr")){
            viewHolder.factor.setText("Debited");
        }else if(walletTransactionBean.getFactor().equalsIgnoreCase("Cr")) {
            viewHolder.factor.setText("Credited");
        }
        // The balance is converted the same way as the amount and shown without any formatting.
        viewHolder.balance.setText(String.valueOf(walletTransactionBean.getBalance()));
        viewHolder.narration.setText(walletTransactionBean.getNarration());
        // Each bound row logs its raw date under the tag "date...".
        Log.d("date...",walletTransactionBean.getDate());
        return convertView;
    }
    /**
     * The five views are found once when a row is inflated and reused on every later bind of that
     * row.
     */
    class ViewHolder {
        TextView date;
        TextView amount;
        TextView factor;
        TextView balance;
        TextView narration;


    }
}
