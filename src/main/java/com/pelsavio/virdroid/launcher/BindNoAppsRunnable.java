/*
 * Tells a callback that loading found no rows by passing null rather than an empty list, so
 * receivers must accept null; a null callback makes it a no-op.
 */
package com.pelsavio.virdroid.launcher;

class BindNoAppsRunnable implements Runnable {
    final LoaderTask loader;
    final AppListCallback callbacks;

    BindNoAppsRunnable(LoaderTask loader, AppListCallback callbacks) {
        this.loader = loader;
        this.callbacks = callbacks;
    }

    @Override
    public void run() {
        if (callbacks != null) {
            callbacks.onLoaded(null);
        }
    }
}
