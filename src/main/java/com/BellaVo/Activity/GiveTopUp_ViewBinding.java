/*
 * Finds each view that GiveTopUp marks with @BindView inside the given root view and assigns it to
 * the activity's field. Clicks on the contacts image and the send button are routed to
 * onViewClicked through debouncing listeners. unbind reverses all of this by clearing the fields
 * and removing the click listeners.
 */
package com.BellaVo.Activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.BellaVo.R;

public class GiveTopUp_ViewBinding implements Unbinder {
  private GiveTopUp target;

  private View viewContacts;

  private View viewSend;

  /**
   * Binds against the activity window's decor view, so it must be called after setContentView.
   */
  public GiveTopUp_ViewBinding(GiveTopUp target) {
    this(target, target.getWindow().getDecorView());
  }

  public GiveTopUp_ViewBinding(final GiveTopUp target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mobile = Utils.findRequiredViewAsType(source, R.id.mobile, "field 'mobile'", EditText.class);
    // The required lookups report the quoted field description if the id is not in the layout.
    view = Utils.findRequiredView(source, R.id.contacts, "field 'contacts' and method 'onViewClicked'");
    target.contacts = Utils.castView(view, R.id.contacts, "field 'contacts'", ImageView.class);
    // The view is kept so unbind can remove its listener after the field on the target has been
    // nulled.
    viewContacts = view;
    // DebouncingOnClickListener ignores a click that arrives while a previous click is still being
    // handled, so a quick double tap does not fire onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.llDdnumber = Utils.findRequiredViewAsType(source, R.id.ll_ddnumber, "field 'llDdnumber'", LinearLayout.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", EditText.class);
    view = Utils.findRequiredView(source, R.id.send, "field 'send' and method 'onViewClicked'");
    target.send = Utils.castView(view, R.id.send, "field 'send'", Button.class);
    viewSend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.memberType = Utils.findRequiredViewAsType(source, R.id.member_type, "field 'memberType'", Spinner.class);
    target.member = Utils.findRequiredViewAsType(source, R.id.member, "field 'member'", Spinner.class);
    target.llMemName = Utils.findRequiredViewAsType(source, R.id.ll_mem_name, "field 'llMemName'", LinearLayout.class);
    target.llMemType = Utils.findRequiredViewAsType(source, R.id.ll_memType, "field 'llMemType'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    GiveTopUp target = this.target;
    // target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.mobile = null;
    target.contacts = null;
    target.llDdnumber = null;
    target.amount = null;
    target.send = null;
    target.memberType = null;
    target.member = null;
    target.llMemName = null;
    target.llMemType = null;

    // Listeners are removed through the kept views, because the matching fields on the target are
    // already null.
    viewContacts.setOnClickListener(null);
    viewContacts = null;
    viewSend.setOnClickListener(null);
    viewSend = null;
  }
}
