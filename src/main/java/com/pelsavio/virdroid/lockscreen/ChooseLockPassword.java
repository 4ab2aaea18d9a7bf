/*
 * Collects a new PIN or password, checks it and asks for it a second time before saving it.
 * onCreate reads length and character limits from extras, picks the keyboard type and, if asked,
 * confirms the current credentials with request 58. Each text change runs updateUi, which
 * validates live during Introduction. handleNext stores the first entry and moves to
 * NeedToConfirm. On a match it saves the password, sets the lock type, syncs VirtualSettings, logs
 * in with the hash and salt, and returns the plain password. Errors found by handleNext stay in
 * the header for 3 seconds through stageHandler. The stage and first entry survive recreation
 * through saved state.
 */
package com.pelsavio.virdroid.lockscreen;

import android.annotation.SuppressLint;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.pelsavio.virdroid.R;
import com.pelsavio.virdroid.api.LoginManager;
import com.pelsavio.virdroid.ui.BaseSherlockActivity;
import com.pelsavio.virdroid.vds.ChannelManager;
import com.pelsavio.virdroid.vds.VirtualSettings;

public class ChooseLockPassword extends BaseSherlockActivity implements
        TextWatcher, View.OnClickListener, TextView.OnEditorActionListener {
    private LockPatternUtils lockSettings;
    private String firstPassword;
    /**
     * Defaults only; onCreate overwrites them from the intent extras.
     */
    private int minLength = 4;
    private int maxLength = 16;
    private int minLetters = 0;
    private int minUppercase = 0;
    private int minLowercase = 0;
    private int minSymbols = 0;
    private int minNumeric = 0;
    private int minNonLetter = 0;
    /**
     * Anything other than ALPHABETIC is treated as numeric for the keyboard, messages and
     * validation.
     */
    private int passwordType = DevicePolicyManager.PASSWORD_QUALITY_NUMERIC;
    /**
     * Drives the header, the button text and what handleNext does; afterTextChanged and the
     * handler can change it as well as updateStage.
     */
    private PasswordStage stage = PasswordStage.Introduction;
    private TextView headerText;
    private TextView passwordEntry;
    private Button nextButton;
    private Button cancelButton;
    private LockscreenHelper lockscreenHelper;
    private boolean isAlphaPassword;

    @SuppressLint("HandlerLeak")
    private Handler stageHandler = new Handler() {
        public void handleMessage(Message msg) {
            updateStage((PasswordStage) msg.obj);
        }
    };

    @SuppressLint("InlinedApi")
    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        lockSettings = new LockPatternUtils(this);

        Intent intent = getIntent();
        passwordType = intent.getIntExtra(
                "lockscreen.password_type", passwordType);
        minLength = intent.getIntExtra(
                "lockscreen.password_min", minLength);
        // Raises any minimum below 4 to 4; the maximum is not checked against the minimum.
        if (minLength < 4) {
            minLength = 4;
        }
        maxLength = intent.getIntExtra(
                "lockscreen.password_max", maxLength);
        minLetters = intent.getIntExtra(
                "lockscreen.password_min_letters",
                minLetters);
        if (minLetters < 1) {
            minLetters = 1;
        }
        minUppercase = intent.getIntExtra(
                "lockscreen.password_min_uppercase",
                minUppercase);
        if (minUppercase < 0) {
            minUppercase = 0;
        }
        minLowercase = intent.getIntExtra(
                "lockscreen.password_min_lowercase",
                minLowercase);
        if (minLowercase < 0) {
            minLowercase = 0;
        }
        minNumeric = intent.getIntExtra(
                "lockscreen.password_min_numeric",
                minNumeric);
        if (minNumeric < 1) {
            minNumeric = 1;
        }
        minSymbols = intent.getIntExtra(
                "lockscreen.password_min_symbols",
                minSymbols);
        if (minSymbols < 1) {
            minSymbols = 1;
        }
        minNonLetter = intent.getIntExtra(
                "lockscreen.password_min_nonletter",
                minNonLetter);
        if (minNonLetter < 0) {
            minNonLetter = 0;
        }
        lockscreenHelper = new LockscreenHelper(this);

        setContentView(R.layout.choose_lock_password);

        cancelButton = (Button) findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(this);
        nextButton = (Button) findViewById(R.id.next_button);
        nextButton.setOnClickListener(this);

        // Decides both the keyboard type and which string resources (password or PIN) the messages
        // use.
        isAlphaPassword = (DevicePolicyManager.PASSWORD_QUALITY_ALPHABETIC == passwordType);

        passwordEntry = (TextView) findViewById(R.id.password_entry);
        passwordEntry.setOnEditorActionListener(this);
        passwordEntry.addTextChangedListener(this);
        headerText = (TextView) findViewById(R.id.headerText);

        passwordEntry.requestFocus();
        int inputType = passwordEntry.getInputType();
        // Before Honeycomb the layout's own input type is kept. From Honeycomb on, a numeric
        // choice switches to a number-password keyboard, while an alphabetic one keeps the
        // layout's type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            inputType = isAlphaPassword ? inputType
                    : InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD;
            passwordEntry.setInputType(inputType);
        }

        boolean confirmCredentials = intent.getBooleanExtra(
                "confirm_credentials", true);
        // A fresh start shows Introduction; ChooseLockGeneric passes confirm_credentials=false, so
        // request 58 is skipped on that path.
        if (savedInstanceState == null) {
            updateStage(PasswordStage.Introduction);
            if (confirmCredentials) {
                lockscreenHelper.confirmCredentials(58,
                        null, null);
            }
        } else {
            // restore from previous state
            firstPassword = savedInstanceState.getString("first_pin");
            final String state = savedInstanceState.getString("ui_stage");
            if (state != null) {
                // valueOf throws on an unknown name; the name comes from stage.name() in
                // onSaveInstanceState.
                stage = PasswordStage.valueOf(state);
                updateStage(stage);
            }
        }
    }

    @Override
    public void finish() {
        // Any failure while hiding the keyboard is only printed, so finish always goes ahead.
        try {
            InputMethodManager imm = (InputMethodManager) getApplicationContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(passwordEntry.getWindowToken(), 0); // hide
                                                                            // keyboard
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.finish();
    }

    private void handleNext() {
        final String pin = passwordEntry.getText().toString();
        // Empty input is ignored; updateUi also keeps Next disabled while the field is empty.
        if (TextUtils.isEmpty(pin)) {
            return;
        }
        String errorMsg = null;
        if (stage == PasswordStage.Introduction) {
            errorMsg = validatePassword(pin);
            if (errorMsg == null) {
                firstPassword = pin;
                updateStage(PasswordStage.NeedToConfirm);
                passwordEntry.setText("");
            }
        } else if (stage == PasswordStage.NeedToConfirm) {
            // firstPassword was set by the Introduction step or restored from "first_pin", so it
            // is expected to be non-null in this stage.
            if (firstPassword.equals(pin)) {
                // Clears the old lock before saving, so only the new password remains.
                lockSettings.clearLock();
                lockSettings.savePassword(pin, passwordType);

                // set lock type with different login mode (3: password, 2: pin)
                if (passwordType == DevicePolicyManager.PASSWORD_QUALITY_ALPHABETIC) {
                    lockSettings.setLockType(3);
                } else if (passwordType == DevicePolicyManager.PASSWORD_QUALITY_NUMERIC) {
                    lockSettings.setLockType(2);
                } else {
                    Log.e("ChooseLockPassword", "unknwon mRequestedQuality");
                }

                // if password change, set current access level
                VirtualSettings settings = (VirtualSettings) ChannelManager
                        .getInstance(this).getChannel(VirtualSettings.getChannelName());
                if (settings != null) {
                    // The settings channel receives the plain entry, while login below receives
                    // the hash and salt.
                    settings.syncLockInfo(pin,
                            lockSettings.getKeyguardStoredPasswordQuality());
                }

                // launch login process
                LoginManager loginMgr = LoginManager
                        .getInstance(getApplicationContext());
                loginMgr.login(lockSettings.getKeyguardStoredPasswordQuality(),
                        new String(lockSettings.hashPassword(pin)),
                        lockSettings.getPasswordSalt());

                Intent intent = new Intent();
                // The plain entry goes back to the caller, and ChooseLockGeneric stores it as the
                // current user name.
                intent.putExtra("password", pin);
                setResult(RESULT_OK, intent);
                finish();

            } else {
                // Password entries don't match
                updateStage(PasswordStage.ConfirmWrong);
                CharSequence text = passwordEntry.getText();
                if (text != null) {
                    Selection.setSelection((Spannable) text, 0, text.length());
                }
            }
        }
        // Only the Introduction branch sets errorMsg. The stage is unchanged, so after 3 seconds
        // the same stage's header replaces the error.
        if (errorMsg != null) {
            showMessageThenStage(errorMsg, stage);
        }
    }

    private void showMessageThenStage(String message, PasswordStage showNextStage) {
        headerText.setText(message);

        // Earlier pending messages are removed before sending, so only the latest stage change
        // fires. The new message is not yet queued, so the removal does not affect it.
        Message msg = stageHandler.obtainMessage(1, showNextStage);
        stageHandler.removeMessages(1);
        stageHandler.sendMessageDelayed(msg, 3000);
    }

    protected void updateStage(PasswordStage stage) {
        this.stage = stage;
        updateUi();
    }

    private void updateUi() {
        String password = passwordEntry.getText().toString();
        final int length = password.length();
        // Live check during Introduction. For example, with minLength 4, "ab" shows the too-short
        // message and disables Next, while a valid "abc1" shows the press-continue header and
        // enables Next.
        if (stage == PasswordStage.Introduction && length > 0) {
            if (length < minLength) {
                String msg = getString(isAlphaPassword ? R.string.lockpassword_password_too_short
                        : R.string.lockpassword_pin_too_short, minLength);
                headerText.setText(msg);
                nextButton.setEnabled(false);
            } else {
                String error = validatePassword(password);
                if (error != null) {
                    headerText.setText(error);
                    nextButton.setEnabled(false);
                } else {
                    headerText.setText(R.string.lockpassword_press_continue);
                    nextButton.setEnabled(true);
                }
            }
        } else {
            // In every other stage, and for empty input, the stage's own header shows and Next is
            // enabled once anything is typed.
            headerText.setText(isAlphaPassword ? stage.passwordHeader
                    : stage.pinHeader);
            nextButton.setEnabled(length > 0);
        }
        nextButton.setText(stage.buttonText);
    }

    // Returns an error message for the password, or null if it is acceptable.
    private String validatePassword(String password) {
        String error = null;
        // The too-short check duplicates updateUi's, so handleNext gets the same message.
        if (password.length() < minLength) {
            error = getString(isAlphaPassword ? R.string.lockpassword_password_too_short
                    : R.string.lockpassword_pin_too_short, minLength);
        } else if (password.length() > maxLength) {
            // The message is formatted with maxLength + 1; for 16 it shows 17, the first length
            // that is rejected.
            error = getString(isAlphaPassword ? R.string.lockpassword_password_too_long
                    : R.string.lockpassword_pin_too_long, maxLength + 1);
        } else {
            int letters = 0;
            int uppercase = 0;
            int lowercase = 0;
            int numbers = 0;
            int symbols = 0;
            int nonletter = 0;
            for (int i = 0; i < password.length(); i++) {
                char c = password.charAt(i);
                // allowable characters must be in range 0x21-0x7f
                if (c <= 0x20 || c > 0x7f) {
                    error = getString(R.string.lockpassword_illegal_character);
                    return error;
                }
                // Digits count as numbers, A-Z and a-z as letters, and every other accepted
                // character as a symbol.
                if (c < '0' || c > '9') {
                    if (c >= 'A' && c <= 'Z') {
                        letters++;
                        uppercase++;
                    } else if (c >= 'a' && c <= 'z') {
                        letters++;
                        lowercase++;
                    } else {
                        symbols++;
                        nonletter++;
                    }
                } else {
                    numbers++;
                    nonletter++;
                }
            }
            // For example, a numeric "12a4" fails with the non-digit message, and an alphabetic
            // "1234" fails because it has no letter. An alphabetic entry needs no digit.
            if (DevicePolicyManager.PASSWORD_QUALITY_NUMERIC == passwordType
                    && (letters > 0 || symbols > 0)) {
                error = getString(R.string.lockpassword_pin_contains_non_digits);
            } else if (DevicePolicyManager.PASSWORD_QUALITY_ALPHABETIC == passwordType
                    && letters == 0) {
                error = getString(R.string.lockpassword_password_requires_alpha);
            }
        }
        return error;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // IME_NULL covers an Enter key that carries no editor action, so Enter, Done and Next all
        // act like the Next button.
        if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_NEXT) {
            handleNext();
            handled = true;
        }
        return handled;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_button:
                handleNext();
                break;
            case R.id.cancel_button:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Any edit after a mismatch returns to NeedToConfirm before the UI is refreshed.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Changing the text while error displayed resets to NeedToConfirm state
        if (stage == PasswordStage.ConfirmWrong) {
            stage = PasswordStage.NeedToConfirm;
        }
        updateUi();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("ui_stage", stage.name());
        outState.putString("first_pin", firstPassword);
    }

    @Override
    public void onPause() {
        // Drops a pending delayed stage change so it cannot run while the activity is paused.
        stageHandler.removeMessages(1);
        super.onPause();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 58: {
                // A failed or cancelled confirmation ends this screen with RESULT_FIRST_USER
                // rather than RESULT_CANCELED.
                if (resultCode != RESULT_OK) {
                    setResult(RESULT_FIRST_USER);
                    finish();
                }
            }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the header and button from the current stage, including a stage restored in
        // onCreate.
        updateStage(stage);
        passwordEntry.requestFocus();
    }
}
