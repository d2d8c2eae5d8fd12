package com.tordato.cabtreasure;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal progress bar with a text drawn over its centre, e.g. the battery level "45%" on
 * the home screen.
 */
public class TextProgressBar extends ProgressBar {

    private String text = "";
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TextProgressBar(Context context) {
        this(context, null);
    }

    public TextProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        textPaint.setColor(Color.BLACK);
    }

    public synchronized void setText(String text) {
        this.text = text;
        invalidate();
    }

    /**
     * The size is in scaled pixels, like TextView.setTextSize.
     */
    public void setTextSize(int sp) {
        textPaint.setTextSize(sp * getResources().getDisplayMetrics().scaledDensity);
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect bounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, getWidth() / 2f - bounds.centerX(), getHeight() / 2f - bounds.centerY(), textPaint);
    }
}
