// Stand-in written for this project for the pattern lock view library's PatternLockView.
package com.andrognito.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.andrognito.patternlockview.listener.PatternLockViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid of dots; a touch gesture selects, in order, each dot whose cell it passes through.
 */
public class PatternLockView extends View {
    /**
     * The grid is fixed at 3, unlike the library, whose dot count is set by a layout attribute.
     */
    private static final int SIZE = 3;

    private final List<Dot> mPattern = new ArrayList<>();
    private final List<PatternLockViewListener> mListeners = new ArrayList<>();
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSelectedDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mLastX;
    private float mLastY;

    public PatternLockView(Context context) {
        this(context, null);
    }

    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDotPaint.setColor(Color.GRAY);
        mSelectedDotPaint.setColor(Color.BLUE);
    }

    public void addPatternLockListener(PatternLockViewListener listener) {
        mListeners.add(listener);
    }

    /**
     * The dots drawn so far, kept after the gesture ends until {@link #clearPattern()}.
     */
    public List<Dot> getPattern() {
        return mPattern;
    }

    public void clearPattern() {
        mPattern.clear();
        invalidate();
        for (PatternLockViewListener listener : new ArrayList<>(mListeners)) {
            listener.onCleared();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPattern.clear();
                for (PatternLockViewListener listener : new ArrayList<>(mListeners)) {
                    listener.onStarted();
                }
                mLastX = event.getX();
                mLastY = event.getY();
                addDotAt(mLastX, mLastY);
                break;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < event.getHistorySize(); i++) {
                    moveTo(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                moveTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                moveTo(event.getX(), event.getY());
                List<Dot> pattern = new ArrayList<>(mPattern);
                for (PatternLockViewListener listener : new ArrayList<>(mListeners)) {
                    listener.onComplete(pattern);
                }
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    /**
     * Follows the straight line from the last touch point in small steps, so no cell it
     * crosses is skipped.
     */
    private void moveTo(float x, float y) {
        // Crossed cells are found by sampling the stroke in small steps, whereas the library
        // instead adds the one dot skipped between two selected dots.
        float step = Math.max(1f, Math.min(getWidth(), getHeight()) / (SIZE * 8f));
        int steps = (int) Math.ceil(Math.hypot(x - mLastX, y - mLastY) / step);
        for (int i = 1; i <= steps; i++) {
            addDotAt(mLastX + (x - mLastX) * i / steps, mLastY + (y - mLastY) * i / steps);
        }
        mLastX = x;
        mLastY = y;
    }

    private void addDotAt(float x, float y) {
        if (x < 0 || y < 0 || x >= getWidth() || y >= getHeight()) {
            return;
        }
        // A touch anywhere in a cell selects that cell's dot, unlike the library, which hits a dot
        // only near its centre; in a 300-pixel-high view, y = 150 gives row 1.
        int row = (int) (y * SIZE / getHeight());
        int column = (int) (x * SIZE / getWidth());
        if (isSelected(row, column)) {
            return;
        }
        mPattern.add(new Dot(row, column));
        List<Dot> progressPattern = new ArrayList<>(mPattern);
        for (PatternLockViewListener listener : new ArrayList<>(mListeners)) {
            listener.onProgress(progressPattern);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only the dots are drawn here, without the lines the library draws between selected dots.
        float cellWidth = getWidth() / (float) SIZE;
        float cellHeight = getHeight() / (float) SIZE;
        float radius = Math.min(cellWidth, cellHeight) / 6f;
        for (int row = 0; row < SIZE; row++) {
            for (int column = 0; column < SIZE; column++) {
                canvas.drawCircle(cellWidth * (column + 0.5f), cellHeight * (row + 0.5f), radius,
                        isSelected(row, column) ? mSelectedDotPaint : mDotPaint);
            }
        }
    }

    private boolean isSelected(int row, int column) {
        for (Dot dot : mPattern) {
            if (dot.mRow == row && dot.mColumn == column) {
                return true;
            }
        }
        return false;
    }

    /**
     * One dot of the grid, by row and column counted from 0 at the top left.
     */
    public static class Dot {
        private final int mRow;
        private final int mColumn;

        private Dot(int row, int column) {
            mRow = row;
            mColumn = column;
        }

        @Override
        public String toString() {
            return "Dot(row=" + mRow + ", column=" + mColumn + ")";
        }
    }
}
