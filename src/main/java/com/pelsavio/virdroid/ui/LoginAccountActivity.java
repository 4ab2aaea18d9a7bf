/*
 * Login screen for a user name and password against a server address kept in shared preferences,
 * with an optional court code prefix chosen from a spinner in single-app mode. initViews fills the
 * fields from saved preferences and attaches listener objects that each take this activity, which
 * is why many fields and methods are package-private. The text watchers and the preference
 * listener are added in onResume and removed in onPause, and they keep the login button and
 * remember-me controls in step with input and settings. startVncSession and startConnectionService
 * start the connection service and then open either the paged launcher or the hybrid activity,
 * depending on the Android version. Before either screen opens, saveCredentials writes the user,
 * server, court code and, when remember-me is on, the encrypted password.
 */
package com.pelsavio.virdroid.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.pelsavio.virdroid.R;
import com.pelsavio.virdroid.SafeMobileApplication;
import com.pelsavio.virdroid.api.CryptoUtil;
import com.pelsavio.virdroid.api.LoginResultListener;
import com.pelsavio.virdroid.api.ServerConfig;
import com.pelsavio.virdroid.launcher.CourtEntry;
import com.pelsavio.virdroid.launcher.PagedLauncher;
import com.pelsavio.virdroid.message.DensityRangeDisplayInfo;
import com.pelsavio.virdroid.util.CommonUtils;
import com.pelsavio.virdroid.util.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class LoginAccountActivity extends LoginBaseActivity implements SharedPreferences.OnSharedPreferenceChangeListener, TextWatcher {
	private EditText usernameField;
	EditText passwordField;
	private View rememberMeLayout;
	CheckBox rememberMeCheckBox;
	private Button loginButton, changePasswordButton;
	/**
	 * updateLoginButtonState refreshes username, password and serverAddress on every call.
	 * courtCode starts empty, and initViews sets it from the saved court_code or clears it back to
	 * empty.
	 */
	String username, password, serverAddress, courtCode = "";
	private TextView versionView, errorMessageView;
	private Spinner courtSpinner;
	CheckBox showPasswordCheckBox;
	boolean passwordCleared = false;

	/**
	 * One listener instance is reused for every login that loginWithNewPassword starts.
	 */
	LoginResultListener loginListener = new LoginCallback(this);

	// Widens the view next to the action bar home icon.
	@SuppressLint("InlinedApi")
	private void fixHomeIconLayout() {
		// Any failure here is swallowed, including a missing home view or one that is not an
		// ImageView, so the width change is best-effort and never stops onCreate.
		try {
			ImageView homeIcon = (ImageView) findViewById(android.R.id.home);
			if (homeIcon.getParent() instanceof ViewGroup) {
				View actualHomeIcon = ((ViewGroup) (homeIcon.getParent())).getChildAt(0);

				if (actualHomeIcon != null && (actualHomeIcon.getLayoutParams() instanceof FrameLayout.LayoutParams)) {
					FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) actualHomeIcon.getLayoutParams();
					// Layout params widths are in raw pixels, so this is 80 px at every screen
					// density.
					lp.width = 80;
					actualHomeIcon.setLayoutParams(lp);
				}
			}
		} catch (Exception ignore) {
		}
	}

	/**
	 * Codes -2 and 10 do nothing. Codes 0, 2 and 3 show dialogs whose button listeners decide what
	 * happens next. Code 5 returns to the server screen and closes this one. Codes 6, 7, 8 and 21
	 * show a fixed string in the error view. Any other code shows the text that
	 * CommonUtils.getErrorMessage builds from the code and the server message.
	 */
	void handleLoginError(int errorCode, String errorMessage) {
		switch (errorCode) {
		case -2:
		case 10:
			break;
		case 0:

			(new AlertDialog.Builder(this)).setIcon(android.R.drawable.ic_dialog_info).setTitle(R.string.unauthorized_server_title).setMessage(R.string.unauthorized_server_message)
					.setPositiveButton(android.R.string.ok, new LoginAccountRetryDialogListener(this))
					.setNegativeButton(android.R.string.cancel, new NoOpDialogListener(this)).create().show();

			break;
		// This dialog is not cancelable, so back or an outside touch cannot close it; the user has
		// to press one of its buttons.
		case 2:

			(new AlertDialog.Builder(this)).setIcon(android.R.drawable.ic_dialog_info).setTitle(R.string.update_title).setMessage(R.string.update_needed)
					.setPositiveButton(android.R.string.ok, new OpenUpdateProductListener(this))
					.setNegativeButton(android.R.string.cancel, new DismissDialogListener(this)).setCancelable(false).create().show();

			break;
		case 3:

			(new AlertDialog.Builder(this)).setIcon(android.R.drawable.ic_dialog_info).setTitle(R.string.change_password)
					.setMessage(R.string.change_password_detail).setPositiveButton(android.R.string.ok, new LoginAccountReloadListener(this)).create().show();

			break;
		case 5:
			Intent intent = new Intent(this, LoginServerActivity.class);
			startActivity(intent);
			finish();
			break;
		case 6:
			showErrorMessage(true, getString(R.string.network_error));
			break;
		case 7:
			showErrorMessage(true, getString(R.string.authentication_fail));
			break;
		case 8:
			showErrorMessage(true, getString(R.string.server_not_available));
			break;
		case 21:
			showErrorMessage(true, getString(R.string.login_error_immediately_login_after_logout));
			break;
		default:
			showErrorMessage(true, CommonUtils.getErrorMessage(this, errorCode, errorMessage));
			break;
		}
	}

	/**
	 * With no ticket, version 15 and below start a session through a callback, and newer
	 * versions start the service with CHECK_UNIA and go to the launcher. With a ticket,
	 * CONNECT_UNIA carries it to the service.
	 */
	void startConnectionService(Intent serviceIntent, String ticket) {
		// A null ticket and an empty ticket take the same path.
		if (ticket == null || ticket.isEmpty()) {
			if (SafeMobileApplication.androidVersion <= 15) {
				apiClient.startSession(new LoginAccountAuthCallback(this, serviceIntent));
			} else {
				serviceIntent.setAction("com.pelsavio.virdroid.action.CHECK_UNIA");
				startService(serviceIntent);
				launchLauncher();
				finish();
			}
		} else {
			// This branch starts the service directly, so the progress dialog is dismissed here;
			// in the other branch, launchLauncher dismisses it.
			CommonUtils.dismissProgressDialog();
			serviceIntent.setAction("com.pelsavio.virdroid.action.CONNECT_UNIA");
			serviceIntent.putExtra("toke", ticket);
			startService(serviceIntent);

			if (SafeMobileApplication.androidVersion <= 15) {
				launchHybridActivity();
			} else {
				launchLauncher();
			}

			// The activity finishes whichever screen was opened.
			finish();
		}
	}

	/**
	 * In single-app mode the name is prefixed with courtCode, which matches how saveCredentials
	 * stores pref_username. Request code 0 is the code that onActivityResult checks for.
	 */
	void openChangePassword(View v) {
		Intent intent = new Intent(LoginAccountActivity.this, ChangePasswordActivity.class);
		if (launcherHelper.isSingleAppMode(getApplicationContext()))
			intent.putExtra("com.pelsavio.virdroid.UserName", courtCode + username);
		else
			intent.putExtra("com.pelsavio.virdroid.UserName", username);
		intent.putExtra("com.pelsavio.virdroid.ServerAddress", serverAddress);
		startActivityForResult(intent, 0);
	}

	/**
	 * Builds the connection service intent and starts it, after a notice
	 * dialog when CSR is enabled.
	 */
	final void startVncSession(String unia, DensityRangeDisplayInfo displayInfo, String vncToken) {
		Intent serviceIntent = apiClient.buildServiceIntent(getApplicationContext(), unia, displayInfo, vncToken);

		// With CSR on, the service is not started here; the dialog's OK listener is handed the
		// intent and token.
		if (sharedPrefs.getBoolean("pref_enable_csr", false)) {
			String checkMsg;
			// The device check only picks the message text; the same service intent reaches the OK
			// listener either way.
			if (DeviceInfo.isDeviceSupported(LoginAccountActivity.this))
				checkMsg = "Running CSR";
			else
				checkMsg = "Running VNC as this device does not meet the requirement to run CSR";

			(new AlertDialog.Builder(LoginAccountActivity.this)).setMessage(checkMsg)
					.setPositiveButton("OK", new LoginAccountStartConnectionListener(LoginAccountActivity.this, serviceIntent, vncToken)).setCancelable(false)
					.show();

		} else {
			startConnectionService(serviceIntent, vncToken);

		}
	}

	/**
	 * This does nothing until initViews has looked up the error view. Hiding uses GONE, so the
	 * hidden view takes no layout space.
	 */
	void showErrorMessage(boolean show, String message) {
		if (errorMessageView != null) {
			if (show) {
				errorMessageView.setVisibility(View.VISIBLE);
				errorMessageView.setText(message);
			} else {
				errorMessageView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Returns true only when the name has no backslash and no '@'. For example, "alice" passes and
	 * "corp\alice" fails. An empty string also fails, because the pattern needs at least one
	 * character.
	 */
	private boolean isSimpleUsername(String username) {
		return username.matches("^[^\\\\@]+$");
	}

	/**
	 * The error view is hidden first. The court spinner is shown only in single-app mode when a
	 * court list exists; in every other case courtCode ends up empty.
	 */
	private void initViews() {
		errorMessageView = (TextView) findViewById(R.id.tv_error_message);
		showErrorMessage(false, null);

		courtSpinner = (Spinner) findViewById(R.id.spinner_court);
		if (launcherHelper.isSingleAppMode(getApplicationContext()) && launcherHelper.hasCourtList(getApplicationContext())) {
			courtSpinner.setVisibility(View.VISIBLE);
			List<CourtEntry> courts = launcherHelper.getCourtList(getApplicationContext());
			// A null or empty court list clears courtCode, but the spinner stays visible.
			if (courts != null && courts.size() > 0) {
				List<String> courtNameList = new ArrayList<String>();
				// The spinner shows each entry's key and matches the saved code against its value.
				// For example, with values A, B and C and a saved "B", selectIndex becomes 1. With
				// no match, selectIndex stays 0, and with duplicate values the last match wins.
				courtCode = sharedPrefs.getString("court_code", "");
				int selectIndex = 0;

				for (int i = 0; i < courts.size(); i++) {
					CourtEntry court = courts.get(i);
					courtNameList.add(court.key);
					if (court.value.equals(courtCode))
						selectIndex = i;
				}
				ArrayAdapter<String> courtAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, courtNameList);

				courtAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				courtSpinner.setAdapter(courtAdapter);
				courtSpinner.setOnItemSelectedListener(new CourtSelectionListener(this, courts));
				courtSpinner.setSelection(selectIndex);
			} else
				courtCode = "";
		} else {
			courtSpinner.setVisibility(View.GONE);
			courtCode = "";
		}

		rememberMeLayout = findViewById(R.id.layout_remeber_me);
		rememberMeLayout.setOnClickListener(new ProxyClickListener(this));

		usernameField = (EditText) findViewById(R.id.username_edit_text);
		passwordField = (EditText) findViewById(R.id.password_edit_text);
		rememberMeCheckBox = (CheckBox) findViewById(R.id.remember_me_checkbox);
		loginButton = (Button) findViewById(R.id.login_button);
		changePasswordButton = (Button) findViewById(R.id.change_password_button);

		// Here the change-password button defaults to hidden when the preference is unset.
		if (sharedPrefs.getBoolean("pref_can_change_password", false))
			changePasswordButton.setVisibility(View.VISIBLE);
		else
			changePasswordButton.setVisibility(View.INVISIBLE);
		// Single-app mode fills in court_user_name, which is the name stored without the court
		// prefix.
		if (launcherHelper.isSingleAppMode(getApplicationContext()))
			usernameField.setText(sharedPrefs.getString("court_user_name", ""));
		else
			usernameField.setText(sharedPrefs.getString("pref_username", ""));
		// One focus listener instance serves both fields.
		PasswordFocusListener focusListener = new PasswordFocusListener(this);
		usernameField.setOnFocusChangeListener(focusListener);

		passwordField.setOnFocusChangeListener(focusListener);
		passwordField.setOnEditorActionListener(new LoginEditorActionListener(this));

		// The password is filled in only when both remember-me and RememberPassword are true, and
		// it is decrypted with CryptoUtil's Blowfish routine.
		rememberMeLayout.setVisibility(sharedPrefs.getBoolean("com.pelsavio.virdroid.RememberPassword", false) ? View.VISIBLE : View.INVISIBLE);
		rememberMeCheckBox.setChecked(sharedPrefs.getBoolean("pref_remember_me", false));
		if (sharedPrefs.getBoolean("pref_remember_me", false) && sharedPrefs.getBoolean("com.pelsavio.virdroid.RememberPassword", false)) {
			passwordField.setText(CryptoUtil.decryptBlowfish(sharedPrefs.getString("pref_password", "")));
		}

		loginButton.setOnClickListener(new LoginClickListener(this));
		changePasswordButton.setOnClickListener(new LoginAccountSubmitListener(this));

		versionView = (TextView) findViewById(R.id.versionView);
		// The version name is appended to the view's layout text. A missing package is only
		// logged.
		try {
			String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			versionView.append(versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		versionView.setOnLongClickListener(new LoginAccountLogLongClickListener(this));
		versionView.setOnClickListener(new LoginAccountDebugClickListener(this));
		showPasswordCheckBox = (CheckBox) findViewById(R.id.cb_visable);
		showPasswordCheckBox.setOnCheckedChangeListener(new PasswordVisibilityListener(this));
	}

	private boolean isValidUsername(String username) {
		// Accepts a plain user name or one with a single part joined by '\' or '@'.
		return username.matches("(^[^\\\\@]+$)|(^[^\\\\@]+[\\\\@][^\\\\@]+$)");
	}

	final void hideKeyboardAndConnect() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden using the password field's window token before the connect task
		// is handed to CommonUtils.
		imm.hideSoftInputFromWindow(passwordField.getWindowToken(), 0);

		CommonUtils.postWhenNetworkAvailable(this, new LoginAccountConnectTask(this), null, new LoginAccountNetworkErrorTask(this), null);
	}

	/**
	 * Both controls are switched off first and turned back on only as each check passes, so any
	 * failed check leaves them off. The method returns whether login was enabled. For example,
	 * "alice" with a valid server URL and any non-empty password returns true. "corp\alice" can
	 * also enable login, but the change-password button stays hidden.
	 */
	final boolean updateLoginButtonState() {
		boolean enableLoginButton = false;

		loginButton.setEnabled(false);
		changePasswordButton.setVisibility(View.INVISIBLE);
		username = usernameField.getText().toString().trim();
		password = passwordField.getText().toString();

		if (isValidUsername(username)) {
			// Validate the user's serverAddress.
			serverAddress = sharedPrefs.getString("pref_server", "");
			if (CommonUtils.isValidUrl(serverAddress)) {
				if (isSimpleUsername(username))
					if (sharedPrefs.getBoolean("pref_can_change_password", true) || !launcherHelper.isSingleAppMode(getApplicationContext()))
						changePasswordButton.setVisibility(View.VISIBLE);
					else
						changePasswordButton.setVisibility(View.INVISIBLE);

				// The password is only checked for emptiness and is not trimmed, so a password of
				// spaces still enables login.
				if (!password.isEmpty()) {
					enableLoginButton = true;
					loginButton.setEnabled(true);
				}
			}
		}

		return enableLoginButton;
	}

	/**
	 * The stored pref_username keeps the court prefix in single-app mode, so the comparison below
	 * uses the same prefixed form.
	 */
	private void saveCredentials() {
		String tmpuser = "";
		String preUser = sharedPrefs.getString("pref_username", "");
		if (launcherHelper.isSingleAppMode(getApplicationContext()))
			tmpuser = courtCode + username;
		else
			tmpuser = username;
		// Switching to a different, previously stored user clears four per-user settings and
		// commits before the new values are written. The first login, with no stored user, clears
		// nothing.
		if (!tmpuser.equals(preUser) && !TextUtils.isEmpty(preUser)) {
			prefsEditor.remove("have_forgotten_lockscreen");
			prefsEditor.remove("pref_optmize_mode");
			prefsEditor.remove("gps_alert");
			prefsEditor.remove("have_choose_lockscreen");
			prefsEditor.commit();
		}
		if (launcherHelper.isSingleAppMode(getApplicationContext())) {
			prefsEditor.putString("pref_username", courtCode + username);
			prefsEditor.putString("court_user_name", username);
		} else
			prefsEditor.putString("pref_username", username);
		prefsEditor.putString("pref_server", serverAddress);
		// Without remember-me, any previously saved password is left as it is;
		// onSharedPreferenceChanged is what removes it when remember-me is turned off.
		if (sharedPrefs.getBoolean("pref_remember_me", false))
			prefsEditor.putString("pref_password", CryptoUtil.encryptBlowfish(password));
		prefsEditor.putString("court_code", courtCode);
		prefsEditor.commit();
	}

	private void launchLauncher() {
		saveCredentials();

		startActivity(new Intent(this, PagedLauncher.class));
		CommonUtils.dismissProgressDialog();
		finish();
	}

	/**
	 * The native library directory is passed under "libpath".
	 */
	final void launchHybridActivity() {
		saveCredentials();

		Intent intent = new Intent(this, HybridActivity.class);
		intent.putExtra("libpath", SafeMobileApplication.getInstance().getNativeLibraryDir());
		startActivity(intent);
		CommonUtils.dismissProgressDialog();
		finish();
	}

	private void loginWithNewPassword() {
		// courtCode is always prepended. Outside single-app mode initViews sets it to empty, so
		// the name goes through unchanged.
		apiClient.setupPasswordLogin(serverAddress, courtCode + username, password, loginListener);
	}

	public void afterTextChanged(Editable editable) {
		// Every edit to either field re-runs the full validation in updateLoginButtonState.
		updateLoginButtonState();
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 comes from openChangePassword. The returned password replaces both the
		// field value and the text box. saveCredentials then stores it only when remember-me is
		// on, and the "login" extra decides whether to log in again right away.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			String password = data.getStringExtra("password");
			this.password = password;
			passwordField.setText(password);
			saveCredentials();
			if (data.getBooleanExtra("login", false)) {
				CommonUtils.showProgressDialog(this, this, true, getString(R.string.loading));
				prefsEditor.putBoolean("pref_has_signed", true).commit();
				loginWithNewPassword();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// After the default back handling, the server screen is opened explicitly.
		super.onBackPressed();

		Intent intent = new Intent(this, LoginServerActivity.class);
		startActivity(intent);
		finish();
	}

	// The method that handles check box click events.
	public void onCheckboxClicked(View view) {
		// Update the remember-me preference.
		CheckBox rememberMeCheckBox = (CheckBox) view;
		// Committing fires onSharedPreferenceChanged while the activity is resumed; unchecking the
		// box there removes the saved password.
		prefsEditor.putBoolean("pref_remember_me", rememberMeCheckBox.isChecked());
		prefsEditor.commit();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the hybrid activity is already running, this screen closes without setting a layout
		// or looking up any views.
		if (HybridActivity.isRunning()) {
			finish();
		} else {
			setContentView(R.layout.login_account);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setIcon(R.drawable.product_logo);
			getSupportActionBar().setTitle("");
			getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.banner_head));
			fixHomeIconLayout();
			initViews();
			// Deep-link query parameters can prefill the name. For example,
			// domain=corp&username=alice gives "corp\alice". A domain without a username is
			// ignored.
			Uri data = getIntent().getData();
			if (data != null) {
				String domain = data.getQueryParameter("domain");
				String user = data.getQueryParameter("username");
				if (!TextUtils.isEmpty(user)) {
					if (!TextUtils.isEmpty(domain))
						usernameField.setText(domain + "\\" + user);
					else
						usernameField.setText(user);
				}
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home: {
			Intent intent = new Intent(this, LoginServerActivity.class);
			// Unlike back, the home button passes this intent's data on to the server screen.
			intent.setData(getIntent().getData());
			startActivity(intent);
			finish();
			return super.onOptionsItemSelected(item);
		}

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// Removing the watchers and the preference listener stops a paused screen from reacting to
		// changes; onResume attaches them again.
		usernameField.removeTextChangedListener(this);
		passwordField.removeTextChangedListener(this);
		sharedPrefs.unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The button state is refreshed before the watchers are attached, so it reflects the
		// current fields and preferences.
		updateLoginButtonState();
		usernameField.addTextChangedListener(this);
		passwordField.addTextChangedListener(this);
		sharedPrefs.registerOnSharedPreferenceChangeListener(this);
	}

	/**
	 * The parameter hides the static field of the same name. Removals chain: turning remember-me
	 * off removes pref_password, and that removal calls this method again with the key now absent,
	 * which clears the cached server URL.
	 */
	public void onSharedPreferenceChanged(SharedPreferences sharedPrefs, String key) {
		if (key.equals("pref_remember_me") && !sharedPrefs.getBoolean(key, false)) {
			prefsEditor.remove("pref_password").commit();
		}
		if (key.equals("pref_password") && !sharedPrefs.contains(key)) {
			ServerConfig.clearCachedUrl();
		}

		// Either way the box is unchecked and remember-me is committed as false, and that commit
		// can in turn remove the saved password through the first branch.
		if (key.equals("com.pelsavio.virdroid.RememberPassword")) {
			if (sharedPrefs.getBoolean(key, false)) {
				rememberMeLayout.setVisibility(View.VISIBLE);
				rememberMeCheckBox.setChecked(false);
			} else {
				rememberMeCheckBox.setChecked(false);
				rememberMeLayout.setVisibility(View.INVISIBLE);
			}
			prefsEditor.putBoolean("pref_remember_me", false).commit();
		}
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
