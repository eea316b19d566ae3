// Stand-in for achartengine's org.achartengine.chart.AbstractChart (library not on Maven Central).
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.renderer.DefaultRenderer;

public abstract class AbstractChart {

	public abstract void draw(Canvas canvas, int x, int y, int width, int height, Paint paint);

	protected void drawBackground(DefaultRenderer renderer, Canvas canvas, int x, int y, int width, int height,
			Paint paint) {
		if (renderer.isApplyBackgroundColor()) {
			paint.setColor(renderer.getBackgroundColor());
			paint.setStyle(Paint.Style.FILL);
			canvas.drawRect(x, y, x + width, y + height, paint);
		}
	}

	/** One coloured square and title per entry, in a row along the bottom edge; returns the height used. */
	protected int drawLegend(DefaultRenderer renderer, Canvas canvas, String[] titles, int x, int bottom, int width,
			Paint paint) {
		// All titles go in one row and run past the right edge when they are too wide, whereas
		// achartengine's legend wraps onto further lines within the given width.
		if (!renderer.isShowLegend() || titles.length == 0) {
			return 0;
		}
		float size = renderer.getLegendTextSize();
		paint.setTextSize(size);
		paint.setStyle(Paint.Style.FILL);
		float left = x + size;
		for (int i = 0; i < titles.length; i++) {
			paint.setColor(renderer.getSeriesRendererAt(i % renderer.getSeriesRendererCount()).getColor());
			canvas.drawRect(left, bottom - size * 1.5f, left + size, bottom - size / 2, paint);
			paint.setColor(renderer.getLabelsColor());
			canvas.drawText(titles[i], left + size * 1.5f, bottom - size / 2, paint);
			left += size * 3 + paint.measureText(titles[i]);
		}
		return (int) (size * 2);
	}
}
