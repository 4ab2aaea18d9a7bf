/*
 * Backs the SSLContext of SavedCaSocketFactory: the constructor builds the platform's
 * default-algorithm trust manager over the given KeyStore, and checkServerTrusted hands chains to
 * it; with a null store no delegate is built.
 */
package com.pelsavio.virdroid.net;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class SavedCaTrustManager implements X509TrustManager{
    final SavedCaSocketFactory factory;

    // The server's certificate chain is checked against the trust store the factory is given; with
    // none, the server's CA is being fetched and nothing can check the server yet
    private final X509TrustManager trusted;

    SavedCaTrustManager(SavedCaSocketFactory factory, KeyStore truststore) throws NoSuchAlgorithmException, KeyStoreException {
        this.factory = factory;
        if (truststore == null) {
            trusted = null;
            return;
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(truststore);
        // Only the first manager the factory returns is used, so it must be an X509TrustManager or
        // the cast throws.
        trusted = (X509TrustManager) tmf.getTrustManagers()[0];
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // A CertificateException from the delegate propagates and so fails the handshake.
        if (trusted != null)
            trusted.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return null;
    }
}
