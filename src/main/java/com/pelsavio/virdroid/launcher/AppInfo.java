/*
 * Plain data holder for one launcher app entry: package name, display title and icon URL, filled
 * by either constructor or directly through the public fields.
 */
package com.pelsavio.virdroid.launcher;

public class AppInfo {
    public String packageName;

    public String title;

    public String iconUrl;

    public AppInfo() {
    }

    public AppInfo(String packageName, String title, String iconUrl) {
        this.packageName = packageName;
        this.title = title;
        this.iconUrl = iconUrl;
    }

    @Override
    public String toString() {
        return "ApplicationInfo(title=" + title + ")";
    }
}
