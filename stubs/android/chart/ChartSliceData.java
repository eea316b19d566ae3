// Stand-in for MPAndroidChart's PieData (the app names it chart.ChartSliceData, library only on JitPack).
package chart;

import java.util.List;

public class ChartSliceData {
	private final List<String> xLabels;
	private final ChartDataSet dataSet;

	public ChartSliceData(List<String> xLabels, ChartDataSet dataSet) {
		this.xLabels = xLabels;
		this.dataSet = dataSet;
	}

	public List<String> getXVals() {
		return xLabels;
	}

	public ChartDataSet getDataSet() {
		return dataSet;
	}
}
