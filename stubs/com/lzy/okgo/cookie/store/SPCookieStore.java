// Small replacement for OkGo (com.lzy.okgo), written for this app: cookies kept in SharedPreferences.
package com.lzy.okgo.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * One preference entry per host, holding that host's cookies in Set-Cookie form, so they survive
 * app restarts. Expired cookies are dropped.
 */
public class SPCookieStore {
    private final SharedPreferences prefs;

    public SPCookieStore(Context context) {
        prefs = context.getSharedPreferences("okgo_cookie", Context.MODE_PRIVATE);
    }

    public synchronized void saveCookie(HttpUrl url, List<Cookie> cookies) {
        Map<String, String> kept = new LinkedHashMap<>();
        for (Cookie cookie : read(url)) {
            kept.put(key(cookie), cookie.toString());
        }
        long now = System.currentTimeMillis();
        for (Cookie cookie : cookies) {
            if (cookie.expiresAt() <= now) {
                kept.remove(key(cookie));
            } else {
                kept.put(key(cookie), cookie.toString());
            }
        }
        prefs.edit().putStringSet(url.host(), new HashSet<>(kept.values())).apply();
    }

    public synchronized List<Cookie> loadCookie(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        for (Cookie cookie : read(url)) {
            // Only cookies whose domain, path and secure flag match the url are returned; real
            // OkGo's store returns every unexpired cookie kept for the host.
            if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }

    private List<Cookie> read(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (String text : prefs.getStringSet(url.host(), Collections.<String>emptySet())) {
            Cookie cookie = Cookie.parse(url, text);
            if (cookie != null && cookie.expiresAt() > now) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }

    private static String key(Cookie cookie) {
        return cookie.name() + "@" + cookie.domain() + cookie.path();
    }
}
