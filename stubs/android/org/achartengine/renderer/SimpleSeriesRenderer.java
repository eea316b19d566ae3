// Stand-in for achartengine's org.achartengine.renderer.SimpleSeriesRenderer (library not on Maven Central).
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

public class SimpleSeriesRenderer {
	private int color = Color.BLUE;
	/**
	 * Every field below is write-only in this stub, while achartengine has getters for them; only
	 * color is ever read back here.
	 */
	private boolean displayChartValues;
	private int displayChartValuesDistance = 100;
	private Paint.Align chartValuesTextAlign = Paint.Align.CENTER;
	private float chartValuesTextSize = 10;
	private boolean gradientEnabled;
	private double gradientStartValue;
	private int gradientStartColor;
	private double gradientStopValue;
	private int gradientStopColor;
	private boolean highlighted;

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	public void setDisplayChartValues(boolean display) {
		displayChartValues = display;
	}

	public void setDisplayChartValuesDistance(int distance) {
		displayChartValuesDistance = distance;
	}

	public void setChartValuesTextAlign(Paint.Align align) {
		chartValuesTextAlign = align;
	}

	public void setChartValuesTextSize(float size) {
		chartValuesTextSize = size;
	}

	public void setGradientEnabled(boolean enabled) {
		gradientEnabled = enabled;
	}

	public void setGradientStart(double start, int color) {
		gradientStartValue = start;
		gradientStartColor = color;
	}

	public void setGradientStop(double stop, int color) {
		gradientStopValue = stop;
		gradientStopColor = color;
	}

	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}
}
