// Replacement for MPAndroidChart (not on Maven Central): only the members the app calls.
// A View that draws its PieData as a pie: one slice per entry, in proportion to its value.
// No touch handling: the pie does not turn, so the drag friction is only kept.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.PieData;

public class PieChart extends View {
    private final Description description = new Description();
    private PieData data;
    private boolean usePercentValues, drawHole = true;
    private int holeColor = Color.WHITE, entryLabelColor = Color.WHITE;
    private float transparentCircleRadius = 55f, dragDecelerationFrictionCoef = 0.9f;
    private final float[] extraOffsets = new float[4];

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public Description getDescription() {
        return description;
    }

    /** Room left, top, right and bottom of the pie, in dp. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets[0] = left;
        extraOffsets[1] = top;
        extraOffsets[2] = right;
        extraOffsets[3] = bottom;
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        dragDecelerationFrictionCoef = coef;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    /** In percent of the pie's radius; drawn around the hole, half see-through. */
    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    public void setEntryLabelColor(int color) {
        entryLabelColor = color;
    }

    public void setData(PieData data) {
        this.data = data;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float left = getPaddingLeft() + extraOffsets[0] * density, top = getPaddingTop() + extraOffsets[1] * density;
        float right = getWidth() - getPaddingRight() - extraOffsets[2] * density;
        float bottom = getHeight() - getPaddingBottom() - extraOffsets[3] * density;
        float cx = (left + right) / 2, cy = (top + bottom) / 2, radius = Math.min(right - left, bottom - top) / 2;
        if (radius <= 0) {
            return;
        }
        radius = data.draw(canvas, cx, cy, radius, density, entryLabelColor, usePercentValues);
        if (drawHole && radius > 0) {
            Paint hole = new Paint(Paint.ANTI_ALIAS_FLAG);
            hole.setColor(holeColor);
            hole.setAlpha(100);
            canvas.drawCircle(cx, cy, radius * transparentCircleRadius / 100, hole);
            hole.setAlpha(255);
            canvas.drawCircle(cx, cy, radius * 0.5f, hole);
        }
    }
}
