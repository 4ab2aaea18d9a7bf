/*
 * Drives the paged launcher end to end after a real sign-in against a StandInGateway, with the
 * session service bound through LauncherTestBase and its engine replaced by ShadowUniaEngine. Each
 * test first calls signInAndOpenLauncher, which binds the session before signing in, and then
 * calls startSession when it needs a live session. The small helpers read back what the tests
 * check: pager pages and their icons, the status text, the bytes the engine wrote and, through the
 * fixture, the gateway's request counts. The fields f, session, screen and launcher come from the
 * base class, which closes them after each test.
 */
package com.pelsavio.virdroid.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsavio.virdroid.R;
import com.pelsavio.virdroid.SignInFixture;
import com.pelsavio.virdroid.service.UniaEngine;
import com.pelsavio.virdroid.stubs.ShadowUniaEngine;
import com.pelsavio.virdroid.stubs.gateway.StandInGateway;
import com.pelsavio.virdroid.ui.HybridActivity;
import com.pelsavio.virdroid.ui.LoginAccountActivity;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The launcher after sign-in at the stand-in gateway, the session engine as its stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LauncherJobsTest extends LauncherTestBase {

	/** Signs in at the stand-in (the session service bound as the app binds it) and opens the launcher it starts. */
	private void signInAndOpenLauncher() throws Exception {
		// Uses the fixture's default gateway settings; the overload below takes custom ones, such
		// as an account with a lock setting.
		signInAndOpenLauncher(SignInFixture.settings());
	}

	private void signInAndOpenLauncher(StandInGateway.Settings settings) throws Exception {
		// Registers the session binder before anything can bind it, so the launcher built below
		// gets the service's own binder.
		bindSession();
		// f holds the gateway, the intent for the next activity and the service intent the sign-in
		// started; tearDown closes it after the test.
		f = SignInFixture.signIn(settings, SignInFixture.USER, SignInFixture.PASSWORD);
		// The launcher is built from the intent the sign-in produced, so it sees the same extras
		// the app would pass it.
		screen = Robolectric.buildActivity(PagedLauncher.class, f.nextActivity).setup();
		launcher = screen.get();
	}

	/** Starts the session the sign-in asked for and waits for its first frame (the status bar hides). */
	private void startSession() {
		// Delivers the service intent recorded by the sign-in to the already created service, with
		// start id 1, as the system would.
		session.withIntent(f.startedService).startCommand(0, 1);
		// A hidden connect_layout is the only sign the test reads that the session is up; the
		// assertion fails if the bar never hides.
		assertTrue(SignInFixture.waitFor(() -> launcher.findViewById(R.id.connect_layout).getVisibility() != View.VISIBLE));
	}

	/**
	 * Reads the service's private engine field by reflection, so tests can feed it virtual device
	 * messages as the remote side would.
	 */
	private UniaEngine engine() {
		return ReflectionHelpers.getField(session.get(), "engine");
	}

	/**
	 * Joins every chunk the shadow engine recorded, each decoded as UTF-8 and followed by a
	 * newline, so a test can search all writes with contains.
	 */
	private static String written(ShadowUniaEngine engine) {
		StringBuilder sb = new StringBuilder();
		for (byte[] b : engine.getWrittenData())
			sb.append(new String(b, StandardCharsets.UTF_8)).append('\n');
		return sb.toString();
	}

	/**
	 * Pages are found by their tag, the page index boxed as an Integer; the result stays null
	 * until the pager has created that page.
	 */
	private GridView page(int index) {
		return (GridView) launcher.findViewById(R.id.pager).findViewWithTag(Integer.valueOf(index));
	}

	/**
	 * Returns null while the cell's ImageView has no bitmap yet, which the wait loops use to tell
	 * that the icon has arrived.
	 */
	private static Bitmap icon(GridView grid, int cell) {
		Drawable d = ((ImageView) grid.getChildAt(cell).findViewById(R.id.app_icon)).getDrawable();
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
	}

	private String status() {
		return ((TextView) launcher.findViewById(R.id.connect_info)).getText().toString();
	}

	@Test
	public void launcherShowsTheGatewaysAppsWithTheirIcons() throws Exception {
		signInAndOpenLauncher();
		// The app list and the icons arrive asynchronously, so this waits for two cells with the
		// second icon set before reading any of them.
		assertTrue(SignInFixture.waitFor(() -> page(0) != null && page(0).getChildCount() == 2 && icon(page(0), 1) != null));
		assertEquals("Browser", ((TextView) page(0).getChildAt(0).findViewById(R.id.app_name)).getText().toString());
		assertEquals("Mail", ((TextView) page(0).getChildAt(1).findViewById(R.id.app_name)).getText().toString());
		// Checks the width of the decoded icon, 48 pixels here.
		assertEquals(48, icon(page(0), 1).getWidth());
		// Exactly one request reached the gateway for this icon, so showing it did not download it
		// twice.
		assertEquals(1, f.gateway.count("/icons/com.example.mail.png"));
	}

	@Test
	public void tappingAnAppSendsLaunchAppAndTheRemoteAnswerOpensTheSessionScreen() throws Exception {
		signInAndOpenLauncher();
		startSession();
		assertTrue(SignInFixture.waitFor(() -> page(0) != null && page(0).getChildCount() == 2));
		ShadowUniaEngine engine = ShadowUniaEngine.getLatest();
		// Drops what was written while connecting, so the search below sees only what the tap
		// sent.
		engine.clearWrittenData();
		// Taps the second cell, the Mail app at position 1.
		page(0).performItemClick(page(0).getChildAt(1), 1, page(0).getItemIdAtPosition(1));
		// The launch message carries the app as Base64 of a small JSON object holding type 0 and
		// the package name, placed under launch_app in an outer JSON object.
		String app = Base64.getEncoder().encodeToString("{\"type\":0,\"package_name\":\"com.example.mail\"}".getBytes());
		assertTrue(SignInFixture.waitFor(() -> written(engine).contains("{\"launch_app\":\"" + app + "\"}")));
		// The remote answer to the launch opens HybridActivity; this polls the started activities
		// until that one appears.
		assertTrue(SignInFixture.waitFor(() -> {
			Intent next = shadowOf(launcher).getNextStartedActivity();
			return next != null && HybridActivity.class.getName().equals(next.getComponent().getClassName());
		}));
	}

	@Test
	public void connectStatusFollowsTheSessionAndATapAfterAnErrorSignsInAgain() throws Exception {
		// A user who ticked remember-me, with a screen lock setting on the server.
		Application app = RuntimeEnvironment.getApplication();
		// With remember-me stored, the tap after an error is expected to sign in again with the
		// saved credentials rather than return to the sign-in screen.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_remember_me", true).commit();
		signInAndOpenLauncher(SignInFixture.settings().account(new StandInGateway.Account(SignInFixture.USER,
				SignInFixture.PASSWORD).lock(0, "none")));
		// Before the session starts, the status shows the loading text.
		assertEquals(launcher.getString(R.string.loading), status());
		startSession();
		// A remote disconnect with reason 0 must bring back the connect bar with the manual
		// network error text.
		ShadowUniaEngine.getLatest().remoteDisconnect(0);
		assertTrue(SignInFixture.waitFor(() -> launcher.getString(R.string.network_error_manual).equals(status())));
		assertEquals(View.VISIBLE, launcher.findViewById(R.id.connect_layout).getVisibility());
		// Counts the logins so far, so that the retry shows up as exactly one more.
		int logins = f.gateway.count("login");
		launcher.findViewById(R.id.connect_layout).performClick();
		assertTrue(SignInFixture.waitFor(() -> f.gateway.count("login") == logins + 1));
		assertTrue(SignInFixture.waitFor(() -> {
			// Drains the services started so far; any one with the CONNECT_UNIA action shows that
			// the session was started again after the new login.
			for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;)
				if ("com.pelsavio.virdroid.action.CONNECT_UNIA".equals(i.getAction()))
					return true;
			return false;
		}));
		// While it reconnects, the status falls back to the loading text.
		assertEquals(launcher.getString(R.string.loading), status());
	}

	@Test
	public void aSavedPasswordChangedOnTheServerLeadsBackToTheSignInScreen() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("pref_remember_me", true).commit();
		signInAndOpenLauncher(SignInFixture.settings().account(new StandInGateway.Account(SignInFixture.USER,
				SignInFixture.PASSWORD).lock(0, "none")));
		startSession();
		ShadowUniaEngine.getLatest().remoteDisconnect(0);
		assertTrue(SignInFixture.waitFor(() -> launcher.getString(R.string.network_error_manual).equals(status())));
		// Changes the password on the gateway after the saved one has been used, so the next login
		// with the saved credentials fails.
		f.gateway.account(SignInFixture.USER).password = "Changed456";
		launcher.findViewById(R.id.connect_layout).performClick();
		String fail = launcher.getString(R.string.authentication_fail);
		// The failure must show as an AlertDialog with the authentication_fail text;
		// String.valueOf turns a missing message into "null", so the check simply fails.
		assertTrue(SignInFixture.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& ShadowDialog.getLatestDialog().isShowing()
				&& fail.equals(String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage()))));
		// Confirming the dialog must finish the launcher and open LoginAccountActivity.
		SignInFixture.click((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(launcher.isFinishing());
		assertEquals(LoginAccountActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void remoteChangesFetchTheAppListAndWallpaperAgain() throws Exception {
		signInAndOpenLauncher();
		startSession();
		// Adds a third app, Notes, on the gateway, so a new fetch shows up as a third cell.
		f.gateway.settings().apps("Mail", "com.example.mail", "Browser", "com.example.browser", "Notes", "com.example.notes");
		UniaEngine engine = engine();
		// Announces settings on channel 5, the channel on which the change notices below are sent.
		engine.handleVirtualDeviceMessage(0, "connect:settings:5");
		engine.handleVirtualDeviceMessage(5, "app_change");
		assertTrue(SignInFixture.waitFor(() -> page(0) != null && page(0).getChildCount() == 3));
		// app_change led to one get_app_info request.
		assertEquals(1, f.gateway.count("get_app_info"));
		// wallpaper_change leads to one get_wall_paper request.
		engine.handleVirtualDeviceMessage(5, "wallpaper_change");
		assertTrue(SignInFixture.waitFor(() -> f.gateway.count("get_wall_paper") == 1));
		// policy_change fetches both again, so each count goes up to 2.
		engine.handleVirtualDeviceMessage(5, "policy_change");
		assertTrue(SignInFixture.waitFor(() -> f.gateway.count("get_app_info") == 2 && f.gateway.count("get_wall_paper") == 2));
	}

	@Test
	public void sideMenuShowsTheUserSwitchesOptimiseModeAndSignsOut() throws Exception {
		signInAndOpenLauncher();
		startSession();
		// Item 0 of the options menu opens the side menu.
		shadowOf(launcher).clickMenuItem(0);
		assertEquals(View.VISIBLE, launcher.findViewById(R.id.menu_container).getVisibility());
		assertEquals(SignInFixture.USER, ((TextView) launcher.findViewById(R.id.textview_user_name)).getText().toString());
		ShadowUniaEngine engine = ShadowUniaEngine.getLatest();
		engine.clearWrittenData();
		// Tapping the speed row must tick the box, store mode 0 and send change_mode holding a
		// JSON string nested inside JSON.
		launcher.findViewById(R.id.layout_speed).performClick();
		assertTrue(((CheckBox) launcher.findViewById(R.id.checkbox_optimize_speed)).isChecked());
		// The default of 1 makes sure a 0 read here was actually stored.
		assertEquals(0, PreferenceManager.getDefaultSharedPreferences(launcher).getInt("pref_optmize_mode", 1));
		assertTrue(written(engine).contains("{\"change_mode\":\"{\\\"mode\\\":0}\"}"));
		// Sign-out asks for confirmation; the positive button must finish the launcher, open
		// sign-in and leave exactly one signed-out token on the gateway.
		launcher.findViewById(R.id.button_sign_out).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(SignInFixture.waitFor(() -> launcher.isFinishing()));
		assertEquals(LoginAccountActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
		assertTrue(SignInFixture.waitFor(() -> f.gateway.signedOutTokens().size() == 1));
	}
}
