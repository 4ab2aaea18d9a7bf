/*
 * Holds one key/value pair parsed from the stored court list.
 */
package com.pelsavio.virdroid.launcher;

public class CourtEntry {
    public String key;
    public String value;
}
