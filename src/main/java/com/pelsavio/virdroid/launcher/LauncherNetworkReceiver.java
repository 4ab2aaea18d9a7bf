/*
 * Reacts to connectivity broadcasts for PagedLauncher. When the network is up and no session is
 * active or connecting, it starts auto-login unless the launcher state is kicked off, need login
 * or connecting. While a connection is in progress, it shows the loading status instead.
 */
package com.pelsavio.virdroid.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.pelsavio.virdroid.R;
import com.pelsavio.virdroid.util.CommonUtils;

class LauncherNetworkReceiver extends BroadcastReceiver {
    final PagedLauncher launcher;

    LauncherNetworkReceiver(PagedLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Auto-login needs no session active or connecting, and a state other than kicked off,
        // need login or connecting.
        if (CommonUtils.isNetworkConnected(context) && !launcher.uniaManager.isSessionActive()
                && !launcher.uniaManager.isConnecting()) {
            if (launcher.connectStatus != LauncherState.KICKED_OFF &&
                    launcher.connectStatus != LauncherState.NEED_LOGIN &&
                    launcher.connectStatus != LauncherState.CONNECTING) {
                android.util.Log.d("PagedLauncher","startAutoLogin::network change");
                launcher.startAutoLogin();
            }
        } else if (launcher.uniaManager.isConnecting()) {
            launcher.updateConnectStatus(LauncherState.CONNECTING,
                    launcher.getString(R.string.loading));
        }
    }
}
