/*
 * Drives BackendService the way an outside support tool does: by explicit starts resolved through
 * the manifest, and by broadcasts that the app's receiver turns into service starts. A test starts
 * collection, writes log lines, sends the matching stop action to the same service controller, and
 * reads the zip that waitForZip finds. It then checks the mail chooser and the stopped-service
 * record. A separate test sends a callback straight to LogCollectionCallbackReceiver and reads the
 * row it writes to logCollector.db.
 */
package com.pelsavio.virdroid.supporttool;

import static com.pelsavio.virdroid.supporttool.SupportFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.pelsavio.virdroid.StringResources;
import com.pelsavio.virdroid.supporttool.logcollect.base.BaseLogCollector;
import com.pelsavio.virdroid.supporttool.receiver.LogCollectionCallbackReceiver;
import com.pelsavio.virdroid.supporttool.service.BackendService;

import java.io.File;
import java.lang.reflect.Field;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

/** The broadcast-driven support backend. */
@RunWith(RobolectricTestRunner.class)
public class SupportBackendTest {
	/**
	 * Application used to send broadcasts and to inspect the activities and services the backend
	 * starts or stops.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** Broadcasts as an outside sender would and hands what the receiver forwards to the backend. */
	private Intent broadcast(Intent intent) {
		// Idling the main looper lets the receiver run before the forwarded start is looked for.
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
		Intent forwarded;
		// Skips any other service starts until the one aimed at BackendService; the forwarded
		// intent must keep the broadcast's action.
		do
			forwarded = shadowOf(app).getNextStartedService();
		while (!forwarded.getComponent().getClassName().equals(BackendService.class.getName()));
		assertEquals(intent.getAction(), forwarded.getAction());
		return forwarded;
	}

	/** A start from outside the app, as the support tool sends it: the manifest resolves it to the exported backend. */
	private Intent fromOutside(String action) {
		// setPackage limits resolution to this app. The asserts require the action to resolve to
		// BackendService and the service to be exported, so a start from another package can reach
		// it.
		Intent intent = new Intent(action).setPackage(app.getPackageName());
		ServiceInfo backend = app.getPackageManager().resolveService(intent, 0).serviceInfo;
		assertEquals(BackendService.class.getName(), backend.name);
		assertTrue(backend.exported);
		return intent;
	}

	@After
	public void tearDown() {
		endLogcats();
	}

	@Test
	public void startupAndStopTasksKeepMatchingLinesDumpTheDeviceAndZipBoth() throws Exception {
		File source = feedLogcat();
		TelephonyManager phone = app.getSystemService(TelephonyManager.class);
		// Telephony and settings are set so sysinfo.ini has known values: MobileData=true,
		// ScreenBrightness=77, ScreenOffTimeout=30000.
		shadowOf(phone).setTelephonyManagerForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId(), phone);
		shadowOf(phone).setDataEnabled(true);
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 77);
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 30000);
		// A value in the log_collector preferences, later found in their dump as
		// log_collector.xml.
		app.getSharedPreferences("log_collector", 0).edit().putInt("temp_amount", 3).commit();
		ServiceController<BackendService> service = Robolectric.buildService(BackendService.class,
				fromOutside("com.pelsavio.mobile.tool.STARTUP_TASK")).create().startCommand(0, 1);
		Log.i("BackendTest", "TMMS kept line");
		Log.i("BackendTest", "other line");
		// Counts lines in the fed source containing TMMS in any letter case. The wait below needs
		// at least that many "match filter" messages from the LogCollector tag.
		long matching = readText(source).lines().filter(l -> l.toUpperCase().contains("TMMS")).count();
		waitFor("the matches", () -> ShadowLog.getLogsForTag("LogCollector").stream()
				.filter(l -> l.msg.equals("match filter")).count() >= matching);
		waitFor("the dump", () -> new File(files(), "log/dump/sysinfo.ini").exists());
		// The same controller receives the stop intent with start id 2, as a second start of the
		// running service.
		service.withIntent(fromOutside("com.pelsavio.mobile.tool.STOP_TASK")).startCommand(0, 2);

		File saved = waitForZip("general");
		try (ZipFile zip = new ZipFile(saved)) {
			String collected = entry(zip, "collect/collect.log");
			assertTrue(collected.contains("I/BackendTest: TMMS kept line"));
			assertFalse(collected.contains("other line"));
			String strings = entry(zip, "dump/string.ini");
			for (Field f : StringResources.class.getFields())
				assertTrue(f.getName(), strings.contains(f.getName() + "=" + app.getString(f.getInt(null)) + "\r\n"));
			assertTrue(entry(zip, "dump/log_collector.xml").contains("temp_amount"));
			String sysinfo = entry(zip, "dump/sysinfo.ini");
			// Fixed line order with CRLF endings. The WiFi line is optional, and the unfixed
			// values are any word characters.
			assertTrue(sysinfo, sysinfo.matches("NetworkisConnected=\\w+\r\n(WiFi=\\w+\r\n)?MobileData=true\r\n"
					+ "Bluetooth=\\w+\r\nScreenBrightness=77\r\nScreenOffTimeout=30000\r\nGPS=\\w+\r\n"));
		}
		// The collected log is removed from the working folder once it is zipped.
		assertFalse(new File(files(), "log/collect/collect.log").exists());
		// The manual stop sends the zip by mail and stops the backend.
		waitFor("the mail", () -> shadowOf(app).peekNextStartedActivity() != null);
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		// The mailed attachment has the same name and size as the zip found on disk.
		File attached = new File(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals(saved.getName(), attached.getName());
		assertEquals(saved.length(), attached.length());
		// A one-element array carries the stopped intent out of the lambda.
		Intent[] stopped = new Intent[1];
		waitFor("the stop", () -> (stopped[0] = shadowOf(app).getNextStoppedService()) != null);
		assertEquals(BackendService.class.getName(), stopped[0].getComponent().getClassName());
	}

	@Test
	public void autoStopSavesTheCollectedLogsLocallyWithoutMail() throws Exception {
		feedLogcat();
		// The automatic start and stop actions collect the same way, but saving leaves no mail.
		ServiceController<BackendService> service = Robolectric.buildService(BackendService.class,
				fromOutside("com.pelsavio.mobile.tool.AUTO_STARTUP_TASK")).create().startCommand(0, 1);
		Log.i("BackendTest", "TMMS automatic line");
		waitFor("the match", () -> ShadowLog.getLogsForTag("LogCollector").stream().anyMatch(l -> l.msg.equals("match filter")));
		service.withIntent(fromOutside("com.pelsavio.mobile.tool.AUTO_STOP_TASK")).startCommand(0, 2);

		try (ZipFile zip = new ZipFile(waitForZip("general"))) {
			assertTrue(entry(zip, "collect/collect.log").contains("I/BackendTest: TMMS automatic line"));
		}
		// Idling the looper first means any pending mail start would already be visible, so null
		// shows none was sent.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void stopWithNoZipToMailStillStopsTheBackend() throws Exception {
		feedLogcat();
		ShadowLog.stream = null; // no line reaches logcat, so nothing is saved or zipped
		// An empty zip folder exists, so the stop finds the folder but no zip to mail.
		new File(files(), "zip").mkdirs();
		ServiceController<BackendService> service = Robolectric.buildService(BackendService.class,
				fromOutside("com.pelsavio.mobile.tool.STARTUP_TASK")).create().startCommand(0, 1);
		service.withIntent(fromOutside("com.pelsavio.mobile.tool.STOP_TASK")).startCommand(0, 2);

		Intent[] stopped = new Intent[1];
		waitFor("the stop", () -> (stopped[0] = shadowOf(app).getNextStoppedService()) != null);
		assertEquals(BackendService.class.getName(), stopped[0].getComponent().getClassName());
		// The backend still stops, and no mail chooser is started.
		assertEquals(null, shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void tmmsTaskThroughTheReceiverCapturesLogcatAndStopArchivesIt() throws Exception {
		feedLogcat();
		// The tcode extra "General" is written as the only content of collect/collect.log, which
		// is "General\r\n" below.
		Intent start = broadcast(new Intent("com.pelsavio.tmmssuite.supporttool.TMMS_LOG_COLLECT_TASK")
				.putExtra(BaseLogCollector.TCODE_KEY, "General"));
		ServiceController<BackendService> service = Robolectric.buildService(BackendService.class, start)
				.create().startCommand(0, 1);
		// The receiver-driven task captures into log/collect/sys_log.txt under the support files
		// directory.
		File sysLog = new File(files(), "log/collect/sys_log.txt");
		Log.i("BackendTest", "during capture");
		waitFor("the capture", () -> readText(sysLog).contains("I/BackendTest: during capture"));

		service.withIntent(broadcast(new Intent("com.pelsavio.tmmssuite.supporttool.STOP_LOG_COLLECT_TASK")))
				.startCommand(0, 2);
		try (ZipFile zip = new ZipFile(waitForZip("general"))) {
			assertTrue(entry(zip, "collect/sys_log.txt").contains("I/BackendTest: during capture"));
			// The device info lists the app's package on a line of its own.
			assertTrue(entry(zip, "collect/device_info.txt").contains("Package: " + app.getPackageName() + "\n"));
			assertEquals("General\r\n", entry(zip, "collect/collect.log"));
		}
	}

	@Test
	public void callbackReceiverStoresItsTokenInLogCollectorDb() {
		Bundle callback = new Bundle();
		// Only the token and the time of storage are checked; the what and result values are just
		// the ones the callback carries.
		callback.putInt("CALLBACK_BUNDLE_WHAT_KEY", 36865);
		callback.putString("CALLBACK_BUNDLE_RESULT_KEY", "0");
		callback.putString("CALLBACK_BUNDLE_TOKEN_KEY", "token-42");
		// setClass sends the broadcast straight to the receiver, whatever the action name.
		app.sendBroadcast(new Intent("any.callback").setClass(app, LogCollectionCallbackReceiver.class)
				.putExtra("CALLBACK_BUNDLE_KEY", callback));
		shadowOf(Looper.getMainLooper()).idle();

		// Opens the database file directly, read-only, to check what the receiver wrote.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("logCollector.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		try (Cursor c = db.rawQuery("SELECT Token, logTime FROM log_history", null)) {
			assertTrue(c.moveToFirst());
			assertEquals("token-42", c.getString(0));
			// logTime is stored as text holding epoch milliseconds, within a minute of now.
			assertTrue(Math.abs(System.currentTimeMillis() - Long.parseLong(c.getString(1))) < 60000);
			// Exactly one history row was written.
			assertFalse(c.moveToNext());
		} finally {
			db.close();
		}
	}
}
