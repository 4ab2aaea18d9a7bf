/*
 * Handles taps on the launcher's connection status area according to the launcher's current
 * connectStatus. In ERROR or KICKED_OFF it either retries login or, without a network, reports the
 * network as unavailable. While CONNECTING, taps are ignored, and any other state hides the
 * connect layout.
 */
package com.pelsavio.virdroid.launcher;

import android.util.Log;
import android.view.View;

import com.pelsavio.virdroid.R;
import com.pelsavio.virdroid.util.CommonUtils;

class ConnectClickListener implements View.OnClickListener {

    final PagedLauncher launcher;

    ConnectClickListener(PagedLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onClick(View v) {
        switch (launcher.connectStatus) {
            case ERROR:
                // Checking the network first means a tap without connectivity only refreshes the
                // error message instead of starting a login that cannot succeed.
                if (!CommonUtils.isNetworkConnected(launcher.appContext)) {
                    launcher.updateConnectStatus(LauncherState.ERROR, launcher.getResourceString(R.string.network_unavailable));
                } else {
                    Log.d("PagedLauncher", "startAutoLogin:: click connect error");
                    launcher.startAutoLogin();
                }
                break;
            case KICKED_OFF:
                if (!CommonUtils.isNetworkConnected(launcher.appContext)) {
                    launcher.updateConnectStatus(LauncherState.ERROR, launcher.getResourceString(R.string.network_unavailable));
                } else {
                    Log.d("PagedLauncher", "startAutoLogin:: click connect error");
                    launcher.startAutoLogin();
                }
                break;
            case CONNECTING:
                // A tap during an attempt does nothing, so no second auto-login starts alongside
                // the running one.
                break;
            case CONNECTED:
            case NEED_LOGIN:
            case LAUNCH_FAILED:
            // This branch also covers any state without its own case, so any such state also hides
            // the layout.
            default:
                launcher.connectLayout.setVisibility(View.INVISIBLE);
                break;
        }
    }
}
