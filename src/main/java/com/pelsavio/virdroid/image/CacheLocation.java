/*
 * Selects the storage root under which downloaded image files are written.
 */
package com.pelsavio.virdroid.image;

/**
 * Cache image file to internal storage or external storage, if external storage not valid then save to internal storage.
 */
public enum CacheLocation {
    Internal,
    External;
}
