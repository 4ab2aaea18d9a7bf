/*
 * Helpers shared by the lock screen tests. reset clears the static state and inits
 * LockScreenManager again; cells and draw turn dot indices into Cell lists or finger strokes on a
 * 300x300 LockPatternView; type, text and press act on views by id. signInWithLock binds the
 * session service before signing in, and patternHash and pinHash build the lock strings the server
 * holds from the same digests the local key files use. screenOff and idle run the main looper, so
 * broadcasts and posted work finish before a test asserts.
 */
package com.pelsavio.virdroid.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.pelsavio.virdroid.R;
import com.pelsavio.virdroid.SignInFixture;
import com.pelsavio.virdroid.launcher.PagedLauncher;
import com.pelsavio.virdroid.service.UniaService;
import com.pelsavio.virdroid.stubs.gateway.StandInGateway;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

/** Test helpers of the lock screen tests: fresh lock state, drawing on LockPatternView, typing and pressing. */
final class Locks {
	private Locks() {
	}

	/** Clears what outlives a test in the sandbox (the manager singleton, the key file paths) and inits the manager as the app does. */
	static void reset() {
		ReflectionHelpers.setStaticField(LockScreenManager.class, "instance", null);
		ReflectionHelpers.setStaticField(LockPatternUtils.class, "gestureKeyPath", null);
		ReflectionHelpers.setStaticField(LockPatternUtils.class, "passwordKeyPath", null);
		// init runs after the static fields are cleared, so the fresh instance is the one that
		// tests and activities later get from getInstance.
		LockScreenManager.getInstance().init(RuntimeEnvironment.getApplication());
	}

	static LockPatternUtils utils() {
		return new LockPatternUtils(RuntimeEnvironment.getApplication());
	}

	/** Cells by index row*3+column. */
	static List cells(int... indices) {
		List list = new ArrayList();
		for (int i : indices)
			list.add(Cell.of(i / 3, i % 3));
		return list;
	}

	/** Draws the dots in order with a finger on the activity's LockPatternView, laid out 300x300 (dots at 50, 150, 250). */
	static void draw(Activity a, int... indices) {
		LockPatternView v = (LockPatternView) a.findViewById(R.id.lockPattern);
		// Measuring and laying out at exactly 300x300 fixes the dot centres without a real window.
		v.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 300, 300);
		long t = SystemClock.uptimeMillis();
		// Runs one step more than there are dots. Step 0 is ACTION_DOWN on the first dot, the
		// middle steps are ACTION_MOVE, and the extra step is ACTION_UP on the last dot again,
		// because Math.min clamps the index. For dots 0, 1, 2, 5 the steps are DOWN(50,50),
		// MOVE(150,50), MOVE(250,50), MOVE(250,150), UP(250,150). At least one index is needed.
		for (int i = 0; i <= indices.length; i++) {
			int cell = indices[Math.min(i, indices.length - 1)];
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == indices.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// Event times step 10 ms apart from one shared down time, so the stroke reads as a
			// single gesture.
			MotionEvent e = MotionEvent.obtain(t, t + 10 * i, action, 50 + 100 * (cell % 3), 50 + 100 * (cell / 3), 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
		// Idling lets the stage changes that were posted to the main looper show before the caller
		// asserts.
		idle();
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Presses a button as a user can: only when it is enabled. */
	static void press(Activity a, int id) {
		View b = a.findViewById(id);
		assertTrue("enabled: " + a.getResources().getResourceEntryName(id), b.isEnabled());
		b.performClick();
		// Work posted by the click runs before press returns.
		idle();
	}

	/** Binds the session service, then signs in at the stand-in with an account whose lock the server holds (PASSWORD_QUALITY_SOMETHING with {@link #patternHash}, PASSWORD_QUALITY_NUMERIC with {@link #pinHash}). */
	static SignInFixture signInWithLock(int type, String hash) throws Exception {
		// The binding is set up first because sign-out disconnects through it.
		bindSession();
		StandInGateway.Settings settings = SignInFixture.settings();
		settings.accounts.get(SignInFixture.USER).lock(type, hash);
		return SignInFixture.signIn(settings, SignInFixture.USER, SignInFixture.PASSWORD);
	}

	/** The server's form of a pattern: base64 of the SHA-1 of the dot indices. */
	static String patternHash(int... indices) throws Exception {
		// Each index becomes one byte, as in gesture.key; the SHA-1 of those bytes is then
		// base64-encoded.
		byte[] bytes = new byte[indices.length];
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = (byte) indices[i];
		return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(bytes));
	}

	/** The server's form of a PIN or password: upper-case hex SHA-1 then MD5 of secret + salt, ";" salt. */
	static String pinHash(String secret, String salt) throws Exception {
		// pinHash("2468", "5a17") hashes "24685a17" and appends ";5a17": 40 + 32 hex digits, the
		// separator and the salt, 77 characters.
		return hex("SHA-1", (secret + salt).getBytes()) + hex("MD5", (secret + salt).getBytes()) + ";" + salt;
	}

	static String hex(String algorithm, byte[] data) throws Exception {
		// BigInteger(1, ...) reads the digest as a non-negative number, and the fixed width
		// restores the leading zeros it drops: 32 hex digits for MD5's 16 bytes and 40 for any
		// other algorithm, which fits SHA-1's 20 bytes.
		return String.format("%0" + (algorithm.equals("MD5") ? 32 : 40) + "X",
				new BigInteger(1, MessageDigest.getInstance(algorithm).digest(data)));
	}

	/** Binds the session service as the app binds it (sign-out disconnects through it). */
	static void bindSession() {
		ServiceController<UniaService> session = Robolectric.buildService(UniaService.class);
		// Robolectric binds no service on its own, so bindService is handed the service's own
		// binder.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), UniaService.class), session.get().onBind(new Intent()));
		session.create();
	}

	/** The screen goes off with the launcher in front: the launcher must start this unlock screen for 10002; it is opened. */
	static <T extends Activity> ActivityController<T> screenOff(ActivityController<PagedLauncher> launcher, Class<T> screen) {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		// Reads the launcher's last startActivityForResult. The unlock screen is then built from
		// that exact intent, so it gets the same extras.
		IntentForResult shown = shadowOf(launcher.get()).getNextStartedActivityForResult();
		assertEquals(screen.getName(), shown.intent.getComponent().getClassName());
		assertEquals(10002, shown.requestCode);
		return Robolectric.buildActivity(screen, shown.intent).setup();
	}

	static void idle() {
		// Runs everything queued on the main looper at the current clock; delayed messages stay
		// queued.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
