package com.pelsavio.virdroid.channels;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.TextView;

import com.pelsavio.virdroid.R;
import com.pelsavio.virdroid.SafeMobileApplication;
import com.pelsavio.virdroid.SignInFixture;
import com.pelsavio.virdroid.api.CryptoUtil;
import com.pelsavio.virdroid.lockscreen.ChooseLockGeneric;
import com.pelsavio.virdroid.service.SafeMobileService;
import com.pelsavio.virdroid.stubs.StandInCalendarProvider;
import com.pelsavio.virdroid.stubs.StandInMediaProvider;
import com.pelsavio.virdroid.ui.InputHandleActivity;
import com.pelsavio.virdroid.ui.LandscapeInputActivity;
import com.pelsavio.virdroid.ui.VirtualCameraActivity;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What the remote side's channel messages do on this device, and what it gets back. */
@RunWith(RobolectricTestRunner.class)
public class ChannelJobsTest {
	/**
	 * The session under test; its constructor waits for the session to come up and clears what the
	 * client wrote during setup, so every text, command or image read later comes from the test
	 * itself.
	 */
	private RemoteSession s;
	/**
	 * The default time zone at the start, put back in down() because some tests set Asia/Tokyo as
	 * the default.
	 */
	private TimeZone zone;

	@Before
	public void up() {
		zone = TimeZone.getDefault();
		s = new RemoteSession();
	}

	@After
	public void down() {
		TimeZone.setDefault(zone);
		RemoteSession.forgetSingletons();
	}

	@Test
	public void remoteIntentsStartTheirActivitiesAndChangePasswordOpensChooseLockGeneric() {
		// Channel 3 carries intent_transfer from here on; messages on a channel that was never
		// opened are dropped, as ChannelRulesTest shows.
		s.open("intent_transfer", 3);
		// Each object in the extras array becomes string extras on the started intent, so the
		// "number" extra arrives with the value "123".
		s.deliver(3, "{\"action\":\"android.intent.action.DIAL\",\"extras\":[{\"number\":\"123\"}]}");
		Intent dial = shadowOf(s.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("123", dial.getStringExtra("number"));

		// A private action is resolved by the package manager to a screen inside the app rather
		// than sent out as-is.
		s.deliver(3, "{\"action\":\"com.pelsavio.vmi.action.CHANGE_PASSWORD\"}");
		Intent change = shadowOf(s.app).getNextStartedActivity();
		assertEquals(ChooseLockGeneric.class.getName(),
				s.app.getPackageManager().resolveActivity(change, 0).activityInfo.name);
		// The change-password message also leaves the confirm flag set; forgetSingletons clears it
		// again after the test.
		assertTrue(ChooseLockGeneric.isConfirmPending());
		// Started with that intent while the flag is set, the screen must stay open rather than
		// finish at once.
		Activity screen = Robolectric.buildActivity(ChooseLockGeneric.class, change).setup().get();
		assertFalse(screen.isFinishing());
	}

	@Test
	public void aLocationGoesToTheRemoteSideAsNmeaOnTheGpsChannel() {
		s.open("gps", 4);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(48.5);
		fix.setLongitude(-2.25);
		fix.setTime(System.currentTimeMillis());
		// The fix reaches the listener the GPS job registered when channel 4 opened; settle() then
		// runs the service handler and the main looper so the sentence is written.
		shadowOf((LocationManager) s.app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		s.settle();
		List<String> sent = s.texts(4);
		assertEquals(1, sent.size());
		// Latitude 48.5 is 48 degrees and 0.5 × 60 = 30 minutes, hence 4830.000000,N; longitude
		// -2.25 is 2 degrees 15 minutes, hence 00215.000000,W, with the sign carried by the
		// hemisphere letter. The time field is six digits, a point and three digits, and the
		// sentence ends in CR LF.
		assertTrue(sent.get(0), sent.get(0).matches(
				"\\$GPGGA,\\d{6}\\.\\d{3},4830\\.000000,N,00215\\.000000,W,1,10,.*\r\n"));
	}

	@Test
	public void theNmeaTimeIsUtcAndItsNumbersKeepTheirPointsInAnyLocale() {
		Locale locale = Locale.getDefault();
		// Tokyo is nine hours off UTC, so a sentence built from local time would start with a
		// different hour.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
		// German formatting writes decimals with a comma, so the coordinate check below fails if
		// the job formats with the default locale.
		Locale.setDefault(Locale.GERMANY);
		try {
			s.open("gps", 4);
			Location fix = new Location(LocationManager.GPS_PROVIDER);
			fix.setLatitude(48.5);
			fix.setLongitude(-2.25);
			fix.setTime(System.currentTimeMillis());
			// The hour is read from a UTC calendar at about the moment of the fix; the sentence's
			// time field must start with it.
			String hour = String.format("%02d", Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY));
			shadowOf((LocationManager) s.app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
			s.settle();
			String sent = s.texts(4).get(0);
			assertTrue(sent, sent.startsWith("$GPGGA," + hour));
			assertTrue(sent, sent.contains(",4830.000000,N,00215.000000,W,"));
		} finally {
			// Only the locale is restored here; down() restores the time zone.
			Locale.setDefault(locale);
		}
	}

	@Test
	public void pastedTextReachesTheRemoteSideWhole() {
		s.open("vime", 5);
		// set:vime with a JSON form makes HybridActivity start the input activity, so the activity
		// is built from the intent HybridActivity started, not from the application's queue.
		s.deliver(5, "set:vime:{\"inputType\":1}");
		InputHandleActivity ime = Robolectric.buildActivity(InputHandleActivity.class,
				shadowOf(s.hybrid.get()).getNextStartedActivity()).setup().get();
		((ClipboardManager) s.app.getSystemService(Context.CLIPBOARD_SERVICE)).setText("café");
		// The clipboard text is non-ASCII: é takes two bytes in UTF-8, so texts() gets the whole
		// word only if the record length counts bytes, not characters.
		ime.findViewById(R.id.inputHandler).onCreateInputConnection(new EditorInfo()).performContextMenuAction(android.R.id.paste);
		// A paste is forwarded as one performContextMenuAction event carrying the action id and
		// then the pasted text.
		assertEquals(List.of("performContextMenuAction:" + android.R.id.paste + ":café"), s.texts(5));
	}

	@Test
	public void remoteKeyboardOpensTypesAndCloses() {
		s.open("vime", 5);
		s.deliver(5, "set:vime:{\"inputType\":1,\"imeOptions\":6}");
		// imeOptions travel with the form, but which activity opens depends on the form; without a
		// landscape orientation it is InputHandleActivity.
		Intent show = shadowOf(s.hybrid.get()).getNextStartedActivity();
		assertEquals(InputHandleActivity.class.getName(),
				s.app.getPackageManager().resolveActivity(show, 0).activityInfo.name);
		ActivityController<InputHandleActivity> ime = Robolectric.buildActivity(InputHandleActivity.class, show).setup();
		// Each call on this connection is sent to the remote side on channel 5 as one text event,
		// in call order.
		InputConnection ic = ime.get().findViewById(R.id.inputHandler).onCreateInputConnection(new EditorInfo());
		ic.commitText("hi", 1);
		ic.deleteSurroundingText(1, 0);
		ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
		// Committed text is sent encoded and followed by the cursor argument 1; the key event
		// carries keycode 21 (KEYCODE_DPAD_LEFT) and action 0 (ACTION_DOWN).
		assertEquals(List.of("commitText:aGk=\n:1", "deleteSurroundingText:1:0", "sendKeyEvent:21:0"), s.texts(5));

		// set:vime:0 closes whichever input activity is showing.
		s.deliver(5, "set:vime:0");
		assertTrue(ime.get().isFinishing());

		// With orientation 2 the landscape activity is started instead, and extractedText becomes
		// the text of its field.
		s.deliver(5, "set:vime:{\"orientation\":2,\"extractedText\":\"abc\",\"selectionStart\":1,\"selectionEnd\":2}");
		Intent land = shadowOf(s.hybrid.get()).getNextStartedActivity();
		assertEquals(LandscapeInputActivity.class.getName(),
				s.app.getPackageManager().resolveActivity(land, 0).activityInfo.name);
		ActivityController<LandscapeInputActivity> l = Robolectric.buildActivity(LandscapeInputActivity.class, land).setup();
		assertEquals("abc", ((TextView) l.get().findViewById(R.id.inputHandler)).getText().toString());
		s.deliver(5, "set:vime:0");
		assertTrue(l.get().isFinishing());
	}

	@Test
	public void timeZoneChangeAndRotationSendTheirSettings() throws Exception {
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
		// After the default zone changes, this broadcast makes the client send a command whose
		// timezone member is the new zone ID.
		s.app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
		s.settle();
		assertEquals("Asia/Tokyo", new JSONObject(last(s.commands())).getString("timezone"));

		SensorManager sm = (SensorManager) s.app.getSystemService(Context.SENSOR_SERVICE);
		// Sensor type 1 is the accelerometer RemoteSession registered. Four readings 250 ms apart
		// cover 1.0 s to 1.75 s of sensor time, with gravity on x (alternating 9.8 and 9.9) and
		// nothing on y or z.
		for (int i = 0; i < 4; i++) { // device turned on its left side, held for a second
			shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sm.getDefaultSensor(1))
					.setValues(new float[] {9.8f + 0.1f * (i % 2), 0, 0}).setTimestamp(1000000000L + i * 250000000L).build());
		}
		// After these readings, a rotation command of "1" is the last command sent.
		assertEquals("{\"rotation\":\"1\"}", last(s.commands()));
	}

	@Test
	public void theFourNewChannelsAnswerTheirMessages() throws Exception {
		s.open("notification", 6);
		// new_email on the notification channel posts a notification whose ticker is the app's
		// new-email string.
		s.deliver(6, "new_email");
		NotificationManager nm = (NotificationManager) s.app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = last(shadowOf(nm).getAllNotifications());
		assertEquals(s.app.getString(R.string.notification_ticker_new_email), n.tickerText.toString());

		s.open("sensor", 7);
		// enable:1 turns on sensor type 1 for the remote side; each event is then sent as the
		// type, a colon and the three values separated by commas.
		s.deliver(7, "enable:1");
		SensorManager sm = (SensorManager) s.app.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sm.getDefaultSensor(1))
				.setValues(new float[] {0, 9.5f, 0}).setTimestamp(1).build());
		assertEquals(List.of("1:0.0,9.5,0.0"), s.texts(7));

		// The SSO job reads the credential from SafeMobileApplication.cryptoUtil, so it is set
		// with a known username, password and session key before the request; forgetSingletons
		// clears it afterwards.
		SafeMobileApplication.cryptoUtil = CryptoUtil.create(1, "alice", "Secret#123", "salt", "1");
		SafeMobileApplication.cryptoUtil.setSessionKey("sessionkey");
		s.open("sso", 8);
		s.deliver(8, "get_credential");
		// The reply is the Base64 text, without line breaks, of a Blowfish ciphertext under the
		// session key bytes; decrypting it with the default Blowfish transformation must give JSON
		// with the same username and password.
		Cipher c = Cipher.getInstance("Blowfish");
		c.init(Cipher.DECRYPT_MODE, new SecretKeySpec("sessionkey".getBytes(), "Blowfish"));
		JSONObject cred = new JSONObject(new String(c.doFinal(
				Base64.decode(last(s.texts(8)), Base64.NO_WRAP))));
		assertEquals("alice", cred.getString("username"));
		assertEquals("Secret#123", cred.getString("password"));

		s.open("power_switch", 9);
		// power_off shows the power-off toast and finishes HybridActivity.
		s.deliver(9, "power_off");
		assertEquals(s.app.getString(R.string.power_off), ShadowToast.getTextOfLatestToast());
		assertTrue(s.hybrid.get().isFinishing());
	}

	@Test
	public void aCameraRequestSendsThePictureOnItsChannel() throws Exception {
		StandInMediaProvider.install();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		s.open("intent_transfer", 3);
		// An image-capture action on intent_transfer starts VirtualCameraActivity instead of
		// resolving the action directly; that activity then asks for a capture with
		// startActivityForResult.
		s.deliver(3, "{\"action\":\"" + MediaStore.ACTION_IMAGE_CAPTURE + "\",\"extras\":[{\"output\":\"file:///sdcard/remote.jpg\"}]}");
		Intent started = shadowOf(s.app).getNextStartedActivity();
		assertEquals(VirtualCameraActivity.class.getName(), started.getComponent().getClassName());
		VirtualCameraActivity camera = Robolectric.buildActivity(VirtualCameraActivity.class, started).setup().get();
		Intent request = shadowOf(camera).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());

		// The camera writes its picture to the output it was given and returns no data.
		Bitmap picture = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
		// The capture is simulated by writing the JPEG to the output URI of the forwarded request;
		// the count below shows this lands as one file in the app's external files directory.
		try (OutputStream out = s.app.getContentResolver().openOutputStream(request.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
			out.write(jpeg.toByteArray());
		}
		assertEquals(1, s.app.getExternalFilesDir(null).listFiles().length);
		// The result is RESULT_OK with null data, so the activity must read the picture from that
		// file, send it as an image record on channel 3, then delete the file.
		shadowOf(camera).receiveResult(request, Activity.RESULT_OK, null);
		assertTrue(SignInFixture.waitFor(() -> s.image(3) != null));
		// The bytes sent must equal the JPEG written, byte for byte.
		assertArrayEquals(jpeg.toByteArray(), s.image(3));
		assertTrue("temporary file deleted", SignInFixture.waitFor(() -> s.app.getExternalFilesDir(null).listFiles().length == 0));

		// The camera activity stays open until the remote side reports RECEIVE_DATA_FINISH.
		s.deliver(3, "{\"action\":\"com.pelsavio.vmi.action.RECEIVE_DATA_FINISH\"}");
		assertTrue(camera.isFinishing());
	}

	@Test
	public void aCameraRequestWithNoExtrasOpensTheCameraToo() {
		s.open("intent_transfer", 3);
		// In the intent-URI form with no extras the camera still opens, and the channel the
		// request came on is passed as the "channel" int extra.
		s.deliver(3, "intent:#Intent;action=" + MediaStore.ACTION_IMAGE_CAPTURE + ";end");
		Intent started = shadowOf(s.app).getNextStartedActivity();
		assertEquals(VirtualCameraActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(3, started.getIntExtra("channel", -1));
	}

	@Test
	public void calendarImportAndRemovalFromTheRemoteSideReachTheCalendar() throws Exception {
		StandInCalendarProvider.install();
		s.open("intent_transfer", 3);
		// The second event carries a reminder (minutes 10, method 1), so the import should write
		// two events rows, one reminders row and one calendars row to hold them.
		s.deliver(3, "{\"action\":\"com.pelsavio.vmi.action.IMPORT_CALENDAR\",\"extras\":[{\"calendarEvents\":["
				+ "{\"title\":\"Standup\",\"dtstart\":\"1700000000000\",\"dtend\":\"1700000900000\",\"eventTimezone\":\"UTC\"},"
				+ "{\"title\":\"Review\",\"dtstart\":\"1700003600000\",\"duration\":\"PT1H\",\"dtend\":\"1700007200000\","
				+ "\"eventTimezone\":\"UTC\",\"minutes\":\"10\",\"method\":\"1\"}]}]}");
		// Delivering the message only starts SafeMobileService with IMPORT_CALENDAR; the test runs
		// that start itself, with the intent the app built, taken from startedService.
		ServiceController<SafeMobileService> calendar = Robolectric.buildService(SafeMobileService.class,
				startedService("com.pelsavio.vmi.action.IMPORT_CALENDAR")).create().startCommand(0, 1);
		assertTrue("two events and a reminder written", SignInFixture.waitFor(() -> count("events") == 2 && count("reminders") == 1));
		assertEquals(1, count("calendars"));

		// A new import replaces the events of the last one.
		s.deliver(3, "{\"action\":\"com.pelsavio.vmi.action.IMPORT_CALENDAR\",\"extras\":[{\"calendarEvents\":["
				+ "{\"title\":\"Retro\",\"dtstart\":\"1700010000000\",\"dtend\":\"1700011000000\",\"eventTimezone\":\"UTC\"}]}]}");
		// The same service instance receives a new intent with start id 2.
		calendar.withIntent(startedService("com.pelsavio.vmi.action.IMPORT_CALENDAR")).startCommand(0, 2);
		assertTrue("replaced", SignInFixture.waitFor(() -> count("events") == 1));
		// A replacement import keeps the single calendar rather than adding another.
		assertEquals(1, count("calendars"));

		s.deliver(3, "{\"action\":\"com.pelsavio.vmi.action.REMOVE_CALENDAR\"}");
		// REMOVE_CALENDAR deletes both the events and the calendar itself.
		calendar.withIntent(startedService("com.pelsavio.vmi.action.REMOVE_CALENDAR")).startCommand(0, 3);
		assertTrue("events removed", SignInFixture.waitFor(() -> count("events") == 0 && count("calendars") == 0));
		calendar.destroy();
	}

	/** The last service intent the app started with this action, which the platform resolves to SafeMobileService. */
	private Intent startedService(String action) {
		// Drains every started service queued on the application and keeps the last one whose
		// action matches, so earlier starts with the same action are skipped.
		Intent found = null;
		for (Intent i; (i = shadowOf(s.app).getNextStartedService()) != null;)
			if (action.equals(i.getAction()))
				found = i;
		// Resolving through the package manager checks that the intent reaches SafeMobileService
		// through the manifest, not only by name.
		assertEquals(SafeMobileService.class.getName(), s.app.getPackageManager().resolveService(found, 0).serviceInfo.name);
		return found;
	}

	private int count(String table) {
		try (Cursor c = s.app.getContentResolver().query(Uri.parse("content://com.android.calendar/" + table), null, null, null, null)) {
			return c.getCount();
		}
	}

	private static <T> T last(List<T> list) {
		// Fails with "nothing sent" on an empty list instead of an index error.
		assertFalse("nothing sent", list.isEmpty());
		return list.get(list.size() - 1);
	}
}
