// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.Entry (library only on JitPack).
package com.github.mikephil.charting.data;

public class Entry {
	private final float value;
	private final int xIndex;

	public Entry(float value, int xIndex) {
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
