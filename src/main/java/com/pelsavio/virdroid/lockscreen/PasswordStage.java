/*
 * Each stage holds three string resource ids: a header for a password, a header for a PIN, and the
 * button label. The choosing screen picks the header by the kind of secret being set.
 */
package com.pelsavio.virdroid.lockscreen;

import com.pelsavio.virdroid.R;

/**
 * The steps of choosing a password or PIN in ChooseLockPassword.
 */
enum PasswordStage {

    Introduction(R.string.lockpassword_choose_your_password_header,
            R.string.lockpassword_choose_your_pin_header,
            R.string.lockpassword_continue_label),
    NeedToConfirm(R.string.lockpassword_confirm_your_password_header,
            R.string.lockpassword_confirm_your_pin_header,
            R.string.lockpassword_ok_label),
    /**
     * A mismatch shows the continue label again, as Introduction does.
     */
    ConfirmWrong(R.string.lockpassword_confirm_passwords_dont_match,
            R.string.lockpassword_confirm_pins_dont_match,
            R.string.lockpassword_continue_label);

    final int passwordHeader;
    final int pinHeader;
    final int buttonText;

    PasswordStage(int passwordHeader, int pinHeader, int buttonText) {
        this.passwordHeader = passwordHeader;
        this.pinHeader = pinHeader;
        this.buttonText = buttonText;
    }
}
