/*
 * Wraps a single non-cancelable dialog holding a spinner, created on the first show() and reused.
 * Every access to the dialog goes through runOnMain, so the field is only touched on the main
 * thread, and calls made from a worker are posted and run in the order made.
 */
package com.BellaVo.Utills;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;

// Busy indicator; show() and dismiss() may be called from any thread
public class GoogleProgressDialog {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Dialog dialog;

    public GoogleProgressDialog(Context context) {
        this.context = context;
    }

    public void show() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // A finishing Activity can't host a new window, so show() does nothing then.
                if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) return;
                // One dialog per instance; a repeated show() shows the same one again.
                if (dialog == null) {
                    dialog = new Dialog(context);
                    dialog.setContentView(new ProgressBar(context));
                    dialog.setCancelable(false);
                }
                dialog.show();
            }
        });
    }

    public void dismiss() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // dismiss() before any show(), or twice, does nothing.
                if (dialog != null && dialog.isShowing()) dialog.dismiss();
            }
        });
    }

    private void runOnMain(Runnable r) {
        // On the main thread the work runs at once, so show() then dismiss() there leaves no
        // dialog up.
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else handler.post(r);
    }
}
