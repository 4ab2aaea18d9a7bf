/*
 * Focus handler for fields of the account screen. Any field that gains focus gets its cursor at
 * the end, and the password field is also reset on its first focus.
 */
package com.pelsavio.virdroid.ui;

import android.view.View;
import android.widget.EditText;

import com.pelsavio.virdroid.R;

class PasswordFocusListener implements View.OnFocusChangeListener {
    final LoginAccountActivity activity;

    PasswordFocusListener(LoginAccountActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnFocusChangeListener
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            ((EditText) view).setSelection(((EditText) view).length());
        }
        // The first time the password field gains focus, clear it and show the visibility toggle.
        if (view.getId() != R.id.password_edit_text || !hasFocus || this.activity.passwordCleared) {
            return;
        }
        // passwordCleared is set before the text is cleared and is never reset here, so later
        // focus changes keep what the user typed.
        this.activity.passwordCleared = true;
        this.activity.passwordField.setText("");
        this.activity.showPasswordCheckBox.setVisibility(View.VISIBLE);
    }
}
