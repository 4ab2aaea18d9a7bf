/*
 * Shows the lock screen for a drawn pattern, with the date and, in single-app mode with a court
 * list, a sign-out link. PatternUnlockListener receives the pattern events and calls back into
 * failedAttempts, updateStage, resetPatternDelayed and showMaxAttemptsDialog here, and updateStage
 * moves the view between waiting, wrong and locked-out stages. A lockout deadline from
 * LockPatternUtils starts PatternLockoutTimer in onResume, and onPause cancels it, so the
 * countdown is rebuilt on each return. After five misses a dialog that cannot be dismissed offers
 * only sign-out, which runs signOut, finishes and hides the lock screen; Back goes to the home
 * screen instead.
 */
package com.pelsavio.virdroid.lockscreen;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import com.pelsavio.virdroid.R;
import com.pelsavio.virdroid.launcher.LauncherPrefs;
import com.pelsavio.virdroid.service.UniaManager;
import com.pelsavio.virdroid.ui.BaseSherlockActivity;
import com.pelsavio.virdroid.ui.LoginAccountActivity;
import com.pelsavio.virdroid.ui.LoginServerActivity;
import com.pelsavio.virdroid.util.DeviceInfo;

import java.util.Date;

/**
 * Lock screen that asks for the lock pattern.
 */
public class PatternUnlockActivity extends BaseSherlockActivity {

    private CountDownTimer countDownTimer;

    TextView headerView;
    LockPatternView lockPatternView;
    /**
     * PatternUnlockListener increments it and PatternLockoutTimer zeroes it; it is saved under
     * "num_wrong_attempts".
     */
    int failedAttempts;
    private TextView dateView;
    private TextView signOutView;
    private String dateFormat;

    /**
     * Shared with PatternUnlockListener, which removes it when a new stroke starts or the grid
     * clears.
     */
    Runnable clearPatternRunnable = new ClearPatternRunnable(this);

    LockPatternUtils lockUtils;

    /**
     * The pattern listener that responds according to a user confirming his/her
     * credential.
     */
    private OnPatternListener patternListener = new PatternUnlockListener(this);

    final void resetPatternDelayed() {
        lockPatternView.removeCallbacks(clearPatternRunnable);
        // Removing first keeps only one clear pending, so another wrong pattern restarts the full
        // 2000 ms wait.
        lockPatternView.postDelayed(clearPatternRunnable, 2000);
    }

    /**
     * Disables the pattern input and counts down to the given deadline.
     */
    private void startLockout(final long deadline) {
        updateStage(UnlockStage.LockedOut);

        long elapsedRealtime = SystemClock.elapsedRealtime();
        // The deadline uses the elapsedRealtime clock; one 30000 ms ahead gives a countdown that
        // ticks every 1000 ms for 30 seconds.
        countDownTimer = new PatternLockoutTimer(this, deadline - elapsedRealtime, 1000);

        countDownTimer.start();
    }

    /**
     * Configure the UI depending on the current mode.
     */
    void updateStage(UnlockStage stage) {
        switch (stage) {
        case NeedToUnlock:
            lockPatternView.setEnabled(true);
            lockPatternView.enableInput();
            headerView.setText("");

            break;
        case NeedToUnlockWrong:
            // Shows the tries left out of five, so after 3 misses it reads 2. Once failedAttempts
            // reaches 5 the listener shows the dialog instead, so the number shown is always 1 or
            // more.
            headerView.setText(getString(
                    R.string.lockpattern_need_to_unlock_try_wrong,
                    5 - failedAttempts));

            lockPatternView.setDisplayMode(DisplayMode.Wrong);
            lockPatternView.setEnabled(true);
            lockPatternView.enableInput();
            break;

        case LockedOut:
            // The grid is emptied and disabled for the whole lockout; onResume checks isEnabled to
            // spot a lockout whose timer was cancelled.
            lockPatternView.clearPattern();
            lockPatternView.setEnabled(false);
            break;
        }
    }

    private void updateDate() {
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
        // Defaults to true, so with no stored choice the account login screen opens.
        final boolean loginUsingPassword = prefs
                .getBoolean("pref_password_login", true);
        if (loginUsingPassword) {
            intent.setClass(this, LoginAccountActivity.class);
        } else {
            intent.setClass(this, LoginServerActivity.class);
        }
        
        final LauncherPrefs launcherPrefs = LauncherPrefs.getInstance();
        // This is the same condition that shows the sign-out link; only then are the stored
        // password or cached token removed and have_forgotten_lockscreen set.
        if (launcherPrefs.isSingleAppMode(getApplicationContext())
                && launcherPrefs.hasCourtList(getApplicationContext())) {
            if (loginUsingPassword) {
                editor.remove("pref_password");
            } else {
                editor.remove("pref_cached_access_token");
            }
            editor.putBoolean("have_forgotten_lockscreen", true);
        }
        // commit is synchronous, so the edits are written before the login screen starts.
        editor.commit();
        startActivity(intent);
    }

    final void showMaxAttemptsDialog() {
        // Not cancelable, so OK, which signs out, is the only way to close it.
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage(getString(R.string.lockpattern_need_to_unlock_max_wrong))
                .setPositiveButton(android.R.string.ok,
                        new PatternMaxAttemptsListener(this))
                .create().show();
    }
    
    @Override
    public void onBackPressed() {
    	LockScreenManager.getInstance().hide();
        Intent startMain = new Intent();
        startMain.setAction(Intent.ACTION_MAIN);
        // Opens the home screen without unlocking; the lock screen is hidden rather than marked as
        // not showing.
        startMain.addCategory(Intent.CATEGORY_HOME);
        startActivity(startMain);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LockScreenManager.getInstance().setShowing(true);
        lockUtils = new LockPatternUtils(getApplicationContext());
        setContentView(R.layout.activity_pattern_unlock);

        headerView = (TextView) findViewById(R.id.headerText);

        lockPatternView = (LockPatternView) this.findViewById(R.id.lockPattern);

        dateView = (TextView) findViewById(R.id.date);

        signOutView = (TextView) findViewById(R.id.signOut);

        dateFormat = getResources().getString(
                R.string.abbrev_wday_month_day_no_year);

        signOutView.setOnClickListener(new PatternSignOutListener(this));

        final LinearLayoutWithDefaultTouchRecepient topLayout = (LinearLayoutWithDefaultTouchRecepient) findViewById(R.id.topLayout);
        // Touches that miss the pattern view elsewhere in the top layout are forwarded to it.
        topLayout.setDefaultTouchRecepient(lockPatternView);

        lockPatternView.setTactileFeedbackEnabled(lockUtils.isTactileFeedbackEnabled());
        lockPatternView.setOnPatternListener(patternListener);

        updateStage(UnlockStage.NeedToUnlock);

        if (savedInstanceState != null) {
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
    public void onPause() {
        super.onPause();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // if the user is currently locked out, enforce it.
        long deadline = lockUtils.getLockoutDeadline();
        if (deadline != 0) {
            startLockout(deadline);
        } else if (!lockPatternView.isEnabled()) {
            // The deadline has passed, but the timer was cancelled... Need to
            // clean up.
            failedAttempts = 0;
            updateStage(UnlockStage.NeedToUnlock);
        }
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
