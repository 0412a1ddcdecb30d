/*
 * Writes the first member of a login reply into the private preferences file named by
 * R.string.sharedlogin, with numeric ids stored as strings.
 */
package com.BellaVo.Utills;

import android.content.Context;

import com.BellaVo.Beans.LoginBeanClass;
import com.BellaVo.R;

// stores a login reply in LoginPrefs under the keys Login.LoginVerify uses
public class CommonSharedPreference {

    public void setLoginSharedPref(Context context, LoginBeanClass loginBeanClass) {
        // Only the first entry is stored; an empty data list throws here.
        LoginBeanClass.DataBean bean = loginBeanClass.getData().get(0);
        // commit() writes synchronously, so the values can be read once this returns; MemberName
        // joins first and last name with one space, and a null part appears as "null".
        context.getSharedPreferences(context.getString(R.string.sharedlogin), Context.MODE_PRIVATE).edit()
                .putString("Msrno", String.valueOf(bean.getMsrNo()))
                .putString("Mpin", bean.getTransactionPassword())
                .putString("Mobile", bean.getMobile())
                .putString("Memberid", bean.getMemberID())
                .putString("Email", bean.getEmail())
                .putString("MemberName", bean.getFirstName() + " " + bean.getLastName())
                .putString("firstname", bean.getFirstName())
                .putString("lastname", bean.getLastName())
                .putString("MemberImage", bean.getMemberImage())
                .putString("MemberTypeID", String.valueOf(bean.getMemberTypeID()))
                .commit();
    }
}
