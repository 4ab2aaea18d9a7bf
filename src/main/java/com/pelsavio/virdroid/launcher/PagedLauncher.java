/*
 * Runs the launcher activity. onCreate wires the views and the side menu and registers one local
 * receiver for session and launch actions plus two system receivers. It then signs in again when
 * no CryptoUtil exists yet, or shows loading otherwise. Broadcasts and callbacks end in
 * updateConnectStatus, which keeps connectStatus and the status bar in step. launchApp hands a
 * package to LockScreenRunnable; launchPackage sends it over the settings channel and arms a 30 s
 * timeout, and launchSession and startConnectService start the session service. onDestroy removes
 * every receiver and the pending timeout.
 */
package com.pelsavio.virdroid.launcher;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.pelsavio.virdroid.R;
import com.pelsavio.virdroid.SafeMobileApplication;
import com.pelsavio.virdroid.api.CryptoUtil;
import com.pelsavio.virdroid.api.LoginManager;
import com.pelsavio.virdroid.image.ImageLoader;
import com.pelsavio.virdroid.image.ImageRequestBuilder;
import com.pelsavio.virdroid.lockscreen.ChooseLockGeneric;
import com.pelsavio.virdroid.lockscreen.LockScreenManager;
import com.pelsavio.virdroid.message.DensityRangeDisplayInfo;
import com.pelsavio.virdroid.service.UniaManager;
import com.pelsavio.virdroid.ui.HybridActivity;
import com.pelsavio.virdroid.util.CommonUtils;
import com.pelsavio.virdroid.util.DeviceInfo;
import com.pelsavio.virdroid.vds.ChannelManager;
import com.pelsavio.virdroid.vds.VirtualSettings;

import java.util.ArrayList;

/**
 * Home screen after sign-in: the remote apps in pages, the connection status bar and the side
 * menu. The status follows the session broadcasts; a tap in the error state or the network coming
 * back signs in again with the saved credentials.
 */
public class PagedLauncher extends SherlockFragmentActivity implements AppListCallback {

    private static final String TAG = "PagedLauncher";

    // An app launch not confirmed within this time is reported as failed.
    private static final long LAUNCH_TIMEOUT = 30000;

    SharedPreferences preferences;
    Context appContext;
    ImageView connectStatusView;
    TextView connectInfoView;
    View connectLayout;
    // The login screens start the session before opening the launcher.
    LauncherState connectStatus = LauncherState.CONNECTING;
    LauncherPrefs launcherPrefs = LauncherPrefs.getInstance();
    // Set once the single app was launched in single-app mode.
    boolean launchedSingleApp;
    int pageCount;
    // Items per page.
    int itemsPerPage;
    // Package launched and waiting for the success broadcast.
    String pendingPackage;
    // Package to launch once the lock screen is passed.
    String packageName;
    /**
     * Made with the activity on the main thread, so everything posted here runs on the UI thread.
     */
    Handler handler = new Handler();
    /**
     * A single instance, so the removeCallbacks calls in launchPackage and onDestroy cancel
     * exactly the timeout that was posted.
     */
    Runnable pendingLaunchTask = new LaunchFailedRunnable(this);
    LauncherModel launcherModel;
    UniaManager uniaManager;
    LoginManager apiClient;

    /**
     * Starts empty, and onLoaded replaces a null result with an empty list, so this is never null.
     */
    private ArrayList apps = new ArrayList();
    private PagedFragmentAdapter adapter;
    private ImageView wallpaperView;
    private View menuContainer;
    /**
     * Registered in onCreate and removed in onDestroy; this one goes through
     * LocalBroadcastManager, the other two through the activity itself.
     */
    private BroadcastReceiver actionReceiver = new LauncherActionReceiver(this);
    private BroadcastReceiver networkReceiver = new LauncherNetworkReceiver(this);
    private BroadcastReceiver screenOffReceiver = new ScreenOffReceiver(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every lifecycle hook here reports to LockScreenManager after its super call.
        LockScreenManager.getInstance().onActivityCreate(this);

        appContext = getApplicationContext();
        preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
        uniaManager = UniaManager.getInstance(appContext);
        apiClient = LoginManager.getInstance(appContext);
        // The shared model is attached before startLoader runs at the end of onCreate, which
        // reports back through onLoaded because this activity is the AppListCallback passed in.
        launcherModel = ((SafeMobileApplication) getApplication()).attachLauncher(this);

        setContentView(R.layout.paged_launcher);
        wallpaperView = (ImageView) findViewById(R.id.wallpaper);
        connectLayout = findViewById(R.id.connect_layout);
        connectStatusView = (ImageView) findViewById(R.id.connect_status);
        connectInfoView = (TextView) findViewById(R.id.connect_info);
        connectLayout.setOnClickListener(new ConnectClickListener(this));
        menuContainer = findViewById(R.id.menu_container);
        // On recreation the fragment manager restores the MenuFragment by itself, so adding it
        // again would place a second menu in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.menu_container, new MenuFragment()).commit();
        }
        adapter = new PagedFragmentAdapter(this, getSupportFragmentManager(), getResources());
        ((ViewPager) findViewById(R.id.pager)).setAdapter(adapter);
        // Runs after wallpaperView is found, as the image request targets that view.
        setWallpaper();

        // Session service events, launch results, the return to the launcher and the apps and
        // wallpaper change events all reach actionReceiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.pelsavio.virdroid.service.DISCONNECT");
        filter.addAction("com.pelsavio.virdroid.service.FINISHED_CONNECT");
        filter.addAction("com.pelsavio.virdroid.service.FIRST_IMAGE_READY");
        filter.addAction("com.pelsavio.virdroid.service.START_CONNECT");
        filter.addAction("com.pelsavio.virdroid.service.NETWORK_SLOW");
        filter.addAction("com.pelsavio.virdroid.action.FAILED_LAUNCH_APP");
        filter.addAction("com.pelsavio.virdroid.action.SUCCESS_LAUNCH_APP");
        filter.addAction("com.pelsavio.virdroid.action.BACK_LAUNCHER");
        filter.addAction("apps_changed");
        filter.addAction("wallpaper_changed");
        LocalBroadcastManager.getInstance(appContext).registerReceiver(actionReceiver, filter);
        // Connectivity and screen-off are system broadcasts, which LocalBroadcastManager does not
        // deliver, so they are registered on the activity.
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));

        // Until a screen lock is set up, the user chooses one first; it reopens the launcher with
        // skip_verify.
        if (!getIntent().getBooleanExtra("skip_verify", false) && !preferences.getBoolean("pref_has_signed", false)) {
            Intent intent = new Intent(this, ChooseLockGeneric.class);
            intent.putExtra("from_launcher", true);
            // startActivity does not block, so onCreate carries on with sign-in and loading
            // underneath.
            startActivity(intent);
        }

        // Opened without a sign-in in this process (a saved sign-in), the launcher signs in itself.
        if (SafeMobileApplication.cryptoUtil == null) {
            startAutoLogin();
        } else {
            // A sign-in already ran in this process, so no login is started here and the bar shows
            // loading.
            updateConnectStatus(LauncherState.CONNECTING, getString(R.string.loading));
        }
        showGpsAlert();
        launcherModel.startLoader(this);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(appContext).unregisterReceiver(actionReceiver);
        unregisterReceiver(networkReceiver);
        unregisterReceiver(screenOffReceiver);
        // Drops a pending launch timeout so LaunchFailedRunnable does not run after the activity
        // is gone.
        handler.removeCallbacks(pendingLaunchTask);
        super.onDestroy();
        LockScreenManager.getInstance().onActivityDestroy(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LockScreenManager.getInstance().onActivityResume(this);
        // A launch held back by the lock screen goes on once it is passed.
        if (packageName != null) {
            handler.post(new LockScreenRunnable(this));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        LockScreenManager.getInstance().onActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LockScreenManager.getInstance().onActivityStop(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The pages were inflated again for the new configuration and need their grids.
        adapter.refreshPages(getResources());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(R.string.action_slide_menu).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item toggles the side menu; the slide menu action is the one item added.
        menuContainer.setVisibility(menuContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        return true;
    }

    @Override
    public void onLoaded(ArrayList<AppInfo> res) {
        // An empty database is reported as null.
        apps = (res != null ? res : new ArrayList());
        // Pages are rebuilt at once from the new list.
        adapter.refreshPages(getResources());
    }

    ArrayList getApps() {
        return apps;
    }

    int getAppCount() {
        return apps.size();
    }

    boolean isConnecting() {
        return connectStatus == LauncherState.CONNECTING;
    }

    String getResourceString(int id) {
        return getString(id);
    }

    void updateConnectStatus(LauncherState state, String message) {
        Log.d(TAG, "updateConnectStatus " + state + ": " + message);
        connectStatus = state;
        connectInfoView.setText(message);
        // Any running spin is stopped on every call, so the rotation never carries into the
        // connected or error look.
        connectStatusView.clearAnimation();
        if (state == LauncherState.CONNECTED) {
            // INVISIBLE keeps the bar's space in the layout.
            connectLayout.setVisibility(View.INVISIBLE);
            return;
        }
        connectLayout.setVisibility(View.VISIBLE);
        if (state == LauncherState.CONNECTING) {
            connectStatusView.setImageResource(android.R.drawable.ic_popup_sync);
            // Turns about the icon's own centre (0.5 of its width and height), a full turn each
            // 1000 ms, repeating until the next call clears it.
            Animation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(1000);
            rotate.setRepeatCount(Animation.INFINITE);
            connectStatusView.startAnimation(rotate);
        } else {
            connectStatusView.setImageResource(R.drawable.error_connecting);
        }
    }

    /**
     * Signs in again with the saved credentials; LoginCallback takes the result.
     */
    void startAutoLogin() {
        updateConnectStatus(LauncherState.CONNECTING, getString(R.string.loading));
        String username;
        // Defaults to true, so without the preference the saved pref_username is used; otherwise
        // the cached user name is.
        if (preferences.getBoolean("pref_password_login", true)) {
            username = preferences.getString("pref_username", "");
        } else {
            username = preferences.getString("pref_cached_username", "");
        }
        // The password is kept encrypted in the preferences and decrypted just before the login
        // call.
        String password = CryptoUtil.decryptBlowfish(preferences.getString("pref_password", ""));
        apiClient.setupPasswordLogin(preferences.getString("pref_server", ""), username, password, new LoginCallback(this));
    }

    /**
     * Login errors: 0 untrusted server, 2 update needed, 3/5/7 credentials no longer valid.
     */
    void showError(int code, String msg) {
        // The bar takes the message for every code; the switch below adds a dialog for some of
        // them and leaves the rest as they are.
        updateConnectStatus(LauncherState.ERROR, CommonUtils.getErrorMessage(this, code, msg));
        switch (code) {
            case 0:
                new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_info)
                        .setTitle(R.string.unauthorized_server_title).setMessage(R.string.unauthorized_server_message)
                        .setPositiveButton(android.R.string.ok, new LoadingDialogListener(this))
                        .setNegativeButton(android.R.string.cancel, new NoOpDialogListener(this)).create().show();
                break;
            case 2:
                // Not cancelable, so the dialog stays until OK or cancel is pressed.
                new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_info)
                        .setTitle(R.string.update_title).setMessage(R.string.update_needed)
                        .setPositiveButton(android.R.string.ok, new UpdateProductDialogListener(this))
                        .setNegativeButton(android.R.string.cancel, new CancelDialogListener(this))
                        .setCancelable(false).create().show();
                break;
            case 3:
            case 5:
            case 7:
            case 4000:
                // Set after updateConnectStatus wrote ERROR, so the final state for these codes is
                // NEED_LOGIN while the bar still shows the error.
                connectStatus = LauncherState.NEED_LOGIN;
                new AlertDialog.Builder(this).setMessage(CommonUtils.getErrorMessage(this, code, msg))
                        .setPositiveButton(android.R.string.ok, new LoginRedirectListener(this))
                        .setCancelable(false).create().show();
                break;
            default:
                break;
        }
    }

    /**
     * Reasons as the session service reports them: 0 network lost, 1 session terminated,
     * 2 signed in elsewhere, 3 to 11 server not available.
     */
    void onDisconnect(int type) {
        switch (type) {
            case 0:
                updateConnectStatus(LauncherState.ERROR, getString(R.string.network_error_manual));
                break;
            case 1:
                updateConnectStatus(LauncherState.ERROR, getString(R.string.session_terminated_message));
                new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_info)
                        .setTitle(R.string.session_terminated_title).setMessage(R.string.session_terminated_message)
                        .setPositiveButton(android.R.string.ok, new LoginRedirectListener(this))
                        .setCancelable(false).create().show();
                break;
            case 2:
                // KICKED_OFF is not CONNECTED, so the bar stays visible with the error icon.
                updateConnectStatus(LauncherState.KICKED_OFF, getString(R.string.kicked_off_message));
                break;
            default:
                // Example: type 7 shows server not available; a type of 12 or a negative one
                // leaves the status unchanged.
                if (type >= 3 && type <= 11) {
                    updateConnectStatus(LauncherState.ERROR, getString(R.string.server_not_available));
                }
                break;
        }
    }

    /**
     * Idle and connected look the same: the state is CONNECTED and the bar is hidden.
     */
    void onIdle() {
        updateConnectStatus(LauncherState.CONNECTED, "");
    }

    void onConnected() {
        updateConnectStatus(LauncherState.CONNECTED, "");
    }

    void showLoading() {
        updateConnectStatus(LauncherState.CONNECTING, getString(R.string.loading));
    }

    void showNetworkSlowHint(int type) {
        // Changes the bar text and shows it without touching connectStatus or the icon, so the
        // current state and any spin carry on.
        connectLayout.setVisibility(View.VISIBLE);
        connectInfoView.setText(R.string.network_slow_hint);
    }

    void setWallpaper() {
        String url = preferences.getString("pref_wallpaper", null);
        // Nothing loads while no wallpaper is saved; the directory makes the cache key wallpaper
        // plus the url.
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.getInstance(this).loadImage(new ImageRequestBuilder().setUrl(url).setDirectory("wallpaper").setImageView(wallpaperView).build());
        }
    }

    /**
     * Launches once the lock screen is passed (LockScreenRunnable).
     */
    void launchApp(String pkg) {
        // packageName stays set, so onResume posts LockScreenRunnable again each time the activity
        // resumes while it is non-null.
        packageName = pkg;
        handler.post(new LockScreenRunnable(this));
    }

    /**
     * Sends launch_app on the settings channel; the success broadcast opens the session screen, or
     * LaunchFailedRunnable reports a failure after LAUNCH_TIMEOUT.
     */
    void launchPackage(String pkg) {
        // A null or empty package returns before any state changes or a timeout is armed.
        if (TextUtils.isEmpty(pkg)) {
            return;
        }
        // pendingPackage names the launch until launchHybridActivity clears it.
        pendingPackage = pkg;
        updateConnectStatus(LauncherState.CONNECTING, getString(R.string.loading_app));
        VirtualSettings settings = (VirtualSettings) ChannelManager.getInstance(this).getChannel(VirtualSettings.getChannelName());
        // Without a settings channel nothing is sent, yet the loading state and the timeout still
        // apply, so the launch is reported as failed after 30 s unless success arrives.
        if (settings != null) {
            // Single-app mode uses its own call when pkg is the configured single app; other
            // packages are launched as usual.
            if (launcherPrefs.isSingleAppMode(appContext) && pkg.equals(launcherPrefs.getSingleAppPackageName(appContext))) {
                settings.launchSingleApp();
            } else {
                // A URL is a web clip (type 1), anything else a package (type 0).
                settings.launchApp(pkg, (pkg.startsWith("http://") || pkg.startsWith("https://")) ? 1 : 0);
            }
        }
        // Removing first restarts the 30 s window on a second launch instead of leaving two
        // timeouts.
        handler.removeCallbacks(pendingLaunchTask);
        handler.postDelayed(pendingLaunchTask, LAUNCH_TIMEOUT);
    }

    void launchHybridActivity() {
        // Clearing pendingPackage marks the launch as settled before the session screen opens.
        pendingPackage = null;
        updateConnectStatus(LauncherState.CONNECTED, "");
        Intent intent = new Intent(this, HybridActivity.class);
        intent.putExtra("libpath", SafeMobileApplication.getInstance().getNativeLibraryDir());
        startActivity(intent);
    }

    /**
     * Builds the session service intent and starts it, after a notice dialog when CSR is enabled.
     */
    void launchSession(String unia, DensityRangeDisplayInfo display, String vncToken) {
        // The intent is built once and used by either path below, the notice dialog or the direct
        // start.
        Intent intent = apiClient.buildServiceIntent(appContext, unia, display, vncToken);
        if (preferences.getBoolean("pref_enable_csr", false)) {
            String message;
            if (DeviceInfo.isDeviceSupported(this)) {
                message = "Running CSR";
            } else {
                message = "Running VNC as this device does not meet the requirement to run CSR";
            }
            // Back cannot dismiss this dialog; OK passes the intent and token to
            // LaunchAppDialogListener.
            new AlertDialog.Builder(this).setMessage(message)
                    .setPositiveButton("OK", new LaunchAppDialogListener(this, intent, vncToken)).setCancelable(false).show();
        } else {
            startConnectService(intent, vncToken);
        }
    }

    /**
     * With a ticket the service connects at once; without one, version 15 and below ask for a
     * token first (LoginTokenCallback), newer versions let the service check.
     */
    void startConnectService(Intent intent, String ticket) {
        // A null or empty ticket counts as none.
        if (!TextUtils.isEmpty(ticket)) {
            intent.setAction("com.pelsavio.virdroid.action.CONNECT_UNIA");
            // The ticket goes in the extra named toke.
            intent.putExtra("toke", ticket);
            appContext.startService(intent);
        } else if (SafeMobileApplication.androidVersion <= 15) {
            apiClient.startSession(new LoginTokenCallback(this, intent));
        } else {
            intent.setAction("com.pelsavio.virdroid.action.CHECK_UNIA");
            appContext.startService(intent);
        }
    }

    private void showGpsAlert() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // The alert is skipped when gps_alert is false, when no location service exists, or when
        // the GPS provider is already on.
        if (preferences.getBoolean("gps_alert", true) && locationManager != null
                && !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // The same check box goes to both listeners, so either button can read its state.
            CheckBox checkBox = new CheckBox(this);
            checkBox.setText(R.string.gps_alert_ignore);
            new AlertDialog.Builder(this).setTitle(R.string.use_gps_message).setMessage(R.string.open_gps_message)
                    .setView(checkBox)
                    .setPositiveButton(android.R.string.ok, new GpsSettingsListener(this, this, checkBox))
                    .setNegativeButton(android.R.string.cancel, new GpsAlertCheckListener(this, checkBox))
                    .create().show();
        }
    }
}
