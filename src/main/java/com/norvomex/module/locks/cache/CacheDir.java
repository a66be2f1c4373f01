/*
 * Chooses a cache directory on construction: when external storage is mounted, a hidden folder
 * named from the package name and version code under it, otherwise the app's internal cache
 * directory; the directory is created if absent.
 */
package com.norvomex.module.locks.cache;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class CacheDir {

    private File cacheDirectory;

    public CacheDir(Context cxt) {

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                cacheDirectory = new File(
                        Environment.getExternalStorageDirectory(),
                        "/myandroid/mycache/." + cxt.getPackageName()
                                + cxt.getPackageManager().getPackageInfo(cxt.getPackageName(), 0).versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

        } else {
            cacheDirectory = cxt.getCacheDir();
        }

        if (!cacheDirectory.exists()) {
            cacheDirectory.mkdirs();
        }
        Log.d("MemoryCache", "cache dir: " + cacheDirectory.getAbsolutePath());
    }

}
