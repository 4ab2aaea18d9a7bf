/*
 * Pass-through scheme: data is returned unchanged, and tokens are the plain password.
 */
package com.pelsavio.virdroid.api;

public class CryptoNone extends CryptoUtil {

    @Override
    public String buildTokenFor(String newPassword) {
        // For password "old" and new password "new", the token is "old$new".
        return password + '$' + newPassword;
    }

    @Override
    public String buildToken() {
        return password;
    }

    @Override
    public void setAccountName(String name) {
        accountName = name;
    }

    @Override
    public String  decryptData(String data) {
        return data;
    }

    @Override
    public String encryptData(String data) {
        return data;
    }
}
