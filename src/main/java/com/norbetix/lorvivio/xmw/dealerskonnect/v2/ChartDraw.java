/*
 * Activity that draws one chart from its launching Intent. The "chartType" extra selects the
 * chart. "BarChart" draws the "product_ID" labels against the "product_Sale" values, and
 * "PieChart" splits the "creditLimit" string into the remaining limit and the "creditExposure"
 * string. Any other value leaves the chart container empty. Both charts are built with
 * AChartEngine and replace whatever is in the R.id.chart layout. The pie chart is also rendered to
 * a bitmap, scaled, and saved as a JPEG in the app's private files directory.
 */
package com.norbetix.lorvivio.xmw.dealerskonnect.v2;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.widget.LinearLayout;

import androidx.annotation.Keep;

import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

@Keep
public class ChartDraw extends XMWActivity {
	String graphType;
	XMWActivity activity;
	String creditLimit, creditExposure;
	ArrayList<String> product_Id, product_sale;

	/**
	 * Sales are matched to labels by position, so productSales needs at least as many entries as
	 * productIds. An empty list makes Collections.min throw.
	 */
	public void barchart(ArrayList<String> productIds,
			ArrayList<String> productSales) {
		ArrayList<Float> floatList = new ArrayList<Float>();

		for (int i = 0; i < productSales.size(); i++) {
			// Each sale string must parse as a plain float; a value with thousands separators such
			// as "1,200" throws NumberFormatException.
			floatList.add(Float.valueOf(String.valueOf(productSales.get(i))));

		}

		XYSeries series = new XYSeries("Sale in Lack");
		for (int i = 0; i < productIds.size(); i++) {
			// The bar for product i sits at x = i, and the matching x text label is added further
			// down.
			series.add(i, floatList.get(i).floatValue());
		}

		Integer minAmount = Collections.min(floatList).intValue();
		Integer maxAmount = Collections.max(floatList).intValue();
		// This adds a tenth of the range as headroom above the tallest bar. For sales 12.5, 40 and
		// 95, min is 12 and max is 95 after truncation, (95 - 12) / 10 = 8 by integer division,
		// and the Y axis runs from 12 to 103.
		int seprateNo = (maxAmount - minAmount) / 10;

		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		dataset.addSeries(series);

		XYSeriesRenderer renderer = new XYSeriesRenderer();

		renderer.setColor(Color.rgb(130, 130, 230));

		renderer.setLineWidth(2.0F);

		renderer.setChartValuesTextAlign(Paint.Align.RIGHT);
		renderer.setChartValuesTextSize(12.0F);
		renderer.setChartValuesTextSize(8.0F);
		XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();
		// Zero numeric X labels, so only the product id text labels added below appear under the
		// bars.
		mRenderer.setXLabels(0);
		mRenderer.setChartTitle("Devision Wise Sale");
		mRenderer.setYTitle("Amount In Lack");
		mRenderer.setZoomButtonsVisible(true);
		mRenderer.setYAxisMin(minAmount.intValue());
		mRenderer.setYAxisMax(maxAmount.intValue() + seprateNo);
		mRenderer.setXAxisMin(0.0);
		// Only x from 0 to 10 is visible at first; with more products the user pans horizontally
		// to reach the rest.
		mRenderer.setXAxisMax(10.0);
		mRenderer.setXLabelsAngle(90f);
		mRenderer.setBarSpacing(1.0);
		mRenderer.setYLabels(16);
		mRenderer.setYLabelsAlign(Paint.Align.RIGHT);
		mRenderer.setXLabelsAlign(Paint.Align.LEFT);
		mRenderer.setZoomButtonsVisible(false);
		mRenderer.setOrientation(XYMultipleSeriesRenderer.Orientation.HORIZONTAL);
		// The limits are given as {minX, maxX, minY, maxY}; only horizontal panning is enabled
		// below, so the Y limits have no effect.
		mRenderer.setPanLimits(new double[] { -1.0, Double.MAX_VALUE, 500.0,
				Double.MAX_VALUE });
		mRenderer.setPanEnabled(true, false);
		for (int i = 0; i < productIds.size(); i++) {
			mRenderer.addXTextLabel(i, productIds.get(i));
		}
		mRenderer.addSeriesRenderer(renderer);
		// The layout must contain a LinearLayout with id chart. Its old content is cleared so that
		// redrawing never stacks charts.
		LinearLayout ll = (LinearLayout) findViewById(R.id.chart);
		ll.removeAllViews();
		ll.addView(ChartFactory.getBarChartView(getBaseContext(),
				dataset, mRenderer, BarChart.Type.DEFAULT));

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xmw_chart_screen);
		Intent intent = getIntent();
		product_Id = intent.getStringArrayListExtra("product_ID");
		product_sale = intent.getStringArrayListExtra("product_Sale");
		graphType = intent.getStringExtra("chartType");
		creditLimit = intent.getStringExtra("creditLimit");
		creditExposure = intent.getStringExtra("creditExposure");
		// The "chartType" extra must be present, since equals is called on it directly.
		if (graphType.equals("BarChart")) {
			barchart(product_Id, product_sale);
		}

		if (graphType.equals("PieChart")) {
			pieChart(creditLimit, creditExposure);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.chart_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	public void pieChart(String limit, String exposure) {
		// Commas are stripped before parsing, so grouped figures such as "1,00,000" parse as
		// 100000.
		double total = Double.parseDouble(exposure.replaceAll(",", ""));
		double limits = Double.parseDouble(limit.replaceAll(",", ""));
		double exp = Double.parseDouble(exposure.replaceAll(",", ""));
		// The first slice is the unused credit. For a limit of 100000 and an exposure of 25000 the
		// slices are 75000 and 25000.
		double r = limits - exp;
		double[] values = new double[] { r, total };
		int[] colors = new int[] { Color.RED, Color.MAGENTA };
		String[] catLbls = { "Remaning Credit Limit", "Credit Exposure", };
		CategorySeries category = new CategorySeries("Credit / Exposure Chart");
		for (int i = 0; i < values.length; i++) {
			category.add(catLbls[i], values[i]);
		}

		DefaultRenderer renderer = new DefaultRenderer();

		// One renderer is added per slice in the same order as the values, so index 0 is the
		// remaining limit and index 1 the exposure, matching the lookups below.
		for (int i = 0; i < values.length; i++) {
			SimpleSeriesRenderer fRenderer = new SimpleSeriesRenderer();

			fRenderer.setColor(colors[i]);
			fRenderer.setDisplayChartValues(true);
			fRenderer.setDisplayChartValuesDistance(10);
			renderer.addSeriesRenderer(fRenderer);
		}

		renderer.setDisplayValues(true);
		renderer.setLegendTextSize(getApplicationContext().getResources().getDimension(
				R.dimen.graph_legend_text_size));
		renderer.setExternalZoomEnabled(false);
		renderer.setStartAngle(90.0F);
		renderer.setLabelsTextSize(getApplicationContext().getResources().getDimension(
				R.dimen.graph_labels_text_size));
		renderer.setLabelsColor(Color.DKGRAY);
		renderer.setZoomButtonsVisible(false);
		renderer.setPanEnabled(false);
		renderer.setClickEnabled(false);
		renderer.setExternalZoomEnabled(false);

		SimpleSeriesRenderer fRenderer = renderer.getSeriesRendererAt(1);
		fRenderer.setGradientEnabled(true);
		fRenderer.setGradientStart(0d, Color.BLUE);
		fRenderer.setGradientStop(0d, Color.GREEN);
		fRenderer.setHighlighted(true);

		SimpleSeriesRenderer fRenderer1 = renderer.getSeriesRendererAt(0);
		fRenderer1.setGradientEnabled(true);
		fRenderer1.setGradientStart(0d, Color.WHITE);
		fRenderer1.setGradientStop(0d, Color.RED);
		fRenderer1.setHighlighted(true);
		LinearLayout ll = (LinearLayout) findViewById(R.id.chart);

		ll.removeAllViews();
		GraphicalView chart = ChartFactory.getPieChartView(getBaseContext(),
				category, renderer);
		ll.addView(chart);

		getSupportActionBar().setTitle("Credit Limit Chart");
		ll.setDrawingCacheEnabled(true);

		// The image is taken straight from the chart view that was just added to the layout.
		Bitmap bitmap = chart.toBitmap();

		// A fixed file name, so each pie chart overwrites the previous image; an existing file is
		// deleted first.
		File imageFile = new File(getFilesDir(), "Image123.jpg");

		imageFile.canWrite();

		if (imageFile.exists()) {
			System.out.println("File Exists............");
			imageFile.delete();
		}

		try {
			int width = bitmap.getWidth();
			Log.v("old Width", String.valueOf(bitmap.getWidth()));
			int height = bitmap.getHeight();
			int newWidth = 2592;
			int newHeight = 1936;
			// The bitmap is stretched to exactly 2592 by 1936 whatever its shape. A 648 by 484
			// chart, for example, is scaled by 4.0 on both axes.
			float scaleWidth = ((float) newWidth) / width;
			float scaleHeight = ((float) newHeight) / height;
			Matrix matrix = new Matrix();

			// resize the bit map
			matrix.postScale(scaleWidth, scaleHeight);
			// recreate the new Bitmap
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
					true);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// The image is compressed to JPEG at quality 40 in memory and then written in one go.
			// Any failure while scaling or writing is only logged, leaving no file.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 40, bos);

			File dest = new File(getFilesDir(), "Image123.jpg");

			dest.createNewFile();
			FileOutputStream fo = new FileOutputStream(dest);
			fo.write(bos.toByteArray());
			fo.close();
		} catch (Exception e) {
			Log.v("Exception :", e.getMessage());

		}
	}
}
