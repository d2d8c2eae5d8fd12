// Replacement for MPAndroidChart (not on Maven Central): only the members the app calls.
// One slice: its value and its label.
package com.github.mikephil.charting.data;

public class PieEntry {
    final float value;
    final String label;

    public PieEntry(float value, String label) {
        this.value = value;
        this.label = label;
    }
}
