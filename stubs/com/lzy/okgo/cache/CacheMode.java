// Small replacement for OkGo (com.lzy.okgo), written for this app: the cache modes it sets.
package com.lzy.okgo.cache;

public enum CacheMode {
    /** Every request goes to the network; nothing is cached. */
    NO_CACHE
}
