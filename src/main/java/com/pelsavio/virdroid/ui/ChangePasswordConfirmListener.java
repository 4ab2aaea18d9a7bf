/*
 * Dialog listener that sets RESULT_OK with the intent given at construction and then finishes the
 * activity. It does this for whichever button index it is bound to.
 */
package com.pelsavio.virdroid.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

class ChangePasswordConfirmListener implements DialogInterface.OnClickListener {

    final ChangePasswordActivity activity;

    final Intent resultIntent;

    ChangePasswordConfirmListener(ChangePasswordActivity activity, Intent intent) {
        this.activity = activity;
        this.resultIntent = intent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.setResult(Activity.RESULT_OK, resultIntent);
        activity.finish();
    }

}
