/*
 * Hosts a remote session on top of NativeActivity. Key, trackball and touch input is handed to an
 * InputEventForwarder built on a UniaMessageWriter, while receivers registered in onCreate and
 * removed in onDestroy bring connectivity and session actions in. Connection methods such as
 * onStartConnect, onImageReady and onDisconnect do their work on the UI thread through
 * runOnUiThread. Lifecycle steps go to LockScreenManager and, when the VirtualSettings channel
 * exists, to that channel. Static fields tell other classes whether a session is running and which
 * instance is current; backToLauncher and backToLogin clear the running flag before finishing.
 */
package com.pelsavio.virdroid.ui;

import android.app.AlertDialog;
import android.app.NativeActivity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.pelsavio.virdroid.R;
import com.pelsavio.virdroid.SafeMobileApplication;
import com.pelsavio.virdroid.api.ApiDispatcher;
import com.pelsavio.virdroid.launcher.PagedLauncher;
import com.pelsavio.virdroid.lockscreen.LockScreenManager;
import com.pelsavio.virdroid.message.StopUniaRequest;
import com.pelsavio.virdroid.service.UniaManager;
import com.pelsavio.virdroid.util.CommonUtils;
import com.pelsavio.virdroid.util.InputEventForwarder;
import com.pelsavio.virdroid.util.InputEventHandler;
import com.pelsavio.virdroid.vds.ChannelManager;
import com.pelsavio.virdroid.vds.VirtualSettings;

public class HybridActivity extends NativeActivity {

    public static final String TAG = "HybridActivity";

    /**
     * Set true in onCreate and set false only by backToLauncher and backToLogin; isRunning reads
     * it.
     */
    private static boolean sRunning = false;

    public static final String INTENT_KEY_LIB_PATH = "libpath";

    /**
     * Assigned after super.onCreate and cleared in onDestroy, so getInstance returns null outside
     * that window.
     */
    private static HybridActivity hybridInstance; // should be reset in
                                                  // ondestroy

    public InputEventHandler mInputHandler;

    private UniaMessageWriter mMessageWriter;

    AlertDialog mTerminatedDialog;
    AlertDialog mReconnectDialog;
    AlertDialog mKickedDialog;
    AlertDialog mSignOutDialog;

    UniaManager mUniaManager;

    boolean mShouldAbort = false;
    /**
     * True between onStart and onStop; backToLauncher only brings the launcher forward while it is
     * set.
     */
    private boolean mIsVisible = false;

    private BroadcastReceiver mNetworkChangeReceiver;
    private BroadcastReceiver actionReceiver = new HybridBroadcastReceiver(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mUniaManager = UniaManager.getInstance(getApplicationContext());
        mMessageWriter = new UniaMessageWriter(getApplicationContext());
        sRunning = true;

        SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(this);

        boolean isPrv = sharedPref.getBoolean("pref_anti_screenshot", false);
        // FLAG_SECURE keeps the window out of screenshots and non-secure displays; it is applied
        // only when the pref_anti_screenshot preference is on and the API level is at least 14.
        if (android.os.Build.VERSION.SDK_INT >= 14 && isPrv) {
            getWindow().setFlags(
                    android.view.WindowManager.LayoutParams.FLAG_SECURE,
                    android.view.WindowManager.LayoutParams.FLAG_SECURE);
        }

        // The key, trackball and touch paths below all send input through this handler.
        mInputHandler = new InputEventForwarder(mMessageWriter);

        mReconnectDialog = new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setTitle(R.string.reconnect_title)
                .setMessage(R.string.reconnect_message)
                .setPositiveButton(R.string.yes,
                        new ExitChoiceListener(this))
                .setNegativeButton(R.string.no,
                        new ExitConfirmListener(this))
                .setCancelable(false)
                .create();

        mTerminatedDialog = new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setTitle(R.string.session_terminated_title)
                .setMessage(R.string.session_terminated_message)
                .setPositiveButton(android.R.string.ok,
                        new ExitOnDismissListener(this))
                .setCancelable(false).create();

        mKickedDialog = new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setTitle(R.string.sign_out_title)
                .setMessage(R.string.sign_out_message)
                .setPositiveButton(android.R.string.ok,
                        new ExitOnCancelListener(this))
                .setCancelable(false).create();

        mSignOutDialog = new AlertDialog.Builder(this)
                .setMessage(R.string.sign_out_confirm_message).setCancelable(false).
                setPositiveButton(android.R.string.ok, new SignOutDialogListener(this)).
                setNegativeButton(android.R.string.cancel, new SignOutDialogCancelListener(this)).create();

        mNetworkChangeReceiver = new HybridStateReceiver(this);
        registerReceiver(mNetworkChangeReceiver, new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION));

        // actionReceiver is registered twice, locally for these eight actions and globally for
        // LOG_OUT alone, so onDestroy has to undo both registrations.
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("com.pelsavio.virdroid.action.LOG_OUT");
        iFilter.addAction("com.pelsavio.virdroid.action.BACK_LAUNCHER");
        iFilter.addAction("com.pelsavio.virdroid.action.FAILED_LAUNCH_APP");
        iFilter.addAction("com.pelsavio.virdroid.service.DISCONNECT");
        iFilter.addAction("com.pelsavio.virdroid.service.FINISHED_CONNECT");
        iFilter.addAction("com.pelsavio.virdroid.service.FIRST_IMAGE_READY");
        iFilter.addAction("com.pelsavio.virdroid.service.NETWORK_SLOW");
        iFilter.addAction("com.pelsavio.virdroid.service.START_CONNECT");

        LocalBroadcastManager.getInstance(getApplicationContext())
                .registerReceiver(actionReceiver, iFilter);
        // The notification's sign-out button sends LOG_OUT as a global broadcast.
        registerReceiver(actionReceiver, new IntentFilter("com.pelsavio.virdroid.action.LOG_OUT"));

        super.onCreate(savedInstanceState);
        hybridInstance = this;

        mUniaManager.setStatusVisible(true);

        LockScreenManager.getInstance().onActivityCreate(this);
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        // Each registration made in onCreate is undone here: the two global ones through
        // unregisterReceiver and the local one through LocalBroadcastManager.
        unregisterReceiver(mNetworkChangeReceiver);
        unregisterReceiver(actionReceiver);
        LocalBroadcastManager.getInstance(getApplicationContext())
                .unregisterReceiver(actionReceiver);
        super.onDestroy();
        mUniaManager.setStatusVisible(false);
        hybridInstance = null;

        LockScreenManager.getInstance().onActivityDestroy(this);
    }

    public static HybridActivity getInstance() {
        return hybridInstance;
    }

    public static boolean isRunning() {
        return sRunning;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back is consumed on press and tracked, so it reaches the remote side from onKeyUp or
        // onKeyLongPress, not from here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            keyEvent.startTracking();
            return true;
        }

        // App switch and Home stay with the local system and are not forwarded.
        if (keyCode == KeyEvent.KEYCODE_APP_SWITCH
                || keyCode == KeyEvent.KEYCODE_HOME) {
            return super.onKeyDown(keyCode, keyEvent);
        }

        // Other keys go to the remote side first; the framework handles one only when the
        // forwarder returns false.
        return mInputHandler.onKeyDown(keyCode, keyEvent)
                || super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        // A tracked, uncanceled Back release is replayed as a fresh down/up pair, because the
        // press itself was not forwarded; any other release goes straight to the forwarder with no
        // framework fallback.
        if (keyEvent.isTracking() && !keyEvent.isCanceled()
                && keyCode == KeyEvent.KEYCODE_BACK) {

            keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN,
                    KeyEvent.KEYCODE_BACK);
            mInputHandler.onKeyDown(KeyEvent.KEYCODE_BACK, keyEvent);

            keyEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
            mInputHandler.onKeyUp(KeyEvent.KEYCODE_BACK, keyEvent);

            return true;

        } else {
            return mInputHandler.onKeyUp(keyCode, keyEvent);
        }
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent keyEvent) {
        // A long press on Menu is sent as a full Menu down/up, and a long press on Back is sent to
        // the remote side as Home.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU);
            mInputHandler.onKeyDown(KeyEvent.KEYCODE_MENU, keyEvent);

            keyEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU);
            mInputHandler.onKeyUp(KeyEvent.KEYCODE_MENU, keyEvent);

            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME);
            mInputHandler.onKeyDown(KeyEvent.KEYCODE_HOME, keyEvent);

            keyEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HOME);
            mInputHandler.onKeyUp(KeyEvent.KEYCODE_HOME, keyEvent);

            return true;
        }
        return super.onKeyLongPress(keyCode, keyEvent);
    }

    @Override
    public boolean onTrackballEvent(MotionEvent motionEvent) {
        // Trackball motion goes to the forwarder's generic-motion path, and its return value
        // decides whether the event counts as handled.
        return mInputHandler.onGenericMotion(motionEvent);
    }

    public boolean handleTouchEvent(MotionEvent motionEvent) {
        // The coordinates are rewritten in place before forwarding, so the caller's event object
        // changes as well.
        changeTouchCoordinatesToFullFrame(motionEvent);
        return mInputHandler.onTouchEvent(motionEvent);
    }

    final void backToLauncher() {

        sRunning = false;
        // The launcher is started only while this screen is visible, but finish runs either way.
        if (mIsVisible) {

            Intent launcherIntent = new Intent();

            launcherIntent.setClass(this, PagedLauncher.class);

            launcherIntent.putExtra("skip_verify", true);
            // REORDER_TO_FRONT brings an existing launcher instance to the front of its task
            // instead of starting another one.
            launcherIntent
                    .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(launcherIntent);
        }
        finish();
    }

    private void backToLogin() {
        sRunning = false;

        Intent i = new Intent();
        SharedPreferences sharePref = PreferenceManager
                .getDefaultSharedPreferences(this);
        // The pref_password_login preference defaults to true, so with no stored value the account
        // login screen opens.
        boolean isPasswordLogIn = sharePref.getBoolean("pref_password_login",
                true);
        if (isPasswordLogIn) {
            i.setClass(this, LoginAccountActivity.class);
        } else {
            i.setClass(this, LoginServerActivity.class);
        }

        startActivity(i);
        finish();
    }

    // The transformed pointer packs x in the low 16 bits and y in the high bits
    private MotionEvent changeTouchCoordinatesToFullFrame(MotionEvent motionEvent) {
        float fx = motionEvent.getX();
        float fy = motionEvent.getY();
        int ip = mUniaManager.getTransformedPointer((int) fx, (int) fy);
        // Example: ip = 0x012C00C8 gives x = 0xC8 = 200 from the low 16 bits and y = 0x12C = 300
        // from the shift; the shift is signed, so a set top bit gives a negative y.
        motionEvent.setLocation(ip & 0xFFFF, ip >> 16);
        return motionEvent;
    }

    final void hideVime() {
        Intent intent = new Intent();
        intent.setAction("com.pelsavio.virdroid.HIDE_VIME");
        intent.setPackage(getPackageName());
        // Sent through LocalBroadcastManager, so only receivers in this process see HIDE_VIME.
        LocalBroadcastManager.getInstance(getApplicationContext())
                .sendBroadcast(intent);
    }

    final void exit() {
        // An androidVersion of 15 or lower returns to login; higher values return to the launcher.
        if (SafeMobileApplication.androidVersion <= 15) {
            this.backToLogin();
        } else {
            this.backToLauncher();
        }
    }

    final void signOut() {
        StopUniaRequest request;
        request = new StopUniaRequest();
        // The account name and the decrypted token come from cryptoUtil. The progress dialog is
        // shown and the session dropped before the stop request goes out, and
        // HybridConnectionCallback receives the result.
        request.setUsername(SafeMobileApplication.cryptoUtil.getAccountName());
        request.setToken(SafeMobileApplication.cryptoUtil.decryptData(
                SafeMobileApplication.cryptoUtil.getEncryptedToken()));

        CommonUtils.showProgressDialog(this, null, false);
        mUniaManager.disconnect();
        ApiDispatcher.getInstance().sendRequest(request, new HybridConnectionCallback(this));
    }

    final void quitHybrid(int messageId) {
        // The virtual IME is hidden before the session is dropped and the screen is left for the
        // launcher.
        hideVime();

        mUniaManager.disconnect();

        backToLauncher();
    }

    @Override
    protected void onStart() {
        super.onStart();

        mIsVisible = true;
        LockScreenManager.getInstance().onActivityStart(this);

        // On becoming visible, cover state 0 is sent, while onUserLeaveHint sends 1; when the
        // channel is absent nothing is sent.
        VirtualSettings vs = (VirtualSettings) ChannelManager.getInstance(this).getChannel(VirtualSettings.getChannelName());
        if (vs != null) {
            vs.sendCoverState(0);
        }
    }

    @Override
    protected void onUserLeaveHint()
    {
        Log.d(TAG, "onUserLeaveHint");
        super.onUserLeaveHint();

        VirtualSettings vs = (VirtualSettings) ChannelManager.getInstance(this).getChannel(VirtualSettings.getChannelName());
        if (vs != null) {
            vs.sendCoverState(1);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LockScreenManager.getInstance().onActivityPause(this);

        // Both onPause and onResume send sendScreenLockDone after LockScreenManager has been told
        // of the step.
        VirtualSettings vs = (VirtualSettings) ChannelManager.getInstance(this).getChannel(VirtualSettings.getChannelName());
        if (vs != null) {
            vs.sendScreenLockDone();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LockScreenManager.getInstance().onActivityResume(this);

        VirtualSettings vs = (VirtualSettings) ChannelManager.getInstance(this).getChannel(VirtualSettings.getChannelName());
        if (vs != null) {
            vs.sendScreenLockDone();
        }
    }

    @Override
    protected void onStop() {
        Log.d(TAG, "onStop");
        super.onStop();
        // Cleared after super.onStop, so from here on backToLauncher only finishes.
        mIsVisible = false;
        LockScreenManager.getInstance().onActivityStop(this);
    }

    final void onStartConnect() {
        // WifiUnavailableTask is posted only while neither the terminated nor the kicked dialog is
        // showing; a dialog that was never built counts as not showing.
        if (
                (mTerminatedDialog == null || !mTerminatedDialog.isShowing())
                && (mKickedDialog == null || !mKickedDialog.isShowing()))
          this.runOnUiThread(new WifiUnavailableTask(this));
    }

    final void onFinishConnect() {
    }

    final void onImageReady() {
            this.runOnUiThread(new DismissProgressTask(this));
    }

    final void onNetworkSlow(int interval) {
    }

    final void onDisconnect(int reason) {
        Log.d(TAG, "onDisconnect type:" + reason);
        // The disconnect reason is passed unchanged to DisconnectHandlerTask, which runs on the UI
        // thread.
        this.runOnUiThread(new DisconnectHandlerTask(this, reason));
    }

    public void showSignOutDialog() {
        // Can be called from any thread, because the dialog is shown by a runnable on the UI
        // thread.
        this.runOnUiThread(new SignOutDialogRunnable(this));
    }
}
