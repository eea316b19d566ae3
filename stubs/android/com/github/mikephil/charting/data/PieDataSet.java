// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.PieDataSet (library only on JitPack).
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet {
	private final List<Entry> entries;
	private final String label;
	private int[] colors = new int[] { 0xFF8CEAFF };

	public PieDataSet(List<Entry> entries, String label) {
		this.entries = entries;
		this.label = label;
	}

	public void setColors(int[] colors) {
		this.colors = colors;
	}

	public List<Entry> getEntries() {
		return entries;
	}

	/** Colours repeat when there are fewer colours than entries. */
	public int getColor(int index) {
		return colors[index % colors.length];
	}
}
