package com.pelsavio.virdroid.lockscreen;

import android.app.admin.DevicePolicyManager;
import android.view.View;

/**
 * A click on the attached view selects its quality in ChooseLockGeneric; with no quality given it
 * is PASSWORD_QUALITY_SOMETHING, the pattern level.
 */
class ChooseLockGenericClickListener implements View.OnClickListener {

    final ChooseLockGeneric chooseLockGeneric;
    final int quality;

    ChooseLockGenericClickListener(ChooseLockGeneric chooseLockGeneric) {
        this(chooseLockGeneric, DevicePolicyManager.PASSWORD_QUALITY_SOMETHING);
    }

    ChooseLockGenericClickListener(ChooseLockGeneric chooseLockGeneric, int quality) {
        this.chooseLockGeneric = chooseLockGeneric;
        this.quality = quality;
    }

    @Override
    public void onClick(View v) {

        this.chooseLockGeneric
                .applyChoice(quality, false);
    }
}
