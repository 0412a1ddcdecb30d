/*
 * Binds a ChangeMpin screen to its layout. The constructor looks up the toolbar, the three PIN
 * fields, the change button and a container by id, and gives the button a debounced listener that
 * passes each click to onViewClicked. The button view is also kept in this binding so that unbind
 * can detach that listener after nulling the screen's fields.
 */
package com.BellaVo.Activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.BellaVo.R;

public class ChangeMpin_ViewBinding implements Unbinder {
  private ChangeMpin target;

  /**
   * Held separately so the listener can still be removed after target.change has been cleared.
   */
  private View view2131362033;

  public ChangeMpin_ViewBinding(ChangeMpin target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChangeMpin_ViewBinding(final ChangeMpin target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.oldPin = Utils.findRequiredViewAsType(source, R.id.old_pin, "field 'oldPin'", EditText.class);
    target.newPin = Utils.findRequiredViewAsType(source, R.id.new_pin, "field 'newPin'", EditText.class);
    target.confirmMPin = Utils.findRequiredViewAsType(source, R.id.confirm_mPin, "field 'confirmMPin'", EditText.class);
    view = Utils.findRequiredView(source, R.id.change, "field 'change' and method 'onViewClicked'");
    target.change = Utils.castView(view, R.id.change, "field 'change'", AppCompatButton.class);
    view2131362033 = view;
    // Rapid repeat taps are dropped by the debouncing listener before reaching onViewClicked.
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
    ChangeMpin target = this.target;
    // A second unbind throws here, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.oldPin = null;
    target.newPin = null;
    target.confirmMPin = null;
    target.change = null;
    target.midl = null;

    view2131362033.setOnClickListener(null);
    view2131362033 = null;
  }
}
