// Stand-in for MPAndroidChart's Entry (com.github.mikephil.charting.data.Entry; the app names it chart.ChartEntry, library only on JitPack).
package chart;

public class ChartEntry {
	private final float value;
	private final int xIndex;

	public ChartEntry(float value, int xIndex) {
		this.value = value;
		this.xIndex = xIndex;
	}

	public float getVal() {
		return value;
	}

	public int getXIndex() {
		return xIndex;
	}
}
