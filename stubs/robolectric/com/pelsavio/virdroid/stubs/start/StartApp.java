/*
 * Stand-in for the device: the start command of the README. It runs the app under Robolectric as
 * its host, with the stand-in gateway (stubs/gateway) on a loopback port in place of the gateway
 * server: the app starts from its manifest (SafeMobileApplication, then the launcher activity), and
 * each screen's visible text and dialogs are printed and drawn to target/start/NN-Screen.png. The
 * signature check holds, so the launcher activity stops at the credential dialog. Given -Duser and
 * -Dpassword (and optionally -Dserver=127.0.0.1:PORT, the port the stand-in then listens on), it
 * begins behind the check at LoginServerActivity and walks the server step, the account sign-in
 * and on to the launcher, as a user would type and tap. It does the host's part (starting and
 * binding the session service the app asks for) and no more. Not a test: its name is outside
 * surefire's default includes, so only the start command (-Dtest=StartApp) runs it.
 */
package com.pelsavio.virdroid.stubs.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.pelsavio.virdroid.R;
import com.pelsavio.virdroid.launcher.PagedLauncher;
import com.pelsavio.virdroid.service.UniaService;
import com.pelsavio.virdroid.stubs.gateway.StandInGateway;
import com.pelsavio.virdroid.ui.LoginAccountActivity;
import com.pelsavio.virdroid.ui.LoginServerActivity;
import com.pelsavio.virdroid.ui.SplashScreenActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {
	private final File out = new File(System.getProperty("start.out", "target/start"));
	private int screenNo;

	@Test
	public void start() throws Exception {
		out.mkdirs();
		Application app = RuntimeEnvironment.getApplication();
		System.out.println("== Application " + app.getClass().getName() + " (from the manifest)");

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup();
		show(splash.get());

		String user = System.getProperty("user"), password = System.getProperty("password");
		String server = System.getProperty("server");
		if (empty(user) || empty(password)) {
			System.out.println("== The signature check holds: stopped at the credential dialog."
					+ " Give -Duser=NAME -Dpassword=SECRET [-Dserver=127.0.0.1:PORT] to walk on behind it.");
			return;
		}

		int port = 0;
		if (!empty(server) && server.startsWith("127.0.0.1:"))
			port = Integer.parseInt(server.substring("127.0.0.1:".length()).replaceAll("/.*", ""));
		StandInGateway.Settings settings = new StandInGateway.Settings().account(user, password);
		// The host: the session service the app binds and starts.
		ServiceController<UniaService> session = Robolectric.buildService(UniaService.class);
		// On a device, onBind gets the binding intent. Here it is called once with an empty Intent
		// before any bind, and every bind to UniaService receives that one binder.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UniaService.class),
				session.get().onBind(new Intent()));
		session.create();
		try (StandInGateway gateway = StandInGateway.start(port, settings)) {
			System.out.println("== Stand-in gateway on " + gateway.root() + ", account " + user);
			System.out.println("== Behind the signature check: LoginServerActivity");
			LoginServerActivity serverScreen = Robolectric.buildActivity(LoginServerActivity.class).setup().get();
			((TextView) serverScreen.findViewById(R.id.server_edit_text)).setText(empty(server) ? gateway.address() : server);
			Intent next = press(serverScreen, R.id.continue_button);
			if (next == null || !next.getComponent().getClassName().equals(LoginAccountActivity.class.getName()))
				return;
			LoginAccountActivity accountScreen = Robolectric.buildActivity(LoginAccountActivity.class, next).setup().get();
			((TextView) accountScreen.findViewById(R.id.username_edit_text)).setText(user);
			((TextView) accountScreen.findViewById(R.id.password_edit_text)).setText(password);
			Intent launcher = press(accountScreen, R.id.login_button);
			if (launcher == null)
				return;
			// Android gives each start a new, rising startId. Here every started service that has
			// an action goes to UniaService, whatever component it names, with flags 0 and startId
			// 1, and one without an action is dropped.
			for (Intent started; (started = shadowOf(app).getNextStartedService()) != null;)
				if (started.getAction() != null)
					session.withIntent(started).startCommand(0, 1);
			ActivityController<PagedLauncher> home = Robolectric.buildActivity(PagedLauncher.class, launcher).setup();
			idle(() -> false, 3000);
			show(home.get());
		}
	}

	/**
	 * Taps the button, then runs the main looper while the app's requests go to the stand-in on
	 * their own threads, until the screen starts another or shows an error or dialog (bounded).
	 * Prints the screen and returns what it started.
	 */
	private Intent press(Activity a, int button) throws Exception {
		a.findViewById(button).performClick();
		idle(() -> shadowOf(a).peekNextStartedActivity() != null
				|| a.findViewById(R.id.tv_error_message).isShown()
				|| alertShown(a), 20000);
		show(a);
		return shadowOf(a).getNextStartedActivity();
	}

	private static boolean alertShown(Activity a) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d != null && d.isShowing() && !(d instanceof ProgressDialog) && owner(d) == a;
	}

	private static void idle(BooleanSupplier until, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			if (until.getAsBoolean())
				return;
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
	}

	private static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	/** Prints the activity's visible text and its shown dialogs, and draws each to a PNG. */
	private void show(Activity a) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		String name = a.getClass().getSimpleName();
		System.out.println("---- Screen " + name + (a.isFinishing() ? " (finishing)" : ""));
		View root = a.getWindow().getDecorView();
		print(root, "   ");
		png(root, name);
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (Dialog d : dialogs) {
			if (!d.isShowing() || owner(d) != a)
				continue;
			System.out.println("  ---- Dialog " + d.getClass().getSimpleName());
			if (d instanceof AlertDialog) {
				AlertDialog ad = (AlertDialog) d;
				CharSequence title = shadowOf(ad).getTitle(), message = shadowOf(ad).getMessage();
				if (!empty(String.valueOf(title)) && title != null)
					System.out.println("     title: " + title);
				if (message != null)
					System.out.println("     message: " + message);
				for (int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL }) {
					Button b = ad.getButton(which);
					if (b != null && b.isShown())
						System.out.println("     [" + b.getText() + "]");
				}
			} else {
				print(d.getWindow().getDecorView(), "     ");
			}
			png(d.getWindow().getDecorView(), name + "-dialog");
		}
	}

	private static Activity owner(Dialog d) {
		Context c = d.getContext();
		while (c instanceof ContextWrapper && !(c instanceof Activity))
			c = ((ContextWrapper) c).getBaseContext();
		return c instanceof Activity ? (Activity) c : null;
	}

	private static void print(View v, String indent) {
		if (!v.isShown())
			return;
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			String text = t.getText().toString();
			if (v instanceof EditText) {
				boolean secret = t.getTransformationMethod() instanceof PasswordTransformationMethod;
				System.out.println(indent + "field: " + (text.isEmpty() ? "(" + t.getHint() + ")" : secret ? "••••" : text));
			} else if (v instanceof CheckBox) {
				System.out.println(indent + (((CheckBox) v).isChecked() ? "[x] " : "[ ] ") + text);
			} else if (v instanceof Button) {
				System.out.println(indent + "[" + text + "]" + (v.isEnabled() ? "" : " (disabled)"));
			} else if (!text.trim().isEmpty()) {
				System.out.println(indent + text);
			}
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i), indent);
	}

	private void png(View root, String name) throws Exception {
		int w = root.getWidth(), h = root.getHeight();
		if (w <= 0 || h <= 0) {
			root.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.AT_MOST));
			root.layout(0, 0, w = root.getMeasuredWidth(), h = Math.max(1, root.getMeasuredHeight()));
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		root.draw(canvas);
		File file = new File(out, String.format("%02d-%s.png", ++screenNo, name));
		try (OutputStream os = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		System.out.println("     (drawn to " + file.getPath() + ")");
	}
}
