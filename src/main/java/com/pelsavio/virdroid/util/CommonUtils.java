/*
 * Static helpers whose only state is the single progress dialog reference and one shared secure
 * random source. showProgressDialog always dismisses the previous dialog before storing and
 * showing a new one, and dismissProgressDialog clears the reference before dismissing. Because of
 * that order, a stored dialog is dismissed through these helpers at most once. isNetworkConnected
 * feeds postWhenNetworkAvailable, compareVersions feeds isUpdateAvailable, and the bitmap helpers
 * chain: sampled decoding hands its result to rotateBitmap, and getExifRotation gives the degrees
 * it needs. The remaining helpers are independent and can be called in any order.
 */
package com.pelsavio.virdroid.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.StatFs;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import com.pelsavio.virdroid.R;
import com.pelsavio.virdroid.ui.ProgressMessageDialog;
import com.pelsavio.vmi.VmiIntent;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Random;
import java.util.regex.Pattern;

/**
 * Shared helpers of the app: the one progress dialog, network state, error texts, address and
 * version checks, bitmaps, files and the app's signature check.
 */
public class CommonUtils {

    private static final String TAG = "CommonUtils";

    /**
     * The progress dialog on screen, or null. Only one is shown at a time.
     */
    private static ProgressMessageDialog progressDialog;

    /**
     * Optional http/https scheme, a host name, an IPv4 address or a bracketed IPv6 address, an
     * optional port and an optional path.
     */
    private static final Pattern URL_PATTERN = Pattern.compile(
            "^(https?://)?"
            + "((([a-z0-9]|[a-z0-9][a-z0-9-]*[a-z0-9])\\.)*([a-z0-9]|[a-z0-9][a-z0-9-]*[a-z0-9])|\\[[0-9a-f:.]+\\])"
            + "(:(\\d{1,5}))?"
            + "(/\\S*)?$", Pattern.CASE_INSENSITIVE);

    /**
     * Digits and dots only. The URL pattern alone accepts labels like 999 or a three-part 1.2.3,
     * so a host matching this must pass the dotted-quad test in isValidUrl.
     */
    private static final Pattern NUMERIC_HOST = Pattern.compile("^[0-9.]+$");

    /**
     * Alphabet for randomString: 62 characters, so each output character carries about 5.95 bits.
     */
    private static final String RANDOM_CHARS =
            "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    /**
     * One SecureRandom shared by every call, so the strings cannot be predicted from earlier
     * output.
     */
    private static final Random random = new SecureRandom();

    /**
     * Shows the progress dialog without a message.
     */
    public static void showProgressDialog(Context context,
            DialogInterface.OnCancelListener cancelListener, boolean cancelable) {
        // A null message makes the full overload skip setMessage entirely.
        showProgressDialog(context, cancelListener, cancelable, null);
    }

    /**
     * Replaces any progress dialog on screen with a new one for context.
     */
    public static void showProgressDialog(Context context,
            DialogInterface.OnCancelListener cancelListener, boolean cancelable, String message) {
        // Dismissing first keeps at most one dialog on screen. Without it, the old dialog would
        // lose its only reference and stay open.
        dismissProgressDialog();
        ProgressMessageDialog dialog = new ProgressMessageDialog(context);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        if (message != null) {
            dialog.setMessage(message);
        }
        progressDialog = dialog;
        dialog.show();
    }

    /**
     * The reference is cleared before anything else, so a second call finds null and does nothing.
     * A stored dialog that is no longer showing is only forgotten.
     */
    public static void dismissProgressDialog() {
        ProgressMessageDialog dialog = progressDialog;
        progressDialog = null;
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // The window of its activity is already gone.
                Log.w(TAG, "Progress dialog no longer attached", e);
            }
        }
    }

    /**
     * Checks the network and posts the matching tasks to the main thread: onConnected then
     * afterConnected while a network is connected, else onNoNetwork then afterNoNetwork. Null
     * tasks are skipped.
     */
    public static void postWhenNetworkAvailable(Activity activity, Runnable onConnected,
            Runnable afterConnected, Runnable onNoNetwork, Runnable afterNoNetwork) {
        // Bound to the main looper, so both tasks run on the UI thread whichever thread calls
        // this. Posting in sequence keeps first ahead of second.
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable first;
        Runnable second;
        // The network is checked only once. Both tasks follow that result even if the connection
        // changes before they run.
        if (isNetworkConnected(activity)) {
            first = onConnected;
            second = afterConnected;
        } else {
            first = onNoNetwork;
            second = afterNoNetwork;
        }
        // Each null is skipped on its own, so one task of a pair can run without the other.
        if (first != null) {
            handler.post(first);
        }
        if (second != null) {
            handler.post(second);
        }
    }

    /**
     * The app's text for an error code. The codes are those the api package reports
     * (LoginManager, the callbacks) and the server's 4000 (bad credentials). Any other code shows
     * the server's detail message, or "try again later" without one.
     */
    public static String getErrorMessage(Context context, int code, String msg) {
        // Example: codes 7 and 4000 both give authentication_fail. Code 500 with msg "Quota" gives
        // "Quota". Code 500 with msg "  " gives retry_later, because blank detail is ignored after
        // trimming.
        switch (code) {
        case 0:
            return context.getString(R.string.unauthorized_server_message);
        case 2:
            return context.getString(R.string.update_needed);
        case 3:
            return context.getString(R.string.update_pwd_needed);
        case 6:
            return context.getString(R.string.network_error);
        case 7:
        case 4000:
            return context.getString(R.string.authentication_fail);
        case 8:
            return context.getString(R.string.server_not_available);
        case 9:
            return context.getString(R.string.ldap_cannot_change_password);
        case 21:
            return context.getString(R.string.login_error_immediately_login_after_logout);
        case 31:
            return context.getString(R.string.incompatible_alert);
        default:
            if (msg != null && msg.trim().length() > 0) {
                return msg;
            }
            return context.getString(R.string.retry_later);
        }
    }

    /**
     * The app's text for the "error" parameter of an OAuth callback (RFC 6749 codes such as
     * access_denied). A missing or other error reads as a failed sign-in.
     */
    public static String getOAuthErrorMessage(Context context, String error) {
        // Comparing with the constant first handles a null error, which falls through to the
        // failed sign-in text.
        if ("access_denied".equals(error)) {
            return context.getString(R.string.oauth_access_denied);
        } else if ("no_user".equals(error)) {
            return context.getString(R.string.oauth_no_user);
        }
        return context.getString(R.string.authentication_fail);
    }

    /**
     * True for "[http[s]://]host[:port][/path]" where host is a host name, an IPv4 address or a
     * bracketed IPv6 address and port is 1 to 65535. False for null and empty text.
     */
    public static boolean isValidUrl(String url) {
        if (url == null) {
            return false;
        }
        // Trimmed before matching, so surrounding spaces are accepted. The pattern is anchored at
        // both ends and ignores case.
        java.util.regex.Matcher m = URL_PATTERN.matcher(url.trim());
        if (!m.matches()) {
            return false;
        }
        // Group 2 is the whole host alternative, a name or a bracketed address, and is never null
        // after a match.
        String host = m.group(2);
        if (NUMERIC_HOST.matcher(host).matches()) {
            // All digits: it must be a dotted IPv4 address.
            String[] parts = host.split("\\.", -1);
            if (parts.length != 4) {
                return false;
            }
            for (String part : parts) {
                // The length test runs before parseInt, so a long digit run can never overflow
                // int. Leading zeros are accepted: "010" counts as 10.
                if (part.length() == 0 || part.length() > 3 || Integer.parseInt(part) > 255) {
                    return false;
                }
            }
        }
        // Group 7 holds only the port digits. Because \d{1,5} admits up to 99999, the range test
        // refuses values such as 0 and 70000.
        String port = m.group(7);
        if (port != null) {
            int p = Integer.parseInt(port);
            if (p < 1 || p > 65535) {
                return false;
            }
        }
        return true;
    }

    /**
     * Uses only the active network. The result is false when there is no service, no active
     * network, or the network is still connecting.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Asks for the mobile network type whether or not it is the active one, so this can be true
     * while Wi-Fi is also up.
     */
    public static boolean isMobileDataConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return info != null && info.isConnected();
    }

    /**
     * The secure setting holds the default input method's id as package/class. It can be null when
     * none is set.
     */
    private static String getDefaultInputMethod(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD);
    }

    /**
     * True when the default input method is HTC's keyboard (package com.htc...).
     */
    public static boolean isHtcImeDefault(Context context) {
        String ime = getDefaultInputMethod(context);
        return ime != null && ime.startsWith("com.htc.");
    }

    /**
     * True when the default input method is a LatinIME keyboard (AOSP or Google).
     */
    public static boolean isLatinImeDefault(Context context) {
        String ime = getDefaultInputMethod(context);
        // The searched text includes the slash that follows the package in the id. Any package
        // name ending in ".inputmethod.latin" therefore counts.
        return ime != null && ime.contains(".inputmethod.latin/");
    }

    /**
     * True when the app's version is below minVersion, compared as dotted numbers ("1.10" is
     * above "1.9"; missing parts count as 0). False when minVersion or the app's version is
     * unknown.
     */
    public static boolean isUpdateAvailable(Context context, String minVersion) {
        // A blank or missing minimum means there is no requirement.
        if (minVersion == null || minVersion.trim().length() == 0) {
            return false;
        }
        String current;
        try {
            // versionName of this installed package. The catch turns the checked exception into
            // false instead of propagating it.
            current = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        if (current == null) {
            return false;
        }
        // Example: current "2.3" and minimum "2.10" compare 3 against 10 in the second part, so
        // this returns true.
        return compareVersions(current, minVersion) < 0;
    }

    /**
     * Returns -1, 0 or 1, comparing part by part as numbers, with the shorter list padded with
     * zeros. So "1.0" equals "1", "1.0.1" is above "1", and a non-numeric part such as "a" counts
     * as 0.
     */
    static int compareVersions(String a, String b) {
        String[] pa = a.trim().split("\\.");
        String[] pb = b.trim().split("\\.");
        int n = Math.max(pa.length, pb.length);
        for (int i = 0; i < n; i++) {
            long va = i < pa.length ? leadingNumber(pa[i]) : 0;
            long vb = i < pb.length ? leadingNumber(pb[i]) : 0;
            if (va != vb) {
                return va < vb ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * The digits a version part starts with ("3-beta" gives 3, "" gives 0).
     */
    private static long leadingNumber(String part) {
        int end = 0;
        // At most 18 digits are read, which always fits in a long, so parseLong cannot overflow.
        // Any further digits are ignored.
        while (end < part.length() && end < 18 && Character.isDigit(part.charAt(end))) {
            end++;
        }
        return end == 0 ? 0 : Long.parseLong(part.substring(0, end));
    }

    /**
     * The EXIF orientation of a JPEG file in degrees (0, 90, 180 or 270).
     */
    public static int getExifRotation(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            // Flipped or transposed orientations and a missing tag all fall to 0, so only pure
            // rotations are reported.
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
            }
        } catch (IOException e) {
            // An unreadable file is reported as unrotated instead of failing the caller.
            Log.w(TAG, "Cannot read EXIF of " + path, e);
            return 0;
        }
    }

    /**
     * The bitmap turned clockwise by degrees; the same bitmap for 0 or null.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        // Every multiple of 360, including -360 and 720, needs no work.
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // With a 90 or 270 degree matrix the output has width and height swapped. The true flag
        // asks for filtering while transforming.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
        // The source is recycled only when a new bitmap was made, so callers must not touch the
        // bitmap they passed in after a real rotation. When createBitmap hands back the same
        // object, it must stay alive.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * The file path behind a file: or content: URI of an image, or null.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file URI already carries the path.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        // Every other scheme is queried through the content resolver for the media DATA column.
        Cursor cursor = context.getContentResolver().query(uri,
                new String[] { MediaStore.Images.Media.DATA }, null, null, null);
        if (cursor != null) {
            try {
                // Only the first row is read. An empty result leaves the path null.
                if (cursor.moveToFirst()) {
                    path = cursor.getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                }
            } finally {
                cursor.close();
            }
        }
        return path;
    }

    /**
     * Decodes a JPEG scaled down by a power of two so that its encoded size comes near maxBytes,
     * then turns it by rotation degrees.
     */
    public static Bitmap decodeSampledBitmap(byte[] jpeg, int maxBytes, int rotation) {
        int sampleSize = 1;
        // Sampling by s divides the pixel count by s squared, so the size is estimated as length /
        // s². Example: a 4,000,000-byte JPEG with maxBytes 500,000 tries s=1 (4,000,000), s=2
        // (1,000,000), then s=4 (250,000) and stops at 4. The long casts keep s² from overflowing
        // int.
        while ((long) jpeg.length / ((long) sampleSize * sampleSize) > maxBytes) {
            sampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, options);
        // A null decode result passes through rotateBitmap unchanged as null.
        return rotateBitmap(bitmap, rotation);
    }

    /**
     * Decodes an image file scaled down by a power of two to about reqWidth x reqHeight, or null
     * when the file is missing or not an image.
     */
    public static Bitmap decodeSampledBitmapFile(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        if (reqWidth > 0 && reqHeight > 0) {
            // Doubles only while the next halving still keeps both sides at or above the request,
            // so the decoded image is never smaller than asked. Example: 4000x3000 with a request
            // of 1000x1000 moves to 2, then stops because 3000/4 = 750 is below 1000. The result
            // is decoded at 2000x1500.
            while (options.outWidth / (sampleSize * 2) >= reqWidth
                    && options.outHeight / (sampleSize * 2) >= reqHeight) {
                sampleSize *= 2;
            }
        }
        // Fresh options so that inJustDecodeBounds is off for the real decode.
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Free bytes on the file system holding dir.
     */
    @SuppressWarnings("deprecation")
    public static long getAvailableBytes(String dir) {
        StatFs stat = new StatFs(dir);
        // API 18 and later report bytes directly. Older releases multiply blocks by block size as
        // long to avoid int overflow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return stat.getAvailableBytes();
        }
        return (long) stat.getAvailableBlocks() * stat.getBlockSize();
    }

    /**
     * length random letters and digits.
     */
    public static String randomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // nextInt(62) is uniform, so every character is equally likely, with no modulo bias.
            sb.append(RANDOM_CHARS.charAt(random.nextInt(RANDOM_CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * True for a usable file name: not empty, at most 255 characters, not "." or "..", with no
     * path separator, control character or any of : * ? " < > |.
     */
    public static boolean isValidFileName(String name) {
        if (name == null || name.length() == 0 || name.length() > 255
                || name.equals(".") || name.equals("..")) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            // Example: "a:b.txt" and a name containing a tab are refused, while "résumé.pdf"
            // passes. Only ASCII control characters, DEL and the listed signs are checked.
            if (c < 0x20 || c == 0x7f || "/\\:*?\"<>|".indexOf(c) >= 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * The lines that can be read from the stream without blocking, joined by "\n", or null when
     * nothing is waiting. The stream is closed.
     */
    @SuppressWarnings("deprecation")
    public static String readStream(InputStream is) throws IOException {
        String output = null;
        DataInputStream dis = null;
        try {
            dis = new DataInputStream(is);
            // available() only counts bytes readable without blocking, so data still in transit is
            // not waited for. An empty stream gives null, not an empty string.
            if (dis.available() > 0) {
                StringBuilder linebuf = new StringBuilder(String.valueOf(dis.readLine()));
                while (dis.available() > 0) {
                    // readLine strips each terminator and the lines are rejoined with "\n". So
                    // "\r\n" comes back as "\n", and a final newline is dropped.
                    linebuf.append("\n").append(dis.readLine());
                }
                output = linebuf.toString();
            }
        } finally {
            if (dis != null) {
                try {
                    // Closing the wrapper also closes the caller's stream.
                    dis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return output;
    }

    /**
     * Rebuilds a VmiIntent sent as Base64 of its marshalled Parcel (VmiIntent.writeToParcel).
     * Throws IllegalArgumentException for text that is not Base64.
     */
    public static VmiIntent deserializeIntent(String data) {
        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        // The parcel comes from a pool. The finally block returns it even when unmarshalling or
        // the cast throws.
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            // unmarshall leaves the position at the end of the data, so it is rewound before
            // reading.
            parcel.setDataPosition(0);
            return (VmiIntent) VmiIntent.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    /**
     * The Intent of an intent URI ("intent:...#Intent;...;end" or any other URI, which becomes a
     * VIEW intent), or null when it cannot be parsed.
     */
    public static Intent parseIntentUri(String uri) {
        if (uri == null) {
            return null;
        }
        try {
            // A parse failure is logged together with the text and reported as null, so callers
            // test for null instead of catching.
            return Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException e) {
            Log.w(TAG, "Not an intent URI: " + uri, e);
            return null;
        }
    }

    /**
     * The app's signature check: true only when the installed package is signed and at least one
     * of its signing certificates is not the Android debug certificate (subject CN=Android
     * Debug). Any failure to read the certificates refuses.
     */
    @SuppressWarnings("deprecation")
    public static boolean isSignatureValid(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            Signature[] signatures;
            // SigningInfo exists from API 28. Older releases use the signatures array.
            if (Build.VERSION.SDK_INT >= 28) {
                PackageInfo info = pm.getPackageInfo(context.getPackageName(),
                        PackageManager.GET_SIGNING_CERTIFICATES);
                if (info.signingInfo == null) {
                    return false;
                }
                // With several signers, every current signer is checked. With one signer, its
                // rotation history is checked, so any listed certificate without the debug subject
                // passes.
                signatures = info.signingInfo.hasMultipleSigners()
                        ? info.signingInfo.getApkContentsSigners()
                        : info.signingInfo.getSigningCertificateHistory();
            } else {
                PackageInfo info = pm.getPackageInfo(context.getPackageName(),
                        PackageManager.GET_SIGNATURES);
                signatures = info.signatures;
            }
            if (signatures == null || signatures.length == 0) {
                return false;
            }
            // Each signature holds the encoded X.509 certificate, which is parsed to read its
            // subject.
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            for (Signature signature : signatures) {
                if (signature == null) {
                    continue;
                }
                X509Certificate cert = (X509Certificate) factory.generateCertificate(
                        new ByteArrayInputStream(signature.toByteArray()));
                // The distinguished name string, such as "CN=Android Debug,O=Android,C=US", is
                // what the substring test runs on.
                String subject = cert.getSubjectX500Principal().getName();
                // The first certificate without the debug subject returns true. If every
                // certificate has it, the loop ends and false is returned below.
                if (!subject.contains("CN=Android Debug")) {
                    return true;
                }
            }
        } catch (Exception e) {
            // Lookup, parse and cast failures all land here and end in false.
            Log.w(TAG, "Cannot read the package signature", e);
        }
        return false;
    }
}
