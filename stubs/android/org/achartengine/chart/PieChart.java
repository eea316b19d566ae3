// Stand-in for achartengine's org.achartengine.chart.PieChart (library not on Maven Central).
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;

public class PieChart extends AbstractChart {
	private final CategorySeries dataset;
	private final DefaultRenderer renderer;

	public PieChart(CategorySeries dataset, DefaultRenderer renderer) {
		this.dataset = dataset;
		this.renderer = renderer;
	}

	@Override
	public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
		drawBackground(renderer, canvas, x, y, width, height, paint);
		int count = dataset.getItemCount();
		String[] titles = new String[count];
		double total = 0;
		for (int i = 0; i < count; i++) {
			titles[i] = dataset.getCategory(i);
			total += dataset.getValue(i);
		}
		int legend = drawLegend(renderer, canvas, titles, x, y + height, width, paint);
		float radius = (float) (Math.min(width, height - legend) * 0.35 * renderer.getScale());
		float cx = x + width / 2f, cy = y + (height - legend) / 2f;
		RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
		float angle = renderer.getStartAngle();
		paint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < count && total > 0; i++) {
			float sweep = (float) (dataset.getValue(i) / total * 360);
			paint.setColor(renderer.getSeriesRendererAt(i % renderer.getSeriesRendererCount()).getColor());
			canvas.drawArc(oval, angle, sweep, true, paint);
			if (renderer.isShowLabels() || renderer.isDisplayValues()) {
				double middle = Math.toRadians(angle + sweep / 2);
				String text = renderer.isShowLabels() ? titles[i] : String.valueOf(dataset.getValue(i));
				paint.setColor(renderer.getLabelsColor());
				paint.setTextSize(renderer.getLabelsTextSize());
				// Text sits at 1.1 times the radius with no leader line, while achartengine draws
				// a connecting line and moves labels so they do not overlap.
				canvas.drawText(text, cx + (float) (Math.cos(middle) * radius * 1.1),
						cy + (float) (Math.sin(middle) * radius * 1.1), paint);
			}
			angle += sweep;
		}
	}
}
