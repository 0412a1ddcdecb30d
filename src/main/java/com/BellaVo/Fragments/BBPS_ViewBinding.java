/*
 * Wires the BBPS fragment's views into its fields and routes three clicks to it. The constructor
 * looks up each view by id in the inflated source and assigns it to target. The pay-bill, get-bill
 * and history views also get a debounced listener that calls target.onViewClicked with the tapped
 * view. unbind() must run once when the views go away: it nulls every field and detaches the three
 * listeners.
 */
package com.BellaVo.Fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.BellaVo.R;

// written by hand in the style of the generated bindings: BBPS's @BindView fields and its @OnClick
public class BBPS_ViewBinding implements Unbinder {
  /**
   * unbind() clears this field, which is how a second unbind() is detected.
   */
  private BBPS target;

  /**
   * The three clickable views are kept so that unbind() can remove their listeners, which hold a
   * reference to target.
   */
  private View btnPayBillClick;
  private View btnGetBillClick;
  private View transactionHistoryClick;

  public BBPS_ViewBinding(final BBPS target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from the layout or the view has another type; the
    // quoted text names the field in the error message.
    target.spinnerServiceName = Utils.findRequiredViewAsType(source, R.id.spinnerServiceName, "field 'spinnerServiceName'", Spinner.class);
    target.accountTextName = Utils.findRequiredViewAsType(source, R.id.accountTextName, "field 'accountTextName'", TextView.class);
    target.llMobile = Utils.findRequiredViewAsType(source, R.id.ll_mobile, "field 'llMobile'", LinearLayout.class);
    target.llAmount = Utils.findRequiredViewAsType(source, R.id.ll_amount, "field 'llAmount'", LinearLayout.class);
    target.llBillingUnit = Utils.findRequiredViewAsType(source, R.id.ll_billingUnit, "field 'llBillingUnit'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_payBill, "field 'btnPayBill' and method 'onViewClicked'");
    target.btnPayBill = Utils.castView(view, R.id.btn_payBill, "field 'btnPayBill'", Button.class);
    btnPayBillClick = view;
    // DebouncingOnClickListener drops taps that come before the current click has been handled, so
    // a double tap does not run the action twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three views share onViewClicked, which gets the tapped view so it can tell them
        // apart by id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_getBill, "field 'btnGetBill' and method 'onViewClicked'");
    target.btnGetBill = Utils.castView(view, R.id.btn_getBill, "field 'btnGetBill'", Button.class);
    btnGetBillClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llNext = Utils.findRequiredViewAsType(source, R.id.ll_next, "field 'llNext'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.transactionHistory, "field 'transactionHistory' and method 'onViewClicked'");
    target.transactionHistory = Utils.castView(view, R.id.transactionHistory, "field 'transactionHistory'", ImageView.class);
    transactionHistoryClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.accountId = Utils.findRequiredViewAsType(source, R.id.accountId, "field 'accountId'", EditText.class);
    target.mobile = Utils.findRequiredViewAsType(source, R.id.mobile, "field 'mobile'", EditText.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", EditText.class);
    target.billingUnit = Utils.findRequiredViewAsType(source, R.id.billingUnit, "field 'billingUnit'", EditText.class);
    target.llSubDivision = Utils.findRequiredViewAsType(source, R.id.ll_subDivision, "field 'llSubDivision'", LinearLayout.class);
    target.spinnerSubdivision = Utils.findRequiredViewAsType(source, R.id.spinner_subdivision, "field 'spinnerSubdivision'", Spinner.class);
  }

  @Override
  public void unbind() {
    BBPS target = this.target;
    // A second call throws here instead of reaching the click views that the first call set to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the fragment outlive its views without keeping the old view tree
    // reachable.
    target.spinnerServiceName = null;
    target.accountTextName = null;
    target.llMobile = null;
    target.llAmount = null;
    target.llBillingUnit = null;
    target.btnPayBill = null;
    target.btnGetBill = null;
    target.llNext = null;
    target.transactionHistory = null;
    target.accountId = null;
    target.mobile = null;
    target.amount = null;
    target.billingUnit = null;
    target.llSubDivision = null;
    target.spinnerSubdivision = null;

    btnPayBillClick.setOnClickListener(null);
    btnPayBillClick = null;
    btnGetBillClick.setOnClickListener(null);
    btnGetBillClick = null;
    transactionHistoryClick.setOnClickListener(null);
    transactionHistoryClick = null;
  }
}
