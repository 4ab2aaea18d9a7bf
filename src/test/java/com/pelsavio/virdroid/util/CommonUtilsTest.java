package com.pelsavio.virdroid.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.util.Base64;
import android.view.KeyEvent;

import com.pelsavio.virdroid.R;
import com.pelsavio.virdroid.net.HttpClientHolder;
import com.pelsavio.virdroid.service.UniaManager;
import com.pelsavio.virdroid.service.UniaService;
import com.pelsavio.virdroid.stubs.ShadowUniaEngine;
import com.pelsavio.virdroid.stubs.gateway.StandInGateway;
import com.pelsavio.virdroid.ui.UniaMessageWriter;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void isValidUrlTakesHostPortPathWithOrWithoutSchemeOnly() {
		for (String ok : new String[] { "127.0.0.1:8443", "gateway.example.com", "https://gw.example.com:443/portal",
				"gw-1.example.com/path", "[::1]:8443" })
			assertTrue(ok, CommonUtils.isValidUrl(ok));
		for (String bad : new String[] { null, "", "ftp://gw.example.com", "gw.example.com:0", "gw.example.com:65536",
				"256.1.1.1", "1.2.3", "gw example.com", "https://", "-gw.example.com" })
			assertFalse(String.valueOf(bad), CommonUtils.isValidUrl(bad));
	}

	@Test
	public void updateIsNeededOnlyBelowTheServersMinimumVersionComparedAsNumbers() {
		// The app is 1.0 (manifest versionName).
		assertTrue(CommonUtils.isUpdateAvailable(app, "1.0.1"));
		assertTrue(CommonUtils.isUpdateAvailable(app, "1.10"));
		assertTrue(CommonUtils.isUpdateAvailable(app, "2"));
		assertFalse(CommonUtils.isUpdateAvailable(app, "1.0"));
		assertFalse(CommonUtils.isUpdateAvailable(app, "1.0.0"));
		assertFalse(CommonUtils.isUpdateAvailable(app, "0.10"));
		assertFalse(CommonUtils.isUpdateAvailable(app, ""));
		assertFalse(CommonUtils.isUpdateAvailable(app, null));
	}

	@Test
	public void signatureCheckRefusesThePackageUnderRobolectric() {
		assertFalse(CommonUtils.isSignatureValid(app));
	}

	@Test
	public void errorCodesGiveTheAppsMessagesAndOtherCodesTheServersDetail() {
		assertEquals(app.getString(R.string.authentication_fail), CommonUtils.getErrorMessage(app, 4000, "authentication failed"));
		assertEquals(app.getString(R.string.update_pwd_needed), CommonUtils.getErrorMessage(app, 3, "expired"));
		assertEquals(app.getString(R.string.network_error), CommonUtils.getErrorMessage(app, 6, ""));
		assertEquals("account is refused", CommonUtils.getErrorMessage(app, 4010, "account is refused"));
		assertEquals(app.getString(R.string.retry_later), CommonUtils.getErrorMessage(app, 4010, " "));
		assertEquals(app.getString(R.string.oauth_access_denied), CommonUtils.getOAuthErrorMessage(app, "access_denied"));
		assertEquals(app.getString(R.string.oauth_no_user), CommonUtils.getOAuthErrorMessage(app, "no_user"));
		assertEquals(app.getString(R.string.authentication_fail), CommonUtils.getOAuthErrorMessage(app, "server_error"));
	}

	/** UniaManager is a process-wide singleton that outlives a test: start and leave without one. */
	@After
	public void dropUniaManager() throws Exception {
		Field instance = UniaManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@Test
	public void keysReachTheEngineAsKeysymsWrappedInTheirModifiers() throws Exception {
		dropUniaManager();
		ServiceController<UniaService> service = Robolectric.buildService(UniaService.class);
		Intent bind = new Intent(app, UniaService.class);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(app, UniaService.class), service.get().onBind(bind));
		service.create();
		InputEventForwarder forwarder = new InputEventForwarder(new UniaMessageWriter(app));
		shadowOf(Looper.getMainLooper()).idle();

		int shiftCtrl = KeyEvent.META_SHIFT_ON | KeyEvent.META_SHIFT_LEFT_ON | KeyEvent.META_CTRL_ON
				| KeyEvent.META_CTRL_LEFT_ON;
		assertTrue(forwarder.onKeyDown(KeyEvent.KEYCODE_A, key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A, shiftCtrl)));
		assertArrayEquals(entries(1, 0xffe3, 1, 0xffe1, 1, 'A'), ShadowUniaEngine.getLatest().getLastWritten());
		assertTrue(forwarder.onKeyUp(KeyEvent.KEYCODE_A, key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A, shiftCtrl)));
		assertArrayEquals(entries(0, 'A', 0, 0xffe3, 0, 0xffe1), ShadowUniaEngine.getLatest().getLastWritten());

		// Meta is never sent; Back is Escape; F5 follows F1.
		int meta = KeyEvent.META_META_ON | KeyEvent.META_META_LEFT_ON;
		assertTrue(forwarder.onKeyDown(KeyEvent.KEYCODE_BACK, key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, meta)));
		assertArrayEquals(entries(1, 0xff1b), ShadowUniaEngine.getLatest().getLastWritten());
		assertTrue(forwarder.onKeyDown(KeyEvent.KEYCODE_F5, key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F5, 0)));
		assertArrayEquals(entries(1, 0xffc2), ShadowUniaEngine.getLatest().getLastWritten());

		// A key with no keysym stays local and sends nothing.
		int sent = ShadowUniaEngine.getLatest().getWrittenData().size();
		assertFalse(forwarder.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP, 0)));
		assertEquals(sent, ShadowUniaEngine.getLatest().getWrittenData().size());
	}

	private static KeyEvent key(int action, int code, int meta) {
		return new KeyEvent(0, 0, action, code, 0, meta);
	}

	/** UniaMessageWriter's 8-byte key entries: {pressed, keysym} pairs. */
	private static byte[] entries(int... pressedAndKeysyms) {
		byte[] out = new byte[pressedAndKeysyms.length * 4];
		for (int i = 0; i < pressedAndKeysyms.length; i += 2) {
			int o = i * 4, k = pressedAndKeysyms[i + 1];
			out[o] = 4;
			out[o + 1] = (byte) pressedAndKeysyms[i];
			out[o + 4] = (byte) (k >> 24);
			out[o + 5] = (byte) (k >> 16);
			out[o + 6] = (byte) (k >> 8);
			out[o + 7] = (byte) k;
		}
		return out;
	}

	@Test
	public void remoteIntentsDecodeFromAParcelOrAnIntentUri() {
		Parcel p = Parcel.obtain();
		p.writeString(Intent.ACTION_VIEW);
		Uri.writeToParcel(p, Uri.parse("https://example.com/doc"));
		p.writeString("text/html");
		p.writeInt(Intent.FLAG_ACTIVITY_NEW_TASK);
		p.writeInt(1);
		p.writeString(Intent.CATEGORY_BROWSABLE);
		Bundle extras = new Bundle();
		extras.putString("k", "v");
		p.writeBundle(extras);
		String data = Base64.encodeToString(p.marshall(), Base64.NO_WRAP);
		p.recycle();

		Intent intent = CommonUtils.deserializeIntent(data).toIntent();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("https://example.com/doc"), intent.getData());
		assertEquals("text/html", intent.getType());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
		assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));
		assertEquals("v", intent.getStringExtra("k"));

		String uri = "intent:#Intent;action=com.pelsavio.vmi.action.CHANGE_PASSWORD;S.k=v;end";
		try {
			CommonUtils.deserializeIntent(uri);
			throw new AssertionError("an intent URI decoded as a parcel");
		} catch (IllegalArgumentException expected) {
			// IntentChannel then falls back to parseIntentUri.
		}
		intent = CommonUtils.parseIntentUri(uri);
		assertEquals("com.pelsavio.vmi.action.CHANGE_PASSWORD", intent.getAction());
		assertEquals("v", intent.getStringExtra("k"));
		intent = CommonUtils.parseIntentUri("https://example.com/x");
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("https://example.com/x"), intent.getData());
		assertNull(CommonUtils.parseIntentUri("intent:#Intent;action=a.b"));
	}

	@Test
	public void caAndIconsDownloadOverTheGatewaysSelfSignedTls() throws Exception {
		try (StandInGateway gateway = StandInGateway.start(0, new StandInGateway.Settings())) {
			HttpResponse ca = new HttpClientHolder().execute(new HttpGet(gateway.root() + StandInGateway.CA_PATH));
			assertEquals(200, ca.getStatusLine().getStatusCode());
			assertEquals(gateway.caPem(), EntityUtils.toString(ca.getEntity()));

			String icons = gateway.root() + "/api/v1/mobile/icons/";
			File file = new File(app.getCacheDir(), "icon.png");
			assertTrue(HttpDownloader.saveToFile(HttpDownloader.openStream(icons + "com.example.mail.png"), file.getPath()));
			byte[] png = Files.readAllBytes(file.toPath());
			assertArrayEquals(new byte[] { (byte) 0x89, 'P', 'N', 'G' }, Arrays.copyOf(png, 4));
			assertNull(HttpDownloader.openStream(icons + "no.such.app.png"));
		}
	}
}
