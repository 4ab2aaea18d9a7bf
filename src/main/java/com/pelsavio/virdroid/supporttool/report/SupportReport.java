/*
 * Mutable settings for one support capture: log filter and level, dump source, size limits,
 * timeouts, save delay and temp file count, plus UI state such as visibility, selection and
 * readiness. Accessors store and return values without checking them, so limits and timeouts may
 * be zero or negative and strings may be null. getFileList is the one method whose result is
 * derived from the fields rather than returned as stored.
 */
package com.pelsavio.virdroid.supporttool.report;

import java.util.ArrayList;
import java.util.List;

public class SupportReport {

    private String defaultStartup;
    private String category;
    private String host;
    private String dumpDataSource;
    private String tag;
    private String logFilter;
    private String logLevel;
    /**
     * Named after its getter; setReady writes it and isReady reads it.
     */
    private boolean isReady;
    private String path;
    private int index;
    private int dumpTimeout;
    private int tempFileAmount;
    /**
     * The limit and timeout setters accept any int, and this class fixes no unit for them.
     */
    private int saveDelay;
    private int collectSizeLimit;
    private int dumpSizeLimit;
    private int collectTimeout;
    /**
     * The only input to getFileList; null gives an empty list.
     */
    private String owner;
    /**
     * setAccountInfo stores the caller's object itself, so later changes to that SupportItem also
     * show through getAccountInfo.
     */
    private SupportItem accountInfo;
    private boolean visible;
    private boolean selected;
    /**
     * A primitive field, so it starts false and isAutomation never returns null.
     */
    private boolean automation;

    public SupportItem getAccountInfo() {
        return accountInfo;
    }

    public void setCollectSizeLimit(int collectSizeLimit) {
        this.collectSizeLimit = collectSizeLimit;
    }

    public void setAccountInfo(SupportItem accountInfo) {
        this.accountInfo = accountInfo;
    }

    public void setDefaultStartup(String defaultStartup) {
        this.defaultStartup = defaultStartup;
    }

    public void setAutomation(boolean automation) {
        this.automation = automation;
    }

    public int getCollectSizeLimit() {
        return collectSizeLimit;
    }

    public void setDumpSizeLimit(int dumpSizeLimit) {
        this.dumpSizeLimit = dumpSizeLimit;
    }

    public void setDumpDataSource(String dumpDataSource) {
        this.dumpDataSource = dumpDataSource;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getDumpSizeLimit() {
        return dumpSizeLimit;
    }

    public void setCollectTimeout(int collectTimeout) {
        this.collectTimeout = collectTimeout;
    }

    public void setLogFilter(String logFilter) {
        this.logFilter = logFilter;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getCollectTimeout() {
        return collectTimeout;
    }

    public void setSaveDelay(int saveDelay) {
        this.saveDelay = saveDelay;
    }

    public void setLogLevel(String logLevel) {
        this.logLevel = logLevel;
    }

    public void setReady(boolean ready) {
        isReady = ready;
    }

    public int getSaveDelay() {
        return saveDelay;
    }

    public void setDumpTimeout(int dumpTimeout) {
        this.dumpTimeout = dumpTimeout;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getDumpTimeout() {
        return dumpTimeout;
    }

    public int getTempFileAmount() {
        return tempFileAmount;
    }

    /**
     * The lines a capture saves beside its log: the requested file name (or collect code) that
     * setOwner stored, one CRLF-ended line, or none when unset.
     */
    public List getFileList() {
        // A new raw list is built on every call, so callers may change it freely but receive its
        // elements as Object.
        List list = new ArrayList();
        if (owner != null) {
            // Example: an owner of report.txt gives one element, report.txt followed by CR and LF.
            list.add(owner + "\r\n");
        }
        return list;
    }

    public void setTempFileAmount(int tempFileAmount) {
        this.tempFileAmount = tempFileAmount;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDefaultStartup() {
        return defaultStartup;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getDumpDataSource() {
        return dumpDataSource;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getLogFilter() {
        return logFilter;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getLogLevel() {
        return logLevel;
    }

    /**
     * Autoboxes the primitive field, so the returned Boolean is never null.
     */
    public Boolean isAutomation() {
        return automation;
    }

    public String getTag() {
        return tag;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isReady() {
        return isReady;
    }
}
