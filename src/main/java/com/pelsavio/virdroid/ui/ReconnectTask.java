/*
 * Runnable that calls hideVime on the owner's activity and then shows that activity's
 * mReconnectDialog.
 */
package com.pelsavio.virdroid.ui;

class ReconnectTask implements Runnable {

    final ExitChoiceListener owner;

    ReconnectTask(ExitChoiceListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.hideVime();
        owner.activity.mReconnectDialog.show();
    }
}
