package com.ralvario.finosdk.customviews.progressbar;

import android.app.ProgressDialog;
import android.content.Context;

// the SDK's "please wait" dialog while a request runs
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context, String message) {
        super(context);
        setMessage(message);
        setCancelable(false);
    }
}
