package com.pelsavio.virdroid.api;

public class CryptoNTLM extends CryptoLdap {
    @Override
    public String buildTokenFor(String account) {
        return null;
    }

    @Override
    public String buildToken() {
        return null;
    }
}
