package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The merchant's session with the payment server, kept in the SDK's preferences: the merchant's login is under
 * "userKey", the merchant's user id under that login, and the session token under the user id + "token" (the SDK's
 * account activation writes them). The key loading status of each terminal is kept beside them.
 */
public final class SessionStore {

    public static final String PREFS = "pnsol_session";

    private final SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public SessionStore(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String getUserKey() {
        return prefs.getString("userKey", null);
    }

    public String getUserId(String key) {
        return key == null ? null : prefs.getString(key, null);
    }

    public String getToken(String key) {
        return prefs.getString(key, null);
    }

    /** the key loading status of a terminal; kept by save() */
    public synchronized void saveStatus(String terminalId, String status) {
        if (editor == null) {
            editor = prefs.edit();
        }
        editor.putString(terminalId + "status", status);
    }

    public synchronized void save() {
        if (editor != null) {
            editor.commit();
            editor = null;
        }
    }
}
