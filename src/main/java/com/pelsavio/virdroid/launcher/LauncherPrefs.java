/*
 * Reads and writes launcher settings in the app's default SharedPreferences through one shared
 * instance: a single-app-mode flag, that app's package info as a JSON string, and a court list
 * stored as a comma-separated string of key:value pairs. Setters use commit(), so each write is
 * synchronous and finished when the call returns. Getters read and parse on every call, with
 * nothing cached.
 */
package com.pelsavio.virdroid.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LauncherPrefs {
    private static LauncherPrefs INSTANCE = new LauncherPrefs();

    private LauncherPrefs() {
    }

    public static LauncherPrefs getInstance() {
        return INSTANCE;
    }

    public void setCourtList(Context context, String courtList) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("court_list", courtList).commit();
    }

    public void setSingleAppMode(Context context, boolean isSingleApp) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("single_app_mode", isSingleApp).commit();
    }

    public boolean isSingleAppMode(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("single_app_mode", false);
    }

    public List getCourtList(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        List courtList = new ArrayList();
        String courtListSrc = prefs.getString("court_list", "");
        if (!TextUtils.isEmpty(courtListSrc)) {
            // Example: "a:1,b:2,c" yields two entries, a→1 and b→2, while "c" is skipped because
            // it has no colon. A segment such as "a:1:2" splits into three parts and is dropped
            // too, as is an empty segment between two commas.
            String[] splits = courtListSrc.split(",");
            for (String split : splits) {
                String[] record = split.split(":");
                if (record.length == 2) {
                    CourtEntry ce = new CourtEntry();
                    ce.key = record[0];
                    ce.value = record[1];
                    courtList.add(ce);
                }
            }
        }
        return courtList;
    }

    public void setSingleAppPackageInfo(Context context, String packageInfo) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("single_app_packageinfo", packageInfo).commit();
    }

    public String getSingleAppPackageName(Context context) {
        String packageName = "";
        try {
            // An empty or malformed stored string makes the JSONObject constructor throw; the
            // exception is caught and the empty string is returned. optString also yields an empty
            // string when the key is missing.
            JSONObject json = new JSONObject(getSingleAppPackageInfo(context));
            packageName = json.optString("package_name");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageName;
    }

    public String getSingleAppPackageInfo(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("single_app_packageinfo", "");
    }

    public boolean hasCourtList(Context context) {
        List courtList = getCourtList(context);
        // True only when at least one well-formed key:value entry was parsed.
        return courtList != null && courtList.size() > 0;
    }
}
