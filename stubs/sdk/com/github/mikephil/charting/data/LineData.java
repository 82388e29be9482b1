// Stand-in for MPAndroidChart 2.x com.github.mikephil.charting.data.LineData (library not served):
// the x labels and the lines of a line chart.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineData {

	private List<String> mXVals;
	private List<LineDataSet> mDataSets;

	public LineData(List<String> xVals, List<LineDataSet> dataSets) {
		mXVals = xVals;
		mDataSets = dataSets;
	}

	public List<String> getXVals() {
		return mXVals;
	}

	public List<LineDataSet> getDataSets() {
		return mDataSets;
	}
}
