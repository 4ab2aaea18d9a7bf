/*
 * Shows a confirmation dialog when clicked; OK signs out through the fragment via
 * ConfirmSignOutListener, and Cancel only dismisses it.
 */
package com.pelsavio.virdroid.launcher;

import android.app.AlertDialog;
import android.view.View;

import com.pelsavio.virdroid.R;

class SignOutClickListener implements View.OnClickListener {
    final MenuFragment fragment;

    SignOutClickListener(MenuFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        // setCancelable(false) stops the back key and outside touches from closing the dialog, so
        // one of the two buttons must be chosen.
        AlertDialog dialog = new AlertDialog.Builder(fragment.getActivity())
                .setCancelable(false)
                .setMessage(R.string.sign_out_confirm_message)
                .setPositiveButton(android.R.string.ok, new ConfirmSignOutListener(SignOutClickListener.this))
                .setNegativeButton(android.R.string.cancel, new CancelClickListener(SignOutClickListener.this))
                .create();
        dialog.show();
    }
}
