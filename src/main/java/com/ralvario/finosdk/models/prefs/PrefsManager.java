/*
 * Stores and reads app settings through Android SharedPreferences, behind a singleton that must be
 * created once with a Context. The typed getters and setters use the PrefKey constant names as
 * keys in the "default_settings" file. The static readPref instead reads a string from the file
 * named by PREF_FILE_NAME, using any key the caller passes. Each setter opens an editor, puts one
 * value and commits before returning.
 */
package com.ralvario.finosdk.models.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsManager {
    /**
     * These key constants are public and not final, so reassigning one at runtime changes the key
     * that every later caller looks up.
     */
    public static String AGENT_MITRA_KEY = "AGENT_MITRA";
    public static String DOWNLOAD_DATE_MITRA_KEY = "DOWNLOAD_DATE_MITRA";
    public static String ENROLMENT_LAST_TXN_ID_KEY = "SPrefs.ENROLMENT_LAST_TXN_ID";
    public static String HOLIDAY_LAST_TXN_ID_KEY = "SPrefs.HOLIDAY_LAST_TXN_ID";
    public static String LAST_TXN_ID_GRT_KEY = "LAST_TXN_ID_GRT";
    public static String LAST_TXN_ID_HOUSEHOLD_KEY = "LAST_TXN_ID_HOUSEHOLD";
    public static String LAST_TXN_ID_KEY = "SPrefs.LAST_TXN_ID";
    public static String LAST_TXN_ID_RECGT_KEY = "LAST_TXN_ID_RECGT";
    public static String LAST_TXN_ID_SOLAR_KEY = "LAST_TXN_ID_SOLAR";
    public static String MANTRA_SL_NO_KEY = "MANTRA_SL_NO";
    public static String MATURITY_LAST_TXN_ID_KEY = "SPrefs.MATURITY_LAST_TXN_ID";
    public static String MORPHO_SL_NO_KEY = "MORPHO_SL_NO";
    public static String PREVIOUS_AGENT_NAME_GRT_KEY = "PREVIOUS_AGENT_NAME_GRT";
    public static String PREVIOUS_AGENT_NAME_HOUSEHOLD_KEY = "PREVIOUS_AGENT_NAME_HOUSEHOLD";
    public static String PREVIOUS_AGENT_NAME_KEY = "SPrefs.PREVIOUS_AGENT_NAME";
    public static String PREVIOUS_AGENT_NAME_RECGT_KEY = "PREVIOUS_AGENT_NAME_RECGT";
    public static String PREVIOUS_AGENT_NAME_SOLAR_KEY = "PREVIOUS_AGENT_NAME_SOLAR";
    /**
     * This is the file readPref uses, and it is separate from the "default_settings" file that the
     * instance methods use. A value saved with setString is therefore not returned by readPref,
     * and the reverse also holds.
     */
    public static String PREF_FILE_NAME = "SPREF";
    public static String REGULAR_LAST_TXN_ID_KEY = "SPrefs.REGULAR_LAST_TXN_ID";
    public static String SET_LOGIN_APPID_KEY = "SET_LOGIN_APPID";
    private static PrefsManager instance = null;
    /**
     * Static and reassigned on every readPref call, so it holds the preferences opened by the most
     * recent call.
     */
    static SharedPreferences sharedPrefs;
    /**
     * While batchMode is false, this is non-null only between the beginEdit and commitEdit of a
     * single setter.
     */
    private SharedPreferences.Editor editor;
    /**
     * Private and never reassigned in this class, so it stays false and each setter commits its
     * own write immediately.
     */
    private boolean batchMode = false;
    private SharedPreferences prefs;

    /**
     * Each constant's name() is the literal storage key, so renaming a constant loses access to
     * values saved under the old name. Reordering constants changes nothing, because ordinals are
     * never stored.
     */
    public enum PrefKey {
        TellerMobileNo,
        KYC_CERTIFICATE,
        KYC_CERT_EXP_DATE,
        LEDGERBALANCE,
        FundTransferCharges,
        EncryptionKey,
        UserId,
        OldUserId,
        SERVICE_DETAILS_DOWNLOADED,
        mobilePhoneNumber_customer,
        CASH_WITHDRAWAL_CHARGES_STR,
        DEPOSIT_WITHDRAWAL_AMOUNT_STR,
        DEPOSIT_WITHDRAWAL_REMARK_STR,
        MAX_CREDIT_AMOUNT_PERMONTH,
        REMIT_AMOUNT_CURRMONTH,
        REMIT_AMOUNT_CURRMONTH_SUVIDHA_DMT,
        DEBIT_AMOUNT_CURRMONTH,
        MONTHLY_AVG_BALANCE,
        SELECTED_PINPAD_DEVICE,
        BUCKET1_BALANCE,
        TXN_REFERENCE_NO,
        PREV_TXN_DATE,
        CLIENT_ID,
        WalkInMaxDailyLimit,
        WalkInCurrMonthAmount,
        IS_DownloadProductTrans,
        IS_DownloadIMPSMAPPING,
        LoginUserClassCode,
        PREVIOUS_USER_TYPE_ID,
        ismstAEPSTerminalDownloaded,
        TerminalId,
        CardAcceptorID,
        CardAcceptorNnamelocation,
        LoanRepaymentMasterdwnDate,
        LoanDisbursmentMasterDwnDate,
        probableCenterDownloadDate,
        LAST_TXN_ID,
        LoanRepayLastUser,
        LoanDisbursmentLastUser,
        ConfigSelection,
        REGULAR_LAST_TXN_ID,
        MATURITY_LAST_TXN_ID,
        HOLIDAY_LAST_TXN_ID,
        ENROLMENT_LAST_TXN_ID,
        PREVIOUS_BRANCH_DESC,
        AEPS_TXN_REFERENCE_NO,
        AEPS_PREV_TXN_DATE,
        PINPAD_HW_NUMBER,
        IS_PINPAD_LOGNON,
        USERID_HW_NUMBER,
        BT_RESET_FLAG,
        SELECTED_FP_DEVICE,
        LOGON_DATE,
        SELECTED_PRINTER_DEVICE,
        CACHE_MASTER_DOWNLOAD,
        CURRENT_VERSION,
        RUPAY_TXN_PREV_TIME,
        AEPS_TXN_TXNTYPE,
        AEPS_TXN_TXNTYPE_DESC,
        AEPS_TXN_MASK_AADHAR,
        AEPS_TXN_AMOUNT,
        AEPS_TXN_BANK_NAME,
        EVOLUTE_RD_SL,
        MORPHO_RD_SL,
        AEPS_TXN_REQUEST_ID,
        MICRO_ATM_REQUEST_ID,
        MICRO_TXN_REFERENCE_NO,
        MICRO_PREV_TXN_DATE,
        MICRO_TXN_AMOUNT,
        MICRO_TXN_TXNTYPE,
        IS_DB_COPIED,
        IS_CACHE_MASTER_SAVED_1,
        MANTRA_RD_SL,
        SGST,
        CGST,
        IGST,
        UGST,
        CHGIMPS,
        CHGIMPSC
    }

    private PrefsManager(Context context) {
        // Mode 0 is Context.MODE_PRIVATE. The context passed in is the application context, so the
        // singleton does not hold a reference to an Activity.
        this.prefs = context.getSharedPreferences("default_settings", 0);
    }

    /**
     * Only valid after getInstance(Context) has run once; before that it throws
     * IllegalArgumentException rather than returning null.
     */
    public static PrefsManager getInstance() {
        if (instance != null) {
            return instance;
        }
        throw new IllegalArgumentException("Should use getInstance(Context) at least once before using this method.");
    }

    public static PrefsManager getInstance(Context ctx) {
        if (instance == null) {
            // Only the first Context passed in is used; later calls ignore their argument and
            // return the existing instance.
            instance = new PrefsManager(ctx.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns null both when the key is absent and when anything throws. Examples are a null
     * context, or a non-String value stored under key, which makes getString throw
     * ClassCastException.
     */
    public static String readPref(Context context, String key) {
        try {
            sharedPrefs = context.getSharedPreferences(PREF_FILE_NAME, 0);
            return sharedPrefs.getString(key, null);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * An editor that is already open is reused; a new one is opened only when none exists and
     * batching is off.
     */
    private void beginEdit() {
        if (!this.batchMode && this.editor == null) {
            this.editor = this.prefs.edit();
        }
    }

    /**
     * commit() writes synchronously on the calling thread and its boolean result is discarded.
     * Clearing the editor makes the next setter start a fresh edit.
     */
    private void commitEdit() {
        if (!this.batchMode && this.editor != null) {
            this.editor.commit();
            this.editor = null;
        }
    }

    public String getString(PrefKey key) {
        // Returns null when the key was never set. A key written with setInt or setBoolean makes
        // this throw ClassCastException.
        return this.prefs.getString(key.name(), null);
    }

    /**
     * Each setter runs beginEdit, one put and commitEdit in that order, because the put relies on
     * the editor that beginEdit opened.
     */
    public void setInt(PrefKey key, int value) {
        beginEdit();
        this.editor.putInt(key.name(), value);
        commitEdit();
    }

    public void setString(PrefKey key, String value) {
        beginEdit();
        this.editor.putString(key.name(), value);
        commitEdit();
    }

    public void setBoolean(PrefKey key, boolean value) {
        beginEdit();
        this.editor.putBoolean(key.name(), value);
        commitEdit();
    }

    public int getInt(PrefKey key, int defaultValue) {
        // defaultValue comes back only when the key is absent; a key stored as a String or boolean
        // throws ClassCastException instead.
        return this.prefs.getInt(key.name(), defaultValue);
    }

    public String getStringOrDefault(PrefKey key, String defaultValue) {
        return this.prefs.getString(key.name(), defaultValue);
    }

    public boolean getBoolean(PrefKey key, boolean defaultValue) {
        // Like getInt, this returns defaultValue only for an absent key, so a false that was
        // stored explicitly is returned even when the default is true.
        return this.prefs.getBoolean(key.name(), defaultValue);
    }
}
