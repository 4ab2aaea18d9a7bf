/*
 * Handles the wallpaper part of a desktop response for LauncherModel. When the response carries a
 * wallpaper that differs from the value saved under pref_wallpaper, the new value is saved and a
 * package-limited wallpaper_changed broadcast is sent through LocalBroadcastManager. A null
 * wallpaper, an unchanged one, errors and cancellation do nothing.
 */
package com.pelsavio.virdroid.launcher;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

import com.pelsavio.virdroid.api.ResponseListener;
import com.pelsavio.virdroid.message.DesktopResponse;

class WallpaperListener implements ResponseListener {
    final LauncherModel model;

    WallpaperListener(LauncherModel model) {
        this.model = model;
    }

    public void onWallpaperReceived(DesktopResponse r) {

        if (r.getWallPaper() != null) {
            String lastWallpaper = model.prefs.getString("pref_wallpaper", null);
            // When nothing is saved yet, equals against null returns false, so the first wallpaper
            // received is always stored and broadcast.
            if (!r.getWallPaper().equals(lastWallpaper)) {

                SharedPreferences.Editor editor = model.prefs.edit();
                editor.putString("pref_wallpaper", r.getWallPaper());
                // commit completes before the broadcast is sent, so the saved value is already
                // current when receivers run.
                editor.commit();

                final Intent wallpaperIntent = new Intent("wallpaper_changed");
                wallpaperIntent.setPackage(model.app.getPackageName());
                LocalBroadcastManager.getInstance(model.app).sendBroadcast(wallpaperIntent);
            }
        }
    }

    @Override
    public void onSslError() {
    }

    public void onWallpaperFailure(DesktopResponse r) {

    }

    @Override
    public void onCancelled() {
    }

    @Override
    public void onError(Object r) {
        onWallpaperFailure((DesktopResponse) r);
    }

    @Override
    public void onSuccess(Object r) {
        onWallpaperReceived((DesktopResponse) r);
    }
}
