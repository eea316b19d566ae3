// Stand-in for achartengine's org.achartengine.chart.DoughnutChart (library not on Maven Central).
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.achartengine.model.MultipleCategorySeries;
import org.achartengine.renderer.DefaultRenderer;

/** One ring per category, outermost first; each ring splits into that category's values. */
public class DoughnutChart extends AbstractChart {
	private final MultipleCategorySeries dataset;
	private final DefaultRenderer renderer;

	public DoughnutChart(MultipleCategorySeries dataset, DefaultRenderer renderer) {
		this.dataset = dataset;
		this.renderer = renderer;
	}

	/**
	 * No slice labels are drawn here, whatever the renderer's label setting, where achartengine's
	 * doughnut chart labels its slices when labels are shown.
	 */
	@Override
	public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
		drawBackground(renderer, canvas, x, y, width, height, paint);
		int categories = dataset.getCategoriesCount();
		int legend = categories > 0 ? drawLegend(renderer, canvas, dataset.getTitles(0), x, y + height, width, paint) : 0;
		float radius = (float) (Math.min(width, height - legend) * 0.35 * renderer.getScale());
		float cx = x + width / 2f, cy = y + (height - legend) / 2f;
		float ring = radius / (categories + 1);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(ring * 0.9f);
		for (int c = 0; c < categories; c++) {
			double[] values = dataset.getValues(c);
			double total = 0;
			for (double value : values) {
				total += value;
			}
			float r = radius - ring * c - ring / 2;
			RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
			float angle = renderer.getStartAngle();
			for (int i = 0; i < values.length && total > 0; i++) {
				float sweep = (float) (values[i] / total * 360);
				paint.setColor(renderer.getSeriesRendererAt(i % renderer.getSeriesRendererCount()).getColor());
				canvas.drawArc(oval, angle, sweep, false, paint);
				angle += sweep;
			}
		}
		paint.setStyle(Paint.Style.FILL);
	}
}
