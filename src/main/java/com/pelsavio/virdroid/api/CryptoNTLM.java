/*
 * NTLM variant that keeps the LDAP key setup, but both of its token builders return null.
 */
package com.pelsavio.virdroid.api;

public class CryptoNTLM extends CryptoLdap {
    @Override
    public String buildTokenFor(String newPassword) {
        return null;
    }

    @Override
    public String buildToken() {
        return null;
    }
}
