/*
 * Runnable that sets mShouldAbort on the owner's activity first, then tells that activity's
 * mUniaManager to abort.
 */
package com.pelsavio.virdroid.ui;

class AbortTask implements Runnable {

    final ExitChoiceListener owner;

    AbortTask(ExitChoiceListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.mShouldAbort = true;
        owner.activity.mUniaManager.abort();
    }
}
