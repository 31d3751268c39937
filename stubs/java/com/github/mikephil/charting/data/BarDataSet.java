/*
 * Stand-in for the MPAndroidChart library, which the registry doesn't serve: the bars of a chart
 * with their colours (used in turn, bar by bar).
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class BarDataSet {

    final List<BarEntry> entries;
    /**
     * The label is never drawn here; the library's chart shows it in its legend.
     */
    final String label;
    List<Integer> colors = new ArrayList<>();

    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
        colors.add(Color.rgb(140, 234, 255));
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public List<BarEntry> getEntries() {
        return entries;
    }

    public int getColor(int index) {
        return colors.get(index % colors.size());
    }
}
