/*
 * Handles policy, app and wallpaper change broadcasts by sending locale requests through
 * ApiDispatcher, with listeners that hold this model. It also starts and stops a LoaderTask on one
 * shared background handler thread, guarded by lock, and holds the UI callbacks only weakly.
 * setCallbacks must be called before startLoader, which does nothing without a live callback.
 */
package com.pelsavio.virdroid.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.preference.PreferenceManager;
import android.util.Log;

import com.pelsavio.virdroid.SafeMobileApplication;
import com.pelsavio.virdroid.api.ApiDispatcher;
import com.pelsavio.virdroid.message.LocaleRequest;

import java.lang.ref.WeakReference;

public class LauncherModel extends BroadcastReceiver {

    /**
     * Guards callbacks and loadTask in setCallbacks, startLoader and stopLoader.
     */
    final Object lock = new Object();
    /**
     * Weak, so the model does not keep the callback object alive; once the target is collected,
     * startLoader returns early.
     */
    WeakReference callbacks;
    LoaderTask loadTask;

    AppList appList;
    final SafeMobileApplication app;
    TaskQueue bindQueue;

    SharedPreferences prefs;

    /**
     * Static: one loader thread starts when the class loads, and every model instance shares it.
     */
    private static final Handler loaderHandler;
    private static final HandlerThread loaderThread;

    static {
        loaderThread = new HandlerThread("launcher-loader");
        loaderThread.start();
        loaderHandler = new Handler(loaderThread.getLooper());
    }

    public LauncherModel(SafeMobileApplication app) {
        this.bindQueue = new TaskQueue();
        this.app = app;
        this.appList = new AppList();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    private void syncApps() {

        // syncApps sends a request of type 2 and syncWallpapers one of type 1; besides the
        // listener, that is the only difference between them.
        LocaleRequest request = new LocaleRequest(2);

        // With password login (default true), the typed username is sent; otherwise the cached one
        // is. A missing key sends an empty name.
        if (prefs.getBoolean("pref_password_login", true)) {
            request.setUsername(prefs.getString("pref_username", ""));
        } else {
            request.setUsername(prefs.getString("pref_cached_username", ""));
        }

        ApiDispatcher.getInstance().sendRequest(request, new PolicyReloadListener(this));
    }

    private void syncWallpapers() {
        LocaleRequest request = new LocaleRequest(1);
        if (prefs.getBoolean("pref_password_login", true)) {
            request.setUsername(prefs.getString("pref_username", ""));
        } else {
            request.setUsername(prefs.getString("pref_cached_username", ""));
        }
        ApiDispatcher.getInstance().sendRequest(request, new WallpaperListener(this));
    }

    /**
     * Stops only the task started last.
     */
    public void stopLoader() {
        synchronized(lock) {
            if(loadTask != null) {
                loadTask.stop();
            }
        }
    }

    public void startLoader(Context context) {
        synchronized(lock) {
            Log.d("LauncherModel", "startLoader......");
            if(callbacks == null || callbacks.get() == null) {
                return;
            }

            // Each call creates a new task. An earlier task that is still queued or running is not
            // stopped here, and afterwards loadTask refers only to the new task.
            this.loadTask = new LoaderTask(this, context);
            // Sets the shared loader thread back to normal priority before every post.
            loaderThread.setPriority(Thread.NORM_PRIORITY);
            loaderHandler.post(loadTask);
        }
    }

    public void setCallbacks(AppListCallback callbacks) {
        synchronized(this.lock) {
            this.callbacks = new WeakReference(callbacks);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        Log.d("LauncherModel", "onReceive action=" + action);
        // A policy change refreshes both apps and wallpapers, the other two actions refresh one
        // each, and any other action is ignored.
        if ("com.pelsavio.virdroid.action.POLICY_CHANGE".equals(action)) {
            syncApps();
            syncWallpapers();
        } else if ("com.pelsavio.virdroid.action.APP_CHANGE".equals(action)) {
            syncApps();
        } else if ("com.pelsavio.virdroid.action.WALLPAPER_CHANGE".equals(action)) {
            syncWallpapers();
        }
    }

}
