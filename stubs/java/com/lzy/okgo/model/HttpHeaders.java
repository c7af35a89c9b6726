/*
 * Stand-in for OkGo 3.x's com.lzy.okgo.model.HttpHeaders (not served by any registry); only the
 * members this app calls.
 */
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

public class HttpHeaders {

    public final LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

    /** A null value removes the header. */
    public void put(String key, String value) {
        if (key == null) return;
        if (value == null) headersMap.remove(key);
        else headersMap.put(key, value);
    }
}
