/*
 * Drives a full sign-in against a local StandInGateway the way a user would, and keeps every
 * screen controller and started intent in public fields for the test to inspect. start resets the
 * app singletons and launches the gateway. enterServer and enterAccount must run in that order,
 * because the account screen is built from the intent the server step captured. Every wait goes
 * through waitFor, which alternates idling the main looper with short sleeps until a condition
 * holds or the timeout passes.
 */
package com.pelsavio.virdroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.pelsavio.virdroid.api.GatewayConfig;
import com.pelsavio.virdroid.api.HttpClientManager;
import com.pelsavio.virdroid.api.LoginManager;
import com.pelsavio.virdroid.image.ImageDatabase;
import com.pelsavio.virdroid.image.ImageLoader;
import com.pelsavio.virdroid.launcher.AppInfoDatabase;
import com.pelsavio.virdroid.stubs.gateway.StandInGateway;
import com.pelsavio.virdroid.ui.LoginAccountActivity;
import com.pelsavio.virdroid.ui.LoginServerActivity;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * Shared test helper: starts the stand-in gateway on a loopback port and signs in as a user would,
 * through LoginServerActivity (address, Continue) and LoginAccountActivity (user, password, login).
 * Network I/O runs on the AsyncTasks' real threads, so each step idles the main looper until the
 * screen shows its result (bounded wait). Close it after the test (stops the gateway).
 */
public final class SignInFixture implements AutoCloseable {
	public static final String USER = "alice", PASSWORD = "Secret#123";
	/**
	 * The bound for each waitFor call that gives no limit of its own: 20 seconds.
	 */
	public static final long TIMEOUT_MS = 20000;

	public final StandInGateway gateway;
	/** The server and account screens the sign-in went through. */
	public ActivityController<LoginServerActivity> serverScreen;
	public ActivityController<LoginAccountActivity> accountScreen;
	/** What the server screen started (the account screen, or the browser for sign-in at auth_type 4). */
	public Intent serverNext;
	/** What the account screen started once signed in: the next screen (PagedLauncher) and
	 * the session service intent (action CHECK_UNIA or CONNECT_UNIA, with the session's extras). */
	public Intent nextActivity, startedService;

	private SignInFixture(StandInGateway gateway) {
		this.gateway = gateway;
	}

	/** Default settings: encryption 1, one account USER/PASSWORD. */
	public static StandInGateway.Settings settings() {
		return new StandInGateway.Settings().account(USER, PASSWORD);
	}

	/** Starts the stand-in with default settings and signs in as USER. */
	public static SignInFixture signIn() throws Exception {
		return signIn(settings(), USER, PASSWORD);
	}

	/** Starts the stand-in with these settings and signs in; fails if no next screen is reached. */
	public static SignInFixture signIn(StandInGateway.Settings settings, String user, String password) throws Exception {
		SignInFixture f = start(settings);
		f.enterServer(f.gateway.address());
		f.enterAccount(user, password);
		// enterAccount leaves nextActivity null when login shows an error or a dialog, or times
		// out; the thrown message includes the error line, or null if none is shown.
		if (f.nextActivity == null)
			throw new AssertionError("sign-in did not leave the account screen: " + f.errorText(f.accountScreen.get()));
		return f;
	}

	/** Only starts the stand-in, for tests that drive the screens themselves. */
	public static SignInFixture start(StandInGateway.Settings settings) throws Exception {
		return start(0, settings);
	}

	/** As start(settings), on a given loopback port (0: any free one). */
	public static SignInFixture start(int port, StandInGateway.Settings settings) throws Exception {
		freshProcess();
		// freshProcess runs before the gateway starts, so the new screens build their singletons
		// against this test's application.
		return new SignInFixture(StandInGateway.start(port, settings));
	}

	/**
	 * Robolectric gives each test a new Application but keeps the classes' statics: the app's
	 * lazily made singletons of an earlier test would hold that test's context (and ImageLoader's
	 * pool is shut by SafeMobileApplication.onTerminate). A new process starts without them. The
	 * session's singletons (UniaManager, ChannelManager...) are left to the tests that set up the session.
	 */
	public static void freshProcess() {
		// Each listed class's static field named instance is set to null by reflection, so these
		// classes must keep a field by that name.
		for (Class<?> c : new Class<?>[] { LoginManager.class, GatewayConfig.class, HttpClientManager.class,
				AppInfoDatabase.class, ImageLoader.class, ImageDatabase.class })
			ReflectionHelpers.setStaticField(c, "instance", null);
	}

	/**
	 * Server step: types the address, presses Continue, waits until the next screen is started or an
	 * error or dialog shows. Returns (and keeps in serverNext) the started intent, null if none.
	 */
	public Intent enterServer(String address) {
		// setup() takes the activity through create, start, resume and visible, so its views can
		// be found and clicked at once.
		serverScreen = Robolectric.buildActivity(LoginServerActivity.class).setup();
		LoginServerActivity a = serverScreen.get();
		((TextView) a.findViewById(R.id.server_edit_text)).setText(address);
		a.findViewById(R.id.continue_button).performClick();
		// Three outcomes end the wait: a started activity, a visible error line, or a dialog that
		// isn't a progress dialog. peek leaves the intent queued; getNextStartedActivity below
		// takes it, or gives null after a timeout.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null || shown(a, R.id.tv_error_message)
				|| lastDialogShown());
		return serverNext = shadowOf(a).getNextStartedActivity();
	}

	/**
	 * Account step: opens the account screen the server step started, types user and password,
	 * presses login, waits as above. Returns (and keeps in nextActivity) the started screen, null if none.
	 */
	public Intent enterAccount(String user, String password) {
		// The activity is built with serverNext as its intent, so this step only follows a server
		// step that started this screen.
		accountScreen = Robolectric.buildActivity(LoginAccountActivity.class, serverNext).setup();
		LoginAccountActivity a = accountScreen.get();
		((TextView) a.findViewById(R.id.username_edit_text)).setText(user);
		((TextView) a.findViewById(R.id.password_edit_text)).setText(password);
		a.findViewById(R.id.login_button).performClick();
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null || shown(a, R.id.tv_error_message)
				|| lastDialogShown());
		nextActivity = shadowOf(a).getNextStartedActivity();
		// Drains every started service and keeps the last one that has an action, so starts
		// without an action are ignored.
		for (Intent s; (s = shadowOf(a).getNextStartedService()) != null;)
			if (s.getAction() != null)
				startedService = s;
		return nextActivity;
	}

	/** The error line of a login screen, or null when hidden. */
	public String errorText(Activity a) {
		return shown(a, R.id.tv_error_message) ? ((TextView) a.findViewById(R.id.tv_error_message)).getText().toString() : null;
	}

	private static boolean shown(Activity a, int id) {
		// isShown is false when the view or any ancestor is hidden, or when it is detached, so an
		// error line that is gone counts as not shown.
		return a.findViewById(id) != null && a.findViewById(id).isShown();
	}

	/** Clicks a dialog button; the click reaches its listener through the main looper. */
	public static void click(android.app.AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean lastDialogShown() {
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		// ProgressDialogs are excluded so that only a result dialog, not a busy indicator, ends
		// the wait.
		return d != null && d.isShowing() && !(d instanceof android.app.ProgressDialog);
	}

	/** Idles the main looper (and so the AsyncTasks' onPostExecute) until the condition holds or TIMEOUT_MS passes. */
	public static boolean waitFor(BooleanSupplier condition) {
		return waitFor(condition, TIMEOUT_MS);
	}

	/** As waitFor(condition), with a given bound in ms. */
	public static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			// Idling before the first check means a condition that already holds costs one idle
			// and no sleep.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return true;
			// The timeout is checked after the condition, so a result on the last pass still
			// counts; on timeout false is returned, and callers then read whatever was started.
			if (System.currentTimeMillis() > end)
				return false;
			try {
				// The sleep gives the AsyncTask threads time for their network I/O between looper
				// passes.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// Restores the interrupt flag and gives up with false.
				Thread.currentThread().interrupt();
				return false;
			}
		}
	}

	@Override
	public void close() {
		// Only the gateway is released; the screen controllers stay in their fields.
		gateway.close();
	}
}
