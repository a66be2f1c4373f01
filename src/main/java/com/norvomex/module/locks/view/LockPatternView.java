package com.norvomex.module.locks.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.norvomex.module.locks.container.SettingsStore;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 pattern lock. A drag adds each cell it crosses once, in order; the listener hears of each
 * added cell and gets the whole pattern on release.
 */
public class LockPatternView extends View {

    public static class PatternCell {
        public final int row;
        public final int column;

        PatternCell(int row, int column) {
            this.row = row;
            this.column = column;
        }
    }

    public interface PatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<PatternCell> pattern);

        void onPatternDetected(List<PatternCell> pattern);
    }

    public enum DisplayMode {
        Correct, Wrong
    }

    private final PatternCell[][] cells = new PatternCell[3][3];
    private final List<PatternCell> pattern = new ArrayList<PatternCell>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PatternListener listener;
    private DisplayMode mode = DisplayMode.Correct;
    private float touchX, touchY;
    private boolean dragging;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int r = 0; r < 3; r++)
            for (int c = 0; c < 3; c++)
                cells[r][c] = new PatternCell(r, c);
    }

    public void setOnPatternListener(PatternListener listener) {
        this.listener = listener;
    }

    public void clearPattern() {
        pattern.clear();
        mode = DisplayMode.Correct;
        invalidate();
    }

    public void setDisplayMode(DisplayMode mode) {
        this.mode = mode;
        invalidate();
    }

    private float centerX(int column) {
        return getWidth() * (column * 2 + 1) / 6f;
    }

    private float centerY(int row) {
        return getHeight() * (row * 2 + 1) / 6f;
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 9f;
    }

    private PatternCell hit(float x, float y) {
        float reach = radius() * 1.2f;
        for (int r = 0; r < 3; r++)
            for (int c = 0; c < 3; c++)
                if (Math.abs(x - centerX(c)) < reach && Math.abs(y - centerY(r)) < reach)
                    return cells[r][c];
        return null;
    }

    private void add(float x, float y) {
        PatternCell cell = hit(x, y);
        if (cell == null || pattern.contains(cell)) return;
        if (!pattern.isEmpty()) {
            // a cell jumped over in a straight line between two cells counts as crossed
            PatternCell last = pattern.get(pattern.size() - 1);
            int dr = cell.row - last.row, dc = cell.column - last.column;
            if (dr % 2 == 0 && dc % 2 == 0) {
                PatternCell middle = cells[last.row + dr / 2][last.column + dc / 2];
                if (!pattern.contains(middle)) {
                    pattern.add(middle);
                    if (listener != null) listener.onPatternCellAdded(new ArrayList<PatternCell>(pattern));
                }
            }
        }
        pattern.add(cell);
        if (listener != null) listener.onPatternCellAdded(new ArrayList<PatternCell>(pattern));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                clearPattern();
                dragging = true;
                if (listener != null) listener.onPatternStart();
                add(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < event.getHistorySize(); i++)
                    add(event.getHistoricalX(i), event.getHistoricalY(i));
                add(touchX, touchY);
                break;
            case MotionEvent.ACTION_UP:
                dragging = false;
                if (!pattern.isEmpty() && listener != null)
                    listener.onPatternDetected(new ArrayList<PatternCell>(pattern));
                break;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                clearPattern();
                if (listener != null) listener.onPatternCleared();
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        boolean showPath = !SettingsStore.isPathHidden();
        int color = mode == DisplayMode.Wrong ? 0xffe53935 : 0xff43a047;
        float r = radius();
        paint.setStyle(Paint.Style.FILL);
        for (int row = 0; row < 3; row++)
            for (int c = 0; c < 3; c++) {
                boolean on = showPath && pattern.contains(cells[row][c]);
                paint.setColor(on ? color : 0x80bdbdbd);
                canvas.drawCircle(centerX(c), centerY(row), on ? r / 2 : r / 3, paint);
            }
        if (!showPath || pattern.isEmpty()) return;
        paint.setColor(color);
        paint.setStrokeWidth(r / 4);
        for (int i = 1; i < pattern.size(); i++) {
            PatternCell a = pattern.get(i - 1), b = pattern.get(i);
            canvas.drawLine(centerX(a.column), centerY(a.row), centerX(b.column), centerY(b.row), paint);
        }
        if (dragging) {
            PatternCell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.column), centerY(last.row), touchX, touchY, paint);
        }
    }
}
