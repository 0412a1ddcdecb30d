/*
 * Binds NewMemberRegistration's registration form: the constructor finds each view by id under a
 * source view, stores it in the activity's fields, and wires the submit button to the activity's
 * onViewClicked. unbind reverses this. It clears every field and the submit listener so the views
 * are no longer referenced. It may run only once, after which the binding is dead.
 */
package com.BellaVo.Activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.BellaVo.R;

public class NewMemberRegistration_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null target marks the binding as already cleared.
   */
  private NewMemberRegistration target;

  /**
   * The submit button, kept so unbind can detach its click listener.
   */
  private View submitView;

  public NewMemberRegistration_ViewBinding(NewMemberRegistration target) {
    // Searches from the window's decor view, so every id below must be somewhere in the activity's
    // content.
    this(target, target.getWindow().getDecorView());
  }

  public NewMemberRegistration_ViewBinding(final NewMemberRegistration target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException if the id is absent or the view is not
    // of the given class; the quoted text names the field in that message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.remainingRetailer = Utils.findRequiredViewAsType(source, R.id.remaining_retailer, "field 'remainingRetailer'", TextView.class);
    target.memberType = Utils.findRequiredViewAsType(source, R.id.member_type, "field 'memberType'", Spinner.class);
    target.packageType = Utils.findRequiredViewAsType(source, R.id.package_type, "field 'packageType'", Spinner.class);
    target.firstName = Utils.findRequiredViewAsType(source, R.id.firstName, "field 'firstName'", EditText.class);
    target.lastName = Utils.findRequiredViewAsType(source, R.id.lastName, "field 'lastName'", EditText.class);
    target.mobile = Utils.findRequiredViewAsType(source, R.id.mobile, "field 'mobile'", EditText.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", EditText.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", EditText.class);
    target.state = Utils.findRequiredViewAsType(source, R.id.state, "field 'state'", Spinner.class);
    target.city = Utils.findRequiredViewAsType(source, R.id.city, "field 'city'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.submit, "field 'submit' and method 'onViewClicked'");
    target.submit = Utils.castView(view, R.id.submit, "field 'submit'", Button.class);
    submitView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap reaches
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.reset = Utils.findRequiredViewAsType(source, R.id.reset, "field 'reset'", Button.class);
  }

  @Override
  public void unbind() {
    NewMemberRegistration target = this.target;
    // A second unbind fails here with a clear message instead of reaching the nulled submitView.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.remainingRetailer = null;
    target.memberType = null;
    target.packageType = null;
    target.firstName = null;
    target.lastName = null;
    target.mobile = null;
    target.email = null;
    target.address = null;
    target.state = null;
    target.city = null;
    target.submit = null;
    target.reset = null;

    submitView.setOnClickListener(null);
    submitView = null;
  }
}
