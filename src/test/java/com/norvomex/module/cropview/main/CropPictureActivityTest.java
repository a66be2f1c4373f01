package com.norvomex.module.cropview.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.norvomex.module.cropview.ResourceIds;
import com.norvomex.module.cropview.util.ImageSaver;
import com.norvomex.module.cropview.util.StoragePaths;
import com.norvomex.module.locks.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CropPictureActivityTest {

    /** The system's media store: the picked image's file path, and a scanner that keeps file Uris. */
    public static class MediaProvider extends ContentProvider {
        static String path;
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
            cursor.addRow(new Object[] { path });
            return cursor;
        }
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
    }

    private static Activity start(String tag) {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropPictureActivity.class).putExtra("CropTag", tag);
        Activity activity = Robolectric.buildActivity(CropPictureActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void writeImage(File file) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(560, 560, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /** Opens the dialog from the given view, picks a source, and returns the request it started. */
    private static ShadowActivity.IntentForResult choose(Activity activity, int opener, int source) {
        activity.findViewById(opener).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(source).performClick();
        assertFalse(dialog.isShowing());
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** Checks the crop request and answers it with an image written at its output. */
    private static void crop(Activity activity, Uri input) throws Exception {
        Intent cropIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", cropIntent.getAction());
        assertEquals(new File(input.getPath()), new File(cropIntent.getData().getPath()));
        assertEquals(560, cropIntent.getIntExtra("outputX", 0));
        Uri output = cropIntent.getParcelableExtra("output");
        writeImage(new File(output.getPath()));
        shadowOf(activity).receiveResult(cropIntent, Activity.RESULT_OK, null);
        // The view draws the mask, then the 560px crop fitted to its 280px, then the frame.
        View view = activity.findViewById(ResourceIds.Id.com_norvomex_module_cropview_id_picture_view);
        Canvas canvas = new Canvas(Bitmap.createBitmap(280, 280, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        String[] layers = ((ShadowCanvas) Shadow.extract(canvas)).getDescription().split("\n");
        assertTrue(layers[1].endsWith("drawable/picture_bk transformed by Matrix[pre=[], set={}, post=[scale 1.4 1.4 0.0 0.0]]"));
        assertEquals("Bitmap transformed by Matrix[pre=[], set={}, post=[scale 0.5 0.5 0.0 0.0]]", layers[2]);
        assertTrue(layers[3].contains("drawable/picture_frame"));
    }

    @Test
    public void albumPictureIsCroppedShownAndSaved() throws Exception {
        Activity activity = start("album");
        ShadowActivity.IntentForResult pick = choose(activity,
                ResourceIds.Id.com_norvomex_module_cropview_id_picture_choose, ResourceIds.Id.com_norvomex_module_cropview_id_from_album);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals(1, pick.requestCode);
        File picked = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.png");
        writeImage(picked);
        MediaProvider.path = picked.getPath();
        Uri content = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(content));
        crop(activity, Uri.fromFile(picked));
        assertTrue(picked.exists());

        activity.findViewById(ResourceIds.Id.com_norvomex_module_cropview_id_picture_sure).performClick();
        assertEquals(activity.getString(R.string.set_picture_success), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        String path = PictureFileFinder.getInstance().findFinalPicture("album");
        assertEquals(StoragePaths.finalPictureDir + "album_FinalPicture.PNG", path);
        // The final picture is the view's render; its pixels would need native graphics, which
        // Robolectric lacks on some machines.
        assertEquals(280, BitmapFactory.decodeFile(path).getWidth());
        File edit = new File(StoragePaths.editPictureDir + "album_EditPicture.PNG");
        for (int i = 0; i < 100 && edit.length() == 0; i++) {
            Thread.sleep(50);
        }
        assertTrue(edit.length() > 0);
    }

    @Test
    public void cameraPhotoIsCroppedInPlaceAndShown() throws Exception {
        Activity activity = start("camera");
        ShadowActivity.IntentForResult take = choose(activity,
                ResourceIds.Id.com_norvomex_module_cropview_id_picture_view, ResourceIds.Id.com_norvomex_module_cropview_id_from_camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, take.intent.getAction());
        assertEquals(2, take.requestCode);
        Uri photo = take.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writeImage(new File(photo.getPath()));
        shadowOf(activity).receiveResult(take.intent, Activity.RESULT_OK, null);
        crop(activity, photo);
        assertFalse(new File(photo.getPath()).exists());
    }

    @Test
    public void cancelledCameraOrCropLeavesNoPicture() throws Exception {
        Activity activity = start("cancel");
        int view = ResourceIds.Id.com_norvomex_module_cropview_id_picture_view, camera = ResourceIds.Id.com_norvomex_module_cropview_id_from_camera;
        ShadowActivity.IntentForResult take = choose(activity, view, camera);
        shadowOf(activity).receiveResult(take.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        take = choose(activity, view, camera);
        writeImage(new File(((Uri) take.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(activity).receiveResult(take.intent, Activity.RESULT_OK, null);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        activity.findViewById(ResourceIds.Id.com_norvomex_module_cropview_id_picture_sure).performClick();
        assertEquals(activity.getString(R.string.choose_picture_first), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sureWithoutPictureOnlyToastsAndOuterTapCloses() {
        Activity activity = start("empty");
        activity.findViewById(ResourceIds.Id.com_norvomex_module_cropview_id_picture_sure).performClick();
        assertEquals(activity.getString(R.string.choose_picture_first), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNull(PictureFileFinder.getInstance().findFinalPicture("empty"));
        activity.findViewById(ResourceIds.Id.com_norvomex_module_cropview_id_picture_layout).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tagLeavingItsFolderFallsBackToDefault() {
        ImageSaver.saveBitmap(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888), "Default_EditPicture.PNG", StoragePaths.editPicturePath);
        Activity activity = start("../escape");
        // Default's saved edit is loaded, so "sure" saves under Default.
        activity.findViewById(ResourceIds.Id.com_norvomex_module_cropview_id_picture_sure).performClick();
        assertNotNull(PictureFileFinder.getInstance().findFinalPicture("Default"));
        assertFalse(new File(StoragePaths.finalPictureDir + "../escape_FinalPicture.PNG").exists());
    }
}
