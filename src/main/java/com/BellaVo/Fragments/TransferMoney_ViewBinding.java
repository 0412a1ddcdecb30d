/*
 * Connects TransferMoney's fields to views found in its inflated layout and sends taps on the
 * contacts icon and send button to onViewClicked; unbind reverses every step.
 */
package com.BellaVo.Fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.BellaVo.R;

public class TransferMoney_ViewBinding implements Unbinder {
  private TransferMoney target;

  /**
   * The two clickable views are kept so unbind can remove their listeners.
   */
  private View view7f0a010f;

  private View view7f0a03c2;

  public TransferMoney_ViewBinding(final TransferMoney target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from the layout or the view has another type, naming
    // the field in the message.
    target.mobile = Utils.findRequiredViewAsType(source, R.id.mobile, "field 'mobile'", EditText.class);
    view = Utils.findRequiredView(source, R.id.contacts, "field 'contacts' and method 'onViewClicked'");
    target.contacts = Utils.castView(view, R.id.contacts, "field 'contacts'", ImageView.class);
    view7f0a010f = view;
    // The debouncing listener ignores rapid repeat taps before passing the click on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llDdnumber = Utils.findRequiredViewAsType(source, R.id.ll_ddnumber, "field 'llDdnumber'", LinearLayout.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", EditText.class);
    view = Utils.findRequiredView(source, R.id.send, "field 'send' and method 'onViewClicked'");
    target.send = Utils.castView(view, R.id.send, "field 'send'", Button.class);
    view7f0a03c2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    TransferMoney target = this.target;
    // target is cleared first, so a second call to unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mobile = null;
    target.contacts = null;
    target.llDdnumber = null;
    target.amount = null;
    target.send = null;

    view7f0a010f.setOnClickListener(null);
    view7f0a010f = null;
    view7f0a03c2.setOnClickListener(null);
    view7f0a03c2 = null;
  }
}
