/*
 * Holds one aspect-ratio option: its width and height, two int values for the unselected and
 * selected states, and a label.
 */
package com.raltetec.tatoos;

import androidx.annotation.Keep;

@Keep
public class RatioModel {
    private int width;
    private int height;
    private int selectedIem;
    private int unselectItem;
    private String name;

    /**
     * The unselected value comes before the selected one here, the reverse of the field order.
     */
    public RatioModel(int width, int height, int unselectedItem, int selectedItem, String name) {
        this.width = width;
        this.height = height;
        this.selectedIem = selectedItem;
        this.unselectItem = unselectedItem;
        this.name = name;
    }

    public int getHeight() {
        return this.height;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Uses float division, so 16 and 9 give about 1.78 instead of the integer 1. A height of 0
     * gives Infinity, or NaN if the width is also 0, rather than throwing.
     */
    public float getRatio() {
        return (float) this.width / this.height;
    }

    public int getSelectedIem() {
        return this.selectedIem;
    }

    public int getUnselectItem() {
        return this.unselectItem;
    }

    public int getWidth() {
        return this.width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
