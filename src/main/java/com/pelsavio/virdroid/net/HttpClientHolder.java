/*
 * Builds one Apache HttpClient per holder, with its own trust store and a thread-safe connection
 * manager, and passes requests to it unchanged. The constructor loads an empty key store and adds
 * the saved CA from remoteApi's path when remoteApi exists. It then registers plain HTTP on port
 * 80 and a SavedCaSocketFactory for HTTPS on port 443. Any failure during setup becomes an
 * IllegalStateException, so a holder is either usable or never built.
 */
package com.pelsavio.virdroid.net;

import java.io.IOException;
import java.security.KeyStore;

import com.pelsavio.virdroid.SafeMobileApplication;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * An HTTP client of its own for single downloads (the server's CA, the product APK, images). The
 * server must present a certificate that the saved CA vouches for, under its host name; only the
 * request that fetches the CA, which nothing can check yet, accepts the server's certificate on its own.
 */
public class HttpClientHolder {

    private final DefaultHttpClient httpClient;

    public HttpClientHolder() {
        // The no-argument form is the normal mode, which checks the server against the saved CA.
        this(false);
    }

    public HttpClientHolder(boolean fetchingCa) {
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty store, which must happen before entries can be
            // added; without remoteApi it stays empty.
            trustStore.load(null, null);
            if (SafeMobileApplication.remoteApi != null)
                SavedCaSocketFactory.addCa(trustStore, SafeMobileApplication.remoteApi.getCaPath());
            SSLSocketFactory sf = new SavedCaSocketFactory(fetchingCa ? null : trustStore);
            if (fetchingCa)
                sf.setHostnameVerifier(SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
            BasicHttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");
            // Allows 15 s to connect and 30 s without data on a read before the request fails.
            HttpConnectionParams.setConnectionTimeout(params, 15000);
            HttpConnectionParams.setSoTimeout(params, 30000);
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));
            // The thread-safe manager lets the one client serve requests from several threads at
            // once.
            httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot set up the HTTP client", e);
        }
    }

    /**
     * Runs the request. The response body stays open for the caller to read.
     */
    public HttpResponse execute(HttpUriRequest request) throws IOException {
        return httpClient.execute(request);
    }
}
