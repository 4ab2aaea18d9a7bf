/*
 * Marks an app launch as failed: it clears the pending package, then sets LAUNCH_FAILED with the
 * failed-launch message.
 */
package com.pelsavio.virdroid.launcher;

import com.pelsavio.virdroid.R;

class LaunchFailedRunnable implements Runnable {

    final PagedLauncher launcher;

    LaunchFailedRunnable(PagedLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void run() {
        launcher.pendingPackage = null;
        launcher.updateConnectStatus(LauncherState.LAUNCH_FAILED, launcher.getResourceString(R.string.failed_launch_app));
    }
}
