package com.pelsavio.virdroid.lockscreen;

/**
 * Posted by resetPatternDelayed. The listener removes it when a pattern starts or is cleared, so
 * it cannot wipe a stroke in progress.
 */
class ClearPatternRunnable implements Runnable {

    final PatternUnlockActivity activity;

    ClearPatternRunnable(PatternUnlockActivity patternUnlockActivity) {
        this.activity = patternUnlockActivity;
    }

    @Override
    public void run() {
        this.activity.lockPatternView.clearPattern();
    }
}
