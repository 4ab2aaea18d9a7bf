/*
 * Supplies TLS sockets to the Apache HTTP client, with server certificates judged by a
 * SavedCaTrustManager over the given trust store, and addCa can first load a CA certificate from a
 * file into that store. The constructor initialises a separate SSLContext around that trust
 * manager. Both createSocket overrides take their sockets from that context instead of from the
 * superclass, and the layered overload still runs the superclass's hostname verifier on the
 * result.
 */
package com.pelsavio.virdroid.net;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class SavedCaSocketFactory extends SSLSocketFactory {
    /**
     * Uninitialised until the constructor's init call, and getSocketFactory on it would throw
     * before then.
     */
    SSLContext sslContext = SSLContext.getInstance("TLS");

    public SavedCaSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
        super("SSL", truststore, null, null, null, null);

        sslContext.init(null, new TrustManager[] { new SavedCaTrustManager(this, truststore) }, null);
    }

    // Adds the server's CA saved at caPath, once it has been downloaded, to the trust store
    public static void addCa(KeyStore truststore, String caPath) throws IOException, GeneralSecurityException {
        if (!new File(caPath).exists())
            return;
        InputStream in = new FileInputStream(caPath);
        try {
            // The fixed alias "ca" means each call replaces the certificate stored by the one
            // before.
            truststore.setCertificateEntry("ca", CertificateFactory.getInstance("X.509").generateCertificate(in));
        } finally {
            in.close();
        }
    }

    @Override
    public Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        Socket sslSocket = sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        // An IOException from verify propagates, so a socket whose host doesn't match is never
        // returned.
        getHostnameVerifier().verify(host, (SSLSocket) sslSocket);
        return sslSocket;
    }
};
