/*
 * Holds what every launcher test shares and makes each test start as if in a new process.
 * freshProcess runs before each test and clears the static instance fields of the app's
 * singletons. tearDown closes the activity, the service and the fixture, stops icon downloads,
 * then clears the singletons and LocalBroadcastManager again. bindSession must run before anything
 * binds the session service.
 */
package com.pelsavio.virdroid.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.pelsavio.virdroid.SignInFixture;
import com.pelsavio.virdroid.image.ImageDatabase;
import com.pelsavio.virdroid.image.ImageLoader;
import com.pelsavio.virdroid.service.UniaManager;
import com.pelsavio.virdroid.service.UniaService;
import com.pelsavio.virdroid.vds.ChannelManager;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

/** What the launcher tests share: the session service bound as the app binds it, and a fresh process per test. */
abstract class LauncherTestBase {

	/**
	 * Subclasses set these; any may stay null, and tearDown closes only those that were set.
	 */
	protected SignInFixture f;
	protected ServiceController<UniaService> session;
	protected ActivityController<PagedLauncher> screen;
	protected PagedLauncher launcher;

	/** Process-wide singletons of an earlier test hold that test's application and service. */
	@Before
	public void freshProcess() {
		for (Class<?> c : Arrays.asList(UniaManager.class, ChannelManager.class, AppInfoDatabase.class, ImageLoader.class,
				ImageDatabase.class))
			ReflectionHelpers.setStaticField(c, "instance", null);
	}

	@After
	public void tearDown() throws Exception {
		// Closes in reverse order of setup: the activity first, then the service, then the
		// fixture.
		if (screen != null)
			screen.pause().stop().destroy();
		if (session != null)
			session.destroy();
		if (f != null)
			f.close();
		// Icon downloads still running would open this test's image database again.
		ImageLoader loader = ReflectionHelpers.getStaticField(ImageLoader.class, "instance");
		if (loader != null) {
			// Stops the loader and waits up to 30 seconds for running downloads before the
			// singletons are cleared.
			loader.shutdown();
			((ExecutorService) ReflectionHelpers.getField(loader, "executor")).awaitTermination(30, TimeUnit.SECONDS);
		}
		freshProcess();
		// LocalBroadcastManager keeps its own singleton, which would still hold receivers from
		// this test's activity.
		ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
	}

	/** Creates the session service with its binder registered, as UniaManager binds it. */
	protected void bindSession() {
		Application app = RuntimeEnvironment.getApplication();
		session = Robolectric.buildService(UniaService.class);
		// Registers the service's own binder for its component, so a bind from the app gets it
		// directly; here onBind runs before create.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UniaService.class),
				session.get().onBind(new Intent()));
		session.create();
	}
}
