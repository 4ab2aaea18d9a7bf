/*
 * Immutable holder for the connection and identity values that FeedbackTask passes to the native
 * engine's initCtx. Every field is set once in the constructor; the path and flags are fixed
 * constants, not fields.
 */
package com.pelsavio.virdroid.feedback;

public class FeedbackConfig {

    private final String server;
    private final int port;
    private final String token;
    private final String account;
    private final String deviceId;
    private final String language;
    private final String region;


    public FeedbackConfig(String server, int port,
                          String token, String account, String deviceId, String language, String region) {
        this.server = server;
        this.port = port;
        this.token = token;
        this.account = account;
        this.deviceId = deviceId;
        this.language = language;
        this.region = region;
    }

    /**
     * Fixed request path, passed as the first argument of initCtx.
     */
    public String getPath() {
        return "/smw/feedback";
    }

    /**
     * Always 0; passed as the flags argument of initCtx.
     */
    public int getFlags() {
        return 0;
    }

    public String getToken() {
        return token;
    }

    public String getServer() {
        return server;
    }

    public int getPort() {
        return port;
    }

    public String getAccount() {
        return account;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getLanguage() {
        return language;
    }

    public String getRegion() {
        return region;
    }
}
