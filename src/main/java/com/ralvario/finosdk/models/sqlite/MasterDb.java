/*
 * Single SQLite helper for the master data. getInstance makes one per process, and onCreate builds
 * the table on first open. clearTable followed by insertRecords replaces a master's rows. Table
 * names are built as master_ plus the master id, and only master_48 is created.
 */
package com.ralvario.finosdk.models.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

// the SDK's master data, one table per master id (48: banks)
public class MasterDb extends SQLiteOpenHelper {
    private static MasterDb instance;

    private MasterDb(Context context) {
        super(context, "finosdk_master.db", null, 1);
    }

    public static synchronized MasterDb getInstance(Context context) {
        // Keeps the application context rather than the caller's.
        if (instance == null) instance = new MasterDb(context.getApplicationContext());
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE master_48 (IFSC TEXT, ImpsStatus INTEGER, DefaultIFSCStatus INTEGER, BankName TEXT, IsActive INTEGER,"
                + " VerifyStatus INTEGER, DefaultIIFSCCode TEXT, AEPSStatus INTEGER, NBIN INTEGER, NBINStatus INTEGER, IMPSNBIN INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void clearTable(int masterId) {
        // A null where clause deletes every row; the table itself stays.
        getWritableDatabase().delete("master_" + masterId, null, null);
    }

    public void insertRecords(int masterId, List<BankRecord> records) {
        SQLiteDatabase db = getWritableDatabase();
        // Each insert runs on its own, with no enclosing transaction. A failed row makes insert
        // return -1 without throwing, and the loop goes on.
        for (BankRecord r : records) {
            ContentValues v = new ContentValues();
            v.put("IFSC", r.ifsc);
            v.put("ImpsStatus", r.impsStatus);
            v.put("DefaultIFSCStatus", r.defaultIfscStatus);
            v.put("BankName", r.bankName);
            // ContentValues keeps the boolean, and SQLite stores it as 1 or 0.
            v.put("IsActive", r.isActive);
            v.put("VerifyStatus", r.verifyStatus);
            v.put("DefaultIIFSCCode", r.defaultIfscCode);
            v.put("AEPSStatus", r.aepsStatus);
            v.put("NBIN", r.nbin);
            v.put("NBINStatus", r.nbinStatus);
            v.put("IMPSNBIN", r.impsNbin);
            db.insert("master_" + masterId, null, v);
        }
    }
}
