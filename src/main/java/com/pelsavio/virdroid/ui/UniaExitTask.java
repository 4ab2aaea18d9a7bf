/*
 * Runnable that disconnects the owner's activity's mUniaManager and then exits that activity.
 */
package com.pelsavio.virdroid.ui;

class UniaExitTask implements Runnable {

    final ExitChoiceListener owner;

    UniaExitTask(ExitChoiceListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.mUniaManager.disconnect();
        owner.activity.exit();
    }
}
