// Stand-in for the MPAndroidChart library (not served): the x labels and the series of a chart.
package com.github.mikephil.charting.data;

import java.util.List;

public abstract class ChartData<T extends DataSet<? extends Entry>> {

    private final List<String> mXVals;
    private final List<T> mDataSets;

    public ChartData(List<String> xVals, List<T> dataSets) {
        mXVals = xVals;
        mDataSets = dataSets;
    }

    public List<String> getXVals() { return mXVals; }
    public List<T> getDataSets() { return mDataSets; }

    /** Number of x slots: the labels, or more if an entry lies beyond them. */
    public int getXCount() {
        int n = mXVals == null ? 0 : mXVals.size();
        for (T set : mDataSets) for (Entry e : set.getEntries()) n = Math.max(n, e.getXIndex() + 1);
        return n;
    }
}
