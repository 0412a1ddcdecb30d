/*
 * Wires a BbpsTransactionSuccess screen to its layout. The constructor finds each of the thirteen
 * required views by id, checks its type and assigns it to the screen's field, and unbind later
 * sets all those fields back to null. No click listeners are attached, so the binding holds only
 * the screen reference. A missing id or a wrong widget type fails at bind time rather than showing
 * up later as a null field.
 */
package com.BellaVo.Activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BellaVo.R;

public class BbpsTransactionSuccess_ViewBinding implements Unbinder {
  private BbpsTransactionSuccess target;

  /**
   * Searches from the window's decor view, so the layout must be set before this constructor runs.
   */
  public BbpsTransactionSuccess_ViewBinding(BbpsTransactionSuccess target) {
    this(target, target.getWindow().getDecorView());
  }

  public BbpsTransactionSuccess_ViewBinding(BbpsTransactionSuccess target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.ipayId = Utils.findRequiredViewAsType(source, R.id.ipay_id, "field 'ipayId'", TextView.class);
    target.agentId = Utils.findRequiredViewAsType(source, R.id.agent_id, "field 'agentId'", TextView.class);
    target.oprId = Utils.findRequiredViewAsType(source, R.id.opr_id, "field 'oprId'", TextView.class);
    target.accountNo = Utils.findRequiredViewAsType(source, R.id.account_no, "field 'accountNo'", TextView.class);
    target.spKey = Utils.findRequiredViewAsType(source, R.id.sp_key, "field 'spKey'", TextView.class);
    target.transAmt = Utils.findRequiredViewAsType(source, R.id.trans_amt, "field 'transAmt'", TextView.class);
    target.chargedAmt = Utils.findRequiredViewAsType(source, R.id.charged_amt, "field 'chargedAmt'", TextView.class);
    target.openingBal = Utils.findRequiredViewAsType(source, R.id.opening_bal, "field 'openingBal'", TextView.class);
    target.dateTime = Utils.findRequiredViewAsType(source, R.id.dateTime, "field 'dateTime'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
    target.takeSs = Utils.findRequiredViewAsType(source, R.id.take_ss, "field 'takeSs'", Button.class);
    target.rootcontent = Utils.findRequiredViewAsType(source, R.id.rootcontent, "field 'rootcontent'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    BbpsTransactionSuccess target = this.target;
    // Because target is cleared right after this check, a repeated unbind throws instead of
    // running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.ipayId = null;
    target.agentId = null;
    target.oprId = null;
    target.accountNo = null;
    target.spKey = null;
    target.transAmt = null;
    target.chargedAmt = null;
    target.openingBal = null;
    target.dateTime = null;
    target.status = null;
    target.takeSs = null;
    target.rootcontent = null;
  }
}
