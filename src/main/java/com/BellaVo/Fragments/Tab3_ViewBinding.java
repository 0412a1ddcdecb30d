/*
 * Butter Knife binding for Tab3: the constructor finds recycler_view in the source view and stores
 * it in the fragment's recyclerView field, and unbind() clears it again.
 */
package com.BellaVo.Fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BellaVo.R;

public class Tab3_ViewBinding implements Unbinder {
  private Tab3 target;

  public Tab3_ViewBinding(Tab3 target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the view is missing or has another type, so a layout
    // without recycler_view fails here.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    Tab3 target = this.target;
    // Binding can be cleared once; a second unbind() finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
