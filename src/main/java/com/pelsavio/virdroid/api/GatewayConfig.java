/*
 * Holds the gateway server address and reacts to the results of the configuration step reported
 * through a LoginManager. setServerUrl parses an entered address into the inherited protocol, host
 * and port and always forces https. onConfigSucceed records whether the reported server root
 * differs from the current one, then continues the login. getInstance creates the single instance
 * lazily, and its CA file is gatewayca.pem in the shared CA directory.
 */
package com.pelsavio.virdroid.api;

import android.util.Log;

import com.pelsavio.virdroid.launcher.LauncherPrefs;

import java.net.MalformedURLException;
import java.net.URL;

public class GatewayConfig extends ServerConfig
{

    private GatewayConfig()
    {
        serverChanged = false;
        baseUrl = getCaPath();
    }

    /**
     * The first call runs the ServerConfig constructor, which throws IllegalStateException unless
     * setCaDir has already run.
     */
    public static GatewayConfig getInstance()
    {
        if(instance == null)
            instance = new GatewayConfig();
        return instance;
    }

    public boolean onConfigError(LoginManager owner)
    {
        Log.d("URLConfig", "Gateway onGetConfigError");
        return false;
    }

    /**
     * Any textual difference from getServerRoot, even a different port alone, sets serverChanged.
     * A failure while rebuilding the client with a 15-second timeout is only logged, and
     * performLogin runs either way.
     */
    public boolean onConfigSucceed(LoginManager owner, String newServerRoot)
    {
        Log.d("URLConfig", "Gateway onGetConfigSucceed");
        if(getServerRoot().equals(newServerRoot))
            serverChanged = false;
        else
            serverChanged = true;
        try
        {
            if(LauncherPrefs.getInstance().hasCourtList(owner.getContext()))
                HttpClientManager.rebuildClientWithTimeout(15000);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        owner.performLogin();
        return true;
    }

    public boolean onAfterConfigError(LoginManager owner)
    {
        Log.d("URLConfig", "Gateway onDoAfterGetConfigError");
        return false;
    }

    public boolean onUnauthorizedServer(LoginManager owner)
    {
        Log.d("URLConfig", "Gateway onUnauthorizedServer");
        owner.cancelLogin();
        return true;
    }

    public GatewayConfig setServerUrl(String serverRoot)
    {
        if(!serverRoot.startsWith("http://") && !serverRoot.startsWith("https://"))
            serverRoot = (new StringBuilder("https://")).append(serverRoot).toString();
        else
        if(serverRoot.startsWith("http://"))
            serverRoot = serverRoot.replace("http://", "https://");
        try
        {
            URL url = new URL(serverRoot);
            protocol = url.getProtocol();
            host = url.getHost();
            port = url.getPort();
            if(port == -1)
                port = url.getDefaultPort();
        }
        catch(MalformedURLException mue)
        {
            Log.w("URLConfig", (new StringBuilder(String.valueOf(serverRoot))).append(mue.toString()).toString());
        }
        return this;
    }

    public boolean isServerChanged()
    {
        return serverChanged;
    }

    public String getCaFileName()
    {
        return "gatewayca.pem";
    }

    private static GatewayConfig instance = null;
    private boolean serverChanged;

}
