/*
 * Shows a wide report as a bold header row drawn into a table, above a ListView of data rows
 * inside a horizontal scroll view. drawTableHeaderRow walks the report's element definitions, adds
 * a header label for each shown column, and returns the element types, widths and ids.
 * computeWidth and the row adapter read mainList, which must hold five entries: forwarded display
 * map, forwarded post map, element types, element lengths and element names. The adapter builds
 * one horizontal row per record with a column for each LABEL element, tagged "column_<idx>".
 * bindRecordValues then finds those tags to fill in the text, so buildColumns must run on a row
 * first, which getView ensures.
 */
package com.norbetix.lorvivio.xmw.dealerskonnect.v2;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableRow;

import androidx.annotation.Keep;

import com.norbetix.lorvivio.xmw.constants.ClientConstants;
import com.norbetix.lorvivio.xmw.customcomponents.XMWLabel;
import com.norbetix.lorvivio.xmw.customcomponents.XMWTableLayout;
import com.norbetix.lorvivio.xmw.customcomponents.XMWTableRow;
import com.norbetix.lorvivio.xmw.customcomponents.XMWTextView;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.report.ElementDefinition;
import app.productsearch.AppUtils;

@Keep
public class ReportHorizontalScroll extends SimpleWideReport
{

	/**
	 * Set in onCreateView to the layout's reportListView, which is given a HorizontalRowAdapter.
	 */
	public ListView	listView;

	/**
	 * Sums the pixel widths of LABEL and EXPAND columns, each taken as its declared length in dp
	 * times density, or 80 dp when the length is missing or unparsable. Example: density 2.0 with
	 * lengths "100" and "abc" gives 200 + 160 = 360. Returns 0 unless mainList has exactly five
	 * entries.
	 */
	@Override
	public int computeWidth() {

		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

		int tableRowWidth = 0;

		if (mainList != null && mainList.size() == 5)
		{
			ArrayList elementTypes = (ArrayList) mainList.get(2);
			HashMap elementLength = (HashMap) mainList.get(3);
			ArrayList elementNames = (ArrayList) mainList.get(4);

			for (int idx = 0; idx < elementNames.size(); idx++)
			{
				if (((String) elementTypes.get(idx)).equals("LABEL") || ((String) elementTypes.get(idx)).equals("EXPAND"))
				{
					int length = (int) (80 * metrics.density);
					try
					{
						// A missing length makes parseFloat throw, so the catch keeps the 80 dp
						// default.
						length = (int) (Float.parseFloat((String)elementLength.get((String) elementNames.get(idx)))*metrics.density);
					}
					catch (Exception e)
					{	}
					tableRowWidth += length;
				}
			}
		}
		System.out.println("Row Width = " + tableRowWidth);
		return tableRowWidth;
	}

	@Override
	public int computeColumnWidth(String widthVal)
	{
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// the parsed width is not used; every column gets a fixed width
		try
		{
			Float.parseFloat(widthVal);
		}
		catch (Exception e)
		{	}
		// This is raw pixels and is not scaled by metrics.density, unlike computeWidth.
		return 195;
	}

	@Override
	public int getLayoutResourceId()
	{
		return R.layout.xmw_wide_report_screen_listview;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	/**
	 * Relies on the inflated layout containing views with ids hScroll and reportListView; either
	 * cast fails if the layout differs.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle)
	{
		rootView = super.onCreateView(inflater, container, bundle);
		HorizontalScrollView hScrollView = (HorizontalScrollView) rootView.findViewById(R.id.hScroll);
		// Fill-viewport stretches the list to at least the scroll view's width when the columns
		// are narrower.
		hScrollView.setFillViewport(true);
		hScrollView.setSmoothScrollingEnabled(true);

		listView = (ListView) rootView.findViewById(R.id.reportListView);
		FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		listView.setLayoutParams(layoutParam);

		HorizontalRowAdapter ha = new HorizontalRowAdapter();
		listView.setAdapter(ha);
		hScrollView.requestLayout();
		return rootView;
	}

	/**
	 * SPEC_CHAR_IND elements get a blank header but keep their column. HIDDEN, COLOR and
	 * COLOR_CLICK get no header, yet still enter elementTypes and elementIds, so indexes there
	 * match record positions. hiddenElements is rebuilt on each call and gets only HIDDEN ids.
	 * Returns types, display widths and ids, in that order.
	 */
	@Override
	protected ArrayList drawTableHeaderRow(ArrayList elementNames, XMWTableLayout infoTable, HashMap elements)
	{
		hiddenElements = new ArrayList();
		HashMap elementDisplayWidth = new HashMap();
		ArrayList elementIds = new ArrayList();
		ArrayList columnHeaders = new ArrayList();
		ArrayList elementTypes = new ArrayList();
		ArrayList labelNames = new ArrayList();


		for (int idx = 0; idx < elementNames.size(); idx++)
		{
			// Every name must have a definition in elements, or getElementType throws.
			ElementDefinition elementDefinition = (ElementDefinition) elements.get((String) elementNames.get(idx));
			if (elementDefinition.getElementType().equals("SPEC_CHAR_IND"))
			{
				labelNames.add("");
				if (elementDefinition.getLength() != null) elementDisplayWidth.put(elementDefinition.getElementId(), elementDefinition.getLength());
				columnHeaders.add(elementDefinition.getElementId());
			}
			else if (elementDefinition.getElementType().equals("HIDDEN") || elementDefinition.getElementType().equals("COLOR") || elementDefinition.getElementType().equals("COLOR_CLICK"))
			{
				if (elementDefinition.getElementType().equals("HIDDEN")) hiddenElements.add(elementDefinition.getElementId());
				// we wont show this as part of header
			}
			else
			{
				labelNames.add(elementDefinition.getDisplayText());
				if (elementDefinition.getLength() != null) elementDisplayWidth.put(elementDefinition.getElementId(), elementDefinition.getLength());
				columnHeaders.add(elementDefinition.getElementId());
			}
			elementTypes.add(elementDefinition.getElementType());
			elementIds.add(elementDefinition.getElementId());
		}

		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

		XMWTableRow headerRow = new XMWTableRow(this.getActivity());
		headerRow.setBackgroundResource(R.color.header_bg_color);

		String headerString;
		XMWLabel headerLbl;
		TableRow.LayoutParams columnParams;
		// labelNames and columnHeaders grow together, so idx indexes both.
		for (int idx = 0; idx < labelNames.size(); idx++)
		{
			headerString = (String) labelNames.get(idx);
			headerLbl = new XMWLabel(getActivity());
			headerLbl.setGravity(Gravity.CENTER);
			headerLbl.setPadding(5, 10, 5, 10);
			headerLbl.setTypeface(AppUtils.getTypeface(activity, Typeface.BOLD));
			headerLbl.setTextSize(ClientConstants.COMPONENT_TEXT_HEIGHT_SMALL);
			headerLbl.setText(headerString);
			String text = (String) labelNames.get(idx);

			Log.e("SimpleWideReport", "text = " + text);

			headerLbl.setTextColor(activity.getResources().getColor(R.color.header_body_color));

			// Columns with a declared length get a fixed width. The others share the leftover row
			// width by weight 1.
			if (columnHeaders.get(idx) != null && elementDisplayWidth.get(columnHeaders.get(idx)) != null)
			{
				int length = (int) (80 * metrics.density);
				try
				{
					// The declared length is not used here; every sized header is 65 dp. At
					// density 3.0 this gives 195 px, the same value computeColumnWidth returns.
					length = (int) (Float.parseFloat("65")*metrics.density);
					Log.e("SimpleWideReport","columnWidth@................"+length);
				}
				catch (Exception e)
				{	}
				columnParams = new TableRow.LayoutParams(length, TableRow.LayoutParams.WRAP_CONTENT);
			}
			else
			{
				columnParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
			}
			columnParams.rightMargin =2;
			columnParams.bottomMargin =2;
			headerRow.addView(headerLbl, columnParams);
		}
		infoTable.addView(headerRow);

		// Callers read this list by position: 0 types, 1 widths, 2 ids.
		ArrayList resultList = new ArrayList();
		resultList.add(elementTypes);
		resultList.add(elementDisplayWidth);
		resultList.add(elementIds);

		return resultList;
	}

	/**
	 * Uses one view type, so every recycled row has the same column structure and only needs
	 * rebinding. isEmpty always reports false.
	 */
	class HorizontalRowAdapter extends WideRowAdapter
	{
		@Override
		public int getCount() {
			return getTableRowCount();
		}

		@Override
		public boolean isEmpty() {
			return false;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public int getItemViewType(int position) {
			return 1;
		}

		/**
		 * A new row gets its columns built once. A recycled convertView keeps its columns and only
		 * gets new values.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout mainRow =null;

			if (convertView == null)
			{
				// create row (one time)
				mainRow = new LinearLayout(getActivity());
				mainRow.setOrientation(LinearLayout.HORIZONTAL);
				buildColumns(mainRow);
			}
			else
			{
				mainRow = (LinearLayout)convertView;
			}

			bindRecordValues(mainRow, position);
			return mainRow;
		}

		@Override
		void buildColumns(LinearLayout row)
		{
			// Refreshes the shared forwarded-data fields from mainList each time a row is built.
			forwardedDataDisplay = (HashMap) mainList.get(0);
			forwardedDataPost = (HashMap) mainList.get(1);
			ArrayList elementTypes = (ArrayList) mainList.get(2);
			HashMap elementLength = (HashMap) mainList.get(3);
			ArrayList elementNames = (ArrayList) mainList.get(4);
			row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

			for (int idx = 0; idx < elementNames.size(); idx++)
			{
				// Only LABEL elements get a data column; EXPAND columns are counted in
				// computeWidth but not drawn here.
				if (((String) elementTypes.get(idx)).equals("LABEL"))
				{
					LinearLayout column = new LinearLayout(getActivity());
					column.setOrientation(LinearLayout.VERTICAL);
					// computeColumnWidth returns 195 px whatever the length, so every data column
					// has the same width.
					column.setLayoutParams(new LinearLayout.LayoutParams(computeColumnWidth((String) elementLength.get(elementNames.get(idx))), LinearLayout.LayoutParams.WRAP_CONTENT));
					column.setTag("column_" + idx);

					XMWTextView valueView = new XMWTextView(activity);
					valueView.setMaxLines(2);
					valueView.setTextSize(12.0f);
					valueView.setTag("XMWTextView");
					valueView.setWidth(computeColumnWidth((String) elementLength.get(elementNames.get(idx))));

					ElementDefinition elementDefinition = (ElementDefinition) getDotReport().getReportElement().get(elementNames.get(idx));
					String dataType;
					// A null data type is treated as empty so the equals checks below cannot
					// throw.
					if (elementDefinition.getDataType() == null)
					{
						dataType = "";
					}
					else
					{
						dataType = elementDefinition.getDataType();
					}
					// numbers are right aligned
					if (dataType.equals("AMOUNT") || dataType.equals("NUMERIC") || dataType.equals("FLOAT"))
					{
						valueView.setGravity(Gravity.RIGHT);
					}
					valueView.setBackgroundColor(Color.parseColor("#" + "ffffff"));
					// The text colour comes from the contrast helper for the white background set
					// just above.
					valueView.setTextColor(Color.parseColor(ClientConstants.XMW_UTIL.getContrastTextColor("ffffff")));
					column.addView(valueView);
					row.addView(column);
				}
			}
		}

		/**
		 * recordValues is indexed by the same idx as elementNames, so each record needs an entry
		 * for every element, including hidden ones. The tag lookups only succeed on rows built by
		 * buildColumns. Nothing is bound unless mainList has five entries.
		 */
		@Override
		void bindRecordValues(LinearLayout row, int index)
		{
			ArrayList recordValues = getTableRowRecordForDisplay(index);
			if (mainList != null && mainList.size() == 5)
			{
				ArrayList elementTypes = (ArrayList) mainList.get(2);
				HashMap elementLength = (HashMap) mainList.get(3);
				ArrayList elementNames = (ArrayList) mainList.get(4);

				for (int idx = 0; idx < elementNames.size(); idx++)
				{
					if (((String) elementTypes.get(idx)).equals("LABEL"))
					{
						((XMWTextView) ((LinearLayout) row.findViewWithTag("column_" + idx))
								.findViewWithTag("XMWTextView")).setText((String) recordValues.get(idx));
					}
				}
			}
		}
	}


}
