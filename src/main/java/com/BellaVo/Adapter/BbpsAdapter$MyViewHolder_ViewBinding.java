/*
 * Binds and clears the LinearLayout field of a BbpsAdapter row holder. The constructor finds the
 * required view by its id and assigns it. unbind sets the field to null, and throws
 * IllegalStateException if it is called a second time.
 */
package com.BellaVo.Adapter;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BellaVo.R;

public class BbpsAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private BbpsAdapter.MyViewHolder target;

  public BbpsAdapter$MyViewHolder_ViewBinding(BbpsAdapter.MyViewHolder target, View source) {
    this.target = target;

    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.ladpt_bbps, "field 'linearLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    BbpsAdapter.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.linearLayout = null;
  }
}
