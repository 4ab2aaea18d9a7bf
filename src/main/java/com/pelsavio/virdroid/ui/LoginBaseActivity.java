/*
 * Base for the login screens. onCreate loads the default shared preferences, an editor for them,
 * and the LoginManager and LauncherPrefs instances that subclasses use. The preferences, editor
 * and login flags are static, so all instances share them and each onCreate replaces them.
 */
package com.pelsavio.virdroid.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.pelsavio.virdroid.api.CancellableRequest;
import com.pelsavio.virdroid.api.LoginManager;
import com.pelsavio.virdroid.launcher.LauncherPrefs;

public abstract class LoginBaseActivity extends BaseSherlockActivity implements DialogInterface.OnCancelListener{
	protected static SharedPreferences sharedPrefs;
	protected static SharedPreferences.Editor prefsEditor;
	protected static int connectTimeout = 15000, loginState = 0;
	protected static boolean loggedIn = false;

	protected CancellableRequest loginTask;
	protected LoginManager apiClient;
	protected LauncherPrefs launcherHelper;

	@Override
	public void onCancel(DialogInterface dialog) {
		// Clearing loginTask after cancelling it makes a second cancel do nothing.
		if (loginTask != null) {
			loginTask.cancelRequest();
			loginTask = null;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefsEditor = sharedPrefs.edit();
		apiClient = LoginManager.getInstance(this);
		launcherHelper = LauncherPrefs.getInstance();
	}
	
}
