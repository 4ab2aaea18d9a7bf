/*
 * Closes the progress dialog that CommonUtils shows, wrapped as a Runnable for code that takes
 * one.
 */
package com.pelsavio.virdroid.ui;

import com.pelsavio.virdroid.util.CommonUtils;

/**
 * Only dismisses the progress dialog. The activity is kept but not used.
 */
class DismissProgressTask implements Runnable {

    final HybridActivity activity;

    DismissProgressTask(HybridActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        CommonUtils.dismissProgressDialog();
    }
}
