/*
 * Moves the cursor to the end of the text whenever the view gains focus. The view must be an
 * EditText, or the cast throws ClassCastException.
 */
package com.pelsavio.virdroid.ui;

import android.view.View;
import android.widget.EditText;

class LoginServerFocusListener implements View.OnFocusChangeListener {
    final LoginServerActivity activity;

    LoginServerFocusListener(LoginServerActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnFocusChangeListener
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            ((EditText) view).setSelection(((EditText) view).length());
        }
    }
}
