/*
 * Checks feedback reporting through SafeMobileService. A session's first frame asks for a report,
 * and the service samples FPS. It then sends a protobuf built from preferences, SystemInfo and the
 * engine's figures, and refuses a second request within half an hour. Other tests check the
 * half-hourly repeating alarm the service schedules and cancels on destroy, and the 21-sample FPS
 * window kept by SafeMobileApplication. SessionFigures replaces the engine's figures with fixed
 * ones, so each report field can be traced to its source.
 */
package com.pelsavio.virdroid.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.pelsavio.virdroid.SafeMobileApplication;
import com.pelsavio.virdroid.SignInFixture;
import com.pelsavio.virdroid.feedback.pb.FeedbackProto.FPS;
import com.pelsavio.virdroid.feedback.pb.FeedbackProto.SmwFeedBackMessage;
import com.pelsavio.virdroid.service.SafeMobileService;
import com.pelsavio.virdroid.service.UniaEngine;
import com.pelsavio.virdroid.service.UniaManager;
import com.pelsavio.virdroid.service.UniaService;
import com.pelsavio.virdroid.stubs.ShadowFeedbackEngine;
import com.pelsavio.virdroid.stubs.ShadowUniaEngine;
import com.pelsavio.virdroid.util.SystemInfo;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

/** The feedback report through SafeMobileService; then its rules. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FeedbackCalendarTest.SessionFigures.class)
public class FeedbackCalendarTest {

	/** The session engine stand-in, with figures a test can tell apart. */
	@Implements(value = UniaEngine.class, isInAndroidSdk = false)
	public static class SessionFigures extends ShadowUniaEngine {
		/**
		 * These fixed numbers (42.5 fps, RTT max 180 and average 95) must appear unchanged in the
		 * report.
		 */
		@Implementation
		protected static float getFps() {
			return 42.5f;
		}

		@Implementation
		protected int getMaxRTT() {
			return 180;
		}

		@Implementation
		protected int getAveRTT() {
			return 95;
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();
	private ServiceController<SafeMobileService> service;

	@Before
	public void up() {
		// Only UniaManager's instance and the FPS samples are reset per test, because the tests
		// assert on them from a clean start.
		ReflectionHelpers.setStaticField(UniaManager.class, "instance", null);
		SafeMobileApplication.getInstance().clearFpsSamples();
	}

	@After
	public void down() {
		// The service is null when a test destroyed it itself, so it is never destroyed twice.
		if (service != null)
			service.destroy();
	}

	@Test
	public void sendFeedbackReportsTheSessionAndMachineFigures() throws Exception {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// manager_server becomes the report's server version, current_app the FPS app name and
		// server_guid the feedback engine's device id, as the asserts below check.
		prefs.edit().putString("server_guid", "guid-1")
				.putString("manager_server", "5.1.0").putString("current_app", "com.example.mail").commit();
		// A session up to its first frame: UniaService bound through UniaManager, as the app does.
		Intent connect = new Intent(app, UniaService.class).setAction("com.pelsavio.virdroid.action.CONNECT_UNIA")
				.putExtra("toke", "t0ken").putExtra("host", "127.0.0.1").putExtra("port", 3389);
		ServiceController<UniaService> unia = Robolectric.buildService(UniaService.class, connect);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UniaService.class),
				unia.get().onBind(connect));
		unia.create();
		UniaManager.getInstance(app);
		unia.startCommand(0, 1);
		assertTrue("session up", SignInFixture.waitFor(() -> UniaManager.getInstance(app).isSessionActive()));
		// The first frame asks SafeMobileService for a report.
		Intent send = null;
		// Drains the started services and keeps the last SEND_FEEDBACK request.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;)
			if ("com.pelsavio.vmi.action.SEND_FEEDBACK".equals(i.getAction()))
				send = i;
		assertTrue("first frame sends SEND_FEEDBACK", send != null);

		// Robolectric's clock starts near 0 and reports are at least half an hour apart.
		ShadowSystemClock.advanceBy(Duration.ofMinutes(31));
		// Creating the service with the send intent starts FPS sampling; the test waits for a
		// first sample before asking for the report.
		service = Robolectric.buildService(SafeMobileService.class, send).create();
		assertTrue("FPS sampled", SignInFixture.waitFor(() -> !SafeMobileApplication.getInstance().getFpsSnapshot().isEmpty()));
		// Clears the logs so the log checks below see only this report's messages.
		ShadowLog.clear();
		service.startCommand(0, 1);
		assertTrue("sent", SignInFixture.waitFor(() -> !ShadowFeedbackEngine.getSentBlobs().isEmpty()));
		assertTrue("send logged", SignInFixture.waitFor(() -> logged("FeedbackTask", "Send feedback data:true")));

		SmwFeedBackMessage m = (SmwFeedBackMessage) SmwFeedBackMessage.PARSER.parseFrom(ShadowFeedbackEngine.getSentBlobs().get(0));
		assertEquals("5.1.0", m.getServerVersion());
		assertEquals(SystemInfo.getCpuCoreCount(), m.getCpuCoreNumber());
		assertEquals(SystemInfo.getCpuModel(), m.getProcessor());
		// One heartbeat entry carries the engine's max and average RTT, 180 and 95.
		assertEquals(1, m.getHeartbeatIntervalCount());
		assertEquals(180, m.getHeartbeatInterval(0).getMax());
		assertEquals(95, m.getHeartbeatInterval(0).getAverage());
		assertEquals(1, m.getFpsCount());
		assertEquals("com.example.mail", m.getFps(0).getAppName());
		assertEquals(42.5f, m.getFps(0).getValue(0), 0f);
		// Sending the report drains the FPS samples.
		assertTrue("samples drained", SafeMobileApplication.getInstance().getFpsSnapshot().isEmpty());
		assertEquals("guid-1", ShadowFeedbackEngine.getLastEngine().getDeviceId());
		assertTrue("finish reported", SignInFixture.waitFor(() -> logged("SafeMobileService", "Send feedback result code:0")));
		// Once the report time is kept, a second request within half an hour sends nothing.
		assertTrue(SignInFixture.waitFor(() -> prefs.getLong("spn_last_report_time", 0) > 0));
		// This second request runs only after spn_last_report_time is stored; it falls within 30
		// minutes of the first, so it is refused and no second blob appears.
		service.startCommand(0, 2);
		assertTrue(SignInFixture.waitFor(() -> logged("FeedbackTask", "Spn feed back interval should more than 30 minutes")));
		assertEquals(1, ShadowFeedbackEngine.getSentBlobs().size());
		unia.destroy();
	}

	@Test
	public void halfHourlyAlarmAsksForReportsUntilTheServiceEnds() {
		service = Robolectric.buildService(SafeMobileService.class).create();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// Create schedules an alarm that repeats every half hour; its PendingIntent starts
		// SafeMobileService with SEND_FEEDBACK.
		assertEquals(AlarmManager.INTERVAL_HALF_HOUR, alarm.getIntervalMs());
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		assertEquals("com.pelsavio.vmi.action.SEND_FEEDBACK", fired.getAction());
		assertEquals(SafeMobileService.class.getName(), fired.getComponent().getClassName());
		service.destroy();
		// Cleared so down() does not destroy the service again; destroy must have cancelled the
		// alarm.
		service = null;
		assertNull(alarms.peekNextScheduledAlarm());
	}

	@Test
	public void fpsWindowKeepsAtMost21SamplesThenStartsAgain() {
		SafeMobileApplication a = SafeMobileApplication.getInstance();
		// Values 1 to 21 fill the window for app.one, so index 20 holds 21.
		for (int i = 1; i <= 21; i++)
			a.addFpsSample("app.one", i);
		a.addFpsSample("app.two", 7f);
		FPS one = ((FPS.Builder) a.getFpsSnapshot().get("app.one")).build();
		assertEquals(21, one.getValueCount());
		assertEquals(21f, one.getValue(20), 0f);
		// The 22nd sample starts the window again with only 99; app.two keeps its own single
		// sample.
		a.addFpsSample("app.one", 99f);
		one = ((FPS.Builder) a.getFpsSnapshot().get("app.one")).build();
		assertEquals(1, one.getValueCount());
		assertEquals(99f, one.getValue(0), 0f);
		assertEquals(1, ((FPS.Builder) a.getFpsSnapshot().get("app.two")).getValueCount());
	}

	private boolean logged(String tag, String text) {
		// True when any log under the tag has exactly this message.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			if (text.equals(item.msg))
				return true;
		return false;
	}
}
