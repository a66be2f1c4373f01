/*
 * Draws a battery level as a fill plus a centered "NN%" label, and picks the fill color by level
 * range on every draw. setPercent stores the level and asks the host to redraw. BatteryPopupView
 * calls it directly and also animates it through an ObjectAnimator on the "percent" property.
 */
package com.norvomex.module.locks.battery;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

public class BatteryLevelDrawable extends Drawable {
    Paint levelPaint = new Paint();
    int level;
    Paint textPaint;

    public BatteryLevelDrawable(Context context) {
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, context.getResources().getDisplayMetrics());
        textPaint = new Paint();
        textPaint.setTextSize(textSize);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTypeface(Typeface.SANS_SERIF);
        textPaint.setAntiAlias(true);

        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(Canvas canvas) {
        // Three bands: 0 to 20, then 21 to 99, then everything else. So 100 shares the last color
        // with any negative or above-100 level.
        if (level >= 0 && level <= 20) {
            levelPaint.setColor(0xFFDD2C00);
        } else if (level > 20 && level <= 99) {
            levelPaint.setColor(0xFFFFE325);
        } else {
            levelPaint.setColor(0xFF64DD17);
        }
        Rect bounds = getBounds();
        // The left edge sits at (1 - level/100) of the width, so the fill grows leftward from the
        // right edge: level 25 on a 200 px bounds starts at x=150 and fills 50 px.
        canvas.drawRect((1 - level / 100f) * bounds.width(), 0, bounds.width(), bounds.height(), levelPaint);
        // Align.CENTER centers the text horizontally, and exactCenterY is its baseline, so the
        // glyphs sit above the vertical middle.
        canvas.drawText(level + "%", bounds.centerX(), bounds.exactCenterY(), textPaint);
    }

    public void setPercent(int level) {
        this.level = level;
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and color filter reach only the fill paint; the label keeps its own paint.
        levelPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        levelPaint.setColorFilter(colorFilter);
    }
}
