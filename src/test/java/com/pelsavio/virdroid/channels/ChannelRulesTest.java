/*
 * Checks the rules under the channel jobs, with the same RemoteSession setup. A channel accepts
 * messages only between its hex-numbered connect and disconnect. The GPS job forwards only better
 * fixes and stops when the session ends. The vime channel forwards a fixed set of input calls and
 * obeys remote form changes. Settings messages become local broadcasts or password-level changes,
 * and a cancelled capture still answers. openIme and fix build the shared starting points.
 */
package com.pelsavio.virdroid.channels;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.TextView;

import com.pelsavio.virdroid.R;
import com.pelsavio.virdroid.SafeMobileApplication;
import com.pelsavio.virdroid.message.ConfigResponse;
import com.pelsavio.virdroid.ui.InputHandleActivity;
import com.pelsavio.virdroid.ui.VirtualCameraActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules the channel jobs rest on: channel control, GPS fixes, vime forms, settings messages, camera errors. */
@RunWith(RobolectricTestRunner.class)
public class ChannelRulesTest {
	private RemoteSession s;

	@Before
	public void up() {
		s = new RemoteSession();
	}

	@After
	public void down() {
		RemoteSession.forgetSingletons();
	}

	@Test
	public void messagesReachOnlyChannelsOpenedByHexNumberUntilClosed() {
		String view = "{\"action\":\"android.intent.action.DIAL\"}";
		// Channel 16 is not open yet, so this message is dropped and nothing starts.
		s.deliver(16, view);
		assertNull(shadowOf(s.app).getNextStartedActivity());
		// open() writes the channel in hex, so channel 16 is named 10 in the control message.
		s.open("intent_transfer", 16); // "connect:intent_transfer:10"
		s.deliver(16, view);
		assertEquals(Intent.ACTION_DIAL, shadowOf(s.app).getNextStartedActivity().getAction());
		// A disconnect also uses the hex number on control channel 0; after it, channel 16 drops
		// messages again.
		s.deliver(0, "disconnect:intent_transfer:10");
		s.deliver(16, view);
		assertNull(shadowOf(s.app).getNextStartedActivity());
	}

	@Test
	public void gpsSendsOnlyBetterFixesAndUnregistersWhenTheSessionEnds() {
		s.open("gps", 4);
		LocationManager lm = (LocationManager) s.app.getSystemService(Context.LOCATION_SERVICE);
		long now = System.currentTimeMillis();
		shadowOf(lm).simulateLocation(fix(10, now));
		// The second fix is three minutes older than the first, so it is judged worse and not sent
		// even though it arrives later. Only the latitude-10 fix goes out: 10 degrees 0 minutes
		// gives 1000.000000,N.
		shadowOf(lm).simulateLocation(fix(20, now - 180000)); // three minutes older: worse
		s.settle();
		assertEquals(1, s.texts(4).size());
		assertTrue(s.texts(4).get(0).contains(",1000.000000,N,"));

		// Ending the remote session must remove the GPS listener, so no location request remains
		// for the GPS provider.
		s.remote.remoteDisconnect(1);
		s.settle();
		assertTrue(shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
	}

	@Test
	public void vimeSendsComposingAndOnlyCursorAndShiftKeys() {
		InputConnection ic = openIme().findViewById(R.id.inputHandler).onCreateInputConnection(new EditorInfo());
		ic.setComposingText("ab", 1);
		ic.finishComposingText();
		// KEYCODE_A is neither a cursor key nor a shift key and sends nothing; the shift release
		// is sent as keycode 59 (KEYCODE_SHIFT_LEFT) with action 1 (ACTION_UP).
		ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SHIFT_LEFT));
		ic.clearMetaKeyStates(1);
		assertEquals(List.of("setComposingText:YWI=\n:1", "finishComposingText", "sendKeyEvent:59:1",
				"clearMetaKeyStates:1"), s.texts(5));
	}

	@Test
	public void remoteVimeConfigAndFinishComposingUpdateTheField() {
		TextView field = openIme().findViewById(R.id.inputHandler);
		field.setText("typed");
		// A config message changes the input type and IME options of the open field in place; no
		// new activity is started for it.
		s.deliver(5, "config:vime:{\"inputType\":2,\"imeOptions\":6}");
		assertEquals(2, field.getInputType());
		assertEquals(6, field.getImeOptions());
		field.setText("more");
		// finishComposingText from the remote side empties the local field.
		s.deliver(5, "finishComposingText");
		assertEquals("", field.getText().toString());
	}

	@Test
	public void keyboardResizeSendsItsHeightAndItsHidingClosesTheRemoteKeyboard() {
		View root = openIme().findViewById(R.id.rootLayout);
		// The first layout sets the full height of 800; shrinking to 500 means a keyboard of 800 -
		// 500 = 300 px.
		root.layout(0, 0, 480, 800);
		root.layout(0, 0, 480, 500); // keyboard up: 300 px
		s.settle();
		// Growing back to 800 counts as the keyboard being hidden and sends set:vime:0 to close
		// the remote keyboard.
		root.layout(0, 0, 480, 800); // keyboard down
		s.settle();
		assertEquals(List.of("setKeyboardHeight:300", "set:vime:0"), s.texts(5));
	}

	@Test
	public void settingsMessagesBroadcastLocallyAndSetThePasswordLevel() {
		List<String> heard = new ArrayList<String>();
		IntentFilter filter = new IntentFilter("com.pelsavio.virdroid.action.POLICY_CHANGE");
		filter.addAction("com.pelsavio.virdroid.action.APP_CHANGE");
		filter.addAction("com.pelsavio.virdroid.action.WALLPAPER_CHANGE");
		LocalBroadcastManager.getInstance(s.app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent i) {
				// Records only the part after the last dot of each action, e.g. POLICY_CHANGE.
				heard.add(i.getAction().substring(i.getAction().lastIndexOf('.') + 1));
			}
		}, filter);
		s.open("settings", 2);
		s.deliver(2, "policy_change");
		s.deliver(2, "app_change");
		s.deliver(2, "wallpaper_change");
		assertEquals(List.of("POLICY_CHANGE", "APP_CHANGE", "WALLPAPER_CHANGE"), heard);

		// A fresh ConfigResponse receives the level: pin sets 2 and pattern sets 1.
		SafeMobileApplication.settings = new ConfigResponse();
		s.deliver(2, "password_level_change_to_pin");
		assertEquals(2, SafeMobileApplication.settings.getPasswordLevel());
		s.deliver(2, "password_level_change_to_pattern");
		assertEquals(1, SafeMobileApplication.settings.getPasswordLevel());
	}

	@Test
	public void aCancelledCaptureSendsAnEmptyPictureAndCloses() {
		s.open("intent_transfer", 3);
		s.deliver(3, "{\"action\":\"" + MediaStore.ACTION_IMAGE_CAPTURE + "\"}");
		VirtualCameraActivity camera = Robolectric.buildActivity(VirtualCameraActivity.class,
				shadowOf(s.app).getNextStartedActivity()).setup().get();
		shadowOf(camera).receiveResult(shadowOf(camera).getNextStartedActivityForResult().intent,
				Activity.RESULT_CANCELED, null);
		// The empty record is looked up on channel -1, not 3, and its payload has zero length.
		assertArrayEquals(new byte[0], s.image(-1));
		assertTrue(camera.isFinishing());
	}

	private InputHandleActivity openIme() {
		s.open("vime", 5);
		s.deliver(5, "set:vime:{\"inputType\":1}");
		// Built from the intent HybridActivity started, because set:vime launches from that
		// activity.
		return Robolectric.buildActivity(InputHandleActivity.class,
				shadowOf(s.hybrid.get()).getNextStartedActivity()).setup().get();
	}

	private static Location fix(double latitude, long time) {
		// Only latitude and time are set; longitude stays 0.
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(latitude);
		l.setTime(time);
		return l;
	}
}
