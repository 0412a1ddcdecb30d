// Stand-in for the pnsol (Paynear) mPOS SDK (vendor, not on any registry): the SDK's merchant activation check. An app
// is activated once the merchant's session (login, user id, token) is in the SDK's preferences, which the core
// (unnamed.SessionStore) reads; only activateAccount, against the payment server, writes it.
package com.pnsol.sdk.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonObject;
import com.pnsol.sdk.exception.ServiceCallException;
import com.pnsol.sdk.payment.PaymentInitialization;

import java.util.LinkedHashMap;
import java.util.Map;

public class AccountValidator {

    private final SharedPreferences prefs;

    public AccountValidator(Context context) {
        prefs = context.getSharedPreferences("pnsol_session", Context.MODE_PRIVATE);
    }

    public boolean isAccountActivated() {
        String login = prefs.getString("userKey", null);
        String userId = login == null ? null : prefs.getString(login, null);
        return userId != null && prefs.getString(userId + "token", null) != null;
    }

    /** activates the merchant with the activation code the payment server gave it; the server's refusal is thrown */
    public void activateAccount(String login, String activationCode) throws ServiceCallException {
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        body.put("login", login);
        body.put("activationCode", activationCode);
        JsonObject r = PaymentInitialization.post("merchant/activate", body);
        String userId = r.get("userId").getAsString();
        prefs.edit().putString("userKey", login).putString(login, userId)
                .putString(userId + "token", r.get("token").getAsString()).commit();
    }
}
