// Stand-in for achartengine's org.achartengine.chart.BarChart (library not on Maven Central).
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class BarChart extends AbstractChart {
	public enum Type {
		DEFAULT, STACKED
	}

	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final Type type;

	public BarChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, Type type) {
		this.dataset = dataset;
		this.renderer = renderer;
		this.type = type;
	}

	/**
	 * Draws no legend and no numeric x-axis labels, though achartengine's XY charts draw both by
	 * default.
	 */
	@Override
	public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
		drawBackground(renderer, canvas, x, y, width, height, paint);
		int[] margins = renderer.getMargins();
		int left = x + margins[1], top = y + margins[0], right = x + width - margins[3], bottom = y + height - margins[2];
		double minX = renderer.getXAxisMin(), maxX = renderer.getXAxisMax();
		double minY = renderer.getYAxisMin(), maxY = renderer.getYAxisMax();
		double dataMinX = Double.MAX_VALUE, dataMaxX = -Double.MAX_VALUE, dataMinY = 0, dataMaxY = 0;
		for (int i = 0; i < dataset.getSeriesCount(); i++) {
			XYSeries series = dataset.getSeriesAt(i);
			for (int k = 0; k < series.getItemCount(); k++) {
				dataMinX = Math.min(dataMinX, series.getX(k));
				dataMaxX = Math.max(dataMaxX, series.getX(k));
				dataMinY = Math.min(dataMinY, series.getY(k));
				dataMaxY = Math.max(dataMaxY, series.getY(k));
			}
		}
		if (Double.isNaN(minX)) minX = dataMinX - 0.5;
		if (Double.isNaN(maxX)) maxX = dataMaxX + 0.5;
		if (Double.isNaN(minY)) minY = dataMinY;
		if (Double.isNaN(maxY)) maxY = dataMaxY;
		if (maxX <= minX || maxY <= minY || right <= left || bottom <= top) {
			return;
		}
		double xPixels = (right - left) / (maxX - minX);
		double yPixels = (bottom - top) / (maxY - minY);
		int seriesCount = dataset.getSeriesCount();
		float barWidth = (float) (xPixels / (1 + renderer.getBarSpacing()) / (type == Type.STACKED ? 1 : seriesCount));
		float zero = (float) Math.max(top, Math.min(bottom, bottom + minY * yPixels));
		paint.setStyle(Paint.Style.FILL);
		canvas.save();
		canvas.clipRect(left, top, right, bottom);
		for (int i = 0; i < seriesCount; i++) {
			XYSeries series = dataset.getSeriesAt(i);
			SimpleSeriesRenderer seriesRenderer = renderer.getSeriesRendererAt(i % renderer.getSeriesRendererCount());
			paint.setColor(seriesRenderer.getColor());
			for (int k = 0; k < series.getItemCount(); k++) {
				float start = (float) (left + (series.getX(k) - minX) * xPixels) - barWidth * seriesCount / 2
						+ (type == Type.STACKED ? 0 : barWidth * i);
				float valueY = (float) (bottom - (series.getY(k) - minY) * yPixels);
				canvas.drawRect(start, Math.min(zero, valueY), start + barWidth, Math.max(zero, valueY), paint);
			}
		}
		canvas.restore();
		paint.setColor(renderer.getLabelsColor());
		paint.setTextSize(renderer.getLabelsTextSize());
		if (renderer.isShowAxes()) {
			canvas.drawLine(left, bottom, right, bottom, paint);
			canvas.drawLine(left, top, left, bottom, paint);
		}
		if (renderer.isShowLabels() && seriesCount > 0) {
			XYSeries series = dataset.getSeriesAt(0);
			for (int k = 0; k < series.getItemCount(); k++) {
				String label = renderer.getXTextLabel(series.getX(k));
				float px = (float) (left + (series.getX(k) - minX) * xPixels);
				if (label != null && px >= left && px <= right) {
					canvas.save();
					canvas.rotate(renderer.getXLabelsAngle(), px, bottom + paint.getTextSize());
					canvas.drawText(label, px, bottom + paint.getTextSize(), paint);
					canvas.restore();
				}
			}
			// The y labels are yLabels + 1 evenly spaced values rounded to whole numbers: with a
			// range of 0 to 1 and yLabels 5, they read 0, 0, 0, 1, 1, 1, where achartengine picks
			// rounded step values and keeps their decimals.
			int yLabels = Math.max(renderer.getYLabels(), 1);
			for (int j = 0; j <= yLabels; j++) {
				double value = minY + (maxY - minY) * j / yLabels;
				canvas.drawText(String.valueOf(Math.round(value)), x, (float) (bottom - (value - minY) * yPixels), paint);
			}
		}
		canvas.drawText(renderer.getChartTitle(), left, top - paint.getTextSize() / 2, paint);
		canvas.drawText(renderer.getYTitle(), x, top - paint.getTextSize() / 2 - paint.getTextSize(), paint);
	}
}
