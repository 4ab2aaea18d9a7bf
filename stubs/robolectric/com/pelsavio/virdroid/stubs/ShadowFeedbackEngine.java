/*
 * Stand-in for the native feedback engine (libtmfbeng.so and its JNI bridge libtmfbeng_jni.so)
 * behind com.pelsavio.virdroid.feedback.FeedbackEngine. Neither library exists for the test
 * machine, so under Robolectric this shadow takes the place of FeedbackEngine's static library load
 * and of its native methods. It keeps the configuration and the data it is given, and when asked
 * to send it reports the finish through FeedbackEngine.sendFinishCallback, as the native side
 * would. It sends nothing over the network.
 */
package com.pelsavio.virdroid.stubs;

import com.pelsavio.virdroid.feedback.FeedbackEngine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

@Implements(value = FeedbackEngine.class, isInAndroidSdk = false)
public class ShadowFeedbackEngine {

    /**
     * Result code handed to FeedbackEngine.sendFinishCallback after a send.
     */
    public static final int RESULT_OK = 0;

    /**
     * Every payload sent by any engine, in order; one entry per queued data blob.
     */
    private static final List<byte[]> sentBlobs = new ArrayList<byte[]>();
    private static ShadowFeedbackEngine lastEngine;

    private boolean logEnabled;
    private boolean initialized;
    private boolean started;
    private int sendCount;

    // initCtx arguments
    private String path;
    private String token;
    private String account;
    private String deviceId;
    private String server;
    private int port;
    private int netType;
    private int flags;
    private int reportBufferSize;
    private boolean forceSync;

    // setProxy arguments
    private int proxyType;
    private String proxyHost;
    private int proxyPort;
    private String proxyUserName;
    private String proxyPassword;

    // startEng arguments
    private String startProxyHost;
    private String startUserName;
    private String startPassword;

    /** Data blobs added and not yet sent. */
    private final List<byte[]> pendingBlobs = new ArrayList<byte[]>();
    private final List<Boolean> pendingBloom = new ArrayList<Boolean>();

    /**
     * Replaces the static block, which would load the two native libraries.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected synchronized boolean enableLog(boolean bEnable) {
        logEnabled = bEnable;
        return true;
    }

    @Implementation
    protected synchronized boolean init() {
        initialized = true;
        synchronized (ShadowFeedbackEngine.class) {
            lastEngine = this;
        }
        return true;
    }

    @Implementation
    protected synchronized boolean initCtx(String path, String token, String account, String deviceId,
                                           String server, int port, int netType, int flags,
                                           int reportBufferSize, boolean bForceSync) {
        if (!initialized) {
            return false;
        }
        this.path = path;
        this.token = token;
        this.account = account;
        this.deviceId = deviceId;
        this.server = server;
        this.port = port;
        this.netType = netType;
        this.flags = flags;
        this.reportBufferSize = reportBufferSize;
        this.forceSync = bForceSync;
        return true;
    }

    @Implementation
    protected synchronized boolean setProxy(int proxyType, String host, int port, String username,
                                            String password) {
        this.proxyType = proxyType;
        this.proxyHost = host;
        this.proxyPort = port;
        this.proxyUserName = username;
        this.proxyPassword = password;
        return true;
    }

    /**
     * Keeps a copy of the first size bytes of data, as the engine would take them over.
     */
    @Implementation
    protected synchronized boolean addDataBlob(byte[] data, int size, boolean bloom) {
        if (data == null || size < 0 || size > data.length) {
            return false;
        }
        pendingBlobs.add(Arrays.copyOf(data, size));
        pendingBloom.add(Boolean.valueOf(bloom));
        return true;
    }

    /**
     * Moves the queued blobs to the sent list, then reports the finish through FeedbackEngine's
     * callback. Without a successful init() nothing is sent and no finish is reported.
     */
    @Implementation
    protected boolean sendData() {
        synchronized (this) {
            if (!initialized) {
                return false;
            }
            synchronized (ShadowFeedbackEngine.class) {
                sentBlobs.addAll(pendingBlobs);
            }
            pendingBlobs.clear();
            pendingBloom.clear();
            sendCount++;
        }
        FeedbackEngine.sendFinishCallback(RESULT_OK);
        return true;
    }

    @Implementation
    protected synchronized boolean deinit() {
        boolean wasInitialized = initialized;
        initialized = false;
        pendingBlobs.clear();
        pendingBloom.clear();
        return wasInitialized;
    }

    @Implementation
    protected synchronized boolean stopEng() {
        boolean wasStarted = started;
        started = false;
        return wasStarted;
    }

    @Implementation
    protected synchronized boolean startEng(String proxyHost, String userName, String password) {
        this.startProxyHost = proxyHost;
        this.startUserName = userName;
        this.startPassword = password;
        started = true;
        return true;
    }

    @Implementation
    protected String genGUID() {
        return UUID.randomUUID().toString();
    }

    @Resetter
    public static synchronized void reset() {
        sentBlobs.clear();
        lastEngine = null;
    }

    /**
     * The payloads sent so far by all engines, oldest first.
     */
    public static synchronized List<byte[]> getSentBlobs() {
        return new ArrayList<byte[]>(sentBlobs);
    }

    /**
     * The engine whose init() ran last, or null.
     */
    public static synchronized ShadowFeedbackEngine getLastEngine() {
        return lastEngine;
    }

    public synchronized List<byte[]> getPendingBlobs() {
        return new ArrayList<byte[]>(pendingBlobs);
    }

    public synchronized List<Boolean> getPendingBloomFlags() {
        return new ArrayList<Boolean>(pendingBloom);
    }

    public synchronized int getSendCount() {
        return sendCount;
    }

    public synchronized boolean isLogEnabled() {
        return logEnabled;
    }

    public synchronized boolean isInitialized() {
        return initialized;
    }

    public synchronized boolean isStarted() {
        return started;
    }

    public synchronized String getPath() {
        return path;
    }

    public synchronized String getToken() {
        return token;
    }

    public synchronized String getAccount() {
        return account;
    }

    public synchronized String getDeviceId() {
        return deviceId;
    }

    public synchronized String getServer() {
        return server;
    }

    public synchronized int getPort() {
        return port;
    }

    public synchronized int getNetType() {
        return netType;
    }

    public synchronized int getFlags() {
        return flags;
    }

    public synchronized int getReportBufferSize() {
        return reportBufferSize;
    }

    public synchronized boolean isForceSync() {
        return forceSync;
    }

    public synchronized int getProxyType() {
        return proxyType;
    }

    public synchronized String getProxyHost() {
        return proxyHost;
    }

    public synchronized int getProxyPort() {
        return proxyPort;
    }

    public synchronized String getProxyUserName() {
        return proxyUserName;
    }

    public synchronized String getProxyPassword() {
        return proxyPassword;
    }

    public synchronized String getStartProxyHost() {
        return startProxyHost;
    }

    public synchronized String getStartUserName() {
        return startUserName;
    }

    public synchronized String getStartPassword() {
        return startPassword;
    }
}
