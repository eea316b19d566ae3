/*
 * Shows a credit position as a two-slice pie chart with matching text totals. The creator passes
 * the limit and exposure as strings that may carry thousands commas. onCreateView strips the
 * commas, draws the chart through pieChart, and fills the payable and remaining labels with Indian
 * rupee currency text. The remaining amount is limit minus exposure in both the chart and the
 * label. onCreate sets the host activity's header, and both view methods set the action bar title.
 */
package com.norbetix.lorvivio.xmw.dashBoard;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.customcomponents.XMWFragment;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import java.text.NumberFormat;
import java.util.Locale;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class CreditLimitPieChart extends XMWFragment
{

	/**
	 * Assigned in onCreateView before pieChart runs, which clears and refills it.
	 */
	LinearLayout chartContainer;
	TextView txt_header,payable,remaining;
	XMWActivity activity;
	/**
	 * Raw amounts, possibly with commas such as "1,50,000"; each use strips the commas before
	 * parsing.
	 */
	String creditLimit;
	String creditExpo;

	public CreditLimitPieChart(XMWActivity actiyity,String creditLimit,String creditExpo)
	{
		this.activity=actiyity;
		this.creditLimit=creditLimit; this.creditExpo=creditExpo;
		
		Log.v("Limits",creditLimit+" "+creditExpo);

	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Replaces the activity given to the constructor with the one this fragment is attached
		// to.
		activity=(XMWActivity) getActivity();
		// Both layouts look up the same header in the host activity and set the same text.
		if (getResources().getBoolean(R.bool.has_two_panes))
		{
			txt_header=(TextView)activity.findViewById(R.id.txt_header);	
			txt_header.setText("Payable Amount");
		}
		else
		{
			txt_header=(TextView) activity.findViewById(R.id.txt_header);	
			txt_header.setText("Payable Amount");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		View rootview=inflater.inflate(R.layout.xmw_credit_limit_pie, container, false);
		chartContainer=(LinearLayout)rootview.findViewById(R.id.PieChart);
		
		// Must follow the chartContainer lookup, since pieChart writes into it. An amount that is
		// not numeric after comma removal throws NumberFormatException here, before the labels are
		// set.
		pieChart(creditLimit,creditExpo);
		payable=(TextView)rootview.findViewById(R.id.payableAmountTetx);
		remaining=(TextView)rootview.findViewById(R.id.remainingLimitTetx);
		
		String creditLimit2= creditLimit;
		
		// Commas are removed because the parse methods reject grouping separators: "1,50,000"
		// becomes "150000".
		creditLimit2 = creditLimit2.replaceAll(",", "");
		String creditExposure = creditExpo.replaceAll(",", "");
		
		NumberFormat formatter = NumberFormat.getCurrencyInstance(new Locale("en", "IN"));
		payable.setText(formatter.format(Float.parseFloat(creditExposure)));
			
		// Doubles are parsed here, so a decimal amount such as "150000.50" is accepted.
		// Example: limit 150000 and exposure 40000 show 110000 in Indian
		// rupee format.
		remaining.setText(formatter.format(Double.parseDouble(creditLimit2) - Double.parseDouble(creditExposure)));
		
		activity.getSupportActionBar().setTitle("Credit Limit Chart");
		return rootview;
	}

	/**
	 * Slice 0 is limit minus exposure and slice 1 is exposure; the names, colours and renderers
	 * share this order. Example: "1,50,000" and "40,000" give slices 110000 and 40000. An exposure
	 * above the limit makes slice 0 negative.
	 */
	public void pieChart(String Limit,String Exposure)
	{
		
		String creditLimit_String= Limit;
		creditLimit_String = creditLimit_String.replaceAll(",", "");
		
		
		String creditExposure_String= Exposure;
		creditExposure_String = creditExposure_String.replaceAll(",", "");
		
		String[] code = new String[] { "Remaning Credit Limit", "Payable Amount"};
		double[] distribution = { Double.parseDouble(creditLimit_String) - Double.parseDouble(creditExposure_String),Double.parseDouble(creditExposure_String) };
		int[] colors = new int[] { Color.rgb(249, 157, 5),Color.rgb(51,160,255)};

		CategorySeries distributionSeries = new CategorySeries( "Credit / Exposure Chart");

		for (int i = 0; i < distribution.length; i++)
		{
			distributionSeries.add(code[i], distribution[i]);
		}

		DefaultRenderer defaultRenderer = new DefaultRenderer();

		// Renderer i styles category i, so this loop must match the series loop in count and
		// order.
		for (int i = 0; i < distribution.length; i++)
		{
			SimpleSeriesRenderer seriesRenderer = new SimpleSeriesRenderer();
			seriesRenderer.setColor(colors[i]);
			seriesRenderer.setDisplayChartValues(true);
			seriesRenderer.setDisplayChartValuesDistance(10);
			defaultRenderer.addSeriesRenderer(seriesRenderer);
		}
		defaultRenderer.setDisplayValues(false);
		defaultRenderer.setShowLabels(false);
		defaultRenderer.setExternalZoomEnabled(false);
		defaultRenderer.setZoomEnabled(false);
		
		defaultRenderer.setStartAngle(90f);
		defaultRenderer.setLabelsTextSize(activity.getResources().getDimension(R.dimen.graph_labels_text_size));
		defaultRenderer.setLabelsColor(Color.DKGRAY);
		defaultRenderer.setZoomButtonsVisible(false);
		defaultRenderer.setPanEnabled(false);
		defaultRenderer.setClickEnabled(false);
		defaultRenderer.setExternalZoomEnabled(false);
		defaultRenderer.setShowLegend(false);
		
		// Index 1 is the payable slice because its renderer was added second. Equal gradient start
		// and stop colours give a flat fill.
		SimpleSeriesRenderer payableRenderer = defaultRenderer.getSeriesRendererAt(1);
		payableRenderer.setGradientEnabled(true);
		payableRenderer.setGradientStart(0, Color.rgb(51,160,255));
		payableRenderer.setGradientStop(0, Color.rgb(51,160,255));
		payableRenderer.setHighlighted(true);
		
		SimpleSeriesRenderer crLimit = defaultRenderer.getSeriesRendererAt(0);
		crLimit.setGradientEnabled(true);
		crLimit.setGradientStart(0, Color.rgb(249, 157, 5));
		crLimit.setGradientStop(0, Color.rgb(249, 157, 5));
		crLimit.setHighlighted(true);
		
		// Clearing first keeps a repeat call from stacking a second chart in the container.
		chartContainer.removeAllViews();
		GraphicalView mchart = ChartFactory.getPieChartView(activity,distributionSeries, defaultRenderer);
		
		chartContainer.addView(mchart);
		
		activity.getSupportActionBar().setTitle("Credit Limit Chart");
	}

}
