// Stand-in for MPAndroidChart's OnChartValueSelectedListener (the app names it listener.ChartValueSelectedListener, library only on JitPack).
package listener;

import chart.ChartEntry;

public interface ChartValueSelectedListener {
	void onChartValueSelected(ChartEntry entry, int dataSetIndex);

	void onChartCleared();
}
