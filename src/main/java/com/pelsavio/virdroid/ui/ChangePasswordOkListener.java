/*
 * Dialog listener that sets RESULT_OK with the intent held since construction, then finishes the
 * activity. The button index and dialog are ignored.
 */
package com.pelsavio.virdroid.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

class ChangePasswordOkListener implements DialogInterface.OnClickListener {

    final ChangePasswordActivity activity;

    final Intent resultIntent;

    ChangePasswordOkListener(ChangePasswordActivity activity, Intent intent) {
        this.activity = activity;
        this.resultIntent = intent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.setResult(Activity.RESULT_OK, resultIntent);
        activity.finish();
    }

}
