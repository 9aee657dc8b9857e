/*
 * Keeps decoded bitmaps in memory for Volley's ImageLoader, keyed by the string ImageLoader
 * passes. One lazily created instance serves the whole process, and its LRU cache drops the least
 * recently used entries once their summed size passes 8 MiB (8388608 bytes).
 */
package com.bradedex.jinkehome.networkservice;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Description: 图片内存缓存
 */
public class BitmapCache implements ImageLoader.ImageCache {
    private static BitmapCache instance;
    private LruCache<String, Bitmap> cache;

    private BitmapCache() {
        cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Measures each entry in bytes so the limit above counts bytes and not entries; a
                // bitmap of 100 rows at 400 bytes a row counts as 40000.
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }

    public static BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return cache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }
}
