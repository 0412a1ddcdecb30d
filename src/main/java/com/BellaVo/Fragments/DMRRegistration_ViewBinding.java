/*
 * Connects the registration fragment's fields and click handler to views in its inflated layout
 * and undoes that on unbind. The constructor looks up each required view by id, casts it to the
 * field's type, and sends clicks on the register and reset buttons to onViewClicked through a
 * debouncing listener. unbind can succeed once: it clears the target, sets every bound field to
 * null and removes both listeners, and a second call throws IllegalStateException.
 */
package com.BellaVo.Fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.BellaVo.R;

public class DMRRegistration_ViewBinding implements Unbinder {
  private DMRRegistration target;

  /**
   * Kept so unbind can detach the click listener from the register button.
   */
  private View view7f0a0386;

  /**
   * Kept so unbind can detach the click listener from the reset button.
   */
  private View view7f0a0391;

  public DMRRegistration_ViewBinding(final DMRRegistration target, View source) {
    this.target = target;

    View view;
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", EditText.class);
    target.surname = Utils.findRequiredViewAsType(source, R.id.surname, "field 'surname'", EditText.class);
    target.mobNmbr = Utils.findRequiredViewAsType(source, R.id.mob_nmbr, "field 'mobNmbr'", EditText.class);
    target.pinCode = Utils.findRequiredViewAsType(source, R.id.pin_code, "field 'pinCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.register, "field 'register' and method 'onViewClicked'");
    target.register = Utils.castView(view, R.id.register, "field 'register'", Button.class);
    view7f0a0386 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.reset, "field 'reset' and method 'onViewClicked'");
    target.reset = Utils.castView(view, R.id.reset, "field 'reset'", Button.class);
    view7f0a0391 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DMRRegistration target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.surname = null;
    target.mobNmbr = null;
    target.pinCode = null;
    target.register = null;
    target.reset = null;

    view7f0a0386.setOnClickListener(null);
    view7f0a0386 = null;
    view7f0a0391.setOnClickListener(null);
    view7f0a0391 = null;
  }
}
