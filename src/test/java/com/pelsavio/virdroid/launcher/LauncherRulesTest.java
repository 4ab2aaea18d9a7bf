/*
 * Checks launcher rules one at a time without signing in: how the stored app list is filtered and
 * split into pages, how ImageLoader keeps icons in memory and on disk, how overlapping icon
 * requests for one view resolve, and which status each disconnect reason shows. Tests either seed
 * AppInfoDatabase and open the launcher over it, or set up trust in a StandInGateway and call
 * ImageLoader directly. freshProcess from the base class clears the singletons and so acts as a
 * restart: a load after it cannot come from memory.
 */
package com.pelsavio.virdroid.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.LruCache;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsavio.virdroid.R;
import com.pelsavio.virdroid.SafeMobileApplication;
import com.pelsavio.virdroid.SignInFixture;
import com.pelsavio.virdroid.api.GatewayConfig;
import com.pelsavio.virdroid.api.ServerConfig;
import com.pelsavio.virdroid.image.ImageLoader;
import com.pelsavio.virdroid.image.ImageRequest;
import com.pelsavio.virdroid.image.ImageRequestBuilder;
import com.pelsavio.virdroid.stubs.gateway.StandInGateway;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The launcher's rules: app list storage and paging, the icon cache, the connect status branches. */
@RunWith(RobolectricTestRunner.class)
public class LauncherRulesTest extends LauncherTestBase {

	/**
	 * The Robolectric application, used as context for image views, files and broadcasts.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** Opens the launcher over what app_info.db holds, the session service bound as the app binds it. */
	private void openLauncher() {
		// Built with no intent, the launcher shows only what AppInfoDatabase already holds.
		bindSession();
		screen = Robolectric.buildActivity(PagedLauncher.class).setup();
		launcher = screen.get();
	}

	private GridView page(int index) {
		return (GridView) launcher.findViewById(R.id.pager).findViewWithTag(Integer.valueOf(index));
	}

	/**
	 * Returns null when the view holds no BitmapDrawable, that is, before an icon is set or after
	 * a failed load.
	 */
	private static Bitmap bitmap(ImageView view) {
		Drawable d = view.getDrawable();
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
	}

	private String status() {
		return ((TextView) launcher.findViewById(R.id.connect_info)).getText().toString();
	}

	@Test
	public void appListIsStoredByPackageWithoutTheStoreOrDuplicatesAndPagedByColumnsTimesRows() {
		// Inserts apps 20 down to 0, so App 0 coming first shows the stored order follows the
		// package name and not the insertion order.
		List<AppInfo> apps = new ArrayList<AppInfo>();
		for (int i = 20; i >= 0; i--)
			apps.add(new AppInfo(String.format("com.example.app%02d", i), "App " + i, "https://127.0.0.1/icons/" + i + ".png"));
		apps.add(new AppInfo("com.pelsavio.ba.mobile.appstore", "Store", "https://127.0.0.1/icons/store.png"));
		// Same package as app05 under another name; only one of the two may be kept.
		apps.add(new AppInfo("com.example.app05", "Second five", "https://127.0.0.1/icons/5b.png"));
		AppInfoDatabase.getInstance().insertAll(apps);
		openLauncher();
		// 21 apps (the store left out, the second com.example.app05 dropped) on a 4 x 5 grid: a full
		// first page and one app on the second.
		assertTrue(SignInFixture.waitFor(() -> page(1) != null && page(1).getChildCount() == 1));
		// 21 apps at 20 cells per page make 2 pages.
		assertEquals(2, ((ViewPager) launcher.findViewById(R.id.pager)).getAdapter().getCount());
		assertEquals(20, page(0).getChildCount());
		// The first cell of each page shows the order: App 0 opens page 0, and App 20 is alone on
		// page 1.
		assertEquals("App 0", ((TextView) page(0).getChildAt(0).findViewById(R.id.app_name)).getText().toString());
		assertEquals("App 20", ((TextView) page(1).getChildAt(0).findViewById(R.id.app_name)).getText().toString());
	}

	@Test
	public void iconsAreDownloadedOnceThenServedFromMemoryAndAfterARestartFromDisk() throws Exception {
		// try-with-resources closes the gateway when the test ends, even when an assertion fails.
		try (StandInGateway gateway = StandInGateway.start(0, new StandInGateway.Settings())) {
			trust(gateway);
			String url = gateway.root() + "/icons/com.example.mail.png";
			ImageView first = new ImageView(app), second = new ImageView(app), afterRestart = new ImageView(app);
			// Every load uses the same url and directory, so all three loads name the same cached
			// icon.
			ImageLoader.getInstance(app).loadImage(new ImageRequestBuilder().setUrl(url).setDirectory("com.example.mail").setImageView(first).build());
			assertTrue(SignInFixture.waitFor(() -> bitmap(first) != null));
			ImageLoader.getInstance(app).loadImage(new ImageRequestBuilder().setUrl(url).setDirectory("com.example.mail").setImageView(second).build());
			// Checked with no wait: the second load set the very same Bitmap object at once, so it
			// came from memory.
			assertSame(bitmap(first), bitmap(second));
			// Clearing the singletons drops the memory cache, so the next load has to read the
			// icon back from disk.
			freshProcess();
			ImageLoader.getInstance(app).loadImage(new ImageRequestBuilder().setUrl(url).setDirectory("com.example.mail").setImageView(afterRestart).build());
			assertTrue(SignInFixture.waitFor(() -> bitmap(afterRestart) != null));
			assertEquals(48, bitmap(afterRestart).getHeight());
			// One gateway request across all three loads.
			assertEquals(1, gateway.count("/icons/com.example.mail.png"));

			// A missing icon leaves the cell empty and is asked for again next time.
			String missing = gateway.root() + "/icons/com.example.gone.png";
			ImageView gone = new ImageView(app);
			// Each round waits for the gateway count to reach i; n copies i because the lambda
			// needs an effectively final variable.
			for (int i = 1; i <= 2; i++) {
				ImageLoader.getInstance(app).loadImage(new ImageRequestBuilder().setUrl(missing).setDirectory("gone").setImageView(gone).build());
				int n = i;
				assertTrue(SignInFixture.waitFor(() -> gateway.count("/icons/com.example.gone.png") == n));
			}
			// The failed download never set a bitmap.
			assertNull(bitmap(gone));
		}
	}

	/** As after the server step: the gateway's CA is saved, and downloads trust it. */
	private void trust(StandInGateway gateway) throws Exception {
		ServerConfig.setCaDir(app.getFilesDir() + File.separator);
		SafeMobileApplication.remoteApi = GatewayConfig.getInstance().setServerUrl(gateway.address());
		Files.write(new File(app.getFilesDir(), "gatewayca.pem").toPath(), gateway.caPem().getBytes("US-ASCII"));
	}

	/**
	 * Every request built here uses the "icons" directory, so only the file name tells them apart.
	 */
	private static ImageRequest icon(StandInGateway gateway, String name, ImageView view) {
		return new ImageRequestBuilder().setUrl(gateway.root() + "/icons/" + name).setDirectory("icons").setImageView(view).build();
	}

	@Test
	public void anIconUrlWithoutExtensionIsSavedOnDiskAndAnIconTheCacheEvictsIsNotRecycled() throws Exception {
		try (StandInGateway gateway = StandInGateway.start(0, new StandInGateway.Settings().apps("Mail", "mail"))) {
			trust(gateway);
			// No dot in the path's last segment ("%2E" reaches the stand-in as "."), dots in the host.
			ImageView view = new ImageView(app), afterRestart = new ImageView(app);
			ImageLoader.getInstance(app).loadImage(icon(gateway, "mail%2Epng", view));
			assertTrue(SignInFixture.waitFor(() -> bitmap(view) != null));
			((LruCache) ReflectionHelpers.getField(ImageLoader.getInstance(app), "bitmapCache")).evictAll();
			assertFalse(bitmap(view).isRecycled());
			// After the restart the icon comes from disk, so the gateway count stays at one.
			freshProcess();
			ImageLoader.getInstance(app).loadImage(icon(gateway, "mail%2Epng", afterRestart));
			assertTrue(SignInFixture.waitFor(() -> bitmap(afterRestart) != null));
			assertEquals(1, gateway.count("/icons/mail.png"));
		}
	}

	/**
	 * Waits on the latch and restores the interrupt flag instead of throwing, because it runs
	 * inside executor tasks that cannot throw checked exceptions.
	 */
	private static void await(CountDownLatch latch) {
		try {
			latch.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	@Test
	public void anOlderIconRequestEndingFirstLeavesTheNewerOneCancellable() throws Exception {
		try (StandInGateway gateway = StandInGateway.start(0, new StandInGateway.Settings())) {
			trust(gateway);
			// One download at a time, held at gates: the first request for the view ends after the
			// second was queued, then a third one (from memory) comes before the second runs.
			ExecutorService one = Executors.newSingleThreadExecutor();
			ImageLoader loader = ImageLoader.getInstance(app);
			// Replaces the loader's executor, so the test's gate tasks and the downloads share one
			// queue.
			ReflectionHelpers.setField(loader, "executor", one);
			ImageView view = new ImageView(app), other = new ImageView(app);
			// Loads the mail icon into another view first, so it is in memory for the third
			// request.
			loader.loadImage(icon(gateway, "com.example.mail.png", other));
			assertTrue(SignInFixture.waitFor(() -> bitmap(other) != null));
			CountDownLatch go = new CountDownLatch(1), olderDone = new CountDownLatch(1), goOn = new CountDownLatch(1);
			// First gate: holds the thread until go opens, so the next request can only queue.
			one.execute(() -> await(go));
			// The older request for view, for an icon the gateway does not have.
			loader.loadImage(icon(gateway, "com.example.gone.png", view));
			// Second gate: signals that the older request has ended, then holds the thread again.
			one.execute(() -> { olderDone.countDown(); await(goOn); });
			// The newer request for the same view, queued behind the second gate.
			loader.loadImage(icon(gateway, "com.example.browser.png", view));
			// Lets the older request run, then waits until it has ended while the newer one is
			// still queued.
			go.countDown();
			await(olderDone);
			// A third request for the same view, served from memory, comes before the newer
			// download has run and must be able to cancel it.
			loader.loadImage(icon(gateway, "com.example.mail.png", view));
			goOn.countDown();
			one.shutdown();
			// Waits for every task to end, then runs the main-looper work they posted, so every
			// result has reached the views.
			assertTrue(one.awaitTermination(30, TimeUnit.SECONDS));
			shadowOf(Looper.getMainLooper()).idle();
			// The view ends with the mail bitmap, the same object as the other view's: neither the
			// older nor the newer download replaced it.
			assertSame(bitmap(other), bitmap(view));
		}
	}

	@Test
	public void connectStatusShowsEachDisconnectReasonAndNeedsANetworkToRetry() {
		openLauncher();
		LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(app);
		// Disconnect reasons arrive as local broadcasts; the test expects type 2 to show
		// kicked_off_message, type 5 server_not_available and type 1 session_terminated_message.
		broadcasts.sendBroadcast(new Intent("com.pelsavio.virdroid.service.DISCONNECT").putExtra("disconnect_type", 2));
		assertTrue(SignInFixture.waitFor(() -> launcher.getString(R.string.kicked_off_message).equals(status())));
		broadcasts.sendBroadcast(new Intent("com.pelsavio.virdroid.service.DISCONNECT").putExtra("disconnect_type", 5));
		assertTrue(SignInFixture.waitFor(() -> launcher.getString(R.string.server_not_available).equals(status())));
		broadcasts.sendBroadcast(new Intent("com.pelsavio.virdroid.service.DISCONNECT").putExtra("disconnect_type", 1));
		assertTrue(SignInFixture.waitFor(() -> launcher.getString(R.string.session_terminated_message).equals(status())));
		// Reason 1 also brings up a dialog.
		assertNotNull(ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// With no active network, a tap on the connect bar must set network_unavailable at once,
		// which is read without waiting.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		launcher.findViewById(R.id.connect_layout).performClick();
		assertEquals(launcher.getString(R.string.network_unavailable), status());
	}
}
