/*
 * Click listener that calls submitChange on the held ChangePasswordActivity for any click on the
 * view it is attached to.
 */
package com.pelsavio.virdroid.ui;

import android.view.View;

class ChangePasswordClickListener implements View.OnClickListener {

    final ChangePasswordActivity activity;
    
    ChangePasswordClickListener(ChangePasswordActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        activity.submitChange();
    }

}
