/*
 * Maps a label to a DataSource subclass and builds a new instance by reflection. Only "All" is
 * registered, and it maps to DataSourceImpl.
 */
package com.pelsavio.virdroid.supporttool.datasources;

import com.pelsavio.virdroid.supporttool.datasource.DataSource;

import java.util.HashMap;
import java.util.Map;

public class DataSourceFactory {
    
    private static Map registry = new HashMap();
    private static String lock = "lock";
    
    static {
        registry.put("All", DataSourceImpl.class);
    }
    
    /**
     * Returns null for an unknown label, and also when newInstance fails, because that exception
     * is only printed. Lookup and creation both run under one shared static lock.
     */
    public static DataSource create (String label) {
        synchronized (lock) {
            Class clazz = (Class) registry.get(label);
            if (clazz != null) {
                try {
                    return (DataSource) clazz.newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }
}
