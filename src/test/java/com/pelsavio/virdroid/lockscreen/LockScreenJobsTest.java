/*
 * Walks each lock screen task the way a user would: opening the chooser through the
 * change-password intent, setting a pattern or a PIN, confirming the stored secret, and unlocking
 * after the screen goes off. Helpers from Locks draw patterns by cell index, type and press by
 * view id, and return the LockPatternUtils in use. Locks.reset runs before each test so no lock
 * from an earlier test remains. Tests that need the server sign in through SignInFixture, then
 * poll the StandInGateway account until the lock type and hash it received match what was stored.
 */
package com.pelsavio.virdroid.lockscreen;

import static com.pelsavio.virdroid.lockscreen.Locks.cells;
import static com.pelsavio.virdroid.lockscreen.Locks.draw;
import static com.pelsavio.virdroid.lockscreen.Locks.press;
import static com.pelsavio.virdroid.lockscreen.Locks.text;
import static com.pelsavio.virdroid.lockscreen.Locks.type;
import static com.pelsavio.virdroid.lockscreen.Locks.utils;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;

import com.pelsavio.virdroid.R;
import com.pelsavio.virdroid.SignInFixture;
import com.pelsavio.virdroid.launcher.PagedLauncher;
import com.pelsavio.virdroid.stubs.gateway.StandInGateway;
import com.pelsavio.virdroid.ui.LoginAccountActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

/** One test per lock screen task, through the lock screens as a user drives them. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenJobsTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Five cells, more than the minimum of 4 that the too-short message names.
	 */
	private static final int[] PATTERN = { 0, 4, 8, 5, 2 };

	@Before
	public void setUp() {
		Locks.reset();
	}

	@Test
	public void changePasswordIntentOpensTheChooserWhichConfirmsTheLockFirst() {
		// A stored numeric lock makes the chooser ask for it to be confirmed before anything else.
		utils().savePassword("1357", DevicePolicyManager.PASSWORD_QUALITY_NUMERIC);
		Intent change = new Intent("com.pelsavio.vmi.action.CHANGE_PASSWORD");
		// Resolves the action through the manifest, so the test proves the intent reaches
		// ChooseLockGeneric.
		ResolveInfo target = app.getPackageManager().resolveActivity(change, 0);
		assertEquals(ChooseLockGeneric.class.getName(), target.activityInfo.name);
		change.setClassName(app, target.activityInfo.name);
		ChooseLockGeneric chooser = Robolectric.buildActivity(ChooseLockGeneric.class, change).setup().get();

		IntentForResult confirm = shadowOf(chooser).getNextStartedActivityForResult();
		assertEquals(ConfirmLockPassword.class.getName(), confirm.intent.getComponent().getClassName());
		// Confirming runs under request code 100 and choosing a pattern under 101; receiveResult
		// needs the same intent back to route the result.
		assertEquals(100, confirm.requestCode);
		// Hands back the confirmed password as the confirm screen would.
		shadowOf(chooser).receiveResult(confirm.intent, Activity.RESULT_OK, new Intent().putExtra("password", "1357"));

		press(chooser, R.id.choosePatternButton);
		IntentForResult choose = shadowOf(chooser).getNextStartedActivityForResult();
		assertEquals(ChooseLockPattern.class.getName(), choose.intent.getComponent().getClassName());
		assertEquals(101, choose.requestCode);
		// Returning the chosen pattern must finish the chooser and set have_choose_lockscreen in
		// the default preferences.
		shadowOf(chooser).receiveResult(choose.intent, Activity.RESULT_OK,
				new Intent().putExtra("password", LockPatternUtils.patternToString(cells(PATTERN))));
		assertTrue(chooser.isFinishing());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("have_choose_lockscreen", false));
	}

	@Test
	public void aPatternDrawnTwiceIsStoredAndSentATooShortOneRefused() throws Exception {
		// The session is bound before sign-in, so the saved lock can be sent to the gateway, where
		// the test waits for it.
		Locks.bindSession();
		try (SignInFixture f = SignInFixture.signIn()) {
			// confirm_credentials false skips confirming an existing lock.
			ChooseLockPattern a = Robolectric.buildActivity(ChooseLockPattern.class,
					new Intent(app, ChooseLockPattern.class).putExtra("confirm_credentials", false)).setup().get();
			// Three cells are refused: the header names the minimum of 4, and the next button
			// stays disabled.
			draw(a, 0, 1, 2);
			assertEquals(app.getString(R.string.lockpattern_recording_incorrect_too_short, 4), text(a, R.id.headerText));
			assertFalse(a.findViewById(R.id.footerRightButton).isEnabled());

			// The same pattern, drawn once and then again to confirm, is accepted.
			draw(a, PATTERN);
			press(a, R.id.footerRightButton);
			draw(a, PATTERN);
			press(a, R.id.footerRightButton);
			assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
			assertTrue(a.isFinishing());
			// Only the stored pattern matches; a different pattern of four cells does not.
			assertTrue(utils().checkPattern(cells(PATTERN)));
			assertFalse(utils().checkPattern(cells(0, 1, 2, 5)));

			StandInGateway.Account account = f.gateway.account(SignInFixture.USER);
			assertTrue(SignInFixture.waitFor(() -> account.lockPwType == DevicePolicyManager.PASSWORD_QUALITY_SOMETHING));
			// The gateway received the pattern hash as Locks computes it.
			assertEquals(Locks.patternHash(PATTERN), account.lockPwHash.trim());
		}
	}

	@Test
	public void aPinWithALetterOrTooShortIsRefusedAGoodOneStoredAndSent() throws Exception {
		Locks.bindSession();
		try (SignInFixture f = SignInFixture.signIn()) {
			ChooseLockPassword a = Robolectric.buildActivity(ChooseLockPassword.class, new Intent(app, ChooseLockPassword.class)
					.putExtra("lockscreen.password_type", DevicePolicyManager.PASSWORD_QUALITY_NUMERIC)
					.putExtra("confirm_credentials", false)).setup().get();
			// A letter in a numeric PIN and a PIN of two digits each set their own header and keep
			// next disabled.
			type(a, R.id.password_entry, "12a4");
			assertEquals(app.getString(R.string.lockpassword_pin_contains_non_digits), text(a, R.id.headerText));
			assertFalse(a.findViewById(R.id.next_button).isEnabled());
			type(a, R.id.password_entry, "12");
			assertEquals(app.getString(R.string.lockpassword_pin_too_short, 4), text(a, R.id.headerText));
			assertFalse(a.findViewById(R.id.next_button).isEnabled());

			type(a, R.id.password_entry, "2468");
			press(a, R.id.next_button);
			// The first good entry moves on to the confirm step.
			assertEquals(app.getString(R.string.lockpassword_confirm_your_pin_header), text(a, R.id.headerText));
			type(a, R.id.password_entry, "2468");
			press(a, R.id.next_button);
			assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
			assertEquals("2468", shadowOf(a).getResultIntent().getStringExtra("password"));
			assertTrue(utils().checkPassword("2468"));
			assertFalse(utils().checkPassword("2469"));
			// getLockType reports 2 once the PIN is saved.
			assertEquals(2, utils().getLockType());

			StandInGateway.Account account = f.gateway.account(SignInFixture.USER);
			assertTrue(SignInFixture.waitFor(() -> account.lockPwType == DevicePolicyManager.PASSWORD_QUALITY_NUMERIC));
			// The gateway receives the hash and the salt joined by a semicolon.
			assertEquals(new String(utils().hashPassword("2468")) + ";" + utils().getPasswordSalt(), account.lockPwHash);
		}
	}

	@Test
	public void theConfirmScreensAcceptTheRightSecretAndRefuseAWrongOne() {
		utils().savePattern(cells(PATTERN));
		utils().setAutoLockEnabled(true);
		ConfirmLockPattern pattern = Robolectric.buildActivity(ConfirmLockPattern.class).setup().get();
		// A wrong pattern shows the wrong-secret header and leaves the screen open.
		draw(pattern, 0, 1, 2, 5);
		assertEquals(app.getString(R.string.lockpattern_need_to_unlock_wrong), text(pattern, R.id.headerText));
		assertFalse(pattern.isFinishing());
		draw(pattern, PATTERN);
		assertTrue(pattern.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(pattern).getResultCode());
		// The result carries the pattern in patternToString form under "password".
		assertEquals(LockPatternUtils.patternToString(cells(PATTERN)), shadowOf(pattern).getResultIntent().getStringExtra("password"));

		// Then a numeric password is saved for the password confirm screen.
		utils().savePassword("1357", DevicePolicyManager.PASSWORD_QUALITY_NUMERIC);
		ConfirmLockPassword password = Robolectric.buildActivity(ConfirmLockPassword.class).setup().get();
		type(password, R.id.password_entry, "7531");
		press(password, R.id.next_button);
		assertEquals(app.getString(R.string.lockpattern_need_to_unlock_wrong), text(password, R.id.headerText));
		assertFalse(password.isFinishing());
		type(password, R.id.password_entry, "1357");
		press(password, R.id.next_button);
		assertTrue(password.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(password).getResultCode());
	}

	@Test
	public void afterScreenOffTheUnlockScreenShowsTheRightPatternUnlocksAndTheFifthWrongSignsOut() throws Exception {
		// Signs in with a pattern lock held by the server, given as its type and hash.
		try (SignInFixture f = Locks.signInWithLock(DevicePolicyManager.PASSWORD_QUALITY_SOMETHING, Locks.patternHash(PATTERN))) {
			ActivityController<PagedLauncher> launcher = Robolectric.buildActivity(PagedLauncher.class, f.nextActivity).setup();
			LockScreenManager manager = LockScreenManager.getInstance();

			// The screen going off brings up the pattern unlock screen and locks the manager.
			ActivityController<PatternUnlockActivity> unlock = Locks.screenOff(launcher, PatternUnlockActivity.class);
			assertTrue(manager.isLocked());
			draw(unlock.get(), 0, 1, 2, 5);
			// After one wrong try the header is formatted with 4.
			assertEquals(app.getString(R.string.lockpattern_need_to_unlock_try_wrong, 4), text(unlock.get(), R.id.headerText));
			draw(unlock.get(), PATTERN);
			assertTrue(unlock.get().isFinishing());
			assertEquals(Activity.RESULT_OK, shadowOf(unlock.get()).getResultCode());
			assertFalse(manager.isLocked());
			// Unlocking clears the lock; the unlock screen is closed before the next screen-off.
			unlock.pause().stop().destroy();

			unlock = Locks.screenOff(launcher, PatternUnlockActivity.class);
			// Five wrong patterns in a row bring up the max-wrong dialog.
			for (int i = 0; i < 5; i++)
				draw(unlock.get(), 0, 1, 2, 5);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(app.getString(R.string.lockpattern_need_to_unlock_max_wrong), shadowOf(dialog).getMessage().toString());
			// Its positive button signs out: the sign-in screen is started, the unlock screen
			// finishes and the manager is no longer locked.
			SignInFixture.click(dialog, DialogInterface.BUTTON_POSITIVE);
			assertEquals(LoginAccountActivity.class.getName(),
					shadowOf(unlock.get()).getNextStartedActivity().getComponent().getClassName());
			assertTrue(unlock.get().isFinishing());
			assertFalse(manager.isLocked());
		}
	}
}
