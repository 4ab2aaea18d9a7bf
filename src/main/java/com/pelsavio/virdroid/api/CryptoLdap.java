/*
 * LDAP variant of the Blowfish scheme: the cipher key is derived from a username taken from the
 * account, and tokens carry the real password.
 */
package com.pelsavio.virdroid.api;

import java.util.Locale;

public class CryptoLdap extends CryptoVmi {

    @Override
    public CryptoUtil setCredentials(final String account, final String password, final String salt,  final String timestamp) {
        final int loc = account.indexOf('\\');
        String username;
        if (loc == -1) {
            final int l2 = account.indexOf('@');
            // For "DOM\Jane" or "Jane@corp" the username is "jane"; an account with neither
            // separator gives an empty username.
            username = l2 == -1 ? "" : account.substring(0, l2).toLowerCase(Locale.US);
        } else {
            username = account.substring(loc + 1).toLowerCase(Locale.US);
        }
        super.setCredentials(account, username, salt, timestamp);
        // The parent stored the username as the password to key the cipher, so the real password
        // is restored here for buildToken.
        this.password = password;
        return this;
    }

    @Override
    public String buildToken() {
        return encryptData(password + '$' + timestamp);
    }
}
