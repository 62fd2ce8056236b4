/* Stand-in for MPAndroidChart's ComponentBase: a part of a chart that can be hidden, with its text colour and size. */
package com.github.mikephil.charting.components;

public abstract class ComponentBase {

    protected boolean enabled = true;
    protected int textColor = 0xFF000000;
    /** Text size in dp. */
    protected float textSize = 10f;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextSize(float textSizeDp) {
        this.textSize = textSizeDp;
    }

    public float getTextSize() {
        return textSize;
    }
}
