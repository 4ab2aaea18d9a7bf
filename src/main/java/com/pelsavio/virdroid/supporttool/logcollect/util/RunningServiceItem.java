/*
 * Holds one running service's details as set by PackageInfoCollector: short class name, process
 * name, formatted elapsed time, pid, native PSS and APK path. The APK path starts as null, and
 * getApkPath reports it as the text "null" until a package lookup sets it.
 */
package com.pelsavio.virdroid.supporttool.logcollect.util;

public class RunningServiceItem
{
  private String className;
  private String process;
  private String elapsed;
  private int pid;
  /**
   * Native PSS in kilobytes, from Debug.MemoryInfo.nativePss.
   */
  private int pss;

  final PackageInfoCollector owner;
  private String apkPath;

  public RunningServiceItem(PackageInfoCollector owner) {
    this.owner = owner;
    apkPath=null;
  }

  public String getApkPath() {
    // The text "null" is returned whenever no APK path was found for the service's process.
    return this.apkPath == null ? "null" : this.apkPath;
  }

  public void setApkPath(String apkPath) {
    this.apkPath = apkPath;
  }

  public void setPss(int pss){
    this.pss=pss;
  }

  public String getClassName() {
    return this.className;
  }

  public void setClassName(String className) {
    this.className = className;
  }

  public void setPid(int pid) {
    this.pid = pid;
  }

  public String getProcess() {
    return this.process;
  }

  public void setProcess(String process) {
    this.process = process;
  }

  public String getElapsed() {
    return this.elapsed;
  }

  public void setElapsed(String elapsedTime) {
    this.elapsed=elapsedTime;
  }

  public int getPss()
  {
    return this.pss;
  }
}
