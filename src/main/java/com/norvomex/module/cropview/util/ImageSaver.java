/*
 * Writes a bitmap to a named file as lossless PNG. The image is compressed into memory first; then
 * the directory is created if needed, any existing file of that name is deleted, and the bytes are
 * written through a buffered stream. Failures are printed and swallowed, so the caller gets no
 * sign that a save failed.
 */
package com.norvomex.module.cropview.util;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 保存图片工具类
 */
public class ImageSaver {
	
	/**
	 * 保存图片
	 * @param bitmap 待保存的图片
	 * @param filename 图片名字
	 * @param path 图片保存的路径
	 */
	public static void saveBitmap(Bitmap bitmap,String filename,String path){
		FileOutputStream fos = null; 
		BufferedOutputStream bos = null; 
		ByteArrayOutputStream baos = null;
		try{
			baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			byte[] buffer = baos.toByteArray();
			// 创建保存图片的文件夹File对象
			File dirFile = new File(path);
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
			// 创建文件
			File pictureFile = new File(dirFile, filename);
			if (pictureFile.exists()) {
				pictureFile.delete();
			}
			fos = new FileOutputStream(pictureFile);
			bos = new BufferedOutputStream(fos);
			bos.write(buffer);// 保存图片
		}
		catch(Exception e){
			e.printStackTrace();
		} finally {
		    // 关闭流
		    if(baos!=null){
		        try{
		            baos.close();
		        } catch (Exception e){
		            e.printStackTrace();
		        }
		    }
		    
			// Closing bos flushes its buffer into fos. Without that close, the end of the PNG
			// could stay unwritten in the buffer.
			if (bos != null) {
				try {
					bos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
