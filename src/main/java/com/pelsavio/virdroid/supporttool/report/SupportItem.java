/*
 * Wraps one string value, such as a report's account info; it is null until set.
 */
package com.pelsavio.virdroid.supporttool.report;

public class SupportItem {
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    private String value;
}
