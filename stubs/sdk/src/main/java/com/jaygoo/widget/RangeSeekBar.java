// Stand-in for Jay-Goo RangeSeekBar 2.x's com.jaygoo.widget.RangeSeekBar (published only on JitPack).
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.DecimalFormat;

/**
 * A seek bar with two thumbs, the left value never above the right one. setProgress(value)
 * turns it into a one-thumb bar (the right value stays at the maximum). Each thumb shows its
 * value, formatted by the indicator format, or the indicator text when one is set.
 */
public class RangeSeekBar extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final float thumbRadius;

    private float min = 0;
    private float max = 100;
    private float leftValue = 0;
    private float rightValue = 100;
    private boolean single;
    private String indicatorText;
    private DecimalFormat indicatorFormat = new DecimalFormat("0.##");
    private OnRangeChangedListener listener;
    /** 1 while the left thumb is dragged, 2 while the right one is, else 0. */
    private int tracking;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    /**
     * Only the context and attrs reach View here; the library reads its rsb_ attributes from XML
     * (mode, range, colors and text), but this stub takes none of them.
     */
    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        thumbRadius = 11 * density;
        trackPaint.setStrokeWidth(3 * density);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextSize(13 * density);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setRange(float min, float max) {
        this.min = Math.min(min, max);
        this.max = Math.max(min, max);
        leftValue = clamp(leftValue);
        rightValue = single ? this.max : clamp(rightValue);
        invalidate();
    }

    /** One-thumb bar at {@code value}. */
    public void setProgress(float value) {
        // In this stub the one-value form switches the bar to one thumb until setProgress(left,
        // right) is called; in the library the number of thumbs comes from its mode instead.
        single = true;
        leftValue = clamp(value);
        rightValue = max;
        changed(false);
    }

    public void setProgress(float leftValue, float rightValue) {
        single = false;
        this.leftValue = clamp(Math.min(leftValue, rightValue));
        this.rightValue = clamp(Math.max(leftValue, rightValue));
        changed(false);
    }

    public void setIndicatorText(String text) {
        indicatorText = text;
        invalidate();
    }

    public void setIndicatorTextDecimalFormat(String pattern) {
        indicatorFormat = new DecimalFormat(pattern);
        invalidate();
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    private float clamp(float value) {
        return Math.max(min, Math.min(max, value));
    }

    private void changed(boolean fromUser) {
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, leftValue, rightValue, fromUser);
        }
    }

    private float trackStart() {
        return getPaddingLeft() + thumbRadius;
    }

    private float trackWidth() {
        return Math.max(1, getWidth() - getPaddingRight() - thumbRadius - trackStart());
    }

    private float xOf(float value) {
        return max == min ? trackStart() : trackStart() + (value - min) / (max - min) * trackWidth();
    }

    private float valueAt(float x) {
        return clamp(min + (x - trackStart()) / trackWidth() * (max - min));
    }

    private float trackY() {
        return getPaddingTop() + textPaint.getTextSize() + 6 * density + thumbRadius;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (trackY() + thumbRadius + 2 * density) + getPaddingBottom();
        int width = (int) (200 * density) + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = trackY();
        float leftX = xOf(leftValue);
        float rightX = xOf(rightValue);
        trackPaint.setColor(Color.LTGRAY);
        canvas.drawLine(trackStart(), y, trackStart() + trackWidth(), y, trackPaint);
        // The progress color is fixed in this stub; the library takes it from attributes or
        // setters.
        trackPaint.setColor(Color.rgb(0xF5, 0x4E, 0x7B));
        canvas.drawLine(single ? trackStart() : leftX, y, single ? leftX : rightX, y, trackPaint);
        drawThumb(canvas, leftX, y, leftValue);
        if (!single) {
            drawThumb(canvas, rightX, y, rightValue);
        }
    }

    private void drawThumb(Canvas canvas, float x, float y, float value) {
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(Color.WHITE);
        canvas.drawCircle(x, y, thumbRadius, thumbPaint);
        thumbPaint.setStyle(Paint.Style.STROKE);
        thumbPaint.setStrokeWidth(1.5f * density);
        thumbPaint.setColor(Color.rgb(0xF5, 0x4E, 0x7B));
        canvas.drawCircle(x, y, thumbRadius, thumbPaint);
        String text = indicatorText != null ? indicatorText : indicatorFormat.format(value);
        canvas.drawText(text, x, y - thumbRadius - 6 * density, textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                boolean left = single || Math.abs(x - xOf(leftValue)) <= Math.abs(x - xOf(rightValue))
                        && !(leftValue == rightValue && x > xOf(rightValue));
                tracking = left ? 1 : 2;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onStartTrackingTouch(this, left);
                }
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (tracking != 0) {
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        moveThumb(x);
                    }
                    if (listener != null) {
                        listener.onStopTrackingTouch(this, tracking == 1);
                    }
                    tracking = 0;
                }
                return true;
            default:
                return true;
        }
    }

    private void moveThumb(float x) {
        float value = valueAt(x);
        if (tracking == 1) {
            leftValue = single ? value : Math.min(value, rightValue);
        } else if (tracking == 2) {
            rightValue = Math.max(value, leftValue);
        } else {
            return;
        }
        changed(true);
    }
}
