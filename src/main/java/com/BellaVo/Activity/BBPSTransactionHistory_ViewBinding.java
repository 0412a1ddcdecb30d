package com.BellaVo.Activity;

import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BellaVo.R;

/**
 * Finds the toolbar and listTransaction views by id and stores them in the matching fields of
 * BBPSTransactionHistory; unbind sets both back to null.
 */
public class BBPSTransactionHistory_ViewBinding implements Unbinder {
    private BBPSTransactionHistory target;

    public BBPSTransactionHistory_ViewBinding(BBPSTransactionHistory target) {
        // With no source view given, the search runs over the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public BBPSTransactionHistory_ViewBinding(BBPSTransactionHistory target, View source) {
        this.target = target;
        // The quoted field name appears in the error raised when a required view is missing or has
        // the wrong type.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.listTransaction = Utils.findRequiredViewAsType(source, R.id.listTransaction, "field 'listTransaction'", ListView.class);
    }

    @Override
    public void unbind() {
        BBPSTransactionHistory target = this.target;
        // Clearing target makes a repeated unbind throw instead of running silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.toolbar = null;
        target.listTransaction = null;
    }
}
