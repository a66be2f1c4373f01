package com.norvomex.module.cropview.main;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CropPictureViewTest {

    private CropPictureView view;

    @Before
    public void setUp() throws Exception {
        view = new CropPictureView(RuntimeEnvironment.getApplication(), null);
        // A 100px picture in a 400px view fits at scale 4, so zoom stays within 2 and 8.
        view.setBitmaps(null, null, Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        view.layout(0, 0, 400, 400);
    }

    private void touch(int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        view.onTouchEvent(MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private float value(int index) {
        float[] values = new float[9];
        view.imageMatrix.getValues(values);
        return values[index];
    }

    @Test
    public void pinchIsHeldBetweenHalfAndDoubleTheFit() {
        touch(MotionEvent.ACTION_DOWN, 100, 200);
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200, 300, 200);
        touch(MotionEvent.ACTION_MOVE, 150, 200, 250, 200);
        assertEquals(2f, value(Matrix.MSCALE_X), 0.001f);
        touch(MotionEvent.ACTION_MOVE, 0, 200, 400, 200);
        assertEquals(8f, value(Matrix.MSCALE_X), 0.001f);
        touch(MotionEvent.ACTION_MOVE, 0, 200, 2000, 200);
        assertEquals(8f, value(Matrix.MSCALE_X), 0.001f);
        touch(MotionEvent.ACTION_MOVE, 190, 200, 210, 200);
        assertEquals(2f, value(Matrix.MSCALE_X), 0.001f);
    }

    @Test
    public void dragStopsAtTheViewEdgesAndRefreshResets() {
        touch(MotionEvent.ACTION_DOWN, 200, 200);
        touch(MotionEvent.ACTION_MOVE, 250, 230);
        assertEquals(50f, value(Matrix.MTRANS_X), 0.001f);
        assertEquals(30f, value(Matrix.MTRANS_Y), 0.001f);
        touch(MotionEvent.ACTION_MOVE, 2000, 2000);
        assertEquals(400f, value(Matrix.MTRANS_X), 0.001f);
        assertEquals(400f, value(Matrix.MTRANS_Y), 0.001f);
        touch(MotionEvent.ACTION_MOVE, -2000, -2000);
        assertEquals(-400f, value(Matrix.MTRANS_X), 0.001f);
        assertEquals(-400f, value(Matrix.MTRANS_Y), 0.001f);
        touch(MotionEvent.ACTION_UP, -2000, -2000);
        view.resetMatrix();
        assertEquals(view.initMatrix, view.imageMatrix);
        assertEquals(0f, value(Matrix.MTRANS_X), 0.001f);
        assertEquals(4f, value(Matrix.MSCALE_X), 0.001f);
        // The default picture stays put.
        view.setBitmaps(null, null, null);
        touch(MotionEvent.ACTION_DOWN, 200, 200);
        touch(MotionEvent.ACTION_MOVE, 250, 230);
        assertEquals(0f, value(Matrix.MTRANS_X), 0.001f);
    }

    @Test
    public void pictureIsFittedToEachAxisWhenSetAndOnEachLayout() throws Exception {
        // Laid out before any picture is given.
        view = new CropPictureView(RuntimeEnvironment.getApplication(), null);
        view.layout(0, 0, 400, 400);
        // A 200x100 picture fills the 400px square: twice as wide, four times as tall.
        view.setPicture(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        assertEquals(2f, value(Matrix.MSCALE_X), 0.001f);
        assertEquals(4f, value(Matrix.MSCALE_Y), 0.001f);
        // A resize fits it afresh.
        view.layout(0, 0, 200, 200);
        assertEquals(1f, value(Matrix.MSCALE_X), 0.001f);
        assertEquals(2f, value(Matrix.MSCALE_Y), 0.001f);
    }
}
