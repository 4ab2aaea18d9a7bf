package com.pelsavio.virdroid.channels;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;

import com.pelsavio.virdroid.SafeMobileApplication;
import com.pelsavio.virdroid.SignInFixture;
import com.pelsavio.virdroid.lockscreen.ChooseLockGeneric;
import com.pelsavio.virdroid.lockscreen.LockScreenManager;
import com.pelsavio.virdroid.service.UniaEngine;
import com.pelsavio.virdroid.service.UniaManager;
import com.pelsavio.virdroid.service.UniaService;
import com.pelsavio.virdroid.stubs.ShadowUniaEngine;
import com.pelsavio.virdroid.ui.HybridActivity;
import com.pelsavio.virdroid.vds.ChannelManager;
import com.pelsavio.virdroid.vds.ImeChannel;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

/**
 * A remote session as the app brings it up: UniaService bound through UniaManager, HybridActivity
 * on screen, CONNECT_UNIA run through the engine stand-in until the first frame. The remote side
 * delivers channel messages through UniaEngine.handleVirtualDeviceMessage; what the client sent
 * back is read from the stand-in's written data.
 */
final class RemoteSession {
	final Application app = RuntimeEnvironment.getApplication();
	ServiceController<UniaService> service;
	ActivityController<HybridActivity> hybrid;
	UniaEngine engine;
	ShadowUniaEngine remote;

	/** The app's singletons outlive a test in the sandbox; each test starts and ends with none. */
	static void forgetSingletons() {
		// Static instances are set to null by field name, along with the confirm flag and the two
		// application-wide values that tests assign.
		ReflectionHelpers.setStaticField(UniaManager.class, "instance", null);
		ReflectionHelpers.setStaticField(ChannelManager.class, "instance", null);
		ReflectionHelpers.setStaticField(ImeChannel.class, "instance", null);
		ReflectionHelpers.setStaticField(LockScreenManager.class, "instance", null);
		ReflectionHelpers.setStaticField(HybridActivity.class, "hybridInstance", null);
		ChooseLockGeneric.setConfirmPending(false);
		SafeMobileApplication.cryptoUtil = null;
		SafeMobileApplication.settings = null;
	}

	RemoteSession() {
		forgetSingletons();
		SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// Registers an accelerometer, so the sensor and rotation tests find sensor type 1 as the
		// default sensor.
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// The connect request, with the toke, host and port extras, that startCommand hands to the
		// service below.
		Intent connect = new Intent(app, UniaService.class).setAction("com.pelsavio.virdroid.action.CONNECT_UNIA")
				.putExtra("toke", "t0ken").putExtra("host", "127.0.0.1").putExtra("port", 3389);
		service = Robolectric.buildService(UniaService.class, connect);
		// Registering the service's binder makes a bind to UniaService, as UniaManager does, reach
		// this service instance.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UniaService.class),
				service.get().onBind(connect));
		service.create();
		hybrid = Robolectric.buildActivity(HybridActivity.class).setup();
		service.startCommand(0, 1);
		// Waits until UniaManager reports the session active; settle then runs the work queued
		// while the session came up.
		assertTrue("session up", SignInFixture.waitFor(() -> UniaManager.getInstance(app).isSessionActive()));
		settle();
		// The engine is read from the service's field so that deliver calls into the same engine
		// the session uses.
		engine = ReflectionHelpers.getField(service.get(), "engine");
		remote = ShadowUniaEngine.getLatest();
		// Clearing what was written during setup means texts, commands and image see only what the
		// test caused.
		remote.clearWrittenData();
	}

	/** Lets the service's handler thread and then the main looper run what is queued. */
	void settle() {
		// The handler's looper is idled first, so work it posts to the main thread is run by the
		// second idle.
		Handler handler = ReflectionHelpers.getField(service.get(), "handler");
		shadowOf(handler.getLooper()).idle();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The remote side sends msg on channel ch. */
	void deliver(int ch, String msg) {
		engine.handleVirtualDeviceMessage(ch, msg);
		settle();
	}

	/** The remote side opens the named channel (control message on channel 0). */
	void open(String name, int ch) {
		// The channel is written in hex: ch 16 sends connect:<name>:10.
		deliver(0, "connect:" + name + ":" + Integer.toHexString(ch));
	}

	/** Text events the client sent on channel ch, in order. */
	List<String> texts(int ch) {
		List<String> out = new ArrayList<String>();
		for (byte[] b : remote.getWrittenData()) {
			ByteBuffer bb = ByteBuffer.wrap(b);
			// Text record layout, big-endian: byte 0 is 0xC8, byte 1 is 0, bytes 2–3 hold the
			// payload length in bytes, bytes 4–7 the channel, and the payload starts at byte 8.
			// The && skips reading byte 1 when byte 0 differs.
			if (bb.get() == (byte) 0xC8 && bb.get() == 0) {
				int len = bb.getShort();
				if (bb.getInt() == ch)
					out.add(new String(b, 8, len, StandardCharsets.UTF_8));
			}
		}
		return out;
	}

	/** Commands (settings) the client sent, in order. */
	List<String> commands() {
		List<String> out = new ArrayList<String>();
		for (byte[] b : remote.getWrittenData()) {
			ByteBuffer bb = ByteBuffer.wrap(b);
			// Command record: byte 0 is 0xCB, bytes 1–4 hold the length, and the payload starts at
			// byte 5; there is no channel field.
			if (bb.get() == (byte) 0xCB)
				out.add(new String(b, 5, bb.getInt(), StandardCharsets.UTF_8));
		}
		return out;
	}

	/** The payload of the last image record sent on channel ch, or null. */
	byte[] image(int ch) {
		byte[] found = null;
		for (byte[] b : remote.getWrittenData()) {
			ByteBuffer bb = ByteBuffer.wrap(b);
			if (bb.get() == (byte) 0xD2) {
				// Byte 1 is skipped; bytes 2–5 hold the length and bytes 6–9 the channel, with the
				// payload right after.
				bb.get();
				int len = bb.getInt();
				if (bb.getInt() == ch) {
					// Each later match replaces found, so the last image record on ch wins; with
					// no match the result stays null.
					found = new byte[len];
					bb.get(found);
				}
			}
		}
		return found;
	}
}
