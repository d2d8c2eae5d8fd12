// Replacement for MPAndroidChart (not on Maven Central): only the members the app calls.
// The chart's description; the app only switches it off, and this chart carries no description text.
package com.github.mikephil.charting.components;

public class Description {
    boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
