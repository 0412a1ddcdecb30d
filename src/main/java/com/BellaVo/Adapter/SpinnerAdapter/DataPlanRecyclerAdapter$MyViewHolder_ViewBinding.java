/*
 * Binds the three views that DataPlanRecyclerAdapter.MyViewHolder needs, looking each one up by
 * resource id in the item view, and releases them again on unbind. The constructor fills the
 * holder's fields once. unbind nulls those fields and drops the holder reference, so a second
 * unbind call fails.
 */
package com.BellaVo.Adapter.SpinnerAdapter;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BellaVo.R;

public class DataPlanRecyclerAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private DataPlanRecyclerAdapter.MyViewHolder target;

  public DataPlanRecyclerAdapter$MyViewHolder_ViewBinding(DataPlanRecyclerAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from the inflated layout or is not of the
    // given class, so the layout must contain all three ids with matching view types.
    target.txtAmount = Utils.findRequiredViewAsType(source, R.id.txt_amount, "field 'txtAmount'", TextView.class);
    target.txtDetail = Utils.findRequiredViewAsType(source, R.id.txt_detail, "field 'txtDetail'", TextView.class);
    target.cardView = Utils.findRequiredViewAsType(source, R.id.cardView, "field 'cardView'", CardView.class);
  }

  @Override
  public void unbind() {
    DataPlanRecyclerAdapter.MyViewHolder target = this.target;
    // A null target means unbind already ran, so calling it twice throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtAmount = null;
    target.txtDetail = null;
    target.cardView = null;
  }
}
