/*
 * Stand-in for the MPAndroidChart library, which the registry doesn't serve: what a bar chart
 * shows, the labels of the x axis and one set of bars, with the colours of the value texts.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class BarData {

    private final List<String> xVals;
    /**
     * Holds one set only; the library's BarData can also take a list of several sets.
     */
    private final BarDataSet dataSet;
    private List<Integer> valueTextColors = new ArrayList<>();

    public BarData(List<String> xVals, BarDataSet dataSet) {
        this.xVals = xVals;
        this.dataSet = dataSet;
        valueTextColors.add(Color.BLACK);
    }

    public void setValueTextColors(List<Integer> colors) {
        this.valueTextColors = colors;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public BarDataSet getDataSet() {
        return dataSet;
    }

    public int getValueTextColor(int index) {
        return valueTextColors.get(index % valueTextColors.size());
    }
}
