/*
 * Focus listener that moves the cursor to the end of the focused EditText. Nothing happens on
 * focus loss, and the view must be an EditText.
 */
package com.pelsavio.virdroid.ui;

import android.view.View;
import android.widget.EditText;

class ChangePasswordFocusSelectListener implements View.OnFocusChangeListener {

    final ChangePasswordActivity activity;
    
    ChangePasswordFocusSelectListener(ChangePasswordActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            ((EditText) v).setSelection(((EditText) v).length());
        }
    }

}
