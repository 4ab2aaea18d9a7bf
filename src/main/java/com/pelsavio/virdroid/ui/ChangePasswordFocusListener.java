/*
 * Focus listener that puts the cursor after the last character of an EditText each time it gains
 * focus.
 */
package com.pelsavio.virdroid.ui;

import android.view.View;
import android.widget.EditText;

class ChangePasswordFocusListener implements View.OnFocusChangeListener {

    final ChangePasswordActivity activity;
    
    ChangePasswordFocusListener(ChangePasswordActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus changes nothing, and v must be an EditText or the cast fails.
        if (hasFocus) {
            ((EditText) v).setSelection(((EditText) v).length());
        }
    }

}
