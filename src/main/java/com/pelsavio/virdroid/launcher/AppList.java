/*
 * Ordered list of AppInfo entries with at most one entry per package name. addApp ignores any
 * later entry for a package already in the list, and clear empties it.
 */
package com.pelsavio.virdroid.launcher;

import java.util.ArrayList;

class AppList {
    public ArrayList apps;

    public AppList() {
        // 42 is only the starting capacity, not a limit.
        this.apps = new ArrayList(42);
    }

    public void clear() {
        this.apps.clear();
    }

    /**
     * A linear scan by package name, so each addApp costs O(n).
     */
    private static boolean containsPackage(ArrayList apps, String pkgName) {
        int N = apps.size();
        for (int i = 0; i < N; ++i) {
            AppInfo info = (AppInfo) apps.get(i);
            if (info.packageName.equals(pkgName)) {
                return true;
            }
        }
        return false;
    }

    public void addApp(AppInfo info) {
        if (!containsPackage(apps, info.packageName)) {
            apps.add(info);
        }
    }
}
