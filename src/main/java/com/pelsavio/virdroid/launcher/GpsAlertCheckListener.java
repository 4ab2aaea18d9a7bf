/*
 * Dialog button that saves the GPS alert preference. It stores the inverse of the checkbox, so a
 * ticked box writes false to gps_alert and an unticked box writes true.
 */
package com.pelsavio.virdroid.launcher;

import android.content.DialogInterface;
import android.widget.CheckBox;

class GpsAlertCheckListener implements DialogInterface.OnClickListener {
    final PagedLauncher launcher;
    final CheckBox checkBox;

    GpsAlertCheckListener(PagedLauncher launcher, CheckBox checkBox) {
        this.launcher = launcher;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        launcher.preferences.edit().putBoolean("gps_alert", !checkBox.isChecked()).commit();
    }
}
