/*
 * Shows the lock screen for a password or PIN, with the current date and, in single-app mode with
 * a court list, a sign-out link. A submit from the unlock button or the keyboard runs
 * attemptUnlock: a correct entry marks the lock screen as no longer showing, passes the entry to
 * SafeMobileApplication.setCurrentUserName and to the VirtualSettings channel, and finishes with
 * RESULT_OK. Each wrong entry counts toward a limit of five, after which a dialog that cannot be
 * dismissed offers only sign-out. Sign-out, from that dialog or the link, runs signOut, then
 * finishes and hides the lock screen; Back instead hides it and goes to the home screen.
 */
package com.pelsavio.virdroid.lockscreen;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.pelsavio.virdroid.R;
import com.pelsavio.virdroid.SafeMobileApplication;
import com.pelsavio.virdroid.launcher.LauncherPrefs;
import com.pelsavio.virdroid.service.UniaManager;
import com.pelsavio.virdroid.ui.BaseSherlockActivity;
import com.pelsavio.virdroid.ui.LoginAccountActivity;
import com.pelsavio.virdroid.ui.LoginServerActivity;
import com.pelsavio.virdroid.util.DeviceInfo;
import com.pelsavio.virdroid.vds.ChannelManager;
import com.pelsavio.virdroid.vds.VirtualSettings;

import java.util.Date;

/**
 * Lock screen that asks for the password or PIN.
 */
public class PasswordUnlockActivity extends BaseSherlockActivity
        implements TextView.OnEditorActionListener {

    private TextView passwordEntry;
    private LockPatternUtils lockUtils;
    private TextView headerText;
    private String dateFormat;
    private TextView dateView;
    private TextView signOutView;
    /**
     * Misses in this activity instance plus any restored from saved state; it is never reset here,
     * since a correct entry finishes the activity.
     */
    private int failedAttempts;

    private void attemptUnlock() {
        String pass = passwordEntry.getText().toString();
        if (lockUtils.checkPassword(pass)) {
            Intent i = new Intent();
            i.putExtra("password", pass);
            setResult(RESULT_OK, i);
            
            // onCreate set this to true; only a correct entry clears it, while the sign-out and
            // Back paths call hide instead.
            LockScreenManager.getInstance().setShowing(false);
            
            SafeMobileApplication.getInstance().setCurrentUserName(pass);
            
            VirtualSettings vs = (VirtualSettings) ChannelManager.getInstance(
                    this).getChannel(VirtualSettings.getChannelName());
            if (vs != null) {
                vs.syncLockInfo(pass, lockUtils.getPasswordQuality());
            }

            InputMethodManager imm = (InputMethodManager) getApplicationContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(passwordEntry.getWindowToken(), 0);

            finish();
        } else {
            ++failedAttempts;
            // Five is the limit: after the 2nd miss the header reads 3 tries left, and the 5th
            // miss shows the dialog instead of an error.
            if (failedAttempts >= 5) {
            	showMaxAttemptsDialog();
            } else {
                showError(getString(R.string.lockpattern_need_to_unlock_try_wrong, 
                        5 - failedAttempts));
            }
        }
    }

    private void showError(String errorMessage) {
        headerText.setText(errorMessage);
        passwordEntry.setText(null);
    }

    private void updateDate() {
        // dateFormat is set in onCreate, which runs before the first onResume, so it is ready
        // whenever this is called.
        CharSequence date = DateFormat.format(dateFormat, new Date());
        dateView.setText(date);
    }

    /**
     * Clears the session and opens the login screen.
     */
    final void signOut() {
        DeviceInfo.clearSavedState(getApplicationContext());
        UniaManager.getInstance(getApplicationContext()).disconnect();
        Intent intent = new Intent();
        final SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(this);
        final SharedPreferences.Editor editor = prefs.edit();
        // Defaults to true, so with no stored choice the account login screen is opened.
        final boolean loginUsingPassword = prefs
                .getBoolean("pref_password_login", true);
        if (loginUsingPassword) {
            intent.setClass(this, LoginAccountActivity.class);
        } else {
            intent.setClass(this, LoginServerActivity.class);
        }
        
        final LauncherPrefs launcherPrefs = LauncherPrefs.getInstance();
        // Only under this condition, the same one that shows the sign-out link, are the stored
        // password or cached token dropped and the have_forgotten_lockscreen flag set.
        if (launcherPrefs.isSingleAppMode(getApplicationContext())
                && launcherPrefs.hasCourtList(getApplicationContext())) {
            if (loginUsingPassword) {
                editor.remove("pref_password");
            } else {
                editor.remove("pref_cached_access_token");  
            }
            editor.putBoolean("have_forgotten_lockscreen", true);
        }
        // commit writes synchronously, so the changes are stored before the login screen starts.
        editor.commit();
        startActivity(intent);
    }

    private void showMaxAttemptsDialog() {
        // Not cancelable, so Back or an outside tap cannot dismiss it; OK, which signs out, is the
        // only way to close it.
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage(getString(R.string.lockpattern_need_to_unlock_max_wrong))
                .setPositiveButton(android.R.string.ok,
                        new PasswordMaxAttemptsListener(this))
                .create().show();
    }
    
    @Override
    public void onBackPressed() {
    	LockScreenManager.getInstance().hide();
        Intent startMain = new Intent();
        startMain.setAction(Intent.ACTION_MAIN);
        // ACTION_MAIN with CATEGORY_HOME opens the home screen, leaving the lock screen without
        // unlocking it.
        startMain.addCategory(Intent.CATEGORY_HOME);
        startActivity(startMain);
        finish();
    }
    
    public void onClick(View view) {
        switch(view.getId()) {
        case R.id.btn_unlock:
            attemptUnlock();
            break;
        case R.id.btn_delete:
            passwordEntry.setText("");
            break;
        }
    }

    /**
     * InlinedApi is suppressed for TYPE_NUMBER_VARIATION_PASSWORD, whose use below is guarded by
     * the HONEYCOMB check.
     */
    @SuppressLint("InlinedApi")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        LockScreenManager.getInstance().setShowing(true);
        
        lockUtils = new LockPatternUtils(this);
        final int storedQuality = lockUtils.getPasswordQuality();
        setContentView(R.layout.activity_password_unlock);

        passwordEntry = (TextView) findViewById(R.id.password_entry);
        passwordEntry.setOnEditorActionListener(this);

        headerText = (TextView) findViewById(R.id.headerText);
        
        final boolean isAlphaPassword = (DevicePolicyManager.PASSWORD_QUALITY_ALPHABETIC == storedQuality);
        
        // Below API 11 the layout's input type is kept for every quality.
        int inputType = passwordEntry.getInputType();
        // Anything but an alphabetic password is entered as a hidden number
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			passwordEntry.setInputType(isAlphaPassword ? inputType
					: (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD));
        
        dateView = (TextView) findViewById(R.id.date);
        dateFormat = getResources().getString(
                R.string.abbrev_wday_month_day_no_year);

        signOutView = (TextView) findViewById(R.id.signOut);
        signOutView.setOnClickListener(new PasswordSignOutListener(this));

        if (savedInstanceState != null) {
            // Restoring the count keeps a recreation, such as a rotation, from giving back used
            // tries.
            failedAttempts = savedInstanceState.getInt(
                    "num_wrong_attempts");
        }
        
        final LauncherPrefs launcherPrefs = LauncherPrefs.getInstance();
        if (launcherPrefs.isSingleAppMode(getApplicationContext())
                && launcherPrefs.hasCourtList(getApplicationContext())) {
            signOutView.setVisibility(View.VISIBLE);
        } else {
            signOutView.setVisibility(View.GONE);
        }
    }
    
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // IME_NULL is reported for a hardware enter key; returning true stops the field from
        // handling the action further.
        if (EditorInfo.IME_NULL == actionId
                || EditorInfo.IME_ACTION_DONE == actionId
                || EditorInfo.IME_ACTION_NEXT == actionId) {
            attemptUnlock();
            return true;
        }
        return false;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // The date is recomputed on each resume, not while the screen stays in front.
        updateDate();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("num_wrong_attempts",
                failedAttempts);
    }
}
