/*
 * Holds one shared, lazily created string map used as an in-memory cache. putValueToCacheMap
 * overwrites any earlier value for a key, and getValueFromCacheMap returns null for an unknown
 * key. Values last only while the process lives.
 */
package com.dalrira.jingpai.util;

import java.util.HashMap;
import java.util.Map;

public class getMessageUtils {
    private static getMessageUtils Instance = null;
    private Map<String, String> map = new HashMap<String, String>();

    private getMessageUtils() {

    }

    public static getMessageUtils getInstance() {
        if (Instance == null) {
            Instance = new getMessageUtils();
        }
        return Instance;
    }

    public void putValueToCacheMap(String key, String value) {
        map.put(key, value);
    }

    public String getValueFromCacheMap(String key) {
        return map.get(key);

    }

}
