/*
 * Presents the pattern grid for a confirmation, with header and footer texts the caller may
 * override through intent extras. updateStage moves the view between three stages: waiting for
 * input, showing a wrong pattern, and locked out. Pattern events go to ConfirmPatternListener,
 * built with this activity, and PatternLockoutTimer counts a lockout down and puts the screen back
 * to NeedToUnlock when it ends. onResume reads the lockout deadline from LockPatternUtils and
 * restarts the countdown, and onPause cancels it.
 */
package com.pelsavio.virdroid.lockscreen;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.widget.TextView;

import com.pelsavio.virdroid.R;
import com.pelsavio.virdroid.ui.BaseSherlockActivity;

/**
 * Asks the user to confirm the lock pattern.
 */
public class ConfirmLockPattern extends BaseSherlockActivity {

	/**
	 * Kept so onPause can cancel it; each startLockout replaces it.
	 */
	private CountDownTimer countDownTimer;

	TextView headerView;
	LockPatternView lockPatternView;
	TextView footerView;
	/**
	 * Saved across recreation under "num_wrong_attempts"; PatternLockoutTimer resets it to 0 when
	 * a lockout ends.
	 */
	int numWrongAttempts;

	Runnable clearPatternRunnable = new ClearPatternRunnable(this);

	/**
	 * Null when the intent lacks the extra; updateStage then falls back to the string resource.
	 */
	private CharSequence headerMessage;
	private CharSequence footerMessage;
	private CharSequence headerWrongMessage;
	private CharSequence footerWrongMessage;
	LockPatternUtils lockUtils;

	/**
	 * The pattern listener that responds according to a user confirming his/her
	 * credential.
	 */
	private OnPatternListener patternListener = new ConfirmPatternListener(this);

	final void resetPatternDelayed() {
		// Removing first leaves at most one clear pending, so a second wrong pattern restarts the
		// full 2000 ms wait instead of clearing early.
		lockPatternView.removeCallbacks(clearPatternRunnable);
		lockPatternView.postDelayed(clearPatternRunnable, 2000);
	}

	/**
	 * Disables the pattern input and counts down to the given deadline.
	 */
	private void startLockout(final long deadline) {
		updateStage(UnlockStage.LockedOut);

		long elapsedRealtime = SystemClock.elapsedRealtime();
		// The deadline is on the elapsedRealtime clock, so the difference is the time left: a
		// deadline 30000 ms ahead gives a 30-second countdown ticking every 1000 ms.
		countDownTimer = new PatternLockoutTimer(this, deadline - elapsedRealtime, 1000);

		countDownTimer.start();
	}

	/**
	 * Configure the UI depending on the current mode.
	 */
	void updateStage(UnlockStage stage) {
		switch (stage) {
		case NeedToUnlock:
			if (headerMessage != null) {
				headerView.setText(headerMessage);
			} else {
				headerView
						.setText(com.pelsavio.virdroid.R.string.lockpattern_need_to_unlock);
			}

			if (footerMessage != null) {
				footerView.setText(footerMessage);
			} else {
				footerView
						.setText(com.pelsavio.virdroid.R.string.lockpattern_need_to_unlock_footer);
			}

			lockPatternView.setEnabled(true);
			lockPatternView.enableInput();
			break;
		case NeedToUnlockWrong:
			if (headerWrongMessage != null) {
				headerView.setText(headerWrongMessage);
			} else {
				headerView
						.setText(com.pelsavio.virdroid.R.string.lockpattern_need_to_unlock_wrong);
			}

			if (footerWrongMessage != null) {
				footerView.setText(footerWrongMessage);
			} else {
				footerView
						.setText(com.pelsavio.virdroid.R.string.lockpattern_need_to_unlock_wrong_footer);
			}
			lockPatternView.setDisplayMode(DisplayMode.Wrong);
			lockPatternView.setEnabled(true);
			lockPatternView.enableInput();
			break;

		case LockedOut:
			// Clearing before disabling leaves an empty grid for the whole lockout.
			lockPatternView.clearPattern();
			lockPatternView.setEnabled(false);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lockUtils = new LockPatternUtils(this);
		setContentView(com.pelsavio.virdroid.R.layout.confirm_lock_pattern);

		headerView = (TextView) findViewById(R.id.headerText);

		lockPatternView = (LockPatternView) this.findViewById(R.id.lockPattern);

		footerView = (TextView) findViewById(R.id.footerText);

		final LinearLayoutWithDefaultTouchRecepient topLayout = (LinearLayoutWithDefaultTouchRecepient) findViewById(R.id.topLayout);
		// Touches that land elsewhere in the top layout and are not handled there are forwarded to
		// the pattern view.
		topLayout.setDefaultTouchRecepient(lockPatternView);

		Intent intent = this.getIntent();
		if (intent != null) {
			headerMessage = intent.getCharSequenceExtra("com.pelsavio.virdroid.ConfirmLockPattern.header");
			footerMessage = intent.getCharSequenceExtra("com.pelsavio.virdroid.ConfirmLockPattern.footer");
			headerWrongMessage = intent
					.getCharSequenceExtra("com.pelsavio.virdroid.ConfirmLockPattern.header_wrong");
			footerWrongMessage = intent
					.getCharSequenceExtra("com.pelsavio.virdroid.ConfirmLockPattern.footer_wrong");
		}

		lockPatternView.setTactileFeedbackEnabled(lockUtils.isTactileFeedbackEnabled());
		lockPatternView.setOnPatternListener(patternListener);

		// The first stage is set before the saved count is restored; the NeedToUnlock texts do not
		// use the count.
		updateStage(UnlockStage.NeedToUnlock);

		if (savedInstanceState != null) {
			numWrongAttempts = savedInstanceState.getInt(
					"num_wrong_attempts");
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
			numWrongAttempts = 0;
			updateStage(UnlockStage.NeedToUnlock);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Besides the views' state only the wrong-attempt count is saved; a running lockout is
		// restored from LockPatternUtils in onResume.
		outState.putInt("num_wrong_attempts",
				numWrongAttempts);
	}
}
