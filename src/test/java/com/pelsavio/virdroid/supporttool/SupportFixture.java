package com.pelsavio.virdroid.supporttool;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipFile;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Test side of the support tools: feedLogcat() sends the app's android.util.Log lines to the file the
 * logcat stand-in (stubs/bin/logcat) reads (its LOGCAT_SOURCE, else its default), emptied first, and
 * mounts external storage, so the storage root is Environment.getExternalStorageDirectory().
 */
final class SupportFixture {
	static final long TIMEOUT_MS = 20000;

	static File feedLogcat() throws IOException {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String src = System.getenv("LOGCAT_SOURCE");
		if (src == null) {
			String tmp = System.getenv("TMPDIR");
			src = (tmp == null || tmp.isEmpty() ? "/tmp" : tmp) + "/virdroid-logcat.log";
		}
		File source = new File(src);
		ShadowLog.stream = new PrintStream(new FileOutputStream(source, false), true);
		return source;
	}

	static String readText(File f) {
		try {
			return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
		} catch (IOException e) {
			return "";
		}
	}

	/** The backend's files folder under the storage root. */
	static File files() {
		return new File(Environment.getExternalStorageDirectory(), ".virdroid_files/files");
	}

	/** The backend's one zip of this group, once written (the collect folder is emptied after it). */
	static File waitForZip(String group) {
		File[] found = new File[1];
		waitFor("the " + group + " zip", () -> {
			File[] zips = new File(files(), "zip").listFiles((d, n) -> n.matches("Mobile_Security_" + group + "_\\d{14}\\.zip"));
			found[0] = zips != null && zips.length == 1 ? zips[0] : null;
			return found[0] != null && new File(files(), "log/collect").list().length == 0;
		});
		return found[0];
	}

	static String entry(ZipFile zip, String name) throws IOException {
		if (zip.getEntry(name) == null)
			throw new AssertionError(name + " missing from " + zip.getName());
		return new String(zip.getInputStream(zip.getEntry(name)).readAllBytes(), StandardCharsets.UTF_8);
	}

	/** Ends the logcat stand-ins this test run started and left running (a failed test's capture). */
	static void endLogcats() {
		ProcessHandle.current().descendants()
				.filter(p -> p.info().commandLine().orElse("").contains("bin/logcat "))
				.forEach(ProcessHandle::destroy);
	}

	/** Idles the main looper until the condition holds; fails after TIMEOUT_MS. */
	static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
