/*
 * Gathers support data into LogStorage in three steps. execute builds a storage for the current
 * context and asks it to collect files. It then writes every StringResources constant as a
 * name=resolved-text line, and then a snapshot of device settings as name=value lines. Both
 * writers build a list of CRLF-terminated lines and pass it to storage only when the list is
 * non-empty. setContext must come before run, because every step reads getContext.
 */
package com.pelsavio.virdroid.supporttool.datasources;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.Log;

import com.pelsavio.virdroid.StringResources;
import com.pelsavio.virdroid.supporttool.datasource.DataSource;
import com.pelsavio.virdroid.supporttool.logs.DebugLog;
import com.pelsavio.virdroid.supporttool.logs.LogStorage;
import com.pelsavio.virdroid.supporttool.logs.LogTagHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class DataSourceImpl extends DataSource {
    private final String tag = LogTagHelper.getTag(DataSourceImpl.class);
    private LogStorage storage;
    
    /**
     * Reads each public field of StringResources as an int resource id through reflection and
     * resolves it with Context.getString. A field that cannot be read as an int is skipped after a
     * printed stack trace. The result is true only when storage reports success; it is false when
     * no line was built or when saving throws.
     */
    private boolean collectStringValues() {
        boolean ret = false;
        Field[] fields = StringResources.class.getFields();
        List contents = new ArrayList();
        Context ctx = getContext();
        for (Field f : fields) {
            try {
                String line = f.getName() + "=" + ctx.getString(f.getInt(null));
                contents.add(line + "\r\n");
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        if (contents.size() > 0) {
            try {
                ret = storage.saveStringInfo(contents);
            } catch (Exception e) {
                DebugLog.log(tag, "feature saveAllStringValue is failed");
            }
        }

        return ret;
    }

    /**
     * Adds lines in a fixed order: network, mobile data, Bluetooth, brightness, screen-off
     * timeout, GPS. They all sit in one try block, so the first exception ends collection and only
     * the lines added so far are kept. For example, if the reflective call fails, only the network
     * lines are saved.
     */
    private boolean collectSysInfo() {
        /*
         * Please check with below value: 1.NetworkisConnect 2.WiFi 3.Mobile
         * 4.Bluetooth 5.Screen Brightness 6.Screen Timeout 7.GPS
         */
        List contents = new ArrayList();
        Context ctx = getContext();

        try {
            ConnectivityManager cm = (ConnectivityManager) ctx
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.isAvailable() && info.isConnected()) {      
                contents.add("NetworkisConnected=true" + "\r\n");

                // WiFi=true only when the active network's type is Wi-Fi; any other connected type
                // gives WiFi=false. When there is no connected network, no WiFi line is written at
                // all.
                if (ConnectivityManager.TYPE_WIFI == info.getType()
                        && info.isConnected()) {
                    contents.add("WiFi=true" + "\r\n");

                } else {
                    contents.add("WiFi=false" + "\r\n");
                }
            } else {
                contents.add("NetworkisConnected=false" + "\r\n");
            }
            // The method is looked up by name at run time. If it is missing or invoke throws, the
            // catch below is reached and every later setting is skipped.
            Method getMobileDataEnabledMethod = ConnectivityManager.class
                  .getMethod("getMobileDataEnabled");
            boolean isMobileDataEnabled = (Boolean) getMobileDataEnabledMethod
                 .invoke(cm);
            contents.add("MobileData=" + isMobileDataEnabled + "\r\n");

            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
                    .getDefaultAdapter();
            // A device with no Bluetooth adapter reports false. Transitional states such as
            // turning on or off report UNKNOW.
            if (null != mBluetoothAdapter) {
                if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                    contents.add("Bluetooth=true" + "\r\n");
                } else if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
                    contents.add("Bluetooth=false" + "\r\n");
                    
                } else {
                    contents.add("Bluetooth=UNKNOW" + "\r\n");
                }
            } else {
                contents.add("Bluetooth=false" + "\r\n");
                Log.d(tag, "localBluetoothAdapter is null");
            }

            ContentResolver resolver = ctx.getContentResolver();
            // Settings.System.getInt without a default throws SettingNotFoundException when the
            // setting is absent, which ends collection at this point.
            int brightness = Settings.System.getInt(resolver,
                    Settings.System.SCREEN_BRIGHTNESS);
            contents.add("ScreenBrightness=" + brightness + "\r\n");

            int timeOutValue = Settings.System.getInt(resolver,
                    Settings.System.SCREEN_OFF_TIMEOUT);
            contents.add("ScreenOffTimeout=" + timeOutValue + "\r\n");

            LocationManager locMgr = (LocationManager) ctx
                    .getSystemService(Context.LOCATION_SERVICE);

            if(locMgr.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                contents.add("GPS=true" + "\r\n");
                
            } else {
                contents.add("GPS=false" + "\r\n");
                
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns false only when not even the first network line was added; otherwise the partial
        // or full list is saved.
        if (contents.size() <= 0)
            return false;
        return storage.saveSysInfo(contents);
    }

    @Override
    protected void execute() {
        
        Context ctx = getContext();
        // A fresh LogStorage is built on every run. The two collectors read it through the field,
        // so it must be assigned before they are called.
        storage = new LogStorage(ctx);

        if (null != storage) {
            /* Collect all corresponding files */
            storage.collectAllFiles();
            
            /* Collect all application setting information */
            collectStringValues();
            
            /* Phone setting */
            boolean ret = collectSysInfo();
            // Only the system-info result is logged; the result of the string step is discarded.
            Log.d(tag, "DataSourceImpl execute result is:" + ret);
        }
    }

}
