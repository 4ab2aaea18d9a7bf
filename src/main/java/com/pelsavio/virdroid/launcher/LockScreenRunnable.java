/*
 * Deferred launch: when the lock screen is not up, it launches the package saved in
 * launcher.packageName and then clears it. While the screen is locked, the saved name is kept.
 */
package com.pelsavio.virdroid.launcher;

import com.pelsavio.virdroid.lockscreen.LockScreenManager;

class LockScreenRunnable implements Runnable {

    final PagedLauncher launcher;

    LockScreenRunnable(PagedLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void run() {
        if (!LockScreenManager.getInstance().isLocked()) {
            launcher.launchPackage(launcher.packageName);
            launcher.packageName = null;
        }
    }
}
