/*
 * Reads the optional bundled properties asset on each load() call and publishes a non-blank
 * server_address through a static field. Callers check the return value before they read
 * serverAddress.
 */
package com.pelsavio.virdroid.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The product settings shipped with the app: the asset product_config.properties. It may preset
 * the server address shown on the first run.
 */
public class ProductConfig {

    static final String ASSET_NAME = "product_config.properties";

    /**
     * The preset server address, set by a successful load().
     */
    public static String serverAddress;

    /**
     * Reads the settings file. True when it names a server, which is then in serverAddress.
     */
    public static boolean load(Context context) {
        InputStream in = null;
        try {
            in = context.getAssets().open(ASSET_NAME);
            Properties props = new Properties();
            props.load(in);
            // A missing key defaults to empty, and trim() turns a value of only spaces into empty
            // too, so both cases give false.
            String server = props.getProperty("server_address", "").trim();
            if (TextUtils.isEmpty(server)) {
                // On false, serverAddress is left as it was: null unless an earlier load
                // succeeded.
                return false;
            }
            serverAddress = server;
            return true;
        } catch (IOException e) {
            // A missing asset arrives here as an IOException, so having no file is an ordinary
            // false, logged only at debug level.
            Log.d("ProductConfig", "No product settings: " + e.getMessage());
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
