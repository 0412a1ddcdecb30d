/*
 * Finds the view with id bbpsRecyclerView in a view tree and stores it in
 * BBPSService.recyclerView; unbind clears it again.
 */
package com.BellaVo.Activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BellaVo.R;

public class BBPSService_ViewBinding implements Unbinder {
    private BBPSService target;

    public BBPSService_ViewBinding(BBPSService target) {
        // Without an explicit source, the activity window's decor view is searched.
        this(target, target.getWindow().getDecorView());
    }

    public BBPSService_ViewBinding(BBPSService target, View source) {
        this.target = target;
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.bbpsRecyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        BBPSService target = this.target;
        // A second unbind call throws, because target is cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.recyclerView = null;
    }
}
