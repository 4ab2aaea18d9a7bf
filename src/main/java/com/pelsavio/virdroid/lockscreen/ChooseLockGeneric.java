/*
 * Lets the user pick a new lock type (pattern, PIN, password or none), optionally after confirming
 * the current lock. onCreate reads the intent, sets the required quality and may launch a
 * confirmation with request code 100. It then enables buttons in initButtons from that quality,
 * the pref_password_login flag and the server password level. applyChoice throws unless
 * passwordConfirmed is true. It starts ChooseLockPassword or ChooseLockPattern with request code
 * 101, or clears the lock itself for "none". On success both paths set the same three preference
 * flags, record the current user name and, when started from the launcher, bring PagedLauncher
 * back with skip_verify.
 */
package com.pelsavio.virdroid.lockscreen;

import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Button;

import com.pelsavio.virdroid.R;
import com.pelsavio.virdroid.SafeMobileApplication;
import com.pelsavio.virdroid.api.LoginManager;
import com.pelsavio.virdroid.launcher.PagedLauncher;
import com.pelsavio.virdroid.service.UniaManager;
import com.pelsavio.virdroid.ui.BaseSherlockActivity;
import com.pelsavio.virdroid.ui.LoginAccountActivity;
import com.pelsavio.virdroid.ui.LoginServerActivity;
import com.pelsavio.virdroid.util.DeviceInfo;
import com.pelsavio.virdroid.vds.ChannelManager;
import com.pelsavio.virdroid.vds.VirtualSettings;

public class ChooseLockGeneric extends BaseSherlockActivity {

	private static final String TAG = "ChooseLockGeneric";
	private Button patternButton;
	private Button pinButton;
	private Button passwordButton;
	private Button noneButton;
	/**
	 * Gates applyChoice. It comes from the intent or from saved state, or is set true by a
	 * successful request-100 result, and onSaveInstanceState carries it across recreation.
	 */
	private boolean passwordConfirmed = false; // If true the password has been
												// confirmed
	// and we don't need to do another confirmation.
	private static boolean confirmPending = false;
	private LockscreenHelper lockscreenHelper;
	private SharedPreferences prefs;
	//indicate if is from launcher login process
	private boolean fromLauncher = false;

	/**
	 * confirmPending is static, so every instance shares it; onDestroy always resets it to false.
	 */
	public static void setConfirmPending(boolean pending) {
		confirmPending = pending;
	}

	public static boolean isConfirmPending() {
		return confirmPending;
	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy");
		super.onDestroy();
		// Reset after destruction so a pending flag never outlives the activity that set it.
		confirmPending = false;
	}

	private void initButtons() {

		// The pattern listener gets no quality argument, unlike the PIN, password and none
		// buttons, which pass the quality applyChoice switches on.
		patternButton = (Button) findViewById(R.id.choosePatternButton);
		patternButton.setOnClickListener(new ChooseLockGenericClickListener(
				this));

		pinButton = (Button) findViewById(R.id.choosePinButton);
		pinButton.setOnClickListener(new ChooseLockGenericClickListener(this,
				DevicePolicyManager.PASSWORD_QUALITY_NUMERIC));

		passwordButton = (Button) findViewById(R.id.choosePasswordButton);
		passwordButton.setOnClickListener(new ChooseLockGenericClickListener(this,
				DevicePolicyManager.PASSWORD_QUALITY_ALPHABETIC));

		noneButton = (Button) findViewById(R.id.chooseNoneButton);
		noneButton.setOnClickListener(new ChooseLockGenericClickListener(this,
				DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED));

		LockPatternUtils lockPatternUtils = lockscreenHelper
				.getLockPatternUtils();
		// Reads the quality that onCreate set from the "quality" extra, so initButtons must run
		// after that call. For example, NUMERIC leaves only PIN enabled here. The password button
		// is never disabled anywhere in this method.
		int minMode = lockPatternUtils.getRequiredPasswordQuality();
		if (minMode <= DevicePolicyManager.PASSWORD_QUALITY_SOMETHING) {
			noneButton.setEnabled(true);
			patternButton.setEnabled(true);
			pinButton.setEnabled(true);
		} else if (minMode <= DevicePolicyManager.PASSWORD_QUALITY_NUMERIC) {
			noneButton.setEnabled(false);
			patternButton.setEnabled(false);
			pinButton.setEnabled(true);
		} else {
			noneButton.setEnabled(false);
			patternButton.setEnabled(false);
			pinButton.setEnabled(false);
		}

		// check if is password login activity
		boolean password_login = prefs.getBoolean(
				"pref_password_login", false);
		// The default is false, so a missing pref also removes the "none" choice.
		if (!password_login) {
			// can not set none password
			noneButton.setEnabled(false);
		}
		// When settings is null the level is treated as 0, which disables nothing.
		int passwordLevel = SafeMobileApplication.settings != null ? SafeMobileApplication.settings
				.getPasswordLevel() : 0;
		// each level also disables the choices of the levels below it
		switch (passwordLevel) {
		case 0:
			// unlock with anything
			break;
		case 3:
			pinButton.setEnabled(false);
		case 2:
			patternButton.setEnabled(false);
		case 1:
			noneButton.setEnabled(false);
			break;
		default:
			Log.e(TAG, "unknown password level received from server, level: "
					+ passwordLevel);
		}

	}

	void applyChoice(int choice, boolean needAgainConfirm) {
		// Precondition: reaching this before confirmation throws instead of silently skipping the
		// check.
		if (!passwordConfirmed) {
			throw new IllegalStateException(
					"Tried to update password without confirming it");
		}

		final Intent intent = new Intent();
		if (choice == DevicePolicyManager.PASSWORD_QUALITY_NUMERIC
				|| choice == DevicePolicyManager.PASSWORD_QUALITY_ALPHABETIC) {
			intent.setClass(this, ChooseLockPassword.class);
			intent.putExtra("lockscreen.password_type", choice);
			// Fixed bounds of 4 to 16 characters; ChooseLockPassword raises any minimum below 4 to
			// 4 anyway.
			intent.putExtra("lockscreen.password_min", 4);
			intent.putExtra("lockscreen.password_max", 16);
			// False because the user already confirmed here; otherwise the child screen would ask
			// again.
			intent.putExtra("confirm_credentials", false);
			// 101: choose a new lock
			startActivityForResult(intent, 101);
		} else if (choice == DevicePolicyManager.PASSWORD_QUALITY_SOMETHING) {
			intent.setClass(this, ChooseLockPattern.class);
			intent.putExtra("key_lock_method", "pattern");
			intent.putExtra("confirm_credentials", false);
			startActivityForResult(intent, 101);
		} else if (choice == DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED) {
			// The "none" choice is handled inline with no child activity, so onActivityResult
			// never sees it.
			SharedPreferences.Editor sped = prefs.edit();
			sped.putBoolean("have_forgotten_lockscreen", false);
			sped.putBoolean("have_choose_lockscreen", true);
			sped.putBoolean("pref_has_signed", true);
			sped.commit();

			lockscreenHelper.getLockPatternUtils().clearLock();
			// An empty name is stored here, while the request-101 path stores the returned
			// password string.
			SafeMobileApplication.getInstance().setCurrentUserName("");

			// if password clear, set current access level to unlock with none
			VirtualSettings settings = (VirtualSettings) ChannelManager
					.getInstance(this).getChannel(VirtualSettings.getChannelName());
			if(settings != null){
				settings.syncLockInfo("", DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED);
			}
			
			LoginManager loginMgr = LoginManager.getInstance(getApplicationContext());
			// Logs in with the keyguard's stored quality and the literal "none" as the credential,
			// with no salt.
			loginMgr.login(lockscreenHelper.getLockPatternUtils().getKeyguardStoredPasswordQuality(), "none", null);
			//launcher login process
			if(fromLauncher){
				Intent lIntent = new Intent(this.getApplicationContext(), PagedLauncher.class);
				lIntent.putExtra("skip_verify", true);
				// FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing PagedLauncher
				// instead of stacking a new one on top.
				lIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(lIntent);
			}
			finish();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("password_confirmed", passwordConfirmed);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_lock_generic);
		lockscreenHelper = new LockscreenHelper(this);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		final Intent intent = getIntent();
		fromLauncher = intent.getBooleanExtra("from_launcher",
				false);
		// The extra defaults to true, so without it the user must confirm the existing lock first.
		passwordConfirmed = !intent.getBooleanExtra(
				"confirm_credentials", true);
		int minQuality = intent.getIntExtra("quality", 0);
		// Stored before initButtons so the button enabling below sees the caller's minimum.
		lockscreenHelper.getLockPatternUtils().setRequiredPasswordQuality(
				minQuality);
		// Saved state overrides the intent, so a screen recreated after confirmation does not ask
		// again.
		if (savedInstanceState != null) {
			passwordConfirmed = savedInstanceState
					.getBoolean("password_confirmed");
		}
		Log.d(TAG, "Generic onCreate mPasswordConfirmed:" + passwordConfirmed);

		// confirmCredentials returning true means a confirmation screen was launched, and the
		// answer comes back as request 100. False means there is nothing to confirm, so the choice
		// is allowed at once.
		if (!passwordConfirmed) {
			// 100: confirm the existing lock
			if((new LockscreenHelper(this)).confirmCredentials(
					100, null, null)) {
			Log.d(TAG, "Generic onCreate launch Confirmation Activity");
			} else {
				passwordConfirmed = true;
			}
		}
		initButtons();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "Generic::onActivityResult requestCode=" + requestCode
				+ ",resultCode" + resultCode);
		// A non-OK result for request 100 falls to the last branch, which cancels and finishes.
		if (requestCode == 100
				&& resultCode == RESULT_OK) {
			passwordConfirmed = true;
			return;
		} else if (101 == requestCode) {
			if (resultCode == RESULT_OK) {
				SharedPreferences.Editor sped = prefs.edit();
				sped.putBoolean("have_forgotten_lockscreen", false);
				sped.putBoolean("have_choose_lockscreen", true);
				sped.putBoolean("pref_has_signed", true);
				sped.commit();
				// Relies on the child returning a data intent with "password" whenever it reports
				// RESULT_OK.
				String password = data.getStringExtra("password");
				SafeMobileApplication.getInstance().setCurrentUserName(password);
				
				//launcher login process
				if(fromLauncher){
					Intent lIntent = new Intent(this.getApplicationContext(), PagedLauncher.class);
					lIntent.putExtra("skip_verify", true);
					lIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(lIntent);
				}
				finish();
			} else if (!fromLauncher){
				finish();
			}

		} else {
			// Covers a failed confirmation (request 100) and any unexpected request code.
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		Log.d(TAG, "onBackPressed");
		// super.onBackPressed finishes as usual; the launcher path then clears saved device state,
		// disconnects and returns to a login screen.
		super.onBackPressed();
		if (fromLauncher) {
			DeviceInfo.clearSavedState(this.getApplicationContext());
			UniaManager.getInstance(getApplicationContext()).disconnect();

			Intent lIntent = new Intent();
			// The default here is true, unlike initButtons, where the same pref defaults to false.
			boolean password_login = prefs.getBoolean(
					"pref_password_login", true);
			if (password_login) {
				lIntent.setClass(ChooseLockGeneric.this,
						LoginAccountActivity.class);
				// Account login drops the saved pref_password entry, while server login drops the
				// cached access token instead.
				prefs.edit().remove("pref_password")
						.commit();
			} else {
				lIntent.setClass(ChooseLockGeneric.this,
						LoginServerActivity.class);
				prefs.edit()
						.remove("pref_cached_access_token")
						.commit();
			}

			startActivity(lIntent);
			finish();
		}
	}
}
