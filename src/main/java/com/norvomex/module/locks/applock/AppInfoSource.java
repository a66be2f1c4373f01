/*
 * Declares the source of an app's label, icon, resources and resource ids, which are looked up by
 * resource type and name.
 */
package com.norvomex.module.locks.applock;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public interface AppInfoSource {
    CharSequence getAppLabel();

    Drawable getAppIcon();

    Resources getResources();

    int getResourceId(String type, String name);
}
