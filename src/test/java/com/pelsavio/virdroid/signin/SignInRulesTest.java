/*
 * Checks the rules the sign-in jobs depend on, one per test: each non-default encryption mode, the
 * mapping of gateway refusal codes to messages, the config checks before login, and the version
 * comparison in CommonUtils.isUpdateAvailable. Tests that need a gateway open SignInFixture in
 * try-with-resources so it closes on failure.
 */
package com.pelsavio.virdroid.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;

import com.pelsavio.virdroid.R;
import com.pelsavio.virdroid.SignInFixture;
import com.pelsavio.virdroid.util.CommonUtils;
import com.pelsavio.virdroid.stubs.gateway.StandInGateway;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The rules the sign-in jobs rest on: the encryption modes, the gateway's error codes, the config checks, the update rule. */
@RunWith(RobolectricTestRunner.class)
public class SignInRulesTest {
	/**
	 * Application used to resolve expected messages and to find the files directory holding
	 * gatewayca.pem.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Returns the latest dialog's message only while that dialog is showing, otherwise null, so a
	 * dialog already dismissed does not match.
	 */
	private static String dialogMessage() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null || !d.isShowing() ? null : shadowOf(d).getMessage().toString();
	}

	/** Modes 0 (plain), 2 (LDAP: key from the user part) and 3 (NTLM handshake) sign in; mode 1 is the default the other sign-in tests use. NTLM then refuses a wrong password. */
	@Test
	public void everyEncryptionModeSignsInWithTheTypedAccount() throws Exception {
		// Mode 1 is left out because the other sign-in tests already cover it.
		for (int mode : new int[] { 0, 2, 3 }) {
			// The account name is domain-qualified with a backslash, so each mode must carry that
			// character through intact.
			StandInGateway.Settings s = new StandInGateway.Settings().encryption(mode).account("CORP\\bob", "Pa55word");
			// Each mode's gateway is a new server with a certificate of its own: no CA of it is saved yet.
			new File(app.getFilesDir(), "gatewayca.pem").delete();
			// Each mode gets its own fixture and gateway, closed before the next mode starts.
			try (SignInFixture f = SignInFixture.signIn(s, "CORP\\bob", "Pa55word")) {
				assertEquals("mode " + mode, 1, f.gateway.sessions().size());
				assertNotNull("mode " + mode, f.startedService.getStringExtra("toke"));
				// Only mode 3 records NTLM users, so only it checks the name and the
				// wrong-password refusal.
				if (mode == 3) {
					// The gateway's NTLM handshake saw the name exactly as typed, domain and
					// backslash included.
					assertEquals("CORP\\bob", f.gateway.ntlmUsers().get(0));
					// The keep-alive connection NTLM authenticated does not pass a wrong password.
					f.enterServer(f.gateway.address());
					assertNull(f.enterAccount("CORP\\bob", "wrong"));
					assertEquals(app.getString(R.string.authentication_fail), f.errorText(f.accountScreen.get()));
				}
			}
		}
	}

	@Test
	public void gatewayErrorCodesShowTheirMessages() throws Exception {
		StandInGateway.Settings s = SignInFixture.settings();
		try (SignInFixture f = SignInFixture.start(s)) {
			// The running gateway reads the shared Settings object, so the refusing account added
			// after start applies to the next login.
			s.account(new StandInGateway.Account(SignInFixture.USER, SignInFixture.PASSWORD).refuse(4034));
			f.enterServer(f.gateway.address());
			// Refusal code 4034 keeps the account screen open with
			// login_error_immediately_login_after_logout as its error text.
			assertNull(f.enterAccount(SignInFixture.USER, SignInFixture.PASSWORD));
			assertEquals(app.getString(R.string.login_error_immediately_login_after_logout), f.errorText(f.accountScreen.get()));

			// The refusal code is changed on the gateway's account record in place. Code 4004
			// produces a change_password_detail dialog instead of error text.
			f.gateway.account(SignInFixture.USER).refuseCode = 4004;
			f.enterServer(f.gateway.address());
			assertNull(f.enterAccount(SignInFixture.USER, SignInFixture.PASSWORD));
			assertEquals(app.getString(R.string.change_password_detail), dialogMessage());
		}
	}

	@Test
	public void configChecksRefuseAnOldGatewayAndAnUnreachableOne() throws Exception {
		// A gateway reporting UNIA version 2.9 gets the incompatible_alert dialog.
		StandInGateway.Settings s = SignInFixture.settings().uniaVersion("2.9");
		try (SignInFixture f = SignInFixture.start(s)) {
			assertNull(f.enterServer(f.gateway.address()));
			assertEquals(app.getString(R.string.incompatible_alert), dialogMessage());
			// No login request arrives, so the version check stops the flow before any credentials
			// are sent.
			assertTrue(f.gateway.count("login") == 0);

			// A port the gateway does not use makes the connection fail, and network_error shows
			// on the server screen.
			assertNull(f.enterServer("127.0.0.1:1"));
			assertEquals(app.getString(R.string.network_error), f.errorText(f.serverScreen.get()));
		}
	}

	@Test
	public void updateIsNeededOnlyBelowTheServersMinimumVersionComparedAsNumbers() {
		// The app is 1.0 (manifest versionName).
		assertTrue(CommonUtils.isUpdateAvailable(app, "1.0.1"));
		assertTrue(CommonUtils.isUpdateAvailable(app, "1.10"));
		assertTrue(CommonUtils.isUpdateAvailable(app, "2"));
		assertFalse(CommonUtils.isUpdateAvailable(app, "1.0"));
		assertFalse(CommonUtils.isUpdateAvailable(app, "1.0.0"));
		assertFalse(CommonUtils.isUpdateAvailable(app, "0.10"));
		assertFalse(CommonUtils.isUpdateAvailable(app, ""));
		assertFalse(CommonUtils.isUpdateAvailable(app, null));
	}
}
