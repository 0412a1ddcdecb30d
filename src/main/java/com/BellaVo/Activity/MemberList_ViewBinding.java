/*
 * Binds MemberList's toolbar, memberList and noRecord fields to the views with matching ids. The
 * views are looked up in a given root view or, through the one-argument constructor, in the
 * activity window's decor view. unbind clears all three fields and the stored target, so a second
 * call finds the target null and throws IllegalStateException.
 */
package com.BellaVo.Activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BellaVo.R;

public class MemberList_ViewBinding implements Unbinder {
  private MemberList target;

  public MemberList_ViewBinding(MemberList target) {
    this(target, target.getWindow().getDecorView());
  }

  public MemberList_ViewBinding(MemberList target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.memberList = Utils.findRequiredViewAsType(source, R.id.memberList, "field 'memberList'", ListView.class);
    target.noRecord = Utils.findRequiredViewAsType(source, R.id.no_record, "field 'noRecord'", TextView.class);
  }

  @Override
  public void unbind() {
    MemberList target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.memberList = null;
    target.noRecord = null;
  }
}
