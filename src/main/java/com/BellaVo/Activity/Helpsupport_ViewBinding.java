/*
 * Looks up the toolbar, title and list views of a Helpsupport and stores them in its fields;
 * Utils.findRequiredViewAsType throws if a view is missing or of the wrong type. The one-argument
 * constructor searches the activity's decor view.
 */
package com.BellaVo.Activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BellaVo.R;

public class Helpsupport_ViewBinding implements Unbinder {
  private Helpsupport target;

  public Helpsupport_ViewBinding(Helpsupport target) {
    this(target, target.getWindow().getDecorView());
  }

  public Helpsupport_ViewBinding(Helpsupport target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.listsolu = Utils.findRequiredViewAsType(source, R.id.listsolu, "field 'listsolu'", ListView.class);
  }

  @Override
  public void unbind() {
    Helpsupport target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.title = null;
    target.listsolu = null;
  }
}
