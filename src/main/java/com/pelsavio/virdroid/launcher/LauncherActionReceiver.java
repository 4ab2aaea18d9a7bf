/*
 * Routes broadcast actions to the PagedLauncher it holds, each action string mapping to one
 * launcher call. The calls cover disconnect, idle, connected, loading and a slow-network hint,
 * launch failure or success, closing the hybrid screen, reloading the app list, and reapplying the
 * wallpaper. The apps_changed and wallpaper_changed strings match the ones PolicyReloadListener
 * and WallpaperListener broadcast. Any other action is logged and ignored.
 */
package com.pelsavio.virdroid.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.pelsavio.virdroid.R;
import com.pelsavio.virdroid.ui.HybridActivity;

class LauncherActionReceiver extends BroadcastReceiver {

    final PagedLauncher launcher;

    LauncherActionReceiver(PagedLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d("PagedLauncher", "Received action:" + action);
        if ("com.pelsavio.virdroid.service.DISCONNECT".equals(action)) {
            // A missing extra arrives as -1 and is passed to onDisconnect unchanged, as is the
            // network_slow extra below.
            int type = intent.getIntExtra("disconnect_type", -1);
            launcher.onDisconnect(type);
        } else if ("com.pelsavio.virdroid.service.FINISHED_CONNECT".equals(action)) {
            launcher.onIdle();
        } else if ("com.pelsavio.virdroid.service.FIRST_IMAGE_READY".equals(action)) {
            launcher.onConnected();
        } else if ("com.pelsavio.virdroid.service.START_CONNECT".equals(action)) {
            launcher.showLoading();
        } else if ("com.pelsavio.virdroid.service.NETWORK_SLOW".equals(action)) {
            int type = intent.getIntExtra("network_slow", -1);
            launcher.showNetworkSlowHint(type);
        } else if ("com.pelsavio.virdroid.action.FAILED_LAUNCH_APP".equals(action)) {
            // Same effect as LaunchFailedRunnable: clear the pending package, then show the
            // failure state.
            launcher.pendingPackage = null;
            launcher.updateConnectStatus(LauncherState.LAUNCH_FAILED, launcher.getResourceString(R.string.failed_launch_app));
        } else if ("com.pelsavio.virdroid.action.SUCCESS_LAUNCH_APP".equals(action)) {
            // Cancels the pending launch task so it cannot fire after success. The hybrid screen
            // opens only if a package is still pending; if pendingPackage was already cleared,
            // nothing opens.
            launcher.handler.removeCallbacks(launcher.pendingLaunchTask);
            if (!TextUtils.isEmpty(launcher.pendingPackage)) {
                launcher.launchHybridActivity();
            }
        } else if ("com.pelsavio.virdroid.action.BACK_LAUNCHER".equals(action)) {
            // Finishes the current hybrid screen, if one exists, for the back-to-launcher action.
            if (HybridActivity.getInstance() != null) {
                HybridActivity.getInstance().finish();
            }
        }else if ("apps_changed".equals(action)) {
            // Reloads the launcher's app list, which PolicyReloadListener has just rewritten in
            // the database.
            launcher.launcherModel.startLoader(launcher);
        }else if ("wallpaper_changed".equals(action)) {
            launcher.setWallpaper();
        }
    }
}
