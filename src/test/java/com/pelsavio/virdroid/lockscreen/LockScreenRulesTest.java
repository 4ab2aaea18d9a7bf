package com.pelsavio.virdroid.lockscreen;

import static com.pelsavio.virdroid.lockscreen.Locks.cells;
import static com.pelsavio.virdroid.lockscreen.Locks.draw;
import static com.pelsavio.virdroid.lockscreen.Locks.press;
import static com.pelsavio.virdroid.lockscreen.Locks.text;
import static com.pelsavio.virdroid.lockscreen.Locks.type;
import static com.pelsavio.virdroid.lockscreen.Locks.utils;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.view.KeyEvent;

import com.pelsavio.virdroid.R;
import com.pelsavio.virdroid.SignInFixture;
import com.pelsavio.virdroid.launcher.PagedLauncher;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The rules the lock screen jobs rest on: stored hashes and checks, password rules, the pattern stages, the lock state. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenRulesTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Locks.reset();
	}

	@Test
	public void lockPatternUtilsStoresTheHashesAndChecksAgainstThem() throws Exception {
		LockPatternUtils u = utils();
		String dir = app.getFilesDir().getPath();
		// Dots 6, 3, 0, 1 are the cells (2,0), (1,0), (0,0) and (0,1). The stored key is the SHA-1
		// of those indices taken as raw bytes, so the file holds 20 bytes.
		u.savePattern(cells(6, 3, 0, 1));
		assertArrayEquals(MessageDigest.getInstance("SHA-1").digest(new byte[] { 6, 3, 0, 1 }),
				Files.readAllBytes(new File(dir + "gesture.key").toPath()));
		assertTrue(u.checkPattern(cells(6, 3, 0, 1)));
		// The same dots in reverse order fail, so the order of the dots is part of what is hashed.
		assertFalse(u.checkPattern(cells(1, 0, 3, 6)));
		assertFalse("a pattern locks only with autolock on", u.isPasswordChallengeNeeded());
		u.setAutoLockEnabled(true);
		assertTrue(u.isPasswordChallengeNeeded());

		u.savePassword("abc1", DevicePolicyManager.PASSWORD_QUALITY_ALPHABETIC);
		// The salt is read back from the utils, so the expected value follows whatever salt
		// savePassword chose.
		byte[] salted = ("abc1" + u.getPasswordSalt()).getBytes();
		// password.key holds text rather than raw bytes: 40 hex digits of SHA-1, then 32 of MD5,
		// both over password + salt, 72 characters in all.
		assertEquals(Locks.hex("SHA-1", salted) + Locks.hex("MD5", salted), new String(Files.readAllBytes(new File(dir + "password.key").toPath())));
		assertTrue(u.checkPassword("abc1"));
		assertFalse(u.checkPassword("abc2"));
		assertTrue(u.isComplexPasswordType());
		assertTrue(u.isPasswordChallengeNeeded());
		// The unhashed value is written as given. Comparing the whole file proves that the 6
		// characters replaced the 72-character hash instead of overwriting only its start.
		u.saveUnhashedPassword("1A2B3C", DevicePolicyManager.PASSWORD_QUALITY_NUMERIC);
		assertEquals("a shorter value leaves no old bytes", "1A2B3C", new String(Files.readAllBytes(new File(dir + "password.key").toPath())));

		u.clearLock();
		assertFalse(u.isPasswordChallengeNeeded());
		assertTrue("with no lock stored any secret passes", u.checkPassword("x") && u.checkPattern(cells(0)));
	}

	private ChooseLockPassword chooser(int quality) {
		// Builds ChooseLockPassword set up and resumed for the given quality, with
		// confirm_credentials false, so typing goes straight into the new password field.
		return Robolectric.buildActivity(ChooseLockPassword.class, new Intent(app, ChooseLockPassword.class)
				.putExtra("lockscreen.password_type", quality).putExtra("confirm_credentials", false)).setup().get();
	}

	@Test
	public void passwordRulesLengthPrintableAsciiLettersAndDigits() {
		ChooseLockPassword a = chooser(DevicePolicyManager.PASSWORD_QUALITY_ALPHABETIC);
		// Each case pairs an input with the header it must show: fewer than 4 characters is too
		// short, 17 is one over the limit, a space and the non-ASCII é are refused, and all digits
		// fail the letter rule of ALPHABETIC. Next stays disabled every time.
		String[][] cases = { { "abc", app.getString(R.string.lockpassword_password_too_short, 4) },
				{ "abcdefghijklmnopq", app.getString(R.string.lockpassword_password_too_long, 17) },
				{ "ab cd", app.getString(R.string.lockpassword_illegal_character) },
				{ "ab\u00e9d", app.getString(R.string.lockpassword_illegal_character) },
				{ "12345", app.getString(R.string.lockpassword_password_requires_alpha) } };
		for (String[] c : cases) {
			type(a, R.id.password_entry, c[0]);
			assertEquals(c[0], c[1], text(a, R.id.headerText));
			assertFalse(c[0], a.findViewById(R.id.next_button).isEnabled());
		}
		// Sixteen characters with a symbol and a digit pass, so 16 is the longest length accepted.
		type(a, R.id.password_entry, "abcdefghijklmn#6");
		assertEquals(app.getString(R.string.lockpassword_press_continue), text(a, R.id.headerText));
		press(a, R.id.next_button);
		// The second entry differs only in its last character, so the confirm stage reports a
		// mismatch and the activity does not finish.
		type(a, R.id.password_entry, "abcdefghijklmn#7");
		press(a, R.id.next_button);
		assertEquals(app.getString(R.string.lockpassword_confirm_passwords_dont_match), text(a, R.id.headerText));
		assertFalse(a.isFinishing());

		ChooseLockPassword pin = chooser(DevicePolicyManager.PASSWORD_QUALITY_NUMERIC);
		// A PIN follows its own rules: 17 digits is too long, and '#' breaks the digits-only rule.
		type(pin, R.id.password_entry, "12345678901234567");
		assertEquals(app.getString(R.string.lockpassword_pin_too_long, 17), text(pin, R.id.headerText));
		type(pin, R.id.password_entry, "12#4");
		assertEquals(app.getString(R.string.lockpassword_pin_contains_non_digits), text(pin, R.id.headerText));
	}

	@Test
	public void patternStagesFourDotsAreEnoughAndTheSecondDrawingMustMatchTheFirst() {
		ChooseLockPattern a = Robolectric.buildActivity(ChooseLockPattern.class,
				new Intent(app, ChooseLockPattern.class).putExtra("confirm_credentials", false)).setup().get();
		// Four dots are accepted as a first drawing and the header moves to the entered stage.
		draw(a, 0, 1, 2, 5);
		assertEquals(app.getString(R.string.lockpattern_pattern_entered_header), text(a, R.id.headerText));
		press(a, R.id.footerLeftButton); // Retry forgets the choice
		assertEquals(app.getString(R.string.lockpattern_recording_intro_header), text(a, R.id.headerText));
		// A new first pattern, which Continue then carries into the confirm stage.
		draw(a, 6, 7, 8, 5);
		press(a, R.id.footerRightButton);
		// Redrawing the discarded pattern fails confirmation and keeps Continue disabled, so only
		// the second choice can be confirmed.
		draw(a, 0, 1, 2, 5);
		assertEquals(app.getString(R.string.lockpattern_need_to_unlock_wrong), text(a, R.id.headerText));
		assertFalse(a.findViewById(R.id.footerRightButton).isEnabled());
		draw(a, 6, 7, 8, 5);
		assertEquals(app.getString(R.string.lockpattern_pattern_confirmed_header), text(a, R.id.headerText));
		assertTrue(a.findViewById(R.id.footerRightButton).isEnabled());
		// Back is sent as a real down/up key pair rather than through onBackPressed, so it is the
		// key dispatch that must finish the activity.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		a.dispatchKeyEvent(back);
		a.dispatchKeyEvent(KeyEvent.changeAction(back, KeyEvent.ACTION_UP));
		assertTrue("Back leaves the screen", a.isFinishing());
	}

	@Test
	public void withoutALockTheScreenGoingOffShowsNoUnlockScreen() throws Exception {
		// Lock type 0 with hash "none" gives an account without a lock. Idling after the broadcast
		// lets the screen-off handling run before the check that nothing was started.
		try (SignInFixture f = Locks.signInWithLock(0, "none")) {
			ActivityController<PagedLauncher> launcher = Robolectric.buildActivity(PagedLauncher.class, f.nextActivity).setup();
			app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
			Locks.idle();
			assertNull(shadowOf(launcher.get()).getNextStartedActivity());
			assertFalse(LockScreenManager.getInstance().isLocked());
		}
	}

	@Test
	public void backOnTheUnlockScreenKeepsTheAppLockedUntilTheRightPin() throws Exception {
		// The server holds PIN 2468 in pinHash form with salt 5a17.
		try (SignInFixture f = Locks.signInWithLock(DevicePolicyManager.PASSWORD_QUALITY_NUMERIC, Locks.pinHash("2468", "5a17"))) {
			ActivityController<PagedLauncher> launcher = Robolectric.buildActivity(PagedLauncher.class, f.nextActivity).setup();
			LockScreenManager manager = LockScreenManager.getInstance();
			ActivityController<PasswordUnlockActivity> unlock = Locks.screenOff(launcher, PasswordUnlockActivity.class);
			// The launcher goes to the background, as it does once the unlock screen covers it.
			launcher.pause().stop();
			type(unlock.get(), R.id.password_entry, "1111");
			press(unlock.get(), R.id.btn_unlock);
			// A wrong PIN shows the try-wrong header formatted with 4 and leaves the unlock screen
			// open.
			assertEquals(app.getString(R.string.lockpattern_need_to_unlock_try_wrong, 4), text(unlock.get(), R.id.headerText));
			// Back sends the user to the Home screen instead of back into the app, and even after
			// the unlock screen is destroyed the manager stays locked.
			unlock.get().onBackPressed();
			assertTrue(shadowOf(unlock.get()).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
			unlock.pause().stop().destroy();
			assertTrue(manager.isLocked());

			launcher.start().resume(); // the user comes back to the app
			// Resuming while still locked makes the launcher start the unlock screen again, and
			// the new screen is built from that very intent.
			Intent shown = shadowOf(launcher.get()).getNextStartedActivity();
			assertEquals(PasswordUnlockActivity.class.getName(), shown.getComponent().getClassName());
			PasswordUnlockActivity again = Robolectric.buildActivity(PasswordUnlockActivity.class, shown).setup().get();
			type(again, R.id.password_entry, "2468");
			press(again, R.id.btn_unlock);
			// The right PIN finishes with RESULT_OK and clears the manager's lock.
			assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
			assertFalse(manager.isLocked());
		}
	}
}
