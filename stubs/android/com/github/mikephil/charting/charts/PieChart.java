// Stand-in for MPAndroidChart's com.github.mikephil.charting.charts.PieChart (library only on JitPack).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/** Draws one slice per entry, clockwise from 12 o'clock, sized by its share of the positive total. */
public class PieChart extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private PieData data;
	private String description = "";
	private boolean drawHole = true;
	private float valueTextSize = 13;
	private OnChartValueSelectedListener selectedListener;

	public PieChart(Context context) {
		super(context);
	}

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDescription(String description) {
		this.description = description;
		invalidate();
	}

	public void setData(PieData data) {
		this.data = data;
		invalidate();
	}

	public void setDrawHoleEnabled(boolean enabled) {
		this.drawHole = enabled;
		invalidate();
	}

	/** Size in dp, as in the library. */
	public void setValueTextSize(float size) {
		this.valueTextSize = size;
		invalidate();
	}

	public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
		this.selectedListener = listener;
	}

	private float total(List<Entry> entries) {
		float total = 0;
		for (Entry e : entries) {
			total += Math.max(0, e.getVal());
		}
		return total;
	}

	/**
	 * With no data this stub draws nothing, where MPAndroidChart's chart draws its no-data
	 * message; it also draws no legend, which the library shows by default.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (data == null || data.getDataSet() == null) {
			return;
		}
		List<Entry> entries = data.getDataSet().getEntries();
		float total = total(entries);
		float radius = Math.min(getWidth(), getHeight()) / 2f * 0.9f;
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueTextSize,
				getResources().getDisplayMetrics()));
		float start = -90;
		for (int i = 0; i < entries.size() && total > 0; i++) {
			float sweep = Math.max(0, entries.get(i).getVal()) / total * 360f;
			paint.setColor(data.getDataSet().getColor(i));
			canvas.drawArc(oval, start, sweep, true, paint);
			double mid = Math.toRadians(start + sweep / 2);
			float tx = cx + (float) Math.cos(mid) * radius * 0.65f, ty = cy + (float) Math.sin(mid) * radius * 0.65f;
			paint.setColor(Color.WHITE);
			canvas.drawText(String.valueOf(entries.get(i).getVal()), tx, ty, paint);
			if (data.getXVals() != null && i < data.getXVals().size()) {
				canvas.drawText(data.getXVals().get(i), tx, ty - paint.getTextSize(), paint);
			}
			start += sweep;
		}
		if (drawHole) {
			paint.setColor(Color.WHITE);
			canvas.drawCircle(cx, cy, radius * 0.5f, paint);
		}
		if (description != null && description.length() > 0) {
			paint.setColor(Color.BLACK);
			paint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(description, getWidth() - 4, getHeight() - 4, paint);
		}
	}

	/** A tap on a slice reports its entry; a tap outside the pie clears the selection. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the release of a tap is handled, and the pie cannot be turned by dragging, unlike
		// MPAndroidChart, whose pie chart rotates under the finger by default.
		if (selectedListener == null || data == null || event.getAction() != MotionEvent.ACTION_UP) {
			return selectedListener != null || super.onTouchEvent(event);
		}
		float dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f;
		float radius = Math.min(getWidth(), getHeight()) / 2f * 0.9f;
		List<Entry> entries = data.getDataSet().getEntries();
		float total = total(entries);
		if (Math.sqrt(dx * dx + dy * dy) > radius || total <= 0) {
			selectedListener.onNothingSelected();
			return true;
		}
		float angle = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 90 + 360) % 360);
		float end = 0;
		for (int i = 0; i < entries.size(); i++) {
			end += Math.max(0, entries.get(i).getVal()) / total * 360f;
			if (angle < end) {
				selectedListener.onValueSelected(entries.get(i), 0);
				return true;
			}
		}
		return true;
	}
}
