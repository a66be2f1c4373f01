/*
 * Singleton whose init sets up a disk cache directory, a map of weakly held drawables and an LRU
 * bitmap cache sized in bytes, and initialises PrefsHelper with the same context. Until init runs,
 * every field is null.
 */
package com.norvomex.module.locks.cache;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.v4.util.LruCache;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 内存缓存管理器
 */
public final class CacheManager {


    private static final CacheManager instance = new CacheManager();


    private Context context;

    private String cacheDirPath;
    private Map<String, WeakReference<Drawable>> drawableCache;
    private LruCache<String, Bitmap> memoryCache;
    private CacheDir diskCache;

    public void init(Context context) {
        this.context = context;
        this.diskCache = new CacheDir(this.context);
        PrefsHelper.init(context);
        this.drawableCache = new HashMap<String, WeakReference<Drawable>>();
        try {
            // Same base path as CacheDir's external folder but without the leading dot and with a
            // trailing slash.
            this.cacheDirPath = Environment.getExternalStorageDirectory() +
                    "/myandroid/mycache/"
                    + context.getPackageName()
                    + this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).versionCode + "/";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The cast applies before the division, so the limit is one eighth of the heap limit in
        // bytes; a 256 MB heap gives 32 MB, and sizeOf weighs each bitmap as row bytes times
        // height.
        int maxSize = (int) Runtime.getRuntime().maxMemory() / 8;
        this.memoryCache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return sizeOfBitmap(key, bitmap);
            }
            protected int sizeOfBitmap(String key, Bitmap value) {
                return value.getRowBytes() * value.getHeight();
            }
        };
    }


    public static CacheManager getInstance() {
        return instance;
    }
}
