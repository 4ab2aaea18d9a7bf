/*
 * Clears the pattern drawn in the activity's lockPattern view when run; the pattern screens post
 * it through resetPatternDelayed, two seconds late.
 */
package com.pelsavio.virdroid.lockscreen;

import android.app.Activity;

import com.pelsavio.virdroid.R;

class ClearPatternRunnable implements Runnable {

    final Activity activity;

    ClearPatternRunnable(Activity patternUnlockActivity) {
        this.activity = patternUnlockActivity;
    }

    @Override
    public void run() {
        ((LockPatternView) this.activity.findViewById(R.id.lockPattern)).clearPattern();
    }
}
