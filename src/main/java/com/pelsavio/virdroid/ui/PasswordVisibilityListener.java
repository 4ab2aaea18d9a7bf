/*
 * Shows or hides the password on the account screen as the checkbox changes. It switches the field
 * between the visible-password and password input types.
 */
package com.pelsavio.virdroid.ui;

import android.text.InputType;
import android.widget.CompoundButton;

class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {
    final LoginAccountActivity activity;

    PasswordVisibilityListener(LoginAccountActivity activity) {
        this.activity = activity;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            this.activity.passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            this.activity.passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // After each switch the cursor goes to the end of the text, so a 6-character password
        // leaves it at position 6.
        this.activity.passwordField.setSelection(this.activity.passwordField.length());
    }
}
