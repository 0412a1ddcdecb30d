/*
 * Shows one card per beneficiary and drives a transfer from it. The card's button opens a dialog
 * for amount and mode, and the dialog validates the amount before calling transfer. transfer sends
 * the "tradmr" operation with the remitter and beneficiary details through GetResponce on a worker
 * thread. The reply's status is toasted on the UI thread, and a statuscode of "TXN" makes
 * DMRProfile reload through callApi. On any exception the outcome is unknown, so the user is told
 * to check history before retrying.
 */
package com.BellaVo.Adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.BellaVo.Beans.BenDetailsBean;
import com.BellaVo.Fragments.DMRProfile;
import com.BellaVo.R;
import com.BellaVo.Utills.ApiConstants;
import com.BellaVo.Utills.GetResponce;
import com.BellaVo.Utills.GoogleProgressDialog;
import com.BellaVo.Utills.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

// the remitter's beneficiaries, one card each, on DMRProfile; a card's transfer sends money to it, then refreshes the profile
public class BeniDetailAdapter extends RecyclerView.Adapter<BeniDetailAdapter.MyViewHolder> {
    private Context mContext;
    /**
     * Host activity: owns the dialogs, and results are posted to its UI thread.
     */
    private Activity activity;
    /**
     * Profile screen reloaded after a successful transfer.
     */
    private DMRProfile dmrProfile;
    /**
     * Member code sent as mcode with every transfer.
     */
    private String mCode;
    /**
     * Beneficiaries shown, read by adapter position.
     */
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
        // Only status "1" counts as verified; any other value, including null, shows "Not
        // verified".
        holder.verified.setText("1".equals(bean.getVerification_status()) ? "Verified" : "Not verified");
        // The listener is set again on every bind, so a recycled card always transfers to the
        // beneficiary now in that position.
        holder.transfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTransferDialog(bean);
            }
        });
    }

    // amount and mode (IMPS / NEFT) for one transfer to the beneficiary
    private void showTransferDialog(final BenDetailsBean bean) {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_dmr_transfer);
        final EditText amount = dialog.findViewById(R.id.et_amt);
        final RadioGroup mode = dialog.findViewById(R.id.rg_mode);
        dialog.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String amt = amount.getText().toString();
                // Rejects an empty field and any amount that converts to 0, such as "0" or "0.00",
                // keeping the dialog open with an error.
                if (amt.isEmpty() || Utils.convertStringToDouble(amt) == 0) {
                    amount.setError("please enter amount");
                } else {
                    dialog.dismiss();
                    // The mode sent is the checked radio button's label text, not its id.
                    transfer(bean, amt, ((RadioButton) dialog.findViewById(mode.getCheckedRadioButtonId())).getText().toString());
                }
            }
        });
        dialog.show();
    }

    //=================================================================MONEY TRANSFER API=========================================================================
    private void transfer(BenDetailsBean bean, String amount, String mode) {
        final GoogleProgressDialog progressDialog = new GoogleProgressDialog(mContext);
        progressDialog.show();
        WifiManager wm = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // key and data are parallel lists filled in two separate passes: the value at index i goes
        // with the key at index i, so both must keep the same order and the same 13 entries.
        final ArrayList<String> key = new ArrayList<>();
        final ArrayList<String> data = new ArrayList<>();
        data.add(ApiConstants.BaseUrl);
        data.add("tradmr");
        data.add(mCode);
        data.add(ApiConstants.deviceid);
        data.add(Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress()));
        data.add(bean.getRemitid());
        data.add(bean.getRemit_nmbr());
        data.add(bean.getId());
        data.add(bean.getName());
        data.add(bean.getAccnt_nmber());
        data.add(bean.getIfsc_code());
        data.add(mode);
        data.add(amount);
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("remitid");
        key.add("remit_nmbr");
        key.add("beniid");
        key.add("beniname");
        key.add("beniac");
        key.add("beniifsc");
        key.add("mode");
        key.add("amount");
        // The call waits for its response through get(), so it runs on its own thread; toasts and
        // the profile reload are posted back through runOnUiThread.
        new Thread() {
            @Override
            public void run() {
                try {
                    String result = new GetResponce(mContext, key, data).execute().get();
                    Log.d("response", result);
                    progressDialog.dismiss();
                    // The reply must hold a "tradmr" object; without it the parse throws and the
                    // catch reports an unknown status.
                    final JSONObject object = new JSONObject(result).getJSONObject("tradmr");
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mContext, object.optString("status"), Toast.LENGTH_SHORT).show();
                            // Only "TXN" triggers the reload; any other code just shows the status
                            // text.
                            if (object.optString("statuscode").equals("TXN")) {
                                dmrProfile.callApi();
                            }
                        }
                    });
                } catch (Exception e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mContext, "Transfer status unknown, please check your transaction history before retrying", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }.start();
    }

    @Override
    public int getItemCount() {
        return data_arr.size();
    }

    /**
     * Looks up the card's views once per holder, so binding only sets their contents.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name, account, ifsc, bank, mobile, verified;
        View transfer;

        MyViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.ben_name);
            account = itemView.findViewById(R.id.ben_account);
            ifsc = itemView.findViewById(R.id.ben_ifsc);
            bank = itemView.findViewById(R.id.ben_bank);
            mobile = itemView.findViewById(R.id.ben_mobile);
            verified = itemView.findViewById(R.id.ben_verified);
            transfer = itemView.findViewById(R.id.btn_transfer);
        }
    }
}
