/*
 * Displays a picture masked by a background shape and covered by a frame, lets the user drag and
 * pinch the picture, and can render the result to a PNG. setBitmaps or setPicture supplies the
 * three bitmaps and falls back to resource drawables for null ones. onSizeChanged or setPicture
 * fits the picture to the view in imageMatrix and records that fit in initMatrix. onTouchEvent
 * moves imageMatrix within scale and position limits, onDraw and saveImage draw the same three
 * layers, and resetMatrix returns to the recorded fit.
 */
package com.norvomex.module.cropview.main;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.norvomex.module.cropview.ResourceIds;
import com.norvomex.module.cropview.util.ImageSaver;
import com.norvomex.module.cropview.util.StoragePaths;

public class CropPictureView extends View {

    /**
     * Gesture state: 1 is idle, 2 is a one-finger drag and 3 is a two-finger zoom.
     */
    private int touchMode = 1;

    Matrix imageMatrix = new Matrix();
    /**
     * Snapshot of imageMatrix taken when a gesture starts. Each move rebuilds imageMatrix from it,
     * so offsets are measured from the gesture start rather than summed per event.
     */
    Matrix savedMatrix = new Matrix();
    /**
     * The matrix from the last fit, which resetMatrix restores.
     */
    Matrix initMatrix = new Matrix();

    int width, height;

    PointF startPoint = new PointF();
    PointF midPoint = new PointF();
    private float[] tmpValues = new float[9];
    /**
     * The finger distance in pixels when the second finger went down.
     */
    float oldDist = 1f;

    private Bitmap backgroundBitmap;
    private Bitmap frameBitmap;
    private Bitmap picture;
    /**
     * minScale and maxScale bound MSCALE_X during zoom, at half and double the fitted horizontal
     * scale.
     */
    private float scaleX,scaleY,minScale,maxScale;

    private int defaultPicture;
    private int defaultBackground;
    private int defaultFrame;

    /**
     * True only when the picture came from a caller rather than the default drawable. Gestures are
     * ignored otherwise.
     */
    private Boolean hasCustomPicture = false;
    private Boolean enabledFlag = true;
    private float[] values = new float[9];
    private Paint paint;

    public CropPictureView(Context context) {
        super(context);
        paint=new Paint();
    }

    public CropPictureView(Context context, AttributeSet attrs) throws PackageManager.NameNotFoundException {
        super(context, attrs);
        TypedArray typedArray=context.obtainStyledAttributes(attrs,ResourceIds.Styleable.com_norvomex_module_cropview_attr_PictureView);
        defaultPicture=typedArray.getResourceId(ResourceIds.Styleable.com_norvomex_module_cropview_attr_PictureView_com_norvomex_module_cropview_attr_picture, ResourceIds.Drawable.com_norvomex_module_cropview_drawable_picture_add);
        defaultBackground=typedArray.getResourceId(ResourceIds.Styleable.com_norvomex_module_cropview_attr_PictureView_com_norvomex_module_cropview_attr_cropbk,ResourceIds.Drawable.com_norvomex_module_cropview_drawable_picture_bk);
        defaultFrame=typedArray.getResourceId(ResourceIds.Styleable.com_norvomex_module_cropview_attr_PictureView_com_norvomex_module_cropview_attr_cropframe,ResourceIds.Drawable.com_norvomex_module_cropview_drawable_picture_frame);
        typedArray.recycle();
        paint=new Paint();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        height=h;
        width=w;
        // With no picture set yet there is nothing to fit.
        if (picture == null) {
            return;
        }

        // X and Y are scaled independently, so the picture is stretched to fill the view exactly.
        // A 1200 x 900 picture in a 600 x 600 view gets 0.5 and about 0.667.
        scaleX=(float)width/((float)picture.getWidth());
        scaleY=(float)height/((float)picture.getHeight());

        Log.i("module", "X = " + picture.getWidth());
        Log.i("module", "Y = " + picture.getHeight());
        // The matrix is reset first, so each layout fits the picture afresh instead of scaling
        // whatever imageMatrix already holds.
        imageMatrix.reset();
        imageMatrix.postScale(scaleX,scaleY,0,0);

        // With the numbers above, the limits are 0.25 and 1.0.
        minScale = (float) width / (float) picture.getWidth() * 0.5f;
        maxScale = (float) width / (float) picture.getWidth() * 2f;

        initMatrix.set(imageMatrix);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Drawing into an offscreen layer makes SRC_IN below composite the picture only against
        // the background drawn into this layer, not against whatever lies behind the view.
        int saveCount = canvas.saveLayer(0, 0, width,height, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        if (backgroundBitmap!= null&&frameBitmap!=null&&picture!=null) {

            //绘制图像
            Matrix bkMatrix=new Matrix();
            Matrix frameMatrix=new Matrix();
            bkMatrix.postScale((float)width/(float)backgroundBitmap.getWidth(),(float)height/(float)backgroundBitmap.getHeight(),0,0);
            frameMatrix.postScale((float)width/(float)frameBitmap.getWidth(),(float)height/(float)frameBitmap.getHeight(),0,0);
            canvas.drawBitmap(backgroundBitmap, bkMatrix, paint);

            // SRC_IN keeps picture pixels only where the background has coverage, so the
            // background acts as the mask shape. The mode is cleared before the frame is drawn, so
            // the frame draws normally over everything.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(picture, imageMatrix, paint);
            paint.setXfermode(null);

            canvas.drawBitmap(frameBitmap, frameMatrix, paint);
        }
        canvas.restoreToCount(saveCount);
    }

    /**
     * Both helpers read pointers 0 and 1, so they apply only while at least two fingers are down.
     */
    private float spacing(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(dx * dx + dy * dy);
    }

    private void midPoint(PointF midPoint, MotionEvent event) {
        midPoint.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(imageMatrix);
                startPoint.set(event.getX(), event.getY());
                touchMode = 2;
                break;
            // Lifting one of two fingers ends the gesture. Moves are then ignored until the next
            // first-finger down.
            case MotionEvent.ACTION_POINTER_UP:
                touchMode = 1;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = spacing(event);
                // A zoom starts only if the fingers are more than 10 px apart. This keeps the
                // later newDist / oldDist ratio away from a tiny divisor.
                if (oldDist > 10) {
                    savedMatrix.set(imageMatrix);
                    midPoint(midPoint, event);
                    touchMode = 3;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // A default picture cannot be moved. The mode still changes, but imageMatrix stays
                // where it is.
                if(hasCustomPicture){
                    if (touchMode == 2) {
                        setDragMatrix(event);
                    } else if (touchMode == 3) {
                        setZoomMatrix(event);
                    }
                }

                break;
            case MotionEvent.ACTION_UP:
                touchMode = 1;
                break;
        }

        invalidate();
        // Returning true for a custom picture keeps the rest of the gesture coming to this view.
        return hasCustomPicture ? true : super.onTouchEvent(event);
    }

    private float constrainMaxScale(float deltaScale, float[] matrixValues) {
        // Only MSCALE_X is checked, and the same factor is applied to both axes. Example: current
        // scale 0.8, factor 1.5 and max 1.0 give 1.2 > 1.0, so the factor becomes 1.0 / 0.8 =
        // 1.25.
        if (matrixValues[Matrix.MSCALE_X] * deltaScale > maxScale) {
            deltaScale = maxScale / matrixValues[Matrix.MSCALE_X];
        }
        return deltaScale;
    }

    private float constrainMinScale(float deltaScale, float[] matrixValues) {
        Log.i("checkMinScale","mMinScale = "+minScale);
        // The same clamp from below. Scale 0.3, factor 0.5 and min 0.25 give 0.15, so the factor
        // becomes 0.25 / 0.3, about 0.833.
        if (matrixValues[Matrix.MSCALE_X] * deltaScale < minScale) {
            deltaScale = minScale / matrixValues[Matrix.MSCALE_X];
        }
        return deltaScale;
    }

    /**
     * Keeps the left edge at or left of the view's right side, and the right edge at or right of x
     * = 0, so part of the picture stays in view. Example: width 600, translate 500 and dx 200 give
     * 700 > 600, so dx becomes 100.
     */
    private float constrainX(float[] matrixValues, float deltaX) {
        if (matrixValues[Matrix.MTRANS_X] + deltaX > width) {
            deltaX = width - matrixValues[Matrix.MTRANS_X];
        } else if (matrixValues[Matrix.MTRANS_X] + deltaX < -picture.getWidth() * matrixValues[Matrix.MSCALE_X]) {
            deltaX = -(matrixValues[Matrix.MTRANS_X] + picture.getWidth() * matrixValues[Matrix.MSCALE_X]);
        }
        return deltaX;
    }

    /**
     * The vertical counterpart of constrainX, bounded by height and the scaled picture height.
     */
    private float constrainY(float[] matrixValues, float deltaY) {
        if (matrixValues[Matrix.MTRANS_Y] + deltaY > height) {
            deltaY = height - matrixValues[Matrix.MTRANS_Y];
        } else if (matrixValues[Matrix.MTRANS_Y] + deltaY < -picture.getHeight() * matrixValues[Matrix.MSCALE_Y]) {
            deltaY = -(matrixValues[Matrix.MTRANS_Y] + picture.getHeight() * matrixValues[Matrix.MSCALE_Y]);
        }
        return deltaY;
    }

    private void setDragMatrix(MotionEvent event) {
        // Each move restarts from savedMatrix and applies the total offset since the down event,
        // so the clamp is checked against the position at gesture start.
        imageMatrix.set(savedMatrix);
        imageMatrix.getValues(values);
        float dx = event.getX() - startPoint.x;
        float dy = event.getY() - startPoint.y;
        dy = constrainY(values, dy);
        dx = constrainX(values, dx);
        imageMatrix.postTranslate(dx, dy);
    }

    private void setZoomMatrix(MotionEvent event) {
        float newDist = spacing(event);
        if (newDist > 10) {
            imageMatrix.set(savedMatrix);
            // The factor is relative to the spacing when the second finger went down. The scale
            // pivots on the midpoint recorded at that moment, not the current one.
            float tScale = newDist / oldDist;
            imageMatrix.getValues(tmpValues);
            tScale = constrainMaxScale(tScale, tmpValues);
            //如果不手动设置，就会小于最小值之后才会跟随手指移动
            tScale = constrainMinScale(tScale, tmpValues);
            imageMatrix.postScale(tScale, tScale, midPoint.x, midPoint.y);
        }
    }

    /**
     * Null arguments are replaced by the drawables named in the XML attributes. imageMatrix is not
     * refitted here, so a new picture keeps the current matrix until the next onSizeChanged.
     */
    public void setBitmaps(Bitmap backgroundBitmap, Bitmap frameBitmap, Bitmap picture) {
        if (picture == null) {
            hasCustomPicture=false;
            this.picture = BitmapFactory.decodeResource(getResources(), defaultPicture);
        } else {

            hasCustomPicture=true;
            this.picture = picture;
        }
        if (backgroundBitmap == null) {
            this.backgroundBitmap = BitmapFactory.decodeResource(getResources(), defaultBackground);
        } else {
            this.backgroundBitmap = backgroundBitmap;

        }
        if (frameBitmap == null) {
            Log.i("croptest", "自定义view中的frame is null");
            this.frameBitmap = BitmapFactory.decodeResource(getResources(), defaultFrame);
        } else {
            this.frameBitmap = frameBitmap;
        }
        invalidate();
    }

    /**
     * Keeps any background or frame already set. For a non-null picture, imageMatrix is reset to
     * fit the current size. Before the first layout, width and height are 0, and so is the scale,
     * until onSizeChanged fits it.
     */
    public void setPicture(Bitmap picture) {
        if(frameBitmap==null)
        {
            this.frameBitmap=BitmapFactory.decodeResource(getResources(),defaultFrame);
        }
        if(backgroundBitmap==null)
        {
            this.backgroundBitmap=BitmapFactory.decodeResource(getResources(),defaultBackground);
        }

        if(picture==null){
            hasCustomPicture=false;
            this.picture = BitmapFactory.decodeResource(getResources(), defaultPicture);
        }else{
            hasCustomPicture=true;
            this.picture = picture;

            scaleY=(float)height/(float)(this.picture.getHeight());
            scaleX=(float)width/(float)(this.picture.getWidth());
            imageMatrix.reset();
            imageMatrix.postScale(scaleX,scaleY,0,0);
            initMatrix.set(imageMatrix);
            maxScale = scaleX * 2f;
            minScale = scaleX * 0.5f;

        }
        invalidate();
    }

    /**
     * Renders the same layers as onDraw into a view-sized bitmap and saves it as a PNG keyed by
     * cropTag. PictureFileFinder looks it up by the same suffix.
     */
    public void saveImage(String cropTag) {
        // Must be called after layout, because Bitmap.createBitmap rejects a width or height of 0.
        Bitmap canvasBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(canvasBitmap);
        // A non-null picture is only ever set together with a background and a frame, so the two
        // scale matrices below have bitmaps to measure.
        if (picture != null) {

            int saveCount = canvas.saveLayer(0, 0, width, height, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

            Matrix bkMatrix=new Matrix();
            Matrix frameMatrix=new Matrix();
            bkMatrix.postScale((float)width/(float)backgroundBitmap.getWidth(),(float)height/(float)backgroundBitmap.getHeight(),0,0);
            frameMatrix.postScale((float)width/(float)frameBitmap.getWidth(),(float)height/(float)frameBitmap.getHeight(),0,0);

            //绘制图像
            canvas.drawBitmap(backgroundBitmap, bkMatrix, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(picture, imageMatrix, paint);
            paint.setXfermode(null);

            canvas.drawBitmap(frameBitmap, frameMatrix, paint);

            canvas.restoreToCount(saveCount);
            ImageSaver.saveBitmap(canvasBitmap, cropTag + "_FinalPicture.PNG", StoragePaths.finalPicturePath);
        }
    }

    /**
     * Undoes drag and zoom by restoring the last fitted matrix. savedMatrix is refreshed on the
     * next touch down.
     */
    public void resetMatrix() {
        imageMatrix.set(initMatrix);
        invalidate();
    }

}
