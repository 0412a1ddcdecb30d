/*
 * Binds MPinActivity's Logout and etPin fields to their views by id, searching either a given root
 * view or, by default, the activity window's decor view. unbind nulls both fields and the stored
 * target, so a second call throws IllegalStateException.
 */
package com.BellaVo.Activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BellaVo.R;

public class MPinActivity_ViewBinding implements Unbinder {
  private MPinActivity target;

  public MPinActivity_ViewBinding(MPinActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MPinActivity_ViewBinding(MPinActivity target, View source) {
    this.target = target;

    target.Logout = Utils.findRequiredViewAsType(source, R.id.Logout, "field 'Logout'", LinearLayout.class);
    target.etPin = Utils.findRequiredViewAsType(source, R.id.et_pin, "field 'etPin'", EditText.class);
  }

  @Override
  public void unbind() {
    MPinActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.Logout = null;
    target.etPin = null;
  }
}
