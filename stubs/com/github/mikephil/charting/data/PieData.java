// Replacement for MPAndroidChart (not on Maven Central): only the members the app calls.
// What a PieChart shows: one data set, and the size and colour of the value texts. draw() paints it
// for PieChart: one slice per entry, its angle in proportion to the entry's value.
package com.github.mikephil.charting.data;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

public class PieData {
    private final PieDataSet set;
    private float valueTextSize = 13f;
    private int valueTextColor = Color.BLACK;

    public PieData(PieDataSet dataSet) {
        set = dataSet;
    }

    /** In dp; 0 draws no value texts. */
    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    /**
     * Paints the slices clockwise from the top around (cx, cy), then the entry labels (in labelColor) and
     * the value texts (as percentages if percent), each inside its slice or outside it as the data set says.
     * Returns the radius of the pie drawn (0 if there is nothing to draw).
     */
    public float draw(Canvas canvas, float cx, float cy, float radius, float density, int labelColor, boolean percent) {
        float total = 0;
        for (PieEntry e : set.entries) {
            total += Math.max(e.value, 0);
        }
        if (total <= 0) {
            return 0;
        }
        float gap = set.entries.size() > 1 ? (float) Math.toDegrees(set.sliceSpace * density / radius) : 0;
        radius -= set.selectionShift * density;
        if (set.xValuePosition != null || set.yValuePosition != null) {
            radius *= 0.75f; // room for the texts outside
        }
        if (radius <= 0) {
            return 0;
        }
        RectF pie = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setTextAlign(Paint.Align.CENTER);
        float angle = 270;
        for (int i = 0; i < set.entries.size(); i++) {
            PieEntry e = set.entries.get(i);
            float sweep = 360 * Math.max(e.value, 0) / total;
            if (sweep > gap) {
                Paint slice = new Paint(Paint.ANTI_ALIAS_FLAG);
                slice.setColor(set.colors.isEmpty() ? Color.GRAY : set.colors.get(i % set.colors.size()));
                canvas.drawArc(pie, angle + gap / 2, sweep - gap, true, slice);
            }
            double middle = Math.toRadians(angle + sweep / 2);
            float labelAt = set.xValuePosition != null ? radius * 1.15f : radius * 0.6f;
            float valueAt = set.yValuePosition != null ? radius * 1.15f : radius * 0.6f;
            if (e.label != null && !e.label.isEmpty()) {
                text.setColor(labelColor);
                text.setTextSize(13 * density);
                canvas.drawText(e.label, cx + labelAt * (float) Math.cos(middle), cy + labelAt * (float) Math.sin(middle), text);
            }
            if (valueTextSize > 0) {
                text.setColor(valueTextColor);
                text.setTextSize(valueTextSize * density);
                String value = percent ? String.format("%.1f %%", 100 * e.value / total) : String.valueOf(e.value);
                canvas.drawText(value, cx + valueAt * (float) Math.cos(middle), cy + valueAt * (float) Math.sin(middle) + text.getTextSize(), text);
            }
            angle += sweep;
        }
        return radius;
    }
}
