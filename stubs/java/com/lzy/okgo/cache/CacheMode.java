/*
 * Stand-in for OkGo 3.x's com.lzy.okgo.cache.CacheMode (not served by any registry); only the modes
 * this app uses.
 */
package com.lzy.okgo.cache;

public enum CacheMode {
    /** Network only, nothing is cached. */
    NO_CACHE,
    /** A cached answer is delivered first (onCacheSuccess), then the network answer (onSuccess). */
    FIRST_CACHE_THEN_REQUEST,
    /** A cached answer is delivered alone; the network is asked only when nothing is cached. */
    IF_NONE_CACHE_REQUEST
}
