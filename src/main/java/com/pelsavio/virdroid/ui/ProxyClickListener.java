/*
 * Forwards a click on its view to the remember-me checkbox through performClick, so the checkbox
 * toggles and runs its own listeners.
 */
package com.pelsavio.virdroid.ui;

import android.view.View;

class ProxyClickListener implements View.OnClickListener {
    final LoginAccountActivity activity;

    ProxyClickListener(LoginAccountActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.activity.rememberMeCheckBox.performClick();
    }
}
