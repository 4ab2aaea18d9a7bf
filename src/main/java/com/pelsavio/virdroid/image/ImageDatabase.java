/*
 * Keeps one row per request key recording where an image was downloaded from and where its file
 * sits on disk, backed by the SQLite file the helper creates. A single instance built on the
 * application context is shared by all loader threads. Its methods synchronize on that instance,
 * so the existence check and the following write in save happen as one step. queryByKey hands out
 * an open cursor, while exists closes its own.
 */
package com.pelsavio.virdroid.image;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ImageDatabase {
    private SQLiteDatabase database;
    private SQLiteOpenHelper helper;

    private static ImageDatabase instance;

    /**
     * Opening the writable database here runs the helper's onCreate on first use, so the table
     * exists before any query.
     */
    private ImageDatabase(Context context) {
        this.helper = new ImageDatabaseHelper(context);
        this.database = helper.getWritableDatabase();
    }

    protected synchronized static ImageDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new ImageDatabase(context.getApplicationContext());
        }

        return instance;
    }

    /**
     * Acts as an upsert by key. The key column has no unique constraint, so one row per key holds
     * only because writes go through here.
     */
    protected synchronized void save(String key, String url, String fileName, String localPath) {
        ContentValues cv = new ContentValues();
        cv.put(ImageDatabaseHelper.KEY, key);
        cv.put(ImageDatabaseHelper.IMAGE_URL, url);
        cv.put(ImageDatabaseHelper.FILE_NAME, fileName);
        cv.put(ImageDatabaseHelper.FILE_PATH, localPath);

        if (exists(key)) {
            database.update(ImageDatabaseHelper.TABLE_NAME, cv, ImageDatabaseHelper.KEY + "=?", new String[]{key});
        }
        else {
            database.insert(ImageDatabaseHelper.TABLE_NAME, null, cv);
        }
    }

    protected synchronized boolean exists(String mapkey) {
        boolean exist = false;
        Cursor cur = queryByKey(mapkey);

        if (cur != null) {
            try {
                if (cur.getCount() > 0) {
                    exist = true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }
        }

        return exist;
    }

    /**
     * The caller owns the returned cursor and must close it.
     */
    protected synchronized Cursor queryByKey(String mapKey) {
        return database.query(ImageDatabaseHelper.TABLE_NAME, null, ImageDatabaseHelper.KEY + "=?", new String[]{mapKey}, null, null, null);
    }

}
