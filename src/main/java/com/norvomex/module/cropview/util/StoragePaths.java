/*
 * Fixes the hidden folders under external storage where the crop module keeps edited pictures,
 * final pictures, crop resources, a picture cache and personal files. Each folder appears twice.
 * The Dir form ends with a slash so a file name can be appended directly. The Path form has no
 * trailing slash and serves where a directory itself is wanted, as in mkdirs or ImageSaver's path
 * argument.
 */
package com.norvomex.module.cropview.util;

import android.os.Environment;

/**
 * 存储路径工具类
 */
public class StoragePaths {
	/**
	 * These values are computed once, at class initialization, so the storage root is read when
	 * the class is first used.
	 */
	public static final String editPictureDir = Environment.getExternalStorageDirectory()
			+"/.android/.croppicture/.editpictures/";
	public static final String finalPictureDir = Environment.getExternalStorageDirectory()
			+"/.android/.croppicture/.finalpictures/";
	public static final String cropResourceDir = Environment.getExternalStorageDirectory()
			+"/.android/.croppicture/.cropresources/";
	public static final String pictureCacheDir = Environment.getExternalStorageDirectory()
			+"/.android/.croppicture/.picturecache/";
	public static final String personalDir = Environment.getExternalStorageDirectory()
			+"/.android/.croppicture/.personal/";
	public static final String editPicturePath = Environment.getExternalStorageDirectory()
			+"/.android/.croppicture/.editpictures";
	public static final String finalPicturePath = Environment.getExternalStorageDirectory()
			+"/.android/.croppicture/.finalpictures";
	public static final String cropResourcePath = Environment.getExternalStorageDirectory()
			+"/.android/.croppicture/.cropresources";
	public static final String pictureCachePath = Environment.getExternalStorageDirectory()
			+"/.android/.croppicture/.picturecache";
	public static final String personalPath = Environment.getExternalStorageDirectory()
			+"/.android/.croppicture/.personal";
}
