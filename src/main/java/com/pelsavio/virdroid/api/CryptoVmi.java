/*
 * Blowfish scheme keyed by the SHA-1 of salt plus password, and setCredentials must run first to
 * build that key. encryptData appends '$' and random padding before encrypting, and decryptData
 * strips everything from the last '$'. Tokens are the Base64 key or a new password, joined with
 * the timestamp by '$' and then encrypted.
 */
package com.pelsavio.virdroid.api;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CryptoVmi extends CryptoUtil {

    /**
     * Both key fields are null until setCredentials succeeds.
     */
    private SecretKeySpec cipherKey;
    private String encodedKey;

    /**
     * Padding makes equal inputs encrypt differently. The 64 random bytes are decoded as text and
     * any '$' is replaced, so the separator added here stays the last '$' even when msg contains
     * its own.
     */
    private String addRandomPadding(final String msg) {
        final byte[] random = new byte[64];
        new SecureRandom().nextBytes(random);
        final StringBuilder out = new StringBuilder();
        out.append(msg);
        out.append('$');
        out.append(new String(random).replace('$', 'm'));
        return out.toString();
    }

    private String stripPadding(final String msg) {
        return msg.substring(0, msg.lastIndexOf("$"));
    }

    @Override
    public CryptoUtil setCredentials(final String account, final String password, final String salt,
                                     final String timestamp) {
        super.setCredentials(account, password, salt, timestamp);
        try {
            final MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            // For salt "s" and password "p", the key is the 20-byte SHA-1 of "sp", which is a
            // 160-bit Blowfish key.
            final byte[] key = sha1.digest((salt + password).getBytes());
            cipherKey = new SecretKeySpec(key, "Blowfish");
            encodedKey = Base64.encodeToString(key, Base64.DEFAULT);
            return this;
        } catch (final NoSuchAlgorithmException e) {
            // Returning null here makes CryptoUtil.create return null too.
            return null;
        }
    }

    @Override
    public String buildToken() {
        // encodedKey comes from Base64.DEFAULT, so it ends with a newline before the '$'.
        return encryptData(encodedKey + '$' + timestamp);
    }

    @Override
    public String buildTokenFor(final String newPassword) {
        return encryptData(newPassword + '$' + timestamp);
    }

    @Override
    public String encryptData(final String data) {
        String encryptedText = null;
        try {
            final Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(Cipher.ENCRYPT_MODE, cipherKey);

            final byte[] padded = addRandomPadding(data).getBytes();
            final byte[] cipherText = cipher.doFinal(padded);
            // Returns null on any cipher failure, such as a key that was never set.
            encryptedText = Base64.encodeToString(cipherText, Base64.DEFAULT);

        } catch (final Exception e) {
        }
        return encryptedText;
    }

    @Override
    public String decryptData(final String msg) {
        String decrypedText = null;
        try {
            final byte[] cipherText = Base64.decode(msg, Base64.DEFAULT);
            final Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(Cipher.DECRYPT_MODE, cipherKey);
            final byte[] decypted = cipher.doFinal(cipherText);
            // Only the text before the last '$' is returned; a plaintext without '$' throws inside
            // the try and yields null.
            decrypedText = stripPadding(new String(decypted));

        } catch (final Exception e) {
        }
        return decrypedText;
    }

}
