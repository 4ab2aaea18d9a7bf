/*
 * Owns the single static HTTP client used by every request task, plus a shared context that
 * carries cookies. The constructor, reached once through getInstance, calls rebuildClient. Each
 * rebuild replaces the client with one whose trust store is built from the CA file of the current
 * remote API config, shuts down the old client's connections and reapplies the stored NTLM
 * settings. requestJson wraps a JSON POST in an ApiRequestTask, starts it and returns it so
 * callers can cancel it.
 */
package com.pelsavio.virdroid.api;

import android.content.Context;
import android.util.Log;

import java.nio.charset.UnsupportedCharsetException;
import java.security.KeyStore;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpVersion;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.NTCredentials;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.SyncBasicHttpContext;
import org.json.JSONObject;

import com.pelsavio.virdroid.SafeMobileApplication;
import com.pelsavio.virdroid.net.SavedCaSocketFactory;

public class HttpClientManager
{

    private HttpClientManager(Context context)
    {
        this.context = context;
        cookieStore = new BasicCookieStore();
        httpContext = new SyncBasicHttpContext(null);
        // Registering the store under http.cookie-store is what makes cookies set by one response
        // go out on later requests that run with this context.
        httpContext.setAttribute("http.cookie-store", cookieStore);
        rebuildClient();
    }

    /**
     * Only the first caller's Context is kept; Context arguments on later calls are ignored.
     */
    public static HttpClientManager getInstance(Context context)
    {
        if(instance == null)
            instance = new HttpClientManager(context);
        return instance;
    }

    public static void rebuildClient()
    {
        try
        {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // A keystore must be loaded, here empty, before entries can be added; the CA added
            // next is the only entry put in here.
            trustStore.load(null, null);
            SavedCaSocketFactory.addCa(trustStore, SafeMobileApplication.remoteApi.getCaPath());
            SSLSocketFactory sf = new SavedCaSocketFactory(trustStore);
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            BasicHttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");
            HttpProtocolParams.setUserAgent(params, userAgent);
            HttpConnectionParams.setSoTimeout(params, 5000);
            HttpConnectionParams.setConnectionTimeout(params, 5000);
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));
            ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(params, registry);
            // Shutting down the old manager closes its connections, so a task still running on the
            // previous client gets an I/O error and reports -1.
            if(httpClient != null)
                httpClient.getConnectionManager().shutdown();
            httpClient = new DefaultHttpClient(ccm, params);
            // A new client starts with an empty credentials provider and auth-scheme registry, so
            // the saved NTLM settings have to be applied again.
            setNtlmCredentials(ntlmEnabled, ntlmAccount, ntlmPassword);
        }
        catch(Throwable t)
        {
            // Checked exceptions from loading the keystore or reading the CA file escape
            // unwrapped, even though the method declares none.
            throw rethrow(t);
        }
    }

    /**
     * Builds the client the same way as rebuildClient, but uses timeout, in milliseconds, for both
     * connect and read; GatewayConfig passes 15000.
     */
    public static void rebuildClientWithTimeout(int timeout)
    {
        try
        {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(null, null);
            SavedCaSocketFactory.addCa(trustStore, SafeMobileApplication.remoteApi.getCaPath());
            SSLSocketFactory sf = new SavedCaSocketFactory(trustStore);
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            BasicHttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");
            HttpProtocolParams.setUserAgent(params, userAgent);
            HttpConnectionParams.setSoTimeout(params, timeout);
            HttpConnectionParams.setConnectionTimeout(params, timeout);
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));
            ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(params, registry);
            if(httpClient != null)
                httpClient.getConnectionManager().shutdown();
            httpClient = new DefaultHttpClient(ccm, params);
            setNtlmCredentials(ntlmEnabled, ntlmAccount, ntlmPassword);
        }
        catch(Throwable t)
        {
            throw rethrow(t);
        }
    }

    public static void setNtlmCredentials(boolean enabled, String account, String password)
    {
        if(enabled)
        {
            // A keep-alive connection that NTLM authenticated would skip the new credentials.
            httpClient.getConnectionManager().closeIdleConnections(0, TimeUnit.SECONDS);
            ntlmEnabled = true;
            ntlmAccount = account;
            ntlmPassword = password;
            String accountPart[] = account.split("\\\\", 2);
            if(accountPart.length == 2)
            {
                httpClient.getAuthSchemes().register("ntlm", new NtlmSchemeFactory());
                String domain = accountPart[0];
                String user = accountPart[1];
                // The user agent string also serves as the NTLM workstation name, and
                // AuthScope.ANY offers these credentials to every host and realm.
                String workstation = userAgent;
                httpClient.getCredentialsProvider().setCredentials(AuthScope.ANY, new NTCredentials(user, password, workstation, domain));
            } else
            {
                accountPart = account.split("\\@", 2);
                if(accountPart.length == 2)
                {
                    httpClient.getAuthSchemes().register("ntlm", new NtlmSchemeFactory());
                    String domain = accountPart[1];
                    String user = accountPart[0];
                    String workstation = userAgent;
                    httpClient.getCredentialsProvider().setCredentials(AuthScope.ANY, new NTCredentials(user, password, workstation, domain));
                }
            }
        } else
        {
            ntlmEnabled = false;
            ntlmAccount = null;
            ntlmPassword = null;
        }
    }

    /**
     * Header keys and values must be Strings, or the casts throw ClassCastException. Null headers
     * or a null json only log a warning, and the POST is sent without them. If the UTF-8 entity
     * cannot be built, the method returns null and the listener is never called.
     */
    public CancellableRequest requestJson(String url, Map headers, JSONObject json, ResponseListener listener)
    {
        HttpPost httpPost = new HttpPost(url);
        if(headers != null)
        {
            for(Map.Entry entry : (Set<Map.Entry>)headers.entrySet())
                httpPost.addHeader((String)entry.getKey(), (String)entry.getValue());
        } else
        {
            Log.w("Network", "requestJSON(url, headers, json, listener) headers is null");
        }
        if(json != null)
        {
            StringEntity body;
            try
            {
                body = new StringEntity(json.toString(), "UTF-8");
            }
            catch(UnsupportedCharsetException uee)
            {
                uee.printStackTrace();
                return null;
            }
            httpPost.setEntity(body);
        } else
        {
            Log.w("Network", "requestJSON(url, headers, json, listener) json is null");
        }
        ApiRequestTask task = new ApiRequestTask(this, httpPost, listener);
        // AsyncTask.execute must be called on the UI thread; the task never reads the empty Void
        // array.
        task.execute(new Void[0]);
        return task;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // The cast to T is erased at run time, so any Throwable is thrown as it is; the
        // RuntimeException return type only lets callers write throw rethrow(t).
        throw (T)thrown;
    }

    private static HttpClientManager instance;
    private static boolean ntlmEnabled = false;
    private static String ntlmAccount;
    private static String ntlmPassword;
    /**
     * Has the form Android/<release>/<model>, taken from the device build values.
     */
    static final String userAgent = (new StringBuilder("Android/")).append(android.os.Build.VERSION.RELEASE).append("/").append(android.os.Build.MODEL).toString();
    static DefaultHttpClient httpClient;
    private final Context context;
    private final CookieStore cookieStore;
    final HttpContext httpContext;

}
