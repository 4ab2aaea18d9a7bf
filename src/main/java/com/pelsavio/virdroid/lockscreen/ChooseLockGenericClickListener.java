package com.pelsavio.virdroid.lockscreen;

import android.app.admin.DevicePolicyManager;
import android.view.View;

/**
 * Any click on the attached view selects PASSWORD_QUALITY_SOMETHING, the pattern level, in
 * ChooseLockGeneric.
 */
class ChooseLockGenericClickListener implements View.OnClickListener {

    final ChooseLockGeneric chooseLockGeneric;

    ChooseLockGenericClickListener(ChooseLockGeneric chooseLockGeneric) {
        this.chooseLockGeneric = chooseLockGeneric;
    }

    @Override
    public void onClick(View v) {

        this.chooseLockGeneric
                .updateUnlockMethod(DevicePolicyManager.PASSWORD_QUALITY_SOMETHING, false);
    }
}
