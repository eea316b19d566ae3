// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.PieData (library only on JitPack).
package com.github.mikephil.charting.data;

import java.util.List;

public class PieData {
	private final List<String> xLabels;
	private final PieDataSet dataSet;

	public PieData(List<String> xLabels, PieDataSet dataSet) {
		this.xLabels = xLabels;
		this.dataSet = dataSet;
	}

	public List<String> getXVals() {
		return xLabels;
	}

	public PieDataSet getDataSet() {
		return dataSet;
	}
}
