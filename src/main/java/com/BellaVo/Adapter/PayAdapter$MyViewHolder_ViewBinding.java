/*
 * Connects a PayAdapter.MyViewHolder to the views in its item layout. The constructor looks up the
 * logo image, the service-name text and the card by id and stores them in the holder. unbind()
 * clears those three fields and its own reference to the holder.
 */
package com.BellaVo.Adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BellaVo.R;

public class PayAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private PayAdapter.MyViewHolder target;

  public PayAdapter$MyViewHolder_ViewBinding(PayAdapter.MyViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the layout has no view with this id or the view is not of
    // the given class, and it uses the quoted field name in the error message.
    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'ivLogo'", ImageView.class);
    target.serviceName = Utils.findRequiredViewAsType(source, R.id.txt, "field 'serviceName'", TextView.class);
    target.cardView = Utils.findRequiredViewAsType(source, R.id.card_view, "field 'cardView'", CardView.class);
  }

  @Override
  public void unbind() {
    PayAdapter.MyViewHolder target = this.target;
    // A second call to unbind() finds target already nulled by the first call and fails here
    // instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivLogo = null;
    target.serviceName = null;
    target.cardView = null;
  }
}
