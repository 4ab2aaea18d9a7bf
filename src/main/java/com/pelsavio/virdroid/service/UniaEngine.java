/*
 * Wraps a native client library. A static block loads it when the class is first used, and the
 * native methods drive connecting, data transfer and statistics. The public on... methods forward
 * connection events to the Handler given to the constructor, as Messages with fixed what codes and
 * Bundle extras, so receivers handle them on that Handler's thread.
 */
package com.pelsavio.virdroid.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class UniaEngine
{
    public static final String TAG = "UniaEngine";

    // constructor
    public UniaEngine( Handler hRef )
    {
        Log.i(TAG, "UniaEngine construct");
        mHandler = hRef;
    }

    // Loads the NEON-optimised client library when the CPU supports it
    static {
    	// supportNeon is called only after the wrapper library has loaded, and its result picks
    	// which of the two client libraries to load. A load failure is printed and swallowed, so
    	// the class still initialises and its native calls fail later with UnsatisfiedLinkError.
    	try {
    		System.loadLibrary("vmi_client_wrapper");
    		if(1 == UniaEngine.supportNeon()){
    			Log.d(TAG, "NEON supported!");
    			System.loadLibrary("vmi_client_neon");
    		}else{
    			Log.d(TAG, "NEON not supported!");
    			System.loadLibrary("vmi_client");    			
    		}
    	}catch(UnsatisfiedLinkError e) {
    		if(e != null)
    			e.printStackTrace();
    	}
    } 
    
    public static native int supportNeon();
    
    //NDK api
    //init
	public native boolean init();
	public native boolean reconnect();
	
	//connect
	public native boolean initCtx(String host, int port, String token, int protocol,
									String gatewayHost, int gatewayPort, int clientWidth,int clientHeight,int serverWidth,
									int serverHeight, String sdCardPath, int availableSdCardSize, String fontPath,int heartbeatInterval);
	
	//engine end
	public native boolean isEngineEnd();
	
	//write data to NDK
	public native void writeData(byte[] data, int length);
	public native boolean deinit();
	public native void disconnect(); 
	public native float getResolutionScale();
	public native static float getFps();
	public native int getMaxRTT();
	public native int getAveRTT();
	public native static int getDecodeCost();
	public native int getTransormedPointer(int x, int y);

	 /**
	  * Must not be null: every callback calls obtainMessage on it, and the constructor does not
	  * check.
	  */
	 private final Handler mHandler;
	 
	 public void onStartConnect() {
		  Log.d(TAG, "onStartConnect");
		  Message message = mHandler.obtainMessage(1);
		  mHandler.sendMessage(message);
	 }
	 
	 public void onFinishConnect() {
		 Log.d(TAG, "onFinishConnect");
		 Message message = mHandler.obtainMessage(2);
		 mHandler.sendMessage(message);
	 }

	 
	 /**
	  * Receivers read the disconnect reason from the disconnect_type key of the message's Bundle.
	  */
	 public void onDisconnect(int disconnect_type) {
		 Log.d(TAG, "onDisconnect");
		 Message message = mHandler.obtainMessage(3);
		 Bundle bundle = new Bundle();
		 bundle.putInt("disconnect_type", disconnect_type);
		 message.setData(bundle);
		 mHandler.sendMessage(message);
	 }
	 
	 /**
	  * The reported interval travels under the network_slow key.
	  */
	 public void onNetworkSlow(int reportInterval) {
		 Log.d(TAG, "onNetworkSlow");
		 Message message = mHandler.obtainMessage(4);
		 Bundle bundle = new Bundle();
		 bundle.putInt("network_slow", reportInterval);
		 message.setData(bundle);
		 mHandler.sendMessage(message);
	 }
	 
	 /**
	  * Always returns true once the message is posted. The channel and the text travel under the
	  * channel and virtual_msg keys.
	  */
	 public boolean handleVirtualDeviceMessage(int channel, String msg) { 
		 Log.d(TAG, "handleVirtualDeviceMessage channel=" + channel + ",msg=" + msg);
		 Message message = mHandler.obtainMessage(5);
		 Bundle bundle = new Bundle();
		 bundle.putInt("channel", channel);
		 bundle.putString("virtual_msg", msg);
		 message.setData(bundle);
		 mHandler.sendMessage(message);
		 return true;
	 }
	 
	 public void onUniaImageReady() {
		 Log.d(TAG, "onUniaImageReady");
		 Message message = mHandler.obtainMessage(8);
		 mHandler.sendMessage(message);
	 }

}
