/*
 * Rebuilds model.appList from every row of AppInfoDatabase, then enqueues a bind runnable on
 * model.bindQueue instead of calling the callback directly. The callback is captured from
 * model.callbacks at the start and re-resolved under model.lock when enqueuing, so a replaced
 * launcher or a stopped loader gets null and no delivery. After loading, run() clears
 * model.loadTask only if it still points at this task.
 */
package com.pelsavio.virdroid.launcher;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

/**
 * Loads the app list from AppInfoDatabase and hands it to the model's callback through its
 * bindQueue. Once stop() has been called, the steps below give up.
 */
class LoaderTask implements Runnable {
    final LauncherModel model;
    private boolean stopped;

    LoaderTask(LauncherModel model, Context context) {
        this.model = model;
    }

    private void loadAllAppsByBatch() {
        Log.d("LauncherModel", "loadAndBindAllApps loadAllAppsByBatch");
        // The callback seen at the start is kept so resolveCallbacks can check it is still the
        // current one.
        final AppListCallback callbacks = (AppListCallback) model.callbacks.get();
        if (callbacks == null) {
            Log.w("LauncherModel", "LoaderTask running with no launcher (loadAllAppsByBatch)");
            return;
        }

        if (stopped) {
            return;
        }

        // The shared list is cleared before the query so rows from an earlier load never mix in;
        // BindAllAppsRunnable is handed this same list object, model.appList.apps.
        model.appList.clear();
        Cursor c = AppInfoDatabase.getInstance().queryAll();
        // An empty result enqueues BindNoAppsRunnable, which reports null rather than an empty
        // list.
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                String name = c.getString(c.getColumnIndex("name"));
                String pkgName = c.getString(c.getColumnIndex("package_name"));
                String iconUrl = c.getString(c.getColumnIndex("icon_url"));
                model.appList.addApp(new AppInfo(pkgName, name, iconUrl));
                c.moveToNext();
            }
            model.bindQueue.enqueue(new BindAllAppsRunnable(this, resolveCallbacks(callbacks), model.appList.apps));
        } else {
            model.bindQueue.enqueue(new BindNoAppsRunnable(this, resolveCallbacks(callbacks)));
        }

        if (c != null && !c.isClosed()) {
            c.close();
        }
    }

    /**
     * Returns the live callback only when the loader is not stopped and model.callbacks still
     * holds the same object seen at the start; otherwise null, which makes the bind runnables skip
     * delivery.
     */
    AppListCallback resolveCallbacks(AppListCallback oldCallbacks) {
        synchronized (model.lock) {
            if (stopped) {
                return null;
            }
            if (model.callbacks == null) {
                return null;
            }
            AppListCallback newCallbacks = (AppListCallback) model.callbacks.get();
            if (newCallbacks != oldCallbacks) {
                return null;
            }
            if (newCallbacks == null) {
                Log.w("LauncherModel", "no mCallbacks");
                return null;
            }
            return newCallbacks;
        }
    }

    public void stop() {
        synchronized (this) {
            // Sets the flag checked in loadAllAppsByBatch and resolveCallbacks; notify wakes a
            // thread waiting on this task's monitor.
            stopped = true;
            notify();
        }
    }

    public void run() {
        loadAllAppsByBatch();

        synchronized (model.lock) {
            // Clears the slot only if no newer loader has replaced this one in the meantime.
            if (model.loadTask == this) {
                model.loadTask = null;
            }
        }
    }
}
