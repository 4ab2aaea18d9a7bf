package com.pelsavio.virdroid.launcher;

/**
 * App entry cached in AppInfoDatabase. insertAll needs all three fields non-null.
 */
public class AppInfo {
    public String packageName;

    public String title;

    public String iconUrl;

    public AppInfo() {
    }

    public AppInfo(String p, String t, String u) {
        this.packageName = p;
        this.title = t;
        this.iconUrl = u;
    }

    @Override
    public String toString() {
        // Shows only the title.
        return "ApplicationInfo(title=" + title + ")";
    }
}
