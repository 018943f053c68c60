// Replacement for MPAndroidChart (not served here): y axis settings (kept, not drawn).
package com.github.mikephil.charting.components;

public class YAxis {

    public enum AxisDependency {
        LEFT, RIGHT
    }

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
