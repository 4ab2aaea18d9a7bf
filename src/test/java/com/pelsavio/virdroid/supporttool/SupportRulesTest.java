package com.pelsavio.virdroid.supporttool;

import static com.pelsavio.virdroid.supporttool.SupportFixture.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.pelsavio.virdroid.supporttool.logcollect.LogCollector;
import com.pelsavio.virdroid.supporttool.logcollect.LogcatCollector;
import com.pelsavio.virdroid.supporttool.logcollect.base.BaseLogCollector;
import com.pelsavio.virdroid.supporttool.logcollect.util.ZipUtils;
import com.pelsavio.virdroid.supporttool.logs.LogStorage;
import com.pelsavio.virdroid.supporttool.report.SupportReport;
import com.pelsavio.virdroid.supporttool.service.BackendService;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.Random;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The rules the support tools rest on: log filter and collect size limit, capture size limit, zip, trim order, shell runs. */
@RunWith(RobolectricTestRunner.class)
public class SupportRulesTest {
	private static final String STOP = "com.pelsavio.tmmssuite.supporttool.STOP_LOG_COLLECT_TASK";
	private final Application app = RuntimeEnvironment.getApplication();

	private static void append(File f, String text) throws Exception {
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
	}

	@After
	public void tearDown() {
		endLogcats();
	}

	@Test
	public void filterKeepsMatchingLinesAnyCaseAndPastTheSizeLimitEachNewLineDropsTheOldest() throws Exception {
		File source = feedLogcat();
		ShadowLog.stream = null; // only the lines below reach logcat
		append(source, "I/T: TMMS one\nI/T: other line\nI/T: tmms two\nI/T: TMMS three\n");
		SupportReport config = new SupportReport();
		config.setCollectSizeLimit(45); // characters read: 13, 28, 41, then 56 is over it
		config.setCollectTimeout(180);
		config.setLogFilter("TMMS");
		config.setLogLevel("*:V");
		LogCollector collector = new LogCollector(new Handler(Looper.getMainLooper()), app, config);
		Thread reader = new Thread(collector::startCollecting);
		reader.start();
		waitFor("three matches", () -> ShadowLog.getLogsForTag("LogCollector").stream()
				.filter(l -> l.msg.equals("match filter")).count() == 3);
		collector.stopCollecting();
		append(source, "I/T: TMMS after stop\n");
		reader.join(TIMEOUT_MS);
		collector.setAutoSave(true);
		collector.saveToLocal();

		try (ZipFile zip = new ZipFile(waitForZip("general"))) {
			assertEquals("I/T: tmms two\r\nI/T: TMMS three\r\n", entry(zip, "collect/collect.log"));
		}
	}

	@Test
	public void captureAsksToStopOnceItsFileReachesFiveMegabytes() throws Exception {
		feedLogcat();
		ShadowLog.stream = null;
		File sysLog = new File(files(), "log/collect/sys_log.txt");
		sysLog.getParentFile().mkdirs();
		try (RandomAccessFile f = new RandomAccessFile(sysLog, "rw")) {
			f.setLength(5 * 1024 * 1024 - 1);
		}
		LogcatCollector capture = new LogcatCollector();
		capture.setConfig(new SupportReport());
		capture.setService(Robolectric.buildService(BackendService.class).create().get());
		capture.prepare();
		capture.setCollecting(true);
		capture.start();
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> STOP.equals(i.getAction())));

		append(sysLog, "x");
		waitFor("the stop request", () -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> STOP.equals(i.getAction())
				&& "General".equals(i.getStringExtra(BaseLogCollector.EXTRA_LOG_TYPE))));
		capture.stop();
	}

	@Test
	public void zipHoldsEachFileWholeUnderItsOwnName() throws Exception {
		File a = new File(app.getCacheDir(), "a/one.txt"), b = new File(app.getCacheDir(), "b/big.bin");
		a.getParentFile().mkdirs();
		b.getParentFile().mkdirs();
		byte[] big = new byte[300000];
		new Random(7).nextBytes(big);
		Files.write(a.toPath(), "first".getBytes(StandardCharsets.UTF_8));
		Files.write(b.toPath(), big);
		File out = new File(app.getCacheDir(), "out.zip");
		ZipUtils.zipFiles(Arrays.asList(a, b), out);

		try (ZipFile zip = new ZipFile(out)) {
			assertEquals(2, zip.size());
			assertEquals("first", entry(zip, "one.txt"));
			assertArrayEquals(big, zip.getInputStream(zip.getEntry("big.bin")).readAllBytes());
		}
	}

	@Test(timeout = TIMEOUT_MS)
	public void shellCommandWithOutputPastThePipeBufferEndsWithAllOfIt() throws Exception {
		Class<?> runner = Class.forName("com.pelsavio.virdroid.supporttool.logcollect.util.CommandRunner");
		Constructor<?> create = runner.getDeclaredConstructor();
		create.setAccessible(true);
		Method execute = runner.getMethod("execute", String.class, String.class);
		execute.setAccessible(true);
		String result = execute.invoke(create.newInstance(), "sh", "sh -c 'seq 30000; seq 20000 >&2'").toString();

		assertTrue(result.startsWith("result code(0) -- 1\n2\n"));
		assertTrue(result.contains("\n29999\n30000 ; 1\n2\n"));
		assertTrue(result.endsWith("\n19999\n20000"));
	}

	@Test
	public void trimKeepsTheNewestZips() throws Exception {
		feedLogcat();
		File dir = new File(files(), "zip");
		dir.mkdirs();
		long[] ages = { 4000, 1000, 3000, 2000 };
		for (int i = 0; i < ages.length; i++) {
			File zip = new File(dir, "z" + i + ".zip");
			zip.createNewFile();
			zip.setLastModified(1700000000000L + ages[i]);
		}
		new LogStorage(app).trimZipFiles(2);

		String[] kept = dir.list();
		Arrays.sort(kept);
		assertArrayEquals(new String[] { "z0.zip", "z2.zip" }, kept);
	}
}
