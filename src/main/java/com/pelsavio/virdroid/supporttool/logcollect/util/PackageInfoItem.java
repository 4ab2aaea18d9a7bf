/*
 * Holds one package's details: collector methods fill it through setters, and callers read the
 * values back through getters. Two getters translate stored values: getVersionName turns a missing
 * version name into the text "null", and getSource maps the system flag to "system" or "download".
 * Providers, receivers, services and permissions are preformatted multi-line strings, and size is
 * in thousands of bytes. The owner field keeps a reference to the collector that built the item.
 */
package com.pelsavio.virdroid.supporttool.logcollect.util;

import android.graphics.drawable.Drawable;

public class PackageInfoItem
{
  private String label;
  private String packageName;
  private Drawable icon;
  private String sourceDir;
  private String versionName;
  private String versionCode;

  /**
   * Package file length divided by 1000, as computed by the collector.
   */
  private int size;
  /**
   * Set when the package has the system or updated-system flag; getSource reads it.
   */
  private boolean system;

  private String providers;
  private String receivers;
  private String services;
  private String permissions;

  /**
   * The collector passed to the constructor; it is fixed for the item's lifetime.
   */
  final PackageInfoCollector owner;

  public PackageInfoItem(PackageInfoCollector owner)
  {
    this.owner = owner;
  }

  /**
   * Returns the text "null" rather than a null reference when the package had no version name.
   */
  public String getVersionName() {
    if (versionName == null) {
      return "null";
    }
    return this.versionName;
  }

  public void setSize(int size) {
    this.size = size;
  }

  public void setIcon(Drawable icon) {
    this.icon = icon;
  }

  public void setVersionName(String versionName) {
    this.versionName = versionName;
  }

  public void setSystem(boolean system) {
    this.system = system;
  }

  /**
   * Unlike getVersionName, this returns the stored value as is, which can be null if never set.
   */
  public String getVersionCode() {
    return this.versionCode;
  }

  public void setVersionCode(String version) {
    this.versionCode = version;
  }

  public String getProviders() {
    return this.providers;
  }

  public void setProviders(String providers) {
    this.providers = providers;
  }

  public String getReceivers() {
    return this.receivers;
  }

  public void setReceivers(String receivers) {
    this.receivers = receivers;
  }


  /**
   * Packages not flagged as system are reported as "download", whatever the actual install source.
   */
  public String getSource() {
    return this.system ? "system" : "download";
  }

  public void setServices(String services) {
    this.services = services;
  }

  public String getServices() {
    return this.services;
  }

  public void setPermissions(String permissions) {
    this.permissions = permissions;
  }

  public String getPermissions() {
    return this.permissions;
  }

  public void setPackageName(String packageName)
  {
    this.packageName = packageName;
  }

  public String getPackageName() {
    return this.packageName;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public String getLabel() {
    return this.label;
  }

  public void setSourceDir(String sourceDir)
  {
    this.sourceDir = sourceDir;
  }

  public String getSourceDir() {
    return this.sourceDir;
  }

  public int getSize() {
    return this.size;
  }
}
