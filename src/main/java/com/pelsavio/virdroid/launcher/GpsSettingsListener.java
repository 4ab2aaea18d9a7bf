/*
 * Dialog button that opens the system location settings screen. It then saves the GPS alert
 * preference the same way as GpsAlertCheckListener, writing the inverse of the checkbox under
 * gps_alert, so a ticked box stores false.
 */
package com.pelsavio.virdroid.launcher;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.widget.CheckBox;

class GpsSettingsListener implements DialogInterface.OnClickListener {
    final PagedLauncher launcher;
    final Activity activity;
    final CheckBox checkBox;

    GpsSettingsListener(PagedLauncher launcher, Activity activity, CheckBox checkBox) {
        this.launcher = launcher;
        this.activity = activity;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        activity.startActivity(intent);
        // commit writes the preference synchronously on the calling thread before onClick returns.
        launcher.preferences.edit().putBoolean("gps_alert", !checkBox.isChecked()).commit();
    }
}
