/*
 * Creates and versions the SQLite file behind AppInfoDatabase at schema version 1. onCreate builds
 * the app table. Upgrade and downgrade both drop the table and recreate the same schema inside one
 * transaction, which discards every stored entry.
 */
package com.pelsavio.virdroid.launcher;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AppInfoOpenHelper extends SQLiteOpenHelper {

    public AppInfoOpenHelper(Context context) {
        // Changing this version number runs onUpgrade or onDowngrade on existing installs, and
        // both of those wipe the table.
        super(context, "app_info.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (db != null) {
            // _id INTEGER PRIMARY KEY aliases the row id, so inserts that leave it out get a fresh
            // id; the version column is never written by insertAll and stays null.
            db.execSQL("CREATE TABLE IF NOT EXISTS app_info_table(_id INTEGER PRIMARY KEY, name TEXT, icon_url TEXT, version TEXT, package_name TEXT )");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (db != null) {
            db.beginTransaction();
            try {
                // Drop and recreate share one transaction; if either throws, the exception is
                // printed and the drop is rolled back, leaving the old table in place.
                db.execSQL("DROP TABLE IF EXISTS app_info_table");
                db.execSQL("CREATE TABLE IF NOT EXISTS app_info_table(_id INTEGER PRIMARY KEY, name TEXT, icon_url TEXT, version TEXT, package_name TEXT )");
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (db != null) {
            db.beginTransaction();
            try {
                db.execSQL("DROP TABLE IF EXISTS app_info_table");
                db.execSQL("CREATE TABLE IF NOT EXISTS app_info_table(_id INTEGER PRIMARY KEY, name TEXT, icon_url TEXT, version TEXT, package_name TEXT )");
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
    }
}
