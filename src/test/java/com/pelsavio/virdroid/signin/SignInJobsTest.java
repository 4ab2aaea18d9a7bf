/*
 * Drives each sign-in job end to end under Robolectric. A test builds the real activity or
 * service, fills its views, clicks, and follows the next started activity or the latest dialog.
 * Meanwhile SignInFixture runs a StandInGateway over TLS that records sessions, accounts and
 * per-path request counts. Assertions check both sides: the app's screens, preferences and
 * AppInfoDatabase, and what the gateway received. Fixtures are opened in try-with-resources so the
 * gateway closes even when an assertion fails. Many steps finish off the main thread, so
 * SignInFixture.waitFor polls a condition and the test asserts on the boolean it returns instead
 * of reading state right after a click.
 */
package com.pelsavio.virdroid.signin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.pelsavio.virdroid.R;
import com.pelsavio.virdroid.SafeMobileApplication;
import com.pelsavio.virdroid.SignInFixture;
import com.pelsavio.virdroid.launcher.AppInfoDatabase;
import com.pelsavio.virdroid.launcher.PagedLauncher;
import com.pelsavio.virdroid.service.UniaService;
import com.pelsavio.virdroid.stubs.gateway.StandInGateway;
import com.pelsavio.virdroid.ui.ChangePasswordActivity;
import com.pelsavio.virdroid.ui.LoginAccountActivity;
import com.pelsavio.virdroid.ui.LoginServerActivity;
import com.pelsavio.virdroid.ui.SplashScreenActivity;
import com.pelsavio.virdroid.ui.UpdateProductActivity;

import java.io.File;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;

import javax.net.ssl.HttpsURLConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** One test per sign-in job, each through the app's own screens against the stand-in gateway. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {
	/**
	 * Application under test, used to resolve string resources, reach the default preferences and
	 * locate the files directory where the saved gateway CA lives.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Default shared preferences, where sign-in keeps pref_username and pref_has_signed for the
	 * tests to read back.
	 */
	private SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app);
	}

	/**
	 * ShadowAlertDialog tracks only the most recently created dialog, so a test must read this
	 * right after the step that shows the dialog it wants, before another one replaces it.
	 */
	private static AlertDialog latestDialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void startFromTheLauncherStopsAtTheCredentialDialog() {
		// The intent comes from the package manager's view of the manifest, so this checks the
		// declared entry point and not just the splash class.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(SplashScreenActivity.class.getName(), launch.getComponent().getClassName());
		// setup() runs create, start and resume, so the splash screen's startup checks have
		// already run by the next line.
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
		assertTrue(app instanceof SafeMobileApplication);
		// No fixture is started here, so the splash screen stops at the credential_error dialog.
		AlertDialog dialog = latestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(app.getString(R.string.credential_error), shadowOf(dialog).getTitle().toString());
		SignInFixture.click(dialog, DialogInterface.BUTTON_POSITIVE);
		// Confirming the dialog finishes the splash screen, and getNextStartedActivity returning
		// null shows nothing else was launched.
		assertTrue(splash.isFinishing());
		assertEquals(null, shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void serverStepReachesTheAccountScreenAndRefusesBadAddresses() throws Exception {
		// start brings up the gateway without signing in; settings() gives the default gateway
		// configuration.
		try (SignInFixture f = SignInFixture.start(SignInFixture.settings())) {
			LoginServerActivity a = Robolectric.buildActivity(LoginServerActivity.class).setup().get();
			TextView server = (TextView) a.findViewById(R.id.server_edit_text);
			// Each bad value must keep the continue button disabled: an empty field, text with a
			// space and punctuation, and a port above 65535. The value is also the assertion
			// message, so a failure names the case.
			for (String bad : new String[] { "", "not a host!", "127.0.0.1:99999" }) {
				server.setText(bad);
				assertFalse(bad, a.findViewById(R.id.continue_button).isEnabled());
			}
			// enterServer returns the intent the server screen started next, or null when it
			// stopped at a dialog or error.
			Intent next = f.enterServer(f.gateway.address());
			assertEquals(LoginAccountActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(f.gateway.address(), next.getStringExtra("server"));
			// One CA download and one cfg request: the server step fetches the CA once and reads
			// the config once.
			assertEquals(1, f.gateway.count(StandInGateway.CA_PATH));
			assertEquals(1, f.gateway.count("cfg"));

			// After a restart, a saved CA that does not vouch for the server's certificate: the untrusted
			// server dialog; OK fetches the server's CA again and goes on.
			try (StandInGateway other = StandInGateway.start(0, SignInFixture.settings())) {
				// Overwrites the saved CA with the PEM of a second, separate gateway, which cannot
				// vouch for the first one's certificate; the second gateway is closed as soon as
				// its PEM has been read.
				Files.write(new File(app.getFilesDir(), "gatewayca.pem").toPath(), other.caPem().getBytes("US-ASCII"));
			}
			SignInFixture.freshProcess();
			// The connection fails before config is read, so enterServer returns null and the cfg
			// count stays at 1.
			assertEquals(null, f.enterServer(f.gateway.address()));
			assertEquals(1, f.gateway.count("cfg"));
			assertEquals(app.getString(R.string.unauthorized_server_message), shadowOf(latestDialog()).getMessage().toString());
			SignInFixture.click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
			// The CA is fetched again off the main thread, so the test polls until the server
			// screen starts its next activity.
			assertTrue(SignInFixture.waitFor(() -> shadowOf(f.serverScreen.get()).peekNextStartedActivity() != null));
			// A count of 2 shows the OK button triggered a second CA download.
			assertEquals(2, f.gateway.count(StandInGateway.CA_PATH));
		}
	}

	@Test
	public void rightPasswordSignsInWrongOneShowsAuthenticationFail() throws Exception {
		// signIn runs the server and account steps with the default account and records the
		// activity and service started at the end.
		try (SignInFixture f = SignInFixture.signIn()) {
			assertEquals(PagedLauncher.class.getName(), f.nextActivity.getComponent().getClassName());
			assertEquals("com.pelsavio.virdroid.action.CONNECT_UNIA", f.startedService.getAction());
			// The gateway's session key reaches the session service as the extra named "toke".
			assertEquals(f.gateway.sessions().get(0).sessionKey, f.startedService.getStringExtra("toke"));
			// Signing in fills AppInfoDatabase with the gateway's app list: two rows, one of them
			// com.example.mail.
			assertEquals(2, AppInfoDatabase.getInstance().queryAll().getCount());
			assertTrue(AppInfoDatabase.getInstance().hasPackage("com.example.mail"));
			assertEquals(SignInFixture.USER, prefs().getString("pref_username", null));

			f.enterServer(f.gateway.address());
			// A second pass with a wrong password leaves the account screen open (null next
			// intent), and the error view shows authentication_fail.
			assertEquals(null, f.enterAccount(SignInFixture.USER, "wrong password"));
			assertEquals(app.getString(R.string.authentication_fail), f.errorText(f.accountScreen.get()));
		}
	}

	@Test
	public void browserCallbackSignsInAndErrorShowsItsMessage() throws Exception {
		// Encryption 0 with authType 4 makes the server step open a browser (ACTION_VIEW) instead
		// of the account screen.
		StandInGateway.Settings s = SignInFixture.settings().encryption(0).authType(4);
		try (SignInFixture f = SignInFixture.start(s)) {
			Intent browser = f.enterServer(f.gateway.address());
			assertEquals(Intent.ACTION_VIEW, browser.getAction());
			LoginServerActivity a = f.serverScreen.get();

			// newIntent delivers a callback URI as the browser would; error=access_denied shows
			// oauth_access_denied on the same screen.
			f.serverScreen.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("tmsmw://login?error=access_denied")));
			assertEquals(app.getString(R.string.oauth_access_denied), f.errorText(a));

			// The user signs in on the stand-in's page; it sends the browser back to tmsmw://...
			String page = browser.getData() + "&username=" + SignInFixture.USER + "&password="
					+ URLEncoder.encode(SignInFixture.PASSWORD, "UTF-8");
			// The test requests the login page itself, with credentials added as query parameters,
			// using the gateway's client SSL context.
			HttpsURLConnection c = (HttpsURLConnection) new URL(page).openConnection();
			c.setSSLSocketFactory(f.gateway.clientSslContext().getSocketFactory());
			c.setHostnameVerifier((h, ss) -> true);
			c.setInstanceFollowRedirects(false);
			// Integer division accepts any 3xx status; for example 302 / 100 = 3.
			assertEquals(3, c.getResponseCode() / 100);
			Uri callback = Uri.parse(c.getHeaderField("Location"));
			assertEquals("tmsmw", callback.getScheme());

			f.serverScreen.newIntent(new Intent(Intent.ACTION_VIEW, callback));
			// The failure message joins what the gateway received with the screen's error text, so
			// a timeout shows where the flow stopped.
			assertTrue(f.gateway.received() + " " + f.errorText(a), SignInFixture.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null));
			assertEquals(PagedLauncher.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
			// Exactly one gateway session: the callback signed in once, and the earlier error
			// callback opened none.
			assertEquals(1, f.gateway.sessions().size());
		}
	}

	@Test
	public void changePasswordRefusesBadInputChangesItAtTheGatewayAndSignsIn() throws Exception {
		// Single-app mode with a court: the court code prefixes the name throughout.
		String courtUser = "c1-" + SignInFixture.USER;
		// single_app with package com.example.mail and a codelist entry "Court one:c1-". The
		// gateway knows only the prefixed name, while the user types the bare one.
		try (SignInFixture f = SignInFixture.start(SignInFixture.settings().account(courtUser, SignInFixture.PASSWORD)
				.config("single_app", 1).config("package", "com.example.mail").config("codelist", "Court one:c1-"))) {
			f.enterServer(f.gateway.address());
			// The account screen is built from the server step's next intent so it gets the server
			// extra from the real flow.
			LoginAccountActivity account = Robolectric.buildActivity(LoginAccountActivity.class, f.serverNext).setup().get();
			((TextView) account.findViewById(R.id.username_edit_text)).setText(SignInFixture.USER);
			account.findViewById(R.id.change_password_button).performClick();
			// The change-password button opens ChangePasswordActivity with the typed name.
			Intent form = shadowOf(account).getNextStartedActivity();
			assertEquals(ChangePasswordActivity.class.getName(), form.getComponent().getClassName());

			ActivityController<ChangePasswordActivity> c = Robolectric.buildActivity(ChangePasswordActivity.class, form).setup();
			ChangePasswordActivity cp = c.get();
			// A mismatched confirmation and a three-character password are both refused on the
			// form. The zero count on the next lines shows neither reached the gateway.
			assertEquals(app.getString(R.string.new_password_do_not_match), change(cp, SignInFixture.PASSWORD, "abcdef", "abcdeg"));
			assertEquals(app.getString(R.string.at_least_4_chars), change(cp, SignInFixture.PASSWORD, "abc", "abc"));
			assertEquals(0, f.gateway.passwordChanges().size());

			change(cp, SignInFixture.PASSWORD, "N3w-secret", "N3w-secret");
			// ProgressDialog is an AlertDialog, so this waits until the result dialog has replaced
			// the progress dialog shown during the request.
			assertTrue(SignInFixture.waitFor(() -> latestDialog() != null && !(latestDialog() instanceof ProgressDialog)));
			SignInFixture.click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
			// The gateway stored the new password under the prefixed name, so the court code was
			// added before sending.
			assertEquals("N3w-secret", f.gateway.account(courtUser).password);
			// The form returns the new password in its result intent; the account screen then uses
			// it to sign in.
			assertEquals("N3w-secret", shadowOf(cp).getResultIntent().getStringExtra("password"));
			assertTrue(cp.isFinishing());

			// OK signs in with the new password from the account screen, which then gives way to the launcher.
			shadowOf(account).receiveResult(form, Activity.RESULT_OK, shadowOf(cp).getResultIntent());
			// Delivering the form's result makes the account screen sign in with the new password.
			// It finishes once the launcher starts, which happens off the main thread.
			assertTrue(SignInFixture.waitFor(account::isFinishing));
			assertEquals(PagedLauncher.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
			// The saved username is the prefixed form, not the bare name typed.
			assertEquals(courtUser, prefs().getString("pref_username", null));
		}
	}

	/**
	 * Fills the old, new and confirm fields, presses change, and returns the error view's text if
	 * it is shown, or null. isShown also needs every ancestor visible.
	 */
	private static String change(ChangePasswordActivity cp, String old, String pw, String confirm) {
		((TextView) cp.findViewById(R.id.old_password_edit_text)).setText(old);
		((TextView) cp.findViewById(R.id.new_password_edit_text)).setText(pw);
		((TextView) cp.findViewById(R.id.confirm_new_password_edit_text)).setText(confirm);
		cp.findViewById(R.id.change_password_button).performClick();
		TextView error = (TextView) cp.findViewById(R.id.tv_error_message);
		return error.isShown() ? error.getText().toString() : null;
	}

	@Test
	public void updateSavesTheGatewaysApkAndHandsItToTheInstaller() throws Exception {
		StandInGateway.Settings s = SignInFixture.settings();
		// A minimum client version of 99.0 is above the app's 1.0, so the server step stops at the
		// update_needed dialog.
		s.minClientVersion = "99.0";
		try (SignInFixture f = SignInFixture.start(s)) {
			// Fixes what StatFs reports for the files directory: 10000 blocks, 5000 free and 5000
			// available.
			ShadowStatFs.registerStats(app.getFilesDir(), 10000, 5000, 5000);
			assertEquals(null, f.enterServer(f.gateway.address()));
			AlertDialog dialog = latestDialog();
			assertEquals(app.getString(R.string.update_needed), shadowOf(dialog).getMessage().toString());
			SignInFixture.click(dialog, DialogInterface.BUTTON_POSITIVE);
			Intent update = shadowOf(f.serverScreen.get()).getNextStartedActivity();
			// A download the connection drops partway is an error, not a package for the installer.
			s.apkSent = s.apk.length / 2;
			// The first attempt serves half the APK. The activity finishes without starting the
			// installer and shows the download_product_error toast.
			UpdateProductActivity cut = Robolectric.buildActivity(UpdateProductActivity.class, update).setup().get();
			assertTrue(SignInFixture.waitFor(cut::isFinishing));
			assertEquals(null, shadowOf(cut).getNextStartedActivity());
			assertEquals(app.getString(R.string.download_product_error), ShadowToast.getTextOfLatestToast());
			// With -1 the gateway sends the whole APK, as the byte comparison at the end confirms.
			s.apkSent = -1;
			// The same update intent is reused, so the second run differs from the first only in
			// how much the gateway sends.
			UpdateProductActivity u = Robolectric.buildActivity(UpdateProductActivity.class, update).setup().get();
			assertTrue(SignInFixture.waitFor(() -> shadowOf(u).peekNextStartedActivity() != null));
			Intent installer = shadowOf(u).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, installer.getAction());
			assertEquals("application/vnd.android.package-archive", installer.getType());
			// The installer's file must match the gateway's APK byte for byte, so the file is
			// complete and uncorrupted.
			assertArrayEquals(s.apk, Files.readAllBytes(new File(installer.getData().getPath()).toPath()));
		}
	}

	@Test
	public void signOutFromTheSideMenuReleasesTheTokenAndClearsTheSavedState() throws Exception {
		// The real UniaService is built and its binder registered with the shadow application, so
		// a bindService call from the app receives it. create() runs only after registration.
		ServiceController<UniaService> session = Robolectric.buildService(UniaService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UniaService.class),
				session.get().onBind(new Intent()));
		session.create();
		// An account whose lock the gateway knows (type 0: none chosen) is signed in for good: pref_has_signed.
		StandInGateway.Settings s = SignInFixture.settings()
				.account(new StandInGateway.Account(SignInFixture.USER, SignInFixture.PASSWORD).lock(0, "none"));
		try (SignInFixture f = SignInFixture.signIn(s, SignInFixture.USER, SignInFixture.PASSWORD)) {
			// Default false, so only a stored true passes: an account with a lock type known to
			// the gateway stays signed in.
			assertTrue(prefs().getBoolean("pref_has_signed", false));
			// The session's serverKey is the token that sign-out must release at the gateway.
			String token = f.gateway.sessions().get(0).serverKey;
			PagedLauncher launcher = Robolectric.buildActivity(PagedLauncher.class, f.nextActivity).setup().get();
			launcher.findViewById(R.id.button_sign_out).performClick();
			SignInFixture.click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
			// Default true, so this passes only if the key is stored as false, not merely missing.
			assertFalse(prefs().getBoolean("pref_has_signed", true));
			// Signing out returns to the account screen.
			assertEquals(LoginAccountActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
			// The token is released at the gateway asynchronously, so the test polls until the
			// gateway lists it as signed out.
			assertTrue(SignInFixture.waitFor(() -> f.gateway.signedOutTokens().contains(token)));
			assertEquals(0, f.gateway.sessions().size());
		}
	}
}
