package com.pelsavio.virdroid.supporttool.report;

import java.util.ArrayList;
import java.util.List;

/**
 * Mutable bean for one support report entry. Unset strings stay null, numbers 0 and flags false.
 * Some fields have only a setter, so their values cannot be read back through this class.
 */
public class SupportReport {

    private String title;
    private String category;
    private String host;
    private String message;
    private String tag;
    private String summary;
    private String detail;
    /**
     * Read through isReady() and written through setReady().
     */
    private boolean isReady;
    private String path;
    private int index;
    private int offset;
    private int size;
    private int count;
    private int processId;
    private int userId;
    private int level;
    private String owner;
    /**
     * setAccountInfo stores the reference it is given, so later changes to that SupportItem show
     * through here.
     */
    private SupportItem accountInfo;
    private boolean visible;
    private boolean selected;
    private boolean enabled;

    public SupportItem getAccountInfo() {
        return accountInfo;
    }

    public void setProcessId(int processId) {
        this.processId = processId;
    }

    public void setAccountInfo(SupportItem accountInfo) {
        this.accountInfo = accountInfo;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getProcessId() {
        return processId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getUserId() {
        return userId;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getLevel() {
        return level;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setReady(boolean ready) {
        isReady = ready;
    }

    public int getCount() {
        return count;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getOffset() {
        return offset;
    }

    public int getSize() {
        return size;
    }

    /**
     * The lines a capture saves beside its log: the requested file name (or collect code) that
     * setOwner stored, one CRLF-ended line, or none when unset.
     */
    public List getFileList() {
        List list = new ArrayList();
        if (owner != null) {
            list.add(owner + "\r\n");
        }
        return list;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getMessage() {
        return message;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getSummary() {
        return summary;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getDetail() {
        return detail;
    }

    /**
     * The boolean field is autoboxed, so this never returns null.
     */
    public Boolean isEnabled() {
        return enabled;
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
