/*
 * Dialog button that opens the product update screen through the launcher's app context;
 * FLAG_ACTIVITY_NEW_TASK is set because starting an activity from a context that is not an
 * Activity requires it.
 */
package com.pelsavio.virdroid.launcher;

import android.content.DialogInterface;
import android.content.Intent;

import com.pelsavio.virdroid.ui.UpdateProductActivity;

class UpdateProductDialogListener implements DialogInterface.OnClickListener {

    final PagedLauncher launcher;

    UpdateProductDialogListener(PagedLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent i = new Intent();
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setClass(launcher.appContext, UpdateProductActivity.class);
        launcher.appContext.startActivity(i);
    }
}
