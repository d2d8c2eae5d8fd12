/*
 * Keeps two tables in connectpay.db at schema version 1. Code reads only the newest profile row,
 * by highest id, and the transactions table holds one row per recorded payment, keyed by the job
 * id as text. Each method opens the database, does one query or insert and closes it again, so no
 * connection is held between calls.
 */
package com.tordato.cabtreasure.paymentsystem;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The ConnectPay card gateway's local store: the merchant profile the XPOS request signs with
 * and the transactions taken per job.
 */
public class ConnectPayDataBaseHandler extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "connectpay.db";
    private static final String TABLE_PROFILE = "profile";
    private static final String TABLE_TRANSACTIONS = "transactions";

    public ConnectPayDataBaseHandler(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT ids rise with each insert, which lets getProfile pick the latest profile
        // with ORDER BY id DESC.
        db.execSQL("CREATE TABLE " + TABLE_PROFILE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, accountid TEXT, uid TEXT, pwd TEXT, profileid TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_TRANSACTIONS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, jobid TEXT, sessionid TEXT, cardtoken TEXT, cardnumber TEXT, mposid TEXT, authcode TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** True once a transaction is stored for the job. */
    public boolean hasPaymentDone(String jobId) {
        SQLiteDatabase db = getReadableDatabase();
        // The job id is bound through the ? placeholder, not spliced into the SQL.
        Cursor c = db.rawQuery("SELECT id FROM " + TABLE_TRANSACTIONS + " WHERE jobid = ?", new String[]{jobId});
        // moveToFirst is true when at least one row matches, so one or several transactions for
        // the job both answer true.
        boolean done = c.moveToFirst();
        c.close();
        db.close();
        return done;
    }

    /** {accountid, uid, pwd, profileid}, or null while no profile is stored. */
    public String[] getProfile() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery("SELECT accountid, uid, pwd, profileid FROM " + TABLE_PROFILE + " ORDER BY id DESC LIMIT 1", null);
        // Array order follows the SELECT: index 0 accountid, 1 uid, 2 pwd, 3 profileid.
        String[] profile = c.moveToFirst() ? new String[]{c.getString(0), c.getString(1), c.getString(2), c.getString(3)} : null;
        c.close();
        db.close();
        return profile;
    }

    /**
     * jobid has no uniqueness rule, so a second insert for the same job adds another row, and
     * hasPaymentDone stays true.
     */
    public void insertTransaction(String jobId, String sessionId, String cardToken, String cardNumber, String mposId, String authCode) {
        ContentValues cv = new ContentValues();
        cv.put("jobid", jobId);
        cv.put("sessionid", sessionId);
        cv.put("cardtoken", cardToken);
        cv.put("cardnumber", cardNumber);
        cv.put("mposid", mposId);
        cv.put("authcode", authCode);
        SQLiteDatabase db = getWritableDatabase();
        db.insert(TABLE_TRANSACTIONS, null, cv);
        db.close();
    }
}
