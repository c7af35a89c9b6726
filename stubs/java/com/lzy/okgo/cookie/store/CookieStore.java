/*
 * Stand-in for OkGo 3.x's com.lzy.okgo.cookie.store.CookieStore (not served by any registry): the
 * store CookieJarImpl keeps its cookies in.
 */
package com.lzy.okgo.cookie.store;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public interface CookieStore {

    void saveCookies(HttpUrl url, List<Cookie> cookies);

    List<Cookie> loadCookies(HttpUrl url);
}
