/*
 * Asks again for the stored password or PIN and reports it back to the caller. Typing enables the
 * Next button, and Next or an enter, done or next key from the keyboard runs submitPassword, which
 * checks the text with LockPatternUtils. A match returns RESULT_OK with the text under the
 * "password" extra, pushes it to the VirtualSettings channel when that channel exists, hides the
 * keyboard and finishes; a miss shows an error header and empties the field. Cancel returns
 * RESULT_CANCELED. The stored quality, read once in onCreate, picks the header text and whether
 * the field takes digits.
 */
package com.pelsavio.virdroid.lockscreen;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.pelsavio.virdroid.R;
import com.pelsavio.virdroid.ui.BaseSherlockActivity;
import com.pelsavio.virdroid.vds.ChannelManager;
import com.pelsavio.virdroid.vds.VirtualSettings;

public class ConfirmLockPassword extends BaseSherlockActivity implements TextWatcher,
		View.OnClickListener, TextView.OnEditorActionListener {

	private TextView passwordEntry;
	private LockPatternUtils lockUtils;
	TextView headerText;
	private Button nextButton;
	/**
	 * Created along with the activity on the UI thread, so the delayed error runnable runs on that
	 * thread too.
	 */
	private Handler handler = new Handler();

	private void submitPassword() {
		String enteredPassword = passwordEntry.getText().toString();
		if (lockUtils.checkPassword(enteredPassword)) {
			Intent i = new Intent();
			i.putExtra("password", enteredPassword);
			setResult(RESULT_OK, i);

			VirtualSettings vs = (VirtualSettings) ChannelManager
					.getInstance(this).getChannel(VirtualSettings.getChannelName());
			// The channel lookup can return null; then the check still succeeds and only the sync
			// is skipped.
			if (vs != null) {
				vs.syncLockInfo(enteredPassword, lockUtils.getPasswordQuality());
			}

			InputMethodManager imm = (InputMethodManager) getApplicationContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(passwordEntry.getWindowToken(), 0);

			finish();
		} else {
			showError(R.string.lockpattern_need_to_unlock_wrong);
		}
	}

	private void showError(int resId) {
		headerText.setText(resId);
		// Clearing the field fires afterTextChanged, which disables Next again until new text is
		// typed.
		passwordEntry.setText(null);
		// Each miss schedules its own ErrorTimeoutRunnable 3000 ms later; earlier ones stay
		// queued.
		handler.postDelayed(new ErrorTimeoutRunnable(this), 3000);
	}

	public void afterTextChanged(Editable s) {
		final boolean enabled = passwordEntry.getText().length() > 0;
		nextButton.setEnabled(enabled);
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next_button:
			submitPassword();
			break;
		case R.id.cancel_button:
			setResult(RESULT_CANCELED);
			finish();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lockUtils = new LockPatternUtils(this);
		final int storedQuality = lockUtils.getPasswordQuality();
		setContentView(R.layout.confirm_lock_password);

		findViewById(R.id.cancel_button).setOnClickListener(this);
		nextButton = ((Button) findViewById(R.id.next_button));
		nextButton.setOnClickListener(this);
		// Next starts disabled because the field starts empty; afterTextChanged turns it on at the
		// first character.
		nextButton.setEnabled(false);

		passwordEntry = (TextView) findViewById(R.id.password_entry);
		passwordEntry.setOnEditorActionListener(this);
		passwordEntry.addTextChangedListener(this);

		headerText = ((TextView) findViewById(R.id.headerText));

		// Only PASSWORD_QUALITY_ALPHABETIC counts as a password; any other stored quality, numeric
		// or not, gets the PIN header.
		final boolean isAlphaPassword = storedQuality == DevicePolicyManager.PASSWORD_QUALITY_ALPHABETIC;
		headerText
				.setText(isAlphaPassword ? R.string.lockpassword_confirm_your_password_header
						: R.string.lockpassword_confirm_your_pin_header);
		// TYPE_NUMBER_VARIATION_PASSWORD exists from API 11, so older devices keep the layout's
		// input type.
		int inputType = passwordEntry.getInputType();
		// Anything but an alphabetic password is entered as a hidden number
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			passwordEntry.setInputType(isAlphaPassword ? inputType
					: (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD));
	}

	/**
	 * IME_NULL is what a hardware enter key reports; returning true consumes the action so the
	 * field does not handle it further.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Check if this was the result of hitting the enter key
		if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE
				|| actionId == EditorInfo.IME_ACTION_NEXT) {
			submitPassword();
			return true;
		}
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
		passwordEntry.requestFocus();
	}

	@Override
	public void onResume() {
		super.onResume();
		passwordEntry.requestFocus();
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
