/*
 * Process-wide entry point from the UI to UniaService. The first getInstance call binds the
 * service, and UniaServiceConnection later fills or clears the service field. Every other method
 * forwards to the service when it is set. Until then it does nothing, or returns zero or false, so
 * calls made before the bind callback arrives are dropped.
 */
package com.pelsavio.virdroid.service;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.util.Log;

public class UniaManager {

    final static String TAG = UniaManager.class.getSimpleName();
    /**
     * Created once, under the class lock, by getInstance.
     */
    private static UniaManager instance = null;
    private Context context = null;
    private boolean bound = false;
    /**
     * Written by UniaServiceConnection; it is null until the bind callback runs and again after
     * the service disconnects.
     */
    UniaService service = null;

    private UniaManager(Context c) {
        Log.d(TAG, "UniaManager construct function");
        // The application context is kept, so the singleton holds no reference to the calling
        // activity.
        context = c.getApplicationContext();
        bindService();
    }

    public static synchronized UniaManager getInstance(Context context) {
        if (instance == null) {
            instance = new UniaManager(context);
        }
        return instance;
    }

    /**
     * Returns 0 while unbound; otherwise returns the result of UniaService.transformPointer.
     */
    public int getTransformedPointer(int pointer, int state) {
        int result = 0;
        if (service != null) {
            result = service.transformPointer(pointer, state);
        }
        return result;
    }

    public void bindService() {
        Log.d(TAG, "UniaManager doBindService mIsBound=" + bound);
        // Only this method sets bound, and it never clears it, so once a bind succeeds, later
        // calls do nothing, even after onServiceDisconnected.
        if (!bound) {
            // BIND_AUTO_CREATE creates the service when needed; a false result leaves bound false,
            // so the next call tries again.
            bound = context.bindService(new Intent(context, UniaService.class),
                    connection, Context.BIND_AUTO_CREATE);
            Log.d(TAG, "doBindService " + String.valueOf(bound));
        }
    }

    public void setStatusVisible(boolean vis)
    {
        if (service != null) {
            service.setStatusVisible(vis);
        }
    }

    public void sendData(byte[] data, int msgLen) {
        if (service != null) {
            service.sendData(data, msgLen);
        }
    }

    public boolean isSessionActive() {
        return (service != null) ? service.isSessionActive() : false;
    }

    public boolean isConnecting() {
        return (service != null) ? service.isConnecting() : false;
    }

    public void disconnect() {
        if (service != null) {
            service.disconnect();
        }
    }

    /**
     * Ends the session like disconnect; the engine then reports disconnect reason 0.
     */
    public void abort() {
        disconnect();
    }

    public void reconnect() {
        if (service != null) {
            service.reconnect();
        }
    }

    public float getFps() {
        float result = 0;
        if (service != null) {
            result = service.getFps();
        }
        return result;
    }

    public int getDecodeCost() {
        int result  = 0;
        if (service != null) {
            result = service.getDecodeCost();
        }
        return result;
    }

    public int getMaxRtt() {
        int result = 0;
        if (service != null) {
            result = service.getMaxRtt();
        }
        return result;
    }

    public int getAveRtt() {
        int result = 0;
        if (service != null) {
            result = service.getAveRtt();
        }
        return result;
    }

    public long getConnectDuration() {
        long result = 0;
        if (service != null) {
            result = service.getConnectDuration();
        }
        return result;
    }

    /**
     * Instance field initializers run before the constructor body, so the bindService call in the
     * constructor already has this connection.
     */
    private ServiceConnection connection = new UniaServiceConnection(this);
}
