/*
 * Java side of the native feedback library: loading the class loads both native libraries, and the
 * native methods do the setup, buffering and sending. FeedbackTask calls them in the order init,
 * initCtx, addDataBlob, sendData. A result can come back to Java through the static
 * sendFinishCallback.
 */
package com.pelsavio.virdroid.feedback;

import android.content.Context;

public class FeedbackEngine {

    static {
        // Both libraries load once, at class initialisation; if either is missing, class loading
        // fails with UnsatisfiedLinkError.
        System.loadLibrary("tmfbeng");
        System.loadLibrary("tmfbeng_jni");
    }

    private Context mContext;
    /**
     * Static, so each new engine replaces the callback for every instance, even though the
     * constructor assigns it through this.
     */
    private static FinishCallback finishCallback;

    public FeedbackEngine(Context context, FinishCallback finishCallback) {
        this.mContext = context;
        this.finishCallback = finishCallback;
    }

    /**
     * Needs no instance; when no callback is set it does nothing.
     */
    public static void sendFinishCallback(int ret) {
        if (finishCallback != null) {
            finishCallback.onFinish(ret);
        }
    }


    public native boolean enableLog(boolean bEnable);

    public native boolean init();

    public native boolean initCtx(String path, String token,
                                  String account, String deviceId,
                                  String server, int port, int netType,
                                  int flags, int reportBufferSize,
                                  boolean bForceSync);

    public native boolean setProxy(int proxyType, String host, int port,
                                   String username, String password);

    public native boolean addDataBlob(byte[] data, int size, boolean bloom);

    public native boolean sendData();

    /**
     * Stops the engine, then deinitialises it. Because of &=, deinit still runs when stopEng
     * fails, and the result is true only if both succeed.
     */
    public boolean destroy() {
        boolean ret = stopEng();
        ret &= deinit();
        return ret;
    }

    public native boolean deinit();

    public native boolean stopEng();

    public native boolean startEng(String proxyHost, String userName, String password);

    public native String genGUID();
}
