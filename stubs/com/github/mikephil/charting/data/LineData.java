// Replacement for MPAndroidChart (not served here): the data sets a LineChart draws.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineData {

    private final List<LineDataSet> dataSets;

    public LineData(LineDataSet... sets) {
        this.dataSets = List.of(sets);
    }

    public List<LineDataSet> getDataSets() {
        return dataSets;
    }

    public int getEntryCount() {
        int count = 0;
        for (LineDataSet set : dataSets) {
            count += set.getEntryCount();
        }
        return count;
    }
}
