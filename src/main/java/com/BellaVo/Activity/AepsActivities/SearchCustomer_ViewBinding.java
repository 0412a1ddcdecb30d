/*
 * Looks up the SearchCustomer screen's views in its window and stores them in the activity's
 * fields, so the activity can use them by name. Only the check-member button gets a click
 * listener, and it forwards to the activity's onViewClicked. unbind clears every field and removes
 * that listener, and a second unbind throws.
 */
package com.BellaVo.Activity.AepsActivities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.BellaVo.R;

// written by hand in the style of the generated bindings (no annotation processor in this build)
public class SearchCustomer_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity; it is nulled by unbind and tells whether unbinding has already
   * happened.
   */
  private SearchCustomer target;

  /**
   * Kept only so unbind can detach the click listener from the same view.
   */
  private View viewBtnChkMember;

  public SearchCustomer_ViewBinding(SearchCustomer target) {
    // Uses the window's decor view as the search root, so any view in the activity's content can
    // be found.
    this(target, target.getWindow().getDecorView());
  }

  public SearchCustomer_ViewBinding(final SearchCustomer target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an exception naming the field when the id is absent from the
    // layout or the view has another type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mobile = Utils.findRequiredViewAsType(source, R.id.mobile, "field 'mobile'", EditText.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", EditText.class);
    target.adhar = Utils.findRequiredViewAsType(source, R.id.adhar, "field 'adhar'", EditText.class);
    target.withdrawal = Utils.findRequiredViewAsType(source, R.id.withdrawal, "field 'withdrawal'", RadioButton.class);
    target.balanceInfo = Utils.findRequiredViewAsType(source, R.id.balanceInfo, "field 'balanceInfo'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.btn_chk_member, "field 'btnChkMember' and method 'onViewClicked'");
    target.btnChkMember = Utils.castView(view, R.id.btn_chk_member, "field 'btnChkMember'", Button.class);
    viewBtnChkMember = view;
    // The debouncing listener ignores further clicks until the main thread has processed the
    // current one, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.spinnerBank = Utils.findRequiredViewAsType(source, R.id.spinner_bank, "field 'spinnerBank'", Spinner.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", EditText.class);
    target.llAmount = Utils.findRequiredViewAsType(source, R.id.ll_amount, "field 'llAmount'", LinearLayout.class);
    target.imgAeps = Utils.findRequiredViewAsType(source, R.id.img_aeps, "field 'imgAeps'", ImageView.class);
    target.spinnerDevice = Utils.findRequiredViewAsType(source, R.id.spinner_device, "field 'spinnerDevice'", Spinner.class);
  }

  @Override
  public void unbind() {
    SearchCustomer target = this.target;
    // A second unbind fails here instead of running on a cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.mobile = null;
    target.name = null;
    target.adhar = null;
    target.withdrawal = null;
    target.balanceInfo = null;
    target.btnChkMember = null;
    target.spinnerBank = null;
    target.amount = null;
    target.llAmount = null;
    target.imgAeps = null;
    target.spinnerDevice = null;

    // Removing the listener drops the last reference from the button back to the activity.
    viewBtnChkMember.setOnClickListener(null);
    viewBtnChkMember = null;
  }
}
