/*
 * Forwards screen-off broadcasts to the lock screen manager, passing the launcher and the code
 * 10002. Every received action is logged, but only ACTION_SCREEN_OFF leads to any further action.
 */
package com.pelsavio.virdroid.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.pelsavio.virdroid.lockscreen.LockScreenManager;

class ScreenOffReceiver extends BroadcastReceiver {

    final PagedLauncher launcher;

    ScreenOffReceiver(PagedLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d("PagedLauncher", "action:" + action);
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            LockScreenManager.getInstance().onScreenOff(launcher, 10002);
        }
    }
}
