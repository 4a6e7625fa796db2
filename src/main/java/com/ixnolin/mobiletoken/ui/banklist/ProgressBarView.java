/*
 * Draws a filled pie wedge that starts at twelve o'clock and sweeps clockwise. Its size shows how
 * far the current wall-clock second is into the current time window. The colour comes from the
 * first attribute of the ProgressBarView styleable and defaults to black. Nothing is drawn until
 * setTimeInterval gives a non-zero interval in milliseconds. After that, each onDraw schedules the
 * next invalidate through updatePainting, so the view keeps redrawing itself.
 */
package com.ixnolin.mobiletoken.ui.banklist;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.ixnolin.mobiletoken.R;

import java.util.Calendar;

/**
 * custom progressbar view shows remaining time of each OTP
 */
public class ProgressBarView extends AppCompatImageView {
    private int mTimeInterval;
    private int mColor;
    private final Handler mHandler = new Handler();
    final Paint paint = new Paint(Paint.DITHER_FLAG);


    public ProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ProgressBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }


    private void init(AttributeSet attrs) {
        if (attrs == null) return;
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.ProgressBarView);
        mColor = attributes.getColor(0, Color.BLACK);
        attributes.recycle();
    }

    public void updatePainting() {
        // Schedules one redraw after a 360th of the interval. For example, 30000 / 360 = 83 ms,
        // about one degree of wedge per frame.
        mHandler.postDelayed(this::invalidate, mTimeInterval / 360);
    }


    @Override
    public void onDraw(Canvas canvas) {
        // With no interval nothing is drawn and no further redraw is scheduled, which ends the
        // redraw loop.
        if (this.mTimeInterval == 0)
            return;

        Calendar calendar = Calendar.getInstance();
        int seconds = calendar.get(Calendar.SECOND);

        // The sweep is the current second's position within the window, as a share of 360 degrees.
        // With an interval of 30000 ms the window is 30 s, so at second 45 this gives 45 % 30 =
        // 15, and 15 / 30 * 360 = 180 degrees. The interval must be at least 1000 ms, because it
        // is cut to whole seconds and then used as a divisor.
        int startAngle = (int) (((float) (seconds % (mTimeInterval / 1000))) / (mTimeInterval / 1000) * 360);
        paint.setColor(mColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setAlpha(-50);

        int radius = getWidth() / 2;
        float centerX = radius;
        float centerY = getHeight() / 2f;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The arc bounds reach 30 px beyond half the width on every side of the view's centre.
            canvas.drawArc(centerX - radius - 30, centerY - radius - 30, centerX + radius + 30, centerY + radius + 30, -90, startAngle, true, paint);
        } else {
            RectF oval = new RectF();
            oval.set(centerX - radius - 30, centerY - radius - 30, centerX + radius + 30, centerY + radius + 30); // set a RectF in which to draw the arc
            canvas.drawArc(oval, -90, startAngle, true, paint);
        }
        updatePainting();
    }

    public void setTimeInterval(int timeInterval) {
        this.mTimeInterval = timeInterval;
    }
}
