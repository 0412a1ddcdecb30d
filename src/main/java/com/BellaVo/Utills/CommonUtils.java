/*
 * Two Activity helpers: hiding the soft keyboard of the focused view and ending the member's
 * session.
 */
package com.BellaVo.Utills;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.BellaVo.Activity.Login;
import com.BellaVo.R;

public class CommonUtils {

    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no focused view there is no window token, so nothing is hidden.
        if (view != null && imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    // forgets the logged-in member and opens the login screen
    public static void logout(Activity activity) {
        // clear() empties the whole login preferences file, and commit() finishes before the login
        // screen starts.
        activity.getSharedPreferences(activity.getString(R.string.sharedlogin), Context.MODE_PRIVATE).edit().clear().commit();
        Intent intent = new Intent(activity, Login.class);
        // NEW_TASK with CLEAR_TASK removes the task's other activities, so Back can't return to a
        // logged-in screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
