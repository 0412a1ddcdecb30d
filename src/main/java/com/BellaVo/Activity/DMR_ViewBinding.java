/*
 * Attaches DMR's toolbar and frameDmr fields to their layout views, searching either the window's
 * decor view or a given root. unbind nulls both fields and works only once; a second call throws.
 */
package com.BellaVo.Activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BellaVo.R;

public class DMR_ViewBinding implements Unbinder {
  private DMR target;

  public DMR_ViewBinding(DMR target) {
    this(target, target.getWindow().getDecorView());
  }

  public DMR_ViewBinding(DMR target, View source) {
    this.target = target;

    // Both views are required, so a missing id or a wrong view type stops binding with an
    // exception.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.frameDmr = Utils.findRequiredViewAsType(source, R.id.frameDmr, "field 'frameDmr'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    DMR target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.frameDmr = null;
  }
}
