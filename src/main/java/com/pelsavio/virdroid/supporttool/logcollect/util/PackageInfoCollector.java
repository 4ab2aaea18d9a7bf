/*
 * Builds lists of PackageInfoItem and RunningServiceItem snapshots from PackageManager and
 * ActivityManager. It covers installed packages, the packages of running processes, and running
 * services. The single shared instance caches each list in a public field. Each synchronized
 * getter returns its cached list unless refresh is true or no list exists yet; otherwise it builds
 * a new list and stores it in that field. For each package, the private describe helpers make
 * their own PackageManager queries and render providers, receivers, services and requested
 * permissions as text. Package size is reported in thousands of bytes of the package file.
 */
package com.pelsavio.virdroid.supporttool.logcollect.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.os.Debug;
import android.os.SystemClock;
import android.text.format.DateUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PackageInfoCollector
{
  /**
   * Current installed apps information
   */
  public List installedApps = null;  //installed apps
  /**
   * Current running services infomation
   */
  public List runningServices = null;  //running services
  /**
   * Current application processes information
   */
  public List runningApps = null; //application processes
  /**
   * Current installed application permissions information.
   */
  public List permissionsCache = null;

  private static final char[] HEX_DIGITS =
  {
    '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
  };

  /**
   * The instance of the PackageInfoCollector.
   */
  public static PackageInfoCollector instance = null;

  /**
   * Private, so the only way to get an instance is getInstance.
   */
  private PackageInfoCollector()
  {
  }

  /**
   * Get PackageInfoCollector instance
   * @return the shared instance
   */
  public static PackageInfoCollector getInstance() {
    // Created on the first call; later calls return the same object, so every caller shares the
    // cached lists.
    if (instance == null) {
      instance = new PackageInfoCollector();
    }
    return instance;
  }

  /**
   * Queries the package again with GET_PROVIDERS and writes one line per provider, e.g. "name=a.B,
   * authority=a.b, exported=false; " plus a newline. An empty provider array yields an empty
   * string. A missing array, or a package that cannot be found, yields "null\n".
   */
  private String describeProviders(Context context, String packageName) {
    PackageManager pm = context.getPackageManager();
    StringBuilder detailedInfo = new StringBuilder();
    try {
      PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_PROVIDERS);
      ProviderInfo[] providers = pi.providers;
      if (providers != null) {
        for (int i = 0; i < providers.length; i++) {
          ProviderInfo p = providers[i];
          detailedInfo.append("name=" + p.name + ", ");
          detailedInfo.append("authority=" + p.authority + ", ");
          detailedInfo.append("exported=" + p.exported + "; ");
          detailedInfo.append("\n");
        }
        return detailedInfo.toString();
      }
    } catch (PackageManager.NameNotFoundException ex) {};

    return "null\n";
  }

  /**
   * Same pattern as describeProviders, but for broadcast receivers, which arrive as ActivityInfo:
   * one "name=..., enabled=...; " line each, or "null\n" when the array is absent or the package
   * is not found.
   */
  private String describeReceivers(Context context, String packageName) {
    PackageManager pm = context.getPackageManager();
    StringBuilder detailedInfo = new StringBuilder();
    try {
      PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_RECEIVERS);
      ActivityInfo[] services = pi.receivers;
      if (services != null) {
        for (int i = 0; i < services.length; i++) {
          ActivityInfo s = services[i];
          detailedInfo.append("name=" + s.name + ", ");
          detailedInfo.append("enabled=" + s.enabled + "; ");
          detailedInfo.append("\n"); 
        }
        return detailedInfo.toString();
      }
    } catch (PackageManager.NameNotFoundException ex) {};

    return "null\n";
  }

  /**
   * Same pattern for services declared in the manifest, not running ones: one "name=...,
   * enabled=...; " line each, or "null\n" when the array is absent or the package is not found.
   */
  private String describeServices(Context context, String packageName) {
    PackageManager pm = context.getPackageManager();
    StringBuilder detailedInfo = new StringBuilder();
    try {
      PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_SERVICES);
      ServiceInfo[] services = pi.services;
      if (services != null) {
        for (int i = 0; i < services.length; i++) {
          ServiceInfo s = services[i];
          detailedInfo.append("name=" + s.name + ", ");
          detailedInfo.append("enabled=" + s.enabled + "; ");
          detailedInfo.append("\n"); 
        }
        return detailedInfo.toString();
      }
    } catch (PackageManager.NameNotFoundException ex) {};

    return "null\n";
  }
   
  /**
   * True when either the system flag or the updated-system flag is set, so system apps updated by
   * the user still count as system.
   */
  private boolean isSystemPackage(PackageInfo pkgInfo) {
    return isSystemApp(pkgInfo) || isUpdatedSystemApp(pkgInfo);
 }

  /**
   * Lists the permissions the package requests (requestedPermissions), one per line. An empty
   * array gives an empty string; a missing array or unknown package gives "null\n".
   */
  private String describePermissions(Context context, String packageName) {
    PackageManager pm = context.getPackageManager();
    try {
      StringBuilder infoBuf = new StringBuilder();
      PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
      String[] permissions = pi.requestedPermissions;
      if (permissions != null) {
        for (int i = 0; i < permissions.length; i++) {
          infoBuf.append(permissions[i] + "; ");
          infoBuf.append("\n");
        }
        return infoBuf.toString();
      }
    } catch (PackageManager.NameNotFoundException ex) {};

    return "null\n";
  }

  /** 
   * 
   * Get running applications list, ie. user process, if refresh is false and
   * there is the runningApps cache list , skip get running applications list
   * from the Android system.
   */
  public synchronized List getRunningApps(Context context, boolean refresh) {

    // A cached list is reused only when refresh is false; the first call always queries the system
    // because runningApps starts null.
    if (runningApps != null && refresh == false) {
      return runningApps;
    }

    ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();

    PackageManager pm = context.getPackageManager();
    // The field is replaced with a fresh list before the loop, so the previous snapshot is
    // discarded even if the loop adds nothing.
    runningApps = new ArrayList();

    // A process can host several packages (pkgList), so one item is made per package. A package
    // that appears in two processes yields two items.
    for (final ActivityManager.RunningAppProcessInfo process : processes) {
      String[] packageList = process.pkgList;
      for (String packageName : packageList) {
        // A package the PackageManager cannot find throws NameNotFoundException, and that package
        // is skipped with no item added.
        try {
          PackageInfoItem item = new PackageInfoItem(this);
          PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
          ApplicationInfo appInfo = packageInfo.applicationInfo;

          item.setIcon(pm.getApplicationIcon(appInfo));
          item.setLabel(pm.getApplicationLabel(appInfo).toString());
          item.setPackageName(packageName);
          item.setSourceDir(packageInfo.applicationInfo.sourceDir);
          item.setVersionName(packageInfo.versionName);
          item.setVersionCode(Integer.toString(packageInfo.versionCode));
          item.setProviders(describeProviders(context, packageName));
          item.setReceivers(describeReceivers(context, packageName));
          item.setServices(describeServices(context, packageName));
          item.setPermissions(describePermissions(context, packageName));

          File pkgFile = new File(packageInfo.applicationInfo.sourceDir);
          // The cast applies to length() before the division, so a 2,500,000-byte file gives 2500.
          int pkgSize = (int) pkgFile.length() / 1000;
          item.setSize(pkgSize);

          if (isSystemPackage(packageInfo)) {
            item.setSystem(true);
          } else {
            item.setSystem(false);
          }

          runningApps.add(item);
        } catch (PackageManager.NameNotFoundException ex) {

        }
      }
    }

    return runningApps;
  }

  /**
   * Reads only the FLAG_SYSTEM bit of applicationInfo.flags.
   */
  public boolean isSystemApp(PackageInfo pkgInfo) {
   return (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
 }
 
  /**
   * 
   * Get the installed Application list the device, if refresh is false and
   * there is a cache list in installedApps, skip handling flow.
   */
  public synchronized List getInstalledApps(Context context, boolean refresh) {

    // Same caching rule as getRunningApps: the list is rebuilt only when refresh is true or none
    // exists yet.
    if (installedApps != null && refresh == false) {
      return installedApps;
    }

    installedApps = new ArrayList();
    PackageManager packageManager = context.getPackageManager();
    // GET_UNINSTALLED_PACKAGES also returns packages that were removed but whose data was kept.
    // For these, the describe helpers may fall back to "null\n".
    List<PackageInfo> packs = packageManager.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
    int numberOfApps = packs.size();

    for (int i = 0; i < numberOfApps; i++) {
      PackageInfoItem item = new PackageInfoItem(this);
      PackageInfo p = packs.get(i);
      String packageName = p.applicationInfo.packageName;
      item.setPackageName(p.applicationInfo.packageName);
      item.setIcon(p.applicationInfo.loadIcon(packageManager));
      item.setLabel(p.applicationInfo.loadLabel(packageManager).toString());
      item.setSourceDir(p.applicationInfo.sourceDir);
      item.setVersionName(p.versionName);
      item.setVersionCode(Integer.toString(p.versionCode));
      // Each describe call makes a separate PackageManager query, so one package costs four extra
      // lookups beyond the installed-package list.
      item.setProviders(describeProviders(context, packageName));
      item.setReceivers(describeReceivers(context, packageName));
      item.setServices(describeServices(context, packageName));
      item.setPermissions(describePermissions(context, packageName));

      if (isSystemPackage(p)) {
        item.setSystem(true);
      } else {
        item.setSystem(false);
      }

      File pkgFile = new File(p.applicationInfo.sourceDir);
      // Size is in thousands of bytes, cast before dividing, e.g. 15,360,000 bytes gives 15360.
      int pkgSize = (int) pkgFile.length() / 1000;
      item.setSize(pkgSize);

      installedApps.add(item);
    }

    return installedApps;
  }

  /**
   * Reads only the FLAG_UPDATED_SYSTEM_APP bit, which marks a system app replaced by an update.
   */
  public boolean isUpdatedSystemApp(PackageInfo pkgInfo) {
    return (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
  }

  /** 
   * Get running services list, if refresh is false and there is a cache list
   * in runningServices, skip handling flow.
   */
  public synchronized List getRunningServices(Context context, boolean refresh) {

    if (runningServices != null && refresh == false) {
      return runningServices;
    }

    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    // Asks the system for at most 100 running services.
    List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(100);
    Iterator<ActivityManager.RunningServiceInfo> l = services.iterator();
    runningServices = new ArrayList();

    while (l.hasNext()) {
      ActivityManager.RunningServiceInfo si = l.next();
      // Skips services that were neither started nor carry a client label.
      if (si.started == false && si.clientLabel == 0) {
        continue;
      }
      // Services running in a persistent process are left out of the list.
      if ((si.flags & ActivityManager.RunningServiceInfo.FLAG_PERSISTENT_PROCESS) != 0) {
        // Ignore system persistent services.
        continue;
      }
      RunningServiceItem item = new RunningServiceItem(this);
      item.setClassName(si.service.getShortClassName());
      item.setProcess(si.process);

      // Uptime since the service became active, in whole seconds. For example, 3,725,000 ms gives
      // 3725 s, which formatElapsedTime renders as "1:02:05".
      long elapsedSeconds = (SystemClock.elapsedRealtime() - si.activeSince)/1000;
      String elapsedTime = DateUtils.formatElapsedTime(elapsedSeconds);
      item.setElapsed(elapsedTime);
      item.setPid(si.pid);
      
      // apk path of the service's process
      PackageManager pm = context.getPackageManager();
      try {
        // The process name is looked up as a package name. When no package has that name, apkPath
        // stays null and the item reports "null".
        PackageInfo packageInfo = pm.getPackageInfo(si.process, PackageManager.GET_UNINSTALLED_PACKAGES);
        item.setApkPath(packageInfo.applicationInfo.sourceDir);
      }catch (PackageManager.NameNotFoundException ex) {
       // nothing to do
      }
      // Memory is queried for this single pid; nativePss is the native-heap proportional set size
      // in kilobytes.
      Debug.MemoryInfo[] memInfo = am.getProcessMemoryInfo(new int[] { si.pid });
      item.setPss(memInfo[0].nativePss);
      
      runningServices.add(item);
    }

    return runningServices;
  }
}
