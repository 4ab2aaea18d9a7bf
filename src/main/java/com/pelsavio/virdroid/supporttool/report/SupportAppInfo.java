/*
 * Holds device details (SDK level, device id, model and OS version) through setters only; the
 * class has no getters for them.
 */
package com.pelsavio.virdroid.supporttool.report;

public class SupportAppInfo {

    public void setSdkLevel(int sdkLevel) {
        this.sdkLevel = sdkLevel;
    }

    private int sdkLevel;
    private String deviceId;
    private String model;
    private String osVersion;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }
}
