/*
 * Drives LogCollectActivity as a user would. A long press on the server screen's version text
 * opens it, the user ticks rows in its list, and collect is pressed once to start
 * SysLogCollectService and again to stop and save a zip at the storage root. Each test first calls
 * feedLogcat from SupportFixture. tearDown calls endLogcats so a capture started by one test does
 * not run on into the next.
 */
package com.pelsavio.virdroid.supporttool;

import static com.pelsavio.virdroid.supporttool.SupportFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsavio.virdroid.R;
import com.pelsavio.virdroid.supporttool.logcollect.util.SysLogCollectService;
import com.pelsavio.virdroid.ui.LogCollectActivity;
import com.pelsavio.virdroid.ui.LoginServerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The log collection screen, opened by a long press on the server screen's version text. */
@RunWith(RobolectricTestRunner.class)
public class LogCollectScreenTest {

	private LogCollectActivity openFromServerScreen() {
		LoginServerActivity server = Robolectric.buildActivity(LoginServerActivity.class).setup().get();
		// performLongClick returns true only when a long-click listener handled the press.
		assertTrue(server.findViewById(R.id.versionView).performLongClick());
		Intent next = shadowOf(server).getNextStartedActivity();
		assertEquals(LogCollectActivity.class.getName(), next.getComponent().getClassName());
		ActivityController<LogCollectActivity> screen = Robolectric.buildActivity(LogCollectActivity.class, next).setup();
		// populateItems makes the ListView create its child rows, so setRow and getChildAt can
		// find them.
		shadowOf(screen.get().<ListView>findViewById(R.id.logList)).populateItems();
		return screen.get();
	}

	/** Ticks or unticks the row showing this text, as the user would. */
	private static void setRow(LogCollectActivity a, int text, boolean checked) {
		// Only rows that currently exist as children are searched. The box is clicked only when
		// its state differs from the one wanted, so repeated calls change nothing, and a text with
		// no row is ignored.
		ListView list = a.findViewById(R.id.logList);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView label = list.getChildAt(i).findViewById(R.id.text);
			CheckBox box = list.getChildAt(i).findViewById(R.id.checkItem);
			if (label.getText().toString().equals(a.getString(text)) && box.isChecked() != checked)
				box.performClick();
		}
	}

	@After
	public void tearDown() {
		endLogcats();
	}

	@Test
	public void capturesTheChosenLogsAndSavesThemAsAZipAtTheStorageRoot() throws Exception {
		feedLogcat();
		LogCollectActivity a = openFromServerScreen();
		// Unticking the running services row keeps its file out of the zip checked below.
		setRow(a, R.string.Running_services_list, false);

		a.findViewById(R.id.btn_collect_log).performClick();
		// The screen may start other services first, so started intents are skipped until the one
		// for SysLogCollectService.
		Intent started = shadowOf(a).getNextStartedService();
		while (!started.getComponent().getClassName().equals(SysLogCollectService.class.getName()))
			started = shadowOf(a).getNextStartedService();
		// The service is built and started by hand from the intent the screen sent, since the test
		// controls its lifecycle.
		ServiceController<SysLogCollectService> service = Robolectric.buildService(SysLogCollectService.class, started)
				.create().startCommand(0, 1);
		File sysLog = new File(a.getFilesDir(), "sys_log.txt");
		// Written after the capture started. The wait lasts until it reaches sys_log.txt in the
		// files directory.
		Log.i("ScreenTest", "captured line");
		waitFor("the capture", () -> readText(sysLog).contains("I/ScreenTest: captured line"));
		// Written while capture is running, yet asserted absent from the zip, so verbose lines are
		// not captured.
		Log.v("ScreenTest", "verbose line");

		a.findViewById(R.id.btn_collect_log).performClick();
		// The second press asks for confirmation; its positive button stops the capture.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the stop", () -> shadowOf(a).getNextStoppedService() != null);
		// Destroyed only after the screen has stopped it, so the save step that finishes the
		// screen can proceed.
		service.destroy();
		waitFor("the save", a::isFinishing);

		// The zip name is smw_log_ followed by exactly twelve digits, at the external storage
		// root.
		File[] zips = Environment.getExternalStorageDirectory().listFiles((d, n) -> n.matches("smw_log_\\d{12}\\.zip"));
		assertEquals(1, zips.length);
		try (ZipFile zip = new ZipFile(zips[0])) {
			List<String> names = new ArrayList<>();
			Collections.list(zip.entries()).forEach(e -> names.add(e.getName()));
			Collections.sort(names);
			// Sorting makes the comparison independent of entry order. Four files, with no running
			// services list, because that row was unticked.
			assertEquals("[device_info_log.txt, install_app_log.txt, run_app_log.txt, sys_log.txt]", names.toString());
			String captured = new String(zip.getInputStream(zip.getEntry("sys_log.txt")).readAllBytes());
			assertTrue(captured.contains("I/ScreenTest: captured line"));
			assertFalse(captured.contains("verbose line"));
			// The installed-apps log includes the app's own package name.
			assertTrue(new String(zip.getInputStream(zip.getEntry("install_app_log.txt")).readAllBytes())
					.contains(a.getPackageName()));
		}
	}

	@Test
	public void aReusedRowShowsTheItemOfItsNewPosition() throws Exception {
		feedLogcat();
		LogCollectActivity a = openFromServerScreen();
		// The applications row is unticked first, so its checkbox state is known to be false.
		setRow(a, R.string.Running_applications_list, false);
		ListView list = a.findViewById(R.id.logList);

		// Position 1 is rendered with child 0 as the reused view. The adapter must rebind the text
		// and checkbox to position 1's item rather than keep child 0's.
		View row = list.getAdapter().getView(1, list.getChildAt(0), list);
		assertEquals(a.getString(R.string.Running_applications_list), row.<TextView>findViewById(R.id.text).getText().toString());
		assertFalse(row.<CheckBox>findViewById(R.id.checkItem).isChecked());
	}

	@Test
	public void stoppingWithNoLogChosenShowsItsMessage() throws Exception {
		feedLogcat();
		LogCollectActivity a = openFromServerScreen();
		// Unticks all five rows, leaving nothing to collect.
		for (int text : new int[] { R.string.System_log, R.string.Running_applications_list,
				R.string.Running_services_list, R.string.installed_application_list, R.string.device_info })
			setRow(a, text, false);
		// Start then stop with nothing chosen shows the no_sdcard_content dialog, and the screen
		// stays open.
		a.findViewById(R.id.btn_collect_log).performClick();
		a.findViewById(R.id.btn_collect_log).performClick();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(a.getString(R.string.no_sdcard_content), shadowOf(dialog).getMessage().toString());
		assertFalse(a.isFinishing());
	}
}
