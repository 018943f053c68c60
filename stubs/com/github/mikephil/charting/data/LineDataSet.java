// Replacement for MPAndroidChart (not served here): the entries of one line and how it is drawn.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;

import java.util.List;

/**
 * Highlight and axis-dependency settings are kept without any getter, so nothing can read them. A
 * null entry list stays null, whereas MPAndroidChart substitutes an empty list and also tracks
 * minimum and maximum values.
 */
public class LineDataSet {

    private final List<Entry> entries;
    private final String label;
    private YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;
    private boolean highlightEnabled = true;
    private boolean drawHighlightIndicators = true;
    private int highLightColor = Color.rgb(255, 187, 115);
    // Sizes are in dp; LineChart converts them with the display density.
    private float lineWidth = 1f;
    private int color = Color.rgb(140, 234, 255);
    private int circleColor = Color.rgb(140, 234, 255);
    private float circleRadius = 4f;
    private float circleHoleRadius = 2f;
    private float valueTextSize = 9f;
    private int valueTextColor = Color.BLACK;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public List<Entry> getEntries() {
        return entries;
    }

    public int getEntryCount() {
        return entries.size();
    }

    public void setAxisDependency(YAxis.AxisDependency axisDependency) {
        this.axisDependency = axisDependency;
    }

    public void setHighlightEnabled(boolean highlightEnabled) {
        this.highlightEnabled = highlightEnabled;
    }

    public void setDrawHighlightIndicators(boolean drawHighlightIndicators) {
        this.drawHighlightIndicators = drawHighlightIndicators;
    }

    public void setHighLightColor(int highLightColor) {
        this.highLightColor = highLightColor;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
    }

    public int getCircleColor() {
        return circleColor;
    }

    public void setCircleRadius(float circleRadius) {
        this.circleRadius = circleRadius;
    }

    public float getCircleRadius() {
        return circleRadius;
    }

    public void setCircleHoleRadius(float circleHoleRadius) {
        this.circleHoleRadius = circleHoleRadius;
    }

    public float getCircleHoleRadius() {
        return circleHoleRadius;
    }

    public void setValueTextSize(float valueTextSize) {
        this.valueTextSize = valueTextSize;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setValueTextColor(int valueTextColor) {
        this.valueTextColor = valueTextColor;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }
}
