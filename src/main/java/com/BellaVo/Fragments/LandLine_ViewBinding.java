/*
 * Connects LandLine's layout to its fields and click handler. The constructor finds each view by
 * id through Utils, which throws if a required view is missing or has the wrong type. It sends
 * clicks on the operator label, the operator row and the recharge button to onViewClicked through
 * debouncing listeners. unbind undoes this, setting the fields to null and removing the listeners,
 * and it can succeed only once.
 */
package com.BellaVo.Fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.BellaVo.R;

public class LandLine_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a second call to unbind finds null and throws.
   */
  private LandLine target;

  /**
   * These clickable views are kept so unbind can remove their listeners.
   */
  private View operatorTextClick;
  private View llOperatorClick;
  private View datarechargeClick;

  public LandLine_ViewBinding(final LandLine target, View source) {
    this.target = target;

    target.stdCode = Utils.findRequiredViewAsType(source, R.id.std_code, "field 'stdCode'", EditText.class);
    target.landlinenumber = Utils.findRequiredViewAsType(source, R.id.landlinenumber, "field 'landlinenumber'", EditText.class);
    View view;
    // The description string is used only in the error message when the view is not found.
    view = Utils.findRequiredView(source, R.id.operator_text, "field 'operatorText' and method 'onViewClicked'");
    target.operatorText = Utils.castView(view, R.id.operator_text, "field 'operatorText'", TextView.class);
    operatorTextClick = view;
    // The debouncing listener drops repeated taps in quick succession, so onViewClicked does not
    // run twice for a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_operator, "field 'llOperator' and method 'onViewClicked'");
    target.llOperator = Utils.castView(view, R.id.ll_operator, "field 'llOperator'", LinearLayout.class);
    llOperatorClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.acnumber = Utils.findRequiredViewAsType(source, R.id.acnumber, "field 'acnumber'", EditText.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", EditText.class);
    target.promoSubmit = Utils.findRequiredViewAsType(source, R.id.promo_submit, "field 'promoSubmit'", AppCompatButton.class);
    target.promoLayout = Utils.findRequiredViewAsType(source, R.id.promo_layout, "field 'promoLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.datarecharge, "field 'datarecharge' and method 'onViewClicked'");
    target.datarecharge = Utils.castView(view, R.id.datarecharge, "field 'datarecharge'", AppCompatButton.class);
    datarechargeClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.midl = Utils.findRequiredViewAsType(source, R.id.midl, "field 'midl'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    LandLine target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stdCode = null;
    target.landlinenumber = null;
    target.operatorText = null;
    target.llOperator = null;
    target.acnumber = null;
    target.amount = null;
    target.promoSubmit = null;
    target.promoLayout = null;
    target.datarecharge = null;
    target.midl = null;

    // Removing the listeners stops the views from holding a reference to the fragment through the
    // anonymous listener classes.
    operatorTextClick.setOnClickListener(null);
    operatorTextClick = null;
    llOperatorClick.setOnClickListener(null);
    llOperatorClick = null;
    datarechargeClick.setOnClickListener(null);
    datarechargeClick = null;
  }
}
