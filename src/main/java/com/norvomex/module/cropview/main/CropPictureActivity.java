/*
 * Runs a picture-cropping screen. It loads a saved edited picture, a background image and a frame
 * image, all keyed by a tag from the launching intent, into a CropPictureView, and lets the user
 * replace the picture with a camera shot or an album image. CropDialog reports that choice through
 * the PictureListener callbacks, which launch the camera or gallery. Their results pass through
 * onActivityResult into the system crop activity, which returns as request code 3; its output file
 * is then decoded and shown. Confirming saves the edited picture under the tag and closes the
 * screen, and onDestroy recycles the bitmaps the activity holds.
 */
package com.norvomex.module.cropview.main;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.norvomex.module.cropview.ResourceIds;
import com.norvomex.module.cropview.callback.PictureListener;
import com.norvomex.module.cropview.util.ImageSaver;
import com.norvomex.module.cropview.util.StatusBarUtil;
import com.norvomex.module.cropview.util.StoragePaths;
import com.norvomex.module.cropview.util.UriHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 该Activity用于图片裁剪
 */
public class CropPictureActivity extends Activity implements View.OnClickListener,PictureListener {

	// 根据不同应用，将cropTag设置为不同会保证不同应用相关资源不冲突
	private String cropTag;

	// 拍照存储路径，相册图片裁剪文件存储路径
	private String cameraUriPath;
	private String albumUriPath;

	private ImageView sureButton;
	private ImageView chooseButton;

	private ImageView refreshButton;

	private LinearLayout pictureLayout;

	private CropPictureView pictureView;


	/**
	 * File URI in the picture cache that the camera writes to. Cropping a camera shot reads this
	 * same file and overwrites it.
	 */
	private Uri cameraUri;

	private CropDialog chooseDialog;

	/**
	 * Built in onCreate from the package name and version code. It stays null if the package
	 * lookup fails.
	 */
	private String cacheDir;

	/**
	 * The picture being edited. It is null until a saved edit loads or a crop returns, and the
	 * confirm button refuses to save while it is null.
	 */
	private Bitmap editedBitmap;
	private Bitmap frameBackgroundBitmap;
	private Bitmap frameBitmap;
	private Bitmap activityBackground;
    /**
     * Where the pending crop writes its result. startCrop sets it, and it is read back when
     * request code 3 returns.
     */
    private Uri cropOutputUri;
    private Uri albumUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        try {
            // Example: package a.b with version code 7 gives the external storage root followed by
            // /.android/.mycache/.a.b7/.
            cacheDir = Environment.getExternalStorageDirectory() + "/.android/.mycache/."
                    + getPackageName() + getPackageManager().getPackageInfo(getPackageName(), 0).versionCode + "/";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
		// 获取裁剪对话框
		chooseDialog = new CropDialog(this);
		chooseDialog.setListener(this);
		// 获取裁剪tag，用于唯一确定裁剪资源和最终图片
		cropTag = getIntent().getStringExtra("CropTag");
		// The tag becomes part of file names in two storage folders. A missing tag, or one that
		// would place a file outside those folders, is replaced by Default.
		if (cropTag == null
				|| !isInsideDir(StoragePaths.editPictureDir, cropTag + "_EditPicture.PNG")
				|| !isInsideDir(StoragePaths.cropResourceDir, cropTag + "_picturebackground.PNG")) {
			cropTag = "Default";
		}
		// 允许窗口布局超出屏幕边界
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		// 设置裁剪布局
        setContentView(ResourceIds.Layout.com_norvomex_module_cropview_layout_picturescrop);
		// 获取状态栏高度
		int statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
		LinearLayout linearLayout = (LinearLayout) findViewById(ResourceIds.Id.com_norvomex_module_cropview_id_picture_layout);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) linearLayout.getLayoutParams();
		// 根据手机顶部状态栏的高度调整顶部布局的上边距
		params.setMargins(0, statusBarHeight + 35, 0, 0);
		linearLayout.setLayoutParams(params);
		// Tapping this top layout closes the activity, through onClick's picture_layout branch.
		linearLayout.setOnClickListener(this);
		initViews();
	}

	/**
	 * 判断文件名是否直接位于指定目录下
	 */
	private static boolean isInsideDir(String dir, String name) {
		try {
			File base = new File(dir).getCanonicalFile();
			File parent = new File(base, name).getParentFile();
			return parent != null && base.equals(parent.getCanonicalFile());
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 初始化裁剪界面
	 */
	private void initViews() {
		// 初始化裁剪界面的pictureview
		pictureView = (CropPictureView) findViewById(ResourceIds.Id.com_norvomex_module_cropview_id_picture_view);
		// 初始化确认按钮
		sureButton = (ImageView) findViewById(ResourceIds.Id.com_norvomex_module_cropview_id_picture_sure);
		// 初始化选择按钮
		chooseButton = (ImageView) findViewById(ResourceIds.Id.com_norvomex_module_cropview_id_picture_choose);
		// 初始化刷新按钮
		refreshButton = (ImageView) findViewById(ResourceIds.Id.com_norvomex_module_cropview_id_picture_refresh);
		// 初始化布局视图
		pictureLayout = (LinearLayout) findViewById(ResourceIds.Id.com_norvomex_module_cropview_id_picture_layout);
		// Tapping the picture opens the same source dialog as the choose button.
		pictureView.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		chooseButton.setOnClickListener(this);
		sureButton.setOnClickListener(this);

		// 设置activity的背景
		InputStream backgroundStream = getResources().openRawResource(ResourceIds.Raw.com_norvomex_module_cropview_raw_picture_activity);
		activityBackground = BitmapFactory.decodeStream(backgroundStream);
		try {
			backgroundStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The background bitmap is decoded once here and recycled in onDestroy.
		getWindow().getDecorView().setBackgroundDrawable(new BitmapDrawable(activityBackground));

		// 创建图片缓存文件夹
		File pictureDir = new File(StoragePaths.pictureCachePath);
		// The cache folder is created before any camera or crop activity is asked to write into
		// it, since both fixed URIs below point there.
		if (!pictureDir.exists()) {
			pictureDir.mkdirs();
		}
		albumUriPath = "file:///" + StoragePaths.pictureCacheDir
				+ "UriAlbumPicture.jpg";
		cameraUriPath = "file:///" + StoragePaths.pictureCacheDir
				+ "UriCameraPicture.jpg";

		cameraUri = Uri.parse(cameraUriPath);
        albumUri = Uri.parse(albumUriPath);

		loadPictures();
	}

	/**
	 * 进行图片的加载
	 */
	private void loadPictures() {
		// Each of the three files is optional, and a missing one leaves its bitmap null. The view
		// receives them in the order background, frame, edited picture.
		File pictureFile = new File(StoragePaths.editPictureDir + cropTag
				+ "_EditPicture.PNG");
		File pictureBackground = new File(StoragePaths.cropResourceDir + cropTag
				+ "_picturebackground.PNG");
		File pictureFrame = new File(StoragePaths.cropResourceDir + cropTag
				+ "_pictureframe.PNG");
		if (pictureFile.exists()) {
			editedBitmap = BitmapFactory.decodeFile(StoragePaths.editPictureDir
					+ cropTag + "_EditPicture.PNG");
		} else {
			editedBitmap = null;
		}
		if (pictureBackground.exists()) {
			frameBackgroundBitmap = BitmapFactory
					.decodeFile(StoragePaths.cropResourceDir + cropTag
							+ "_picturebackground.PNG");
		} else {
			frameBackgroundBitmap = null;
		}
		if (pictureFrame.exists()) {
			frameBitmap = BitmapFactory.decodeFile(StoragePaths.cropResourceDir
					+ cropTag + "_pictureframe.PNG");
		} else {
			frameBitmap = null;
		}
		Log.i("croptest", "Activity中的frame is null");
		pictureView.setBitmaps(frameBackgroundBitmap, frameBitmap, editedBitmap);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request codes match those passed to startActivityForResult: 1 is an album pick, 2 a
		// camera shot and 3 a finished crop.
		switch (requestCode) {
		// 从相册挑照片完毕
		case 1:
			if (data != null) {
				UriHelper.getPath(this,data.getData());
				// Both sources are cropped to a 560 x 560 PNG at a 1:1 aspect and come back as
				// request 3. Album crops write to albumUri, while camera crops write back over the
				// camera file.
				startCrop(data.getData(), 560, 560, 3,true);
			}
			break;
		// 从相机拍照照片完毕
		case 2:
			// A cancelled camera leaves no photo to crop.
			if (resultCode != RESULT_OK) {
				break;
			}
			startCrop(cameraUri, 560, 560, 3,false);
			break;
		// 裁剪完毕
		case 3:
			// A cancelled crop keeps the picture already shown; its output file holds no crop.
			if (resultCode != RESULT_OK) {
				break;
			}
			try {
				// 释放对已编辑图片的引用
				if (editedBitmap != null) {
					editedBitmap = null;
				}
				// 读取编辑好的图片
				InputStream cropStream = getContentResolver().openInputStream(cropOutputUri);
				editedBitmap = BitmapFactory.decodeStream(cropStream);
				cropStream.close();
				pictureView.setPicture(editedBitmap);
				File cameraCacheFile = new File(StoragePaths.pictureCacheDir+"UriCameraPicture.jpg");
				if(cameraCacheFile.exists()){
					cameraCacheFile.delete();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 启动一次裁剪
	 */
	public void startCrop(Uri uri, int outx, int outy, int requestCode,Boolean isAlbum) {
		// Uses the platform crop action. Because return-data is false, the result is written to
		// cropOutputUri instead of being carried in the returned intent.
		Intent intent = new Intent("com.android.camera.action.CROP");
		if(isAlbum){
            // An album result is converted to a file-path URI first. The crop output then goes to
            // the fixed album file, so the picked original is never overwritten.
            uri = Uri.parse("file:///" + UriHelper.getPath(this, uri));
            cropOutputUri = albumUri;
        }
        else{
            // A camera shot is cropped in place, into the file it was read from.
            cropOutputUri = uri;
        }
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outx);
		intent.putExtra("outputY", outy);
		intent.putExtra("outputFormat", "PNG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", false);
		intent.putExtra("output", cropOutputUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 将activity中的各个图片进行回收
		if (editedBitmap != null && !editedBitmap.isRecycled()) {
			editedBitmap.recycle();
			editedBitmap = null;
		}
		if (frameBackgroundBitmap != null && !frameBackgroundBitmap.isRecycled()) {
			frameBackgroundBitmap.recycle();
			frameBackgroundBitmap = null;
		}
		if (frameBitmap != null && !frameBitmap.isRecycled()) {
			frameBitmap.recycle();
			frameBitmap = null;
		}
		if(activityBackground != null && !activityBackground.isRecycled()){
			activityBackground.recycle();
			activityBackground = null;
		}
		System.gc();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceIds.Id.com_norvomex_module_cropview_id_picture_choose) {
			chooseDialog.show();
		} else if (v.getId() == ResourceIds.Id.com_norvomex_module_cropview_id_picture_sure) {
			if (editedBitmap == null) {
				Toast.makeText(this, ResourceIds.Strings.choose_picture_first, Toast.LENGTH_SHORT).show();
			} else {
				// Saved as cropTag_EditPicture.PNG, the name loadPictures reads, so the edit is
				// shown again next time this tag is opened. The thread saves a copy, because
				// onDestroy recycles and nulls editedBitmap once finish() below has run.
				final Bitmap editCopy = editedBitmap.copy(Bitmap.Config.ARGB_8888, false);
				new Thread(new Runnable() {
					@Override
					public void run() {
						ImageSaver.saveBitmap(editCopy, cropTag + "_EditPicture.PNG",
								StoragePaths.editPicturePath);
					}
				}).start();
				pictureView.saveImage(cropTag);
				Toast.makeText(this, ResourceIds.Strings.set_picture_success, Toast.LENGTH_SHORT).show();
				finish();
			}
		} else if (v.getId() == ResourceIds.Id.com_norvomex_module_cropview_id_picture_refresh) {
			// Resets the picture's transformation inside the view.
			pictureView.resetMatrix();
		} else if (v.getId() == ResourceIds.Id.com_norvomex_module_cropview_id_picture_layout) {
			finish();
		} else if (v.getId() == ResourceIds.Id.com_norvomex_module_cropview_id_picture_view) {
			chooseDialog.show();
		}
	}

	@Override
	public void onTakePhoto() {
		// The dialog is dismissed after the camera is launched; the photo arrives later through
		// onActivityResult.
		takePhoto();
		chooseDialog.dismiss();
	}

	@Override
	public void onPickAlbum() {
		pickFromAlbum();
		chooseDialog.dismiss();
	}

	/**
	 * 从相册获取图片
	 */
	private void pickFromAlbum() {
		// The result arrives as request code 1, with the picked URI in the returned intent's data.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setDataAndType(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, 1);
	}

	/**
	 * 拍照
	 */
	private void takePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT set, the camera writes the photo to cameraUri. onActivityResult
		// therefore uses that file rather than the returned intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		startActivityForResult(intent, 2);
	}
}
