package com.gj.basemodule.network;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * The cookies the backend hands out (the session among them), kept while the app runs and sent
 * back with every request ApiClient makes.
 */
public final class CookieStore implements CookieJar {
    private static final CookieStore INSTANCE = new CookieStore();
    private final List<Cookie> cookies = new ArrayList<>();

    private CookieStore() {
    }

    public static CookieStore getInstance() {
        return INSTANCE;
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> received) {
        for (Cookie cookie : received) {
            Iterator<Cookie> it = cookies.iterator();
            while (it.hasNext()) {
                Cookie old = it.next();
                if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain())
                        && old.path().equals(cookie.path())) {
                    it.remove();
                }
            }
            if (cookie.expiresAt() > System.currentTimeMillis()) {
                cookies.add(cookie);
            }
        }
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        Iterator<Cookie> it = cookies.iterator();
        while (it.hasNext()) {
            Cookie cookie = it.next();
            if (cookie.expiresAt() <= System.currentTimeMillis()) {
                it.remove();
            } else if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }

    /** Value of the live cookie with this name, or null. */
    public synchronized String get(String name) {
        for (Cookie cookie : cookies) {
            if (cookie.name().equals(name) && cookie.expiresAt() > System.currentTimeMillis()) {
                return cookie.value();
            }
        }
        return null;
    }

    /** Forgets every cookie (log out). */
    public synchronized void clear() {
        cookies.clear();
    }
}
