/*
 * Collects device and app facts from platform services, from the kernel's /proc and /sys files,
 * and from the default preferences. Each getter stands alone and turns a missing service, an
 * unreadable file or a failed lookup into a fallback (an empty string, zero, or a second source)
 * instead of throwing. The private readFirstLine and closeQuietly helpers keep the file reads
 * short and close every reader in a finally block. Only getDeviceUuid keeps state, the stored id,
 * and it is synchronized.
 */
package com.pelsavio.virdroid.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Device and app facts for the feedback report and the feedback engine. None returns null.
 */
public class SystemInfo {

    /**
     * Matches whole names such as cpu0 or cpu12 but not sibling entries like cpufreq or cpuidle,
     * because matches() requires the entire name to fit.
     */
    private static final Pattern CPU_DIR = Pattern.compile("cpu[0-9]+");

    /**
     * The app's versionName, or "" when unknown.
     */
    public static String getAppVersionName(Context context) {
        try {
            String name = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            return name != null ? name : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The number of CPU cores, online or not (the cpuN folders of /sys/devices/system/cpu).
     */
    public static int getCpuCoreCount() {
        File[] cpus = new File("/sys/devices/system/cpu/").listFiles();
        int count = 0;
        if (cpus != null) {
            for (File cpu : cpus) {
                if (CPU_DIR.matcher(cpu.getName()).matches()) {
                    count++;
                }
            }
        }
        // Falls back to the JVM's count when the folder can't be listed or holds no cpuN entry.
        return count > 0 ? count : Runtime.getRuntime().availableProcessors();
    }

    /**
     * The highest clock of the first core in kHz, as the kernel gives it, or "" when unknown.
     */
    public static String getCpuMaxFreq() {
        String freq = readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
        // trim removes stray whitespace around the number; an unreadable or empty file gives null
        // and so an empty string.
        return freq != null ? freq.trim() : "";
    }

    /**
     * The processor name from /proc/cpuinfo ("model name", "Processor" or "Hardware"), else
     * Build.HARDWARE.
     */
    public static String getCpuModel() {
        String model = null;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                int colon = line.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String key = line.substring(0, colon).trim();
                // A "model name" or "Processor" line ends the search at once. A "Hardware" line is
                // taken only while nothing has been found, and the loop goes on, so a later model
                // name or Processor line still wins. The Processor match is case-sensitive, so the
                // per-core lines keyed lowercase "processor" are passed over.
                if (key.equalsIgnoreCase("model name") || key.equals("Processor")
                        || (model == null && key.equals("Hardware"))) {
                    String value = line.substring(colon + 1).trim();
                    // An empty value, for example "Processor :" with nothing after it, is skipped
                    // and the search continues.
                    if (value.length() > 0) {
                        model = value;
                        if (!key.equals("Hardware")) {
                            break;
                        }
                    }
                }
            }
        } catch (IOException e) {
            // Falls back below.
        } finally {
            closeQuietly(reader);
        }
        if (model == null) {
            model = Build.HARDWARE != null ? Build.HARDWARE : "";
        }
        return model;
    }

    /**
     * The total RAM in bytes.
     */
    public static long getTotalMemory(Context context) {
        // MemoryInfo.totalMem exists from API 16 on; older systems, or a zero result, fall through
        // to reading /proc/meminfo.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
                am.getMemoryInfo(info);
                if (info.totalMem > 0) {
                    return info.totalMem;
                }
            }
        }
        // "MemTotal:   1024000 kB"
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/meminfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    // Keeps only the digits: "MemTotal:   1024000 kB" becomes 1024000, and times
                    // 1024 that is 1048576000 bytes. A line with no digits gives 0.
                    String digits = line.replaceAll("[^0-9]", "");
                    return digits.length() > 0 ? Long.parseLong(digits) * 1024L : 0;
                }
            }
        } catch (IOException e) {
            // Unknown.
        } finally {
            closeQuietly(reader);
        }
        return 0;
    }

    /**
     * The total size of the external storage in bytes, or 0 when it is not mounted.
     */
    @SuppressWarnings("deprecation")
    public static long getExternalStorageSize() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return 0;
        }
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            // Casting before multiplying keeps the product in long: 4000000 blocks of 4096 bytes
            // is 16384000000, which is beyond int range.
            return (long) stat.getBlockCount() * stat.getBlockSize();
        } catch (IllegalArgumentException e) {
            // StatFs throws IllegalArgumentException for a path it can't stat; that is reported as
            // 0, the same as unmounted storage.
            return 0;
        }
    }

    public static boolean isGpsEnabled(Context context) {
        LocationManager lm = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * The type of the active network ("WIFI", "MOBILE" ...), with the mobile subtype
     * ("MOBILE LTE"), or "" when none is active.
     */
    public static String getNetworkTypeName(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        if (info == null || info.getTypeName() == null) {
            return "";
        }
        String name = info.getTypeName();
        // Only mobile networks get a subtype suffix; WIFI stays bare even if a subtype name
        // exists.
        if (info.getType() == ConnectivityManager.TYPE_MOBILE
                && info.getSubtypeName() != null && info.getSubtypeName().length() > 0) {
            name = name + " " + info.getSubtypeName();
        }
        return name;
    }

    /**
     * An id of this installation for the feedback engine: a random UUID made on the first call
     * and kept in the preferences, so every later call gives the same one.
     */
    public static synchronized String getDeviceUuid(Context context) {
        // synchronized keeps two threads from both finding no id and storing different UUIDs;
        // commit() writes synchronously, so the id is stored before it is returned.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String uuid = prefs.getString("device_uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("device_uuid", uuid).commit();
        }
        return uuid;
    }

    private static String readFirstLine(String path) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path));
            // Returns only the first line, or null when the file is empty or unreadable; the
            // reader is closed in finally either way.
            return reader.readLine();
        } catch (IOException e) {
            return null;
        } finally {
            closeQuietly(reader);
        }
    }

    private static void closeQuietly(BufferedReader reader) {
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException e) {
                // Nothing left to do.
            }
        }
    }
}
