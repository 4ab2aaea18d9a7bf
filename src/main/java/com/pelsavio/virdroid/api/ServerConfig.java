/*
 * Describes one server as protocol, host and port and builds its endpoint URLs from them. API
 * endpoints go through getBaseApiUrl, which appends the static pathPrefix as it stands, while the
 * config, CA certificate and apk URLs sit directly under the server root. Subclasses supply the CA
 * file name and the reactions to configuration results. caDir, pathPrefix, cachedUrl and baseUrl
 * are static, so all instances share them.
 */
package com.pelsavio.virdroid.api;

import java.io.Serializable;

public abstract class ServerConfig
    implements Serializable
{

    /**
     * setCaDir must run before any subclass is built, or this throws IllegalStateException.
     */
    protected ServerConfig()
    {
        ready = false;
        if(caDir == null)
            throw new IllegalStateException("setCaDir() not called");
        else
            return;
    }

    /**
     * The path is joined to the file name with no separator, so it needs a trailing slash: dir/
     * with gatewayca.pem gives dir/gatewayca.pem.
     */
    public static void setCaDir(String path)
    {
        caDir = path;
    }

    public static void clearCachedUrl()
    {
        cachedUrl = null;
    }

    public String getConfigUrl()
    {
        return (new StringBuilder(String.valueOf(protocol))).append("://").append(host).append(":").append(port).append("/api/v1/portal/cfg").toString();
    }

    /**
     * This instance method writes a static field, so it changes the API URLs of every config. The
     * prefix is appended as it stands, so without a trailing slash it runs straight into names
     * such as login.
     */
    public void setPathPrefix(String pathPrefix)
    {
        ServerConfig.pathPrefix = pathPrefix;
    }

    public void setReady(boolean r)
    {
        ready = r;
    }

    public abstract boolean onConfigError(LoginManager loginmanager);

    public abstract boolean onConfigSucceed(LoginManager loginmanager, String s);

    public String getAppInfoUrl()
    {
        return (new StringBuilder(String.valueOf(getBaseApiUrl()))).append("get_app_info").toString();
    }

    public abstract boolean onAfterConfigError(LoginManager loginmanager);

    public String getWallPaperUrl()
    {
        return (new StringBuilder(String.valueOf(getBaseApiUrl()))).append("get_wall_paper").toString();
    }

    public abstract boolean onUnauthorizedServer(LoginManager loginmanager);

    public String getSyncPwdUrl()
    {
        return (new StringBuilder(String.valueOf(getBaseApiUrl()))).append("syncpwd").toString();
    }

    /**
     * Until setPathPrefix runs, StringBuilder appends the text null here, and every API URL
     * carries it.
     */
    public String getBaseApiUrl()
    {
        return (new StringBuilder(String.valueOf(protocol))).append("://").append(host).append(":").append(port).append(pathPrefix).toString();
    }

    /**
     * Only server roots are compared, so configs of different subclasses with the same protocol,
     * host and port are equal; an argument that is not a ServerConfig throws ClassCastException.
     */
    public boolean equals(Object o)
    {
        return o != null && getServerRoot().equals(((ServerConfig)o).getServerRoot());
    }

    public String getLoginUrl()
    {
        return (new StringBuilder(String.valueOf(getBaseApiUrl()))).append("login").toString();
    }

    public String getCheckUniaUrl()
    {
        return (new StringBuilder(String.valueOf(getBaseApiUrl()))).append("chkunia").toString();
    }

    public String getStopUniaUrl()
    {
        return (new StringBuilder(String.valueOf(getBaseApiUrl()))).append("stopunia").toString();
    }

    public String getTmsmwApkUrl()
    {
        return (new StringBuilder(String.valueOf(protocol))).append("://").append(host).append(":").append(port).append("/tmsmw.apk").toString();
    }

    public String getTmvmiApkUrl()
    {
        return (new StringBuilder(String.valueOf(protocol))).append("://").append(host).append(":").append(port).append("/TMVMI.apk").toString();
    }

    public String getChangePwdUrl()
    {
        return (new StringBuilder(String.valueOf(getBaseApiUrl()))).append("chpwd").toString();
    }

    public boolean isCaPinned()
    {
        return false;
    }

    public abstract boolean isServerChanged();

    /**
     * Null unless a subclass assigns fallback; nothing here sets it.
     */
    public ServerConfig getFallback()
    {
        return fallback;
    }

    public String getServerRoot()
    {
        return (new StringBuilder(String.valueOf(protocol))).append("://").append(host).append(":").append(port).toString();
    }

    public String getCaCertUrl()
    {
        return (new StringBuilder(String.valueOf(getServerRoot()))).append("/43780d2093684c6ebdee887da82b64df/cacert.pem").toString();
    }

    public abstract String getCaFileName();

    public String getCaPath()
    {
        return (new StringBuilder(String.valueOf(caDir))).append(getCaFileName()).toString();
    }

    private static String caDir = null;
    protected static String cachedUrl = null;
    protected static String baseUrl = null;
    public static String pathPrefix = null;
    public String protocol;
    public String host;
    /**
     * Stays 0 until setServerUrl or a subclass sets it, so URLs built earlier contain port 0 and a
     * null protocol and host.
     */
    public int port;
    protected ServerConfig fallback;
    private boolean ready;

}
