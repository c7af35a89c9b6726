/*
 * Stand-in for OkGo 3.x's com.lzy.okgo.db.CacheManager (not served by any registry); only the
 * members this app calls. Holds the answers that the cache modes store, one file per cache key
 * under the app's cache folder: the expiry time on the first line, the body after it.
 */
package com.lzy.okgo.db;

import com.lzy.okgo.OkGo;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

public class CacheManager {

    private CacheManager() {
    }

    public static CacheManager getInstance() {
        return Holder.instance;
    }

    private static class Holder {
        private static final CacheManager instance = new CacheManager();
    }

    /** The cached body of the key, or null when there is none or it has expired. */
    public synchronized String get(String key) {
        File file = file(key);
        if (file == null || !file.exists()) return null;
        try {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            int line = text.indexOf('\n');
            long expireAt = Long.parseLong(text.substring(0, line));
            if (expireAt < System.currentTimeMillis()) {
                file.delete();
                return null;
            }
            return text.substring(line + 1);
        } catch (Exception e) {
            file.delete();
            return null;
        }
    }

    /** cacheTime in ms; below 0 the entry never expires. */
    public synchronized void put(String key, String body, long cacheTime) {
        File file = file(key);
        if (file == null || body == null) return;
        long expireAt = cacheTime < 0 ? Long.MAX_VALUE : System.currentTimeMillis() + cacheTime;
        try {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), (expireAt + "\n" + body).getBytes(StandardCharsets.UTF_8));
        } catch (Exception ignored) {
        }
    }

    public synchronized boolean remove(String key) {
        File file = file(key);
        return file != null && file.delete();
    }

    public synchronized boolean clear() {
        File dir = dir();
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return false;
        for (File f : files) f.delete();
        return true;
    }

    /**
     * Files under the cache folder here; OkGo's own CacheManager stores cache entries in its
     * database.
     */
    private File dir() {
        if (OkGo.getInstance().getContext() == null) return null;
        return new File(OkGo.getInstance().getContext().getCacheDir(), "okgo_cache");
    }

    private File file(String key) {
        File dir = dir();
        if (dir == null || key == null) return null;
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            return new File(dir, String.format("%032x", new BigInteger(1, md5)));
        } catch (Exception e) {
            return null;
        }
    }
}
