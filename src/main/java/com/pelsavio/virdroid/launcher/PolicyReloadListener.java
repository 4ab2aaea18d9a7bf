/*
 * Handles the response of a policy reload for LauncherModel. On success, the stored app list is
 * replaced from the response and an apps_changed broadcast is sent through LocalBroadcastManager,
 * limited to this app's package, so the launcher reloads its list. Errors, SSL errors and
 * cancellation change nothing.
 */
package com.pelsavio.virdroid.launcher;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.pelsavio.virdroid.api.ResponseListener;
import com.pelsavio.virdroid.message.DesktopResponse;

class PolicyReloadListener implements ResponseListener {
    final LauncherModel model;

    PolicyReloadListener(LauncherModel model) {
        this.model = model;
    }

    public void onReloadSuccess(DesktopResponse r) {
        Log.d("LauncherModel", "reloadPolicy result: success");
        AppInfoDatabase.getInstance().clearAll();
        // If insertAll fails, its transaction rolls back after clearAll has already emptied the
        // table, and the broadcast still goes out.
        AppInfoDatabase.getInstance().insertAll(r.getAppList());

        final Intent appsChangedIntent = new Intent("apps_changed");
        appsChangedIntent.setPackage(model.app.getPackageName());
        LocalBroadcastManager.getInstance(model.app).sendBroadcast(appsChangedIntent);
    }

    @Override
    public void onSslError() {
    }

    public void onReloadFailure(DesktopResponse r) {

    }

    @Override
    public void onCancelled() {
    }

    @Override
    public void onError(Object r) {
        // The cast throws ClassCastException unless the error object is a DesktopResponse.
        onReloadFailure((DesktopResponse) r);
    }

    @Override
    public void onSuccess(Object r) {
        onReloadSuccess((DesktopResponse) r);
    }
}
