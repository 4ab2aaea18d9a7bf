/*
 * Wraps delivery of a loaded app list to a callback as a Runnable, so the delivery can be queued
 * and run separately from the loading.
 */
package com.pelsavio.virdroid.launcher;

import android.util.Log;

import java.util.ArrayList;

class BindAllAppsRunnable implements Runnable {
    final AppListCallback callbacks;
    final ArrayList apps;
    final LoaderTask loader;

    BindAllAppsRunnable(LoaderTask loader, AppListCallback callbacks, ArrayList apps) {
        this.loader = loader;
        this.callbacks = callbacks;
        this.apps = apps;
    }

    @Override
    public void run() {
        // The callback is null when LoaderTask.resolveCallbacks found the loader stopped or the
        // launcher callback replaced; the list is then dropped and only logged.
        if (callbacks != null) {
            callbacks.onLoaded(apps);
        } else {
            Log.i("LauncherModel", "not binding apps: no Launcher activity");
        }
    }
}
