/*
 * Binds the Data fragment's views into its fields and sends clicks on the operator text, the
 * operator row and the recharge button to Data.onViewClicked. The constructor finds each view in
 * the inflated layout. The three clickable views are also kept here so that unbind can detach
 * their listeners and null every reference. A second unbind throws IllegalStateException.
 */
package com.BellaVo.Fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.BellaVo.R;

public class Data_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null to reject a repeat call.
   */
  private Data target;

  /**
   * Kept only so unbind can detach the listener; Data.operatorText holds the same view.
   */
  private View operatorTextView;

  private View llOperatorView;

  private View btnRechargeView;

  public Data_ViewBinding(Data target, View source) {
    this.target = target;

    View view;
    // Throws if R.id.dataCardNumber is absent from the source hierarchy or is not an EditText, so
    // a layout mismatch fails during onCreateView.
    target.dataCardNumber = Utils.findRequiredViewAsType(source, R.id.dataCardNumber, "field 'dataCardNumber'", EditText.class);
    target.ImgContact = Utils.findRequiredViewAsType(source, R.id.Img_contact, "field 'ImgContact'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.operator_text, "field 'operatorText' and method 'onViewClicked'");
    target.operatorText = Utils.castView(view, R.id.operator_text, "field 'operatorText'", TextView.class);
    operatorTextView = view;
    // Debounced: a second tap while the first is still being handled does not call onViewClicked
    // again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_operator, "field 'llOperator' and method 'onViewClicked'");
    target.llOperator = Utils.castView(view, R.id.ll_operator, "field 'llOperator'", LinearLayout.class);
    llOperatorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_recharge, "field 'btnRecharge' and method 'onViewClicked'");
    target.btnRecharge = Utils.castView(view, R.id.btn_recharge, "field 'btnRecharge'", AppCompatButton.class);
    btnRechargeView = view;
    // Data.onViewClicked validates the number, operator and amount before opening the order page.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llMain = Utils.findRequiredViewAsType(source, R.id.ll_main, "field 'llMain'", LinearLayout.class);
    target.recentrecharge = Utils.findRequiredViewAsType(source, R.id.recentrecharge, "field 'recentrecharge'", ListView.class);
    target.layRecent = Utils.findRequiredViewAsType(source, R.id.layRecent, "field 'layRecent'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    Data target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so a second unbind call is rejected by the check
    // above.
    this.target = null;

    target.dataCardNumber = null;
    target.ImgContact = null;
    target.operatorText = null;
    target.llOperator = null;
    target.amount = null;
    target.btnRecharge = null;
    target.llMain = null;
    target.recentrecharge = null;
    target.layRecent = null;

    // Detaching listeners releases the anonymous listeners, which hold the Data target.
    operatorTextView.setOnClickListener(null);
    operatorTextView = null;
    llOperatorView.setOnClickListener(null);
    llOperatorView = null;
    btnRechargeView.setOnClickListener(null);
    btnRechargeView = null;
  }
}
