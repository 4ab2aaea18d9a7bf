/*
 * Static checks and housekeeping with no state of their own: a graphics capability test, recursive
 * deletion, free space on external storage, and resetting one preference flag. Each method stands
 * alone and can be called in any order.
 */
package com.pelsavio.virdroid.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;

import java.io.File;

/**
 * Facts about this device and the state it keeps between sessions. Not the support tool's
 * supporttool/logcollect/util/DeviceInfo.
 */
public class DeviceInfo {

    /**
     * True when the device can run the client-side rendering (CSR) session: it needs OpenGL ES
     * 2.0 or later. Otherwise the session runs as VNC.
     */
    public static boolean isDeviceSupported(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        ConfigurationInfo info = am.getDeviceConfigurationInfo();
        // reqGlEsVersion packs the major version in the high 16 bits and the minor in the low 16.
        // So 0x20000 is 2.0, and 0x30001 (3.1) also passes.
        return info != null && info.reqGlEsVersion >= 0x20000;
    }

    /**
     * Deletes a file, or a folder with everything in it. Missing files are skipped.
     */
    public static void deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            // listFiles returns null for an unreadable folder or on an I/O error. Then only the
            // delete below is tried, and it does not remove a folder that still has entries.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
        }
        // Children are deleted first because a folder must be empty before it can be deleted.
        file.delete();
    }

    /**
     * Free space of the external storage in MB, or 0 when it is not mounted.
     */
    @SuppressWarnings("deprecation")
    public static int getSdcardAvailableMb() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return 0;
        }
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            long bytes = (long) stat.getAvailableBlocks() * stat.getBlockSize();
            // Integer division by 1,048,576 rounds down. For example, 1,572,864 free bytes report
            // 1 MB.
            return (int) (bytes / (1024 * 1024));
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    /**
     * Clears the signed-in state at sign-out, so the login screens no longer go straight to the
     * launcher (LoginServerActivity skips to it while pref_has_signed is true). The stored
     * credentials stay: the sign-out paths remove them themselves where they must go.
     */
    public static void clearSavedState(Context context) {
        // commit writes synchronously, so the flag is stored before the caller moves on to the
        // login screens.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("pref_has_signed", false).commit();
    }
}
