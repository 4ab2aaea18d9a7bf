/*
 * Three kinds of support report: CollectLog, DumpInfo and All.
 */
package com.pelsavio.virdroid.supporttool.report;

public enum ReportType {
    CollectLog,
    DumpInfo,
    All
}
