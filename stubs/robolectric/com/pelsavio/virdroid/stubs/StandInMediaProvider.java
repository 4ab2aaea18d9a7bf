/*
 * Stand-in for the device's media provider (authority media, the provider behind
 * android.provider.MediaStore). Robolectric's own fake answers no call(), yet on SDK 35 a camera
 * request from an app that targets SDK 29 or lower has its file:// EXTRA_OUTPUT turned into a media
 * URI by the platform (Intent.migrateExtraStreamToClipData through MediaStore.scanFile, the call
 * "scan_file"). A test registers this one with StandInMediaProvider.install().
 *
 * It keeps the images table of external storage (content://media/external/images/media, with or
 * without a row id) in an in-memory SQLite database with the columns _id, _data, _size and
 * datetaken. scan_file adds the row of the file it is given as arg (or finds the row already made
 * for that path) and answers its URI under EXTRA_STREAM; query and delete run the caller's
 * projection, selection, args and order on the table; openFile opens the row's file. Like the
 * device's provider, it keeps _size current with the file on disk, here at each query. It deletes
 * no files and sends nothing anywhere.
 */
package com.pelsavio.virdroid.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;

public class StandInMediaProvider extends ContentProvider {

    private static final Uri IMAGES = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    private SQLiteDatabase db;

    /**
     * Registers a new instance for the authority media with Robolectric and returns it.
     */
    public static StandInMediaProvider install() {
        return Robolectric.setupContentProvider(StandInMediaProvider.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE,"
                + " _size INTEGER DEFAULT 0, datetaken INTEGER)");
        return true;
    }

    /**
     * Only scan_file is answered. Other methods the device's media provider serves through call,
     * such as get_version, throw UnsupportedOperationException here.
     */
    @Override
    public synchronized Bundle call(String method, String arg, Bundle extras) {
        if (!"scan_file".equals(method)) {
            throw new UnsupportedOperationException("Unsupported call " + method);
        }
        File file = new File(arg);
        long id;
        Cursor c = db.query("images", new String[]{"_id"}, "_data=?", new String[]{file.getAbsolutePath()},
                null, null, null);
        try {
            if (c.moveToFirst()) {
                id = c.getLong(0);
            } else {
                ContentValues row = new ContentValues();
                row.put("_data", file.getAbsolutePath());
                row.put("_size", file.length());
                row.put("datetaken", System.currentTimeMillis());
                id = db.insertOrThrow("images", null, row);
            }
        } finally {
            c.close();
        }
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(IMAGES, id));
        return out;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                                     String sortOrder) {
        Cursor files = db.query("images", new String[]{"_id", "_data"}, null, null, null, null, null);
        try {
            while (files.moveToNext()) {
                ContentValues size = new ContentValues();
                size.put("_size", new File(files.getString(1)).length());
                db.update("images", size, "_id=?", new String[]{files.getString(0)});
            }
        } finally {
            files.close();
        }
        Where where = where(uri, selection, selectionArgs);
        return db.query("images", projection, where.selection, where.args, null, null, sortOrder);
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        Where where = where(uri, selection, selectionArgs);
        return db.delete("images", where.selection, where.args);
    }

    @Override
    public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Where where = where(uri, null, null);
        Cursor c = db.query("images", new String[]{"_data"}, where.selection, where.args, null, null, null);
        try {
            if (!c.moveToFirst()) {
                throw new FileNotFoundException("No media row for " + uri);
            }
            return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.parseMode(mode));
        } finally {
            c.close();
        }
    }

    /**
     * The device's media provider accepts inserts into the images collection; this one refuses
     * them.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Images are added by scan_file");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Images are kept by scan_file");
    }

    /**
     * Every URI gets image/jpeg, the collection included. The device's provider reports a
     * directory type for the collection and each row's own MIME type.
     */
    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    /**
     * The caller's selection on the images of external storage, narrowed by the row id of an item URI.
     */
    private Where where(Uri uri, String selection, String[] selectionArgs) {
        String path = uri.getPath();
        Where where = new Where();
        where.selection = selection;
        where.args = selectionArgs;
        if (path.equals(IMAGES.getPath())) {
            return where;
        }
        // Other collections, such as video, audio or files, and other volumes throw here, though
        // the device's provider serves them.
        if (!path.startsWith(IMAGES.getPath() + "/")) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        String id = String.valueOf(ContentUris.parseId(uri));
        where.selection = selection == null ? "_id=?" : "(" + selection + ") AND _id=?";
        int n = selectionArgs == null ? 0 : selectionArgs.length;
        where.args = new String[n + 1];
        if (n > 0) {
            System.arraycopy(selectionArgs, 0, where.args, 0, n);
        }
        where.args[n] = id;
        return where;
    }

    private static final class Where {
        String selection;
        String[] args;
    }
}
