/*
 * Receives the list of app entries once a load has finished.
 */
package com.pelsavio.virdroid.launcher;

import java.util.ArrayList;

public interface AppListCallback {
    public void onLoaded(ArrayList<AppInfo> res);
}
