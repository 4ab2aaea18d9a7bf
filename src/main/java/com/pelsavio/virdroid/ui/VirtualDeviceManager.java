/*
 * Links the remote session's lifecycle to the rest of the app. Connection events go out as local
 * broadcasts limited to this package, and virtual device messages are routed to ChannelManager
 * channels. finishConnect starts accelerometer listening, and disconnect stops it and destroys the
 * channels. suspend and resumeVds deactivate and reactivate all channels without touching the
 * sensor.
 */
package com.pelsavio.virdroid.ui;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.pelsavio.virdroid.vds.ChannelManager;
import com.pelsavio.virdroid.vds.VirtualSettings;

public class VirtualDeviceManager {
    static final String TAG = VirtualDeviceManager.class.getSimpleName();
    private Context context;
    private LocalBroadcastManager mBroadcastManager;
    UniaMessageWriter mNotifier;
    private Sensor mSensor;
    private SensorManager mSensorManager;
    /**
     * Receives accelerometer events between finishConnect and disconnect.
     */
    private RotationSensorListener mRotationListener;

    public VirtualDeviceManager(Context context) {
        // Only the application context is kept, so this object does not hold a reference to an
        // activity.
        this.context = context.getApplicationContext();
        this.mSensorManager = (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);
        // getDefaultSensor returns null when the device has no accelerometer.
        this.mSensor = this.mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        this.mRotationListener = new RotationSensorListener(this, this.context);
        this.mNotifier = new UniaMessageWriter(this.context);
        this.mBroadcastManager = LocalBroadcastManager.getInstance(this.context);
    }

    /**
     * Announces that a connection attempt has begun. Only receivers registered with the
     * LocalBroadcastManager see it.
     */
    public void startConnect() {
        if (this.mBroadcastManager != null) {
            Intent intent = new Intent();
            intent.setAction("com.pelsavio.virdroid.service.START_CONNECT");
            intent.setPackage(this.context.getPackageName());
            this.mBroadcastManager.sendBroadcast(intent);
        }
    }

    public void finishConnect() {
        if (this.mBroadcastManager != null) {
            Intent intent = new Intent();
            intent.setAction("com.pelsavio.virdroid.service.FINISHED_CONNECT");
            intent.setPackage(this.context.getPackageName());
            this.mBroadcastManager.sendBroadcast(intent);
        }
        // Looks up the VirtualSettings channel by its channel name and calls syncAllStatus on it.
        // A missing channel is skipped.
        VirtualSettings virtualSettings = (VirtualSettings) ChannelManager.getInstance(this.context).getChannel(VirtualSettings.getChannelName());
        if (virtualSettings != null) {
            virtualSettings.syncAllStatus();
        }
        // Sensor listening starts here and stops in disconnect.
        this.mSensorManager.registerListener(this.mRotationListener, this.mSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void disconnect(int reason) {
        if (this.mBroadcastManager != null) {
            Intent intent = new Intent();
            intent.setAction("com.pelsavio.virdroid.service.DISCONNECT");
            // The reason code is sent as disconnect_type, so receivers can tell disconnect causes
            // apart.
            intent.putExtra("disconnect_type", reason);
            intent.setPackage(this.context.getPackageName());
            this.mBroadcastManager.sendBroadcast(intent);
        }
        if (this.context != null) {
            ChannelManager.getInstance(this.context).destroy();
        }
        // This unregister pairs with the registerListener call in finishConnect and stops rotation
        // updates.
        this.mSensorManager.unregisterListener(this.mRotationListener);
    }

    /**
     * Slow-network reports go out as NETWORK_SLOW with the engine's report interval.
     */
    public void networkSlow(int interval) {
        if (this.mBroadcastManager != null) {
            Intent intent = new Intent();
            intent.setAction("com.pelsavio.virdroid.service.NETWORK_SLOW");
            intent.putExtra("network_slow", interval);
            intent.setPackage(this.context.getPackageName());
            this.mBroadcastManager.sendBroadcast(intent);
        }
    }

    /**
     * Returns true only when the message is not null, the context is set and ChannelManager
     * reports the message handled for that channel. A null message returns false without logging.
     */
    public boolean handleVdsMessage(int channel, String message) {
        boolean handled = false;
        if (message != null && this.context != null) {
            Log.d(TAG, "VDS message: " + message);
            if (ChannelManager.getInstance(this.context).handleMessage(channel, message)) {
                handled = true;
            } else {
                Log.e(TAG, "unhandled virtual device message for channel " + channel + ": " + message);
            }
        }
        return handled;
    }

    /**
     * Broadcasts FIRST_IMAGE_READY each time it is called, because this class does not record
     * whether the broadcast was already sent.
     */
    public void notifyFirstImageReady() {
        if (this.mBroadcastManager != null) {
            Intent intent = new Intent();
            intent.setAction("com.pelsavio.virdroid.service.FIRST_IMAGE_READY");
            intent.setPackage(this.context.getPackageName());
            this.mBroadcastManager.sendBroadcast(intent);
        }
    }

    /**
     * Deactivates every channel but keeps them, whereas disconnect destroys them. resumeVds
     * reverses this step.
     */
    public void suspend() {
        if (this.context != null) {
            ChannelManager.getInstance(this.context).deactivateAll();
        }
    }

    public void resumeVds() {
        if (this.context != null) {
            ChannelManager.getInstance(this.context).activateAll();
        }
    }
}
