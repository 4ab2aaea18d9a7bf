/*
 * Robolectric checks of fixed app rules: resource ids and their StringResources aliases, the
 * Blowfish storage round trip, SHA-1 hex formatting, refusal of an unknown server encryption type,
 * and VmiIntent's mapping of JSON to an Intent.
 */
package com.pelsavio.virdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.pelsavio.virdroid.api.CryptoUtil;
import com.pelsavio.vmi.VmiIntent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesAndRulesTest {

	@Test
	public void stringResourcesIdsResolveToTheAppsStrings() {
		// Pins the generated id of app_name, so any change to that id fails here.
		assertEquals(0x7f0a000e, R.string.app_name);
		assertEquals(R.string.network_error, StringResources.network_error);
		assertTrue(RuntimeEnvironment.getApplication().getString(StringResources.authentication_fail).length() > 0);
	}

	@Test
	public void blowfishRoundTripsAndRefusesGarbage() {
		String stored = CryptoUtil.encryptBlowfish("secret password");
		assertNotEquals("secret password", stored);
		assertEquals("secret password", CryptoUtil.decryptBlowfish(stored));
		// Input that isn't a stored value must give null rather than throw.
		assertNull(CryptoUtil.decryptBlowfish("not base64 blowfish"));
	}

	@Test
	public void sha1HexIsUppercaseHex() {
		// The expected value is the well-known SHA-1 test digest of "abc", written in uppercase.
		assertEquals("A9993E364706816ABA3E25717850C26C9CD0D89D", CryptoUtil.sha1Hex("abc"));
	}

	@Test
	public void unknownEncryptionTypeIsRefused() {
		try {
			CryptoUtil.create(4, "user", null, "pw", null);
			// AssertionError is an Error, not a RuntimeException, so it passes the catch below and
			// fails the test.
			throw new AssertionError("type 4 accepted");
		} catch (RuntimeException expected) {
			assertEquals("Unsupported encryption type requested by server", expected.getMessage());
		}
	}

	@Test
	public void vmiIntentParsesActionFlagsCategoriesAndExtras() throws Exception {
		Intent intent = new VmiIntent("{\"action\":\"a.b.VIEW\",\"flags\":4,\"category\":[\"c.D\"],"
				+ "\"extras\":[{\"s\":\"x\",\"b\":true,\"i\":7,\"d\":1.5}]}").toIntent();
		assertEquals("a.b.VIEW", intent.getAction());
		assertEquals(4, intent.getFlags());
		assertTrue(intent.hasCategory("c.D"));
		assertEquals("x", intent.getStringExtra("s"));
		assertTrue(intent.getBooleanExtra("b", false));
		assertEquals(7, intent.getIntExtra("i", 0));
		// Only string, boolean and int extras are expected to come through; the double extra d
		// must be dropped.
		assertTrue(!intent.hasExtra("d"));
	}
}
