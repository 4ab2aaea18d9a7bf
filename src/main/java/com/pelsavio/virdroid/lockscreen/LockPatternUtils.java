/*
 * Stores and checks the app's lock pattern or password. A pattern is packed into one byte per cell
 * and SHA-1 hashed into a gesture key file. A password is salted, hashed with SHA-1 and MD5 and
 * written to a password key file. Flags and the lock quality live in default shared preferences.
 * The save methods write a file and then record lockscreen.password_type, which the query methods
 * read back to decide which challenge applies. The check methods treat a missing, empty or
 * unreadable key file as no lock and accept any input.
 */
package com.pelsavio.virdroid.lockscreen;

import android.annotation.SuppressLint;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Utilties for the lock pattern and its settings.
 */
public class LockPatternUtils {

	private static final String TAG = "LockPatternUtils";

	// Key used for storing the "patterneverchosen" state in the preferences
	public final static String PATTERN_EVER_CHOSEN_KEY = "lockscreen.patterneverchosen";

	// Key used for storing lock type state in sharedpreference
	public final static String LOCK_TYPE = "lockscreen.lock_type";

	private Context context;

	/**
	 * Sharedpreference implementation.
	 */
	private SharedPreferences prefs;

	/**
	 * Both paths are static and filled only while null, so the first instance's files directory
	 * fixes them for every later instance in the process. The key file name is appended straight
	 * to that path string.
	 */
	private static String gestureKeyPath;
	private static String passwordKeyPath;

	public LockPatternUtils(Context context) {
		this.context = context;
		this.prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		if(gestureKeyPath == null){
			File filesDir = context.getFilesDir();
			String filesDirPath = filesDir.getPath();
			Log.d(TAG, "filesDir:" + filesDirPath);
			gestureKeyPath = filesDirPath + "gesture.key";
			passwordKeyPath = filesDirPath + "password.key";
		}		
	}

	/**
	 * Retrieves a long based on its name.
	 * 
	 * @param name
	 *            The name to search for.
	 * @param defaultValue
	 *            The default value when the value can't be retrieved.
	 * @return The value or defaultValue.
	 */
	private long getLongPref(String name, long defaultValue) {
		return prefs.getLong(name, defaultValue);

	}

	/**
	 * Gets the boolean value.
	 * 
	 * @param name
	 *            the name to seach for.
	 * @param defaultValue
	 *            The default value when the value can't be retrieved.
	 * @return the value or defaultValue.
	 */
	private boolean getBooleanPref(String name, boolean defaultValue) {
		return prefs.getBoolean(name, defaultValue);
	}

	/**
	 * Converts bytes to an upper-case hex string.
	 * 
	 * @param in
	 *            The bytes to convert.
	 * 
	 * @return the hex string representing the bytes.
	 */
	private static String toHex(byte[] in) {
		String out = "";
		// Each byte yields two characters, high nibble first. The & 0x0f after the shift drops
		// sign extension, so byte -1 (0xFF) gives "FF" rather than an index outside the digit
		// string.
		for (int i = 0; i < in.length; i++) {
			out += "0123456789ABCDEF".charAt((in[i] >> 4) & 0x0f);
			out += "0123456789ABCDEF".charAt(in[i] & 0x0f);
		}
		return out;
	}

	/*
	 * Deserializes a pattern written by patternToString.
	 */
	public static List stringToPattern(String sRes) {
		List lockPattern = new ArrayList();

		byte[] res = sRes.getBytes();
		for (int i = 0; i < res.length; i++) {
			byte b = res[i];
			// b / 3 and b % 3 undo the column + row * 3 packing of patternToString, so byte 5
			// gives 1 and 2, and byte 7 gives 2 and 1.
			lockPattern.add(Cell.of(b / 3, b % 3));
		}
		return lockPattern;
	}

	/**
	 * Set a long based on its name.
	 * 
	 * @param name
	 *            The name to store.
	 * @param value
	 *            The value to store.
	 */
	private void setLongPref(String name, long value) {
		// commit() writes synchronously, so each setter here blocks the calling thread until the
		// preference is saved.
		prefs.edit().putLong(name, value).commit();
	}

	/**
	 * Sets a boolean value by name.
	 * 
	 * @param name
	 *            The name of the value to modify.
	 * @param enabled
	 *            True to enable, false to disable.
	 */
	private void setBooleanPref(String name, boolean enabled) {
		prefs.edit().putBoolean(name, enabled).commit();
	}

	/**
	 * Serialize a pattern to a string of cell indices.
	 * 
	 * @param pattern
	 *            The pattern.
	 * 
	 * @return The pattern as a string, or an empty string if it is null.
	 */
	public static String patternToString(List pattern) {

		if (pattern == null) {
			return "";
		}
		final int patternSize = pattern.size();

		byte[] res = new byte[patternSize];
		for (int i = 0; i < patternSize; i++) {
			Cell cell = (Cell) pattern.get(i);
			// Each cell is packed as column + row * 3, which assumes three columns. Row 2, column
			// 1 gives 7, so a 3x3 grid uses the values 0 to 8.
			res[i] = (byte) (cell.getColumn() + cell.getRow() * 3);
		}
		return new String(res);
	}

	/**
	 * Hash a pattern's cell indices with SHA-1.
	 * 
	 * @param pattern
	 *            The pattern.
	 * 
	 * @return The hash, or the raw indices if SHA-1 is unavailable.
	 */
	public static byte[] patternToHash(List pattern) {
		if (pattern == null) {
			return null;
		}

		final int patternSize = pattern.size();
		byte[] res = new byte[patternSize];
		for (int i = 0; i < patternSize; i++) {
			Cell cell = (Cell) pattern.get(i);
			// Uses the same packing as patternToString, so the digest covers exactly the bytes
			// that string would hold. SHA-1 yields 20 bytes whatever the pattern length.
			res[i] = (byte) (cell.getColumn() + cell.getRow() * 3);
		}
		try {
			return MessageDigest.getInstance("SHA-1").digest(res);
		} catch (NoSuchAlgorithmException cn) {
		}
		// If SHA-1 is missing, the packed cell bytes are returned instead. savePattern and
		// checkPattern both go through this method, so stored and checked values keep the same
		// form.
		return res;
	}

	public void setRequiredPasswordQuality(int newQuality) {
		// Stored as a long although it is passed as an int. getRequiredPasswordQuality casts it
		// back and reads SOMETHING quality when nothing is set.
		setLongPref("lockscreen.required_password_quality", newQuality);
		Log.d(TAG, "Set required password quality:" + newQuality);
	}

	/**
	 * Save a hashed lock password, or clear it if the password is null.
	 * 
	 * @param password
	 *            The password to save
	 * @param quality
	 *            The password quality to store.
	 */
	public void savePassword(String password, int quality) {
		// The hash is computed before the file is opened, so getPasswordSalt reads or creates the
		// salt first.
		byte[] hash = hashPassword(password);
		RandomAccessFile raf;
		try {
			raf = new RandomAccessFile(passwordKeyPath, "rw");
			// Write the hash to file, clear it if password is null
			raf.setLength(0);
			// After truncation, a null password leaves a zero-length file. checkPassword reads
			// that as no password set.
			if (password != null)
				raf.write(hash, 0, hash.length);
			raf.close();
			// The stored quality changes only for a non-null password. Clearing leaves it for the
			// caller to reset, as clearLock does.
			if (password != null) {
				setLongPref("lockscreen.password_type", quality);
			}
		} catch (FileNotFoundException e) {
			// Failures are only logged: the caller gets no signal, and the quality preference is
			// not updated.
			Log.e(TAG, "Unable to save lock pattern to " + passwordKeyPath);
		} catch (IOException e) {
			Log.e(TAG, "Unable to save lock pattern to " + passwordKeyPath);
		}
	}

	public void setAutoLockEnabled(boolean enabled) {
		setBooleanPref("lock_pattern_autolock", enabled);
	}

	/**
	 * Writes the given bytes unchanged from offset 0, then records the same flags as savePattern.
	 * checkPattern matches only when these bytes equal patternToHash of the drawn pattern.
	 */
	public void saveLockPatternBytes(byte[] hash) {
		RandomAccessFile raf;
		try {
			raf = new RandomAccessFile(gestureKeyPath, "rw");
			raf.write(hash, 0, hash.length);
			raf.close();
			setBooleanPref(PATTERN_EVER_CHOSEN_KEY, true);
			setLongPref("lockscreen.password_type", DevicePolicyManager.PASSWORD_QUALITY_SOMETHING);
		} catch (FileNotFoundException e) {
			Log.e(TAG, "Unable to save lock pattern to " + gestureKeyPath);
		} catch (IOException e) {
			Log.e(TAG, "Unable to save lock pattern to " + gestureKeyPath);
		}
	}

	public boolean isPatternEverChosen() {
		// Once set, this flag stays true: no method in this class writes false to it, not even
		// clearLock.
		return getBooleanPref(PATTERN_EVER_CHOSEN_KEY, false);
	}

	/**
	 * Check to see if a password matches the saved password. If no password is
	 * set, always returns true.
	 * 
	 * @param password
	 *            The password to check.
	 * @return Whether the password matches the stored one.
	 */
	public boolean checkPassword(String password) {
		try {
			RandomAccessFile raf = new RandomAccessFile(passwordKeyPath, "r");
			// Reads the whole file into a buffer sized from its length cast to int. An empty file
			// makes read return 0 or -1, which counts as no password set.
			final byte[] stored = new byte[(int) raf.length()];
			int got = raf.read(stored, 0, stored.length);
			raf.close();
			if (got <= 0) {
				return true;
			}
			// The input is hashed with the current salt. A null input hashes to null and so never
			// matches a non-empty file.
			return Arrays.equals(stored, hashPassword(password));
		} catch (FileNotFoundException fnfe) {
			// A missing or unreadable file also counts as no password, so any input is accepted.
			return true;
		} catch (IOException ioe) {
			return true;
		}
	}

	/**
	 * Check to see if a pattern matches the saved pattern. If no pattern
	 * exists, always returns true.
	 * 
	 * @param pattern
	 *            The pattern to check.
	 * @return Whether the pattern matches the stored one.
	 */
	public boolean checkPattern(List pattern) {
		try {
			RandomAccessFile raf = new RandomAccessFile(gestureKeyPath, "r");
			final byte[] stored = new byte[(int) raf.length()];
			int got = raf.read(stored, 0, stored.length);
			raf.close();
			// As in checkPassword, an empty, missing or unreadable gesture file accepts any
			// pattern.
			if (got <= 0) {
				return true;
			}
			// A null pattern gives a null hash, which never equals the stored bytes.
			return Arrays.equals(stored, patternToHash(pattern));
		} catch (FileNotFoundException fnfe) {
			return true;
		} catch (IOException ioe) {
			return true;
		}
	}

	public void clearLock() {
		// Both key files are emptied and auto-lock is turned off. The null saves leave
		// lockscreen.password_type untouched, so the last call resets it to UNSPECIFIED.
		// PATTERN_EVER_CHOSEN_KEY keeps its value.
		savePassword(null, DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED);
		setAutoLockEnabled(false);
		savePattern(null);
		setLongPref("lockscreen.password_type",
				DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED);
	}

	public void setLockType(int lockType) {
		// Stored with putInt, unlike the long-valued settings, so it must be read back with
		// getInt, as getLockType does.
		prefs.edit().putInt(LOCK_TYPE, lockType).commit();
	}

	public void saveUnhashedPassword(String password, int quality) {
		RandomAccessFile raf;
		try {
			raf = new RandomAccessFile(passwordKeyPath, "rw");
			// Write the unhashed password to file, clear it if password is null
			raf.setLength(0);
			if (password != null) {
				// Stores the password's bytes in the platform default charset with no salt or
				// hash. Otherwise it follows the same truncate, write and quality-update steps as
				// savePassword.
				byte[] bytes = password.getBytes();
				raf.write(bytes, 0, bytes.length);
			}
			raf.close();
			if (password != null) {
				setLongPref("lockscreen.password_type", quality);
			}
		} catch (FileNotFoundException e) {
			Log.e(TAG, "Unable to save lock pattern to " + passwordKeyPath);
		} catch (IOException e) {
			Log.e(TAG, "Unable to save lock pattern to " + passwordKeyPath);
		}
	}

	public void savePattern(List pattern) {
		byte[] hash = patternToHash(pattern);
		RandomAccessFile raf;
		try {
			// Nothing is truncated before a write. A 20-byte SHA-1 digest overwrites an earlier
			// one in full, and only a null pattern empties the file.
			raf = new RandomAccessFile(gestureKeyPath, "rw");
			// Write the hash to file, clear it if pattern is null
			if (pattern == null)
				raf.setLength(0);
			else
				raf.write(hash, 0, hash.length);
			raf.close();
			// A saved pattern sets the stored quality to SOMETHING, which isAutoLockWithPattern
			// and isPasswordChallengeNeeded treat as a pattern lock.
			if (pattern != null) {
				setBooleanPref(PATTERN_EVER_CHOSEN_KEY, true);
				setLongPref("lockscreen.password_type", DevicePolicyManager.PASSWORD_QUALITY_SOMETHING);
			}
		} catch (FileNotFoundException e) {
			Log.e(TAG, "Unable to save lock pattern to " + gestureKeyPath);
		} catch (IOException e) {
			Log.e(TAG, "Unable to save lock pattern to " + gestureKeyPath);
		}
	}

	public void setVisiblePatternEnabled(boolean enabled) {
		setBooleanPref("lock_pattern_visible_pattern", enabled);
	}

	public int getKeyguardStoredPasswordQuality() {
		// Defaults to SOMETHING when nothing is stored, whereas isComplexPasswordType reads the
		// same key with a default of 0.
		int quality = (int) getLongPref("lockscreen.password_type", DevicePolicyManager.PASSWORD_QUALITY_SOMETHING);
		Log.d(TAG, "getKeyguardStoredPasswordQuality:" + quality);
		return quality;
	}

	public void setPasswordSalt(String salt) {
		try{
			// The hex string is parsed and its low 64 bits are kept, so output from
			// getPasswordSalt round-trips. Salt -1 prints as ffffffffffffffff, which parses to
			// 2^64 - 1, and longValue() turns that back into -1. A malformed string is only
			// printed and leaves the stored salt unchanged.
			long pSalt = new BigInteger(salt, 16).longValue();
			setLongPref("lockscreen.password_salt", pSalt);
		}catch(NumberFormatException e){
			e.printStackTrace();
		}
	}

	public void setTactileFeedbackEnabled(boolean enabled) {
		setBooleanPref("lock_pattern_tactile_feedback_enabled", enabled);
	}

	public int getRequiredPasswordQuality() {
		int quality = (int) getLongPref(
				"lockscreen.required_password_quality", DevicePolicyManager.PASSWORD_QUALITY_SOMETHING);
		Log.d(TAG, "Get required password quality:" + quality);
		return quality;
	}

	/**
	 * Hex SHA-1 digest followed by hex MD5 digest of the salted password.
	 */
	public byte[] hashPassword(String password) {
		if (password != null) {

			// algo records which digest was being fetched, so the warning can name it. hash is
			// still null at that point, so a missing algorithm returns null.
			String algo = null;
			byte[] hash = null;
			try {
				// The salt's hex text is appended to the password, so stored hashes match only
				// while the stored salt stays the same.
				byte[] saltedPassword = (password + getPasswordSalt())
						.getBytes();
				byte[] sha1 = null;
				algo = "SHA-1";
				sha1 = MessageDigest.getInstance(algo).digest(saltedPassword);
				byte[] md5 = null;
				algo = "MD5";
				md5 = MessageDigest.getInstance(algo).digest(saltedPassword);
				// 40 hex characters of SHA-1 followed by 32 of MD5 give a 72-byte ASCII result.
				hash = (toHex(sha1) + toHex(md5)).getBytes();
				return hash;
			} catch (NoSuchAlgorithmException e) {
				Log.w(TAG, "Failed to encode string because of missing algorithm: "
						+ algo);
				return hash;
			}

		}
		return null;
	}

	@SuppressLint("TrulyRandom")
	public String getPasswordSalt() {
		// Zero means no salt is stored yet. The generated value is saved, so later hashes use the
		// same salt.
		long salt = getLongPref("lockscreen.password_salt", 0);
		if (salt == 0) {
			try {
				salt = SecureRandom.getInstance("SHA1PRNG").nextLong();
				setLongPref("lockscreen.password_salt", salt);
				Log.v(TAG, "Initialized lock password salt");
			} catch (NoSuchAlgorithmException e) {
				// Throw an exception rather than returning a salt that could
				// leave the device in a state where lock password cannot be
				// set.
				throw new IllegalStateException(
						"Couldn't get SecureRandom number", e);
			}
		}
		// Long.toHexString gives lowercase digits without leading zeros, and the two's-complement
		// form for negatives: 255 gives ff, and -1 gives sixteen f characters.
		return Long.toHexString(salt);
	}

	public boolean isComplexPasswordType() {
		long savedPasswordType = getLongPref("lockscreen.password_type", 0);
		// Only NUMERIC and ALPHABETIC count. An unset key reads 0, and any other quality,
		// SOMETHING included, returns false.
		return savedPasswordType == DevicePolicyManager.PASSWORD_QUALITY_NUMERIC || savedPasswordType == DevicePolicyManager.PASSWORD_QUALITY_ALPHABETIC;
	}

	public boolean isAutoLockWithPattern() {
		// Both conditions must hold. An unset password type defaults to SOMETHING, so the
		// auto-lock flag alone is enough until another quality is saved.
		return getBooleanPref("lock_pattern_autolock", false)
				&& getLongPref("lockscreen.password_type", DevicePolicyManager.PASSWORD_QUALITY_SOMETHING) == DevicePolicyManager.PASSWORD_QUALITY_SOMETHING;
	}

	public boolean isTactileFeedbackEnabled() {
		return getBooleanPref("lock_pattern_tactile_feedback_enabled", false);
	}

	/**
	 * @return The elapsed time in millis in the future when the user is allowed
	 *         to attempt to enter his/her lock pattern, or 0 if the user is
	 *         welcome to enter a pattern.
	 */
	public long getLockoutAttemptDeadline() {
		final long deadline = getLongPref("lockscreen.lockoutattemptdeadline",
				0L);
		// The deadline is compared with elapsedRealtime, which counts from boot. A past deadline,
		// or one more than 30 seconds ahead, counts as none. With now at 100000, a deadline of
		// 125000 is returned and 140000 gives 0.
		final long now = SystemClock.elapsedRealtime();
		if (deadline < now || deadline > (now + 30000)) {
			return 0L;
		}
		return deadline;
	}

	public boolean isPasswordChallengeNeeded(){
		long savedPasswordType = getKeyguardStoredPasswordQuality();
		boolean passwordKeyguardEnabled = savedPasswordType == DevicePolicyManager.PASSWORD_QUALITY_NUMERIC || savedPasswordType == DevicePolicyManager.PASSWORD_QUALITY_ALPHABETIC;
		boolean patternKeyguardEnabled = savedPasswordType == DevicePolicyManager.PASSWORD_QUALITY_SOMETHING;
		
		// && binds tighter than ||, so this reads as (pattern quality and auto-lock) or a numeric
		// or alphabetic password.
		return patternKeyguardEnabled && isAutoLockWithPattern() || passwordKeyguardEnabled;
	}
	
	public int getLockType() {
		return prefs.getInt(LockPatternUtils.LOCK_TYPE, 0);
	}

	/**
	 * Alias of getKeyguardStoredPasswordQuality, like getLockoutDeadline for
	 * getLockoutAttemptDeadline below.
	 */
	public int getPasswordQuality() {
		return getKeyguardStoredPasswordQuality();
	}

	public long getLockoutDeadline() {
		return getLockoutAttemptDeadline();
	}
}
