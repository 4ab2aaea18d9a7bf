/*
 * Screen for changing a password. Its three fields share one TextWatcher that, on every edit,
 * re-reads their trimmed text into fields and enables the change button only when all three are
 * non-empty and the server address from the launching intent is a valid URL. submitChange then
 * checks the values locally and, if they pass, posts ChangePasswordSubmitTask when the network is
 * available or NetworkUnavailableTask otherwise. showErrorForCode turns a result code into either
 * an inline error or the password-changed dialog.
 */
package com.pelsavio.virdroid.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.pelsavio.virdroid.R;
import com.pelsavio.virdroid.api.StatusListener;
import com.pelsavio.virdroid.util.CommonUtils;

public class ChangePasswordActivity extends LoginBaseActivity implements
        TextWatcher {

    String userName;
    String oldPassword;
    String newPassword;
    private String confirmPassword;

    private EditText oldPasswordField;
    private EditText newPasswordField;
    private EditText confirmPasswordField;
    private Button changeButton;
    private TextView versionView;
    private TextView errorView;

    String serverAddress;

    StatusListener apiCallback = new ChangePasswordCallback(this);

    final void submitChange() {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(confirmPasswordField.getWindowToken(), 0);

        // Uses the values that refreshButtonState last read, so at least one refresh must come
        // first; onResume does one. The checks run in order and the first failure shows its
        // message: a new and confirm value of "abc" pass the match check but fail the 4-character
        // check.
        if (!newPassword.equals(confirmPassword)) {
            setErrorMessage(true, getString(R.string.new_password_do_not_match));

        } else if (newPassword.length() < 4 || confirmPassword.length() < 4) {
            setErrorMessage(true, getString(R.string.at_least_4_chars));

        } else if (oldPassword.equals(newPassword)) {
            setErrorMessage(true, getString(R.string.use_diff_password));

        } else {
            CommonUtils.postWhenNetworkAvailable(this,
                    new ChangePasswordSubmitTask(this),
                    null,
                    new NetworkUnavailableTask(this),
                    null);
        }
    }

    void showErrorForCode(int code, String msg) {
        switch (code) {
        case 6:
            setErrorMessage(true, getString(R.string.network_error));
            break;
        case 4013:
            // For 4013 both dialog buttons receive the same intent, which carries the new password
            // and login=false; because the dialog is not cancelable, Back cannot close it.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            Intent intent = new Intent();
            intent.putExtra("password", newPassword);
            intent.putExtra("login", false);

            builder
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setMessage(R.string.password_changed)
                    .setPositiveButton(android.R.string.ok, new ChangePasswordConfirmListener(this, intent))
                    .setNegativeButton(android.R.string.cancel, new ChangePasswordOkListener(this, intent))
                    .setCancelable(false)
                    .show();
            break;
        case 9:
            setErrorMessage(true, getString(R.string.ldap_cannot_change_password));
            break;
        default:
            setErrorMessage(true, CommonUtils.getErrorMessage(this, code, msg));
            break;
        }
    }

    void setErrorMessage(boolean visible, String msg) {
        // Returns without effect while errorView has not been looked up yet.
        if (errorView == null) {
            return;
        }
        // When hiding, msg is ignored and the view is set to GONE, so it takes no layout space.
        if (visible) {
            errorView.setVisibility(View.VISIBLE);
            errorView.setText(msg);
        } else {
            errorView.setVisibility(View.GONE);
        }
    }

    final boolean refreshButtonState() {
        boolean enabled = false;
        // The button is disabled first, so every early return below leaves it off.
        changeButton.setEnabled(false);

        // Values are trimmed: "  pass1 " is stored as "pass1", and a field holding only spaces
        // counts as empty.
        oldPassword = oldPasswordField.getText().toString().trim();
        newPassword = newPasswordField.getText().toString().trim();
        confirmPassword = confirmPasswordField.getText().toString().trim();

        if (oldPassword == null || oldPassword.length() == 0
                || newPassword == null || newPassword.length() == 0
                || confirmPassword == null || confirmPassword.length() == 0) {
            return enabled;
        }

        // Even with all three fields filled, an invalid serverAddress keeps the button disabled.
        if (!CommonUtils.isValidUrl(serverAddress)) {
            return false;
        }

        changeButton.setEnabled(true);
        enabled = true;
        return enabled;
    }

    private void showVersion() {
        versionView = (TextView) findViewById(R.id.versionView);
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    getPackageName(), 0);
            String version = info.versionName;
            // versionName is appended to the view's existing text instead of replacing it; a
            // failed lookup only prints the stack trace.
            versionView.append(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any edit in any of the three fields re-runs the whole refresh.
        refreshButtonState();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();

        // Both extras are read once here; serverAddress is then checked on every refresh.
        userName = intent
                .getStringExtra("com.pelsavio.virdroid.UserName");
        serverAddress = intent
                .getStringExtra("com.pelsavio.virdroid.ServerAddress");

        errorView = (TextView) findViewById(R.id.tv_error_message);
        setErrorMessage(false, "");

        oldPasswordField = (EditText) findViewById(R.id.old_password_edit_text);
        oldPasswordField.requestFocus();
        newPasswordField = (EditText) findViewById(R.id.new_password_edit_text);
        confirmPasswordField = (EditText) findViewById(R.id.confirm_new_password_edit_text);
        changeButton = (Button) findViewById(R.id.change_password_button);

        confirmPasswordField
                .setOnEditorActionListener(new ChangePasswordEditorActionListener(
                        this));
        changeButton.setOnClickListener(new ChangePasswordClickListener(this));
        newPasswordField.setOnFocusChangeListener(new ChangePasswordFocusListener(
                this));
        confirmPasswordField
                .setOnFocusChangeListener(new ChangePasswordFocusSelectListener(
                        this));

        showVersion();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
        // The action-bar home arrow, enabled in onCreate, just finishes this screen.
        case android.R.id.home:
            finish();
            handled = true;
            break;
        default:
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Watchers are removed here and added back in onResume, so they are attached only while
        // the screen is in the foreground and never twice.
        oldPasswordField.removeTextChangedListener(this);
        newPasswordField.removeTextChangedListener(this);
        confirmPasswordField.removeTextChangedListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing before the watchers are attached brings the button in line with any text
        // already in the fields, such as restored input.
        refreshButtonState();
        oldPasswordField.addTextChangedListener(this);
        newPasswordField.addTextChangedListener(this);
        confirmPasswordField.addTextChangedListener(this);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
