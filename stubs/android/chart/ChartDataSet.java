// Stand-in for MPAndroidChart's PieDataSet (the app names it chart.ChartDataSet, library only on JitPack).
package chart;

import java.util.List;

public class ChartDataSet {
	private final List<ChartEntry> entries;
	private final String label;
	private int[] colors = new int[] { 0xFF8CEAFF };

	public ChartDataSet(List<ChartEntry> entries, String label) {
		this.entries = entries;
		this.label = label;
	}

	public void setColors(int[] colors) {
		this.colors = colors;
	}

	public List<ChartEntry> getEntries() {
		return entries;
	}

	/** Colours repeat when there are fewer colours than entries. */
	public int getColor(int index) {
		return colors[index % colors.length];
	}
}
