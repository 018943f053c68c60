// Replacement for MPAndroidChart (not served here): x axis settings (kept, not drawn).
package com.github.mikephil.charting.components;

/**
 * Stores settings without drawing anything, unlike MPAndroidChart, and has no TOP_INSIDE or
 * BOTTOM_INSIDE position.
 */
public class XAxis {

    public enum XAxisPosition {
        TOP, BOTTOM, BOTH_SIDED
    }

    private XAxisPosition position = XAxisPosition.TOP;
    private boolean granularityEnabled;
    private float granularity = 1f;
    private int labelCount = 6;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public void setGranularityEnabled(boolean granularityEnabled) {
        this.granularityEnabled = granularityEnabled;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public void setLabelCount(int labelCount) {
        this.labelCount = labelCount;
    }
}
