/*
 * Backs a ListView of members. Every row shows type, id, name, mobile and status, and the email
 * and address lines are hidden when those values are empty. Rows are recycled through a ViewHolder
 * kept as the view's tag. Each bind logs five bean fields under debug tags before filling the
 * views.
 */
package com.BellaVo.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.BellaVo.Beans.MemberListBean;
import com.BellaVo.R;

import java.util.ArrayList;
import java.util.List;

public class MemberListAdapter extends BaseAdapter {
    /**
     * The constructor replaces this default with the caller's list. A null argument makes getCount
     * throw NullPointerException.
     */
    List<MemberListBean> memberListBeans = new ArrayList<>();
    private LayoutInflater layoutInflater;
    private Context mContext;

    public MemberListAdapter(Context context, List<MemberListBean> memberListBean) {
        this.memberListBeans = memberListBean;
        this.mContext = context;
        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return memberListBeans.size();

    }

    @Override
    public Object getItem(int position) {
        return memberListBeans.get(position);

    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it follows the row slot rather than the member.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        // Inflate only when no recycled row is offered. Otherwise the cached holder is reused
        // through the tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.member_list_item, parent, false);
            holder = new ViewHolder();

            holder.membertype = (TextView) convertView.findViewById(R.id.memberType);
            holder.memberid = (TextView) convertView.findViewById(R.id.memberId);
            holder.name = (TextView) convertView.findViewById(R.id.memberName);
            holder.email = (TextView) convertView.findViewById(R.id.email);
            holder.mobile = (TextView) convertView.findViewById(R.id.mobile);
            holder.status = (TextView) convertView.findViewById(R.id.status);
            holder.address = (TextView) convertView.findViewById(R.id.address);
            holder.ll_address = (LinearLayout) convertView.findViewById(R.id.ll_address);
            holder.ll_email = (LinearLayout) convertView.findViewById(R.id.ll_email);
            holder.ll_mobile = (LinearLayout) convertView.findViewById(R.id.ll_mobile);
            holder.ll_status = (LinearLayout) convertView.findViewById(R.id.ll_status);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MemberListBean e = (MemberListBean) getItem(position);

        // Five fields are logged on every getView call, including for recycled rows.
        Log.d("Zmembertype", e.getMembertype());
        Log.d("Zmemberid", e.getMemberid());
        Log.d("Zname", e.getName());
        Log.d("Zmobile", e.getMobile());
        Log.d("Zstatus", e.getStatus());

        holder.membertype.setText(e.getMembertype());
        holder.memberid.setText(e.getMemberid());
        holder.name.setText(e.getName());
        // Visibility is set in both branches because a recycled row may still show the state of an
        // earlier member. TextUtils.isEmpty treats null and "" alike, so either one hides the
        // email line.
        if (!TextUtils.isEmpty(e.getEmail())) {
            holder.ll_email.setVisibility(View.VISIBLE);
            holder.email.setText(e.getEmail());
        } else {
            holder.ll_email.setVisibility(View.GONE);
        }

        holder.mobile.setText(e.getMobile());
        holder.status.setText(e.getStatus());

        // Same rule for the address. For example, an empty address sets ll_address to GONE, and
        // the previous member's text stays in the hidden view.
        if (!TextUtils.isEmpty(e.getAddress())) {
            holder.ll_address.setVisibility(View.VISIBLE);
            holder.address.setText(e.getAddress());
        } else {
            holder.ll_address.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolder {

        TextView membertype;
        TextView memberid;
        TextView name;
        TextView email;
        TextView mobile;
        TextView status;
        TextView address;
        /**
         * Containers for the optional lines. getView changes the visibility of only ll_email and
         * ll_address.
         */
        LinearLayout ll_address, ll_email, ll_mobile, ll_status;

    }

}
