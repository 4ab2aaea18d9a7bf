/*
 * Keeps one LogDbHelper for the whole process, created by the first getInstance call with that
 * call's context; contexts passed later are ignored.
 */
package com.pelsavio.virdroid.supporttool.logdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LogDbManager {
    private static LogDbManager instance = null;
    private SQLiteOpenHelper dbHelper;

    private LogDbManager(final Context context) {
        this.dbHelper = new LogDbHelper(context);
    }

    public static LogDbManager getInstance(final Context context) {
        if (instance == null) {
            instance = new LogDbManager(context);
        }
        return instance;
    }

    /**
     * Writes one Token and logTime row; the long time is stored in a text column. No _id is given,
     * so SQLite assigns a new one and replace acts as an insert. Returns the new row id, or -1 on
     * failure; synchronized serializes calls on this instance.
     */
    public synchronized long insertLog(String token,long lastTime) {
        ContentValues values = new ContentValues();
        values.put("Token", token); 
        values.put("logTime", lastTime);
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        /* value is -1 mean failed */
        return db.replace("log_history",null, values);
    }

}
