package com.pelsavio.virdroid.session;

import static com.pelsavio.virdroid.SignInFixture.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.pelsavio.virdroid.R;
import com.pelsavio.virdroid.SafeMobileApplication;
import com.pelsavio.virdroid.SignInFixture;
import com.pelsavio.virdroid.launcher.PagedLauncher;
import com.pelsavio.virdroid.lockscreen.LockScreenManager;
import com.pelsavio.virdroid.service.UniaManager;
import com.pelsavio.virdroid.service.UniaService;
import com.pelsavio.virdroid.stubs.ShadowUniaEngine;
import com.pelsavio.virdroid.stubs.gateway.StandInGateway;
import com.pelsavio.virdroid.ui.HybridActivity;
import com.pelsavio.virdroid.ui.LoginAccountActivity;
import com.pelsavio.virdroid.ui.ProgressMessageDialog;
import com.pelsavio.virdroid.ui.UniaMessageWriter;
import com.pelsavio.virdroid.vds.ChannelManager;
import com.pelsavio.virdroid.vds.ImeChannel;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

/**
 * The session engine (UniaService, UniaManager, UniaEngine through the engine stand-in) and
 * HybridActivity, then the rules they rest on: UniaMessageWriter's byte layouts and the key and
 * modifier mapping.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionJobsTest {
	/**
	 * The prefix of every action. The receiver strips it, together with "service.", to name each
	 * event.
	 */
	private static final String P = "com.pelsavio.virdroid.";
	private static final String START = P + "service.START_CONNECT", FINISHED = P + "service.FINISHED_CONNECT",
			IMAGE = P + "service.FIRST_IMAGE_READY", DISCONNECT = P + "service.DISCONNECT";

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Filled on the main looper in broadcast order; tests clear it before the part they check.
	 */
	private final List<String> events = new ArrayList<String>();
	/**
	 * Set by the tests that sign in and closed in tearDown; a test that closes it early sets it
	 * back to null.
	 */
	private SignInFixture f;
	private ServiceController<UniaService> service;

	@Before
	public void bindTheSessionService() {
		// The app's singletons outlive a test in the sandbox; each test starts from none.
		for (Class<?> c : new Class<?>[] { UniaManager.class, ChannelManager.class, ImeChannel.class, LockScreenManager.class })
			ReflectionHelpers.setStaticField(c, "instance", null);
		// LocalBroadcastManager keeps its own singleton, so it is cleared too; otherwise receivers
		// from earlier tests would still get broadcasts.
		ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
		ReflectionHelpers.setStaticField(HybridActivity.class, "sRunning", false);
		// 21 is the default server level; tests lower it where they need the older branches.
		SafeMobileApplication.androidVersion = 21;
		// Robolectric binds no service by itself: hand UniaManager's bind the service's own binder.
		service = Robolectric.buildService(UniaService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UniaService.class),
				service.get().onBind(null));
		// The service is created with an accelerometer present in the shadow SensorManager.
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
				.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		service.create();
		// waitFor with a condition that is always true only drains pending work, here the work
		// that create started.
		waitFor(() -> true);
		IntentFilter filter = new IntentFilter();
		for (String a : new String[] { START, FINISHED, IMAGE, DISCONNECT })
			filter.addAction(a);
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent i) {
				// Takes the action minus the prefix and "service." (8 characters), plus the
				// disconnect_type extra when there is one. A DISCONNECT with type 1 records
				// "DISCONNECT1"; the other actions record names such as "START_CONNECT".
				events.add(i.getAction().substring(P.length() + 8) + (i.hasExtra("disconnect_type") ? i.getIntExtra("disconnect_type", -1) : ""));
			}
		}, filter);
	}

	@After
	public void tearDown() {
		// Events stop first: the destroy's disconnect would reach screens whose service is gone.
		((Handler) ReflectionHelpers.getField(service.get(), "handler")).getLooper().quit();
		waitFor(() -> true);
		// The service is destroyed only once its handler looper has quit, and the fixture, with
		// its gateway, is closed last.
		service.destroy();
		if (f != null)
			f.close();
	}

	/** The service as the system runs it (created and bound by UniaManager first), handed the intent. */
	private ShadowUniaEngine startSession(Intent intent) {
		// Flags 0 and startId 1, as a first start would pass them.
		service.get().onStartCommand(intent, 0, 1);
		// Fails here if the first frame never arrives; the engine returned is the one this session
		// created.
		assertTrue("first frame", awaitLater(() -> events.contains("FIRST_IMAGE_READY")));
		return ShadowUniaEngine.getLatest();
	}

	/** Like waitFor, but also lets the main looper's clock run on (the gateway poll is delayed). */
	private static boolean awaitLater(java.util.function.BooleanSupplier condition) {
		// Allows up to 300 rounds. Each round drains pending work and checks the condition, then
		// moves the main looper's clock on 500 ms and sleeps 30 ms so background threads can post.
		// That is 150 s of looper time, and the check after the loop gives one last chance.
		for (int i = 0; i < 300; i++) {
			if (waitFor(() -> true) && condition.getAsBoolean())
				return true;
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return condition.getAsBoolean();
	}

	private HybridActivity signInToTheSessionScreen() throws Exception {
		f = SignInFixture.signIn();
		// A server of platform 1.5: the session screen's dialogs and the notification's sign-out button.
		SafeMobileApplication.androidVersion = 15;
		HybridActivity hybrid = Robolectric.buildActivity(HybridActivity.class).setup().get();
		startSession(f.startedService);
		return hybrid;
	}

	private static byte[] key(int keysym, boolean down) {
		// Eight bytes: 4, the down flag as 1 or 0, two zero bytes, then the keysym big-endian.
		// key('A', true) is {4, 1, 0, 0, 0, 0, 0, 65}.
		return new byte[] { 4, (byte) (down ? 1 : 0), 0, 0, (byte) (keysym >> 24), (byte) (keysym >> 16), (byte) (keysym >> 8), (byte) keysym };
	}

	private static byte[] cat(byte[]... parts) {
		// Joins messages that the engine received in a single write, such as a modifier together
		// with its key.
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		for (byte[] p : parts)
			out.write(p, 0, p.length);
		return out.toByteArray();
	}

	private static void assertWritten(List<byte[]> written, byte[]... expected) {
		// All the messages are printed into the count failure, so a wrong count shows what was
		// actually sent.
		StringBuilder all = new StringBuilder();
		for (byte[] b : written)
			all.append(Arrays.toString(b)).append('\n');
		assertEquals("messages " + all, expected.length, written.size());
		for (int i = 0; i < expected.length; i++)
			assertArrayEquals("message " + i, expected[i], written.get(i));
	}

	private static KeyEvent ev(int action, int code, int repeat, int meta, int flags) {
		// Down time, event time, device id and scancode are all 0; only action, code, repeat, meta
		// and flags vary.
		return new KeyEvent(0, 0, action, code, repeat, meta, 0, 0, flags);
	}

	private static AlertDialog latestAlert() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void connectUniaFromTheAccountScreenStartsTheSessionAndTheScreensFollowIt() throws Exception {
		f = SignInFixture.signIn();
		assertEquals(P + "action.CONNECT_UNIA", f.startedService.getAction());
		PagedLauncher launcher = Robolectric.buildActivity(PagedLauncher.class, f.nextActivity).setup().get();
		HybridActivity hybrid = Robolectric.buildActivity(HybridActivity.class).setup().get();
		// Logs and dialogs are cleared just before the session starts, so only this session's
		// entries are counted.
		ShadowLog.clear();
		ShadowDialog.reset();
		ShadowUniaEngine engine = startSession(f.startedService);

		assertEquals(Arrays.asList("START_CONNECT", "FINISHED_CONNECT", "FIRST_IMAGE_READY"), events);
		StandInGateway.Session session = f.gateway.sessions().get(0);
		assertEquals(session.sessionKey, engine.getToken());
		assertEquals("127.0.0.1", engine.getHost());
		assertEquals(15900, engine.getPort());
		assertTrue("session up", waitFor(() -> UniaManager.getInstance(app).isSessionActive()));
		assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
		// The launcher showed "loading" at START_CONNECT and hides its connect bar once connected.
		List<String> states = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PagedLauncher"))
			if (item.msg.startsWith("updateConnectStatus"))
				states.add(item.msg.split(":")[0].substring(20));
		assertEquals(Arrays.asList("CONNECTING", "CONNECTED", "CONNECTED"), states);
		assertEquals(View.INVISIBLE, launcher.findViewById(R.id.connect_layout).getVisibility());
		// HybridActivity showed its progress at START_CONNECT and took it down at the first frame.
		Dialog progress = null;
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof ProgressMessageDialog)
				progress = d;
		assertNotNull(progress);
		assertFalse(progress.isShowing());
	}

	/** chkunia answers "not ready" once; the first poll waits last_boot_time seconds (the remote machine's boot). */
	private static StandInGateway.Settings checkSettings() {
		StandInGateway.Settings s = SignInFixture.settings().config("last_boot_time", 3);
		s.pollsBeforeReady = 1;
		return s;
	}

	@Test
	public void checkUniaPollsTheGatewayForTheTokenAndStartsTheSession() throws Exception {
		f = SignInFixture.signIn(checkSettings(), SignInFixture.USER, SignInFixture.PASSWORD);
		// CHECK_UNIA with the same extras, minus "toke", so the service has to poll the gateway
		// for the token.
		Intent check = new Intent(f.startedService).setAction(P + "action.CHECK_UNIA");
		check.removeExtra("toke");
		ShadowUniaEngine engine = startSession(check);

		// One not-ready answer plus the ready one make two chkunia calls.
		assertEquals(2, f.gateway.count("chkunia"));
		assertEquals(f.gateway.sessions().get(0).sessionKey, engine.getToken());
		assertTrue("session up", waitFor(() -> UniaManager.getInstance(app).isSessionActive()));
	}

	@Test
	public void checkUniaWithTheGatewayGoneReportsDisconnectOneAndStopsConnecting() throws Exception {
		f = SignInFixture.signIn(checkSettings(), SignInFixture.USER, SignInFixture.PASSWORD);
		Intent check = new Intent(f.startedService).setAction(P + "action.CHECK_UNIA");
		f.close();
		f = null;
		service.get().onStartCommand(check, 0, 1);
		assertTrue(awaitLater(() -> events.contains("DISCONNECT1")));
		assertFalse(UniaManager.getInstance(app).isConnecting());
		// The engine was never asked to connect.
		assertEquals(0, ShadowUniaEngine.getLatest().getConnectCount());
	}

	@Test
	public void notificationSignOutSignsOutAtTheGateway() throws Exception {
		HybridActivity hybrid = signInToTheSessionScreen();
		Notification n = shadowOf(service.get()).getLastForegroundNotification();
		// Inflates the notification's RemoteViews into a throwaway parent, which gives real views
		// that can be clicked.
		View views = n.contentView.apply(app, new FrameLayout(app));
		View logout = views.findViewById(R.id.logoutBtn);
		assertEquals(View.VISIBLE, logout.getVisibility());
		logout.performClick();

		// Waits until the session screen has started its next activity, by which point the
		// sign-out has run.
		assertTrue(waitFor(() -> shadowOf(hybrid).peekNextStartedActivity() != null));
		assertEquals(1, f.gateway.count("stopunia"));
		assertTrue("the session's token was released", f.gateway.sessions().isEmpty());
		assertFalse(UniaManager.getInstance(app).isSessionActive());
		assertEquals(LoginAccountActivity.class.getName(),
				shadowOf(hybrid).getNextStartedActivity().getComponent().getClassName());
		assertTrue(hybrid.isFinishing());
	}

	@Test
	public void keysBackHomeMenuAndTouchesReachTheEngineAsWriterBytes() throws Exception {
		HybridActivity hybrid = signInToTheSessionScreen();
		ShadowUniaEngine engine = ShadowUniaEngine.getLatest();
		engine.clearWrittenData();
		// Both shift bits, as a left shift key sets them.
		int shift = KeyEvent.META_SHIFT_ON | KeyEvent.META_SHIFT_LEFT_ON;
		hybrid.dispatchKeyEvent(ev(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A, 0, shift, 0));
		hybrid.dispatchKeyEvent(ev(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A, 0, shift, 0));
		hybrid.dispatchKeyEvent(ev(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0, 0, 0));
		hybrid.dispatchKeyEvent(ev(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0, 0, 0));
		hybrid.dispatchKeyEvent(ev(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU, 0, 0, 0));
		hybrid.dispatchKeyEvent(ev(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU, 0, 0, 0));
		// A long Back press is the remote Home.
		hybrid.dispatchKeyEvent(ev(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0, 0, 0));
		// Repeat 1 with FLAG_LONG_PRESS is how the framework marks a held key.
		hybrid.dispatchKeyEvent(ev(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 1, 0, KeyEvent.FLAG_LONG_PRESS));
		// A touch at x 10, y 20 with event time 5.
		hybrid.handleTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_DOWN, 10, 20, 0));

		byte[] shiftDown = key(0xffe1, true), shiftUp = key(0xffe1, false);
		// Shift wraps the key within one write, and the key goes as upper-case 'A' (65). The first
		// Back down of the long press writes nothing, so Back is sent only once the press
		// resolves: a release gives 0xff1b down and up, and a long press gives 0xff50 down and up.
		// The touch puts time 5 in its eight-byte field and x and y as 2-byte values.
		assertWritten(engine.getWrittenData(),
				cat(shiftDown, key('A', true)), cat(key('A', false), shiftUp),
				key(0xff1b, true), key(0xff1b, false),
				key(0xff67, true), key(0xff67, false),
				key(0xff50, true), key(0xff50, false),
				new byte[] { (byte) 0xC9, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 5, 0, 10, 0, 20 });
		assertFalse(hybrid.isFinishing());
	}

	@Test
	public void kickedOffShowsItsDialogAndOkLeavesForTheSignInScreen() throws Exception {
		HybridActivity hybrid = signInToTheSessionScreen();
		// Type 2 at server level 15 brings the kicked-off dialog.
		ShadowUniaEngine.getLatest().remoteDisconnect(2);
		assertTrue(waitFor(() -> latestAlert() != null && latestAlert().isShowing()));
		assertEquals(app.getString(R.string.sign_out_message), shadowOf(latestAlert()).getMessage().toString());
		assertEquals(app.getString(R.string.sign_out_title), shadowOf(latestAlert()).getTitle().toString());
		latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> true);
		assertEquals(LoginAccountActivity.class.getName(),
				shadowOf(hybrid).getNextStartedActivity().getComponent().getClassName());
		assertTrue(hybrid.isFinishing());
	}

	@Test
	public void networkReturnReconnectsTheLostSession() throws Exception {
		HybridActivity hybrid = signInToTheSessionScreen();
		ShadowUniaEngine engine = ShadowUniaEngine.getLatest();
		events.clear();
		// Type 0 brings the reconnect dialog instead of leaving the screen.
		engine.remoteDisconnect(0);
		assertTrue(waitFor(() -> latestAlert() != null && latestAlert().isShowing()));
		assertEquals(app.getString(R.string.reconnect_message), shadowOf(latestAlert()).getMessage().toString());

		// A connectivity change triggers the reconnect, so the engine connects a second time.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertTrue(waitFor(() -> events.contains("FIRST_IMAGE_READY")));
		assertEquals(Arrays.asList("DISCONNECT0", "START_CONNECT", "FINISHED_CONNECT", "FIRST_IMAGE_READY"), events);
		assertEquals(2, engine.getConnectCount());
		assertTrue("session up", waitFor(() -> UniaManager.getInstance(app).isSessionActive()));
		assertFalse(hybrid.isFinishing());
	}

	// ---- rules and branches ----

	@Test
	public void onNewerServersADisconnectQuitsToTheLauncherWithItsMessage() throws Exception {
		f = SignInFixture.signIn();
		HybridActivity hybrid = Robolectric.buildActivity(HybridActivity.class).setup().get();
		ShadowUniaEngine engine = startSession(f.startedService);
		events.clear();
		// Type 5 at the default level 21 quits the screen instead of showing a dialog.
		engine.remoteDisconnect(5);
		assertTrue(waitFor(() -> hybrid.isFinishing()));
		assertEquals(PagedLauncher.class.getName(), shadowOf(hybrid).getNextStartedActivity().getComponent().getClassName());
		// The quit's own disconnect finds the session ended and reports nothing more.
		for (int i = 0; i < 3; i++) {
			shadowOf(((Handler) ReflectionHelpers.getField(service.get(), "handler")).getLooper()).idle();
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(Arrays.asList("DISCONNECT5"), events);
	}

	@Test
	public void keyMappingWrapsModifiersAroundTheKeyAndLeavesUnmappedKeysLocal() {
		HybridActivity hybrid = Robolectric.buildActivity(HybridActivity.class).setup().get();
		ShadowUniaEngine engine = ShadowUniaEngine.getLatest();
		engine.clearWrittenData();
		int all = KeyEvent.META_CTRL_ON | KeyEvent.META_CTRL_LEFT_ON | KeyEvent.META_SHIFT_ON | KeyEvent.META_SHIFT_LEFT_ON
				| KeyEvent.META_ALT_ON | KeyEvent.META_ALT_LEFT_ON | KeyEvent.META_META_ON | KeyEvent.META_META_LEFT_ON;
		hybrid.dispatchKeyEvent(ev(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_C, 0, all, 0));
		hybrid.dispatchKeyEvent(ev(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_C, 0, all, 0));
		// F5 maps to 0xffc2 and DEL to 0xff08, each sent on the down alone. Home and volume up
		// stay local and write nothing, and the trackball's move to the left (x -1.5) sends 0xff51
		// down and up.
		hybrid.dispatchKeyEvent(ev(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F5, 0, 0, 0));
		hybrid.dispatchKeyEvent(ev(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0));
		hybrid.dispatchKeyEvent(ev(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME, 0, 0, 0));
		hybrid.dispatchKeyEvent(ev(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP, 0, 0, 0));
		hybrid.onTrackballEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, -1.5f, 0, 0));

		// ctrl, shift, alt pressed in that order before the key, released in that order after it; meta is never sent.
		assertWritten(engine.getWrittenData(),
				cat(key(0xffe3, true), key(0xffe1, true), key(0xffe9, true), key('C', true)),
				cat(key('C', false), key(0xffe3, false), key(0xffe1, false), key(0xffe9, false)),
				key(0xffc2, true), key(0xff08, true),
				key(0xff51, true), key(0xff51, false));
	}

	@Test
	public void writerLayoutsForTextCommandsImagesAndMultiTouch() {
		UniaMessageWriter w = new UniaMessageWriter(app);
		ShadowUniaEngine engine = ShadowUniaEngine.getLatest();
		byte[] hello = "你好".getBytes(StandardCharsets.UTF_8);
		// "你好" is 6 UTF-8 bytes, so the length field reads 6 rather than 2. The empty text writes
		// no message at all.
		w.sendTextEvent(7, "你好");
		w.sendTextEvent(7, "");
		w.sendCommand("go");
		w.writeUniaBytes(3, new byte[] { 9, 8 }, (byte) 2);
		w.sendTouch(MotionEvent.ACTION_MOVE, new Point[] { new Point(0x1234, 2), new Point(3, 0x10004) }, 0x0102030405L);
		w.sendCommandWithArg("k", "v");
		// Level 20 keeps the four-byte length that 21 uses; only 15 switches to a one-byte length.
		SafeMobileApplication.androidVersion = 20;
		w.sendCommandWithArg("k", "v");
		SafeMobileApplication.androidVersion = 15;
		w.sendCommandWithArg("k", "v");
		String arg = "x".repeat(100); // a 1-byte length holds up to 127
		w.sendCommandWithArg("k", arg);

		// The writeUniaBytes message ends with the int 3 as four bytes, then the data. The touch
		// carries time 0x0102030405 in eight bytes, then each point as a 2-byte x and y, so y
		// 0x10004 keeps only its low bytes 0, 4. The last command's one-byte length is 102: "k:"
		// plus the 100-character argument.
		assertWritten(engine.getWrittenData(),
				cat(new byte[] { (byte) 0xC8, 0, 0, 6, 0, 0, 0, 7 }, hello),
				new byte[] { (byte) 0xCB, 0, 0, 0, 2, 'g', 'o' },
				new byte[] { (byte) 0xD2, 2, 0, 0, 0, 2, 0, 0, 0, 3, 9, 8 },
				new byte[] { (byte) 0xC9, 2, 0, 0, 0, 0, 0, 2, 0, 0, 0, 1, 2, 3, 4, 5, 0x12, 0x34, 0, 2, 0, 3, 0, 4 },
				new byte[] { (byte) 0xCB, 0, 0, 0, 3, 'k', ':', 'v' },
				new byte[] { (byte) 0xCB, 0, 0, 0, 3, 'k', ':', 'v' },
				new byte[] { (byte) 0xCB, 3, 'k', ':', 'v' },
				cat(new byte[] { (byte) 0xCB, 102 }, ("k:" + arg).getBytes(StandardCharsets.UTF_8)));
	}
}
