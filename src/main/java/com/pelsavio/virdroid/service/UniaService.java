/*
 * Owns the session engine and its handler thread, and drives the connect flow. CHECK_UNIA first
 * fetches a login token through LoginManager and ConnectCallback; connectUnia then reads the
 * connection extras from that same intent and initializes the engine. CONNECT_UNIA skips the login
 * step. The connecting, connected and disconnectRequested flags and the connect timing are static
 * fields shared with UniaHandler and ConnectCallback. Bound clients reach the remaining methods
 * through UniaBinder; most of them call the engine, which exists from onCreate until onDestroy.
 */
package com.pelsavio.virdroid.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.HandlerThread;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.pelsavio.virdroid.R;
import com.pelsavio.virdroid.SafeMobileApplication;
import com.pelsavio.virdroid.api.LoginManager;
import com.pelsavio.virdroid.api.MessageListener;
import com.pelsavio.virdroid.ui.SplashScreenActivity;
import com.pelsavio.virdroid.ui.VirtualDeviceManager;

public class UniaService extends Service {

    private static final String TAG = UniaService.class.getSimpleName();
    private Binder binder = new UniaBinder(this);

    private UniaHandler handler;
    private UniaEngine engine;

    /**
     * Built in onCreate; UniaHandler and ConnectCallback report status through it.
     */
    VirtualDeviceManager notifier;

    static long connectStartTime = 0;
    static long connectDuration = 0;
    /**
     * volatile because UniaHandler writes these flags on its own thread, while bound callers read
     * them from other threads.
     */
    static volatile boolean connected = false;
    static volatile boolean connecting = false;
    /**
     * Set by disconnect; ConnectCallback checks it to drop a token that arrives after the stop,
     * then clears it.
     */
    static boolean disconnectRequested = false;

    /**
     * Marks the service as connecting before the login request, so isConnecting is already true
     * while the token is fetched.
     */
    private void checkUnia(final Intent i) {
        connecting = true;
        connected = false;
        disconnectRequested = false;
        MessageListener listener = new ConnectCallback(this, i);
        LoginManager.getInstance(getApplicationContext()).startSession(listener);
    }

    final boolean connectUnia(Intent i) {
        Log.d(TAG, "connectUnia...");
        boolean ret = true;
        String host = i.getStringExtra("host");
        // -1 and 0 stand in for missing extras and reach initCtx as they are.
        int port = i.getIntExtra("port", -1);
        int protocol = i.getIntExtra("protocol", 0);
        String gatewayHost = i.getStringExtra("gateway_host");;
        int gatewayPort = i.getIntExtra("gateway_port", -1);

        // The key toke matches the extra that ConnectCallback writes.
        String token = i.getStringExtra("toke");
        int clientWidth = i.getIntExtra("client_width", 0);
        int clientHeight = i.getIntExtra("client_height", 0);
        int serverWidth = i.getIntExtra("server_width", 0);
        int serverHeight = i.getIntExtra("server_height", 0);

        String SDCardPath = i.getStringExtra("SDCardPath");
        int availableSDCardSize = i.getIntExtra("availableSDCardSize", 0);

        String fontpath = i.getStringExtra("fontpath");
        // Falls back to 15000 when the intent has no heartbeat extra.
        int interval = i.getIntExtra("com.pelsavio.virdroid.HeartbeatInterval", 15000);

        // Without a token the engine is not touched; on a false result, onStartCommand reports
        // code 1 to the notifier.
        if (TextUtils.isEmpty(token)) {
            Log.w(TAG, "Token is empty");
            ret = false;
        } else {
            connecting = true;

            if (engine.initCtx(host, port, token, protocol, gatewayHost, gatewayPort,
                    clientWidth, clientHeight, serverWidth, serverHeight, SDCardPath,
                    availableSDCardSize, fontpath, interval)) {
                Log.d(TAG, "UniaService mUniaEngine.initCtx result true");
            } else {
                Log.e(TAG, "UniaService mUniaEngine.initCtx result false");
                // Undoes the flag set above, so isConnecting does not stay true after a failed
                // start.
                connecting = false;
                ret = false;
            }
        }
        return ret;
    }

    final Notification buildNotification() {
        RemoteViews views = new RemoteViews(getPackageName(), R.layout.app_running_notification);
        views.setTextViewText(R.id.title, getString(R.string.notification_title));
        views.setTextViewText(R.id.contentText, getString(R.string.notification_text_running));

        // At SafeMobileApplication.androidVersion 15 or below, the notification shows a logout
        // button that sends the LOG_OUT broadcast; on higher versions the button is hidden.
        if (SafeMobileApplication.androidVersion <= 15) {
            views.setViewVisibility(R.id.logoutBtn, View.VISIBLE);
            Intent intent = new Intent();
            intent.setAction("com.pelsavio.virdroid.action.LOG_OUT");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // FLAG_CANCEL_CURRENT cancels any earlier logout PendingIntent, so each build gets a
            // new one.
            PendingIntent logout = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            views.setOnClickPendingIntent(R.id.logoutBtn, logout);
        } else {
            views.setViewVisibility(R.id.logoutBtn, View.GONE);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setAutoCancel(false)
                .setSound(null)
                .setContent(views)
                .setSmallIcon(R.drawable.ic_notification_smw)
                .setTicker(getString(R.string.notification_ticker_running))
                .setOngoing(true);
        Intent i = new Intent(this, SplashScreenActivity.class);
        i.setAction(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        // Tapping the notification opens the splash screen with the launcher's action and
        // category.
        builder.setContentIntent(PendingIntent.getActivity(this,
                0, i, PendingIntent.FLAG_UPDATE_CURRENT));
        return builder.getNotification();
    }

    public int transformPointer(int x, int y) {
        return engine.getTransormedPointer(x, y);
    }

    public void setStatusVisible(boolean vis)
    {
        if (vis) {
            notifier.suspend();
        } else {
            notifier.resumeVds();
        }
    }

    public void sendData(byte[] data, int msgLen) {
        engine.writeData(data, msgLen);
    }

    public boolean isSessionActive() {
        // A session counts as active only when the connected flag, set on the first frame, is true
        // and the engine has not ended.
        return (connected && (! engine.isEngineEnd()));
    }

    public boolean isConnecting() {
        return connecting;
    }

    public void disconnect() {
        if (!disconnectRequested) {
            // Stays set until ConnectCallback or the next checkUnia clears it.
            disconnectRequested = true;
        }

        // The flags are reset here as well, so isConnecting and isSessionActive turn false without
        // waiting for UniaHandler's code 3 case.
        engine.disconnect();
        stopForeground(true);
        connected = false;
        connecting = false;
    }

    public void reconnect() {
        engine.reconnect();
    }

    public float getFps() {
        // Read through static UniaEngine methods, not through the engine instance.
        return UniaEngine.getFps();
    }

    public int getDecodeCost() {
        return UniaEngine.getDecodeCost();
    }

    public int getMaxRtt() {
        return engine.getMaxRTT();
    }

    public int getAveRtt() {
        return engine.getAveRTT();
    }

    public long getConnectDuration() {
        return connectDuration;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return binder;
    }

    @Override
    public void onCreate() {
        Log.d(TAG, "UniaService onCreate");
        super.onCreate();

        // Engine status messages are handled on this thread through UniaHandler, not on the main
        // thread.
        HandlerThread uniaThread = new HandlerThread("UniaService");
        uniaThread.start();

        notifier = new VirtualDeviceManager(getApplicationContext());
        handler = new UniaHandler(this, uniaThread.getLooper());
        // The engine takes the handler, so the handler has to be built first.
        engine = new UniaEngine(handler);
        engine.init();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "UniaService onDestroy");
        if (engine != null) {
            engine.disconnect();
            engine.deinit();
            engine = null;
        }
        // Quitting the looper ends the thread started in onCreate and discards any messages still
        // queued.
        handler.getLooper().quit();
        super.onDestroy();
        // The static flags outlive this instance, so they are reset for any later service created
        // in the same process.
        connected = false;
        connecting = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            Log.d(TAG, "action:" + action);
            if ("com.pelsavio.virdroid.action.CONNECT_UNIA".equals(action)) {
                if (! connectUnia(intent)) {
                    notifier.disconnect(1);
                }
            } else if ("com.pelsavio.virdroid.action.CHECK_UNIA".equals(action)) {
                checkUnia(intent);
            }
        }

        // START_STICKY lets the system restart the service after it is killed; a restart may
        // deliver a null intent, which the check above skips.
        return START_STICKY;
    }
}
