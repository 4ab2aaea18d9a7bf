/*
 * Keeps a single process-wide SQLite store of launcher app entries, created lazily on the first
 * getInstance call with the application object. Callers replace the whole list by calling clearAll
 * and then insertAll, and read rows back through queryAll or queryByPackage. hasPackage wraps
 * queryByPackage and closes the cursor itself. Every public method is synchronized on the one
 * instance, so reads and writes from different threads run one at a time.
 */
package com.pelsavio.virdroid.launcher;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.pelsavio.virdroid.SafeMobileApplication;

import java.util.List;

public class AppInfoDatabase {

    private static final String TAG = "AppInfoDatabase";

    private static AppInfoDatabase instance;

    private SQLiteOpenHelper helper;

    /**
     * Opened writable once in the constructor and kept open for the life of the instance; it is
     * package-visible, so access from elsewhere bypasses the synchronized methods.
     */
    SQLiteDatabase database;

    private AppInfoDatabase(Context app) {
        helper = new AppInfoOpenHelper(app);
        // The first getWritableDatabase call on a new file runs AppInfoOpenHelper.onCreate, so the
        // table exists before any method here touches it.
        database = helper.getWritableDatabase();
    }

    public static synchronized AppInfoDatabase getInstance() {
        if (instance == null) {
            instance = new AppInfoDatabase(SafeMobileApplication.getInstance());
        }
        return instance;
    }

    /**
     * All rows go in one transaction. Any exception, including bindString rejecting a null title,
     * package name or icon URL, is printed and skips setTransactionSuccessful, so none of the rows
     * from this call are kept.
     */
    public synchronized void insertAll(List<AppInfo> list) {
        database.beginTransaction();
        SQLiteStatement statement = null;
        try {
            final String SQL = "INSERT OR REPLACE INTO app_info_table ( name, package_name, icon_url ) VALUES ( ?, ?, ? )";
            // Compiled once and reused for every row, with clearBindings between rows so no value
            // leaks into the next insert.
            statement = database.compileStatement(SQL);

            for (AppInfo info : list) {
                // Do not insert the app store
                if("com.pelsavio.ba.mobile.appstore".equals(info.packageName)) {
                    continue;
                }
                statement.bindString(1, info.title);
                statement.bindString(2, info.packageName);
                statement.bindString(3, info.iconUrl);
                statement.execute();
                statement.clearBindings();

                Log.d(TAG, "Insert app result:" + info.title);
            }
            // Only reached when every row in the list executed without throwing.
            database.setTransactionSuccessful();
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (statement != null) {
                statement.close();
            }
            // endTransaction commits only if setTransactionSuccessful ran; otherwise it rolls back
            // the whole batch.
            database.endTransaction();
        }
    }

    /**
     * True when a row holds exactly this package name.
     */
    public synchronized boolean hasPackage(String packageName) {
        // Starts false, so a null cursor or an exception from getCount both report the package as
        // absent.
        boolean exists = false;
        Cursor cursor = queryByPackage(packageName);
        if (cursor != null) {
            try {
                int count = cursor.getCount();
                // More than one matching row still counts as present.
                if (count > 0) {
                    exists = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return exists;
    }

    public synchronized Cursor queryAll() {
        // Returns every column of every row, ordered by package_name; the caller owns the cursor
        // and must close it.
        return database.query("app_info_table", null, null, null, null, null, "package_name");
    }

    /**
     * Exact match on the package name. The caller must close the cursor.
     */
    public synchronized Cursor queryByPackage(String packageName) {
        return database.query("app_info_table", null, "package_name = ?",
                new String[] { packageName }, null, null, null);
    }

    public synchronized void clearAll() {
        // A null where clause deletes every row, and the return value is the number removed.
        int cleared = database.delete("app_info_table", null, null);
        Log.d(TAG, "Delete all item from app info database:" + cleared);
    }
}
