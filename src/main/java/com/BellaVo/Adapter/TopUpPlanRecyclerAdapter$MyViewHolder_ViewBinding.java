/*
 * Connects a TopUpPlanRecyclerAdapter.MyViewHolder to its item view. The constructor finds the
 * amount, detail, validity and last-update text views and the card by id and assigns them to the
 * holder. unbind() then drops all five view references and the holder itself.
 */
package com.BellaVo.Adapter;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BellaVo.R;

public class TopUpPlanRecyclerAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private TopUpPlanRecyclerAdapter.MyViewHolder target;

  public TopUpPlanRecyclerAdapter$MyViewHolder_ViewBinding(TopUpPlanRecyclerAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the inflated layout lacks the id or the view has another type. Layout
    // ids and field names differ in form here, for example txt_amount feeds txtAmount while
    // txt_validity keeps its underscore.
    target.txtAmount = Utils.findRequiredViewAsType(source, R.id.txt_amount, "field 'txtAmount'", TextView.class);
    target.txtDetail = Utils.findRequiredViewAsType(source, R.id.txt_detail, "field 'txtDetail'", TextView.class);
    target.txt_validity = Utils.findRequiredViewAsType(source, R.id.txt_validity, "field 'txt_validity'", TextView.class);
    target.txt_last_update = Utils.findRequiredViewAsType(source, R.id.txt_last_update, "field 'txt_last_update'", TextView.class);
    target.cardView = Utils.findRequiredViewAsType(source, R.id.cardView, "field 'cardView'", CardView.class);
  }

  @Override
  public void unbind() {
    TopUpPlanRecyclerAdapter.MyViewHolder target = this.target;
    // Binding can be cleared only once; a repeated call finds target already null and throws with
    // this message.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtAmount = null;
    target.txtDetail = null;
    target.txt_validity = null;
    target.txt_last_update = null;
    target.cardView = null;
  }
}
