/*
 * Gathers a snapshot of the device into a map from display label to value: build constants from
 * Build, identifiers and network details from TelephonyManager, the Wi-Fi MAC from WifiManager,
 * and the root status from RootDetector. Every value is a String or null, because the one boolean
 * is turned into text, so LogRetriever.writeMapLog can cast each value to String when saveAllLogs
 * passes it this map.
 */
package com.pelsavio.virdroid.supporttool.logcollect.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.HashMap;

/**
 * Lint's API-level warnings are suppressed for the whole class; the Build fields that need newer
 * APIs are guarded by the SDK_INT check in getDeviceInfo instead.
 */
@SuppressLint("NewApi")
public class DeviceInfo {
	/**
	 * Returns the user-visible release string, such as "4.0.4"; the argument is not read, which is
	 * why getDeviceInfo can pass null.
	 */
	public static String getOsVersion(Context context) {
		return Build.VERSION.RELEASE;
	}
	public static HashMap getDeviceInfo(Context context) {
		Log.d("DeviceInfo", "getDeviceInfo");
		HashMap map = new HashMap();
		
		TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		
		map.put("Industrial Design", Build.DEVICE);
		map.put("OS Version", getOsVersion(null));
		map.put("Build Version", Build.DISPLAY);
		map.put("Model", Build.MODEL);
		map.put("Product Name", Build.PRODUCT);
		// Only GSM phones get an IMEI entry and only CDMA phones get a MEID entry; for any other
		// phone type neither key is put.
		if(telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
			map.put("IMEI", telephonyManager.getDeviceId());
		} else if(telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
			map.put("MEID", telephonyManager.getDeviceId());
		}
		map.put("Board Name", Build.BOARD);
		map.put("Brand", Build.BRAND);
		map.put("Fingerprint", Build.FINGERPRINT);
		map.put("Manufacture", Build.MANUFACTURER);
		// Build.BOOTLOADER, HARDWARE and RADIO exist only above Eclair MR1 (API 7); on older
		// releases the keys are still put with null, so the report keeps the same set of keys.
		if ( Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1 ) {
			map.put("Bootloader Version", Build.BOOTLOADER);
			map.put("Hardware Name", Build.HARDWARE);
			map.put("Radio Firmware Version", Build.RADIO);
		} else {
			map.put("Bootloader Version", null);
			map.put("Hardware Name", null);
			map.put("Radio Firmware Version", null);
		}
		// The Wi-Fi key is put on every branch: it is null when there is no WifiManager or no
		// connection info.
		if (wifiManager != null) {
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			if (wifiInfo != null) {
				map.put("Wifi MAC", wifiInfo.getMacAddress());
			} else {
				map.put("Wifi MAC", null);
			}
		} else {
			map.put("Wifi MAC", null);
		}
		
		map.put("Current Carrier Network", telephonyManager.getNetworkOperatorName());
		map.put("SIM Carrier Network", telephonyManager.getSimOperatorName());
		map.put("Is Roaming", telephonyManager.isNetworkRoaming() + "");
		
		// The operator code is the MCC (3 digits) followed by the MNC (2 or 3 digits), so at least
		// 5 characters are needed; "310260" splits into MCC "310" and MNC "260".
		if(telephonyManager.getNetworkOperator()!=null && telephonyManager.getNetworkOperator().length()>=5) {
			map.put("Current MCC", telephonyManager.getNetworkOperator().substring(0, 3));
			map.put("Current MNC", telephonyManager.getNetworkOperator().substring(3));
		} else {
			map.put("Current MCC", null);
			map.put("Current MNC", null);
		}
		
		if(telephonyManager.getSimOperator()!=null && telephonyManager.getSimOperator().length()>=5) {
			map.put("Subscriber MCC", telephonyManager.getSimOperator().substring(0, 3));
			map.put("Subscriber MNC", telephonyManager.getSimOperator().substring(3));
		} else {
			map.put("Subscriber MCC", null);
			map.put("Subscriber MNC", null);
		}
		
		String str = "Unknown";
		// Network types with no case here, newer ones included, keep the "Unknown" default; EVDO_0
		// and EVDO_A both map to "EVDO".
		switch (telephonyManager.getNetworkType()) {
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			str = "1xRTT";
			break;
		case TelephonyManager.NETWORK_TYPE_CDMA:
		    str = "CDMA";
		    break;
		case TelephonyManager.NETWORK_TYPE_EDGE:
		    str = "EDGE";
		    break;
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		    str = "EVDO";
		    break;
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		    str = "EVDO";
		    break;
		case TelephonyManager.NETWORK_TYPE_GPRS:
		    str = "GPRS";
		    break;
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		    str = "HSDPA";
		    break;
		case TelephonyManager.NETWORK_TYPE_HSPA:
		    str = "HSPA";
		    break;
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		    str = "HSUPA";
		    break;
		case TelephonyManager.NETWORK_TYPE_IDEN:
		    str = "iDen";
		    break;
		case TelephonyManager.NETWORK_TYPE_UMTS:
		    str = "UMTS";
		    break;
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
		    str = "Unknown";
		    break;
		}
		map.put("Network Type", str);
		
		str = "None";
		switch (telephonyManager.getPhoneType()) {
		case TelephonyManager.PHONE_TYPE_CDMA:
		    str = "CDMA";
		    break;
		case TelephonyManager.PHONE_TYPE_GSM:
		    str = "GSM";
		    break;
		case TelephonyManager.PHONE_TYPE_NONE:
		    str = "None";
		    break;
		}
		map.put("Phone Type", str);
		
		map.put("SIM Serial Number", telephonyManager.getSimSerialNumber());
		
		str = "Unknown";
		// SIM states without a case keep the "Unknown" default, and READY is reported as "Normal";
		// phone types above likewise fall back to "None".
		switch (telephonyManager.getSimState()) {
		case TelephonyManager.SIM_STATE_ABSENT:
			str = "Absent";
			break;	
		case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
			str = "Network Locked";
			break;
		case TelephonyManager.SIM_STATE_PIN_REQUIRED:
			str = "PIN locked";
			break;
		case TelephonyManager.SIM_STATE_PUK_REQUIRED:
			str = "PUK locked";
			break;
		case TelephonyManager.SIM_STATE_READY:
			str = "Normal";
			break;
		case TelephonyManager.SIM_STATE_UNKNOWN:
			str = "Unknown";
			break;
		}
		map.put("SIM State", str);
		map.put("IMSI", telephonyManager.getSubscriberId());
		// Runs shell commands through RootDetector, so this call blocks until the PATH entries
		// have been checked; any exception there yields "undetermined".
		map.put("Rooted", RootDetector.getRootStatus().name());
	
		return map;
	}
}
