/*
 * Opens the logCollector.db SQLite database at version 1 and creates log_history with an integer
 * _id primary key and Token and logTime text columns. Any version change, up or down, runs the
 * same steps inside one transaction: ensure the table exists, read each row and insert it into
 * log_history_temp, then drop and recreate log_history, which leaves it empty. If a statement
 * throws, endTransaction runs without the success mark and the changes roll back.
 */
package com.pelsavio.virdroid.supporttool.logdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class LogDbHelper extends SQLiteOpenHelper {
    
    private static final String TAG = "LogDbProviderHelper";
    private static final String DB_NAME = "logCollector.db";
    private static final int DB_VERSION = 1;
    private static final String CREATE_LOG_TABLE = 
            "CREATE TABLE IF NOT EXISTS log_history"
            + "(_id INTEGER PRIMARY KEY, Token TEXT, logTime TEXT )";

    public LogDbHelper(final Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        Log.d(TAG, "Create database");
        if (db != null) {
            Log.d(TAG, "Create database Log history");
            db.execSQL(CREATE_LOG_TABLE);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(TAG, "Downgrade database, oldVer:" + oldVersion + "  newVer:" + newVersion);
        if (db != null) {
            // Without setTransactionSuccessful being reached, endTransaction rolls back, so the
            // create, drop and recreate either all apply or none do.
            db.beginTransaction();
            try {
                db.execSQL(CREATE_LOG_TABLE);
                migrateHistory(db);
                db.execSQL("DROP TABLE IF EXISTS log_history");
                db.execSQL(CREATE_LOG_TABLE);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion,
            final int newVersion) {
        Log.d(TAG, "Upgrade database, oldVer:" + oldVersion + "  newVer:" + newVersion);
        if (db != null) {
            db.beginTransaction();
            try {
                db.execSQL(CREATE_LOG_TABLE);
                migrateHistory(db);
                db.execSQL("DROP TABLE IF EXISTS log_history");
                db.execSQL(CREATE_LOG_TABLE);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Reads each log_history row's columns by name into ContentValues, inserts it into
     * log_history_temp and logs it. It then closes the cursor and drops log_history; the caller
     * recreates the table afterwards.
     */
    private void migrateHistory(SQLiteDatabase db) {
        // temporary table to save data
        String tempTableName = "log_history_temp";

        Log.d(TAG, "start migrate log history database");
        db.execSQL(CREATE_LOG_TABLE);

        // read old info from old table,then save them into the temp table
        Cursor recordCursor = db.query("log_history", null, null, null, null,
                null, null);

        while (recordCursor.moveToNext()) {
            ContentValues cv = new ContentValues();
            cv.put("_id", recordCursor.getInt(recordCursor
                    .getColumnIndex("_id")));
            cv.put("Token", recordCursor.getString(recordCursor
                    .getColumnIndex("Token")));
            cv.put("logTime", recordCursor.getString(recordCursor
                    .getColumnIndex("logTime")));
            db.insert(tempTableName, null, cv);
            Log.d(TAG, "old record:" + cv.toString());
        }

        recordCursor.close();
        db.execSQL("DROP TABLE IF EXISTS log_history");
    }

}
