package com.pelsavio.virdroid.ui;

import android.widget.CompoundButton;

class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {
    final LoginAccountActivity activity;

    PasswordVisibilityListener(LoginAccountActivity activity) {
        this.activity = activity;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        if (z) {
            // Checked uses 145 (TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, plain entry).
            // Unchecked uses 129 (TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD, masked entry).
            this.activity.passwordField.setInputType(145);
        } else {
            this.activity.passwordField.setInputType(129);
        }
        // Keeps the cursor at the end of the text after the input type changes.
        this.activity.passwordField.setSelection(this.activity.passwordField.length());
    }
}
