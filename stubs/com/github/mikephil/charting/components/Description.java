// Replacement for MPAndroidChart (not served here): the text drawn at a chart's bottom-right.
package com.github.mikephil.charting.components;

public class Description {

    private String text = "";
    // In dp; LineChart converts it with the display density.
    private float textSize = 8f;

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getTextSize() {
        return textSize;
    }
}
