// Replacement for MPAndroidChart (not on Maven Central): only the members the app calls.
// The slices with their colours (used in order, repeated if fewer), the gap between slices and where labels go.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {
    public enum ValuePosition { OUTSIDE_SLICE }

    final List<PieEntry> entries;
    final String label;
    List<Integer> colors = new ArrayList<Integer>();
    float sliceSpace;
    float selectionShift = 18f;
    ValuePosition xValuePosition, yValuePosition;

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    /** Gap between slices, in dp. */
    public void setSliceSpace(float space) {
        sliceSpace = space;
    }

    /** Room kept around the pie for a highlighted slice, in dp. */
    public void setSelectionShift(float shift) {
        selectionShift = shift;
    }

    /** Where the entry labels go (null: inside the slice). */
    public void setXValuePosition(ValuePosition position) {
        xValuePosition = position;
    }

    /** Where the value texts go (null: inside the slice). */
    public void setYValuePosition(ValuePosition position) {
        yValuePosition = position;
    }
}
