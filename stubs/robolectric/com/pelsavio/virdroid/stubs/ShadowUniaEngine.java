// Stand-in for the native remote-session engine behind com.pelsavio.virdroid.service.UniaEngine
// (libvmi_client_wrapper with libvmi_client or libvmi_client_neon), which cannot be had here.
// A Robolectric shadow of UniaEngine's native methods: init and initCtx keep what they are given;
// initCtx (the connect) and reconnect call back onStartConnect, onFinishConnect and then
// onUniaImageReady as the native side would; writeData keeps the bytes it is sent, readable by a
// test; disconnect ends the session and calls onDisconnect with reason 0, only while a session is
// up: a disconnect of an ended session reports nothing. Reporting every disconnect would loop,
// because the app answers a reported disconnect with one of its own: on servers above 1.5,
// DisconnectHandlerTask calls HybridActivity.quitHybrid, which calls UniaManager.disconnect, whose
// engine.disconnect would report reason 0 again, and so on while HybridActivity (finished, not yet
// destroyed) still listens. A test acting as the remote side delivers a channel
// message by calling UniaEngine.handleVirtualDeviceMessage(channel, msg) itself, and a server-side
// disconnect through remoteDisconnect(type). As the remote side, the stand-in answers each
// launch_app command it is sent on its settings channel (opened on channel 0x1f): launch_app_success
// when the Base64 JSON decodes to a package name, launch_app_failed otherwise.
package com.pelsavio.virdroid.stubs;

import com.pelsavio.virdroid.service.UniaEngine;

import org.json.JSONObject;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

@Implements(UniaEngine.class)
public class ShadowUniaEngine {

    private static ShadowUniaEngine latest;

    @RealObject
    private UniaEngine engine;

    private boolean initialized;
    private boolean deinitialized;
    private boolean connectGiven;
    private boolean ended = true;
    private int connectCount;
    private int disconnectCount;
    private final List<byte[]> written = new ArrayList<byte[]>();

    // What initCtx was given, named by what UniaService.connectUnia passes.
    private String host;
    private int port;
    private String token;
    private int protocol;
    private String gatewayHost;
    private int gatewayPort;
    private int clientWidth;
    private int clientHeight;
    private int serverWidth;
    private int serverHeight;
    private String sdCardPath;
    private int availableSdCardSize;
    private String fontPath;
    private int heartbeatInterval;

    /** The engine that last had init, initCtx or writeData called, or null. */
    public static ShadowUniaEngine getLatest() {
        return latest;
    }

    @Resetter
    public static void reset() {
        latest = null;
    }

    @Implementation
    protected static int supportNeon() {
        return 0;
    }

    @Implementation
    protected boolean init() {
        latest = this;
        initialized = true;
        return true;
    }

    @Implementation
    protected boolean reconnect() {
        if (!connectGiven) {
            return false;
        }
        connect();
        return true;
    }

    @Implementation
    protected boolean initCtx(String host, int port, String token, int protocol,
            String gatewayHost, int gatewayPort, int clientWidth, int clientHeight,
            int serverWidth, int serverHeight, String sdCardPath, int availableSdCardSize,
            String fontPath, int heartbeatInterval) {
        latest = this;
        this.host = host;
        this.port = port;
        this.token = token;
        this.protocol = protocol;
        this.gatewayHost = gatewayHost;
        this.gatewayPort = gatewayPort;
        this.clientWidth = clientWidth;
        this.clientHeight = clientHeight;
        this.serverWidth = serverWidth;
        this.serverHeight = serverHeight;
        this.sdCardPath = sdCardPath;
        this.availableSdCardSize = availableSdCardSize;
        this.fontPath = fontPath;
        this.heartbeatInterval = heartbeatInterval;
        connectGiven = true;
        connect();
        return true;
    }

    // The native side reports a session start, the finished connect and then the first frame.
    private void connect() {
        connectCount++;
        ended = false;
        engine.onStartConnect();
        engine.onFinishConnect();
        engine.onUniaImageReady();
    }

    @Implementation
    protected boolean isEngineEnd() {
        return ended;
    }

    @Implementation
    protected void writeData(byte[] data, int length) {
        latest = this;
        synchronized (written) {
            written.add(Arrays.copyOf(data, length));
        }
        ByteBuffer command = ByteBuffer.wrap(data, 0, length);
        if (length > 5 && command.get() == (byte) 0xCB && command.getInt() == length - 5) {
            answerLaunch(new String(data, 5, length - 5, StandardCharsets.UTF_8));
        }
    }

    // A command {"launch_app":"<Base64 JSON>"} (or launch_app:<Base64 JSON>) gets its answer.
    private void answerLaunch(String command) {
        String app;
        try {
            app = command.startsWith("launch_app:") ? command.substring(11)
                    : new JSONObject(command).optString("launch_app", null);
        } catch (Exception notJson) {
            return;
        }
        if (app == null) {
            return;
        }
        String packageName = "";
        try {
            packageName = new JSONObject(new String(Base64.getDecoder().decode(app.trim()),
                    StandardCharsets.UTF_8)).optString("package_name");
        } catch (Exception undecodable) {
            // Answered as a failed launch.
        }
        engine.handleVirtualDeviceMessage(0, "connect:settings:1f");
        engine.handleVirtualDeviceMessage(0x1f, packageName.isEmpty() ? "launch_app_failed" : "launch_app_success");
    }

    @Implementation
    protected boolean deinit() {
        deinitialized = true;
        ended = true;
        return true;
    }

    @Implementation
    protected void disconnect() {
        disconnectCount++;
        if (!ended) {
            ended = true;
            engine.onDisconnect(0);
        }
    }

    /** The remote side ends the session with this disconnect type, as the native side would. */
    public void remoteDisconnect(int type) {
        ended = true;
        engine.onDisconnect(type);
    }

    @Implementation
    protected float getResolutionScale() {
        return 1.0f;
    }

    @Implementation
    protected static float getFps() {
        return 0f;
    }

    @Implementation
    protected int getMaxRTT() {
        return 0;
    }

    @Implementation
    protected int getAveRTT() {
        return 0;
    }

    @Implementation
    protected static int getDecodeCost() {
        return 0;
    }

    // The remote frame is taken to be the screen: x in the low 16 bits, y in the high bits.
    @Implementation
    protected int getTransormedPointer(int x, int y) {
        return (y << 16) | (x & 0xFFFF);
    }

    /** Every writeData payload so far, each cut to the length it was sent with. */
    public List<byte[]> getWrittenData() {
        synchronized (written) {
            return new ArrayList<byte[]>(written);
        }
    }

    /** The last writeData payload, or null. */
    public byte[] getLastWritten() {
        synchronized (written) {
            return written.isEmpty() ? null : written.get(written.size() - 1);
        }
    }

    public void clearWrittenData() {
        synchronized (written) {
            written.clear();
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isDeinitialized() {
        return deinitialized;
    }

    /** How many times a connect (initCtx or reconnect) ran. */
    public int getConnectCount() {
        return connectCount;
    }

    public int getDisconnectCount() {
        return disconnectCount;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getToken() {
        return token;
    }

    public int getProtocol() {
        return protocol;
    }

    public String getGatewayHost() {
        return gatewayHost;
    }

    public int getGatewayPort() {
        return gatewayPort;
    }

    public int getClientWidth() {
        return clientWidth;
    }

    public int getClientHeight() {
        return clientHeight;
    }

    public int getServerWidth() {
        return serverWidth;
    }

    public int getServerHeight() {
        return serverHeight;
    }

    public String getSdCardPath() {
        return sdCardPath;
    }

    public int getAvailableSdCardSize() {
        return availableSdCardSize;
    }

    public String getFontPath() {
        return fontPath;
    }

    public int getHeartbeatInterval() {
        return heartbeatInterval;
    }
}
