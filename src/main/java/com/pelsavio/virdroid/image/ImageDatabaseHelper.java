/*
 * Defines the single image_info_table schema and how it is created or rebuilt when the stored
 * version differs from DATABASE_VERSION. onCreate runs when the file is first opened. onUpgrade
 * and onDowngrade both drop and recreate the table inside a transaction, so every cached record is
 * lost while the image files themselves stay on disk.
 */
package com.pelsavio.virdroid.image;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ImageDatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "image_info.db";
    /**
     * Raising this number makes the next open call onUpgrade, which wipes all rows.
     */
    private static final int DATABASE_VERSION = 1;
    public static final String TABLE_NAME = "image_info_table";
    public static final String KEY = "key";
    public static final String FILE_PATH = "file_path";
    public static final String FILE_NAME = "file_name";
    public static final String IMAGE_URL = "image_url";


    public ImageDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (db != null) {
            // _id INTEGER PRIMARY KEY aliases SQLite's rowid; the key column carries no index or
            // uniqueness.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(_id INTEGER PRIMARY KEY, " + KEY + " TEXT, " + FILE_NAME + " TEXT, " + FILE_PATH + " TEXT, " + IMAGE_URL + " TEXT )");
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (db != null) {
            db.beginTransaction();

            try {
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
                db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(_id INTEGER PRIMARY KEY, " + KEY + " TEXT, " + FILE_NAME + " TEXT, " + FILE_PATH + " TEXT, " + IMAGE_URL + " TEXT )");
                // If either statement throws, this is skipped and endTransaction rolls back,
                // leaving the old table; the exception is only printed.
                db.setTransactionSuccessful();
            } catch (Exception ex) {
                ex.printStackTrace();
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
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
                db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(_id INTEGER PRIMARY KEY, " + KEY + " TEXT, " + FILE_NAME + " TEXT, " + FILE_PATH + " TEXT, " + IMAGE_URL + " TEXT )");
                db.setTransactionSuccessful();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
    }
}
