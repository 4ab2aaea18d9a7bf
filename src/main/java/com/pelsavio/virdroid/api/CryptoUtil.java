/*
 * Base for the credential crypto schemes a server can select. create maps the server's type code
 * to a subclass and stores the credentials, and subclasses derive their keys in setCredentials.
 * Callers then build login or password-change tokens and encrypt or decrypt data. Server and
 * session keys are set afterwards and travel with the credentials when the object is parcelled;
 * CryptoUtilCreator rebuilds it by replaying create. Static helpers offer Blowfish with a constant
 * key and SHA-1 hex digests.
 */
package com.pelsavio.virdroid.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public abstract class CryptoUtil implements Parcelable {
    protected String timestamp;
    protected String salt;
    protected String accountName;
    protected String password;
    private String serverKey;
    private String sessionKey;
    private int type;

    protected CryptoUtil() {
    }

    /**
     * Type codes are 0 none, 1 VMI, 2 LDAP and 3 NTLM; any other code throws rather than falling
     * back to a default.
     */
    public static CryptoUtil create(final int type, final String accountName, final String password, final String salt, final String timestamp) {
        CryptoUtil encrypter;
        switch (type) {
            case CRYPTOTYPE_NONE:
                encrypter = new CryptoNone();
                break;
            case CRYPTOTYPE_VMI:
                encrypter = new CryptoVmi();
                break;
            case CRYPTOTYPE_LDAP:
                encrypter = new CryptoLdap();
                break;
            case CRYPTOTYPE_NTLM:
                encrypter = new CryptoNTLM();
                break;
            default:
                throw new RuntimeException("Unsupported encryption type requested by server");
        }
        // The type is stored so that writeToParcel can record which subclass to rebuild.
        encrypter.setType(type);
        // Returns whatever setCredentials returns, which for the VMI family is null when SHA-1 is
        // unavailable.
        return encrypter.setCredentials(accountName, password, salt, timestamp);
    }

    public CryptoUtil setCredentials(final String account, final String password, final String salt,
                                     final String timestamp) {
        accountName = account;
        this.password = password;
        this.salt = salt;
        this.timestamp = timestamp;
        return this;
    }

    public abstract String buildToken();

    public abstract String buildTokenFor(String newPassword);

    public abstract String encryptData(String data);

    public abstract String decryptData(String data);

    public String getAccountName() {
        return accountName;
    }

    /**
     * Only CryptoNone overrides this; every other scheme throws.
     */
    public void setAccountName(String name) {
        throw new UnsupportedOperationException();
    }

    public String getDomain() {
        return password;
    }

    public String getPassword() {
        return password;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getServerKey() {
        return serverKey;
    }

    public void setServerKey(String key) {
        serverKey = key;
    }

    // The server key as encrypted for the server, the same form LoginManager sends in syncpwd.
    public String getEncryptedToken() {
        return encryptData(serverKey);
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String key) {
        sessionKey = key;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * This field order is the format CryptoUtilCreator reads back: the type, the four credentials
     * for create, then the server and session keys. The two methods must change together.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(accountName);
        dest.writeString(password);
        dest.writeString(salt);
        dest.writeString(timestamp);
        dest.writeString(serverKey);
        dest.writeString(sessionKey);
    }

    public static final Parcelable.Creator<CryptoUtil> CREATOR = new CryptoUtilCreator();

    /**
     * Returns null on any failure because every exception is swallowed; the output is
     * Base64.DEFAULT text, which includes line breaks.
     */
    public static String encryptBlowfish(final String msg) {
        String encryptedText = null;
        try {
            final SecretKeySpec key = new SecretKeySpec(
                    "BLOWFISH_KEY_PLACEHOLDER".getBytes(), "Blowfish");

            final Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(Cipher.ENCRYPT_MODE, key);

            final byte[] cipherText = cipher.doFinal(msg.getBytes());
            encryptedText = Base64.encodeToString(cipherText, Base64.DEFAULT);

        } catch (final Exception e) {
        }
        return encryptedText;
    }

    /**
     * Inverse of encryptBlowfish: it returns null if the input is not valid Base64 or does not
     * decrypt.
     */
    public static String decryptBlowfish(final String msg) {
        String decrypedText = null;
        try {
            final SecretKeySpec key = new SecretKeySpec(
                    "BLOWFISH_KEY_PLACEHOLDER".getBytes(), "Blowfish");

            final Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(Cipher.DECRYPT_MODE, key);

            final byte[] cipherText = Base64.decode(msg, Base64.DEFAULT);
            final byte[] dectypedText = cipher.doFinal(cipherText);
            decrypedText = new String(dectypedText);

        } catch (final Exception e) {
        }

        return decrypedText;
    }

    /**
     * Returns the 40-character uppercase hex SHA-1 of the string's default-charset bytes, or null
     * if SHA-1 is unavailable.
     */
    public static String sha1Hex(final String billing) {
        String hex = null;
        try {

            // Bytes to Hex
            final MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            final byte[] hash = sha1.digest(billing.getBytes());

          final char[] hexChars = new char[hash.length * 2];
          for (int i = 0; i < hash.length; i++) {
            // Masking with 0xFF maps a negative byte into 0..255. For example, byte -1 becomes
            // 255, which gives 'F' from 255>>>4=15 and 'F' from 255&0x0F=15.
            final int b = hash[i] & 0xFF;
            hexChars[i * 2] = HEX_DIGITS[b >>> 4];
            hexChars[i * 2 + 1] = HEX_DIGITS[b & 0x0F];
          }
          hex = new String(hexChars);

        } catch (final NoSuchAlgorithmException e) {
        }
        return hex;
    }

    protected static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * These codes are what create switches on and what writeToParcel stores as the type.
     */
    private static final int CRYPTOTYPE_NONE = 0;
    private static final int CRYPTOTYPE_VMI = 1;
    private static final int CRYPTOTYPE_LDAP = 2;
    private static final int CRYPTOTYPE_NTLM = 3;

}
