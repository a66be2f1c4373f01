/*
 * Callback through which the picture-source dialog tells its host that the user chose to take a
 * photo or to pick one from the album.
 */
package com.norvomex.module.cropview.callback;

public interface PictureListener {
	/**
	 * 拍照
	 */
	void onTakePhoto();

	/**
	 * 从相册选图
	 */
	void onPickAlbum();
	
}
